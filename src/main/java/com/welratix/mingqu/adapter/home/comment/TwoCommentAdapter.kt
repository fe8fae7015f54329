/*
 * Binds reply rows under one comment. Each row gets the author's avatar and name, a tag on the
 * current user's own replies, the replied-to name, time and place, text passed to
 * VideoData.setAtData, a like toggle and any attached pictures. Like state lives in the row's
 * JSONObject: setLike reads is_like and likes_format, and on a click flips both in place and sends
 * a like request, so later binds show the new state. Pictures come from a comma-joined URL string
 * handed to VideoData.addImg with a CommentBean.
 */
package com.welratix.mingqu.adapter.home.comment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.video.CommentBean
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.borjabravo.readmoretextview.ReadMoreTextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * parentCommentId is joined with the row position as "parentCommentId-position" in the
 * CommentBean passed for image clicks.
 */
class TwoCommentAdapter(
    data: MutableList<JSONObject>,
    private val activity: FragmentActivity,
    var parentCommentId: String,
    private val back: CommentDialog.CommentBack
) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_comment_two, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val user = JsonTools.getData(item, "user")
        val toUser = JsonTools.getData(item, "to_user")
        val name = JsonTools.getDataStr(user, "nick_name")
        val tName = JsonTools.getDataStr(toUser, "nick_name")
        val userId = JsonTools.getDataStr(item, "user_id")
        // The tag is hidden unless the reply's user_id equals the stored user id.
        holder.setGone(R.id.tv_mine, userId != UserInfo.getUserId())
        GlideUtil.loadImage(JsonTools.getDataStr(user, "avatar"), holder.getView(R.id.civ_avatar))
        holder.setText(R.id.tv_name, name)
        holder.setText(R.id.tv_to_name, tName)
        val firstId = JsonTools.getDataInt(item, "first_comment_id")
        val parentId = JsonTools.getDataInt(item, "parent_comment_id")
        // Equal ids mean the reply answers the top comment itself, so the target name and pointer
        // are hidden. With first 10 and parent 10 both are hidden; with parent 15 they show.
        val isOne = parentId == firstId
        holder.setGone(R.id.tv_to_name, isOne)
        holder.setGone(R.id.iv_comment_point, isOne)
        val time = JsonTools.getDataStr(item, "time_format")
        val add = JsonTools.getDataStr(item, "position")
        // Time and place are joined by two spaces.
        holder.setText(R.id.tv_comment_time, "$time  $add")
        VideoData.setAtData(item, holder.getView<ReadMoreTextView>(R.id.tv_content)!!)
        val iv_comment_like = holder.getView<ImageView>(R.id.iv_comment_like)!!
        val tv_comment_num = holder.getView<TextView>(R.id.tv_comment_num)!!
        // With isClick false this only draws the stored like state.
        setLike(iv_comment_like, tv_comment_num, item, false)
        iv_comment_like.setOnClickListener {
            // The icon and the count both toggle the like, each only when VideoData.isLogo returns
            // false.
            if (!VideoData.isLogo(activity))
                setLike(iv_comment_like, tv_comment_num, item, true)
        }
        tv_comment_num.setOnClickListener {
            if (!VideoData.isLogo(activity))
                setLike(iv_comment_like, tv_comment_num, item, true)
        }
        val commentImg: String = JsonTools.getDataStr(item, "comment_img_url")
        val picture = holder.getView<RecyclerView>(R.id.recycle_comment_picture)
        // An empty string hides the picture list and skips the picture setup below.
        picture.visibility = if (commentImg.isEmpty()) View.GONE else View.VISIBLE
        if (commentImg != "") {
            val list = JSONArray()
            // For example, "a.jpg,b.jpg" becomes two objects, each with one url key.
            commentImg.split(",").forEach {
                list.add(JSONObject().apply {
                    put("url", it)
                })
            }
            // The first field holds the whole row JSON as text. The second is, for example, "42-3"
            // for row 3 under comment 42.
            val bean = CommentBean(this.getItem(position).toString(), "$parentCommentId-$position", 0)
            VideoData.addImg(activity, picture, list, back, bean, 4)
        }
    }

    private fun setLike(
        iv: ImageView,
        tv: TextView,
        item: JSONObject?,
        isClick: Boolean
    ) {
        // getDataInt returns the value as a string here, and is_like "1" counts as liked.
        var bIsLike = JsonTools.getDataInt(item, "is_like") == "1"
        var sCount = JsonTools.getDataInt(item, "likes_format")
        if (isClick && item != null) {
            val sID: String = JsonTools.getDataInt(item, "id")
            bIsLike = !bIsLike
            // Type 7 likes and 8 unlikes; the request goes out before the local values change, and
            // no reply is checked here.
            DataRequest.likeComment(if (bIsLike) 7 else 8, sID)
            item["is_like"] = if (bIsLike) "1" else "0"
            // The new count is written back to the row, so a rebind shows it without reloading.
            sCount = NumberTool.calculateCount(sCount!!, bIsLike)
            item["likes_format"] = sCount
        }
        iv.setImageResource(if (bIsLike) R.mipmap.ic_comment_like_yes else R.mipmap.ic_comment_like_no)
        tv.setTextColor(Color.parseColor(if (bIsLike) "#FE3469" else "#666666"))
        tv.text = sCount
    }
}
