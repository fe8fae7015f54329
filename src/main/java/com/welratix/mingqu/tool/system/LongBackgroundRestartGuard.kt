/*
 * Decides whether returning to the app after a long stay in the background should send it back to
 * the guide page. The lifecycle callbacks count started activities: the last stop, or the screen
 * turning off while a page is visible, records when the background stay began. Each resume
 * measures how long that stay lasted and compares it with a timeout picked from the page that was
 * showing. The start time and timeout live in memory and in a multi-process MMKV store, so a new
 * process can still measure a stay that began before it existed.
 */
package com.welratix.mingqu.tool.system

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.live.AnchorWindowSheetActivity
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.activity.live.LiveDeliveryPageActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.activity.live.UserLiveEndActivity
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.data.LiveData
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference

/**
 * Restarts when the app stays in background for too long.
 *
 * Resource-heavy pages use a shorter timeout.
 */
object LongBackgroundRestartGuard {
    private const val LIVE_PAGE_TIMEOUT_MS = 10 * 60 * 1000L
    private const val DEFAULT_TIMEOUT_MS = 30 * 60 * 1000L
    private const val MMKV_ID = "long_background_restart_guard"
    private const val KEY_BACKGROUND_STARTED_WALL_TIME = "background_started_wall_time"
    private const val KEY_BACKGROUND_TIMEOUT_MS = "background_timeout_ms"

    private val kv by lazy {
        MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * Activities started but not yet stopped; zero means nothing of the app is visible.
     */
    private var startedActivityCount = 0
    /**
     * Stays false until an activity starts in this process, so a stop seen before any start is
     * never recorded as a background start.
     */
    private var hasStartedActivity = false
    private var backgroundStartedAt = 0L
    private var backgroundTimeoutMs = 0L
    private var lastStartedActivityRef: WeakReference<Activity>? = null
    private var attached = false

    fun attach(application: Application) {
        // Repeated calls would otherwise register the callbacks and the screen-off receiver a
        // second time and double every count.
        if (attached) return
        attached = true

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                hasStartedActivity = true
                startedActivityCount += 1
                lastStartedActivityRef = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                restartAppIfNeeded(activity)
            }

            // Runs the check before the page resumes. On devices that also deliver
            // onActivityResumed it runs again, and that second call returns early if the first one
            // cleared the start time.
            override fun onActivityPreResumed(activity: Activity) {
                restartAppIfNeeded(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // Clamped so a stop with no matching start cannot drive the count below zero.
                startedActivityCount = (startedActivityCount - 1).coerceAtLeast(0)
                // A configuration change stops and recreates the activity, which is not a real
                // trip to the background.
                if (startedActivityCount == 0 && !activity.isChangingConfigurations) {
                    markBackgroundStart(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })

        ContextCompat.registerReceiver(
            application,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Turning the screen off while a page is visible counts as leaving the app,
                    // and the timeout is taken from the last started page.
                    if (intent?.action == Intent.ACTION_SCREEN_OFF && startedActivityCount > 0) {
                        markBackgroundStart(lastStartedActivityRef?.get())
                    }
                }
            },
            IntentFilter(Intent.ACTION_SCREEN_OFF),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    fun restartAppIfNeeded(activity: Activity) {
        val durationMs = backgroundDurationMs()
        // The guide page ends a stay in every case: it continues recovery if a restart is pending
        // or the stay timed out, then clears the stored start.
        if (activity is GuidePageActivity) {
            val timedOut = durationMs > 0L && durationMs >= backgroundTimeoutFor(activity)
            val shouldContinueRecovery = AppRestartCoordinator.isRestartScheduled() || timedOut
            if (shouldContinueRecovery) {
                AppRestartCoordinator.continueRecoveryWithGuide(
                    activity,
                    AppRestartCoordinator.Reason.LONG_BACKGROUND,
                )
            }
            clearBackgroundStart()
            return
        }

        if (AppRestartCoordinator.isRestartScheduled()) return
        // Zero means no background stay is recorded.
        if (durationMs <= 0L) return
        if (durationMs >= backgroundTimeoutFor(activity)) {
            AppRestartCoordinator.restartToGuide(
                activity,
                AppRestartCoordinator.Reason.LONG_BACKGROUND,
            )
        } else if (startedActivityCount > 0) {
            clearBackgroundStart()
        }
    }

    internal fun markBackgroundStart(activity: Activity?) {
        // Only the first background start counts: later calls do nothing while either the memory
        // or the stored start is set.
        if (
            hasStartedActivity &&
            backgroundStartedAt <= 0L &&
            kv.decodeLong(KEY_BACKGROUND_STARTED_WALL_TIME, 0L) <= 0L
        ) {
            // The in-memory start uses the monotonic clock. The stored copy uses wall time because
            // elapsedRealtime values cannot be compared after a reboot.
            backgroundStartedAt = SystemClock.elapsedRealtime()
            backgroundTimeoutMs = activity?.let { timeoutFor(it) } ?: DEFAULT_TIMEOUT_MS
            kv.encode(KEY_BACKGROUND_STARTED_WALL_TIME, System.currentTimeMillis())
            kv.encode(KEY_BACKGROUND_TIMEOUT_MS, backgroundTimeoutMs)
        }
    }

    private fun backgroundDurationMs(): Long {
        // Prefers the monotonic clock, falls back to the stored wall time, and clamps to zero if
        // the clock was set backwards.
        if (backgroundStartedAt > 0L) {
            return (SystemClock.elapsedRealtime() - backgroundStartedAt).coerceAtLeast(0L)
        }
        val wallStartedAt = kv.decodeLong(KEY_BACKGROUND_STARTED_WALL_TIME, 0L)
        if (wallStartedAt <= 0L) return 0L
        return (System.currentTimeMillis() - wallStartedAt).coerceAtLeast(0L)
    }

    private fun clearBackgroundStart() {
        backgroundStartedAt = 0L
        backgroundTimeoutMs = 0L
        kv.removeValueForKey(KEY_BACKGROUND_STARTED_WALL_TIME)
        kv.removeValueForKey(KEY_BACKGROUND_TIMEOUT_MS)
    }

    private fun backgroundTimeoutFor(activity: Activity): Long {
        // The timeout saved at the background start wins, so it reflects the page that was left,
        // not the page being resumed.
        if (backgroundTimeoutMs > 0L) return backgroundTimeoutMs
        val savedTimeout = kv.decodeLong(KEY_BACKGROUND_TIMEOUT_MS, 0L)
        if (savedTimeout > 0L) return savedTimeout
        return timeoutFor(activity)
    }

    private fun timeoutFor(activity: Activity): Long {
        return if (isResourceHeavyPage(activity)) {
            LIVE_PAGE_TIMEOUT_MS
        } else {
            DEFAULT_TIMEOUT_MS
        }
    }

    private fun isResourceHeavyPage(activity: Activity): Boolean {
        // The global flag marks any page as heavy while the full-screen live detail is open.
        if (LiveData.isFullScreenLiveDetailOpen()) return true
        if (activity is LiveDetailActivity) return true
        if (activity is LiveDeliveryOverlayActivity) return true
        if (activity is LiveDeliveryPageActivity) return true
        if (activity is AnchorWindowSheetActivity) return true
        if (activity is UserLiveEndActivity) return true
        if (activity is SearchActivity) return activity.isWorkDetailOverlayVisible()
        if (activity is MainActivity) {
            if (activity.currentMainTabIndex() == 0) {
                val homeTabIndex = activity.homeInnerTabIndex()
                if (homeTabIndex != null && homeTabIndex == 2) return true
            }
        }
        return false
    }
}
