package com.welratix.mingqu.tool.system

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.tool.log.LogTools

/**
 * 重启恢复：清空任务栈回到引导页重新走启动流程。重启在引导页显示前处于"已安排"状态；
 * 之后恢复由引导页继续，直到首页打开为止。
 */
object AppRestartCoordinator {

    enum class Reason { PERMISSION_REVOKED, LONG_BACKGROUND, DISPLAY_CONFIGURATION_CHANGED }

    @Volatile
    private var scheduled = false
    private var recoveryReason: Reason? = null
    private var watching = false

    /** Resuming the guide ends the scheduled restart; resuming the home page ends the recovery. */
    private val watcher = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            if (activity is GuidePageActivity) scheduled = false
            if (activity is MainActivity) {
                scheduled = false
                recoveryReason = null
                watching = false
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun isRestartScheduled(): Boolean = scheduled

    /** Clears the task and starts the guide; a second call while one is scheduled does nothing. */
    fun restartToGuide(activity: Activity, reason: Reason) {
        if (scheduled) return
        scheduled = true
        startRecovery(activity, reason)
        LogTools.getInstance().debug("AppRestartCoordinator: restart to guide, reason=$reason")
        launchGuide(activity)
    }

    /** The guide is showing and carries the recovery on through its normal start. */
    fun continueRecoveryWithGuide(activity: Activity, reason: Reason) {
        LogTools.getInstance().debug("AppRestartCoordinator: guide continues recovery, reason=$reason")
        startRecovery(activity, reason)
    }

    /**
     * Called before the home page opens. During a recovery only the guide opens it; any other page
     * sends the start back to the guide and returns true.
     */
    fun resumeStartupIfRecoveryPending(activity: FragmentActivity): Boolean {
        if (recoveryReason == null || activity is GuidePageActivity) return false
        launchGuide(activity)
        return true
    }

    private fun startRecovery(activity: Activity, reason: Reason) {
        recoveryReason = reason
        if (!watching) {
            watching = true
            activity.application.registerActivityLifecycleCallbacks(watcher)
        }
    }

    private fun launchGuide(activity: Activity) {
        activity.startActivity(
            Intent(activity, GuidePageActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
