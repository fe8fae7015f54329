/*
 * Sends the image path from PictureTool back to Flutter as the method-channel success value, then
 * logs it; type and size are not sent.
 */
package com.welratix.mingqu.fragment.home

import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

/**
 * takePhoto 的回调处理
 */
private class TakePhotoCallback(
    private val result: MethodChannel.Result
) : PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, size: String) {
        // url 是图片路径
        result.success(url)
        LogTools.getInstance().debug("MallFragment: takePhoto 成功，路径: $url")
    }
}
