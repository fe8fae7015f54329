/*
 * Answers a pending Flutter call once a TXRequest video upload reports type 0 or 1.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.file.TXRequest
import io.flutter.plugin.common.MethodChannel

internal class VideoUploadCallback(private val result: MethodChannel.Result) : TXRequest.TXBack {
    override fun onSure(type: Int, progress: Int) {
        when (type) {
            // The URL comes from the shared TXRequest.videoUrl field at callback time, and other
            // types get no reply.
            0 -> result.success(mapOf("url" to TXRequest.videoUrl))
            1 -> result.error("UPLOAD_FAILED", "视频上传失败", null)
        }
    }
}
