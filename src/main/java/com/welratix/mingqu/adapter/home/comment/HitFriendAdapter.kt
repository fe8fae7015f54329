/*
 * Shows friends as rows with avatar, name and a check mark, and reports each avatar tap to
 * CommentBack.onSure as a CommentBean with an add-or-remove type. At bind time the mark comes only
 * from whether followMap holds the row's user id. The tap changes just the view, so a later rebind
 * draws the mark from followMap again. refreshFollowSelectionState redraws every row after
 * followMap changes.
 */
package com.welratix.mingqu.adapter.home.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.video.CommentBean
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class HitFriendAdapter(data: MutableList<JSONObject>, private val back: CommentDialog.CommentBack) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Keys are user ids; the values are never read here, only whether a key is present.
     */
    val followMap: MutableMap<String, Any> = HashMap()

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_hit_friend, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val toUserId = JsonTools.getDataStr(item, "id")
        val toUserName = JsonTools.getDataStr(item, "nick_name")
        holder.setText(R.id.tv_name, toUserName)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), holder.getView(R.id.civ_avatar))
        val civ_avatar = holder.getView<CircleImageView>(R.id.civ_avatar)!!
        val iv_select_friend = holder.getView<ImageView>(R.id.iv_select_friend)!!
        // A recycled view keeps the last row's mark, so each bind sets it again from followMap.
        isShow(followMap.containsKey(toUserId), iv_select_friend)
        civ_avatar.setOnClickListener {
            // b is true when the mark was hidden, so this click shows it. onSure therefore gets
            // type 0 (add the friend) when the click shows the mark and 1 when it hides it.
            val b = iv_select_friend.visibility == View.INVISIBLE
            isShow(b, iv_select_friend)
            val bean = CommentBean(toUserId!!, toUserName!!, 0)
            // position is the one captured at bind time, not read again when the tap happens.
            back.onSure(if (b) 0 else 1, bean, position)
        }
    }

    /** Redraws every row's check mark from followMap. */
    fun refreshFollowSelectionState() {
        // Rebinding every row runs the followMap check again for each one.
        notifyItemRangeChanged(0, itemCount)
    }

    private fun isShow(b: Boolean, iv: ImageView) {
        iv.visibility = if (b) View.VISIBLE else View.INVISIBLE
    }
}
