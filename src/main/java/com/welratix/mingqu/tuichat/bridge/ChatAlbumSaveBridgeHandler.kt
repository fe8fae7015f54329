/*
 * Saves a chat image to the system album for TUIChat. It asks for album permission, then loads,
 * saves and recycles the bitmap on the IO dispatcher and toasts the outcome on the activity's
 * lifecycle scope.
 */
package com.welratix.mingqu.tuichat.bridge

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.welratix.mingqu.tool.lifecycle.ActivityTracker
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.blankj.utilcode.util.ImageUtils
import com.tencent.qcloud.tuikit.timcommon.bridge.ChatAlbumSaveBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TUIChat 保存图片到系统相册实现：申请相册权限后在 IO 线程读取图片并保存。
 */
object ChatAlbumSaveBridgeHandler : ChatAlbumSaveBridge.Handler {

    override fun saveImage(context: Context, imagePath: String): Boolean {
        // A blank path shows the failure toast but still returns true, so the request counts as
        // handled.
        if (imagePath.isBlank()) {
            ToastTool.setCenterToast("保存失败")
            return true
        }
        // A FragmentActivity is needed for both the permission request and lifecycleScope; only
        // when none is found does this return false.
        val activity = (context as? FragmentActivity) ?: ActivityTracker.currentResumedActivity() ?: return false
        PermissionTool.photoAlbumPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                activity.lifecycleScope.launch {
                    // The activity can be gone once permission returns, and again after IO
                    // finishes, so it is checked before and after the work.
                    if (activity.isFinishing || activity.isDestroyed) return@launch
                    val saved = withContext(Dispatchers.IO) {
                        val bitmap = ImageUtils.getBitmap(imagePath) ?: return@withContext false
                        try {
                            // A non-null result from save2Album counts as saved; a bitmap that
                            // fails to load yields false.
                            ImageUtils.save2Album(bitmap, "鸣趣聊天", Bitmap.CompressFormat.PNG) != null
                        } finally {
                            // Recycled in finally so its memory is released whether or not the
                            // save threw.
                            bitmap.recycle()
                        }
                    }
                    if (activity.isFinishing || activity.isDestroyed) return@launch
                    ToastTool.setCenterToast(if (saved) "保存成功" else "保存失败")
                }
            }
        })
        // True means the request was accepted; the save outcome is only reported later by toast.
        return true
    }
}
