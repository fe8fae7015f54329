/*
 * Sets up the app's third-party SDKs at startup, in order: the utility library, the live-streaming
 * licence and its logging observer, the IM SDK with a listener for forced logout and expired
 * signatures, the device ID, the chat config, and finally the map and location SDKs. All map and
 * location setup goes through reflection. Each step has its own try/catch, so a missing class or
 * method is logged and the next step still runs. None of this setup rethrows.
 */
package com.welratix.mingqu.okhttp

import android.content.Context
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.im.ChatIMConfig
import com.welratix.mingqu.tool.log.LogTools
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.live2.V2TXLivePremier

/**
 * Stateless singleton. It only pushes values into SDKs and AppData, so calling init more than once
 * repeats every registration.
 */
object AppConfig {

    /**
     * Utils.init uses App.instance rather than the passed context, so App.instance must already be
     * set when this runs.
     */
    fun init(context: Context) {
        Utils.init(App.instance)
        V2TXLivePremier.setLicence(context, "YOUR_LICENCE_URL", "YOUR_LICENCE_KEY")
        // The observer only logs. onLicenceLoaded reports the load result code and reason, and
        // onLog forwards SDK log lines after calling super.
        V2TXLivePremier.setObserver(object : V2TXLivePremier.V2TXLivePremierObserver() {
            override fun onLicenceLoaded(result: Int, reason: String) {
                LogTools.getInstance().debug("==$result=====onLicenceLoaded=======$reason=")
            }

            override fun onLog(level: Int, log: String?) {
                super.onLog(level, log)
                LogTools.getInstance().debug("=$level=====onLog========$log=")
            }
        })



        // The listener is added before initSDK, so events raised once the SDK is up reach it.
        // sdkConfig is only applied when it is passed to initSDK below.
        val sdkConfig = V2TIMSDKConfig()
        sdkConfig.setLogLevel(4)
        V2TIMManager.getInstance().addIMSDKListener(object : V2TIMSDKListener() {
            override fun onKickedOffline() {
                LogTools.getInstance().debug("========被踢下线========")
                // Clearing the token before opening login means a second kick event, or one after
                // logout, finds an empty token and does nothing.
                if (AppData.getToken() != "") {
                    AppData.setToken("")
                    LoginActivity.onNewIntent(AppData.context)
                }
            }

            override fun onUserSigExpired() {
                // The signature is refreshed only while a token is present, so expiry after logout
                // is ignored.
                if (AppData.getToken() != "") {
                    LogTools.getInstance().debug("=======用户签名过期=====")
                    //签名过期，刷新签名
                    DataRequest.updateUserSign()
                }
            }
        })
        // IM SDKAppID
        V2TIMManager.getInstance().initSDK(context, 0, sdkConfig);
        // Stored after the IM SDK is initialised. Code that reads AppData.deviceId relies on init
        // having run.
        AppData.deviceId = DeviceUtils.getUniqueDeviceId()
        ChatIMConfig.init()
        
        // 初始化腾讯地图SDK
        initTencentMap(context)
    }
    
    /**
     * 初始化腾讯地图SDK
     * 通过反射调用，SDK 类不存在时只记录日志
     */
    fun initTencentMap(context: Context) {
        // This outer catch is the last net, logging message and stack trace. It mostly sees
        // NoSuchMethodException-free paths, because each inner block catches its own failures
        // first.
        try {
            // 1. 设置隐私协议同意 - 通过反射调用
            try {
                // 方式1：通过 TencentMapInitializer 设置隐私协议
                try {
                    val initializerClass = Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer")
                    // All public overloads named setAgreePrivacy are collected because the
                    // accepted signature varies. The loop invokes the first one shaped (Context,
                    // boolean) or (boolean), boxed or primitive, then breaks. Example: if only
                    // setAgreePrivacy(boolean) exists, the size-2 test fails, the size-1 test
                    // matches, and it is invoked with true. If no overload matches, nothing is
                    // logged.
                    val setAgreePrivacyMethods = initializerClass.methods.filter { method ->
                        method.name == "setAgreePrivacy"
                    }
                    for (method in setAgreePrivacyMethods) {
                        val paramTypes = method.parameterTypes
                        try {
                            // The check passes when the first parameter is Context or a subclass
                            // of it. If the given context is not that type, invoke throws, and the
                            // catch below moves to the next overload.
                            if (paramTypes.size == 2 && Context::class.java.isAssignableFrom(paramTypes[0]) &&
                                (paramTypes[1] == Boolean::class.java || paramTypes[1] == java.lang.Boolean::class.java)) {
                                // setAgreePrivacy(Context context, boolean isAgree)
                                method.invoke(null, context, true)
                                LogTools.getInstance().debug("AppConfig: ✅ 已通过 TencentMapInitializer.setAgreePrivacy(Context, true) 设置隐私同意")
                                break
                            } else if (paramTypes.size == 1 && (paramTypes[0] == Boolean::class.java || paramTypes[0] == java.lang.Boolean::class.java)) {
                                // setAgreePrivacy(boolean isAgree)
                                method.invoke(null, true)
                                LogTools.getInstance().debug("AppConfig: ✅ 已通过 TencentMapInitializer.setAgreePrivacy(true) 设置隐私同意")
                                break
                            }
                        } catch (e: Exception) {
                            // 尝试下一个方法
                            continue
                        }
                    }
                } catch (e: ClassNotFoundException) {
                    LogTools.getInstance().debug("AppConfig: ⚠️ TencentMapInitializer 类未找到（可能由 Flutter 插件内部处理隐私协议）")
                } catch (e: Exception) {
                    LogTools.getInstance().debug("AppConfig: ⚠️ 调用 TencentMapInitializer.setAgreePrivacy 失败: ${e.message}")
                }
                
                // 方式2：通过 TencentLocationManager 静态方法设置隐私协议
                try {
                    // 尝试调用静态方法 setUserAgreePrivacy
                    try {
                        // Passing javaPrimitiveType matches only a primitive boolean parameter,
                        // and invoke with a null receiver needs a static method. A non-static
                        // match throws, and the catch below logs it.
                        val managerClass = Class.forName("com.tencent.map.geolocation.TencentLocationManager")
                        val setUserAgreePrivacyMethod = managerClass.getMethod("setUserAgreePrivacy", Boolean::class.javaPrimitiveType)
                        setUserAgreePrivacyMethod.invoke(null, true)
                        LogTools.getInstance().debug("AppConfig: ✅ 已通过 TencentLocationManager.setUserAgreePrivacy(true) 设置隐私同意")
                    } catch (e: ClassNotFoundException) {
                        LogTools.getInstance().debug("AppConfig: ⚠️ TencentLocationManager.setUserAgreePrivacy 未找到，可能版本不支持")
                    } catch (e: NoSuchMethodException) {
                        LogTools.getInstance().debug("AppConfig: ⚠️ TencentLocationManager.setUserAgreePrivacy 方法不存在")
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("AppConfig: ⚠️ 调用 TencentLocationManager.setUserAgreePrivacy 失败: ${e.message}")
                    }
                } catch (e: Exception) {
                    LogTools.getInstance().debug("AppConfig: ⚠️ 设置腾讯地图隐私协议失败: ${e.message}")
                }
            } catch (e: Exception) {
                LogTools.getInstance().debug("AppConfig: ⚠️ 设置腾讯地图隐私协议失败: ${e.message}")
            }
            
            // 2. 设置API Key（反射方式）
            val tencentMapApiKey = "YOUR_TENCENT_MAP_KEY"
            
            // 尝试通过反射调用 TencentMapInitializer.setApiKey
            try {
                // This runs whether or not the privacy step succeeded. The TencentMapEngine
                // attempt after it also runs even when this one succeeds.
                val initializerClass = Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer")
                val setApiKeyMethod = initializerClass.getMethod("setApiKey", Context::class.java, String::class.java)
                setApiKeyMethod.invoke(null, context, tencentMapApiKey)
                LogTools.getInstance().debug("AppConfig: ✅ 腾讯地图 SDK API Key 已设置（TencentMapInitializer）")
            } catch (e: ClassNotFoundException) {
                // TencentMapInitializer 不存在，尝试其他方式
                LogTools.getInstance().debug("AppConfig: ⚠️ TencentMapInitializer 类未找到，尝试其他方式")
            } catch (e: Exception) {
                LogTools.getInstance().debug("AppConfig: ⚠️ 使用 TencentMapInitializer 设置 API Key 失败: ${e.message}")
            }
            
            // 尝试通过 TencentMapEngine 设置（备用方式）
            try {
                val engineClass = Class.forName("com.tencent.map.rastercore.TencentMapEngine")
                val getInstanceMethod = engineClass.getMethod("getInstance")
                // The !! turns a null instance into a NullPointerException, which the catch on 164
                // logs.
                val engine = getInstanceMethod.invoke(null)!!
                try {
                    // Only a missing setApiKey is caught here. An exception thrown inside
                    // setApiKey escapes to the catch on 164 and skips initialize.
                    val setApiKeyMethod = engine.javaClass.getMethod("setApiKey", String::class.java)
                    setApiKeyMethod.invoke(engine, tencentMapApiKey)
                    LogTools.getInstance().debug("AppConfig: ✅ 腾讯地图 SDK API Key 已设置（TencentMapEngine）")
                } catch (e: NoSuchMethodException) {
                    LogTools.getInstance().debug("AppConfig: ⚠️ TencentMapEngine.setApiKey 方法不存在")
                }
                
                // 初始化引擎
                try {
                    // initialize has its own catch, so its failure is logged without affecting the
                    // key already set.
                    val initializeMethod = engine.javaClass.getMethod("initialize", Context::class.java)
                    initializeMethod.invoke(engine, context)
                    LogTools.getInstance().debug("AppConfig: ✅ 腾讯地图引擎初始化成功")
                } catch (e: Exception) {
                    LogTools.getInstance().debug("AppConfig: ⚠️ 初始化 TencentMapEngine 失败: ${e.message}")
                }
            } catch (e: ClassNotFoundException) {
                LogTools.getInstance().debug("AppConfig: ⚠️ TencentMapEngine 类未找到，可能通过 Flutter 插件管理")
            } catch (e: Exception) {
                LogTools.getInstance().debug("AppConfig: ⚠️ 使用 TencentMapEngine 失败: ${e.message}")
            }
            
            // 3. 初始化腾讯定位管理器
            try {
                val managerClass = Class.forName("com.tencent.map.geolocation.TencentLocationManager")
                val getInstanceMethod = managerClass.getMethod("getInstance", Context::class.java)
                // As with the engine, a null manager throws at !! and is logged by the catch on
                // 188.
                val manager = getInstanceMethod.invoke(null, context)!!
                try {
                    val setApiKeyMethod = manager.javaClass.getMethod("setApiKey", String::class.java)
                    setApiKeyMethod.invoke(manager, tencentMapApiKey)
                    LogTools.getInstance().debug("AppConfig: ✅ 腾讯定位 SDK API Key 已设置")
                } catch (e: NoSuchMethodException) {
                    LogTools.getInstance().debug("AppConfig: ⚠️ TencentLocationManager.setApiKey 方法不存在")
                }
                
                // 设置坐标系类型
                val setCoordinateTypeMethod = manager.javaClass.getMethod("setCoordinateType", Int::class.javaPrimitiveType)
                // The lookup on the line above is outside the inner try. If setCoordinateType is
                // missing, control jumps to the catch on 188 and the success log on 185 is
                // skipped.
                setCoordinateTypeMethod.invoke(manager, 1)
                
                LogTools.getInstance().debug("AppConfig: ✅ 腾讯定位SDK初始化成功")
            } catch (e: ClassNotFoundException) {
                LogTools.getInstance().debug("AppConfig: ⚠️ TencentLocationManager 类未找到，可能通过 Flutter 插件管理")
            } catch (e: Exception) {
                LogTools.getInstance().debug("AppConfig: ⚠️ 初始化 TencentLocationManager 失败: ${e.message}")
            }
            
        } catch (e: Exception) {
            // 初始化失败只记录日志
            LogTools.getInstance().debug("AppConfig: ⚠️ 初始化腾讯地图SDK异常: ${e.message}")
            // stackTraceToString is the Kotlin standard library helper, so the full trace goes to
            // the debug log instead of being rethrown.
            LogTools.getInstance().debug("AppConfig: ⚠️ 异常堆栈: ${e.stackTraceToString()}")
        }
    }
}
