/*
 * Binds a list of JSON user objects into rows showing avatar, name and a follow button, with an
 * optional fading highlight. Row clicks pass the user id and current adapter position to the
 * caller. Follow clicks send a follow or unfollow request through the shared request object. A set
 * of pending user ids blocks repeat taps until a callback for that id runs. The result callback
 * then writes the new follow flag into the matching item and rebinds it.
 */
package com.welratix.mingqu.adapter.home.comment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

import de.hdodenhof.circleimageview.CircleImageView

class CommentUserAdapter(
    data: List<JSONObject>,
    private val request: MyNetRequest,
    private val onToast: (String) -> Unit,
    private val onUserClick: (String, Int) -> Unit
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    //避免重复请求关注
    private val followRequests = mutableSetOf<String>()

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_comment_user, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        bindHighlightFade(holder, item)
        GlideUtil.loadImage(
            JsonTools.getDataStr(item, "avatar"),
            holder.getView<CircleImageView>(R.id.civ_avatar)
        )
        holder.setText(R.id.tv_name, getDisplayName(item))

        val followTv = holder.getView<TextView>(R.id.tv_follow)
        // 是否关注
        val isStore = JsonTools.getDataBool(item, "is_store")
        // 是否是粉丝
        val isFans = JsonTools.getDataBool(item, "is_fans")
        setFollowState(followTv, isStore, isFans)

        followTv.setOnClickListener {
            val userId = getUserId(item)
            // Empty ids are ignored, and add returns false when that id already has a request
            // pending, so a second tap does nothing.
            if (userId.isEmpty() || !followRequests.add(userId)) {
                return@setOnClickListener
            }
            // 1 关注，2 取消关注
            val type = if (followTv.text.toString() == "关注" || followTv.text.toString() == "回关") {
                1
            } else {
                2
            }
            // The first callback only releases the id. The second also toasts, stores is_store as
            // 1 when success is true or 0 otherwise, and rebinds that row.
            UserRequest.followRequest(request, type, userId, {
                followRequests.remove(userId)
            }, { success ->
                followRequests.remove(userId)
                onToast(if (success) "关注成功" else "取消关注成功")
                // The row is found again by user id because the list may have changed while the
                // request ran; -1 means the user is no longer listed and nothing is updated.
                val followPosition = items.indexOfFirst { getUserId(it) == userId }
                if (followPosition >= 0) {
                    val followItem = getItem(followPosition)!!
                    followItem["is_store"] = if (success) 1 else 0
                    set(followPosition, followItem)
                }
            })
        }

        holder.getView<LinearLayout>(R.id.layout_comment_user).setOnClickListener {
            // Read at click time rather than captured at bind time, since the bound position goes
            // stale after inserts or removals.
            val clickPosition = holder.bindingAdapterPosition
            if (clickPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onUserClick(getUserId(item), clickPosition)
        }
    }

    private fun getDisplayName(item: JSONObject?): String {
        val nickName = JsonTools.getDataStr(item, "nick_name")
        // Takes the first non-empty of nick_name, nickname and name.
        if (nickName.isNotEmpty()) return nickName
        val nickname = JsonTools.getDataStr(item, "nickname")
        if (nickname.isNotEmpty()) return nickname
        return JsonTools.getDataStr(item, "name")
    }

    private fun getUserId(item: JSONObject?): String {
        val userId = JsonTools.getDataStr(item, "user_id")
        // user_id wins over id when both are present.
        if (userId.isNotEmpty()) return userId
        return JsonTools.getDataStr(item, "id")
    }

    private fun bindHighlightFade(holder: QuickViewHolder, item: JSONObject?) {
        val followUserId = getUserId(item)
        // Hides the follow button on the signed-in user's own row.
        holder.setVisible(R.id.tv_follow, followUserId != UserInfo.userId)

        val itemView = holder.itemView
        // A recycled view may still hold the fade animator of its previous item, so it is
        // cancelled and cleared before this item is bound.
        val oldAnimator = itemView.getTag(R.id.layout_comment_user) as? ValueAnimator
        oldAnimator?.cancel()
        itemView.setTag(R.id.layout_comment_user, null)

        // Only the string "1" turns the highlight on; any other value or a missing key leaves a
        // transparent background.
        if (JsonTools.getDataStr(item, "is_highlight") != "1") {
            itemView.setBackgroundColor(Color.TRANSPARENT)
            return
        }

        val highlightColor = Color.parseColor("#F2F2F2")
        val highlightDrawable = ColorDrawable(highlightColor)
        itemView.background = highlightDrawable
        // Shows the grey at full alpha for 1.5 s, then fades the alpha from 255 to 0 over 2.5 s.
        val animator = ValueAnimator.ofInt(255, 0).apply {
            startDelay = 1500
            duration = 2500
            addUpdateListener { animation ->
                highlightDrawable.alpha = animation.animatedValue as Int
            }
            addListener(object : AnimatorListenerAdapter() {
                private var canceled = false

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After a natural end, is_highlight is set to 0 so a later rebind does not
                    // replay the fade. A cancel keeps the flag, so the next bind starts the fade
                    // again.
                    if (!canceled) {
                        item?.put("is_highlight", 0)
                        itemView.setBackgroundColor(Color.TRANSPARENT)
                    }
                    itemView.setTag(R.id.layout_comment_user, null)
                }
            })
        }
        itemView.setTag(R.id.layout_comment_user, animator)
        animator.start()
    }

    private fun setFollowState(tv: TextView, isStore: Boolean, isFans: Boolean) {
        var text = if (isStore) "已关注" else "关注"
        // isStore picks the base label and isFans refines it: both true gives 互相关注, and isFans
        // alone gives 回关.
        if (isStore && isFans) {
            text = "互相关注"
        }
        if (!isStore && isFans) {
            text = "回关"
        }
        tv.text = text
        // Colors depend only on isStore; isFans changes only the label.
        tv.setTextColor(Color.parseColor(if (isStore) "#999999" else "#FFFFFF"))
        DrawableTool.strokeRound(tv, if (isStore) "#1A1C1C1E" else "#1C1C1E", 26f)
    }
}
