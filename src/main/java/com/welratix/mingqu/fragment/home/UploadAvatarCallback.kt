/*
 * Turns the result of a TXRequest upload into a reply on a Flutter method channel. Type 0 replies
 * with a map holding the URL, and type 1 replies with an UPLOAD_FAILED error.
 */
package com.welratix.mingqu.fragment.home

import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

/**
 * 图片上传回调
 */
private class UploadAvatarCallback(
    private val result: MethodChannel.Result
) : TXRequest.TXBack {
    override fun onSure(type: Int, progress: Int) {
        when (type) {
            0 -> {
                // 上传成功，返回 URL
                val url = TXRequest.avatar
                LogTools.getInstance().debug("MallFragment: 图片上传成功 url=$url")
                result.success(mapOf("url" to url))
            }
            1 -> {
                // 上传失败
                LogTools.getInstance().debug("MallFragment: 图片上传失败")
                // Types other than 0 and 1 send no reply from this callback.
                result.error("UPLOAD_FAILED", "图片上传失败", null)
            }
        }
    }
}
