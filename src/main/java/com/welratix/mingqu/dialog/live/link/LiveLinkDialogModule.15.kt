package com.welratix.mingqu.dialog.live.link

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule internal constructor(
    internal val activity: FragmentActivity,
    private val onOpenUserCard: (String) -> Unit
) {

    private var normalCount: Int = 0
    private var priorityCount: Int = 0
    internal var selectedQueue: LiveLinkQueueType = LiveLinkQueueType.NORMAL
    private var allowPaidPriority: Boolean = false
    private var selectedSort: LiveLinkSortType = LiveLinkSortType.WAITING_TIME
    private var canHandleMicApply: Boolean = false
    private var canOperateMic: Boolean = false

    private fun bindAnchorQueueTabs(root: View) {
        val normalTab = root.findViewById<TextView>(R.id.tv_normal_queue)
        bindQueueTab(
            view = normalTab,
            text = activity.getString(R.string.live_link_normal_count, formatQueueCount(normalCount)),
            selected = selectedQueue == LiveLinkQueueType.NORMAL
        )
        val priorityTab = root.findViewById<TextView>(R.id.tv_priority_queue)
        // When paid priority is off, the priority tab is hidden and its text is left unbound.
        priorityTab.visibility = if (allowPaidPriority) View.VISIBLE else View.GONE
        if (allowPaidPriority) {
            bindQueueTab(
                view = priorityTab,
                text = activity.getString(R.string.live_link_priority_count, formatQueueCount(priorityCount)),
                selected = if (selectedQueue != LiveLinkQueueType.PRIORITY) {
                    false
                } else {
                    true
                }
            )
        }

    }

    private fun bindQueueTab(
        dialog: LDialog,
        tabId: Int,
        text: String,
        selected: Boolean
    ) {
        dialog.setText(tabId, text)
        dialog.setTextColor(tabId, tabTextColor(selected))
        // Both tab states share one background, so selection shows only through the text color.
        dialog.setBackgroundRes(tabId, R.drawable.bg_gray_radius_4)

    }

    private fun bindQueueTab(
        view: TextView,
        text: String,
        selected: Boolean
    ) {
        view.text = text
        view.setTextColor(tabTextColor(selected))
        view.setBackgroundResource(R.drawable.bg_gray_radius_4)
    }

    private fun tabTextColor(selected: Boolean): Int {
        return ContextCompat.getColor(activity, if (selected) R.color.color_1C1E else R.color.color_99)
    }

    // Caps the shown count: "99+" from 100, "999+" from 1000.
    private fun formatQueueCount(count: Int): String {
        val safeCount = count.coerceAtLeast(0)
        return when {
            safeCount >= 1000 -> "999+"
            safeCount >= 100 -> "99+"
            else -> safeCount.toString()
        }
    }

    private fun bindCurrentUser(root: View, user: JSONObject?) {
        if (user == null) {
            root.visibility = View.GONE
            return
        }
        root.visibility = View.VISIBLE
        val selectedPriorityQueue = if (selectedQueue != LiveLinkQueueType.PRIORITY) {
            false
        } else {
            true
        }
        bindUserRow(
            root = root,
            user = user,
            showWaitingTimeAtEnd = false,
            showPaidAmount = selectedPriorityQueue
        )
        val prioritizeView = root.findViewById<TextView>(R.id.tv_link_prioritize)
        // This must run after bindUserRow, which always hides tv_link_prioritize. It shows when
        // paid priority is allowed and either the priority queue is selected or
        // canPrioritize(user) holds.
        prioritizeView.visibility = if (allowPaidPriority && (selectedPriorityQueue || canPrioritize(user))) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    internal fun showUserCard(user: JSONObject) {
        val userId = JsonTools.getDataStr(user, "user_id").trim()
        // A blank or missing user_id opens nothing.
        if (userId.isEmpty()) {
            return
        }
        // This skips the callback when a click arrives while the activity is finishing or already
        // destroyed.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        onOpenUserCard(userId)
    }

    private fun bindUserRow(
        root: View,
        user: JSONObject,
        showWaitingTimeAtEnd: Boolean
    ) {
        // This overload never shows the paid amount.
        bindUserRow(root, user, showWaitingTimeAtEnd, showPaidAmount = false)
    }

    private fun bindUserRow(
        root: View,
        user: JSONObject,
        showWaitingTimeAtEnd: Boolean,
        showPaidAmount: Boolean
    ) {
        root.findViewById<TextView>(R.id.tv_link_rank).text =
            JsonTools.getDataStr(user, "_link_rank")
        root.findViewById<TextView>(R.id.tv_link_name).text =
            JsonTools.getDataStr(user, "nick_name")
        GlideUtil.loadImage(
            JsonTools.getDataStr(user, "avatar"),
            root.findViewById(R.id.iv_link_avatar)
        )
        root.findViewById<View>(R.id.iv_link_avatar).setOnClickListener {
            showUserCard(user)
        }
        GlideUtil.loadLevelImage(
            ConfigData.getLevelIcon(JsonTools.getDataInt(user, "consume_level")),
            root.findViewById(R.id.iv_link_level)
        )
        // Server-supplied text wins. A blank value falls back to wait_seconds, and a missing or
        // unparsable value counts as 0, giving "just now".
        val serverWaitingTime = JsonTools.getDataStr(user, "waiting_time_text")
        val waitingTimeText = serverWaitingTime.ifBlank {
            formatWaitingTime(JsonTools.getDataInt(user, "wait_seconds").toLongOrNull() ?: 0L)
        }
        val showWaitingTime = showPaidAmount || selectedSort == LiveLinkSortType.WAITING_TIME
        root.findViewById<TextView>(R.id.tv_link_waiting_time).apply {
            text = if (showPaidAmount) {
                activity.getString(
                    R.string.live_link_control_diamond_price,
                    JsonTools.getDataInt(user, "paid_coin")
                )
            } else {
                waitingTimeText
            }
            // The trailing view always shows when a paid amount is requested. Otherwise it shows
            // the waiting text only for end placement under waiting-time sort.
            visibility = if ((showWaitingTimeAtEnd && showWaitingTime) || showPaidAmount) View.VISIBLE else View.GONE
        }
        root.findViewById<TextView>(R.id.tv_link_subtitle).apply {
            text = formatWaitingDuration(
                JsonTools.getDataInt(user, "wait_seconds").toLongOrNull() ?: 0L
            )
            // The subtitle carries the wait duration only when the trailing view does not. With a
            // paid amount and no end placement, the price and the duration show together.
            visibility = if (showWaitingTimeAtEnd || !showWaitingTime) View.GONE else View.VISIBLE
        }
        // This resets the prioritize label on every row. Callers that want it shown set it
        // afterwards.
        root.findViewById<TextView>(R.id.tv_link_prioritize).visibility = View.GONE

    }

    private fun canPrioritize(user: JSONObject): Boolean {
        // A user without the can_prioritize key counts as prioritizable. Only an explicit value
        // restricts them.
        if (!user.containsKey("can_prioritize")) {
            return true
        }

        return JsonTools.getDataBool(user, "can_prioritize")

    }

    /**
     * Negative input is clamped to 0. For example, 59 gives just-now, 3720 gives 1 h 2 min, and
     * 7200 gives the plain hours form because minutes is 0.
     */
    private fun formatWaitingDuration(seconds: Long): String {
        val safeSeconds = seconds.coerceAtLeast(0L)
        val hours = safeSeconds / 3600L
        val minutes = safeSeconds / 60L % 60L

        return if (safeSeconds < 60L) {
            activity.getString(R.string.live_link_just_now)
        } else if (safeSeconds < 3600L) {
            activity.getString(R.string.live_link_minutes_ago, minutes)
        } else if (minutes == 0L) {
            activity.getString(R.string.live_link_hours_ago, hours)
        } else {
            activity.getString(R.string.live_link_waiting_hours_minutes, hours, minutes)
        }

    }

    /**
     * Values truncate toward the lower unit, so 3720 shows as 1 hour. Negative input falls under
     * 60 and shows just-now.
     */
    private fun formatWaitingTime(seconds: Long): String {
        return if (seconds < 60L) {
            activity.getString(R.string.live_link_just_now)
        } else if (seconds < 3600L) {
            activity.getString(R.string.live_link_minutes_ago, seconds / 60L)
        } else {
            activity.getString(R.string.live_link_hours_ago, seconds / 3600L)
        }

    }
    private fun isAnchorTabAllowed(tab: LiveLinkAnchorTab): Boolean {
        return when (tab) {
            LiveLinkAnchorTab.APPLICATIONS -> canHandleMicApply
            LiveLinkAnchorTab.INVITE -> canOperateMic
        }

    }

    /**
     * Returns the preferred tab when permitted. Otherwise it returns APPLICATIONS if mic
     * applications can be handled, else INVITE.
     */
    private fun allowedAnchorTab(preferred: LiveLinkAnchorTab): LiveLinkAnchorTab {
        return when {
            isAnchorTabAllowed(preferred) -> preferred
            canHandleMicApply -> LiveLinkAnchorTab.APPLICATIONS
            else -> LiveLinkAnchorTab.INVITE
        }

    }

    private companion object {
        fun queuePosition(queueType: LiveLinkQueueType): Int {
            return when (queueType) {
                LiveLinkQueueType.NORMAL -> 0
                LiveLinkQueueType.PRIORITY -> 1
            }
        }

        /**
         * This must stay the inverse of queuePosition. Any position other than 1 falls back to
         * NORMAL.
         */
        fun queueTypeAt(position: Int): LiveLinkQueueType {
            return if (position == 1) {
                LiveLinkQueueType.PRIORITY
            } else {
                LiveLinkQueueType.NORMAL
            }
        }

        /**
         * Any value other than the PRIORITY api value, including unknown ones, maps to NORMAL.
         */
        fun queueTypeOf(value: String): LiveLinkQueueType {
            return if (value == LiveLinkQueueType.PRIORITY.apiValue.toString()) {
                LiveLinkQueueType.PRIORITY
            } else {
                LiveLinkQueueType.NORMAL
            }
        }

        fun sortTypeOf(value: String): LiveLinkSortType {
            // Unrecognised values fall back to WAITING_TIME.
            return if (value == LiveLinkSortType.CONTRIBUTION.apiValue.toString()) {
                LiveLinkSortType.CONTRIBUTION
            } else {
                LiveLinkSortType.WAITING_TIME
            }
        }

        fun anchorTabOf(value: String): LiveLinkAnchorTab {
            // Unrecognised values fall back to APPLICATIONS.
            return if (value == LiveLinkAnchorTab.INVITE.value.toString()) {
                LiveLinkAnchorTab.INVITE
            } else {
                LiveLinkAnchorTab.APPLICATIONS
            }
        }

        fun anchorTabPosition(tab: LiveLinkAnchorTab): Int {
            return when (tab) {
                LiveLinkAnchorTab.APPLICATIONS -> 0
                LiveLinkAnchorTab.INVITE -> 1
            }
        }

        /**
         * This must stay the inverse of anchorTabPosition. Positions other than 1 map to
         * APPLICATIONS.
         */
        fun anchorTabAt(position: Int): LiveLinkAnchorTab {
            return if (position == 1) {
                LiveLinkAnchorTab.INVITE
            } else {
                LiveLinkAnchorTab.APPLICATIONS
            }
        }
    }

    private enum class DialogMode {
        AUDIENCE, ANCHOR, CONTROL
    }

    private data class PaginationState(
        val currentPage: Int,
        val hasNext: Boolean
    )
}
