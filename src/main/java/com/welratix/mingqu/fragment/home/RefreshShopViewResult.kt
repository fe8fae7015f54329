/*
 * Logs the reply to the Flutter call that asks ShopView to refresh. Success, error and
 * notImplemented each write one debug line and nothing else.
 */
package com.welratix.mingqu.fragment.home

import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

/**
 * 刷新 ShopView 的 Result 处理
 */
private class RefreshShopViewResult : MethodChannel.Result {
    override fun success(result: Any?) {
        LogTools.getInstance().debug("MallFragment: 已通知 Flutter 刷新 ShopView")
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        LogTools.getInstance().debug("MallFragment: 通知 Flutter 刷新 ShopView 失败: $errorCode - $errorMessage")
    }

    override fun notImplemented() {
        LogTools.getInstance().debug("MallFragment: Flutter 端未实现 refreshShopView 方法")
    }
}
