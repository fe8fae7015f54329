/*
 * Shows a paged list of users who recently followed the current user, optionally narrowed by an
 * aggregate id from the launching intent. init sets up the adapter and a LoadMoreController, then
 * fetches the first page through requestData. The controller calls requestData again for later
 * pages, using the inherited currentPage. onReceive parses each response, replaces or extends the
 * adapter list, updates the empty-state look and reports the outcome back to the controller.
 * onFailure only reports failure to the controller.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.friend.NewFansAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityNewFansBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.view.refresh.LoadMoreController

/**
 * 新关注我的
 */
class NewFansActivity : BaseActivity<ActivityNewFansBinding>(), HttpListener {

    private lateinit var loadMoreController: LoadMoreController

    /**
     * Built lazily on first access in init, after super.onCreate has run, so the inherited request
     * is handed in from there.
     */
    private val mAdapter: NewFansAdapter by lazy {
        NewFansAdapter(ArrayList(), request)
    }

    /**
     * Empty means no filter: requestData sends aggregate_id only when this is not blank.
     */
    private var aggregateId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // orEmpty turns a missing extra into "", the no-filter value.
        aggregateId = intent.getStringExtra(EXTRA_AGGREGATE_ID).orEmpty()
        viewBind?.run {
            setTopTitle("新关注我的", includeTitle)
            mAdapter.mActivity = activity
            mAdapter.isStateViewEnable = true
            // A row click passes that row's user id and its position to UserRequest.otherUser.
            mAdapter.setOnItemClickListener { _, _, position ->
                UserRequest.otherUser(
                    mAdapter.getUserId(mAdapter.getItem(position)),
                    position
                )
            }
            recycleNewFans.adapter = mAdapter

            RecyclerViewTool.setLinearLayoutManager(recycleNewFans, activity, 10)
            // The controller gets the refresh layout, the list, a lambda that reads hasNext on
            // each call, and requestData as its loader. reset is applied once, right after
            // creation.
            loadMoreController = LoadMoreController(
                swipeLoadRefresh,
                recycleNewFans,
                { hasNext },
                ::requestData
            ).also(LoadMoreController::reset)
        }
        // Runs after the controller is assigned, because onReceive and onFailure call the lateinit
        // controller.
        requestData()
    }

    fun requestData() {
        val hashMap = HashMap<String, Any>()
        hashMap["page"] = currentPage
        hashMap["per_page"] = "20"
        if (aggregateId.isNotBlank()) {
            hashMap["aggregate_id"] = aggregateId
        }
        request.okhttpRequestGet(1, Url.newFansList, hashMap, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--NewFansActivity--$json" }
        // A nonzero code counts as a failed load and leaves the list unchanged.
        if (DataRequest.getCode(json) != 0) {
            loadMoreController.fail()
            return
        }

        val data = JsonTools.getData(json, "data")
        // Items come from data.list, falling back to data.data when that is empty.
        val list = JsonTools.getList(data, "list").ifEmpty {
            JsonTools.getList(data, "data")
        }
        // Page 1 replaces the whole list, for a first load or a refresh. Any other page appends.
        if (currentPage == 1) {
            mAdapter.submitList(JsonTools.toLists(list))
        } else {
            mAdapter.addAll(JsonTools.toLists(list))
        }
        // Uses the size of the adapter's whole list, so an empty later page does not collapse an already
        // filled list.
        hidView(mAdapter.items.size)

        mAdapter.stateView = AppView.setEmptyView(
            activity,
            "暂时没有关注你的人",
            "",
            R.mipmap.ic_no_follow_new
        )
        // data goes to getPagesNo before hasNext is read for complete.
        getPagesNo(data)
        loadMoreController.complete(hasNext, mAdapter.items.size)
    }

    override fun onFailure(info: String?) {
        loadMoreController.fail()
    }

    private fun hidView(size: Int) {
        viewBind?.run {
            // An empty list gets a 1000 px minimum height and a transparent background. A filled
            // one drops the minimum and gets the rounded white background.
            recycleNewFans.minimumHeight = if (size == 0) 1000 else 0
            recycleNewFans.setBackgroundResource(if (size > 0) R.drawable.bg_white_radius_15 else R.color.transparent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first.
        UserInfo.upFollowNum(mAdapter)
    }

    companion object {
        private const val EXTRA_AGGREGATE_ID = "aggregate_id"

        /**
         * aggregateId defaults to "", which the activity treats as no filter.
         */
        fun onNewIntent(context: FragmentActivity, aggregateId: String = "") {
            val intent = Intent(context, NewFansActivity::class.java)
            intent.putExtra(EXTRA_AGGREGATE_ID, aggregateId)
            context.startActivity(intent)
        }
    }

}
