/*
 * Implements TIMCommon's image pick, crop and upload bridge. pickCropUpload saves the request and
 * callback under the host activity, asks for camera and photo permission, lets the user pick an
 * image and starts a circular or plain crop. The crop result comes back through onActivityResult,
 * which looks up that saved entry and handles error, cancel and missing output. It then uploads
 * the cropped file and reports the URL on the UI thread. uploadLocal skips picking and cropping
 * and uploads an existing file directly.
 */
package com.welratix.mingqu.tuichat.bridge

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.file.UriPathUtils
import com.welratix.mingqu.tool.image.BitmapSizeUtils
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.file.AdvancedUriUtils
import com.welratix.mingqu.tool.image.ImageCrop
import com.blankj.utilcode.util.ImageUtils
import com.tencent.qcloud.tuikit.timcommon.bridge.ImagePickUploadBridge
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.WeakHashMap

object ImagePickUploadBridgeHandler : ImagePickUploadBridge.Handler {

    /**
     * Keeps the caller's request and callback together so onActivityResult can answer the same
     * caller that started the flow.
     */
    private data class Pending(
        val request: ImagePickUploadBridge.Request,
        val callback: ImagePickUploadBridge.Callback
    )

    // 按宿主 Activity 暂存进行中的选图请求，裁剪结果回来时取出
    private val pendingMap = WeakHashMap<AppCompatActivity, Pending>()

    override fun pickCropUpload(
        host: AppCompatActivity,
        request: ImagePickUploadBridge.Request,
        callback: ImagePickUploadBridge.Callback
    ): Boolean {
        /**
         * Saved before permission is asked, so a second call for the same host replaces the
         * earlier entry. The weak activity key lets an abandoned host's entry be collected.
         */
        pendingMap[host] = Pending(request, callback)
        PermissionTool.cameraPhotoPermission(host, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                PictureTool.pickImage(
                    1, true,
                    object : PictureTool.PictureBack {
                        override fun onSure(type: Int, url: String, size: String) {
                            // The picked url string must resolve to a Uri before cropping; if it
                            // does not, the flow ends here with an error and the entry is dropped.
                            val uri = AdvancedUriUtils.getSafeUri(host, url)?.uri
                            if (uri == null) {
                                callback.onError("无法读取图片")
                                pendingMap.remove(host)
                                return
                            }
                            // onActivityResult only acts on UCrop.REQUEST_CROP, so whichever crop
                            // starts here must report under that code for the upload to happen.
                            if (request.circleCrop) {
                                ImageCrop.cropRawPhoto(uri, host)
                            } else {
                                ImageCrop.cropBackImage(uri, host)
                            }
                        }
                    }
                )
            }
        })
        /**
         * Always reports the request as handled, even though the permission callback shown only
         * continues on onSure.
         */
        return true
    }

    override fun onActivityResult(
        host: AppCompatActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // With no saved entry for this host, or any request code other than REQUEST_CROP, it
        // returns false so the caller can pass the result on.
        val pending = pendingMap[host] ?: return false
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                if (resultCode == UCrop.RESULT_ERROR) {
                    val err = (data?.let { UCrop.getError(it) })?.message ?: "裁剪失败"
                    pending.callback.onError(err)
                    pendingMap.remove(host)
                    return true
                }
                // Cancelling reruns the whole flow with the same request and callback. The saved
                // entry is overwritten rather than removed, and the caller is not notified yet.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 取消裁剪时重新回到图片选择
                    pickCropUpload(host, pending.request, pending.callback)
                    return true
                }
                val resultUri = data?.let { UCrop.getOutput(it) }
                // A missing output Uri counts as a cancel, not an error.
                if (resultUri == null) {
                    pending.callback.onCancel()
                    pendingMap.remove(host)
                    return true
                }
                // upImage takes a file path, so the content Uri must map to a real path before
                // uploading.
                val imagePath = UriPathUtils.getPath(host, resultUri)
                if (imagePath.isNullOrBlank()) {
                    pending.callback.onError("裁剪结果路径为空")
                    pendingMap.remove(host)
                    return true
                }
                // The size sent is the decoded bitmap's memory size, not the file length that
                // uploadLocal sends.
                val bitmap = host.contentResolver.openInputStream(resultUri).use { ImageUtils.getBitmap(it) }
                val len = BitmapSizeUtils.getBitmapMemorySize(bitmap).toString()
                TXRequest.upImage(pending.request.subCode, imagePath, len, object : TXRequest.TXBack {
                    override fun onSure(type: Int, progress: Int) {
                        // The upload callback is moved onto the UI thread before the caller's
                        // callback runs.
                        host.runOnUiThread {
                            when (type) {
                                0 -> {
                                    // On success the URL is read from TXRequest.avatar rather than
                                    // from the callback, and a blank value is reported as an
                                    // error. Type values other than 0 and 1 do nothing and leave
                                    // the entry saved.
                                    val url = TXRequest.avatar
                                    if (url.isNotBlank()) {
                                        pending.callback.onSuccess(url)
                                    } else {
                                        pending.callback.onError("上传成功但未拿到 URL")
                                    }
                                    pendingMap.remove(host)
                                }
                                1 -> {
                                    pending.callback.onError("图片上传失败")
                                    pendingMap.remove(host)
                                }
                            }
                        }
                    }
                })
                return true
            }
        }
        return false
    }

    /**
     * Works without a host activity or any saved entry. A missing path or a directory fails at
     * once. The callback runs on whatever thread upImageWithResult calls back on.
     */
    override fun uploadLocal(subCode: String, localPath: String, callback: ImagePickUploadBridge.Callback) {
        val file = File(localPath)
        if (!file.isFile) {
            callback.onError("图片文件不存在")
            return
        }
        TXRequest.upImageWithResult(subCode, file.absolutePath, file.length().toString(), object :
            TXRequest.TXImageBack {
            override fun onSure(type: Int, progress: Int, url: String) {
                // Success needs both type 0 and a non-blank URL. Anything else is reported as the
                // same upload failure.
                if (type == 0 && url.isNotBlank()) {
                    callback.onSuccess(url)
                } else {
                    callback.onError("图片上传失败")
                }
            }
        })
    }
}
