/*
 * Returns a picked image to the waiting Flutter call: PictureTool.pickImageFlutterPayload builds
 * the success value from the picker's type and path, then the pick is logged; size is ignored.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

internal class PickImageCallback(private val result: MethodChannel.Result) : PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, size: String) {
        val map = PictureTool.pickImageFlutterPayload(type, url)
        result.success(map)
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: pickImage 成功 type=$type 路径: $url")
    }
}
