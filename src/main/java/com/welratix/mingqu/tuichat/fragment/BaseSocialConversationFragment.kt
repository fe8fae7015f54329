package com.welratix.mingqu.tuichat.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.adapter.SocialConversationPopAdapter
import com.welratix.mingqu.tuichat.view.ConversationPopBubbleLayout
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.timcommon.component.TuiChatDeleteConversationPopup
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.OfficialConversationReadUtil

/**
 * Base of the social tab's conversation pages: a BaseFragment with the long-press menu of a
 * conversation row (pin or unpin, mark read, delete after a confirmation).
 */
abstract class BaseSocialConversationFragment<VB : ViewBinding> : BaseFragment<VB>() {

    protected fun showConversationLongClickMenu(view: View?, layout: ConversationLayout, info: ConversationInfo?) {
        val anchor = view ?: return
        val conversation = info ?: return
        val conversationId = conversation.conversationId ?: return
        if (!isAdded) return
        val actions = mutableListOf<PopMenuAction>()
        actions += action(if (conversation.isTop) "取消置顶" else "置顶聊天") {
            V2TIMManager.getConversationManager().pinConversation(conversationId, !conversation.isTop, reloadOnSuccess())
        }
        if (conversation.unRead > 0) {
            actions += action("标为已读") {
                OfficialConversationReadUtil.markC2CConversationRead(conversation)
                if (conversation.isGroup) {
                    V2TIMManager.getConversationManager()
                        .cleanConversationUnreadMessageCount(conversationId, 0, 0, reloadOnSuccess())
                }
            }
        }
        actions += action("删除聊天", Color.parseColor("#FE3469")) {
            TuiChatDeleteConversationPopup(requireActivity()).apply {
                setOnPositive {
                    V2TIMManager.getConversationManager().deleteConversation(conversationId, reloadOnSuccess())
                }
            }.show()
        }

        val bubble = LayoutInflater.from(requireContext())
            .inflate(R.layout.tuichat_conversation_pop_menu_layout, null) as ConversationPopBubbleLayout
        val list = bubble.findViewById<ListView>(R.id.pop_menu_list)
        val adapter = SocialConversationPopAdapter().apply { setDataSource(actions) }
        list.adapter = adapter
        val itemSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var contentHeight = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, list)
            item.measure(itemSpec, itemSpec)
            contentHeight += item.measuredHeight
        }
        val contentWidth = ConversationUtils.getListUnspecifiedWidth(adapter, list)
        bubble.setContentSize(contentWidth, contentHeight)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenHeight = resources.displayMetrics.heightPixels
        // Below the row when it sits in the upper half of the screen, otherwise above it.
        val below = location[1] + anchor.height / 2 < screenHeight / 2
        bubble.setArrowDirection(if (below) ConversationPopBubbleLayout.ARROW_TOP else ConversationPopBubbleLayout.ARROW_BOTTOM)
        bubble.measure(itemSpec, itemSpec)
        val popupX = ((layout.width - bubble.measuredWidth) / 2).coerceAtLeast(0)
        val popupY = if (below) location[1] + anchor.height - bubble.shadowPadding
        else location[1] - bubble.measuredHeight + bubble.shadowPadding
        bubble.setArrowCenterX(bubble.measuredWidth / 2f)
        val popup = PopupWindow(bubble, bubble.measuredWidth, bubble.measuredHeight, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isClippingEnabled = false
        }
        list.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            adapter.getItem(position).actionClickListener?.run()
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY)
    }

    private fun action(name: String, textColor: Int = 0, onClick: Runnable): PopMenuAction =
        PopMenuAction().apply {
            actionName = name
            this.textColor = textColor
            actionClickListener = onClick
        }

    /** The list shows the change once the IM SDK has made it. */
    private fun reloadOnSuccess() = object : V2TIMCallback {
        override fun onSuccess() {
            TUICore.notifyEvent("reloadConversationListKey", "reloadConversationList", null)
        }

        override fun onError(code: Int, desc: String?) {
            ToastTool.setCenterToast(desc ?: "操作失败")
        }
    }
}
