/*
 * Hosts a Flutter shop screen inside a native fragment and bridges it to native features. When the
 * view is created it shows a skeleton overlay, builds a FlutterEngine from the app's engine group
 * with initial route /shop, registers plugins and an event channel, and attaches the hosting
 * activity; 200 ms later two method channels are installed whose handlers turn Dart calls into
 * navigation, login, loading, media, upload and map setup. The FlutterView is added only after the
 * container is laid out, and its touch listener decides when parent pagers may take a horizontal
 * drag. Fragment lifecycle callbacks are forwarded to the engine's lifecycle channel. onResume
 * re-attaches the activity, resolves any pending openLogin result and asks Dart to refresh the
 * shop unless a one-shot skip flag is set, while onDestroyView tears everything down and destroys
 * the engine so that a later build starts fresh.
 */
package com.welratix.mingqu.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.my.property.MyDiamondActivity
import com.welratix.mingqu.activity.my.property.MyPropertyActivity
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.activity.shop.ShopSearchActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentMallBinding
import com.welratix.mingqu.databinding.ViewFlutterHomeSkeletonBinding
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.FlutterHostLoginInfo
import com.welratix.mingqu.flutter.FlutterLoadOverlayController
import com.welratix.mingqu.flutter.MqModuleHostVipTaskPage
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.SlideTool

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

import java.io.File
import java.util.HashMap

/**
 * 商城碎片页面（Flutter 版本）
 * 集成 Flutter ShopView
 */
class MallFragment : BaseFragment<FragmentMallBinding>(), HttpListener {
    /**
     * Set in onViewCreated by casting the context, so the fragment must be hosted by MainActivity
     * or that cast throws; onResume uses it to reset the activity's homeIndex.
     */
    private var mActivity: MainActivity? = null
    /**
     * Created by initFlutterView and destroyed and cleared in onDestroyView; a null value also
     * covers a failed build, which is the condition retryFlutterLoading checks before building
     * again.
     */
    private var flutterEngine: FlutterEngine? = null
    private var flutterView: FlutterView? = null
    /**
     * The two incoming channels, "com.welratix.mingqu/shop" and "com.mq_module/native", are kept
     * in fields only so onDestroyView can clear their handlers.
     */
    private var methodChannel: MethodChannel? = null
    private var nativeMethodChannel: MethodChannel? = null
    /**
     * Stays false until the first onResume, so the resume that follows creation sends no
     * refreshShopView; onDestroyView does not reset it, so only the fragment's first resume is
     * skipped this way.
     */
    private var isInitialized = false
    /** 首帧已渲染（[FirstFrameListener] 置位） */
    var isFlutterFirstFrameRendered = false
    /** 首帧前的骨架层，超时显示重试（[retryFlutterLoading]） */
    var flutterLoadOverlay: FlutterLoadOverlayController? = null

    /** Flutter 请求优先接收触摸事件时为 true（由 onMallShopShortcutPageScroll 设置） */
    private var disallowIntercept = false

    /** 从 Flutter 内跳转进商品详情/搜索后，回到商城 onResume 时跳过一次刷新。 */
    private var skipNextRefreshOnResume = false
    
    // 登录结果回调（用于 openLogin 方法）
    private var pendingLoginResult: MethodChannel.Result? = null
    /**
     * Token snapshot taken by handleOpenLogin; a login counts as done only when the current token
     * is non-empty and differs from it. Example: snapshot "" and later "abc" counts, while
     * snapshot "abc" and later "abc" does not.
     */
    private var loginTokenBefore: String = ""
    /** 登录成功回调前，等待 UserInfo.userId 写入的轮询次数 */
    private var loginReadyPollCount: Int = 0
    
    // loading 超时处理
    private var loadingTimeoutRunnable: Runnable? = null
    /**
     * A showLoading from Dart with no matching dismissLoading is closed automatically after this
     * many milliseconds, that is 15 seconds.
     */
    private val loadingTimeoutMs = 15000L
    /**
     * The timeout runnable is posted to and removed from this same handler; removeCallbacks only
     * finds a runnable posted to the handler it is called on.
     */
    private val loadingHandler = android.os.Handler(android.os.Looper.getMainLooper())


    /**
     * Route strings matched exactly in openMallSecondPage; a link equal to one of them opens a
     * native page, and any other string opens the secondary shop page instead.
     */
    private val kAssetsKey = "/IOS-ANDROID-Assets"
    private val kTopUpCenterKey = "/IOS-ANDROID-TopupCenter"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is attached to any other activity, so this screen can
        // only live inside MainActivity.
        mActivity = context as MainActivity
        LogTools.getInstance()
            .debug("MallFragment: onViewCreated 被调用")
        init()
    }

    /**
     * Builds the Flutter view only when the binding exists; with no binding nothing is created and
     * flutterEngine stays null.
     */
    private fun init() {
        LogTools.getInstance().debug("MallFragment: init 被调用")
        if (viewBind != null) {
            initFlutterView()
        } else {
            LogTools.getInstance().debug("MallFragment: viewBind 为 null")
        }
    }

    /**
     * 初始化 Flutter View
     * 使用 FlutterEngineGroup 创建 Engine
     */
    private fun initFlutterView() {
        LogTools.getInstance().debug("MallFragment: initFlutterView 开始执行")

        // Every early return in this method leaves flutterEngine null, which lets
        // retryFlutterLoading try again later.
        val rootView = viewBind?.root ?: return

        LogTools.getInstance().debug("MallFragment: rootView 找到，开始查找容器")

        // 查找 root 布局中的 FrameLayout 容器
        val flutterContainer = rootView.findViewById<FrameLayout>(R.id.flutter_container)
        // The container with id flutter_container is required; without it no engine is created.
        if (flutterContainer == null) {
            LogTools.getInstance()
                .debug("MallFragment: 未找到 Flutter 容器 (id: flutter_container)")
            return
        }

        LogTools.getInstance().debug("MallFragment: Flutter 容器找到，开始创建引擎")
        // The overlay is inflated into the container only once per view, so retries reuse it.
        // Because it is appended as a child, it sits above the FlutterView that is later inserted
        // at index 0.
        if (flutterLoadOverlay == null) {
            val skeleton = ViewFlutterHomeSkeletonBinding.inflate(layoutInflater, flutterContainer, true).root
            flutterLoadOverlay = FlutterLoadOverlayController(skeleton, ::retryFlutterLoading)
        }
        // Shown before the engine is built, so any failure below leaves the skeleton visible and,
        // per the field's note, able to offer a retry after its timeout.
        flutterLoadOverlay?.show()

        // 使用 FlutterEngineGroup 创建 Engine
        try {
            LogTools.getInstance()
                .debug("MallFragment: 使用 FlutterEngineGroup 创建 Engine")

            // 获取全局的 FlutterEngineGroup
            val app = requireContext().applicationContext as? App
            // Without the App instance there is no engine group to build from, so the method ends
            // with no engine.
            if (app == null) {
                LogTools.getInstance().debug("MallFragment: ⚠️ App 实例不存在，无法加载商城视图")
                return
            }

            // The engine comes from the shared FlutterEngineGroup, not from a standalone
            // FlutterEngine constructor.
            val engineGroup = app.engineGroup
            if (engineGroup == null) {
                LogTools.getInstance().debug("MallFragment: ⚠️ FlutterEngineGroup 不可用")
                return
            }

            // 使用反射调用 createAndRunEngine 方法
            try {
                // DartEntrypoint is looked up by class name and createDefault is invoked as a
                // static method, hence the null receiver, giving the app's default Dart entry
                // point.
                val dartEntrypointClass = Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
                // 调用 DartEntrypoint.createDefault() - 这是一个静态方法
                val defaultEntrypoint = dartEntrypointClass.getMethod("createDefault").invoke(null)

                // getMethod needs the exact parameter types Context, DartEntrypoint and String; if
                // no such public method exists it throws and the catch below ends the build. The
                // returned object is cast with as?, so a result of another type leaves
                // flutterEngine null and the guard further down stops the build.
                val createAndRunEngineMethod = engineGroup.javaClass.getMethod(
                    "createAndRunEngine",
                    android.content.Context::class.java,
                    dartEntrypointClass,
                    String::class.java
                )
                // 以初始路由 /shop 创建并运行引擎
                flutterEngine = createAndRunEngineMethod.invoke(engineGroup, requireContext(), defaultEntrypoint, "/shop") as? FlutterEngine
            } catch (e: Exception) {
                LogTools.getInstance()
                    .debug("MallFragment: ⚠️ 使用 FlutterEngineGroup 创建 Engine 失败: " + e.message)
                LogTools.getInstance()
                    .debug("MallFragment: ⚠️ 异常堆栈: " + e.stackTraceToString())
                return
            }

            // From here on the engine exists; the platform view step below may fail, but it is
            // logged and the build carries on.
            LogTools.getInstance().debug("MallFragment: ✅ FlutterEngine 已创建（通过 EngineGroup）")

            // 启用 Platform Views
            flutterEngine?.let { engine ->
                try {
                    Log.d("MinQu", "MallFragment: 开始启用 Platform Views...")
                    LogTools.getInstance().debug("MallFragment: 开始启用 Platform Views...")
                    try {
                        // 通过反射获取 FlutterJNI，然后创建 FlutterRenderer
                        var flutterJNI: FlutterJNI? = null
                        try {
                            // Reads the engine's private flutterJNI field by reflection; if the
                            // field is missing or not readable, flutterJNI stays null and platform
                            // views are skipped, while the engine remains in use.
                            val flutterJNIField = engine::class.java.getDeclaredField("flutterJNI")
                            flutterJNIField.isAccessible = true
                            flutterJNI = flutterJNIField.get(engine) as? FlutterJNI
                        } catch (e: Exception) {
                            Log.w("MinQu", "MallFragment: 无法通过反射获取 flutterJNI，尝试其他方法: ${e.message}")
                        }
                        
                        // A new FlutterRenderer wrapping the engine's JNI object is handed to
                        // platformViewsController.attach as the texture registry, together with
                        // the context and the engine's dartExecutor.
                        if (flutterJNI != null) {
                            // 创建 FlutterRenderer 对象
                            val renderer = FlutterRenderer(flutterJNI)

                            engine.platformViewsController.attach(
                                requireContext(),
                                renderer as TextureRegistry,
                                engine.dartExecutor
                            )

                            Log.d("MinQu", "MallFragment: ✅ Platform Views 已启用")
                            LogTools.getInstance().debug("MallFragment: ✅ Platform Views 已启用")
                        } else {
                            // 无法获取 FlutterJNI 时跳过 Platform Views 启用
                            Log.e("MinQu", "MallFragment: ⚠️ 无法获取 FlutterJNI，跳过 Platform Views 启用")
                            LogTools.getInstance().debug("MallFragment: ⚠️ 无法获取 FlutterJNI，跳过 Platform Views 启用")
                        }
                    } catch (e: Exception) {
                        // 启用失败时只记录，不中断流程
                        Log.e("MinQu", "MallFragment: ⚠️ 启用 Platform Views 失败: ${e.message}")
                        LogTools.getInstance().debug("MallFragment: ⚠️ 启用 Platform Views 失败: ${e.message}")
                        LogTools.getInstance().debug("MallFragment: ⚠️ 堆栈: ${e.stackTraceToString()}")
                    }
                } catch (e: Exception) {
                    Log.e("MinQu", "MallFragment: ⚠️ 启用 Platform Views 失败: ${e.message}")
                    LogTools.getInstance().debug("MallFragment: ⚠️ 启用 Platform Views 失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            LogTools.getInstance()
                .debug("MallFragment: 创建 Flutter Engine 失败: ${e.message}")
            LogTools.getInstance()
                .debug("MallFragment: 异常堆栈: ${e.stackTraceToString()}")
            e.printStackTrace()
            return
        }

        // The engine is copied into a non-null local here; the delayed channel registration and
        // the posted view setup below use this local, not the field.
        val engine = flutterEngine ?: run {
            LogTools.getInstance()
                .debug("MallFragment: Flutter Engine 未准备好，无法加载商城视图")
            return
        }

        // 手动注册插件（包括 Platform View）
        try {
            Log.d("MinQu", "MallFragment: 开始手动注册插件...")
            LogTools.getInstance().debug("MallFragment: 开始手动注册插件...")

            // 尝试调用 GeneratedPluginRegistrant 的 registerWith 方法
            try {
                // Registers every plugin listed in the generated registrant. Only
                // ClassNotFoundException leads to the reflective retry; any other exception falls
                // to the outer catch, which also skips attaching the activity.
                io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine)
                Log.d("MinQu", "MallFragment: ✅ GeneratedPluginRegistrant 注册成功")
                LogTools.getInstance().debug("MallFragment: ✅ GeneratedPluginRegistrant 注册成功")
            } catch (e: ClassNotFoundException) {
                Log.w("MinQu", "MallFragment: ⚠️ GeneratedPluginRegistrant 类未找到，尝试反射调用")
                LogTools.getInstance().debug("MallFragment: ⚠️ GeneratedPluginRegistrant 类未找到，尝试反射调用")
                // 如果直接调用失败，尝试使用反射
                try {
                    // Same registration done by class name and a static
                    // registerWith(FlutterEngine) lookup, so the call does not depend on a
                    // compile-time reference.
                    val registrantClass = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    val registerMethod = registrantClass.getMethod("registerWith", FlutterEngine::class.java)
                    registerMethod.invoke(null, engine)
                    Log.d("MinQu", "MallFragment: ✅ 通过反射注册插件成功")
                    LogTools.getInstance().debug("MallFragment: ✅ 通过反射注册插件成功")
                } catch (e2: Exception) {
                    Log.e("MinQu", "MallFragment: ⚠️ 反射注册插件失败: ${e2.message}")
                    LogTools.getInstance().debug("MallFragment: ⚠️ 反射注册插件失败: ${e2.message}")
                }
            }

            Log.d("MinQu", "MallFragment: ✅ 插件已手动注册（包括 Platform View）")
            LogTools.getInstance().debug("MallFragment: ✅ 插件已手动注册（包括 Platform View）")

            // 关联 Activity 到 Flutter Engine
            // 使用 Fragment 的 Activity，而不是当前 Fragment
            Log.d("MinQu", "MallFragment: 开始关联 Activity...")
            LogTools.getInstance().debug("MallFragment: 开始关联 Activity...")
            try {
                // requireActivity throws when the fragment is not attached; that case is caught by
                // the outer catch and only logged.
                val activity = requireActivity()

                // 使用反射调用 activityControlSurface.attachToActivity
                val activityControlSurface = engine.activityControlSurface

                Log.d("MinQu", "MallFragment: activityControlSurface = ${activityControlSurface != null}")
                LogTools.getInstance().debug("MallFragment: activityControlSurface = ${activityControlSurface != null}")

                try {
                    Log.d("MinQu", "MallFragment: 尝试关联 Activity...")
                    LogTools.getInstance().debug("MallFragment: 尝试关联 Activity...")
                    // attachToActivity is found by reflection with the (Activity, Lifecycle)
                    // signature. The activity's own lifecycle is passed, not the fragment's, so
                    // plugins follow the activity.
                    val attachMethod = activityControlSurface::class.java.getMethod(
                        "attachToActivity",
                        Activity::class.java,
                        Lifecycle::class.java
                    )
                    attachMethod.invoke(
                        activityControlSurface,
                        activity,
                        activity.lifecycle
                    )
                    Log.d("MinQu", "MallFragment: ✅ Activity 已关联到 Flutter Engine")
                    LogTools.getInstance().debug("MallFragment: ✅ Activity 已关联到 Flutter Engine")
                } catch (e: Exception) {
                    Log.e("MinQu", "MallFragment: ⚠️ attachToActivity 失败: ${e.message}")
                    LogTools.getInstance()
                        .debug("MallFragment: ⚠️ attachToActivity 失败: ${e.message}")
                    LogTools.getInstance()
                        .debug("MallFragment: ⚠️ 异常堆栈: ${e.stackTraceToString()}")
                }
            } catch (e: Exception) {
                Log.e("MinQu", "MallFragment: ⚠️ 关联 Activity 失败: ${e.message}")
                LogTools.getInstance().debug("MallFragment: ⚠️ 关联 Activity 失败: ${e.message}")
                LogTools.getInstance().debug("MallFragment: ⚠️ 异常堆栈: ${e.stackTraceToString()}")
            }
        } catch (e: Exception) {
            Log.e("MinQu", "MallFragment: ⚠️ 手动注册插件失败: ${e.message}")
            Log.e("MinQu", "MallFragment: ⚠️ 堆栈: ${e.stackTraceToString()}")
            LogTools.getInstance().debug("MallFragment: ⚠️ 手动注册插件失败: ${e.message}")
            LogTools.getInstance().debug("MallFragment: ⚠️ 堆栈: ${e.stackTraceToString()}")
        }

        // 注册 EventChannel
        try {
            // The EventChannel is registered at once. The method channels below are registered 200
            // ms later, so early Dart calls on "com.welratix.mingqu/shop" or "com.mq_module/native"
            // find no handler yet.
            FlutterEventChannelManager.registerEventChannel(engine)
            // The event channel is registered synchronously, before any FlutterView exists.
            LogTools.getInstance().debug("MallFragment: ✅ EventChannel 已注册")
        } catch (e: Exception) {
            LogTools.getInstance().debug("MallFragment: ⚠️ EventChannel 注册失败: ${e.message}")
        }
        
        // 3. 注册 MethodChannel（延迟执行）
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // This block runs on the main looper 200 ms after the build, using the engine captured
            // above; failures are only logged.
            try {
                registerMethodChannels(engine)
                LogTools.getInstance().debug("MallFragment: ✅ MethodChannel 注册成功")
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallFragment: ❌ MethodChannel 注册失败: ${e.message}")
                e.printStackTrace()
            }
        }, 200) // 延迟 200ms

        // 创建并添加 FlutterView（使用 post 确保在布局完成后添加）
        flutterContainer.post {
            // Runs after the container has been laid out, so the logged width and height are its
            // measured size. The FlutterView is created here rather than synchronously.
            LogTools.getInstance()
                .debug("MallFragment: 容器布局完成，大小: ${flutterContainer.width}x${flutterContainer.height}")
            LogTools.getInstance().debug("MallFragment: 开始创建 FlutterView")

            // Overscroll glow is turned off, and the view is handed to
            // SlideTool.attachMallOuterPagerAndFlutterTabGestureSplit before any touch listener is
            // set.
            val newFlutterView = FlutterView(requireContext()).apply {
                // 关闭 OverScroll 效果
                overScrollMode = View.OVER_SCROLL_NEVER
                SlideTool.attachMallOuterPagerAndFlutterTabGestureSplit(this)
            }
            LogTools.getInstance()
                .debug("MallFragment: FlutterView 创建成功，准备附加到引擎")

            // 附加 FlutterView 到 Engine（在添加到容器之前）
            newFlutterView.attachToFlutterEngine(engine)
            // The view is attached to the engine before it is added to the container.
            LogTools.getInstance().debug("MallFragment: FlutterView 已附加到引擎")

            // 保存引用
            flutterView = newFlutterView
            // The listener gets this fragment and the new view; per the field's note it sets
            // isFlutterFirstFrameRendered once Flutter paints.
            newFlutterView.addOnFirstFrameRenderedListener(FirstFrameListener(this, newFlutterView))

            // 处理触摸事件：在ACTION_DOWN时记录起始位置，在ACTION_MOVE时根据方向和距离判断是否拦截
            newFlutterView.setOnTouchListener { v, event ->
                when (event.action) {
                    // The raw start point is stored in the view tag as a two-element FloatArray,
                    // and the parent is blocked from intercepting right away, so every gesture
                    // begins owned by Flutter.
                    MotionEvent.ACTION_DOWN -> {
                        // 记录初始触摸位置
                        v.tag = floatArrayOf(event.rawX, event.rawY)
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 从tag中获取初始触摸位置（ACTION_DOWN时存储的）
                        val startPos = v.tag as? FloatArray
                        // If the tag is missing or has the wrong size, the start falls back to the
                        // current point, which makes both deltas 0 so neither branch below changes
                        // interception.
                        val startX = if (startPos != null && startPos.size == 2) {
                            startPos[0]
                        } else {
                            event.rawX
                        }
                        val startY = if (startPos != null && startPos.size == 2) {
                            startPos[1]
                        } else {
                            event.rawY
                        }

                        val currentX = event.rawX
                        val currentY = event.rawY
                        val deltaX = currentX - startX
                        // deltaX keeps its sign, so left and right are told apart, while deltaY is
                        // an absolute distance.
                        val deltaY = Math.abs(currentY - startY)

                        // While Dart has reported a shortcut page scroll starting, both the direct
                        // parent and the nearest ViewPager2 ancestor are kept from intercepting,
                        // whatever the direction.
                        if (disallowIntercept) {
                            // 优先保证 Flutter 能拿到事件
                            v.parent.requestDisallowInterceptTouchEvent(true)
                            findViewPager2(v)?.requestDisallowInterceptTouchEvent(true)
                        } else {
                            when {
                                // Any rightward movement keeps Flutter in control. Only a leftward
                                // drag of more than 200 px with less than 80 px vertical drift
                                // releases it. Example: start (500, 300), now (250, 340) gives
                                // deltaX -250 and deltaY 40, so the pagers may intercept; now
                                // (350, 300) gives -150, so nothing changes and the block set on
                                // ACTION_DOWN stays.
                                deltaX > 0 -> {
                                    v.parent.requestDisallowInterceptTouchEvent(true)
                                    findViewPager2(v)?.requestDisallowInterceptTouchEvent(true)
                                }
                                deltaX < -200 && deltaY < 80 -> {
                                    v.parent.requestDisallowInterceptTouchEvent(false)
                                    findViewPager2(v)?.requestDisallowInterceptTouchEvent(false)
                                }
                            }
                        }
                        Log.e("MallFragment======", "deltaX: $deltaX, deltaY: $deltaY")
                    }
                }
                // Returning false lets the FlutterView still handle every event itself; the
                // listener only adjusts the parents' interception.
                false
            }

            // 添加到容器
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            LogTools.getInstance()
                .debug("MallFragment: 准备将 FlutterView 添加到容器，容器大小: ${flutterContainer.width}x${flutterContainer.height}")
            // Index 0 places the FlutterView beneath the skeleton overlay, which was appended
            // earlier, so the overlay covers Flutter until it is dismissed.
            flutterContainer.addView(flutterView, 0, layoutParams)
            LogTools.getInstance()
                .debug("MallFragment: FlutterView 已添加到容器，当前子视图数量: ${flutterContainer.childCount}")

            // 强制触发 Flutter 第一次渲染
            newFlutterView.post {
                // appIsResumed is sent once on the view's next loop turn and again 100 ms later to
                // get the engine rendering its first frame.
                LogTools.getInstance().debug("MallFragment: 强制触发 Flutter 第一帧渲染")
                // 通过 lifecycleChannel 通知引擎应用已 resumed，触发渲染
                engine.lifecycleChannel.appIsResumed()
                
                // 延迟一小段时间再通知一次
                newFlutterView.postDelayed({
                    engine.lifecycleChannel.appIsResumed()
                    LogTools.getInstance().debug("MallFragment: 已触发 Flutter 第一帧渲染（延迟）")
                }, 100)
            }

            LogTools.getInstance().debug("MallFragment: Flutter 商城视图已加载")
        }
    }
    
    /**
     * 注册 MethodChannel
     */
    private fun registerMethodChannels(engine: FlutterEngine) {
        // Both channels are built on the engine's binary messenger; setting a handler for a
        // channel name replaces any handler set earlier for that name on the same messenger.
        try {
            // 1. Shop 主渠道
            methodChannel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "com.welratix.mingqu/shop"
            ).apply {
                // The older shop channel only understands three methods; anything else gets
                // notImplemented.
                this.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
                    when (call.method) {
                        "getLoginInfo" -> result.success(getLoginInfo())
                        "navigateToProductDetail" -> {
                            // A missing productId becomes an empty string, and navigation still
                            // happens with it.
                            val productId = call.argument<String>("productId") ?: ""
                            navigateToProductDetail(productId)
                            result.success(null)
                        }
                        "openLogin" -> {
                            // Here login is opened without tracking the outcome and Dart is
                            // answered null at once, unlike openLogin on the native channel, which
                            // answers true or false later.
                            openLogin()
                            result.success(null)
                        }
                        else -> {
                            LogTools.getInstance()
                                .debug("MallFragment: ⚠️ 未实现的方法（methodChannel）: ${call.method}")
                            result.notImplemented()
                        }
                    }
                }
            }
            
            // 2. 原生方法通道
            nativeMethodChannel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "com.mq_module/native"
            ).apply {
                this.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
                    when (call.method) {
                        "getLoginInfo" -> result.success(getLoginInfo())
                        "openProductDetail" -> {
                            // productId may be of any type and is passed on through toString; only
                            // a missing or null value is rejected with INVALID_ARGUMENT.
                            val arguments = call.arguments as? Map<*, *>
                            val productId = arguments?.get("productId")
                            if (productId != null) {
                                navigateToProductDetail(productId.toString())
                                result.success(null)
                            } else {
                                result.error("INVALID_ARGUMENT", "productId is required", null)
                            }
                        }
                        "openShopSearch" -> {
                            try {
                                // The flag is set before the search page starts, so coming back
                                // from it does not trigger a shop refresh.
                                skipNextRefreshOnResume = true
                                ShopSearchActivity.onNewIntent(requireActivity())
                                result.success(null)
                                LogTools.getInstance().debug("MallFragment: 已跳转到商店搜索页面(ShopSearchActivity)")
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("MallFragment: ⚠️ 跳转到商店搜索页面失败: ${e.message}")
                                result.error("OPEN_SEARCH_FAILED", "跳转到商店搜索页面失败: ${e.message}", null)
                            }
                        }
                        "openOrderSearch" -> {
                            try {
                                // Unlike the shop search, this path does not set
                                // skipNextRefreshOnResume, so returning from order search
                                // refreshes the shop.
                                SearchActivity.onNewIntent(requireActivity())
                                result.success(null)
                                LogTools.getInstance().debug("MallFragment: 已跳转到订单搜索页面")
                            } catch (e: Exception) {
                                LogTools.getInstance()
                                    .debug("MallFragment: ⚠️ 跳转到订单搜索页面失败: ${e.message}")
                                result.error("OPEN_ORDER_SEARCH_FAILED", "跳转到订单搜索页面失败: ${e.message}", null)
                            }
                        }
                        "openMallSecondPage" -> {
                            // 1. 如果链接是 /IOS-ANDROID-Assets，跳转到我的资产页面
                            // 2. 如果链接是 /IOS-ANDROID-TopupCenter，跳转到充值中心页面
                            // 3. 其他情况，打开商城二级页面
                            val url = when (val arguments = call.arguments) {
                                is String -> arguments
                                else -> arguments?.toString() ?: "/mall"
                            }

                            // The link is taken from the arguments: a String is used as is,
                            // another non-null value through toString, and null falls back to
                            // "/mall". Example: "/IOS-ANDROID-TopupCenter" opens
                            // MyDiamondActivity, while null becomes "/mall" and opens
                            // MallSecondaryPageActivity.
                            when (url) {
                                kAssetsKey -> {
                                    // 跳转到我的资产页面
                                    requireActivity().runOnUiThread {
                                        val intent = Intent(requireActivity(), MyPropertyActivity::class.java)
                                        startActivity(intent)
                                    }
                                }
                                kTopUpCenterKey -> {
                                    // 跳转到充值中心页面
                                    requireActivity().runOnUiThread {
                                        val intent = Intent(requireActivity(), MyDiamondActivity::class.java)
                                        startActivity(intent)
                                    }
                                }
                                else -> {
                                    // 其他商城二级页面链接
                                    requireActivity().runOnUiThread {
                                        MallSecondaryPageActivity.start(requireContext(), url)
                                    }
                                }
                            }
                            // Dart gets success whichever page was chosen; launch failures are not
                            // reported back here.
                            result.success(null)
                        }
                        "onMallShopShortcutPageScroll" -> {
                            // phase 为 start 时让 FlutterView 优先接收触摸事件
                            val map = call.arguments as? Map<*, *>
                            // The phase is trimmed and compared exactly. " start " turns the flag
                            // on, while "end", any other value or a missing phase turns it off.
                            val phase = map?.get("phase")?.toString()?.trim()
                            disallowIntercept = phase == "start"
                            result.success(null)
                        }
                        "openHostVipTaskPage" -> MqModuleHostVipTaskPage.handle(requireActivity(), call, result)
                        "openLogin" -> handleOpenLogin(result)
                        "groupBuyChoseCityResult" -> {
                            // The arguments are normalized to string keys; anything that is not a
                            // Map is rejected. On success Dart is answered true first, and the
                            // payload is then handed to
                            // MainActivity.deliverGroupBuyChoseCityResult on the UI thread.
                            val payload = argumentsToStringKeyMap(call.arguments)
                            if (payload == null) {
                                result.error("INVALID_ARGUMENT", "需要 AddressModel Map（与 toJson 一致）", null)
                            } else {
                                logGroupBuyChoseCityPayload("MallFragment", payload)
                                result.success(true)
                                requireActivity().runOnUiThread {
                                    MainActivity.deliverGroupBuyChoseCityResult(payload)
                                }
                            }
                        }
                        "openPrivateChat" -> {
                            try {
                                val map = call.arguments as? Map<*, *>
                                // userId is trimmed and required. nickName and avatarUrl default
                                // to empty strings when absent.
                                val userId = map?.get("userId")?.toString()?.trim().orEmpty()
                                if (userId.isEmpty()) {
                                    result.error("INVALID_ARGUMENT", "userId is required", null)
                                } else {
                                    val nickName = map?.get("nickName")?.toString().orEmpty()
                                    val avatarUrl = map?.get("avatarUrl")?.toString().orEmpty()
                                    requireActivity().runOnUiThread {
                                        MqModulePrivateChatHelper.openC2cChat(userId, nickName, avatarUrl)
                                    }
                                    result.success(null)
                                }
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("MallFragment openPrivateChat: ${e.message}")
                                result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                            }
                        }
                        "showLoading" -> {
                            // Any earlier timeout is cancelled first, so a repeated showLoading
                            // restarts the 15 s window instead of stacking timers. Example: shown
                            // at 0 s and again at 10 s, the loading closes at 25 s unless
                            // dismissed sooner.
                            try {
                                // 取消之前的超时
                                loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                                loadingTimeoutRunnable = null

                                // 显示 loading
                                request.showLoading()

                                // 设置 15 秒超时自动关闭
                                loadingTimeoutRunnable = Runnable {
                                    // The runnable clears its own field before dismissing, so a
                                    // later dismissLoading has nothing left to cancel; errors from
                                    // dismissLoading are swallowed.
                                    loadingTimeoutRunnable = null
                                    try {
                                        request.dismissLoading()
                                        LogTools.getInstance().debug("MallFragment: loading 超时自动关闭")
                                    } catch (_: Exception) { }
                                }
                                loadingHandler.postDelayed(loadingTimeoutRunnable!!, loadingTimeoutMs)
                                result.success(null)
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("MallFragment: ⚠️ 调用 showLoading 失败: ${e.message}")
                                result.error("SHOW_LOADING_FAILED", "调用 showLoading 失败: ${e.message}", null)
                            }
                        }
                        "dismissLoading" -> {
                            try {
                                // 取消超时
                                loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                                loadingTimeoutRunnable = null

                                // 关闭 loading
                                request.dismissLoading()
                                result.success(null)
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("MallFragment: ⚠️ 调用 dismissLoading 失败: ${e.message}")
                                result.error("DISMISS_LOADING_FAILED", "调用 dismissLoading 失败: ${e.message}", null)
                            }
                        }
                        "pickImage" -> {
                            try {
                                LogTools.getInstance().debug("MallFragment: 调用 pickImage（含视频）")
                                // Arguments 1 and true are passed to pickImageOrVideo; Dart
                                // receives the map built by pickImageFlutterPayload, and only
                                // through onSure.
                                PictureTool.pickImageOrVideo(1, true, object : PictureTool.PictureBack {
                                    override fun onSure(type: Int, url: String, size: String) {
                                        result.success(
                                            PictureTool.pickImageFlutterPayload(type, url),
                                        )
                                        LogTools.getInstance().debug("MallFragment: pickImage 成功 type=$type 路径: $url")
                                    }
                                })
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("MallFragment: ⚠️ pickImage 失败: ${e.message}")
                                result.error("PICK_IMAGE_FAILED", "选择失败: ${e.message}", null)
                            }
                        }
                        "takePhoto" -> {
                            try {
                                LogTools.getInstance().debug("MallFragment: 调用 takePhoto")
                                PictureTool.takePhoto(object : PictureTool.PictureBack {
                                    override fun onSure(type: Int, url: String, size: String) {
                                        // 返回本地路径，供 Flutter 层调用 uploadImage 进行上传
                                        result.success(url)
                                        LogTools.getInstance().debug("MallFragment: takePhoto 成功，路径: $url")
                                    }
                                })
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("MallFragment: ⚠️ takePhoto 失败: ${e.message}")
                                result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                            }
                        }
                        "uploadImage" -> {
                            try {
                                val arguments = call.arguments as? Map<*, *>
                                val path = arguments?.get("path") as? String
                                val fileName = arguments?.get("fileName") as? String
                                // subcode defaults to "image" when absent or not a String, because
                                // as? binds tighter than the elvis operator.
                                val subcode = arguments?.get("subcode") as? String ?: "image"

                                // Both path and fileName must be non-empty strings before any file
                                // access is attempted.
                                if (path.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                                    LogTools.getInstance().debug("MallFragment: ⚠️ uploadImage 参数无效 path=$path, fileName=$fileName")
                                    result.error("INVALID_ARGUMENT", "path 和 fileName 不能为空", null)
                                } else {
                                    // 计算文件大小（字节数字符串）
                                    val file = File(path)
                                    if (!file.exists()) {
                                        LogTools.getInstance().debug("MallFragment: ⚠️ uploadImage 文件不存在: $path")
                                        result.error("FILE_NOT_FOUND", "文件不存在: $path", null)
                                    } else {
                                        // The size is passed as a decimal byte count string; for
                                        // example, a 2048-byte file gives "2048".
                                        val fileSize = file.length().toString()
                                        LogTools.getInstance().debug("MallFragment: 开始上传图片 path=$path, size=$fileSize, subcode=$subcode")

                                        TXRequest.upImage(subcode, path, fileSize, object : TXRequest.TXBack {
                                            override fun onSure(type: Int, progress: Int) {
                                                // Type 0 answers with a map whose url is read from
                                                // TXRequest.avatar after the callback, and type 1
                                                // answers UPLOAD_FAILED. Any other type sends
                                                // nothing, so the call stays open until a 0 or 1
                                                // arrives.
                                                when (type) {
                                                    0 -> {
                                                        // 上传成功，返回 URL（通过 TXRequest.getAvatar() 获取）
                                                        val url = TXRequest.avatar
                                                        LogTools.getInstance().debug("MallFragment: 图片上传成功 url=$url")
                                                        result.success(mapOf("url" to url))
                                                    }
                                                    1 -> {
                                                        // 上传失败
                                                        LogTools.getInstance().debug("MallFragment: 图片上传失败")
                                                        result.error("UPLOAD_FAILED", "图片上传失败", null)
                                                    }
                                                }
                                            }
                                        })
                                    }
                                }
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("MallFragment: ⚠️ uploadImage 异常: ${e.message}")
                                result.error("UPLOAD_EXCEPTION", "上传异常: ${e.message}", null)
                            }
                        }
                        "resolveLocalImagePath" -> {
                            try {
                                // A null from the resolver becomes RESOLVE_FAILED, and a thrown
                                // exception becomes RESOLVE_EXCEPTION with its message.
                                MqModuleResolveLocalImagePath.resolveToCachedFilePath(
                                    requireContext(),
                                    call.arguments,
                                )?.let { result.success(it) }
                                    ?: result.error("RESOLVE_FAILED", "无法解析媒体 URI", null)
                            } catch (e: Exception) {
                                result.error("RESOLVE_EXCEPTION", e.message, null)
                            }
                        }
                        "initTencentMap" -> {
                            // 初始化腾讯地图 SDK
                            try {
                                val arguments = call.arguments as? Map<*, *>
                                val apiKey = arguments?.get("apiKey") as? String

                                // The log shows only whether a key was supplied, never the key
                                // itself.
                                LogTools.getInstance()
                                    .debug("MallFragment: 调用 initTencentMap, apiKey: ${if (apiKey != null) "***" else "null"}")

                                val activity = requireActivity()
                                // 使用 AppConfig 的方法初始化腾讯地图SDK
                                try {
                                    // The SDK is initialized through AppConfig with the activity.
                                    // The key is then set by reflection through
                                    // TencentMapEngine.getInstance().setApiKey, and only when it
                                    // is non-empty. A failure in that reflective step is logged
                                    // but still answered true.
                                    AppConfig.initTencentMap(activity)

                                    // 设置API Key
                                    if (!apiKey.isNullOrEmpty()) {
                                        try {
                                            val engineClass = Class.forName("com.tencent.map.rastercore.TencentMapEngine")
                                            val getInstanceMethod = engineClass.getMethod("getInstance")
                                            val mapEngine = getInstanceMethod.invoke(null)
                                            val setApiKeyMethod = mapEngine!!::class.java.getMethod("setApiKey", String::class.java)
                                            setApiKeyMethod.invoke(mapEngine, apiKey)
                                            LogTools.getInstance()
                                                .debug("MallFragment: ✅ 腾讯地图 API Key 已设置")
                                        } catch (e: Exception) {
                                            LogTools.getInstance()
                                                .debug("MallFragment: ⚠️ 设置 API Key 失败: ${e.message}")
                                        }
                                    }

                                    result.success(true)
                                    LogTools.getInstance().debug("MallFragment: ✅ initTencentMap 成功")
                                } catch (e: Exception) {
                                    LogTools.getInstance()
                                        .debug("MallFragment: ⚠️ initTencentMap 失败: ${e.message}")
                                    result.error("INIT_TENCENT_MAP_FAILED", "初始化腾讯地图失败: ${e.message}", null)
                                }
                            } catch (e: Exception) {
                                LogTools.getInstance()
                                    .debug("MallFragment: ⚠️ initTencentMap 异常: ${e.message}")
                                result.error("INIT_TENCENT_MAP_EXCEPTION", "初始化腾讯地图异常: ${e.message}", null)
                            }
                        }
                        else -> {
                            // Unmatched methods are offered to
                            // MqModuleWeChatShareHelper.tryHandle; notImplemented is sent only
                            // when it returns false.
                            if (!MqModuleWeChatShareHelper.tryHandle(requireActivity(), call, result)) {
                                LogTools.getInstance()
                                    .debug("MallFragment: ⚠️ 未实现的方法（nativeMethodChannel）: ${call.method}")
                                result.notImplemented()
                            }
                        }
                    }
                }
            }
            
            LogTools.getInstance().debug("MallFragment: ✅ MethodChannel 注册完成")
        } catch (e: Exception) {
            LogTools.getInstance().debug("MallFragment: ❌ MethodChannel 注册异常: ${e.message}")
            e.printStackTrace()
        }
    }

    /** 将插件端 Map/List 统一为 `Map<String, Any?>`，兼容非 String 键。 */
    private fun argumentsToStringKeyMap(arguments: Any?): Map<String, Any?>? {
        // Recursively converts keys to strings. Example: {1: {"a": 2}, null: 3, "l": [{5: 6}, 7]}
        // becomes {"1": {"a": 2}, "l": [{"5": 6}, 7]}, because null keys are dropped and list
        // items that are maps are converted. Keys that stringify alike, such as 1 and "1",
        // collapse into one, and toMap keeps the later pair.
        val raw = arguments as? Map<*, *> ?: return null
        return raw.mapNotNull { (k, v) ->
            val key = k?.toString() ?: return@mapNotNull null
            val normalized: Any? = when (v) {
                is Map<*, *> -> argumentsToStringKeyMap(v) ?: emptyMap<String, Any?>()
                is List<*> -> v.map { item -> (item as? Map<*, *>)?.let { argumentsToStringKeyMap(it) ?: it } ?: item }
                else -> v
            }
            key to normalized
        }.toMap()
    }

    /** 打印 groupBuyChoseCityResult 的关键字段。 */
    private fun logGroupBuyChoseCityPayload(tag: String, data: Map<String, Any?>) {
        // Each logged field takes the first non-null value among several key spellings, for
        // example latitude before lat.
        val name = data["name"] ?: data["cityName"] ?: data["title"]
        val city = data["city"] ?: data["city_name"]
        val id = data["id"] ?: data["cityId"] ?: data["areaId"]
        val lat = data["latitude"] ?: data["lat"]
        val lng = data["longitude"] ?: data["lng"] ?: data["lon"]
        LogTools.getInstance().debug(
            "$tag: groupBuyChoseCityResult payload name=$name, city=$city, id=$id, lat=$lat, lng=$lng, keys=${data.keys}",
        )
    }
    
    private fun requestData() {
        // A GET on Url.user with tag 1 and an empty parameter map; the response comes back through
        // onReceive.
        request.okhttpRequestGet(1, Url.user, HashMap(), this)
    }

    override fun onReceive(model: HttpModel) {
        // The body is parsed with fastjson2, and tags are acted on only when DataRequest.getCode
        // reports 200; tag 1 stores the returned data through UserInfo.saveData.
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--MyFragment--" + jsonObject)
        if (DataRequest.getCode(jsonObject) == 200) {
            when (model.tag) {
                1 -> UserInfo.saveData(DataRequest.getData(jsonObject))
                2 -> {
                    val data = JsonTools.getDataInt(jsonObject, "data")
                    viewBind.apply {
                    }
                }
            }
        }
    }

    /**
     * Network failures are ignored here.
     */
    override fun onFailure(info: String) {}

    override fun onResume() {
        super.onResume()
        // Both the shared VideoData index and the activity's homeIndex are reset to 0 each time
        // this page resumes.
        VideoData.homeIndex = 0
        mActivity?.homeIndex = 0

        // 重新关联 Activity
        flutterEngine?.let { engine ->
            try {
                // The activity is attached again on every resume, using the same reflective
                // attachToActivity lookup as during the build; failures are only logged.
                val activity = requireActivity()
                val activityControlSurface = engine.activityControlSurface
                try {
                    val attachMethod = activityControlSurface::class.java.getMethod(
                        "attachToActivity",
                        Activity::class.java,
                        Lifecycle::class.java
                    )
                    attachMethod.invoke(activityControlSurface, activity, activity.lifecycle)
                    Log.d("MinQu", "MallFragment: onResume - ✅ Activity 已关联到 Flutter Engine")
                    LogTools.getInstance()
                        .debug("MallFragment: onResume - ✅ Activity 已关联到 Flutter Engine")
                } catch (e: Exception) {
                    Log.w("MinQu", "MallFragment: onResume - ⚠️ attachToActivity 失败: ${e.message}")
                    LogTools.getInstance()
                        .debug("MallFragment: onResume - ⚠️ attachToActivity 失败: ${e.message}")
                }
            } catch (e: Exception) {
                Log.e("MinQu", "MallFragment: onResume - ⚠️ 关联 Activity 失败: ${e.message}")
                LogTools.getInstance().debug("MallFragment: onResume - ⚠️ 关联 Activity 失败: ${e.message}")
            }
        }

        // 同步 Flutter 生命周期
        flutterEngine?.let { engine ->
            LogTools.getInstance().debug("MallFragment: onResume - 同步 Flutter 生命周期")
            // Resume maps to appIsResumed, pause to appIsInactive and stop to appIsPaused, keeping
            // Dart in step with the fragment.
            engine.lifecycleChannel.appIsResumed()
        }
        
        // 检查登录结果
        checkLoginResult()
        
        // 回到商城时通知 Flutter 刷新 ShopView。
        // 从商品详情等页面返回时 skipNextRefreshOnResume 为 true，跳过这一次刷新。
        if (skipNextRefreshOnResume) {
            skipNextRefreshOnResume = false
        } else if (isInitialized) {
            // Trace: the first resume after creation only sets isInitialized; a return from
            // product detail or shop search clears the flag without refreshing; any later plain
            // resume refreshes.
            refreshShopView()
        } else {
            isInitialized = true
        }
    }

    /**
     * 由宿主调用，直接通知 Flutter 刷新商城。
     */
    fun requestFlutterShopRefreshFromHost() {
        // Bypasses both skipNextRefreshOnResume and isInitialized and always tries to send the
        // refresh.
        refreshShopView()
    }

    /**
     * 由宿主通知 Flutter 收起商城内的弹层。
     */
    fun dismissFlutterOverlaysFromHost() {
        try {
            // A new MethodChannel object on the native channel name is used only to call into
            // Dart; invokeMethod does not touch the handler set on nativeMethodChannel. All three
            // outcomes are only logged.
            val messenger = flutterEngine?.dartExecutor?.binaryMessenger ?: run {
                LogTools.getInstance()
                    .debug("MallFragment: dismissFlutterOverlaysFromHost 跳过（FlutterEngine 未就绪或已销毁）")
                return
            }
            MethodChannel(messenger, "com.mq_module/native").invokeMethod(
                "dismissMallFlutterOverlays",
                null,
                object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        LogTools.getInstance().debug("MallFragment: dismissMallFlutterOverlays ok")
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        LogTools.getInstance().debug(
                            "MallFragment: dismissMallFlutterOverlays error: $errorCode $errorMessage",
                        )
                    }

                    override fun notImplemented() {
                        LogTools.getInstance().debug(
                            "MallFragment: dismissMallFlutterOverlays notImplemented（请升级 mq_module）",
                        )
                    }
                },
            )
        } catch (e: Exception) {
            LogTools.getInstance().debug("MallFragment: dismissFlutterOverlaysFromHost 异常: ${e.message}")
        }
    }

    /**
     * 通知 Flutter 端刷新 ShopView
     * 通过 MethodChannel 自定义方法触发 Flutter 重新渲染或刷新数据
     */
    private fun refreshShopView() {
        try {
            // Refresh goes over its own channel name, "com.mq_module/shop_refresh", and is skipped
            // silently when there is no engine.
            val messenger = flutterEngine?.dartExecutor?.binaryMessenger
            if (messenger == null) {
                LogTools.getInstance()
                    .debug("MallFragment: FlutterEngine 未准备好，无法发送刷新请求")
                return
            }

            // 使用 MethodChannel 通知 Flutter 刷新 ShopView
            // 调用 Flutter 端的 refreshShopView 方法
            val channel = MethodChannel(messenger, "com.mq_module/shop_refresh")
            // The Dart side's answer is only logged, so a failed refresh has no further effect
            // here.
            channel.invokeMethod("refreshShopView", null, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    LogTools.getInstance()
                        .debug("MallFragment: 已通知 Flutter 刷新 ShopView")
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    LogTools.getInstance()
                        .debug("MallFragment: 通知 Flutter 刷新 ShopView 失败: $errorCode - $errorMessage")
                }

                override fun notImplemented() {
                    LogTools.getInstance()
                        .debug("MallFragment: Flutter 端未实现 refreshShopView 方法")
                }
            })
        } catch (e: Exception) {
            LogTools.getInstance()
                .debug("MallFragment: 通知 Flutter 刷新 ShopView 异常: ${e.message}")
        }
    }
    
    /**
     * 检查登录结果
     * token 为空表示未登录或取消登录；token 已写入后，再等待 UserInfo.userId 就绪，
     * 最多轮询 35 次后仍以 token 完成回调。
     */
    private fun checkLoginResult() {
        // Does nothing unless an openLogin call from the native channel is waiting for its answer.
        pendingLoginResult?.let { result ->
            val token = AppData.getToken()
            // New token and userId present means success at once. Without userId the check repeats
            // every 120 ms; after 35 repeats, about 4.2 s, it completes with true anyway.
            if (token.isNotEmpty() && token != loginTokenBefore) {
                if (UserInfo.getUserId().isNotEmpty()) {
                    LogTools.getInstance().debug("MallFragment: 登录成功，token 与用户信息已就绪")
                    finishPendingLoginSuccess(result)
                    return
                }
                if (loginReadyPollCount >= 35) {
                    LogTools.getInstance().debug("MallFragment: 等待 userId 超时，仍以 token 完成 openLogin 回调")
                    finishPendingLoginSuccess(result)
                    return
                }
                loginReadyPollCount += 1
                view?.postDelayed({ checkLoginResult() }, 120)
                return
            }

            // The poll counter restarts whenever the token is not new, so a later token change
            // gets the full 35 tries.
            loginReadyPollCount = 0
            // A non-empty token equal to the earlier one, or an earlier non-empty token, goes
            // through the same delayed check below.
            if (token.isNotEmpty() || loginTokenBefore.isNotEmpty()) {
                LogTools.getInstance().debug("MallFragment: token 未变化，稍后确认登录结果")
            }
            // With no new token, the result is held 800 ms in case the token is
            // written late, and then answered false.
            view?.postDelayed({
                // Another path may have answered, cleared or replaced the pending result during the
                // 800 ms, so it is checked before use.
                if (pendingLoginResult !== result) return@postDelayed
                // If a new token has appeared during the 800 ms, control returns to the polling
                // path above instead of answering false.
                val afterToken = AppData.getToken()
                if (afterToken.isNotEmpty() && afterToken != loginTokenBefore) {
                    loginReadyPollCount = 0
                    checkLoginResult()
                    return@postDelayed
                }
                if (pendingLoginResult !== result) return@postDelayed
                LogTools.getInstance().debug("MallFragment: 登录未完成或已取消")
                // Dart is answered false and the snapshot cleared, so a later openLogin starts
                // from a clean state.
                result.success(false)
                pendingLoginResult = null
                loginTokenBefore = ""
            }, 800)
        }
    }

    private fun finishPendingLoginSuccess(result: MethodChannel.Result) {
        // Dart is answered true and all login state is cleared before the event channel tells Dart
        // to re-read login data.
        result.success(true)
        pendingLoginResult = null
        loginTokenBefore = ""
        loginReadyPollCount = 0
        notifyFlutterLoginSyncedFromHost()
    }

    /** 通知 Flutter 登录状态已同步 */
    private fun notifyFlutterLoginSyncedFromHost() {
        try {
            // Errors from the event channel are logged and do not affect the answer already sent.
            FlutterEventChannelManager.notifyFlutterLoginSynced()
        } catch (e: Exception) {
            LogTools.getInstance().debug("MallFragment: notifyFlutterLoginSynced 失败: ${e.message}")
        }
    }

    // 辅助方法：向上搜索 ViewPager2
    private fun findViewPager2(view: View?): ViewPager2? {
        // Walks up the parent chain and returns the first ViewPager2 ancestor; it stops with null
        // at the first parent that is not a View.
        var parentView = view?.parent
        while (parentView != null) {
            if (parentView is ViewPager2) {
                return parentView
            }
            parentView = (parentView as? View)?.parent
        }
        return null
    }

    override fun onPause() {
        super.onPause()
        // 暂停时通知 Flutter（不分离引擎）
        flutterEngine?.let { engine ->
            LogTools.getInstance().debug("MallFragment: onPause - 同步 Flutter 生命周期 (appIsInactive)")
            // The engine keeps running while paused; only its lifecycle state changes.
            engine.lifecycleChannel.appIsInactive()
        }
    }
    
    override fun onStop() {
        super.onStop()
        // 停止时通知 Flutter
        flutterEngine?.let { engine ->
            LogTools.getInstance().debug("MallFragment: onStop - 同步 Flutter 生命周期 (appIsPaused)")
            engine.lifecycleChannel.appIsPaused()
        }
    }

    override fun onDestroyView() {
        // 清理 loading 超时并关闭 loading
        loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
        loadingTimeoutRunnable = null
        try { request.dismissLoading() } catch (_: Exception) { }

        super.onDestroyView()

        // 顺序：先分离 Activity → 再分离 FlutterView → 移除 View → 取消注册 Channel → 销毁 Engine

        // 0. 先分离 Activity
        flutterEngine?.let { engine ->
            try {
                // activityControlSurface is a platform type from Java, hence the null check;
                // detachFromActivity is called by reflection, and a failure is logged without
                // stopping the teardown.
                val activityControlSurface = engine.activityControlSurface
                if (activityControlSurface != null) {
                    try {
                        val detachMethod = activityControlSurface::class.java.getMethod("detachFromActivity")
                        detachMethod.invoke(activityControlSurface)
                        LogTools.getInstance().debug("MallFragment: ✅ Activity 已从 Flutter Engine 解除关联")
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("MallFragment: ⚠️ 解除 Activity 关联失败: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallFragment: ⚠️ 解除 Activity 关联失败: ${e.message}")
            }
        }
        
        // 1. 分离 FlutterView
        flutterView?.let { view ->
            try {
                // The view is detached even if that throws, and it is removed from its parent only
                // when the parent is a FrameLayout.
                view.detachFromFlutterEngine()
            } catch (e: Exception) {
                LogTools.getInstance()
                    .debug("MallFragment: detachFromFlutterEngine failed: ${e.message}")
            }
            (view.parent as? FrameLayout)?.removeView(view)
            flutterView = null
        }
        
        // 2. 取消注册 MethodChannel
        methodChannel?.setMethodCallHandler(null)
        // With both handlers cleared, Dart calls on these channel names get no native handler once
        // the view is gone.
        methodChannel = null
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        
        // 3. 清理登录回调
        pendingLoginResult?.error("CANCELLED", "Fragment destroyed", null)
        // A waiting openLogin call is answered with a CANCELLED error before it is dropped.
        pendingLoginResult = null
        
        // 3.5 取消注册 EventChannel
        flutterEngine?.let { engine ->
            try {
                // The event channel is unregistered before the engine is destroyed.
                FlutterEventChannelManager.unregisterEventChannel(engine)
                LogTools.getInstance().debug("MallFragment: ✅ EventChannel 已取消注册")
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallFragment: ⚠️ 取消注册 EventChannel 失败: ${e.message}")
            }
        }
        
        // 4. 销毁 Engine
        flutterEngine?.let { engine ->
            try {
                // The field is cleared even if destroy throws, so retryFlutterLoading and every
                // flutterEngine?.let block treat the engine as gone.
                engine.destroy()
                LogTools.getInstance().debug("MallFragment: ✅ FlutterEngine 已销毁")
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallFragment: ⚠️ 销毁 FlutterEngine 失败: ${e.message}")
            }
        }
        flutterEngine = null
        // The overlay is disposed and the first-frame flag reset, so the next build shows a fresh
        // skeleton and waits for a new first frame.
        flutterLoadOverlay?.dispose()
        flutterLoadOverlay = null
        isFlutterFirstFrameRendered = false
    }
    
    /** 骨架层「重试」：引擎未建成时重新创建 */
    fun retryFlutterLoading() {
        // Rebuilds only when there is no engine and the binding still exists; the overlay created
        // earlier is reused because it is not null.
        if (flutterEngine == null && viewBind != null) initFlutterView()
    }

    /** 按本页当前是否展示给用户，同步 Flutter 的生命周期（可见 resumed，否则 inactive） */
    fun syncVisibilityFromHost() {
        val engine = flutterEngine ?: return
        // Visible means resumed and not hidden; for example, a fragment hidden by a transaction
        // while its activity runs is reported as inactive.
        if (isResumed && !isHidden) engine.lifecycleChannel.appIsResumed() else engine.lifecycleChannel.appIsInactive()
    }

    // ========== Platform Channel 方法实现 ==========
    
    /**
     * 导航到商品详情
     */
    private fun navigateToProductDetail(productId: String) {
        // The flag is set before launching, so returning from product detail does not refresh the
        // shop.
        skipNextRefreshOnResume = true
        ProductDetailActivity.onNewIntent(requireActivity(), productId)
    }
    
    /**
     * 打开登录
     */
    private fun openLogin() {
        // Launches login with no tracking of its outcome.
        LoginActivity.onNewIntent(requireActivity())
    }

    /**
     * 处理 openLogin 方法（带结果回调）
     * 启动登录页面，登录完成后通过 checkLoginResult() 检测登录状态变化，
     * 并通过 result.success(true/false) 异步返回给 Flutter。
     */
    private fun handleOpenLogin(result: MethodChannel.Result) {
        // 保存 token
        val tokenBefore = AppData.getToken()
        // The snapshot and the poll counter are reset for each new call, so success is judged
        // against the token held at this moment.
        loginTokenBefore = tokenBefore
        loginReadyPollCount = 0

        // 保存回调
        pendingLoginResult?.success(false)
        // An earlier waiting call is answered false before it is replaced, so it is not left
        // without an answer; the new result is settled later from onResume through
        // checkLoginResult.
        pendingLoginResult = result

        // 打开登录页面
        LoginActivity.onNewIntent(requireActivity())
        
        // 登录结果在 onResume 中检查
        LogTools.getInstance().debug("MallFragment: 已启动登录页面，等待登录结果...")
    }
    
    /**
     * 获取登录信息
     * 返回标准化 Map（见 FlutterHostLoginInfo）。
     */
    private fun getLoginInfo(): Map<String, Any?> {
        // The token is read only for the masked log line; the returned map comes from
        // FlutterHostLoginInfo.currentLoginInfoMap.
        val token = AppData.getToken()
        val isLoggedIn = token.isNotEmpty()

        LogTools.getInstance().debug(
            "MallFragment: getLoginInfo - token: ${if (token.isNotEmpty()) "***" else "empty"}, isLoggedIn: $isLoggedIn"
        )

        return FlutterHostLoginInfo.currentLoginInfoMap()
    }
}
