/*
 * Drives the login flow in Robolectric against StubServer: the guide page reading system
 * parameters, the login screen's get-code button, the code screen and a kick from the chat server.
 * Each test acts on an activity's view binding through Backend.tap, then polls with
 * Backend.waitFor until the screen starts another activity or shows a toast. getCode returns the
 * intent the login screen started, and codeScreen builds LoginCodeActivity from it, so the code
 * screen carries the key the server issued for that phone.
 */
package com.welratix.mingqu

import android.content.Intent
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.login.LoginCodeActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityLoginBinding
import com.welratix.mingqu.databinding.ActivityLoginCodeBinding
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.okhttp.Url
import com.tencent.imsdk.v2.IMServerAPI
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * Each test here uses a phone number no other test in this class uses.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun guideReadsTheSystemParamsThenOpensMain() {
        // The guide page is expected to copy this value into AppData.servicePhone.
        StubServer.setSystemParam("customer_service_hotline", "400-123-4567")
        // The agreement is marked accepted before the guide page is built, so the test expects it
        // to go on to MainActivity without any tap.
        AppData.setIsAgree(true)
        val guide = Robolectric.buildActivity(GuidePageActivity::class.java).setup().get()
        // Waiting for the started activity gives the guide page time to get its reply before
        // servicePhone is read.
        Backend.waitFor { shadowOf(guide).peekNextStartedActivity() != null }
        assertEquals("400-123-4567", AppData.servicePhone)
        // nextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    /** A user on the login screen types [phone], ticks the agreement and taps 获取验证码; returns what it opens. */
    private fun getCode(phone: String): Intent {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val bind = login.viewBind as ActivityLoginBinding
        bind.includeEditPhone.loginPhone.setText(phone)
        // The agreement is ticked first, so the code tap goes straight to the request rather than
        // to the agreement dialog.
        Backend.tap(bind.tvAgreementLogin)
        Backend.tap(bind.includeEditPhone.tvCode)
        Backend.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return shadowOf(login).nextStartedActivity
    }

    @Test
    fun theGetCodeButtonOpensTheCodeScreenWithTheServersKey() {
        val code = getCode("13800000004")
        assertEquals(LoginCodeActivity::class.java.name, code.component!!.className)
        // Non-digit characters in the extra are dropped before comparing, so any formatting of the
        // number does not matter.
        assertEquals("13800000004", code.getStringExtra("phone")!!.filter(Char::isDigit))
        // The key is only checked for being present; its value comes from StubServer.
        assertTrue(code.getStringExtra("key")!!.isNotEmpty())
    }

    @Test
    fun withoutTheAgreementTickedTheDialogsAgreeGoesOnToTheCodeScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val bind = login.viewBind as ActivityLoginBinding
        bind.includeEditPhone.loginPhone.setText("13800000005")
        // With the agreement unticked, this tap opens a dialog, and its tv_login view is tapped as
        // the user's agree.
        Backend.tap(bind.includeEditPhone.tvCode)
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login))
        // Agreeing in the dialog must also tick the screen's agreement box.
        assertTrue(bind.radAgreement.isChecked)
        Backend.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(LoginCodeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun afterTheClearControlEmptiesTheNumberTheGetCodeButtonSendsNothing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val bind = login.viewBind as ActivityLoginBinding
        bind.includeEditPhone.loginPhone.setText("13800000006")
        Backend.tap(bind.tvAgreementLogin)
        // The clear control empties the phone field before the code button is tapped.
        Backend.tap(bind.includeEditPhone.ivClear)
        Backend.tap(bind.includeEditPhone.tvCode, touch = true)
        // Nothing is expected to open, so there is no activity to wait for. Instead the loop
        // settles twice and waits each time until Backend reports Url.isLogoff and Url.login
        // answered, giving any request the tap sent time to return before the checks.
        repeat(2) {
            Backend.settle()
            Backend.waitFor { Backend.answered(Url.isLogoff, Url.login) }
        }
        assertNull(Backend.latestToast())
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    /** The code screen as 获取验证码 opens it, with the key of the code the server sent. */
    private fun codeScreen(phone: String): LoginCodeActivity =
        Robolectric.buildActivity(LoginCodeActivity::class.java, getCode(phone)).setup().get()

    @Test
    fun theIssuedCodeLogsInAndOpensMain() {
        val screen = codeScreen("13800000001")
        (screen.viewBind as ActivityLoginCodeBinding).includeEditCode.editCode
            .setText(StubServer.lastSmsCode("13800000001"))
        Backend.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(AppData.getToken().isNotEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWrongCodeShowsTheServerMessage() {
        val screen = codeScreen("13800000002")
        // The wrong code must differ from the issued one: 1111 if the issued code is 0000,
        // otherwise 0000.
        val wrong = if (StubServer.lastSmsCode("13800000002") == "0000") "1111" else "0000"
        (screen.viewBind as ActivityLoginCodeBinding).includeEditCode.editCode.setText(wrong)
        Backend.waitFor { Backend.latestToast() != null }
        // The toast text is the message the server replied with.
        assertEquals("验证码错误", Backend.latestToast())
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun aKickOffTheChatServerOpensTheLoginScreenAndForgetsTheToken() {
        AppConfig.init(RuntimeEnvironment.getApplication()) // the app's start, once the agreement is accepted
        // Backend.login returns the intent MainActivity is built with here.
        val main = Robolectric.buildActivity(MainActivity::class.java, Backend.login("13800000009")).setup().get()
        Backend.settle()
        // Every intent the main screen started on its own is drained, so the next one seen is
        // caused by the kick.
        while (shadowOf(main).nextStartedActivity != null) Unit // what the main screen opened itself
        // The same account logs in on another phone.
        IMServerAPI.kickOffline(V2TIMManager.getInstance().loginUser)
        // waitFor returns whether its condition came true, so a timeout fails here rather than in
        // the next assertion.
        assertTrue(Backend.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Logged out here too: a later kick opens no second login screen.
        assertEquals("", AppData.getToken())
    }
}
