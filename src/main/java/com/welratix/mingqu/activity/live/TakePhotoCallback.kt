/*
 * Completes a Flutter takePhoto call with the photo's path as a plain string, then logs it; the
 * type and size from the picture callback are ignored.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

internal class TakePhotoCallback(private val result: MethodChannel.Result) : PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, size: String) {
        result.success(url)
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: takePhoto 成功，路径: $url")
    }
}
