package com.welratix.mingqu

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity
import com.welratix.mingqu.ChatKit.imUser
import com.welratix.mingqu.ChatKit.openChat
import com.welratix.mingqu.ChatKit.send
import com.welratix.mingqu.ChatKit.texts
import com.welratix.mingqu.ChatKit.views
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The long-press menu of a chat's messages and the app's pages it opens. */
@RunWith(RobolectricTestRunner::class)
class ChatMenuTest {
    @Before
    fun reset() = ChatKit.start()

    /** Long-presses the bubble of the chat's message showing [text] and taps [item] in the menu that opens. */
    private fun menuItem(chat: Activity, text: String, item: String) {
        val list = views(chat.window.decorView).filterIsInstance<RecyclerView>().first()
        check(Backend.waitFor { text in texts(list) })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        val bubble = row.findViewWithTag<View>(MessageBaseHolder.TAG_CONTENT_FRAME)
        check(bubble.isShown && bubble.width > 0) { "the bubble is not shown" }
        bubble.performLongClick()
        Backend.tap(views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is android.widget.TextView && it.text == item })
    }

    @Test
    fun aMessageForwardedFromTheMenuArrivesInTheOtherChat() {
        val c = imUser("13800000903")
        val b = imUser("13800000902")
        val a = imUser("13800000901")
        send(openChat(TUIC2CChatActivity::class.java, c), "你好")
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        send(chat, "明天见")
        menuItem(chat, "明天见", "转发")
        // The app's forward sheet lists the recent chats; C's row is sent to.
        fun sheet() = ShadowDialog.getLatestDialog().window!!.decorView
        check(Backend.waitFor { "用户0903" in texts(sheet()) }) { texts(sheet()).toString() }
        val row = views(sheet()).first { it.id == R.id.card_send && "用户0903" in texts(it.parent as View) }
        Backend.tap(row)

        Backend.login("13800000903")
        val inC = openChat(TUIC2CChatActivity::class.java, a)
        assertTrue(Backend.waitFor { "明天见" in texts(inC.window.decorView) })
    }
}
