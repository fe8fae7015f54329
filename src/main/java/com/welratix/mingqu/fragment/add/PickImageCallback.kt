/*
 * Turns the picked image's url into a uri with AdvancedUriUtils.getSafeUri and hands it to
 * ImageCrop.cropBackImage with the host activity; a failed lookup passes a null uri.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.tool.file.AdvancedUriUtils
import com.welratix.mingqu.tool.image.ImageCrop
import com.welratix.mingqu.tool.image.PictureTool

class PickImageCallback(private val fragment: StartLiveFragment) : PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, compressPath: String) {
        val originFile = AdvancedUriUtils.getSafeUri(fragment.requireActivity(), url)
        ImageCrop.cropBackImage(originFile?.uri, fragment.mActivity)
    }
}
