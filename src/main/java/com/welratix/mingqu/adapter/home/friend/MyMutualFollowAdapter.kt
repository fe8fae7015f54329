/*
 * Binds each mutual-follow row from a fastjson JSONObject into the item_my_visitor layout. It
 * loads the avatar and nickname, then hands the live flag and the living badge views to
 * LiveData.isLiveShow. The avatar opens LiveDetailActivity only while the user is live. mActivity
 * is passed both to the live display and to the navigation, and it stays null unless the owner
 * sets it.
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
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/// 描述:互相关注
class MyMutualFollowAdapter(data: MutableList<JSONObject>?) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data ?: emptyList()) {
    var mActivity: FragmentActivity? = null

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val live_record_id = JsonTools.getDataStr(item, "live_record_id")
        // is_live counts as live only when its text is "true", in any letter case, so a value such
        // as "1" yields false.
        val isLive = JsonTools.getDataStr(item, "is_live").toBoolean()

        val civAvatar = holder.getView<ImageView>(R.id.civ_avatar)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), civAvatar)
        holder.setText(R.id.tv_name, JsonTools.getDataStr(item, "nick_name"))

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
                    "friends"
                )
            }
        } else {
            // Rows are recycled, so a listener left by an earlier live row has to be cleared here.
            // Clickable is then reset as well, because setOnClickListener marks the view clickable
            // even when it is given null.
            civAvatar.setOnClickListener(null)
            civAvatar.isClickable = false
        }
    }

    private fun setData(tv: TextView) {
        tv.text = "发私信"
        tv.setTextColor(Color.parseColor("#1C1C1E"))
        DrawableTool.strokeRound(tv, "#1C1C1E", "#FFFFFF", 26f);
        tv.setOnClickListener {

        };
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_my_visitor, parent)
    }
}
