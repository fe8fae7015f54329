package com.welratix.mingqu

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import com.welratix.mingqu.activity.login.LoginActivity

/**
 * The README's start command (not part of the test suite): boots the real App under Robolectric with the
 * backend stand-in running, launches the manifest's launcher activity and follows the app's own flow,
 * saving a PNG of each screen under target/screens and printing the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        Backend.start()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        var step = 1
        show(activity, step++)
        // The agreement dialog: accept it, as a user would, so the app goes on.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            dialog.findViewById<android.view.View>(R.id.tv_confirm)?.let(Backend::tap)
        }
        // Each screen the app opens next is built and shown, as far as the app goes by itself.
        while (step < 8) {
            val from = activity
            if (!Backend.waitFor { shadowOf(from).peekNextStartedActivity() != null }) break
            val intent: Intent = shadowOf(from).nextStartedActivity
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()
            show(activity, step++)
        }
        // MainActivity's bottom bar: each tab as the user presses it. A tab that needs an account opens the login
        // page: it is shown, the user logs in through it and presses the tab again.
        for (tab in listOf(R.id.layout_market, R.id.layout_social, R.id.layout_my, R.id.layout_home)) {
            val button = activity.findViewById<android.view.View>(tab) ?: break
            press(activity, button)
            show(activity, step++)
            val next = shadowOf(activity).peekNextStartedActivity() ?: continue
            if (next.component?.className != LoginActivity::class.java.name) continue
            show(Robolectric.buildActivity(LoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get(), step++)
            activity = Robolectric.buildActivity(MainActivity::class.java, Backend.login("13800000000")).setup().get()
            press(activity, activity.findViewById(tab))
            show(activity, step++)
        }
    }

    private fun press(activity: Activity, button: android.view.View) {
        Backend.tap(button)
        repeat(20) {  // about a second, for the page's requests to come back
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(25)
        }
    }

    private fun show(activity: Activity, step: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val name = "%02d-%s".format(step, activity.javaClass.simpleName)
        println("== screen $name (target/screens/$name.png)")
        Screens.save(activity, name).forEach { println("   $it") }
    }
}
