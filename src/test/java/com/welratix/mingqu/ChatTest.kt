package com.welratix.mingqu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson2.JSONObject
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceView
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.welratix.mingqu.data.UserInfo
import com.luck.picture.lib.PictureSelectorFragment
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.widget.CompleteSelectView
import com.welratix.mingqu.databinding.ChatImageEditActivityBinding
import com.welratix.mingqu.tuichat.activity.ChatImageEditActivity
import com.welratix.mingqu.tuichat.view.ChatImageEditView
import com.welratix.mingqu.tuichat.activity.SystemMsgActivity
import com.welratix.mingqu.tuichat.activity.OrderMsgActivity
import com.welratix.mingqu.tuichat.activity.PremiumPlanActivity
import com.welratix.mingqu.activity.add.ApplyLiveShopActivity
import com.welratix.mingqu.tuichat.message.ShareCardMessageHolder
import stubserver.StubServer
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIBaseChatFragment
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.tool.im.GlobalImDoNotDisturbManager
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.welratix.mingqu.ChatKit.chatView
import com.welratix.mingqu.ChatKit.imUser
import com.welratix.mingqu.ChatKit.openChat
import com.welratix.mingqu.ChatKit.send
import com.welratix.mingqu.ChatKit.texts
import com.welratix.mingqu.ChatKit.views

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @Before
    fun reset() = ChatKit.start()

    /** The conversation list's rows as they show, after scrolling it to its end (the user's chats follow the official ones). */
    private fun conversationRows(social: View): List<List<String>> {
        val list = views(social).filterIsInstance<RecyclerView>().firstOrNull() ?: return emptyList()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    @Test
    fun aTextReachesTheOtherUsersListUnreadTheSocialTabCountAndTheirChat() {
        val b = imUser("13800000102")
        imUser("13800000101")
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        send(chat, "晚上一起吃饭")
        assertTrue(Backend.waitFor { texts(chat.window.decorView).contains("晚上一起吃饭") })

        Backend.login("13800000102")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.tap((main.viewBind as ActivityMainBinding).layoutSocial)
        Backend.settle()  // the page shows
        val social = main.supportFragmentManager.fragments[2].requireView()
        Backend.waitFor { conversationRows(social).any { "用户0101" in it } }
        // The row: its title, the text as its last message and one unread.
        assertEquals(listOf("1", "用户0101", "晚上一起吃饭"), conversationRows(social).first { "用户0101" in it }.take(3))
        // The 社交 tab shows the count too, on every tab.
        Backend.tap((main.viewBind as ActivityMainBinding).layoutHome)
        assertTrue(Backend.waitFor { texts((main.viewBind as ActivityMainBinding).layoutSocial) == listOf("1", "社交") })

        Backend.tap((main.viewBind as ActivityMainBinding).layoutSocial)
        Backend.settle()
        val list = views(social).filterIsInstance<RecyclerView>().first()
        Backend.tap((0 until list.childCount).map { list.getChildAt(it) }.first { "用户0101" in texts(it) })
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        val inB = Robolectric.buildActivity(TUIC2CChatActivity::class.java, opened).setup().get()
        assertTrue(Backend.waitFor { texts(inB.window.decorView).contains("晚上一起吃饭") })
    }

    @Test
    fun aShareCardShowsInItsCardHolder() {
        val b = imUser("13800000202")
        val a = imUser("13800000201")
        val card = JSONObject.of("type", "share_card_user", "target_id", UserInfo.getUserId(), "summary", "分享个人名片",
            "display", JSONObject.of("nick_name", "用户0201", "total_fans", 12))
        // What the share sheets hand the open chat's input.
        chatView(openChat(TUIC2CChatActivity::class.java, b))
            .sendMessage(ChatMessageBuilder.buildCustomMessage(card.toJSONString(), "分享个人名片", "分享个人名片".toByteArray()))
        Backend.login("13800000202")
        val chat = openChat(TUIC2CChatActivity::class.java, a)
        val list = views(chat.window.decorView).filterIsInstance<RecyclerView>().first()
        assertTrue(Backend.waitFor { list.findViewHolderForAdapterPosition(0) is ShareCardMessageHolder })
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("用户0201", "粉丝：12")))
    }

    @Test
    fun aLiveBadgeBoundAgainKeepsOneAvatarPulseWhichEndsWithItsPage() {
        val page = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        val badge = TextView(page.get())
        val box = android.widget.RelativeLayout(page.get())
        // A chat's live card binds again on each refresh of the list; a second pulse on the same avatar cancelled the
        // first, whose end started it again, without end.
        repeat(2) { LiveData.isLiveShow(page.get(), badge, android.widget.ImageView(page.get()), box, true) }
        assertEquals(1, box.childCount)
        page.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()  // the pulse ends with the page
    }

    @Test
    fun theSystemMessageListShowsWhatTheAccountSent() {
        Backend.login("13800000401")
        StubServer.sendSystemMessage(UserInfo.getUserId(), "s_admin", JSONObject.of("title", "实名认证已通过", "content", "你的实名认证已审核通过。"))
        val list = Robolectric.buildActivity(SystemMsgActivity::class.java).setup().get()
        assertTrue(Backend.waitFor { "实名认证已通过" in texts(list.window.decorView) })
    }

    @Test
    fun twoOrderMessagesDeletedBeforeTheFirstReplyBothLeaveTheList() {
        Backend.login("13800000421")
        for (title in listOf("订单已发货", "订单已签收", "订单已完成")) {
            StubServer.sendSystemMessage(UserInfo.getUserId(), "s_shop", JSONObject.of("title", title, "content", "你的团购订单有新进度"))
        }
        val page = Robolectric.buildActivity(OrderMsgActivity::class.java).setup().get()
        val list = views(page.window.decorView).filterIsInstance<RecyclerView>().first()
        assertTrue(Backend.waitFor { list.childCount == 3 })
        // The newest two are deleted; the second delete is confirmed before the first one's reply is in.
        val sheets = (0..1).map { row ->
            Backend.tap(list.getChildAt(row).findViewById(R.id.iv_more))
            ShadowDialog.getLatestDialog()
        }
        sheets.forEach { Backend.tap(it.findViewById(R.id.tv_submit)) }
        assertTrue(Backend.waitFor { Backend.answered(com.welratix.mingqu.okhttp.Url.deleteSystemMessage) && list.childCount == 1 })
        assertEquals(listOf("订单已发货"), texts(list).filter { it.startsWith("订单") })
    }

    @Test
    fun theOfficialRowShowsTheAccountsLatestMessage() {
        Backend.login("13800000411")
        StubServer.sendSystemMessage(UserInfo.getUserId(), "s_admin", JSONObject.of("title", "实名认证已通过", "content", "你的实名认证已审核通过。"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.tap((main.viewBind as ActivityMainBinding).layoutSocial)
        Backend.settle()  // the page shows
        val social = main.supportFragmentManager.fragments[2].requireView()
        assertTrue(Backend.waitFor { conversationRows(social).any { row -> row.any { "实名认证" in it } } })
    }

    @Test
    fun anEmptyTextIsNotSent() {
        val b = imUser("13800000502")
        imUser("13800000501")
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        send(chat, "  ")
        assertEquals(0, Backend.c2cHistory(b).size)
        assertEquals(0, views(chat.window.decorView).filterIsInstance<RecyclerView>().first().adapter!!.itemCount)
    }

    @Test
    fun anEmojiTappedInThePanelIsSentWithTheText() {
        val b = imUser("13800000602")
        imUser("13800000601")
        // The app's emojis, loaded into the chat's face groups on start.
        assertTrue(Backend.waitFor { FaceManager.getFaceGroupList().isNotEmpty() })
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        val input = chatView(chat).inputLayout
        Backend.tap(views(input).filterIsInstance<Button>().first { it.text == "表情" })
        val panel = views(chat.window.decorView).filterIsInstance<FaceView>().first()
        val face = views(panel).filterIsInstance<ImageView>().first()
        // Typed first: the face goes in at the cursor, after the text.
        (input.getChildAt(0) as EditText).apply { setText("好的"); setSelection(2) }
        Backend.tap(face)
        Backend.tap(input.getChildAt(1))
        val code = face.contentDescription
        assertEquals("好的[$code]", Backend.c2cHistory(b).single().textElem.text)
    }

    @Test
    fun anImagePickedFromTheAlbumIsEditedAndSent() {
        val b = imUser("13800000612")
        imUser("13800000611")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The user allows the album.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        ChatKit.chooseMore(chat, "相册")
        val picker = Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val gallery = picker.supportFragmentManager.fragments.filterIsInstance<PictureSelectorFragment>().first()
        // A real photo; and, as on a phone, a name that is no file decodes to no picture.
        val photo = java.io.File(app.cacheDir, "photo.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo)
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false)
        // What a tap on the photo's cell does; the album of this host lists no media to tap.
        gallery.confirmSelect(LocalMedia.generateLocalMedia(app, photo.path), false)
        val complete = views(picker.window.decorView).filterIsInstance<CompleteSelectView>().first()
        assertTrue(texts(complete).toString(), texts(complete).any { "完成" in it })  // the album speaks the app's Chinese
        Backend.tap(complete)
        val toEdit = shadowOf(picker).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(ChatImageEditActivity::class.java, toEdit.intent).setup().get()
        val edit = editor.viewBind as ChatImageEditActivityBinding
        // The photo the picker handed (its URI) is open in the editor.
        assertTrue(Backend.waitFor { edit.editTools.isShown })
        // The edit tools show with their words: 画笔 turns drawing on, a second tap off.
        assertEquals(listOf("画笔", "调整", "文字", "马赛克"), texts(edit.editTools))
        Backend.tap(edit.btnBrush)
        assertEquals(ChatImageEditView.Mode.DRAW, edit.editView.mode)
        Backend.tap(edit.btnBrush)
        Backend.tap(edit.tvDone)
        assertTrue(Backend.waitFor { editor.isFinishing })
        shadowOf(picker).receiveResult(toEdit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, Backend.c2cHistory(b, 1).single().elemType)
    }

    @Test
    fun thePremiumPlanRowOpensThePlanForAReaderNotYetATalentAfterCertifying() {
        Backend.login("13800000621")
        StubServer.sendSystemMessage(UserInfo.getUserId(), "s_premium", JSONObject.of("title", "优选计划上新", "content", "新的优选计划等你推广"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.tap((main.viewBind as ActivityMainBinding).layoutSocial)
        Backend.settle()  // the page shows
        val social = main.supportFragmentManager.fragments[2].requireView()
        // Once the row shows the plan's latest message and the page has all its replies in (a user's tap waits for them).
        assertTrue(Backend.waitFor { conversationRows(social).any { "优选计划" in it && "新的优选计划等你推广" in it } &&
            Backend.answered(com.welratix.mingqu.okhttp.Url.messageBySender, com.welratix.mingqu.okhttp.Url.commonAccounts) })
        val list = views(social).filterIsInstance<RecyclerView>().first()
        Backend.tap((0 until list.childCount).map { list.getChildAt(it) }.first { "优选计划" in texts(it) })
        // The reader is no talent yet: the plan's page asks them to certify first.
        assertTrue(Backend.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        val plan = Robolectric.buildActivity(PremiumPlanActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(ApplyLiveShopActivity::class.java.name, shadowOf(plan).nextStartedActivityForResult.intent.component!!.className)
    }
}

/** What the chat tests share: a fresh backend and IM, logging in, a chat screen's input and what a view shows. */
object ChatKit {
    fun start() {
        Backend.start()
        // As App does on start for a user who accepted the agreement: sets up IM and the chat.
        AppData.setIsAgree(true)
        // Global do-not-disturb (on by default) off, as in the notification settings, so rows show their counts.
        SwitchData.noDisturb = false
        AppConfig.init(ApplicationProvider.getApplicationContext())
        // The IM took the setting when it was first set up in this process (by an earlier test, at the default): retake it.
        GlobalImDoNotDisturbManager.onAccountChanged()
        // A page an earlier test left open (in another App) may still be the one the chat API serves through; a new
        // process has none.
        MqAppActivityHolder.currentActivity()?.let(MqAppActivityHolder::unbind)
    }

    /** Logs in through the app (which logs in to IM too) and returns the IM user id. */
    fun imUser(phone: String): String {
        Backend.login(phone)
        return V2TIMManager.getInstance().loginUser
    }

    fun openChat(activity: Class<out Activity>, chatId: String): Activity =
        Robolectric.buildActivity(activity, Intent().putExtra("chatId", chatId)).setup().get()

    fun chatView(chat: Activity) =
        ((chat as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments[0] as TUIBaseChatFragment).chatView

    fun send(chat: Activity, text: String) {
        val input = chatView(chat).inputLayout
        (input.getChildAt(0) as EditText).setText(text)
        Backend.tap(input.getChildAt(1))
    }

    /** Taps the input's "+" and the action [title] in the menu it opens. */
    fun chooseMore(chat: Activity, title: String) {
        Backend.tap(views(chatView(chat).inputLayout).filterIsInstance<Button>().first { it.text == "+" })
        val menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu
        val entry = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }
        entry.javaClass.getMethod("invoke").invoke(entry)
    }

    /** Taps the row [title] of the app's popup menu shown last (a list in a popup window), as a finger does. */
    fun tapMenuRow(title: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val list = views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<android.widget.AbsListView>().first()
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }
        check(row.isShown && row.width > 0 && row.height > 0) { "$title is not shown with a size" }
        val (x, y) = row.left + row.width / 2f to row.top + row.height / 2f
        val now = android.os.SystemClock.uptimeMillis()
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))  // the row's pressed state, then its click
    }

    fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (!v.isShown) return out
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
