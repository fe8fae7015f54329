/*
 * Draws a group solitaire message as a themed bubble card with a text body, an optional expand bar
 * and a join button. layoutVariableViews sets the card width, bubble style and colours and the
 * join action, then hands the item text to bindSnapshot. Tapping the expand bar either expands the
 * message in place through expandSnapshot or fetches more through GroupSolitaireSnapshotLoader in
 * loadSnapshot. Expand and loading flags live on the bean, so they survive holder recycling.
 * boundMessage records which bean this recycled holder currently shows, so late callbacks don't
 * redraw a different message.
 */
package com.welratix.mingqu.tuichat.message

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.activity.GroupSolitaireActivity
import com.welratix.mingqu.tuichat.bean.GroupSolitaireMessageBean
import com.tencent.qcloud.tuicore.TUIThemeManager
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView

class GroupSolitaireMessageHolder(view: View) :
    MessageContentHolder<GroupSolitaireMessageBean>(view) {

    private val card = view.findViewById<View>(R.id.layout_group_solitaire)
    private val bubble = view.findViewById<View>(R.id.layout_solitaire_bubble)
    private val content = view.findViewById<TextView>(R.id.tv_solitaire_content)
    private val expand = view.findViewById<View>(R.id.layout_solitaire_expand)
    private val expandLabel = view.findViewById<TextView>(R.id.tv_solitaire_expand)
    private val expandRuleStart = view.findViewById<View>(R.id.view_solitaire_expand_rule_start)
    private val expandRuleEnd = view.findViewById<View>(R.id.view_solitaire_expand_rule_end)
    private val tail = view.findViewById<TextView>(R.id.tv_solitaire_tail)
    private val join = view.findViewById<TextView>(R.id.tv_solitaire_join)
    /**
     * Set on every bind and compared by identity in expandSnapshot and loadSnapshot, never by
     * equality.
     */
    private var boundMessage: GroupSolitaireMessageBean? = null

    override fun getVariableLayout(): Int {
        return R.layout.item_group_solitaire_message
    }

    override fun layoutVariableViews(msg: GroupSolitaireMessageBean, position: Int) {
        boundMessage = msg
        // The framework bubble background and padding are cleared because the card draws its own
        // bubble below.
        setMessageBubbleBackground(null)
        setMessageBubbleZeroPadding()

        // Forwarded messages wrap their content; otherwise the card takes the width from
        // bubbleContentWidth().
        val width = if (isForwardMode) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            card.resources.bubbleContentWidth()
        }
        val layoutParams = card.layoutParams
        // Layout params are only reassigned when the width differs, so an unchanged bind doesn't
        // request a relayout.
        if (layoutParams.width != width) {
            layoutParams.width = width
            card.layoutParams = layoutParams
        }

        // In forward mode a message sent by self still gets the other-side bubble and colours.
        val isSelf = msg.isSelf && !isForwardMode
        val backgroundAttr = if (isSelf) {
            com.tencent.qcloud.tuikit.timcommon.R.attr.chat_bubble_self_bg
        } else {
            com.tencent.qcloud.tuikit.timcommon.R.attr.chat_bubble_other_bg
        }
        // Keep the bubble's padding, which the new background would otherwise replace
        val paddingStart = bubble.paddingStart
        val paddingTop = bubble.paddingTop
        val paddingEnd = bubble.paddingEnd
        val paddingBottom = bubble.paddingBottom
        bubble.setBackgroundResource(
            TUIThemeManager.getAttrResId(itemView.context, backgroundAttr)
        )
        bubble.setPaddingRelative(
            paddingStart,
            paddingTop,
            paddingEnd,
            paddingBottom
        )

        val textColor = if (isSelf) Color.WHITE else Color.parseColor("#FF1C1C1C")
        val ruleColor = if (isSelf) Color.WHITE else expand.context.getColor(R.color.color_397DF3)
        content.setTextColor(textColor)
        tail.setTextColor(textColor)
        expandLabel.setTextColor(ruleColor)
        expandRuleStart.setBackgroundColor(ruleColor)
        expandRuleEnd.setBackgroundColor(ruleColor)

        bindSnapshot(msg)

        val groupId = msg.groupId.orEmpty()
        // Join shows only outside forward mode, with a positive solitaireId and a non-blank group
        // id.
        join.isVisible =
            !isForwardMode && msg.solitaireId > 0 && groupId.isNotBlank()
        join.setOnClickListener(
            if (!join.isVisible || isMultiSelectMode) {
                null
            } else {
                View.OnClickListener {
                    // Walks up the parent chain to the enclosing ChatView. If none is found, both
                    // ChatView checks below compare null and let the tap through.
                    val chatView = generateSequence(join.parent) { it.parent }
                        .filterIsInstance<ChatView>()
                        .firstOrNull()
                    if (chatView?.isGroupBannedMode == true) return@OnClickListener
                    if (TUIChatService.getInstance().isGroupBanned(groupId)) return@OnClickListener
                    if (chatView?.canOpenGroupSolitaire() == false) return@OnClickListener
                    val activity = join.context.findActivity() ?: return@OnClickListener
                    if (activity.isFinishing || activity.isDestroyed) return@OnClickListener
                    GroupSolitaireActivity.openDetail(
                        activity,
                        groupId,
                        msg.solitaireId,
                        msg.id.orEmpty().ifBlank { msg.v2TIMMessage?.msgID.orEmpty() }
                    )
                }
            }
        )
        // setOnClickListener marks the view clickable even when passed null, so clickability is
        // reset to match whether a listener exists.
        join.isClickable = join.hasOnClickListeners()
    }

    /**
     * needExpand has three states. When it is null, collapsing is local: a message with at least
     * COLLAPSE_THRESHOLD items that hasn't been expanded shows its first item, the bar, then its
     * last item. When it is true, the bar stays while the message hasn't been expanded or more
     * pages remain. When it is false, every item shows with no bar.
     */
    private fun bindSnapshot(msg: GroupSolitaireMessageBean) {
        val fullyExpanded = msg.needExpand == true
        val canExpand = when {
            msg.needExpand == null -> msg.items.size >= COLLAPSE_THRESHOLD && !msg.snapshotExpanded
            fullyExpanded -> !msg.snapshotExpanded || msg.snapshotHasNext
            else -> false
        }
        val displayed = when {
            // While the bar shows in paged mode, the last displayed entry is held back because the
            // tail draws the last item instead.
            fullyExpanded && canExpand -> msg.displayedItems().dropLast(1)
            fullyExpanded -> msg.displayedItems()
            canExpand -> msg.items.take(1)
            else -> msg.items
        }
        val supplement = msg.supplement.trim()
        // Header lines, the items and the supplement are built as blocks. Empty blocks are dropped
        // and the rest are separated by a blank line. While collapsed, the supplement moves into
        // the tail below the bar.
        content.text = listOf(
            listOf(
                "接龙",
                msg.description,
                msg.example.trim().takeIf { it.isNotEmpty() }?.let { "例 $it" }.orEmpty()
            ).filter { it.isNotEmpty() }.joinToString("\n"),
            displayed.joinToString("\n"),
            if (canExpand) "" else supplement
        ).filter { it.isNotEmpty() }
            .joinToString("\n\n")
        // With 12 items collapsed locally, content shows item 1 and the tail shows item 12
        // followed by the supplement.
        tail.text = if (canExpand) {
            listOf(msg.items.lastOrNull().orEmpty(), supplement)
                .filter { it.isNotEmpty() }
                .joinToString("\n\n")
        } else {
            ""
        }
        tail.isVisible = canExpand && tail.text.isNotEmpty()
        expand.isVisible = canExpand
        expandLabel.text = when {
            // The loading state takes priority over both expand labels.
            msg.snapshotLoading -> "加载中…"
            fullyExpanded -> "更多"
            else -> itemView.context.getString(R.string.chat_solitaire_expand)
        }
        expand.setOnClickListener(
            if (!canExpand || isMultiSelectMode || msg.snapshotLoading) {
                null
            } else {
                View.OnClickListener {
                    if (fullyExpanded) {
                        loadSnapshot(msg)
                    } else {
                        expandSnapshot(msg)
                    }
                }
            }
        )
        expand.setOnLongClickListener(
            if (!canExpand || isMultiSelectMode || msg.snapshotLoading) {
                null
            } else {
                // A long press on the bar is passed to the message frame, so the usual message
                // menu still opens from there.
                View.OnLongClickListener { msgContentFrame.performLongClick() }
            }
        )
        expand.isClickable = canExpand && !msg.snapshotLoading && !isMultiSelectMode
        expand.isLongClickable = canExpand && !msg.snapshotLoading && !isMultiSelectMode
    }

    private fun expandSnapshot(msg: GroupSolitaireMessageBean) {
        // The flag is set on the bean before the identity check, so the expansion persists even if
        // this holder now shows another message.
        msg.snapshotExpanded = true
        if (boundMessage !== msg) return
        val recycler = generateSequence(itemView.parent) { it.parent }
            .filterIsInstance<RecyclerView>()
            .firstOrNull()
        val layoutManager = recycler?.layoutManager as? LinearLayoutManager
        val lp = itemView.layoutParams as? RecyclerView.LayoutParams
        // Without a linear RecyclerView to adjust, the holder is simply rebound and the item's
        // position isn't kept.
        if (recycler == null || layoutManager == null || lp == null) {
            bindSnapshot(msg)
            return
        }
        val adapterPosition = recycler.getChildAdapterPosition(itemView)
        // The item's top offset is captured before rebinding. Scrolling back to it afterwards
        // keeps the item's top in place while its height grows downward.
        val top = layoutManager.getDecoratedTop(itemView) - lp.topMargin - recycler.paddingTop
        bindSnapshot(msg)
        if (adapterPosition != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(adapterPosition, top)
        }
    }

    private fun loadSnapshot(msg: GroupSolitaireMessageBean) {
        val activity = itemView.context.findActivity() as? FragmentActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // The callback may fire after the activity has gone, which is checked first. On success,
        // expandSnapshot records the expansion on the bean. On failure, the toast and redraw
        // happen only if this holder still shows the same bean.
        GroupSolitaireSnapshotLoader.loadNext(activity, msg) { expanded, error ->
            if (activity.isFinishing || activity.isDestroyed) return@loadNext
            if (expanded) {
                expandSnapshot(msg)
            } else {
                if (boundMessage === msg) {
                    if (error.isNotEmpty()) ToastTool.setCenterToast(error)
                    bindSnapshot(msg)
                }
            }
        }
        // Rebinding right after starting the request lets the bar reflect whatever loading state
        // the bean now holds.
        if (boundMessage === msg) {
            bindSnapshot(msg)
        }
    }

    // Unwraps ContextWrappers until an Activity is reached
    private fun Context.findActivity(): Activity? {
        var context: Context? = this
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        // Null when the chain ends at a context that is neither a wrapper nor an Activity, such as
        // the application context.
        return context as? Activity
    }

    private companion object {
        /**
         * Under local collapsing, 10 items collapse and 9 show in full.
         */
        const val COLLAPSE_THRESHOLD = 10
    }
}
