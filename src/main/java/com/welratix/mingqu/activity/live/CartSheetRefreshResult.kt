/*
 * Logs how Flutter handled a native call: each of the three MethodChannel.Result callbacks writes
 * one debug line naming the called method, and nothing else happens.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

/**
 * The method string is used only to label the log text.
 */
internal class CartSheetRefreshResult(private val method: String) : MethodChannel.Result {
    override fun success(result: Any?) {
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: $method MethodChannel 已送达")
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: $method error $errorCode $errorMessage")
    }

    override fun notImplemented() {
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: Flutter 未实现 $method")
    }
}
