/*
 * When the dialog confirms, it reads the comment's id from the bean's JSON and removes the comment
 * from the current comment dialog locally. It then sends a report with this id, the confirmed text
 * and that comment id.
 */
package com.welratix.mingqu.data

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.dialog.video.CommentBean
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.json.JsonTools

class CommentSureCallback(private val bean: CommentBean, private val id: String) :
    CommentDialog.DialogBack {


    override fun onSure(type: Int, str: String) {
        val commentId = JsonTools.getDataStr(JSONObject.parseObject(bean.json), "id")
        VideoData.currentCommentDialog?.deleteCommentLocally(bean)
        // The !! throws if the JSON has no id, and the local removal has already happened by then.
        DataRequest.reportComment(id, str, commentId!!)
    }
}
