/*
 * Shows a viewer's end-of-live page: the anchor's profile, the view count, a follow button and a
 * small grid of recommended live sessions. initView starts two requests with tags 1 and 2, and
 * onReceive routes tag 1 to liveStat and tag 2 to the recommendation adapter. The follow button's
 * label serves as both display and state: liveStat sets it from is_store and is_fans, and
 * followTypeColor rewrites it after each follow or unfollow. A companion counter tracks live
 * instances, so isShowing can report them and LiveData's live-end transition flag is cleared when
 * the last one is destroyed.
 */
package com.welratix.mingqu.activity.live

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.adapter.live.LiveRecommendAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ActivityUserLiveEndBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.json.JsonTools.getData
import com.welratix.mingqu.tool.json.JsonTools.getDataStr
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class UserLiveEndActivity : BaseActivity<ActivityUserLiveEndBinding>(), HttpListener {

    /**
     * Record id sent with request tag 1.
     */
    private var liveId = ""
    /**
     * Filled from the anchor object in liveStat, and empty until that reply arrives. The avatar
     * and follow clicks use it.
     */
    private var anchorId = ""
    private val mAdapter = LiveRecommendAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the decrement in onDestroy; both must run for isShowing to stay correct.
        openCount++
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        openCount--
        // The live-end transition lasts until the last end page is gone.
        if (openCount == 0) LiveData.markLiveEndTransitionOpen(false)
    }

    private fun initView() {
        liveId = intent.getStringExtra("liveId").toString()
        viewBind?.apply {
            ivBack.setOnClickListener { mFinish() }
            tvMoreLive.setOnClickListener {
                // Sets the flag and then opens MainActivity; this page is not finished here.
                LiveData.isLiveMaidan = true
                MainActivity.onNewIntent(activity)
            }

            DrawableTool.strokeRound(layoutMyData, "#1AFFFFFF", 16f)

            civAvatar.setOnClickListener {
                DataRequest.otherUser(anchorId)
            }

            val dialogBean = DialogBean(
                2,
                "确定不再关注此主播?",
                "",
                "确定",
                "取消",
                true
            )
            tvFollow.setOnClickListener {
                // The current label decides the action. Follow or follow-back labels send a follow
                // at once, and any other label asks for confirmation before unfollowing.
                val isF = tvFollow.text == "关注" || tvFollow.text == "回关"
                /*什么时候用什么文案?

                  已关注-有关注

                  回关-粉丝关注

                  关注-陌生人模式下*/
                if (isF) DataRequest.followRequest(1, anchorId)
                // The label changes in the same click, for example 关注 becomes 已关注, and the
                // highlight is removed.
                if (isF) followTypeColor(0, false, tvFollow)
                else HintDialog.horizontalDialog(activity, dialogBean, object : HintDialog.HintBack {
                    override fun onSure(str: String) {
                        // Only "0" passed to onSure unfollows; other values leave the label
                        // unchanged.
                        if (str == "0") {
                            DataRequest.followRequest(2, anchorId)
                            followTypeColor(0, true, tvFollow)
                        }
                    }
                })
            }

            recycleRecommendLive.run {
                adapter = mAdapter
                RecyclerViewTool.setGridLayoutManager(recycleRecommendLive, activity, 4, 2)

                // Opens the clicked recommendation by its id and passes an entry-source string to
                // LiveDetailActivity.
                mAdapter.setOnItemClickListener { _, _, position ->
                    getDataStr(mAdapter.getItem(position), "id").apply {
                        LiveDetailActivity.onNewIntent(activity, this, "recommend_works_live_entry")
                    }
                }
            }

        }

        // Tag 1 loads this session's stats and tag 2 the recommendations; the replies are handled
        // in whatever order they arrive.
        for (i in 1..2) requestData(i)
    }

    /**
     * Fills the anchor header, the view count and the follow button from the stats reply.
     */
    private fun liveStat(data: JSONObject) {
        viewBind?.apply {
            getData(data, "anchor").run {

                anchorId = getDataStr(this, "id")
                GlideUtil.loadImage(getDataStr(this, "avatar"), civAvatar)
                tvName.text = getDataStr(this, "nick_name")
            }

            val liveData = getData(data, "live_data")
            liveData.run {
                tvWatchNum.text = "${getDataStr(this, "viewer_count_format")}人看过"
            }

            //是否已关注对方
            val storeState: Boolean = getDataStr(liveData, "is_store").toBoolean()
            //对方是否为我的粉丝
            val fansState: Boolean = getDataStr(liveData, "is_fans").toBoolean()
            // Store true and fans true gives 3. Store false gives 1 if fans is true, else 0. Store
            // true and fans false gives 2. Only the 3 case is read below.
            val followType: Int = if (storeState && fansState) 3 else if (!storeState) fansState.run {
                if (this) 1 else 0
            } else 2

            //0--关注 1--回关 2--已关注 3--互相关注
            viewBind?.tvFollow?.apply {
                text = when {
                    followType == 3 -> "互相关注"
                    !storeState -> if (fansState) "回关" else "关注"
                    else -> "已关注"
                }
                // The highlighted style is used only when the label invites following.
                followTypeColor(1, text == "关注" || text == "回关", this)
            }
        }
    }

    // t == 0 switches the label to the state after a follow/unfollow; b selects the highlighted style
    fun followTypeColor(t: Int, b: Boolean, tv: TextView) {

        // Label cycle: 回关 becomes 相互关注, either mutual label becomes 回关, 关注 becomes 已关注, and
        // anything else, such as 已关注, becomes 关注.
        if (t == 0) tv.text = when {
            tv.text == "回关" -> "相互关注"
            tv.text == "相互关注" || tv.text == "互相关注" -> "回关"
            tv.text == "关注" -> "已关注"
            else -> "关注"
        }

        // Both styles use a 30f corner radius; only the stroke and fill colours differ.
        if (b) DrawableTool.strokeRound(tv, "#FFFE3469", 30f)
        else DrawableTool.strokeRound(tv, "#FFFFFFFF", "#00000000", 30f)
    }

    /**
     * type doubles as the reply tag so onReceive can tell the two replies apart; any other value
     * sends nothing.
     */
    private fun requestData(type: Int) {
        val map: MutableMap<String, Any> = HashMap()
        when (type) {
            1 -> {
                map["live_record_id"] = liveId
                request.okhttpRequestGet(type, Url.liveStat, map, this)
            }

            2 -> {
                //推荐直播
                map["page"] = 1
                // Four recommendations, first page only.
                map["per_page"] = 4
                request.okhttpRequestGet(type, Url.liveList, map, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        JSONObject.parseObject(model.json).apply {
            LogTools.getInstance().debug("${model.tag}--UserLiveEndActivity--$this")
            // Any reply with a nonzero code is ignored for both tags.
            if (DataRequest.getCode(this) == 0) when (model.tag) {
                1 -> liveStat(DataRequest.getData(this))

                // Replaces the grid with the list under data.list, then passes whether any item is
                // present to AppView.setGone for the empty label.
                2 -> mAdapter.submitList(
                    JsonTools.toLists(JsonTools.getList(JsonTools.getData(this, "data"), "list"))
                ).apply { AppView.setGone(viewBind?.tvLiveEmpty, mAdapter.itemCount != 0) }
            }
        }
    }

    /**
     * Failures are ignored, so fields keep their layout defaults.
     */
    override fun onFailure(info: String?) {

    }

    @Deprecated("Deprecated in Java")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is not consumed: after mFinish opens MainActivity, the default back handling still
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) mFinish()
        return super.onKeyDown(keyCode, event)
    }

    private fun mFinish() {
        // Records the end state in LiveData and opens MainActivity without finishing this page
        // itself.
        LiveData.liveFinish = 2
        MainActivity.onNewIntent(activity)
    }

    companion object {
        // Live end pages created and not yet destroyed.
        private var openCount = 0

        /**
         * True while at least one end page exists between onCreate and onDestroy.
         */
        fun isShowing(): Boolean = openCount > 0

        /** Returns whether the end page was started. */
        fun onNewIntent(context: FragmentActivity, liveId: String): Boolean {
            val intent = Intent(context, UserLiveEndActivity::class.java)
            intent.putExtra("liveId", liveId)
            // An exception from startActivity is caught and reported as false instead of being
            // thrown.
            return runCatching { context.startActivity(intent) }.isSuccess
        }
    }
}
