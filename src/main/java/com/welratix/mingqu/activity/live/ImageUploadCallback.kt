/*
 * Answers a pending Flutter call once a TXRequest image upload reports type 0 or 1.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.file.TXRequest
import io.flutter.plugin.common.MethodChannel

internal class ImageUploadCallback(private val result: MethodChannel.Result) : TXRequest.TXBack {
    override fun onSure(type: Int, progress: Int) {
        // Other type values get no reply, and progress is never read.
        when (type) {
            // The URL is read from the shared TXRequest.avatar field when the callback fires, not
            // from the callback's arguments.
            0 -> result.success(mapOf("url" to TXRequest.avatar))
            1 -> result.error("UPLOAD_FAILED", "图片上传失败", null)
        }
    }
}
