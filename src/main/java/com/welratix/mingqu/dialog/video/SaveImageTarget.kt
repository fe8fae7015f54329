package com.welratix.mingqu.dialog.video

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.liys.dialoglib.LDialog

internal class SaveImageTarget(private var dialog: LDialog, private var commentDialog: CommentDialog) : CustomTarget<Bitmap>() {
    /**
     * Saves as JPEG to the album, then closes the dialog and confirms with a toast.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // 保存图片到相册
        val saved = ImageUtils.save2Album(resource, "评论图片", Bitmap.CompressFormat.JPEG)
        dialog.dismiss()
        if (saved == null) {
            commentDialog.showToast("保存失败")
            return
        }
        commentDialog.showToast("保存成功，请到相册查看")
    }

    /**
     * Glide calls this whenever the request is cleared; this target holds nothing to release.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * Reports a failed image load as a failed save.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        commentDialog.showToast("保存失败")
    }
}
