/*
 * Binds each new-fan JSON row: it reads user fields from a nested "user" object, falling back to
 * the row itself, and shows the avatar, the name, the live state and a follow button labelled from
 * is_store and is_fans. Tapping the button sends a follow or unfollow request; its callback writes
 * is_store back into the matching row and re-sets it so the row redraws. Rows flagged is_highlight
 * get a grey background that fades out, and the animator is stored as a view tag so that rebinding
 * and recycling cancel it first. mActivity is passed to the live indicator and to navigation, and
 * stays null until assigned.
 */
package com.welratix.mingqu.adapter.home.friend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class NewFansAdapter(data: List<JSONObject>, private val request: MyNetRequest) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    var mActivity: FragmentActivity? = null
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        // Runs first so any fade left on a reused view is cancelled before the new row's data
        // appear.
        bindHighlightFade(holder, item)
        val user = getUser(item)
        // Each field prefers the nested user object and uses the top-level row only when that
        // value is blank.
        val liveId = JsonTools.getDataStr(user, "live_record_id").ifBlank { JsonTools.getDataStr(item, "live_record_id") }
        val isLiving =
            JsonTools.getDataStr(user, "is_live").ifBlank { JsonTools.getDataStr(item, "is_live") }.toBoolean()
        val avatarView = holder.getView<ImageView>(R.id.civ_avatar)
        GlideUtil.loadImage(
            JsonTools.getDataStr(user, "avatar")
                .ifBlank { JsonTools.getDataStr(item, "avatar") }, avatarView
        )
        holder.setText(
            R.id.tv_name,
            JsonTools.getDataStr(user, "nick_name").ifBlank { JsonTools.getDataStr(item, "nick_name") })
        LiveData.isLiveShow(
            mActivity,
            holder.getView<View>(R.id.tv_living),
            avatarView, holder.getView<RelativeLayout>(R.id.rl_living), isLiving
        )
        // The click captures isLiving, liveId and position as they were at bind time.
        avatarView.setOnClickListener {
            if (isLiving) {
                LiveDetailActivity.onNewIntent(mActivity, liveId, "new_fans")
            } else {
                UserRequest.otherUser(getUserId(item), position)
            }
        }
        val tvFollow = holder.getView<TextView>(R.id.tv_follow)
        val isFollow = JsonTools.getDataStr(item, "is_store") == "1"
        val isFans = JsonTools.getDataStr(item, "is_fans") == "1"
        setData(isFollow, tvFollow, isFans)
        tvFollow.setOnClickListener {
            val userId = getUserId(item)
            if (userId.isEmpty()) return@setOnClickListener
            // The direction comes from the shown label: the two not-yet-following labels send 1
            // (follow), and the two following labels send 2 (unfollow).
            val shouldFollow = tvFollow.text.toString() == "回关" || tvFollow.text.toString() == "关注"
            UserRequest.followRequest(request, if (shouldFollow) 1 else 2, userId) { followed ->
                ToastTool.setCenterToast(if (followed) "关注成功" else "取消关注成功")
                // The row is looked up by user id because the bound position may be stale by the
                // time the callback runs.
                val index = items.indexOfFirst { getUserId(it) == userId }
                if (index >= 0) {
                    val target = items[index]
                    // Only is_store changes, so a fan who is followed back becomes the mutual
                    // label while is_fans stays the same; set() then triggers a rebind.
                    target.put("is_store", if (followed) 1 else 0)
                    set(index, target)
                }
            }
        }
        holder.setText(
            R.id.tv_time,
            "${JsonTools.getDataStr(item, "created_at")}  关注了你"
        )
    }

    /**
     * Four labels come from two flags: followed and fan, followed only, fan only, and neither.
     * Followed states get grey text, and unfollowed ones get white text, with the matching
     * background from strokeRound at radius 26f.
     */
    @SuppressLint("SetTextI18n")
    private fun setData(isFollow: Boolean, tv: TextView, isFans: Boolean = true) {
        tv.text = if (isFollow) {
            if (isFans) {
                "互相关注"
            } else {
                "已关注"
            }
        } else {
            if (isFans) {
                "回关"
            } else {
                "关注"
            }
        }
        tv.setTextColor(Color.parseColor(if (isFollow) "#999999" else "#FFFFFF"))
        DrawableTool.strokeRound(tv, if (isFollow) "#1A1C1C1E" else "#1C1C1E", 26f)
    }

    // The running fade animator is kept as a tag on the item view so it can be cancelled on rebind or recycle.
    private fun bindHighlightFade(holder: QuickViewHolder, item: JSONObject?) {
        (holder.itemView.getTag(R.id.layout_new_fans) as? ValueAnimator)?.cancel()
        // The tag is cleared so a stale animator is never cancelled twice or mistaken for the
        // current one.
        holder.itemView.setTag(R.id.layout_new_fans, null)
        // Non-highlighted rows are reset to transparent because a recycled view may still carry a
        // previous row's grey.
        if (JsonTools.getDataStr(item, "is_highlight") != "1") {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            return
        }
        val background = ColorDrawable(Color.parseColor("#F2F2F2"))
        holder.itemView.background = background
        // Alpha runs from 255 to 0 over 2500 ms after a 1500 ms delay, so the grey is fully gone 4
        // s after binding.
        val animator = ValueAnimator.ofInt(255, 0).apply {
            startDelay = 1500L
            duration = 2500L
            addUpdateListener {
                background.alpha = it.animatedValue as Int
            }
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel; this flag keeps a cancelled fade from
                // clearing is_highlight, so the row fades again on its next bind.
                private var canceled = false
                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!canceled) {
                        // Clearing the flag on the data keeps later rebinds from replaying the
                        // fade.
                        item?.put("is_highlight", 0)
                        holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                    }
                    holder.itemView.setTag(R.id.layout_new_fans, null)
                }
            })
        }
        holder.itemView.setTag(R.id.layout_new_fans, animator)
        animator.start()
    }

    /**
     * Stops any running fade and resets the background before the view returns to the pool.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? QuickViewHolder)?.let {
            (it.itemView.getTag(R.id.layout_new_fans) as? ValueAnimator)?.cancel()
            it.itemView.setTag(R.id.layout_new_fans, null)
            it.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
        super.onViewRecycled(holder)
    }

    /**
     * Returns the nested user's id, or the row's user_id when that is blank; an empty result makes
     * the follow tap do nothing.
     */
    fun getUserId(item: JSONObject?): String {
        return JsonTools.getDataStr(getUser(item), "id")
            .ifBlank { JsonTools.getDataStr(item, "user_id") }
    }

    /**
     * Returns the nested "user" object, else the row itself, else a new empty object, so the
     * result is never null.
     */
    private fun getUser(item: JSONObject?): JSONObject {
        return item?.getJSONObject("user") ?: item ?: JSONObject()
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_new_fans, parent)
    }
}
