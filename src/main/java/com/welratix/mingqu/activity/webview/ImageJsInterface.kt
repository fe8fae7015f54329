/*
 * Exposes openImage to page script; it only writes the received string to the debug log.
 */
package com.welratix.mingqu.activity.webview

import android.webkit.JavascriptInterface

import com.welratix.mingqu.tool.log.LogTools

class ImageJsInterface {

    @JavascriptInterface
    fun openImage(img: String) {
        LogTools.getInstance().debug("ImageJsInterface openImage: $img")
    }
}
