/*
 * Adds a picked image to the dialog's picture adapter, keeps the trailing add slot within a
 * three-image limit, and counts the image. It then shows loading and starts the upload through
 * TXRequest.
 */
package com.welratix.mingqu.dialog

import android.view.View

import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools

/**
 * 图片选择回调
 */
class PhotoPermissionPictureBack(private val commentDialog: CommentDialog) : PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, size: String) {
        //图片选择
        val pictureAdapter=commentDialog.addPictureAdapter
        pictureAdapter.recyclerView.visibility=View.VISIBLE
        pictureAdapter.add(0, commentDialog.addJSONObject(url))
        // New images go to index 0. After the first image, a count of 1 gets an empty add entry
        // appended. A third image makes the count 4, so the trailing add entry is dropped.
        when(pictureAdapter.itemCount){
            1->{
                //添加了图片，显示添加按钮
                pictureAdapter.add(pictureAdapter.itemCount, commentDialog.addJSONObject(""))
            }
            4->{
                //最多显示三张图
                pictureAdapter.removeAt(pictureAdapter.itemCount-1)
            }
        }
        commentDialog.pictureNum++
        LogTools.getInstance().debug("==$type==上传返回的地址===$url==")
        // Avoids stacking a second loading indicator when one is already visible.
        if(!commentDialog.request.loadIsShow()){
            commentDialog.request.showLoading()
        }
        TXRequest.upImage("3090", url, size)
    }
}
