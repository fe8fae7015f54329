/*
 * Keeps a weak reference to the live MainActivity so results such as a chosen city can reach it,
 * and builds the intent that starts it. open may stash a browser-target splash ad and mark the
 * intent with an extra. MainActivity then passes that intent to takeSplashAd, which consumes both,
 * so the ad is handed over once.
 */
package com.welratix.mingqu

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.login.GuideAdvertLanding
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.system.AppRestartCoordinator
import java.lang.ref.WeakReference

/**
 * MainActivity 实例注册表与拉起入口，仅持有 Activity 弱引用。
 */
object MainActivityRegistry {

    /**
     * Volatile so any thread reads the latest reference written by register or unregister.
     */
    @Volatile
    private var mainActivityRef: WeakReference<MainActivity>? = null

    fun register(activity: MainActivity) {
        mainActivityRef = WeakReference(activity)
    }

    fun unregister(activity: MainActivity) {
        // Clears only when the caller is the registered instance, so an older activity destroyed
        // after a newer one registered leaves the newer reference intact.
        if (mainActivityRef?.get() === activity) {
            mainActivityRef = null
        }
    }

    fun deliverGroupBuyChoseCityResult(address: Map<String, Any?>) {
        val activity = mainActivityRef?.get()
        if (activity != null) {
            activity.deliverGroupBuyChoseCityToHome(address)
        } else {
            // The address is dropped, not queued, when no activity is registered or it was
            // collected.
            LogTools.getInstance().debug("MainActivity: deliverGroupBuyChoseCityResult 失败，MainActivity 无引用")
        }
    }

    fun peek(): MainActivity? = mainActivityRef?.get()

    private const val EXTRA_SPLASH_AD = "open_splash_ad"

    private var pendingSplashAd: GuideAdvertLanding.Landing? = null

    internal fun takeSplashAd(intent: Intent?): GuideAdvertLanding.Landing? {
        if (intent == null || !intent.getBooleanExtra(EXTRA_SPLASH_AD, false)) {
            return null
        }
        // With the extra removed, a second call on the same intent returns null even if another ad
        // was stashed since.
        intent.removeExtra(EXTRA_SPLASH_AD)
        return pendingSplashAd.also { pendingSplashAd = null }
    }

    /**
     * @param splashAd 非空时创建站内落地页 Intent，与 MainActivity 一同启动；浏览器目标则暂存，由 MainActivity 通过 [takeSplashAd] 取出。
     */
    internal fun open(
        context: FragmentActivity?,
        destination: Int? = null,
        deviceRemovedLoginPrompt: Boolean = false,
        clearTask: Boolean = false,
        splashAd: GuideAdvertLanding.Landing? = null,
    ) {
        if (context == null) return
        // When resumeAfterAccountInvalidation reports true, the guide page handles the prompt
        // itself and nothing is started.
        if (deviceRemovedLoginPrompt && context is GuidePageActivity &&
            context.resumeAfterAccountInvalidation()
        ) {
            return
        }
        if (AppRestartCoordinator.resumeStartupIfRecoveryPending(context)) {
            return
        }
        // 落地页压在 MainActivity 之上，退出落地页后回到首页。
        val splashWebIntent = splashAd?.let { GuideAdvertLanding.createInAppIntent(context, it) }
        // Only a browser-target ad is stashed for takeSplashAd; when an in-app intent exists, both
        // intents are started together below and nothing is stored.
        val resolvedSplashAd = splashAd?.takeIf { it.target == GuideAdvertLanding.Target.BROWSER }
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("skip_activity_state_after_restart", true)
            if (destination != null) {
                putExtra("main_destination", destination)
            }
            if (resolvedSplashAd != null) {
                putExtra(EXTRA_SPLASH_AD, true)
            }
            // Either flag makes MainActivity the root of a fresh task.
            if (deviceRemovedLoginPrompt || clearTask) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
        if (splashWebIntent != null) {
            context.startActivities(arrayOf(mainIntent, splashWebIntent))
            return
        }
        resolvedSplashAd?.let { pendingSplashAd = it }
        try {
            context.startActivity(mainIntent)
        } catch (error: RuntimeException) {
            // The identity check keeps a stash written by another call; the exception still
            // reaches the caller.
            if (pendingSplashAd === resolvedSplashAd) {
                pendingSplashAd = null
            }
            throw error
        }
    }
}
