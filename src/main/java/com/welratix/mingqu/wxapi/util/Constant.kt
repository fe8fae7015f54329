package com.welratix.mingqu.wxapi.util

object Constant {
    /** 腾讯云 SDKAppID：与 AppConfig 里 IM 初始化用的占位值 0 相同 */
    const val txAppId: Int = 0
}
