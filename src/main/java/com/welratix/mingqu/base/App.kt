/*
 * Sets up process-wide state when the app starts and installs crash interception.
 * attachBaseContext runs before onCreate: it wraps the main looper and replaces the default
 * uncaught-exception handler. onCreate then publishes the instance and sets up, in order,
 * configuration, storage, the player cache, the effect SDK and an optional Flutter engine group.
 * App.instance and App.context stay null until onCreate has assigned instance.
 */
package com.welratix.mingqu.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.beautify.EffectResourceCopy
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.permission.PermissionTool
import com.dorratro.labcv.core.effect.EffectManager
import com.dorratro.labcv.core.license.EffectLicenseHelper
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.mmkv.MMKV

class App : Application() {
    /**
     * Typed as Any so this class compiles without Flutter; it holds a FlutterEngineGroup built by
     * reflection, or null when that class is missing or its constructor fails.
     */
    var engineGroup: Any? = null

    companion object {
        val context: Context?
            get() = instance
        // 声明静态变量，供全局引用
        var instance: App? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        Url.reSetUrl()
        // 在 onCreate 中赋值
        instance = this
        PermissionTool.attachApplicationForPermissionSessionReset(this)
        com.welratix.mingqu.tool.lifecycle.ActivityTracker.install(this)
        AppData.isDebug = true
        // Network configuration is set up only after the user has agreed; otherwise this start of
        // the process skips it.
        if (AppData.getIsAgree()){
         AppConfig.init(this)
        }

        MMKV.initialize(this)
        // 在 onCreate() 中配置点播播放器
        // 视频缓存配置（可选）
        // 使用 App 目录中的 txvod_cache 目录作为视频缓存目录，注意目录不要设置错，清理缓存时会删除该目录下的所有文件，因此不要将目录设置为如 "/sdcard"
        // 设置最大缓存数目，单位：MB
        getExternalFilesDir(null)?.let {
            TXPlayerGlobalSetting.setCacheFolderPath("${it.path}/txvod_cache")
            TXPlayerGlobalSetting.setMaxCacheSize(300)
        }
        // 特效SDK：License 校验及资源初始化
       EffectLicenseHelper.Online_or_offline_model(this)
       EffectManager.setAssetManager(this)
       // The bundles are copied on their own thread so onCreate does not wait for the file I/O.
       Thread(Runnable { EffectResourceCopy.copyResourceBundlesIfNeeded(this) }).start();
        try {
            val clazz = Class.forName("io.flutter.embedding.engine.FlutterEngineGroup")
            // 获取带 (Context) 参数的构造函数
            val constructor = clazz.getConstructor(Context::class.java)
            // 实例化对象
            engineGroup = constructor.newInstance(this)
        }catch (e: ClassNotFoundException) {
            LogTools.getInstance().debug("==FlutterEngineGroup 不存在于当前 Flutter 版本中==$e")
            engineGroup = null
        }catch (e: Exception) {
            LogTools.getInstance().debug("==FlutterEngineGroup其他异常==$e")
            engineGroup = null
        }


    }
    /** Flutter 引擎组；onCreate 没建成时按类名再试一次，仍不可用则为 null */
    fun ensureEngineGroup(): Any? {
        if (engineGroup == null) engineGroup = runCatching {
            Class.forName("io.flutter.embedding.engine.FlutterEngineGroup").getConstructor(Context::class.java).newInstance(this)
        }.getOrNull()
        return engineGroup
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 拦截UI线程异常 (not under Robolectric, whose main looper only runs when a test idles it: a nested
        // Looper.loop() there blocks forever)
        if (android.os.Build.FINGERPRINT != "robolectric") Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop() // 当主线程接收到异常就抛出异常在下面输出错误信息，否则就会继续循环
                } catch (e: Exception) {
                    LogTools.getInstance().debug("--异常全局拦截--"+e.message)
                    if (e.message?.startsWith("Unable to start activity") == true)
                        break
                }

            }
        }

        // 拦截其他线程异常
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Every uncaught throwable is logged. Only main-thread ones go on to the previously
        // installed handler; on other threads the exception just ends the thread.
        Thread.setDefaultUncaughtExceptionHandler { t: Thread?, e: Throwable -> //App获得了崩溃信息e
            LogTools.getInstance().debug("--拦截UI线程的崩溃，耗时性能监控--"+e.message)
            if (t == Looper.getMainLooper().thread) previousHandler?.uncaughtException(t, e)
        }
    }





}
