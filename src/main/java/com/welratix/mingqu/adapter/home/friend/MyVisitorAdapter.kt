/*
 * Binds visitor-history rows: avatar, name, live badge and a follow button. The button's label
 * comes from is_store and is_fans, and a tap flips it after sending a follow or unfollow request
 * through DataRequest. The private setData draws one of four states (0 followed, 1 mutual, 2
 * follow back, 3 follow), and the click handler reads the button's current label to choose the
 * request. The avatar opens LiveDetailActivity with tag "visitor_history" only when the visitor is
 * live.
 */
package com.welratix.mingqu.adapter.home.friend

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/// 描述:访客记录
class MyVisitorAdapter(data: MutableList<JSONObject>?) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data ?: emptyList()) {

    var mActivity: FragmentActivity? = null

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val user_id = JsonTools.getDataStr(item, "id")
        val live_record_id = JsonTools.getDataStr(item, "live_record_id")
        val isLive = JsonTools.getDataStr(item, "is_live").toBoolean()
        val civAvatar = holder.getView<ImageView>(R.id.civ_avatar)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), civAvatar)
        holder.setText(R.id.tv_name, JsonTools.getDataStr(item, "nick_name"))

        val isFans = JsonTools.getDataStr(item, "is_fans").toBoolean()
        val isStore = JsonTools.getDataStr(item, "is_store").toBoolean()
        // Worked cases: is_store "true" with is_fans "true" gives 1, is_store "false" with is_fans
        // "true" gives 2, and both false gives 3. Only the text "true", in any case, counts as
        // true.
        val entityType = if (isStore) {//已关注
            if (isFans) {
                1//互相关注
            } else {
                0//已关注
            }
        } else {//未关注
            if (isFans) {
                2//回关
            } else {
                3//关注
            }
        }


        LogTools.getInstance().debug("==" + isFans + "=====是否更新======" + isStore + "==")

        val tvFollow = holder.getView<TextView>(R.id.tv_follow)
        setData(entityType, tvFollow)

        // The current label, not the item JSON, decides the action, so the strings compared here
        // must match the ones setData writes. Only the label changes; the item's is_store and
        // is_fans keep their old values.
        tvFollow.setOnClickListener {
            val followStr = tvFollow.text

            if (followStr == "回关" || followStr == "关注") {
                DataRequest.followRequest(1, user_id!!)
                //刷新关注的值
                setData(
                    if (tvFollow.text == "回关") 1 else 0,
                    tvFollow
                )
                DataRequest.isFollowToast = true
            } else {
                DataRequest.followRequest(2, user_id!!)
                // A mutual label becomes follow back (2) and a plain followed label becomes follow
                // (3), so unfollowing a fan keeps the follow-back offer.
                setData(
                    if (tvFollow.text == "已关注") 3 else 2,
                    tvFollow
                )
                DataRequest.isFollowToast = true
            }

        }
        LiveData.isLiveShow(
            mActivity,
            holder.getView(R.id.tv_living),
            civAvatar,
            holder.getView(R.id.rl_living),
            isLive
        )



        if (isLive) {
            civAvatar.setOnClickListener {
                LiveDetailActivity.onNewIntent(
                    mActivity,
                    live_record_id,
                    "visitor_history"
                )
            }
        } else {
            // A recycled row may still hold a listener from a live visitor. Clickable is reset
            // because setOnClickListener leaves the view clickable even for null.
            civAvatar.setOnClickListener(null)
            civAvatar.isClickable = false
        }
    }

    /**
     * Types 0 and 1 get grey text on a faint stroke, and 2 and 3 get white text on a dark fill.
     * Any type other than 0, 1 or 2 is labelled as follow.
     */
    private fun setData(type: Int, tv: TextView) {
        tv.setTextColor(Color.parseColor(if (type >= 0 && type < 2) "#999999" else "#FFFFFF"))
        DrawableTool.strokeRound(
            tv,
            if (type >= 0 && type < 2) "#1A1C1C1E" else "#1C1C1E",
            26f
        )
        tv.text = when (type) {
            0 -> "已关注"
            1 -> "互相关注"
            2 -> "回关"
            else -> "关注"
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_my_visitor, parent)
    }
}
