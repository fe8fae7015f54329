/*
 * Binds rows for users the current user follows, in the same row layout as the follower list:
 * avatar, name, a live badge and a follow button. The avatar opens the live room with source
 * "followed" only when is_live reads as true. The button flips its action from its own label and
 * sends a follow request. The row's is_store is not updated, so a rebind draws the button from the
 * value first loaded.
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
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class MyFollowAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Passed as is to the live badge and room opening; the caller sets it, and a null is not
     * checked here.
     */
    var mActivity: FragmentActivity? = null

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_my_visitor, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val roomId = JsonTools.getDataStr(item, "live_record_id")
        // Only the string "true", in any case, counts as live.
        val isLive = JsonTools.getDataStr(item, "is_live").toBoolean()
        val civ_avatar = holder.getView<ImageView>(R.id.civ_avatar)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), civ_avatar)
        holder.setText(R.id.tv_name, JsonTools.getDataStr(item, "nick_name"))
        LiveData.isLiveShow(
            mActivity,
            holder.getView(R.id.tv_living),
            civ_avatar,
            holder.getView(R.id.rl_living),
            isLive
        )
        if (isLive) civ_avatar.setOnClickListener {
            LiveDetailActivity.onNewIntent(mActivity, roomId, "followed")
        } else civ_avatar.run { setOnClickListener(null); isClickable = false }
        val tv_follow = holder.getView<TextView>(R.id.tv_follow)
        setData(tv_follow, JsonTools.getDataStr(item, "is_store").toBoolean())
        tv_follow.setOnClickListener {
            // The "关注" label means not following, so the tap follows with type 1; otherwise it
            // unfollows with type 2.
            val b = tv_follow.text.toString() == "关注"
            setData(tv_follow, b)
            DataRequest.followRequest(if (b) 1 else 2, JsonTools.getDataStr(item, "id"))
            // Set after each request is sent; the flag is read outside this adapter.
            DataRequest.isFollowToast = true
        }
    }

    private fun setData(tv: TextView, b: Boolean) {
        // "已关注" in gray on a light outline when followed, "关注" in white on a dark fill otherwise.
        tv.text = if (b) "已关注" else "关注"
        tv.setTextColor(Color.parseColor(if (b) "#999999" else "#FFFFFF"))
        DrawableTool.strokeRound(tv, if (b) "#1A1C1C1E" else "#1C1C1E", 26f)
    }
}
