package com.welratix.mingqu

import android.os.Looper
import android.widget.TextView
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.data.AppData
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
}
