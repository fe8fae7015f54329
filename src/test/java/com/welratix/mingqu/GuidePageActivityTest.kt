/*
 * Robolectric tests of the launcher screen's first start, driven through the `Backend` helpers.
 * `firstStart` restarts the backend, clears any stored agreement and opens the screen. It then
 * returns the screen together with the agreement dialog that the screen shows. The tests tap that
 * dialog's cancel or confirm button. They then check the outcome: whether the screen finishes,
 * what `AppData` stores, which activity starts next, and which gift animation files are saved.
 */
package com.welratix.mingqu

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.download.DownloadUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GuidePageActivityTest {
    /** A first start of the launcher screen; returns it with the agreement dialog it shows. */
    private fun firstStart(): Pair<GuidePageActivity, Dialog> {
        Backend.start()
        // A first start: the app's stored settings outlive a test (the store caches them), so no earlier agreement.
        AppData.setIsAgree(false)
        val guide = Robolectric.buildActivity(GuidePageActivity::class.java).setup().get()
        // The dialog is shown by work posted to the main looper, so the looper must run that work
        // before the latest dialog can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return guide to dialog
    }

    @Test
    fun firstStartShowsTheAgreementAndRefusingItClosesTheApp() {
        val (guide, dialog) = firstStart()
        val content = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(content, content.contains("《用户协议》"))
        Backend.tap(dialog.findViewById(R.id.tv_cancel))
        assertFalse(dialog.isShowing)
        assertTrue(guide.isFinishing)
        assertFalse(AppData.getIsAgree())
    }

    @Test
    fun agreeingStoresItAndOpensMain() {
        val (guide, dialog) = firstStart()
        Backend.tap(dialog.findViewById(R.id.tv_confirm))
        assertTrue(AppData.getIsAgree())
        // `MainActivity` may start some time after the tap, so the check peeks until an intent is
        // queued before reading it.
        assertTrue(Backend.waitFor { shadowOf(guide).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAgreedStartLoadsTheGiftCatalogueAndDownloadsTheLuxuryGiftsAnimations() {
        Backend.start()
        AppData.setIsAgree(false)
        val guide = Robolectric.buildActivity(GuidePageActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        // Each luxury gift's animation is saved as mq_gift_<id><updated_at>.mp4 (the common ones have none).
        val saved = { java.io.File(DownloadUtils.getFileStr(guide)).list().orEmpty().map { it.substring(8, 9) }.sorted() }
        // This only waits until two files exist; the next line checks which ids they carry.
        Backend.waitFor { saved().size == 2 }
        assertEquals(listOf("4", "5"), saved())
    }
}
