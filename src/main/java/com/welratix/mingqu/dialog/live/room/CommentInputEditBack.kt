/*
 * Restyles the send button by whether the chat input has visible content, and mirrors each edit
 * into the room's comment draft.
 */
package com.welratix.mingqu.dialog.live.room

import android.graphics.Color
import com.welratix.mingqu.databinding.IncludeUserChatBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import kotlin.jvm.internal.Ref

class CommentInputEditBack(
    private val binding: IncludeUserChatBinding,
    private val applyingInitialDraft: Ref.BooleanRef,
    private val room: LiveDetailView,
) : EditTextUtils.EditBack {
    override fun onTextChanged(str: String) {
        val text = str
        val tvSend = binding.tvSend

        // trim() makes whitespace-only input such as "  " count as empty.
        if (text.trim().isEmpty()) {
            tvSend.setTextColor(Color.parseColor("#B31C1C1E"))
            DrawableTool.strokeRound(tvSend, "#1A1C1C1E", "#FFFFFF", 14f)
        } else {
            tvSend.setTextColor(Color.parseColor("#FFFFFF"))
            DrawableTool.strokeRound(tvSend, "#FE3469", 14f)
        }
        // The flag is shared through a Ref, so the caller can raise it while filling in the
        // initial draft and keep that text from being written back.
        if (!applyingInitialDraft.element) {
            room.updateCommentDraftFromFullScreen(text)
        }
    }

}
