/*
 * Receives a picked image path, turns it into a URI through AdvancedUriUtils, and starts cropping
 * on the fragment's activity. The type and size arguments are ignored.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.tool.file.AdvancedUriUtils
import com.welratix.mingqu.tool.image.ImageCrop
import com.welratix.mingqu.tool.image.PictureTool

private class CropPickedImageCallback(private val fragment: StartLiveFragment) :
    PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, size: String) {
        val safeUri = AdvancedUriUtils.getSafeUri(fragment.requireActivity(), url)
        // safeUri may be null, and then a null URI is passed to the crop call.
        ImageCrop.cropBackImage(safeUri?.uri, fragment.mActivity)
    }
}
