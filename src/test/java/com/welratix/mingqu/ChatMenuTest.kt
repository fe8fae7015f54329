/*
 * Tests the long-press menu of chat messages (forward, delete), the image browser's forward
 * helper, and the profile page's blacklist and report actions. Each test ends on what another
 * user, page or the stub server sees. menuItem fakes a real long press by idling the main looper
 * past the long-press timeout between down and up, then taps the named entry in the latest dialog.
 * next() checks which page an activity started last and launches it, which is how the report flow
 * walks from the profile through the type page and report page to message selection.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import com.tencent.qcloud.tuikit.tuichat.classicui.page.FriendProfileActivity
import com.welratix.mingqu.activity.my.set.BlacklistManageActivity
import com.welratix.mingqu.databinding.TuiActivityChatMessageSelectedBinding
import com.welratix.mingqu.databinding.TuiActivityReportChatBinding
import com.welratix.mingqu.databinding.TuiActivityReportChatTypeBinding
import com.welratix.mingqu.tuichat.activity.ChatMessageSelectedActivity
import com.welratix.mingqu.tuichat.activity.ReportChatActivity
import com.welratix.mingqu.tuichat.activity.ReportChatTypeActivity
import com.tencent.qcloud.tuikit.timcommon.bridge.ForwardFriendBridge
import com.tencent.qcloud.tuikit.tuichat.component.imagevideobrowse.ImageVideoBrowseForwardHelper
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser

/** The long-press menu of a chat's messages and the rows of the profile and group info pages, and the app's pages they open. */
@RunWith(RobolectricTestRunner::class)
class ChatMenuTest {
    /**
     * Gives each test a fresh backend and IM through ChatKit.start.
     */
    @Before
    fun reset() = ChatKit.start()

    /** Long-presses the bubble of the chat's message showing [text] and taps [item] in the menu that opens. */
    private fun menuItem(chat: Activity, text: String, item: String) {
        val list = views(chat.window.decorView).filterIsInstance<RecyclerView>().first()
        // check throws IllegalStateException if the text never shows, so a missing message fails
        // here and not at the row search.
        check(Backend.waitFor { text in texts(list) })
        // Only attached children of the list are searched, so the message must be laid out on
        // screen.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        // The bubble is the view tagged as the holder's content frame, not the whole row.
        val bubble = row.findViewWithTag<View>(MessageBaseHolder.TAG_CONTENT_FRAME)
        check(bubble.isShown && bubble.width > 0) { "the bubble is not shown" }
        // A finger holds the bubble until the menu opens, then lifts.
        val (x, y) = bubble.width / 2f to bubble.height / 2f
        val down = android.os.SystemClock.uptimeMillis()
        bubble.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        // Idling for the long-press timeout plus 200 ms lets the pending long-press run on the
        // main looper before the finger lifts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200L))
        // The up event keeps the down time and carries the current time, so it reads as the end of
        // the same press.
        bubble.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0))
        // The menu is the latest dialog, and the entry is matched by its exact text.
        Backend.tap(views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is android.widget.TextView && it.text == item })
    }

    @Test
    fun aMessageForwardedFromTheMenuArrivesInTheOtherChat() {
        val c = imUser("13800000903")
        val b = imUser("13800000902")
        // Logged in last, a is the sender. Because a first writes to c, c is among the recent
        // chats the forward sheet lists.
        val a = imUser("13800000901")
        send(openChat(TUIC2CChatActivity::class.java, c), "你好")
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        send(chat, "明天见")
        menuItem(chat, "明天见", "转发")
        // The app's forward sheet lists the recent chats; C's row is sent to.
        fun sheet() = ShadowDialog.getLatestDialog().window!!.decorView
        // On failure, the check's message lists the sheet's texts.
        check(Backend.waitFor { "用户0903" in texts(sheet()) }) { texts(sheet()).toString() }
        // Picks the send control whose parent row shows C's name.
        val row = views(sheet()).first { it.id == R.id.card_send && "用户0903" in texts(it.parent as View) }
        Backend.tap(row)

        // The forward is verified from C's side, in C's chat with a.
        Backend.login("13800000903")
        val inC = openChat(TUIC2CChatActivity::class.java, a)
        assertTrue(Backend.waitFor { "明天见" in texts(inC.window.decorView) })
    }

    @Test
    fun forwardingTheMessageBeingBrowsedTellsTheCallerHowItWent() {
        val b = imUser("13800000942")
        imUser("13800000941")
        send(openChat(TUIC2CChatActivity::class.java, b), "看这张图")
        // Takes the newest message of the chat with b and parses it into the message form the
        // helper takes.
        val message = ChatMessageParser.parsePresentMessage(Backend.c2cHistory(b, 1).first())
        var heard = false
        // Either callback sets the flag; the test asks only that the helper answer, not that it
        // succeed.
        ImageVideoBrowseForwardHelper.forwardCurrentMessage(message, object : ForwardFriendBridge.ResultCallback {
            override fun onSuccess() { heard = true }
            override fun onError(errorMessage: String) { heard = true }
        })
        assertTrue(Backend.waitFor { heard })
    }

    @Test
    fun aMessageDeletedFromTheMenuLeavesTheChat() {
        val b = imUser("13800000922")
        imUser("13800000921")
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        send(chat, "发错了")
        menuItem(chat, "发错了", "删除")
        // The app's delete sheet asks first.
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.popup_card_positive_btn))
        assertTrue(Backend.waitFor { "发错了" !in texts(chat.window.decorView) })
        // Reopening the chat and settling shows whether the message is gone from the stored
        // history, not just from the open list.
        val again = openChat(TUIC2CChatActivity::class.java, b)
        Backend.settle()
        assertFalse("发错了" in texts(again.window.decorView))
    }

    @Test
    fun aUserBlacklistedFromTheirProfileIsOnTheBlacklist() {
        val b = imUser("13800000932")
        imUser("13800000931")
        // The profile page is opened for b through the chatId extra.
        val profile = Robolectric.buildActivity(FriendProfileActivity::class.java, android.content.Intent().putExtra("chatId", b)).setup().get()
        Backend.tap(views(profile.window.decorView).first { it is android.widget.Button && it.text == "加入黑名单" })
        // The app's blacklist sheet asks first.
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.popup_black_user_btn))
        assertTrue(Backend.waitFor { Backend.latestToast() == "已加入黑名单" })
        // The blacklist page loads on its own, so b's name there shows the blacklisting was
        // stored.
        val list = Robolectric.buildActivity(BlacklistManageActivity::class.java).setup().get()
        assertTrue(Backend.waitFor { "用户0932" in texts(list.window.decorView) })
    }

    /** Starts the activity that [from] started last. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<android.content.Intent, T> {
        // nextStartedActivity takes the intent off the queue, so each started page can be read
        // once. The check's message names the class that was started instead.
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == type.name) { intent.component!!.className }
        // The intent is returned too, so a result can later be delivered as the answer to that
        // request.
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun aUserReportedFromTheirProfileWithAChatMessageReachesTheBackend() {
        val b = imUser("13800000912")
        imUser("13800000911")
        send(openChat(TUIC2CChatActivity::class.java, b), "转账到这个账户")
        val profile = Robolectric.buildActivity(FriendProfileActivity::class.java, android.content.Intent().putExtra("chatId", b)).setup().get()
        Backend.tap(views(profile.window.decorView).first { it is android.widget.Button && it.text == "举报" })
        // The report flow runs in order: profile, type page, report page, then message selection.
        val types = next(profile, ReportChatTypeActivity::class.java).second
        // More than three shown texts is taken as the type list having loaded.
        check(Backend.waitFor { texts(types.window.decorView).size > 3 })
        Backend.tap((types.viewBind as TuiActivityReportChatTypeBinding).tvSubmit)
        val report = next(types, ReportChatActivity::class.java).second
        val reportBind = report.viewBind as TuiActivityReportChatBinding
        Backend.tap(reportBind.layoutChatEvidence)
        // pick is the request intent, kept to deliver the selection's result back to the report
        // page.
        val (pick, selected) = next(report, ChatMessageSelectedActivity::class.java)
        val list = (selected.viewBind as TuiActivityChatMessageSelectedBinding).chatMessageLayout
        check(Backend.waitFor { "转账到这个账户" in texts(list) })
        // Taps the row holding the message to select it.
        Backend.tap((0 until list.childCount).map { list.getChildAt(it) }.first { "转账到这个账户" in texts(it) })
        Backend.tap((selected.viewBind as TuiActivityChatMessageSelectedBinding).tvConfirm)
        val shadow = shadowOf(selected)
        // Waits until the selection page has set its result.
        check(Backend.waitFor { shadow.resultIntent != null })
        // The result is handed to the report page by hand, paired with the request intent it
        // answers.
        shadowOf(report).receiveResult(pick, shadow.resultCode, shadow.resultIntent)
        // The hint counting one piece of evidence shows the report page took the result.
        check(Backend.waitFor { reportBind.tvChatEvidenceHint.text == "已添加1条聊天证据" })
        Backend.tap(reportBind.tvSubmit)
        // Passes once the stub server has a report with the private-message scene whose JSON
        // contains the selected message's text.
        assertTrue(Backend.waitFor {
            StubServer.reports().any { it.getString("report_scene") == "private_message" && "转账到这个账户" in it.toJSONString() }
        })
    }
}
