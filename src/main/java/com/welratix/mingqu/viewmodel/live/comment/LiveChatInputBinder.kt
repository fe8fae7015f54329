/*
 * Sets up the live-room chat input box. configure installs the mention pattern and color, one
 * length filter capped at MAX_INPUT_LENGTH, optional emoji input, and a watcher that restyles
 * mentions after every edit. bindDeleteButton turns a view click into a delete key press sent
 * through the edit text's own input connection. setDraftContent restores saved text with emoji and
 * puts the cursor at the end.
 */
package com.welratix.mingqu.viewmodel.live.comment

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.MentionDisplayUtil
import com.welratix.mingqu.view.edit.MentionEditText

/**
 * 直播间弹幕输入框的共用装配。
 */
object LiveChatInputBinder {
    /**
     * Used only by setDraftContent; configure takes its emoji size in pixels from the caller
     * instead.
     */
    private const val EMOJI_SIZE_DP = 18
    /**
     * Public, and shared by the length filter and the toast text, so changing it changes both.
     */
    const val MAX_INPUT_LENGTH = 50

    /**
     * 装配输入框：正则+@标注颜色、50字长度过滤（超限toast）、表情。
     *
     * @param emojiSizePx 传入时额外启用表情输入。
     */
    fun configure(
        editText: MentionEditText,
        emojiSizePx: Int? = null,
        highlightMention: Boolean = true,
        onEmpty: (String) -> Unit = {}
    ) {
        // With highlighting off, mentions get the current text color, so they still go through the
        // same styling but look like plain text.
        val mentionColor = if (highlightMention) Color.parseColor("#0088FF") else editText.currentTextColor
        editText.pattern = MentionDisplayUtil.MENTION_PATTERN.pattern
        editText.setMentionTextColor(mentionColor)
        // Assigning the array replaces any filters set on this edit text earlier, leaving only
        // this length filter.
        editText.filters = arrayOf<InputFilter>(
            EmojiManager.createLengthFilter(MAX_INPUT_LENGTH) {
                // Recounts with EmojiManager.getTextLength and toasts only at or above the limit:
                // 50 counted characters shows the toast, 49 does not; null text counts as empty.
                if (EmojiManager.getTextLength(editText.text?.toString() ?: "") >= MAX_INPUT_LENGTH) {
                    ToastTool.setCenterToast("最多输入${MAX_INPUT_LENGTH}个字")
                }
            }
        )
        // onEmpty is used only when an emoji pixel size is passed; otherwise it is never called.
        if (emojiSizePx != null) {
            EmojiManager.setupEmojiEditText(editText, emojiSizePx, onEmpty)
        }
        // Each call adds another watcher, so configuring the same view twice restyles mentions
        // twice per edit.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Restyles the whole Editable after every change so mention styling follows
                // inserts and deletes.
                MentionDisplayUtil.applyMentionDisplay(s, mentionColor)
            }
        })
    }

    /**
     * 绑定删除按钮：通过 [MentionEditText.onCreateInputConnection] 拿到输入连接，
     * 发送一次 KEYCODE_DEL 的按下+抬起，等价于键盘删除键。
     */
    fun bindDeleteButton(deleteView: View, editText: MentionEditText) {
        deleteView.setOnClickListener {
            // A fresh EditorInfo is built on each click; if no connection comes back, the click
            // does nothing.
            val ic = editText.onCreateInputConnection(EditorInfo()) ?: return@setOnClickListener
            // A down then up pair is sent, so the edit text sees one full delete key press.
            ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        }
    }

    /**
     * 把草稿正文回填到输入框：经 [EmojiManager.toSpannable] 转成带表情的文本再`setText`，
     * 再把光标放到末尾。
     */
    fun setDraftContent(editText: MentionEditText, content: String) {
        editText.setText(EmojiManager.toSpannable(content, EMOJI_SIZE_DP))
        // Null text gives 0, so the cursor is never placed past the end.
        editText.setSelection(editText.text?.length ?: 0)
    }
}
