/*
 * Binds the group notice chat bubble. In forward mode the notice shows as plain quoted text at a
 * wrapped width. Otherwise it shows a header with a speaker icon and title, then a divider and the
 * content, sized to the bubble content width. Text, divider and icon colors depend on which side
 * of the list the message sits.
 */
package com.welratix.mingqu.tuichat.message

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welratix.mingqu.R
import com.welratix.mingqu.tuichat.bean.GroupNoticeMessageBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager

class GroupNoticeMessageHolder(itemView: View) : MessageContentHolder<GroupNoticeMessageBean>(itemView) {
    private val noticeLayout: LinearLayout = itemView.findViewById(R.id.layout_group_notice)
    private val headerLayout: View = itemView.findViewById(R.id.layout_group_notice_header)
    private val speakerView: ImageView = itemView.findViewById(R.id.iv_group_notice_speaker)
    private val titleView: TextView = itemView.findViewById(R.id.tv_group_notice_title)
    private val dividerView: View = itemView.findViewById(R.id.view_group_notice_divider)
    private val contentView: TextView = itemView.findViewById(R.id.tv_group_notice_content)

    override fun getVariableLayout(): Int = R.layout.item_group_notice_message

    override fun layoutVariableViews(msg: GroupNoticeMessageBean, position: Int) {
        // Messages laid out on the start side get dark text and the others get white; the same
        // color is passed on to the title.
        val textColor = if (isLayoutOnStart) "#1C1C1C" else "#FFFFFF"
        contentView.setTextColor(Color.parseColor(textColor))
        if (isForwardMode) {
            bindAsText(msg.quoteText())
        } else {
            // A message not on the start side is treated as sent by the user, which picks the
            // white divider and the user's own speaker icon.
            bindAsNotice(msg, Color.parseColor(textColor), !isLayoutOnStart)
        }
    }

    private fun bindAsText(text: String) {
        headerLayout.visibility = View.GONE
        dividerView.visibility = View.GONE
        // Holders are reused, so each bind sets the header, divider and width in both branches to
        // undo whatever the other mode left behind.
        setNoticeWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.visibility = View.VISIBLE
        FaceManager.handlerEmojiText(contentView, text, false)
    }

    private fun bindAsNotice(msg: GroupNoticeMessageBean, textColor: Int, sentBySelf: Boolean) {
        headerLayout.visibility = View.VISIBLE
        titleView.setTextColor(textColor)
        dividerView.setBackgroundColor(Color.parseColor(if (sentBySelf) "#FFFFFF" else "#1C1C1E"))
        // Clearing the tint lets the mipmap icons show their own colors.
        speakerView.imageTintList = null
        speakerView.setImageResource(
                if (sentBySelf) R.mipmap.ic_group_notice_speaker
                else R.mipmap.ic_group_notice_speaker_user
        )
        setNoticeWidth(itemView.resources.bubbleContentWidth())
        titleView.text = msg.noticeTitle.ifBlank { "群公告" }
        val content = msg.noticeContent
        // Blank content hides both the text and the divider, leaving only the header.
        if (content.isBlank()) {
            contentView.visibility = View.GONE
            dividerView.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
            FaceManager.handlerEmojiText(contentView, content, false)
        }
    }

    private fun setNoticeWidth(width: Int) {
        // Without layout params the width is left unchanged, and an equal width is not reassigned.
        val params = noticeLayout.layoutParams ?: return
        if (params.width == width) return
        params.width = width
        noticeLayout.layoutParams = params
    }
}
