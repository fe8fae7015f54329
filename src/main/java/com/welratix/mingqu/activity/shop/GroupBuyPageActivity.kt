/*
 * Hosts a Flutter route in an Android activity, giving each instance its own engine created by
 * reflection from the app's engine group. The engine is cached under a per-instance key and shown
 * through a texture-mode FlutterFragment. A MethodChannel on that engine dispatches calls from
 * Dart to native screens, the media picker, image upload, a loading indicator with a timeout,
 * login data and page closing. A process-wide list of live instances lets a city-choice result
 * finish every stacked page before the result reaches MainActivity after a short delay. Lifecycle
 * callbacks drive the engine's lifecycle channel, back presses go to Dart first, and onDestroy
 * evicts and destroys the engine.
 */
package com.welratix.mingqu.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityProductDetailBinding
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.GroupBuyOpenFlutterSecondChannel
import com.welratix.mingqu.flutter.MqFlutterEdgeBackThreshold
import com.welratix.mingqu.flutter.MqModuleHostVipTaskPage
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.util.Collections

/**
 * 团购二级页：使用 FlutterFragment + 独立缓存 Engine 承载 Flutter 路由。
 */
class GroupBuyPageActivity : BaseActivity<ActivityProductDetailBinding>() {

    /**
     * Assigned only when the reflective engine creation returns a FlutterEngine. It stays null if
     * the engine group is missing or creation fails, and then lifecycle forwarding and engine
     * teardown are skipped.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Bound to the main looper, so the loading-timeout runnable runs on the UI thread whichever
     * thread posts it.
     */
    private val loadingHandler = Handler(Looper.getMainLooper())
    /**
     * The pending auto-dismiss, at most one at a time. It is cleared by dismissLoading, by a new
     * showLoading, by the runnable itself when it fires, and in onDestroy.
     */
    private var loadingTimeoutRunnable: Runnable? = null
    /**
     * If Dart calls showLoading but never dismissLoading, the indicator is dismissed after 15000
     * ms.
     */
    private val loadingTimeoutMs = 15000L
    /**
     * Set by registerNativeChannel. While it is non-null, back presses and edge swipes are offered
     * to Dart; while it is null, the default back handling runs.
     */
    private var nativeMethodChannel: MethodChannel? = null

    /**
     * Everything here is process-wide and shared by all open instances, including the stack list
     * that closes every page at once.
     */
    companion object {
        /** 完整路由，优先于 [EXTRA_ROUTE] */
        const val EXTRA_INITIAL_ROUTE = "extra_initial_route"
        /**
         * Read only when EXTRA_INITIAL_ROUTE is absent.
         */
        const val EXTRA_ROUTE = "group_buy_route"

        /**
         * 当前进程内已打开的 [GroupBuyPageActivity] 实例，
         * 用于选择城市后一次性 finish 整栈。
         */
        private val stackedInstances =
            Collections.synchronizedList(mutableListOf<GroupBuyPageActivity>())

        /** FlutterEngineCache 中团购 Engine 的 key：每个页面一个，叠开的页面不会销毁下层页面的 Engine。 */
        fun groupBuyEngineCacheId(ctx: Context): String =
            "group_buy_engine_${ctx.applicationContext.packageName}_${System.identityHashCode(ctx)}"

        /**
         * Removes the engine from the cache before destroying it, so no lookup by this key can
         * return a destroyed engine. Does nothing when no engine is cached under the key. Failures
         * while unregistering the event channel are ignored, and failures in destroy are only
         * logged.
         */
        private fun releaseStaleGroupBuyCachedEngine(engineId: String) {
            val cache = FlutterEngineCache.getInstance()
            val stale = cache.get(engineId) ?: return
            cache.remove(engineId)
            try {
                // The event channel is unregistered before the engine is destroyed, so the manager
                // never keeps an entry for a dead engine.
                FlutterEventChannelManager.unregisterEventChannel(stale)
            } catch (_: Exception) {
            }
            try {
                stale.destroy()
            } catch (e: Exception) {
                LogTools.getInstance().debug("GroupBuyPageActivity: 清理陈旧缓存 Engine: ${e.message}")
            }
        }

        /**
         * The synchronized list makes each single call atomic, but not the pair of contains and
         * add. The explicit lock keeps the check and the add together so the same activity is
         * never listed twice.
         */
        private fun trackStackPush(activity: GroupBuyPageActivity) {
            synchronized(stackedInstances) {
                if (activity !in stackedInstances) stackedInstances.add(activity)
            }
        }

        private fun trackStackPop(activity: GroupBuyPageActivity) {
            // A single remove is atomic on the synchronized list, and it does nothing if the
            // activity was never pushed.
            stackedInstances.remove(activity)
        }

        /** 关闭当前栈上全部团购二级 Activity（从栈顶开始）。 */
        private fun finishEntireGroupBuySecondaryStack() {
            // Copies the list under its lock. The loop then works on a fixed snapshot, and later
            // removals from onDestroy cannot change the list while it is being iterated.
            val snapshot = synchronized(stackedInstances) { stackedInstances.toList() }
            if (snapshot.isEmpty()) return
            LogTools.getInstance()
                .debug("GroupBuyPageActivity: finishEntireGroupBuySecondaryStack count=${snapshot.size}")
            // The list is in push order, so reversing it finishes the topmost page first. For
            // example, pages opened A, then B, then C are finished as C, B, A.
            for (a in snapshot.asReversed()) {
                // Pages that are already closing are skipped, so finish is not called on them a
                // second time.
                if (!a.isFinishing) a.finish()
            }
        }

        /**
         * Sets only EXTRA_INITIAL_ROUTE, which onCreate reads first.
         */
        fun createIntent(context: Context, fullRoute: String): Intent =
            Intent(context, GroupBuyPageActivity::class.java).putExtra(EXTRA_INITIAL_ROUTE, fullRoute)

        fun start(context: Context, fullRoute: String) {
            context.startActivity(createIntent(context, fullRoute))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragment state is not restored: a restored FlutterFragment would look up the
        // previous instance's engine key, whose engine no longer exists. A new engine and
        // fragment are created below instead.
        super.onCreate(null)

        // Route precedence is EXTRA_INITIAL_ROUTE, then EXTRA_ROUTE, then "/groupBuy". For
        // example, an intent carrying only group_buy_route="/groupBuy/detail" opens
        // "/groupBuy/detail".
        val fullRoute = intent.getStringExtra(EXTRA_INITIAL_ROUTE)
            ?: intent.getStringExtra(EXTRA_ROUTE)
            ?: "/groupBuy"
        LogTools.getInstance().debug("GroupBuyPageActivity: fullRoute(initialRoute)=$fullRoute")

        // If the binding or the container view is missing, the page stays open without any Flutter
        // content and is still tracked on the stack.
        val flutterContainer =
            viewBind?.root?.findViewById<FrameLayout>(R.id.flutter_container)
                ?: run {
                    LogTools.getInstance().debug("GroupBuyPageActivity: 未找到 flutter_container")
                    null
                }

        if (flutterContainer != null) {
            initFlutterView(flutterContainer, fullRoute)
        }
        // The page is pushed even when no engine was created, so a city-choice result closes it
        // along with the others.
        trackStackPush(this)
    }

    /**
     * Pads the top by the status-bar height and the bottom by the IME height only while the
     * keyboard is visible. The insets are returned unconsumed, so child views still receive them.
     */
    fun setInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            v.setPadding(0, statusBars.top, 0, if (isKeyboardVisible) imeInsets.bottom else 0)
            insets
        }
        // Requests an inset pass so the listener runs now, rather than waiting for the next inset
        // change.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Applies top padding only, so the bottom is not adjusted when the keyboard opens.
     */
    private fun setTopBarHeight(container: FrameLayout) {
        ViewCompat.setOnApplyWindowInsetsListener(container) { v, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(0, statusBars.top, 0, 0)
            insets
        }
        ViewCompat.requestApplyInsets(container)
    }

    /**
     * The steps run in a fixed order: release any stale engine under this key, create the engine,
     * register plugins and channels, put the engine in the cache, then build the fragment. The
     * fragment finds its engine through the cache id, so the engine must be cached before the
     * fragment attaches.
     */
    private fun initFlutterView(container: FrameLayout, fullRoute: String) {
        val app = applicationContext as? App
        // Without an engine group no engine is created, so flutterEngine stays null for the life
        // of the page.
        if (app?.engineGroup == null) {
            LogTools.getInstance().debug("GroupBuyPageActivity: EngineGroup 不可用")
            return
        }

        // Each page has its own cache key, so a page opened over another leaves the lower page's
        // engine alive. Any engine already stored under this key is removed and destroyed before a
        // new one is created.
        val engineId = groupBuyEngineCacheId(this)
        // 先销毁上次缓存的 Engine，再新建
        releaseStaleGroupBuyCachedEngine(engineId)

        try {
            // Looks up createAndRunEngine(Context, DartEntrypoint, String) by reflection, and the
            // String argument is the initial route. Any lookup or invocation failure is logged and
            // the method returns with no engine.
            val engineGroupClass = app.engineGroup!!::class.java
            val dartEntrypointClass = Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
            // createDefault is static, so it is invoked with a null receiver.
            val entrypoint = dartEntrypointClass.getMethod("createDefault").invoke(null)
            val createAndRunEngine = engineGroupClass.getMethod(
                "createAndRunEngine",
                Context::class.java,
                dartEntrypointClass,
                String::class.java
            )
            // If the call returns something other than a FlutterEngine, the safe cast gives null
            // and every later step is silently skipped.
            flutterEngine = createAndRunEngine.invoke(app.engineGroup, this, entrypoint, fullRoute) as? FlutterEngine
        } catch (e: Exception) {
            LogTools.getInstance().debug("GroupBuyPageActivity: 创建 Engine 失败: ${e.message}")
            return
        }

        flutterEngine?.let { engine ->
            try {
                // A failed plugin registration is logged, and setup continues with the engine as
                // it is.
                GeneratedPluginRegistrant.registerWith(engine)
                LogTools.getInstance().debug("GroupBuyPageActivity: ✅ 插件已注册")
            } catch (e: Exception) {
                LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ 插件注册失败: ${e.message}")
            }

            try {
                FlutterEventChannelManager.registerEventChannel(engine)
            } catch (e: Exception) {
                LogTools.getInstance().debug("GroupBuyPageActivity: 注册 EventChannel 失败: ${e.message}")
            }

            // The native handler is installed before the engine is cached and shown.
            registerNativeChannel(engine)

            // This must happen before withCachedEngine builds the fragment, because the fragment
            // resolves its engine through this id.
            FlutterEngineCache.getInstance().put(engineId, engine)

            // Texture render mode is used, and shouldAttachEngineToActivity(true) connects the
            // engine's plugins to this activity.
            val flutterFragment = FlutterFragment.withCachedEngine(engineId)
                .renderMode(RenderMode.texture)
                .shouldAttachEngineToActivity(true)
                .build<FlutterFragment>()
            // Posted so the fragment transaction runs after the current pass. It is skipped if the
            // activity started finishing in the meantime.
            container.post {
                if (isFinishing) return@post
                try {
                    // Commits immediately even if state was already saved. If this throws, the
                    // fallback queues a normal commit and then flushes it with
                    // executePendingTransactions.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.flutter_container, flutterFragment)
                        .commitNowAllowingStateLoss()
                } catch (e: Exception) {
                    LogTools.getInstance().debug("GroupBuyPageActivity: commitNow 失败，回退 commit: ${e.message}")
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.flutter_container, flutterFragment)
                        .commit()
                    supportFragmentManager.executePendingTransactions()
                }
            }
            // This logs that the fragment was scheduled, not that it is attached; the post above
            // may not have run yet.
            LogTools.getInstance().debug("GroupBuyPageActivity: ✅ FlutterFragment 已调度加载（texture）")
        }
    }

    /**
     * Each branch must reply to result. Method names that match no branch are first offered to
     * MqModuleWeChatShareHelper, and only if it declines is notImplemented returned.
     * GroupBuyOpenFlutterSecondChannel is registered on the same engine first.
     */
    private fun registerNativeChannel(engine: FlutterEngine) {
        val channel = MethodChannel(engine.dartExecutor.binaryMessenger, "com.mq_module/native")
        nativeMethodChannel = channel
        GroupBuyOpenFlutterSecondChannel.register(engine, this)
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "groupBuyChoseCityResult" -> {
                    // Converts the arguments into a map with String keys at every nesting level
                    // before handing them to MainActivity. Anything that is not a map is rejected.
                    val map = argumentsToStringKeyMap(call.arguments)
                    if (map == null) {
                        result.error("INVALID_ARGUMENT", "需要 AddressModel Map（与 toJson 一致）", null)
                        return@setMethodCallHandler
                    }
                    // Dart receives its reply before the pages begin closing and their engines are
                    // destroyed.
                    result.success(true)
                    runOnUiThread {
                        // 先关闭整栈，稍后再把选城结果交给 MainActivity
                        finishEntireGroupBuySecondaryStack()
                        // MainActivity receives the map 320 ms after the whole stack was asked to
                        // finish. The map is plain Kotlin data, so it does not depend on the
                        // destroyed engines.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                MainActivity.deliverGroupBuyChoseCityResult(map)
                            },
                            320L
                        )
                    }
                }
                "openShopSearch" -> {
                    // openShopSearch, openOrderSearch and openSearch all open the same
                    // SearchActivity.onNewIntent(this) and differ only in their log text and error
                    // codes.
                    try {
                        SearchActivity.onNewIntent(this)
                        result.success(null)
                        LogTools.getInstance().debug("GroupBuyPageActivity: 已跳转到商店搜索页面")
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ 跳转到商店搜索页面失败: ${e.message}")
                        result.error("OPEN_SHOP_SEARCH_FAILED", "跳转到商店搜索页面失败: ${e.message}", null)
                    }
                }
                "getLoginInfo" -> result.success(getLoginInfo())
                "openOrderSearch" -> {
                    try {
                        SearchActivity.onNewIntent(this)
                        result.success(null)
                        LogTools.getInstance().debug("GroupBuyPageActivity: 已跳转到订单搜索页面")
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ 跳转到订单搜索页面失败: ${e.message}")
                        result.error("OPEN_ORDER_SEARCH_FAILED", "跳转到订单搜索页面失败: ${e.message}", null)
                    }
                }
                "openSearch" -> {
                    try {
                        SearchActivity.onNewIntent(this)
                        result.success(null)
                        LogTools.getInstance().debug("GroupBuyPageActivity: 已跳转到搜索页面")
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ 跳转到搜索页面失败: ${e.message}")
                        result.error("OPEN_SEARCH_FAILED", "跳转到搜索页面失败: ${e.message}", null)
                    }
                }
                "takePhoto" -> {
                    try {
                        LogTools.getInstance().debug("GroupBuyPageActivity: 调用 takePhoto")
                        // The reply is sent only from onSure, with the URL. The type and size
                        // values passed to onSure are not forwarded to Dart.
                        PictureTool.takePhoto(object : PictureTool.PictureBack {
                            override fun onSure(type: Int, url: String, size: String) {
                                result.success(url)
                                LogTools.getInstance().debug("GroupBuyPageActivity: takePhoto 成功，路径: $url")
                            }
                        })
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ takePhoto 失败: ${e.message}")
                        result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                    }
                }
                "pickImage" -> {
                    try {
                        // A numeric maxCount is clamped to 1..20, and a missing or non-numeric
                        // value gives 9. For example, 50 becomes 20, 0 becomes 1, and the string
                        // "5" gives 9.
                        val maxCount = (call.arguments as? Map<*, *>)?.get("maxCount")
                            ?.let { (it as? Number)?.toInt()?.coerceIn(1, 20) } ?: 9
                        LogTools.getInstance().debug("GroupBuyPageActivity: 调用 pickImage maxCount=$maxCount（图+视频）")
                        // Checked and set under a lock on the activity, so result.success runs at
                        // most once even if the picker invokes the callback several times.
                        var replied = false
                        PictureTool.pickGalleryMediaForFlutter(maxCount, true) { payload ->
                            // 只回复一次
                            synchronized(this@GroupBuyPageActivity) {
                                if (replied) return@pickGalleryMediaForFlutter
                                replied = true
                            }
                            // The log counts the entries of payload["items"], or reports 0 when
                            // that entry is not a list.
                            result.success(payload)
                            LogTools.getInstance()
                                .debug("GroupBuyPageActivity: pickImage 成功 items=${(payload["items"] as? List<*>)?.size ?: 0}")
                        }
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ pickImage 失败: ${e.message}")
                        result.error("PICK_IMAGE_FAILED", "选择图片失败: ${e.message}", null)
                    }
                }
                "openLogin" -> {
                    LogTools.getInstance().debug("====团购二级页跳登录页=====")
                    LoginActivity.onNewIntent(this)
                    result.success(null)
                }
                "showLoading" -> {
                    try {
                        // Cancels any earlier timer, so repeated calls keep a single timer and
                        // restart the 15 s window. For example, show at 0 s and again at 10 s
                        // dismisses at 25 s.
                        loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                        loadingTimeoutRunnable = null
                        request.showLoading()
                        // Clears its own reference before dismissing, so a later dismissLoading
                        // has nothing left to remove. Errors from the dismiss are swallowed.
                        val r = Runnable {
                            loadingTimeoutRunnable = null
                            try {
                                request.dismissLoading()
                                LogTools.getInstance().debug("GroupBuyPageActivity: loading 超时自动关闭")
                            } catch (_: Exception) {
                            }
                        }
                        loadingTimeoutRunnable = r
                        loadingHandler.postDelayed(r, loadingTimeoutMs)
                        result.success(null)
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ 调用 showLoading 失败: ${e.message}")
                        result.error("SHOW_LOADING_FAILED", "调用 showLoading 失败: ${e.message}", null)
                    }
                }
                "dismissLoading" -> {
                    try {
                        // Cancels the pending timeout so it cannot fire a second dismiss later.
                        loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                        loadingTimeoutRunnable = null
                        request.dismissLoading()
                        result.success(null)
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ 调用 dismissLoading 失败: ${e.message}")
                        result.error("DISMISS_LOADING_FAILED", "调用 dismissLoading 失败: ${e.message}", null)
                    }
                }
                "uploadImage" -> {
                    try {
                        // Both path and fileName must be non-empty, but only path is passed to the
                        // upload. subcode defaults to "image".
                        val args = call.arguments as? Map<*, *>
                        val path = args?.get("path") as? String
                        val fileName = args?.get("fileName") as? String
                        val subcode = (args?.get("subcode") as? String) ?: "image"
                        if (path.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                            LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ uploadImage 参数无效 path=$path, fileName=$fileName")
                            result.error("INVALID_ARGUMENT", "path 和 fileName 不能为空", null)
                            return@setMethodCallHandler
                        }
                        val file = File(path)
                        if (!file.exists()) {
                            LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ uploadImage 文件不存在: $path")
                            result.error("FILE_NOT_FOUND", "文件不存在: $path", null)
                            return@setMethodCallHandler
                        }
                        // The file size in bytes, as a decimal string: a 200 KiB file gives
                        // "204800".
                        val size = file.length().toString()
                        LogTools.getInstance().debug("GroupBuyPageActivity: 开始上传图片 path=$path, size=$size, subcode=$subcode")
                        // Type 0 replies with {"url": TXRequest.avatar} and type 1 replies with an
                        // error. Any other type sends no reply.
                        TXRequest.upImage(subcode, path, size, object : TXRequest.TXBack {
                            override fun onSure(type: Int, progress: Int) {
                                when (type) {
                                    // 0：上传成功
                                    0 -> {
                                        // The uploaded URL is read from a shared static field on
                                        // TXRequest, not from the callback arguments.
                                        val url = TXRequest.avatar
                                        LogTools.getInstance().debug("GroupBuyPageActivity: 图片上传成功 url=$url")
                                        result.success(mapOf("url" to url))
                                    }
                                    // 1：上传失败
                                    1 -> {
                                        LogTools.getInstance().debug("GroupBuyPageActivity: 图片上传失败")
                                        result.error("UPLOAD_FAILED", "图片上传失败", null)
                                    }
                                }
                            }
                        })
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ uploadImage 异常: ${e.message}")
                        result.error("UPLOAD_EXCEPTION", "上传异常: ${e.message}", null)
                    }
                }
                "resolveLocalImagePath" -> {
                    try {
                        // A null result from the resolver is reported as RESOLVE_FAILED, and an
                        // exception is reported as RESOLVE_EXCEPTION.
                        val p = MqModuleResolveLocalImagePath.resolveToCachedFilePath(this, call.arguments)
                        if (p != null) result.success(p)
                        else result.error("RESOLVE_FAILED", "无法解析媒体 URI", null)
                    } catch (e: Exception) {
                        result.error("RESOLVE_EXCEPTION", e.message, null)
                    }
                }
                "initTencentMap" -> {
                    try {
                        // AppConfig.initTencentMap always runs first, and the apiKey argument is
                        // optional.
                        val argsMap = call.arguments as? Map<*, *>
                        val apiKey = argsMap?.get("apiKey") as? String
                        // The key itself is never logged; only whether it was present.
                        LogTools.getInstance().debug("GroupBuyPageActivity: 调用 initTencentMap, apiKey: ${if (apiKey != null) "***" else "null"}")
                        try {
                            AppConfig.initTencentMap(this)
                            if (!apiKey.isNullOrEmpty()) {
                                try {
                                    val engineClass = Class.forName("com.tencent.map.rastercore.TencentMapEngine")
                                    val getInstanceMethod = engineClass.getMethod("getInstance")
                                    val instance = getInstanceMethod.invoke(null)
                                    // A failure here, including a null instance from getInstance,
                                    // is caught by the inner handler and only logged. The call
                                    // still replies true.
                                    instance!!.javaClass.getMethod("setApiKey", String::class.java).invoke(instance, apiKey)
                                    LogTools.getInstance().debug("GroupBuyPageActivity: ✅ 腾讯地图 API Key 已设置")
                                } catch (e: Exception) {
                                    LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ 设置 API Key 失败: ${e.message}")
                                }
                            }
                            result.success(true)
                            LogTools.getInstance().debug("GroupBuyPageActivity: ✅ initTencentMap 成功")
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ initTencentMap 失败: ${e.message}")
                            result.error("INIT_TENCENT_MAP_FAILED", "初始化腾讯地图失败: ${e.message}", null)
                        }
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ initTencentMap 异常: ${e.message}")
                        result.error("INIT_TENCENT_MAP_EXCEPTION", "初始化腾讯地图异常: ${e.message}", null)
                    }
                }
                "flutterReady" -> {
                    // Only acknowledges the call; no state changes.
                    LogTools.getInstance().debug("GroupBuyPageActivity: Flutter 已准备好（productId 已通过路由参数传递）")
                    result.success(null)
                }
                "finishGroupBuyChoseCity" -> {
                    // Closes only this page, unlike groupBuyChoseCityResult, which closes every
                    // stacked instance and forwards a result.
                    LogTools.getInstance().debug("GroupBuyPageActivity: finishGroupBuyChoseCity（仅关容器）")
                    runOnUiThread { finish() }
                    result.success(true)
                }
                "openHostVipTaskPage" -> {
                    // The helper is responsible for replying to result.
                    MqModuleHostVipTaskPage.handle(this, call, result)
                }
                "closeFlutterPage", "closePage" -> {
                    // Both names finish only this activity, and Dart gets its reply straight away.
                    runOnUiThread { finish() }
                    result.success(null)
                }
                "openGroupBuyPage" -> {
                    // 从 Flutter 打开另一个团购二级页
                    val route: String = when (val args = call.arguments) {
                        is String -> args
                        else -> args?.toString() ?: "/groupBuy"
                    }
                    // A String argument is used as-is, any other non-null value is converted with
                    // toString, and null gives "/groupBuy". For example, a map argument {a=1}
                    // becomes the route "{a=1}".
                    LogTools.getInstance().debug("GroupBuyPageActivity openGroupBuyPage: route=$route")
                    runOnUiThread {
                        // The new page opens on top of this one and gets its own engine under its
                        // own cache key, so this page's engine stays alive.
                        start(this, route)
                    }
                    result.success(null)
                }
                "openPrivateChat" -> {
                    try {
                        val args = call.arguments as? Map<*, *>
                        // userId is trimmed and required, while nickName and avatarUrl default to
                        // empty strings.
                        val userId = args?.get("userId")?.toString()?.trim().orEmpty()
                        if (userId.isEmpty()) {
                            result.error("INVALID_ARGUMENT", "userId is required", null)
                            return@setMethodCallHandler
                        }
                        val nickName = args?.get("nickName")?.toString().orEmpty()
                        val avatarUrl = args?.get("avatarUrl")?.toString().orEmpty()
                        // The chat is opened on the UI thread, and the reply is sent without
                        // waiting for it to open.
                        runOnUiThread {
                            MqModulePrivateChatHelper.openC2cChat(userId, nickName, avatarUrl)
                        }
                        result.success(null)
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyPageActivity openPrivateChat: ${e.message}")
                        result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                    }
                }
                else -> {
                    if (!MqModuleWeChatShareHelper.tryHandle(this, call, result)) {
                        result.notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a map recursively with String keys, dropping null keys and keeping insertion order.
     * Nested maps are converted, maps that appear directly in a list are converted, and other
     * values are kept. Keys that become the same string keep the later value. For example, {1:
     * {"a": 2}, null: 3} becomes {"1": {"a": 2}}.
     */
    private fun argumentsToStringKeyMap(arguments: Any?): Map<String, Any?>? {
        val m = arguments as? Map<*, *> ?: return null
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in m) {
            if (k == null) continue
            val key = k.toString()
            val fixed: Any? = when (v) {
                is Map<*, *> -> argumentsToStringKeyMap(v) ?: emptyMap<String, Any?>()
                is List<*> -> v.map { e -> if (e is Map<*, *>) (argumentsToStringKeyMap(e) ?: e) else e }
                else -> v
            }
            out[key] = fixed
        }
        return out
    }

    /**
     * The branch depends only on whether the token is non-empty. Each value is repeated under
     * camelCase and snake_case names so either can be read. The logged-out map has the same keys
     * with empty strings, except isLoggedIn, which is false.
     */
    private fun getLoginInfo(): Map<String, Any?> {
        val token = AppData.getToken()
        return if (token.isNotEmpty()) {
            mapOf(
                "token" to token,
                "access_token" to token,
                "tokenType" to "Bearer",
                "token_type" to "Bearer",
                "isLoggedIn" to true,
                "uid" to UserInfo.getUserId(),
                "userId" to UserInfo.getUserId(),
                "userName" to UserInfo.getUserName(),
                "nickName" to UserInfo.getUserName(),
                "nick_name" to UserInfo.getUserName(),
                "userAvatar" to UserInfo.getUserAvatar(),
                "avatar" to UserInfo.getUserAvatar(),
                "userPhone" to UserInfo.getUserPhone(),
                "phone" to UserInfo.getUserPhone(),
                "uuid" to UserInfo.uuid,
                "app_secret" to AppData.getAppSecret(),
                "appSecret" to AppData.getAppSecret(),
            )
        } else {
            mapOf(
                "isLoggedIn" to false,
                "token" to "",
                "access_token" to "",
                "tokenType" to "",
                "token_type" to "",
                "uid" to "",
                "userId" to "",
                "userName" to "",
                "nickName" to "",
                "nick_name" to "",
                "userAvatar" to "",
                "avatar" to "",
                "userPhone" to "",
                "phone" to "",
                "uuid" to "",
                "app_secret" to "",
                "appSecret" to "",
            )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A swipe the helper consumes never reaches the views; it is passed the channel, which may
        // be null.
        if (MqFlutterEdgeBackThreshold.consumeEdgeSwipeForFlutterBack(this, ev, nativeMethodChannel)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Resume maps to appIsResumed, pause to appIsInactive, and stop to appIsPaused, each only when
     * an engine exists.
     */
    override fun onResume() {
        super.onResume()
        flutterEngine?.lifecycleChannel?.appIsResumed()
    }

    override fun onPause() {
        super.onPause()
        flutterEngine?.lifecycleChannel?.appIsInactive()
    }

    override fun onStop() {
        super.onStop()
        flutterEngine?.lifecycleChannel?.appIsPaused()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When the channel exists, back is sent to Dart as onSystemBack and the activity is not
        // finished here; Dart decides what happens. The default back handling runs only if there
        // is no channel or invokeMethod throws.
        val channel = nativeMethodChannel
        if (channel != null) {
            try {
                LogTools.getInstance().debug("GroupBuyPageActivity: onBackPressed -> 转发给 Flutter (onSystemBack)")
                channel.invokeMethod("onSystemBack", null)
            } catch (e: Exception) {
                LogTools.getInstance().debug("GroupBuyPageActivity: ⚠️ onBackPressed 转发失败: ${e.message}")
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The page is taken off the stack, the loading timer is cancelled and the handler is
        // detached before super.onDestroy. The engine is evicted and destroyed only after
        // super.onDestroy has torn down the fragment.
        trackStackPop(this)
        loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
        loadingTimeoutRunnable = null
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        super.onDestroy()

        // The key matches the one used at creation, since it is built from the identity hash of
        // this same object.
        val engineId = groupBuyEngineCacheId(this)
        FlutterEngineCache.getInstance().remove(engineId)
        flutterEngine?.let {
            try {
                FlutterEventChannelManager.unregisterEventChannel(it)
            } catch (_: Exception) {
            }
            try {
                it.destroy()
            } catch (e: Exception) {
                LogTools.getInstance().debug("GroupBuyPageActivity: 销毁 FlutterEngine 异常: ${e.message}")
            }
        }
        // Cleared so the lifecycle methods and any later access cannot reach the destroyed engine.
        flutterEngine = null
    }
}
