/*
 * Reacts to picking (type 0) or unpicking (any other type) a friend in the @-mention list. It
 * rewrites the edit text to add or remove "@name ", then keeps hitFriendAdapter.followMap (json to
 * name) and commentDialog.searchName in step with the text. The text is re-rendered with emoji at
 * size 18 and the cursor is moved to the end.
 */
package com.welratix.mingqu.dialog.video

import android.widget.EditText

import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.tool.emoji.EmojiManager

internal class FriendDataCommentBack(private val edit:EditText, private val commentDialog: CommentDialog) : CommentDialog.CommentBack {
    override fun onSure(type:Int,bean: CommentBean, p: Int?) {
        val text = edit.text.toString()
        val textAfterLastAt = VideoData.textAfterLastAt(edit.text)
        val name = bean.name
        val json = bean.json
        // Without a friend adapter nothing happens, not even a text change.
        val hitFriendAdapter = commentDialog.hitFriendAdapter ?: return
        when (type) {
            0 -> {
                // Removes the last occurrence of the text after the last @. If the rest ends in "@",
                // the name goes right after it. Otherwise "@name" is added to the whole original
                // text.
                val oldText = text.lastIndexOf(textAfterLastAt).let { if (it < 0) text else text.removeRange(it, it + textAfterLastAt.length) }
                // For example, if the text is "hi @ab" and textAfterLastAt returns "ab", oldText
                // is "hi @" and the result is "hi @Tom".
                val atText = if (oldText.takeLast(1)=="@") {
                    "${oldText}$name"
                }else{
                    "${text}@$name"
                }
                val newText = "$atText "
                // Going over the limit changes neither the text nor followMap. The row at p, when
                // given, is refreshed.
                if (newText.length>100) {
                    p?.let { hitFriendAdapter.notifyItemChanged(it) }
                    commentDialog.showToast( "最多输入100个字")
                    return
                }
                // The mapping is recorded only after the length check passes.
                hitFriendAdapter.followMap[json]=name
                commentDialog.searchName = VideoData.textAfterLastAt(atText)
                val emojiSpannableString = EmojiManager.toSpannable(newText,18)
                edit.setText(emojiSpannableString)
                edit.setSelection(emojiSpannableString.length)
            }

            else -> {
                hitFriendAdapter.followMap.remove(json)
                // Every occurrence of "@name " is removed, not only the last one.
                val newText = text.replace("@" + name + " ", "")
                commentDialog.searchName = VideoData.textAfterLastAt(newText)
                // The flag is true while setText runs and is cleared only in a later posted
                // message, so code reading it during this change sees true.
                commentDialog.isInternalTextChange=true
                val emojiSpannableString = EmojiManager.toSpannable(newText, 18)
                edit.setText(emojiSpannableString)
                edit.setSelection(emojiSpannableString.length)
                edit.post {
                    // 重置标志位
                    commentDialog.isInternalTextChange = false
                }
            }
        }
    }
}
