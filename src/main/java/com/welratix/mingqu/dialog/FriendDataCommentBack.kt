/*
 * Keeps an EditText's @mentions in step with friend selection in the comment dialog. Type 0
 * inserts "@name ", and any other type strips it out. Both paths update the dialog's followMap,
 * which is keyed by the friend's JSON, and set searchName from the last @ fragment. They then
 * re-render the text through EmojiManager and move the cursor to the end.
 */
package com.welratix.mingqu.dialog

import android.widget.EditText

import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.log.ToastTool

/**
 * @好友选择回调
 * 选中时插入好友名，取消时移除
 */
class FriendDataCommentBack(private val edit: EditText, private val commentDialog: CommentDialog) : CommentDialog.CommentBack {
    override fun onSure(type: Int,commentBean: CommentBean,position: Int?) {
        val editText=edit.text.toString()
        var lastAt= VideoData.finallyAt(edit)
        val friendName=commentBean.name
        val friendJson=commentBean.json
        if(type==0){
            //选中好友
            var strText=editText.lastIndexOf(lastAt).let{ if(it>=0) editText.replaceRange(it, it+lastAt.length, "") else editText }
            // When subStr(strText, 1) yields "@", the name is appended to strText. Otherwise
            // "@name" goes after the original, unstripped text.
            if(VideoData.subStr(strText, 1)=="@"){
                strText+=friendName
            }
            else{
                strText="$editText@$friendName"
            }
            val fullText="$strText "
            // The trailing space counts toward the 100-character cap. On overflow nothing is
            // inserted and the row at position is refreshed.
            if(fullText.length>100){
                if (position!=null){
                    commentDialog.hitFriendAdapter.notifyItemChanged(position)
                }
                ToastTool.setCenterToast("最多输入100个字")
            }
            else{
                commentDialog.hitFriendAdapter.followMap[friendJson]=friendName
                commentDialog.searchName= VideoData.finallyAt(strText)
                val spannerString= EmojiManager.toSpannable(fullText, 18)
                edit.setText(spannerString)
                edit.setSelection(spannerString.length)
            }
        }
        else{
            //取消选中
            commentDialog.hitFriendAdapter.followMap.remove(friendJson)
            val newText= editText.replace("@$friendName ", "")
            commentDialog.searchName= VideoData.finallyAt(newText)
            // Set before setText so the dialog can treat the following change as internal. The
            // reset is posted, so it runs only after this call returns.
            commentDialog.isInternalTextChange=true
            val mSpannerString= EmojiManager.toSpannable(newText, 18)
            edit.setText(mSpannerString)
            edit.setSelection(mSpannerString.length)

            edit.post{
                commentDialog.isInternalTextChange=false //重新关闭，迎合输入监听
            }
        }
    }
}
