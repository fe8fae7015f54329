/*
 * Runs after a picture is picked. It puts the picture at the front of the picture list, counts it,
 * shows loading if hidden, and uploads it through TXRequest.
 */
package com.welratix.mingqu.dialog.video

import android.view.View

import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools

internal class UploadPictureBack(private var commentDialog: CommentDialog) : PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, size: String) {
        commentDialog.addPictureAdapter.recyclerView.visibility = View.VISIBLE
        commentDialog.addPictureAdapter.add(0, commentDialog.addJSONObject(url))
        // For example, adding to an empty list gives [url], and an entry made from "" is then
        // appended. Adding to [a, b, ""] gives four items, so the last one is dropped, leaving
        // [url, a, b].
        when (commentDialog.addPictureAdapter.itemCount) {
            1 -> {
                commentDialog.addPictureAdapter.add(commentDialog.addPictureAdapter.itemCount, commentDialog.addJSONObject(""))
            }

            4 -> {
                commentDialog.addPictureAdapter.removeAt(commentDialog.addPictureAdapter.itemCount - 1)
            }
        }
        commentDialog.pictureNum++
        LogTools.getInstance().debug("==$type==上传返回的地址===$url==")
        if (!commentDialog.request.loadIsShow()) {
            commentDialog.request.showLoading()
        }
        TXRequest.upImage("3090",url,size)
    }
}
