/*
 * Drives MyNetRequest against the stub server through a live login-code screen and checks what
 * reaches one shared HttpListener: on success, the tagged body and params; on failure, a string
 * that carries the tag; and the toasts and login redirects that follow business errors and 401
 * replies. Each test starts the backend and clears the token, then fires one request. Calls
 * complete asynchronously, so each test polls with Backend.waitFor before it reads the lists the
 * listener fills.
 */
package com.welratix.mingqu

import android.content.Intent
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.login.LoginCodeActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.user.UserRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** MyNetRequest as a screen builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetRequestTest {
    /**
     * Every HttpModel passed to onReceive, in arrival order. JUnit makes a new test instance for
     * each test, so this list starts empty every time.
     */
    private val received = mutableListOf<HttpModel>()
    /**
     * Strings passed to onFailure. One test parses them as JSON to read back the request tag.
     */
    private val failed = mutableListOf<String>()
    private val listener = object : HttpListener {
        override fun onReceive(model: HttpModel) { received.add(model) }
        override fun onFailure(str: String) { failed.add(str) }
    }

    @Before
    fun reset() {
        Backend.start()
        // An empty token makes each test start logged out. The 401 tests rely on this to tell the
        // silent case apart from the stale-token case.
        AppData.setToken("")
    }

    /**
     * Builds and resumes a LoginCodeActivity with a phone extra, giving MyNetRequest a live screen
     * to toast on and start activities from.
     */
    private fun screen() = Robolectric.buildActivity(LoginCodeActivity::class.java,
        Intent().putExtra("phone", "13800000010")).setup().get()

    @Test
    fun aPostReachesTheBackendAndTheListenerGetsTagAndBody() {
        // Tag 7 has no meaning of its own. The test checks that it comes back unchanged on the
        // HttpModel, together with the body and the sent params.
        MyNetRequest(screen()).jsonRequestPosts(7, Url.login, hashMapOf<String, Any>("phone" to "13800000011"), listener)
        assertTrue(Backend.waitFor { received.isNotEmpty() })
        // A login post for a valid number makes the stub server record an SMS code for that
        // number, which shows the request reached it.
        assertNotNull(StubServer.lastSmsCode("13800000011"))
        val model = received.single()
        assertEquals(7, model.tag)
        val body = JSONObject.parseObject(model.json)
        assertEquals(0, body.getIntValue("code"))
        assertTrue(body.getJSONObject("data").getString("key").isNotEmpty())
        // params holds the request body as JSON, so the phone that was sent can be read back from
        // the model.
        assertEquals("13800000011", JSONObject.parseObject(model.params).getString("phone"))
    }

    @Test
    fun aBusinessErrorReachesTheListenerAndToastsOnlyWhenEnabled() {
        val activity = screen()
        // With business-error toasts disabled, the 400 reply for a malformed number still reaches
        // the listener but shows nothing.
        MyNetRequest(activity).setBusinessErrorToastEnabled(false)
            .jsonRequestPosts(1, Url.login, hashMapOf<String, Any>("phone" to "123"), listener)
        assertTrue(Backend.waitFor { received.isNotEmpty() })
        assertEquals(400, JSONObject.parseObject(received[0].json).getIntValue("code"))
        // The same request on a default MyNetRequest toasts the server's message. A toast count of
        // exactly one proves the first request toasted nothing.
        MyNetRequest(activity).jsonRequestPosts(2, Url.login, hashMapOf<String, Any>("phone" to "123"), listener)
        assertTrue(Backend.waitFor { Backend.latestToast() != null })
        assertEquals("请输入正确的手机号", Backend.latestToast())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun anUnreachableBackendReportsTheTagToOnFailure() {
        // Stopping the server makes the call fail at the network level, so onFailure runs instead
        // of onReceive and the network toast appears.
        StubServer.stop()
        MyNetRequest(screen()).jsonRequestPosts(3, Url.login, hashMapOf<String, Any>("phone" to "13800000012"), listener)
        assertTrue(Backend.waitFor { failed.isNotEmpty() })
        // The failure string is JSON holding the tag, which lets a caller tell which request
        // failed.
        assertEquals(3, JSONObject.parseObject(failed[0]).getIntValue("tag"))
        assertEquals("网络异常，请检查网络连接", Backend.latestToast())
        assertTrue(received.isEmpty())
    }

    @Test
    fun cancellingPendingCallsOnALiveScreenShowsNoNetworkErrorAndReportsNoFailure() {
        val request = MyNetRequest(screen())
        request.jsonRequestPosts(5, Url.login, hashMapOf<String, Any>("phone" to "13800000013"), listener)
        // Cancels right after posting. settle then lets any pending callbacks run, so a late
        // failure or toast would show up in the checks below.
        request.cancelAll()
        Backend.settle()
        assertTrue(failed.isEmpty())
        assertNull(Backend.latestToast())
    }

    @Test
    fun a401WithoutATokenOpensLoginSilently() {
        val activity = screen()
        // With no token set, this user request gets a 401. The login screen starts, and no toast
        // is shown.
        UserRequest(MyNetRequest(activity)).requestData(2)
        assertTrue(Backend.waitFor { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(Backend.latestToast())
    }

    @Test
    fun a401WithAStaleTokenSaysSoClearsItAndOpensLogin() {
        val activity = screen()
        // A non-empty token turns the same 401 into a toast, a cleared token and the login screen.
        AppData.setToken("stale-token")
        UserRequest(MyNetRequest(activity)).requestData(2)
        assertTrue(Backend.waitFor { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("登录已失效，请重新登录", Backend.latestToast())
        assertEquals("", AppData.getToken())
    }

    @Test
    fun a401OnARoomExitRequestLogsOutWithoutAScreenToOpen() {
        val crashes = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Exceptions on any thread are collected here instead of ending the run, so a crash in the
        // 401 handling shows up as a list entry.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        try {
            AppData.setToken("stale-token")
            // forRoomExit builds a request with no screen, so the 401 path has no activity to open
            // login from. It must still clear the token and deliver the reply with tag 4.
            MyNetRequest.forRoomExit().okhttpRequestGet(4, Url.user, HashMap(), listener)
            assertTrue(Backend.waitFor { received.isNotEmpty() && AppData.getToken().isEmpty() })
            Thread.sleep(300)  // the 401 handling ends on OkHttp's thread
            synchronized(crashes) { assertEquals(emptyList<Throwable>(), crashes) }
            assertEquals(4, received.single().tag)
        } finally {
            // Restores the earlier handler so later tests do not inherit the collector.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
