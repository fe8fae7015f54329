package com.welratix.mingqu.wxapi.util

object Constant {
    /** 腾讯云 SDKAppID：系统属性 mingqu.txAppId 设置时用它（如 okhttp/ApplicationConfig 的域名），否则为 0 */
    val txAppId: Int = System.getProperty("mingqu.txAppId")?.toIntOrNull() ?: 0
}
