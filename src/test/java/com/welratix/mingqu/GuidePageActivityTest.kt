package com.welratix.mingqu

import android.os.Looper
import android.widget.TextView
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.download.DownloadUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GuidePageActivityTest {
    @Test
    fun firstStartShowsTheAgreement() {
        Backend.start()
        // A first start: the app's stored settings outlive a test (the store caches them), so no earlier agreement.
        AppData.setIsAgree(false)
        Robolectric.buildActivity(GuidePageActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val content = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(content, content.contains("《用户协议》"))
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
        Backend.waitFor { saved().size == 2 }
        assertEquals(listOf("4", "5"), saved())
    }
}
