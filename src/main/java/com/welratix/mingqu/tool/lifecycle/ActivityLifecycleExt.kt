package com.welratix.mingqu.tool.lifecycle

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils

/**
 * True if the activity is not finishing/destroyed and is either RESUMED or the current
 * top activity reported by [ActivityUtils.getTopActivity].
 */
fun FragmentActivity.isVisibleOrTop(): Boolean {
    if (isFinishing || isDestroyed) return false
    val lifecycleResumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    val callbackTop = ActivityUtils.getTopActivity() === this
    return lifecycleResumed || callbackTop
}

/**
 * Run [action] when [FragmentActivity] is RESUMED (top activity). If already resumed, runs
 * immediately; otherwise observes until onResume then runs.
 */
fun FragmentActivity.runWhenResumed(action: (FragmentActivity) -> Unit) {
    // Lifecycle observers must be added on the main thread, so off-main callers re-post the whole
    // call and every state check happens there too.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        runOnUiThread { runWhenResumed(action) }
        return
    }
    if (isFinishing || isDestroyed || lifecycle.currentState == Lifecycle.State.DESTROYED) return
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        action(this)
        return
    }
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Removed before running so a later resume cannot run the action a second time.
            owner.lifecycle.removeObserver(this)
            if (!isFinishing && !isDestroyed) {
                action(this@runWhenResumed)
            }
        }

        // If the activity dies without resuming, the observer is dropped and the action never
        // runs.
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
        }
    })
}

/**
 * Run [action] only after the activity has actually left the foreground and then returned:
 * - Wait until the activity leaves RESUMED first
 * - Only then run [action] when activity is RESUMED again
 * If activity stays RESUMED (no lifecycle transition), [action] will not run.
 */
fun FragmentActivity.runOnResumeAfterLeave(action: FragmentActivity.() -> Unit) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        runOnUiThread { runOnResumeAfterLeave(action) }
        return
    }
    if (isFinishing || isDestroyed || lifecycle.currentState == Lifecycle.State.DESTROYED) return

    // Calling while not resumed counts as already having left, so the next onResume is the return.
    var leftForeground = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    var executed = false
    val doAction = {
        if (!executed && !isFinishing && !isDestroyed) {
            executed = true
            action(this)
        }
    }

    // If we're currently not on screen, we should wait for the next RESUMED as the "come back" event.
    // If we're already RESUMED now and then go PAUSED -> RESUMED, that's also "come back".
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            leftForeground = true
        }

        // addObserver replays onResume at once when already RESUMED; leftForeground is still false
        // then, so that replay is ignored.
        override fun onResume(owner: LifecycleOwner) {
            if (!leftForeground) return
            owner.lifecycle.removeObserver(this)
            doAction()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
        }
    })
}

/**
 * 只执行一次 [action]，两种触发方式：
 * 1) **onResume**：曾 PAUSED（或调用时尚未 RESUMED）后再次回到 RESUMED 时执行。
 * 2) **保持 RESUMED**：[stayFallbackMs] 之后若仍未离开且处于 RESUMED，则执行。
 */
fun FragmentActivity.runAfterReturnOrStay(stayFallbackMs: Long = 800L, action: FragmentActivity.() -> Unit) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        runOnUiThread { runAfterReturnOrStay(stayFallbackMs, action) }
        return
    }
    if (isFinishing || isDestroyed || lifecycle.currentState == Lifecycle.State.DESTROYED) return

    var left = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    var done = false
    val once = {
        if (!done && !isFinishing && !isDestroyed) {
            done = true
            action(this)
        }
    }

    val onLeftTime = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            left = true
        }

        override fun onResume(owner: LifecycleOwner) {
            // As above, the replayed onResume on registration is skipped because left is still
            // false.
            if (!left) return
            owner.lifecycle.removeObserver(this)
            once()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
        }
    }
    lifecycle.addObserver(onLeftTime)

    // Negative delays become 0, so the fallback then runs on the next pass of the main loop.
    val waitMs = stayFallbackMs.coerceAtLeast(0)
    // With the default 800 ms, this runs only if the activity never paused during that time; any
    // pause sets left and hands over to the onResume path.
    window.decorView.postDelayed({
        if (
            done ||
            isFinishing ||
            isDestroyed ||
            left ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return@postDelayed
        }
        // Detached first so a later pause and resume cannot try again; done also guards that.
        lifecycle.removeObserver(onLeftTime)
        once()
    }, waitMs)
}
