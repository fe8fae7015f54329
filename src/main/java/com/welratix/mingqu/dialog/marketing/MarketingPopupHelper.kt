/*
 * Fetches marketing popups for three scenes and shows at most one at a time, taking each from a
 * per-scene cache. Requests made before the fetch finishes are queued in pendingScenes and
 * replayed by flushPending once the response arrives. Lifecycle callbacks count started activities
 * to tell the first launch from a return to the foreground, and a return triggers a refetch once
 * MainActivity starts. fetchGeneration discards responses from fetches that were superseded. Each
 * shown popup is reported through request 8.
 */
package com.welratix.mingqu.dialog.marketing

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.AppRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.log.LogTools
import java.util.concurrent.ConcurrentHashMap

object MarketingPopupHelper {

    /**
     * Items with this frequency_type are rejected by canShow once isHotStart is set, so they
     * appear only before the app first goes to the background.
     */
    private const val FREQUENCY_COLD_START = 2L
    const val SCENE_HOME_RECOMMEND: Long = 1
    const val SCENE_MALL: Long = 2
    const val SCENE_GROUP_BUY: Long = 3

    private val cache = ConcurrentHashMap<Long, JSONObject>()
    /**
     * Insertion-ordered and free of duplicates, so a scene requested twice before the fetch
     * completes is replayed only once.
     */
    private val pendingScenes = LinkedHashSet<Long>()
    /**
     * Each fetch and resetSession increments this, and a callback whose captured gen no longer
     * matches returns early without touching the cache or flags.
     */
    private var fetchGeneration = 0
    private var fetching = false
    private var hasFetched = false
    private var isShowing = false
    private var attached = false

    /** 当前处于已启动状态的 Activity 数量 */
    private var startedActivityCount = 0
    /** 是否进入过后台（之后回到前台即为热启动） */
    private var isHotStart = false

    fun attach(application: Application) {
        if (attached) return
        attached = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // A 0→1 transition means the app came back to the foreground. If the first
                // activity started is not MainActivity, pendingHotRefetch stays set until
                // MainActivity starts.
                val wasZero = startedActivityCount == 0
                startedActivityCount++
                if (wasZero && ignoreNextForeground) {
                    ignoreNextForeground = false
                } else if (wasZero && isHotStart) {
                    pendingHotRefetch = true
                }
                if (pendingHotRefetch && activity is MainActivity) {
                    pendingHotRefetch = false
                    refetchOnHotStart(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Clamped at zero in case a stop arrives without a counted start.
                startedActivityCount = (startedActivityCount - 1).coerceAtLeast(0)
                if (startedActivityCount != 0) return
                // A configuration change is not treated as going to the background; the matching
                // foreground transition is consumed by ignoreNextForeground instead.
                if (activity.isChangingConfigurations) {
                    ignoreNextForeground = true
                    return
                }
                isHotStart = true
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** 旋转等配置变更不算进入后台 */
    internal var ignoreNextForeground = false

    /** 首页进入时拉取一次营销弹窗，拉取结束后处理等待中的场景 */
    fun prefetchOnHomeEnter(activity: FragmentActivity) {
        if (AppData.getToken().isEmpty()) return
        if (fetching || hasFetched) {
            LogTools.getInstance()
                .debug("MarketingPopup prefetch skipped: fetching=$fetching hasFetched=$hasFetched")
            return
        }
        fetching = true
        fetchGeneration++
        val gen = fetchGeneration
        val net = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
        AppRequest(net) { response, success ->
            if (gen != fetchGeneration) return@AppRequest
            fetching = false
            hasFetched = true
            if (success) {
                // The cache is replaced only on success. For the same scene, a later array item
                // overwrites an earlier one.
                cache.clear()
                val data = DataRequest.getArray(response)
                for (i in 0 until data.size) {
                    val item = data.getJSONObject(i) ?: continue
                    val scene = item.getLongValue("display_scene")
                    if (scene in SCENE_HOME_RECOMMEND..SCENE_GROUP_BUY.toLong() && canShow(item)) {
                        cache[scene] = item
                    }
                }
            } else {
                LogTools.getInstance().debug("MarketingPopup fetch failed")
            }
            // Runs after failure as well, and hasFetched is already true, so queued scenes resolve
            // against the cache instead of being queued again.
            flushPending(activity)
        }.requestData(7)
    }

    /** 已拉取完成时从缓存取出展示，尚未拉取完成则入队等待 */
    fun tryShow(activity: FragmentActivity, scene: Long) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (AppData.getToken().isEmpty()) return
        if (scene !in SCENE_HOME_RECOMMEND..SCENE_GROUP_BUY.toLong()) return
        if (isShowing) return
        // No popup is shown while MainActivity reports an update prompt.
        if ((activity as? MainActivity)?.isShowUpdate == true) return

        if (!hasFetched || fetching) {
            pendingScenes.add(scene)
            return
        }

        // Removing the item means it is shown once unless the third callback puts it back.
        val item = cache.remove(scene) ?: return
        if (!canShow(item)) return

        isShowing = true
        val popupId = item.getLongValue("id")
        // The second and third callbacks both clear isShowing. Only the third restores the item,
        // and putIfAbsent keeps any item fetched for that scene in the meantime.
        MarketingPopupDialog.show(
            activity,
            item,
            { report(activity, popupId) },
            { isShowing = false },
            {
                isShowing = false
                if (canShow(item)) {
                    cache.putIfAbsent(scene, item)
                }
            },
        )
    }

    fun resetSession() {
        // Bumping the generation drops the result of any fetch still in flight.
        fetchGeneration++
        fetching = false
        hasFetched = false
        isShowing = false
        cache.clear()
        pendingScenes.clear()
    }

    private fun canShow(item: JSONObject): Boolean {
        if (!item.getBooleanValue("should_show")) return false
        if (item.getLongValue("frequency_type") == FREQUENCY_COLD_START && isHotStart) {
            LogTools.getInstance().debug("MarketingPopup skip type=2 on hot start")
            return false
        }
        return true
    }

    private var pendingHotRefetch = false

    /** 热启动：重新拉取弹窗并尝试展示当前页弹窗（type=2 会被 canShow 跳过） */
    internal fun refetchOnHotStart(activity: MainActivity) {
        if (isShowing || activity.isFinishing || activity.isDestroyed) return
        fetching = false
        hasFetched = false
        cache.clear()
        pendingScenes.clear()
        prefetchOnHomeEnter(activity)
        // Runs right after the fetch starts, so fetching is normally true here and the current
        // scene is queued until the response arrives.
        activity.tryShowMarketingForCurrentPage()
    }

    private fun flushPending(activity: FragmentActivity) {
        if (pendingScenes.isEmpty() || activity.isFinishing || activity.isDestroyed) return
        // The scenes are copied before the set is cleared. Once the first scene shows, isShowing
        // makes tryShow return for the remaining ones, and those are dropped.
        val scenes = pendingScenes.toList()
        pendingScenes.clear()
        for (scene in scenes) {
            tryShow(activity, scene)
        }
    }

    private fun report(activity: FragmentActivity, popupId: Long) {
        // Ids of zero or below, including a missing id, are not reported.
        if (popupId <= 0) return
        val net = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
        AppRequest(net).requestData(
            8,
            hashMapOf<String, Any>("popup_id" to popupId),
        )
    }
}
