package com.welratix.mingqu

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.login.LoginCodeActivity
import com.welratix.mingqu.databinding.ActivityLoginBinding
import com.welratix.mingqu.databinding.ActivityLoginCodeBinding
import com.welratix.mingqu.tool.lifecycle.ActivityTracker
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubserver.StubServer
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeBinding
import com.welratix.mingqu.fragment.home.HomeFragment
import com.welratix.mingqu.tool.file.TXRequest

/** The backend stand-in on the port that pom.xml points the app's hosts at (mingqu.baseUrl). */
object Backend {
    /** Starts it with empty state (restarts it when running). */
    fun start() {
        StubServer.start(Integer.getInteger("stubserver.port"))
        // A global-debounced click (blankj ClickUtils) turns clicks back on by a message on the main looper; a test
        // that ends within that second drops the message, and each debounced click of the next test did nothing.
        Class.forName("com.blankj.utilcode.util.ClickUtils\$OnDebouncingClickListener").getDeclaredField("mEnabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        // The IM stand-in is process-wide, and the restarted backend numbers its users from 10001 again: forget the
        // profiles, groups and chats an earlier test left there under those ids.
        val im = Class.forName("com.tencent.imsdk.v2.IMStore").getDeclaredMethod("get").apply { isAccessible = true }.invoke(null)
        for (name in listOf("profiles", "groups", "c2cHistory", "conversations", "recvOpts", "clearedSeq")) {
            (im.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(im) as MutableMap<*, *>).clear()
        }
    }

    /**
     * Installs the app's activity tracker on this test's App (a user's page opens only over the screen it reports
     * resumed): App installs it once per process, and each test has a new App.
     */
    fun trackActivities() {
        ActivityTracker.javaClass.getDeclaredField("installed").apply { isAccessible = true }.set(ActivityTracker, false)
        ActivityTracker.install(ApplicationProvider.getApplicationContext())
    }

    /**
     * Runs the main looper, 50 ms of its clock a step, until [done] holds (replies arrive on OkHttp's
     * threads), at most 10 s; returns [done].
     */
    fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Runs the main looper for a second of its clock, letting replies arriving meanwhile in. */
    fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    /**
     * Taps [view] as a user does: it must be shown, with a size a finger can hit, its centre inside the window's
     * visible area and, for a text view, its word (`performClick()` alone also clicks a view 0 px wide or below the
     * screen). Where the page scrolls, [scrollTo] it first. Returns what performClick returns. With [touch] the finger
     * lands on the centre through the window, which hands it to whatever lies on top there (returns true).
     */
    fun tap(view: View, touch: Boolean = false): Boolean {
        // The frame a user sees before tapping: a dialog or panel just shown is attached and laid out.
        if (!view.isAttachedToWindow || view.width == 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val name = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
        check(view.isShown && view.width > 0 && view.height > 0) { "$name is not shown with a size (${view.width}x${view.height})" }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        check(onScreen(view)) {
            "$name lies off the screen (its centre at ${at[0] + view.width / 2},${at[1] + view.height / 2}, visible ${Rect().also { view.getGlobalVisibleRect(it) }})"
        }
        if (view is TextView && view !is android.widget.EditText) check(view.text.isNotBlank()) { "$name shows no word" }
        if (touch) {
            val t = android.os.SystemClock.uptimeMillis()
            for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
                view.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
            }
            return true
        }
        return view.performClick()
    }

    /** Whether [view]'s centre lies inside the window's visible area, where a finger finds it. */
    fun onScreen(view: View): Boolean {
        val seen = Rect()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return view.getGlobalVisibleRect(seen) && seen.contains(at[0] + view.width / 2, at[1] + view.height / 2)
    }

    /** Scrolls the page that holds [view] until it is on the screen, as a finger does before tapping it. */
    fun scrollTo(view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The viewer's C2C history with [userId] as the IM stand-in answers it, once it holds at least [atLeast] messages. */
    fun c2cHistory(userId: String, atLeast: Int = 0): List<V2TIMMessage> {
        var history: List<V2TIMMessage>? = null
        check(waitFor {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, 10, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(list: List<V2TIMMessage>) { history = list }
                override fun onError(code: Int, desc: String?) {}
            })
            (history?.size ?: -1) >= atLeast
        }) { "no history with $userId" }
        return history!!
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view). */
    fun latestToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        ShadowToast.getTextOfLatestToast()?.let { return it }
        val texts = mutableListOf<String>()
        fun collect(v: View?) {
            if (v is TextView) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(toast.view)
        return texts.firstOrNull()
    }

    /**
     * Logs in as a user does: on the login screen types [phone], ticks the agreement and taps 获取验证码, then types
     * the code the stand-in sent on the code screen that opens with the server's key; returns the intent it opens
     * MainActivity with.
     */
    fun login(phone: String): Intent {
        val start = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = start.get()
        val bind = login.viewBind as ActivityLoginBinding
        bind.includeEditPhone.loginPhone.setText(phone)
        tap(bind.tvAgreementLogin)
        tap(bind.includeEditPhone.tvCode)
        check(waitFor { shadowOf(login).peekNextStartedActivity() != null }) { "获取验证码 opened nothing" }
        val code = Robolectric.buildActivity(LoginCodeActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        start.pause().stop().destroy()
        val screen = code.get()
        check(StubServer.lastSmsCode(phone) != null)
        (screen.viewBind as ActivityLoginCodeBinding).includeEditCode.editCode.setText(StubServer.lastSmsCode(phone))
        check(waitFor { shadowOf(screen).peekNextStartedActivity() != null }) { "logging in opened nothing" }
        return shadowOf(screen).nextStartedActivity.also {
            check(it.component!!.className == MainActivity::class.java.name)
            code.pause().stop().destroy()
        }
    }

    /** Logs [phone] in and publishes a work (海边的日落) from MainActivity, as the publish page hands it on. */
    fun publishWork(phone: String) {
        login(phone)
        val author = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        VideoData.publishData["title"] = "海边的日落"
        TXRequest.videoUrl = StubServer.baseUrl() + "/vod/sunset.mp4"
        TXRequest.videoId = "vod-1"
        TXRequest.videoTime = 15
        author.publishVideoData()
        check(waitFor { shadowOf(author).peekNextStartedActivity() != null })
        shadowOf(author).nextStartedActivity  // PublishOkActivity
    }

    /** The home page's recommend feed, pulled down to load (推荐 shows on start). */
    fun homeFeed(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        ((main.supportFragmentManager.fragments[0] as HomeFragment).viewBind as FragmentHomeBinding).homeSwipe.autoRefresh()
        check(waitFor { (main.recommendAdapter?.itemCount ?: 0) > 0 })
        // The screen's own load of the feed and the pull-down's: a late one binds the cards again.
        check(waitFor { answered(com.welratix.mingqu.okhttp.Url.feedMix) && !main.recommendAdapter!!.recyclerView.hasPendingAdapterUpdates() })
        return main
    }

    /** No call of the app's client to an address starting with one of [urls] is still on its way. */
    fun answered(vararg urls: String): Boolean {
        val client = com.welratix.mingqu.okhttp.OkHttps::class.java.getDeclaredField("client").apply { isAccessible = true }.get(com.welratix.mingqu.okhttp.OkHttps.Instance) as okhttp3.OkHttpClient
        return (client.dispatcher.runningCalls() + client.dispatcher.queuedCalls()).none { call -> urls.any { "${call.request().url}".startsWith(it) } }
    }
}
