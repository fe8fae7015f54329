/*
 * Opens another user's profile page from whichever screen is in front, using ActivityTracker to
 * find the resumed screen. open acts only while the given host is still resumed. It first lets
 * consumeVisibleDestination satisfy the request on a page already showing that user. Otherwise it
 * starts OtherHomePageActivity directly or through a result launcher. Non-FragmentActivity screens
 * use openFromTransientActivity instead.
 */
package com.welratix.mingqu.tool.navigation

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.my.OtherHomePageActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.lifecycle.ActivityTracker

/**
 * 负责跳转到 OtherHomePageActivity（他人主页）。
 */
object OtherHomeNavigator {

    /**
     * PRESERVE_SOURCE makes consumeVisibleDestination decline, so open starts a new profile page
     * even when the target is already visible.
     */
    enum class SourcePolicy {
        DEFAULT,
        PRESERVE_SOURCE,
    }

    // Hosts are resumed FragmentActivity instances; transient (non-FragmentActivity) screens are tracked separately.
    fun currentHost(): FragmentActivity? = ActivityTracker.currentResumedActivity()

    fun hostBehindTransientActivity(): FragmentActivity? = ActivityTracker.hostBehindResumedNonFragmentActivity()

    fun currentTransientActivity(): Activity? = ActivityTracker.currentResumedNonFragmentActivity()

    fun isCurrentTransientActivity(activity: Activity): Boolean = currentTransientActivity() === activity

    fun openFromTransientActivity(transientActivity: Activity, userJson: String, isLive: Boolean): Boolean {
        // A transient screen that is no longer in front returns false without navigating or
        // finishing.
        if (!isCurrentTransientActivity(transientActivity)) return false
        OtherHomePageActivity.onNewIntent(transientActivity, userJson, isLive)
        transientActivity.finish()
        return true
    }

    fun isCurrentHost(host: FragmentActivity): Boolean = currentHost() === host

    fun consumeVisibleDestination(
        host: FragmentActivity,
        targetUserId: String,
        policy: SourcePolicy = SourcePolicy.DEFAULT,
    ): Boolean {
        // An empty id cannot match a visible profile, so nothing is consumed.
        if (targetUserId.isEmpty() || policy == SourcePolicy.PRESERVE_SOURCE) return false

        // The host already shows this user, so closing any work-detail overlay reveals the profile
        // and no new page starts.
        if (host is OtherHomePageActivity && host.isCurrentProfileUser(targetUserId)) {
            if (host.isWorkDetailOverlayVisible()) {
                host.closeWorkDetail()
            }
            return true
        }

        // The current user's own works in MainActivity count only while that detail overlay is
        // open.
        if (host is MainActivity && targetUserId == UserInfo.userId && host.isMyWorksDetailOverlayVisible()) {
            host.closeMyWorksDetail()
            return true
        }

        return false
    }

    fun open(
        host: FragmentActivity,
        targetUserId: String,
        userJson: String,
        isLive: Boolean,
        policy: SourcePolicy,
        resultLauncher: ActivityResultLauncher<Intent>? = null,
        hideLiveStatus: Boolean = false,
    ): Boolean {
        // Returns false when another screen has taken over since the host was captured.
        if (!isCurrentHost(host)) return false
        if (consumeVisibleDestination(host, targetUserId, policy)) return true

        val intent = OtherHomePageActivity.createIntent(host, userJson, isLive, hideLiveStatus)
        if (resultLauncher == null) {
            host.startActivity(intent)
        } else {
            resultLauncher.launch(intent)
        }
        return true
    }
}
