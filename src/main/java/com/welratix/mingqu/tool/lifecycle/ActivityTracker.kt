/*
 * Registers activity lifecycle callbacks once per process and keeps weak references to the most
 * recently resumed activity, tracked separately for any activity and for FragmentActivity, plus an
 * ordered list of FragmentActivities still alive. Resume events record an activity, while pause
 * and destroy clear a record only if it still points at that same activity. Queries check
 * finishing, destroyed and lifecycle state again and drop stale entries as they go. Until install
 * has run, every query returns null.
 */
package com.welratix.mingqu.tool.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference

object ActivityTracker {
    @Volatile
    private var installed = false
    @Volatile
    private var resumedActivityRef: WeakReference<FragmentActivity>? = null
    @Volatile
    private var resumedAnyActivityRef: WeakReference<Activity>? = null
    /**
     * Guarded by synchronizing on the list itself; re-remembering an activity moves it to the end,
     * so the last entry is the most recently created or resumed live FragmentActivity.
     */
    private val aliveFragmentActivities = mutableListOf<WeakReference<FragmentActivity>>()

    fun install(application: Application) {
        // The volatile flag lets this unlocked check skip the lock, and the second check inside it
        // stops two concurrent callers from both registering callbacks.
        if (installed) return
        synchronized(this) {
            if (installed) return
            installed = true
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (activity is FragmentActivity) rememberFragmentActivity(activity)
                }

                override fun onActivityStarted(activity: Activity) = Unit

                override fun onActivityResumed(activity: Activity) {
                    // A non-Fragment activity resuming replaces only this reference; the
                    // FragmentActivity record is left to be cleared by that activity's own pause.
                    resumedAnyActivityRef = WeakReference(activity)
                    if (activity is FragmentActivity) {
                        resumedActivityRef = WeakReference(activity)
                        rememberFragmentActivity(activity)
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    // When A pauses after B has already resumed, the stored reference is B, so
                    // nothing is cleared.
                    clearResumedIfSame(activity)
                }

                override fun onActivityStopped(activity: Activity) = Unit

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

                override fun onActivityDestroyed(activity: Activity) {
                    clearResumedIfSame(activity)
                    if (activity is FragmentActivity) forgetFragmentActivity(activity)
                }
            })
        }
    }

    fun currentResumedActivity(): FragmentActivity? {
        // An activity that is no longer at least RESUMED is dropped from the record and null is
        // returned.
        val activity = resumedActivityRef?.get() ?: return null
        val resumed = !activity.isFinishing &&
            !activity.isDestroyed &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        return if (resumed) activity else {
            clearResumedIfSame(activity)
            null
        }
    }

    /**
     * 当前 resume 的是非 [FragmentActivity] 时，返回最近仍存活的 [FragmentActivity]；否则 null。
     */
    fun hostBehindResumedNonFragmentActivity(): FragmentActivity? {
        // Example: a plain Activity resumed above FragmentActivity X gives X; a resumed
        // FragmentActivity gives null.
        if (currentResumedNonFragmentActivity() == null) {
            return null
        }
        return lastAliveFragmentActivity()
    }

    /** 若 resume 的是非 [FragmentActivity]，返回该 Activity；否则 null。 */
    fun currentResumedNonFragmentActivity(): Activity? {
        val a = resumedAnyActivityRef?.get() ?: return null
        val ok = !a.isFinishing && !a.isDestroyed && a !is FragmentActivity
        if (!ok) {
            clearResumedIfSame(a)
            return null
        }
        return a
    }

    private fun rememberFragmentActivity(activity: FragmentActivity) {
        synchronized(aliveFragmentActivities) {
            // Removes collected, finishing or destroyed entries and any earlier entry for this
            // same activity, so after the add each activity appears once, at the end.
            aliveFragmentActivities.removeAll { ref ->
                val a = ref.get()
                a == null || a === activity || a.isFinishing || a.isDestroyed ||
                    a.lifecycle.currentState == Lifecycle.State.DESTROYED
            }
            aliveFragmentActivities.add(WeakReference(activity))
        }
    }

    private fun forgetFragmentActivity(activity: FragmentActivity) {
        synchronized(aliveFragmentActivities) {
            aliveFragmentActivities.removeAll { ref ->
                val a = ref.get()
                a == null || a === activity || a.isFinishing || a.isDestroyed ||
                    a.lifecycle.currentState == Lifecycle.State.DESTROYED
            }
        }
    }

    private fun lastAliveFragmentActivity(): FragmentActivity? {
        synchronized(aliveFragmentActivities) {
            // Prunes only dead entries rather than a specific activity, then returns the newest
            // survivor, or null if the list is empty.
            aliveFragmentActivities.removeAll { ref ->
                val a = ref.get()
                a == null || a.isFinishing || a.isDestroyed ||
                    a.lifecycle.currentState == Lifecycle.State.DESTROYED
            }
            return aliveFragmentActivities.lastOrNull()?.get()
        }
    }

    private fun clearResumedIfSame(activity: Activity) {
        // Matching is by identity, and `also` runs on the result of the safe call, so the field is
        // set to null whenever the identity check passes.
        if (resumedActivityRef?.get() === activity) resumedActivityRef?.clear().also { resumedActivityRef = null }
        if (resumedAnyActivityRef?.get() === activity) resumedAnyActivityRef?.clear().also { resumedAnyActivityRef = null }
    }
}
