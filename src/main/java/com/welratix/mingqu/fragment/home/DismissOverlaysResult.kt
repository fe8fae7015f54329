/*
 * Reports the outcome of the Flutter call that dismisses mall overlays. Each of success, error and
 * notImplemented only writes a debug log and does not pass the result on.
 */
package com.welratix.mingqu.fragment.home

import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

private class DismissOverlaysResult : MethodChannel.Result {
    override fun success(result: Any?) {
        LogTools.getInstance().debug("MallFragment: dismissMallFlutterOverlays ok")
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        LogTools.getInstance().debug("MallFragment: dismissMallFlutterOverlays error: $errorCode $errorMessage")
    }

    override fun notImplemented() {
        LogTools.getInstance().debug("MallFragment: dismissMallFlutterOverlays notImplemented（请升级 mq_module）")
    }
}
