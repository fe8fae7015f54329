/*
 * Robolectric tests of the app's group chat pages, most of them on a group that createGroup builds
 * through the social tab. The logged-in user decides whose view each later step takes, so tests
 * call Backend.login at every role change, and each api call or page built after it acts as that
 * user. Setup the UI cannot reach goes straight to StubServer, while api sends the same
 * AppApiRequest the group pages send and waits until its callback fills a local. Pages the app
 * starts are taken from Robolectric's started-activity queue and built by hand with
 * Robolectric.buildActivity.
 */
package com.welratix.mingqu

import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout
import com.tencent.qcloud.tuikit.tuichat.classicui.page.DiamondRedPacketActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupInfoActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupMuteActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.GroupApplyManagerActivity
import com.welratix.mingqu.ChatKit.texts
import com.welratix.mingqu.ChatKit.views
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.tuichat.activity.TuiChatRemoveGroupMemberActivity
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.TuiChatGroupMemberListActivity
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.welratix.mingqu.databinding.ActivityGroupQrCodeBinding
import com.welratix.mingqu.tuichat.activity.GroupChatBanDetailActivity
import com.welratix.mingqu.tuichat.activity.GroupQrCodeActivity
import com.welratix.mingqu.tuichat.activity.GroupRedPacketDetailActivity
import com.welratix.mingqu.tuichat.activity.GroupRedPacketRecordsActivity
import com.welratix.mingqu.tuichat.activity.GroupSolitaireActivity
import com.welratix.mingqu.tuichat.activity.TuiChatAddGroupMuteActivity
import com.welratix.mingqu.tuichat.message.GroupRedPacketMessageHolder
import com.welratix.mingqu.tuichat.message.GroupSolitaireMessageHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    /**
     * JUnit runs this before every test, so each test starts from ChatKit.start().
     */
    @Before
    fun reset() = ChatKit.start()

    /** Logs in and returns the backend's user id. */
    private fun user(phone: String): String = Backend.login(phone).let { UserInfo.getUserId() }

    /**
     * A request through the app's chat API (as its group pages make them) by the logged-in user, served through the page
     * that bound it last (the main page after [createGroup]); returns the result.
     */
    private fun api(method: String, vararg params: Pair<String, Any>): AppApiResult {
        // Stays null until onSuccess runs; if it never does, waitFor below returns false.
        var out: AppApiResult? = null
        val request = AppApiRequest(method)
        params.forEach { (k, v) -> request.put(k, v) }
        AppApiBridge.request(request, object : AppApiCallback {
            override fun onSuccess(result: AppApiResult) { out = result }
            // error throws from inside the callback with the method's name, so a refused request
            // fails the test instead of leaving out null.
            override fun onError(code: Int, message: String?) = error("$method: $message")
        })
        // check throws when waitFor gives up, so out!! below only ever runs on a filled result.
        check(Backend.waitFor { out != null })
        return out!!
    }

    /**
     * [owner] (by phone) creates a group with [members] (by phone, each a friend: they follow each other) as a user does:
     * 社交 → ⋯ → 发起群聊, the friends ticked, 发起群聊. Returns its IM id; the owner stays logged in, on the main page.
     */
    private fun createGroup(owner: String, vararg members: String): String {
        // Friendships are set on the server before the owner logs in, so the picker's friend list
        // can show each member.
        members.forEach { StubServer.befriend(owner, it) }
        Backend.login(owner)
        // Robolectric launches no activity on its own, so the main page is built here and then
        // driven by taps.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.tap((main.viewBind as ActivityMainBinding).layoutSocial)
        Backend.settle()  // the page shows
        // Index 2 relies on the social tab's fragment being third in the manager's list once the
        // tab has been tapped and settled.
        val social = main.supportFragmentManager.fragments[2]
        Backend.tap(social.requireView().findViewById(R.id.iv_social_more))
        ChatKit.tapMenuRow("发起群聊")
        // The friend picker is a DialogFragment that the social page adds to its child manager
        // under the tag "create_group".
        val sheet = (social.childFragmentManager.findFragmentByTag("create_group") as DialogFragment).requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.rv_friend)
        // Each friend's nickname is 用户 followed by the phone's last four digits; for example,
        // 13800000802 gives 用户0802.
        for (nick in members.map { "用户" + it.takeLast(4) }) {
            // On a timeout the message lists every text on the sheet, showing what the picker held
            // instead.
            check(Backend.waitFor { nick in texts(list) }) { texts(sheet).toString() }
            // Only rows laid out as children are searched; the row holding the nickname is tapped
            // to tick it.
            Backend.tap((0 until list.childCount).map { list.getChildAt(it) }.first { nick in texts(it) })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))  // the list shows the tick
        }
        Backend.tap(sheet.findViewById(R.id.tv_confirm))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var chat: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the first one found is kept in
        // chat and not read again; on failure the message carries the latest toast.
        check(Backend.waitFor { chat = chat ?: shadowOf(app).nextStartedActivity; chat != null }) { "${Backend.latestToast()}" }
        assertEquals(TUIGroupChatActivity::class.java.name, chat!!.component!!.className)
        // The chat page is started with the IM group id under "chatId", and that id is what the
        // tests use for the group from here on.
        return chat!!.getStringExtra("chatId")!!
    }

    @Test
    fun aGroupCreatedFromTheSocialTabShowsInEachMembersImWithItsNameCountAndNoticeAndMuteAllRefusesAMember() {
        val group = createGroup("13800000801", "13800000802", "13800000803")
        // createGroup leaves the owner logged in, so the notice is set by the owner before a
        // member looks.
        api("group_chat_profile", "im_group_id" to group, "notification" to "周六早上八点集合")
        Backend.login("13800000803")
        val info = Robolectric.buildActivity(GroupInfoActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        // Three members counting the owner give 聊天信息(3), and the names are joined in the order
        // 0801, 0802, 0803.
        assertTrue(Backend.waitFor { texts(info.window.decorView).containsAll(listOf("聊天信息(3)", "用户0801、用户0802、用户0803", "周六早上八点集合")) })
        val chat = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        // The notice appears in the chat inside a longer text, hence the substring match.
        assertTrue(Backend.waitFor { texts(chat.window.decorView).any { "周六早上八点集合" in it } })

        Backend.login("13800000801")
        // The owner is logged in again for this call; is_mute 1 turns the mute on for the whole
        // group.
        api("group_chat_mute_all", "im_group_id" to group, "is_mute" to 1)
        Backend.login("13800000802")
        val muted = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        ChatKit.send(muted, "有人吗")
        Backend.settle()
        // With every member muted, the text the member sent never shows in that member's own chat.
        assertFalse("有人吗" in texts(muted.window.decorView))
    }

    /** The last message row of a chat once it holds a [T]. */
    private inline fun <reified T> lastHolder(chat: android.app.Activity): T {
        // The first RecyclerView found in the chat is taken to be its message list.
        val list = views(chat.window.decorView).filterIsInstance<RecyclerView>().first()
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the check passes only once the last message row is bound and is a T; the reified T is
        // what makes that is-test possible.
        check(Backend.waitFor { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) is T }) {
            "no ${T::class.simpleName} last in ${texts(list)} ${list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)}"
        }
        return list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) as T
    }

    /** Taps the chat input's "+" and the menu's [item]. */
    private fun moreAction(chat: android.app.Activity, item: String) {
        // The "+" is the Button in the input layout whose text is "+"; tapping it opens a popup
        // menu.
        Backend.tap(views(ChatKit.chatView(chat).inputLayout).filterIsInstance<android.widget.Button>().first { it.text == "+" })
        val menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu
        val entry = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == item }
        // The item is run by calling its public no-argument invoke method through reflection,
        // since no view of the popup is tapped.
        entry.javaClass.getMethod("invoke").invoke(entry)
    }

    @Test
    fun aRedPacketReachesTheChatAndAMemberOpensAndClaimsIt() {
        // user logs the owner in first, so the owner's id can be credited 100 before the group
        // exists.
        StubServer.credit(user("13800000911"), 100)
        val group = createGroup("13800000911", "13800000912", "13800000913")
        // The red packet call needs the app's own group id, which group_chat_detail returns for
        // the IM id; this packet is 2 shares of 30 each.
        api("group_red_packet_send", "group_chat_id" to api("group_chat_detail", "im_group_id" to group).getString("id"),
            "packet_type" to 2, "packet_count" to "2", "per_coin" to "30", "blessing" to "周末快乐", "request_no" to "r1")
        Backend.login("13800000912")
        val chat = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        val card = lastHolder<GroupRedPacketMessageHolder>(chat)
        assertTrue("周末快乐" in texts(card.itemView))
        Backend.tap(card.itemView.findViewById(R.id.layout_group_red_packet))
        // The packet dialog loads before its open button shows, so the tap waits for the button.
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.iv_open_action)?.isShown == true })
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open_action))
        // waitFor's answer is dropped, and the page opened by the claim is built from the chat's
        // next started intent.
        val detail = Backend.waitFor { shadowOf(chat).peekNextStartedActivity() != null }
            .let { Robolectric.buildActivity(GroupRedPacketDetailActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get() }
        // The detail lists the member who claimed it, together with the 30 that member got.
        assertTrue(Backend.waitFor { "用户0912" in texts(detail.window.decorView) && texts(detail.window.decorView).any { "30" in it } })
        // The records page is built without extras; for member 0912 it must show the sender
        // 用户0911.
        val records = Robolectric.buildActivity(GroupRedPacketRecordsActivity::class.java).setup().get()
        assertTrue(Backend.waitFor { "用户0911" in texts(records.window.decorView) })
    }

    @Test
    fun aSolitaireStartedFromTheChatReachesItAndAMemberJoinsWhichTheChatsCardShows() {
        val group = createGroup("13800000921", "13800000922", "13800000923")
        val chat = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        // 接龙 on the "+" menu starts the solitaire page, which is then built from that intent.
        moreAction(chat, "接龙")
        val create = Robolectric.buildActivity(GroupSolitaireActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        create.findViewById<EditText>(R.id.solitaire_description).setText("周六徒步报名")
        // The title bar's right group submits, and the page finishing shows that the solitaire was
        // posted.
        Backend.tap(views(create.window.decorView).filterIsInstance<TitleBarLayout>().first().rightGroup)
        assertTrue(Backend.waitFor { create.isFinishing })

        Backend.login("13800000922")
        val inB = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        val card = lastHolder<GroupSolitaireMessageHolder>(inB)
        assertTrue(texts(card.itemView).toString(), texts(card.itemView).any { "周六徒步报名" in it })
        // Joining opens the same solitaire page, this time for the existing solitaire.
        Backend.tap(card.itemView.findViewById(R.id.tv_solitaire_join))
        val join = Robolectric.buildActivity(GroupSolitaireActivity::class.java, shadowOf(inB).nextStartedActivity).setup().get()
        assertTrue(Backend.waitFor { join.findViewById<View>(R.id.solitaire_add_row).isShown })  // once the solitaire's detail is in
        Backend.tap(join.findViewById(R.id.solitaire_add_row))
        // The row just added is the last EditText among the rows, and the member writes the entry
        // there.
        views(join.findViewById(R.id.solitaire_rows)).filterIsInstance<EditText>().last().setText("用户0922 +1")
        Backend.tap(views(join.window.decorView).filterIsInstance<TitleBarLayout>().first().rightGroup)
        assertTrue(Backend.waitFor { join.isFinishing })
        // The group gets the card with the entry.
        assertTrue(Backend.waitFor { texts(lastHolder<GroupSolitaireMessageHolder>(inB).itemView).any { "用户0922 +1" in it } })
    }

    @Test
    fun aMemberMutedFromTheAddPageIsListedInGroupMute() {
        val group = createGroup("13800000301", "13800000302", "13800000303")
        // The mute page takes a GroupProfileBean with only groupID set; the controller is kept so
        // the page's lifecycle can be driven later.
        val mute = Robolectric.buildActivity(GroupMuteActivity::class.java,
            Intent().putExtra("groupInfo", GroupProfileBean().apply { groupID = group })).setup()
        Backend.tap(mute.get().findViewById(R.id.group_mute_add_member))
        // The add page is built from the intent the mute page started.
        val add = Robolectric.buildActivity(TuiChatAddGroupMuteActivity::class.java, shadowOf(mute.get()).nextStartedActivity).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.member_list)
        assertTrue(Backend.waitFor { "用户0302" in texts(list) })
        Backend.tap((0 until list.childCount).map { list.getChildAt(it) }.first { "用户0302" in texts(it) })
        // Confirming the pick opens a dialog of mute durations.
        Backend.tap(views(add.window.decorView).filterIsInstance<TitleBarLayout>().first().rightGroup)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))  // the first duration
        assertTrue(Backend.waitFor { add.isFinishing })
        // Pausing and resuming runs the mute page's resume path again, after which its list is
        // expected to show the muted member.
        mute.pause().resume()
        assertTrue(Backend.waitFor { "用户0302" in texts(mute.get().window.decorView) })
    }

    /** The user ids of [group]'s members, as its owner's member list shows them. */
    private fun memberIds(group: String): List<String> =
        (api("group_chat_members", "im_group_id" to group, "keyword" to "", "page" to 1, "per_page" to 50).get("member_list") as List<*>)
            .map { (it as Map<*, *>)["user_id"].toString() }

    /**
     * [owner]'s group with [member] and [other], which needs an admin's approval to join, where [member] invited
     * [applicant]; the owner is logged in again. Returns the group and the applicant's id.
     */
    private fun groupWithApplication(owner: String, member: String, other: String, applicant: String): Pair<String, String> {
        // The applicant logs in once first, which yields its id before any group exists.
        val c = user(applicant)
        val group = createGroup(owner, member, other)
        // Type 2 requires approval by the owner or an admin; it is the same value the join-type
        // test reads back for 需群主或管理员审批.
        api("group_chat_profile", "im_group_id" to group, "apply_join_type" to 2)
        Backend.login(member)
        // The invite comes from an ordinary member, so with approval required it waits as an
        // application for an admin.
        api("group_chat_invite_members", "im_group_id" to group, "user_ids" to arrayListOf(c))
        // Logging the owner back in leaves the caller as an admin who can see and approve the
        // application.
        Backend.login(owner)
        return group to c
    }

    @Test
    fun aJoinApplicationShowsInTheChatsBarIsListedAndApprovingItAddsTheMember() {
        val (group, c) = groupWithApplication("13800000601", "13800000602", "13800000604", "13800000603")
        // The chat's bar of applications waiting for an admin opens their list.
        val chat = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        // The bar counts waiting applications, so one invite gives 新进群申请(1).
        assertTrue(Backend.waitFor { "新进群申请(1)" in texts(chat.window.decorView) })
        // Tapping the bar starts the applications page, which is built here from that intent.
        Backend.tap(chat.findViewById(R.id.notice_card))
        val applies = Robolectric.buildActivity(GroupApplyManagerActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        assertTrue(Backend.waitFor { "用户0603" in texts(applies.window.decorView) })
        // apply_action on the only row approves the application, and the row then reads 已确认.
        Backend.tap(applies.findViewById(R.id.apply_action))
        assertTrue(Backend.waitFor { "已确认" in texts(applies.window.decorView) })
        // memberIds asks as the owner, who is still logged in, so the approved applicant must now
        // be in the member list.
        assertTrue(c in memberIds(group))
    }

    @Test
    fun aHandledApplicationClearedFromTheTitleBarLeavesTheList() {
        val group = groupWithApplication("13800001701", "13800001702", "13800001704", "13800001703").first
        // The page is opened straight from the group id instead of through the chat.
        val applies = Robolectric.buildActivity(GroupApplyManagerActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        check(Backend.waitFor { "用户1703" in texts(applies.window.decorView) })
        Backend.tap(applies.findViewById(R.id.apply_action))
        check(Backend.waitFor { "已确认" in texts(applies.window.decorView) })
        // After the approval, the title bar's right group clears handled applications and leaves
        // the empty view.
        Backend.tap(views(applies.window.decorView).filterIsInstance<TitleBarLayout>().first().rightGroup)
        assertTrue(Backend.waitFor { "暂无入群申请" in texts(applies.window.decorView) })
        assertFalse("用户1703" in texts(applies.window.decorView))
    }

    @Test
    fun anApplicationsPageWhoseFirstLoadFailsShowsItsEmptyView() {
        val group = createGroup("13800001801", "13800001802", "13800001803")
        // A member who is no admin (or no longer one) is refused the list.
        Backend.login("13800001802")
        val applies = Robolectric.buildActivity(GroupApplyManagerActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        // The refused first load ends on the empty view rather than on a blank page.
        assertTrue(Backend.waitFor { "暂无入群申请" in texts(applies.window.decorView) })
    }

    /** Opens [group]'s info page as the logged-in user, once its rows show (the app's group detail has answered). */
    private fun openInfo(group: String): android.app.Activity {
        val info = Robolectric.buildActivity(GroupInfoActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        // 举报 is a row that shows once the page has its data, so its presence marks the rows as
        // ready.
        check(Backend.waitFor { "举报" in texts(info.window.decorView) })
        return info
    }

    /** Taps the info page's row [name]. */
    private fun tapRow(info: android.app.Activity, name: String) =
        Backend.tap(views(info.window.decorView).first { it is TextView && it.text == name }.parent as View)

    /** Taps [word] (or the row that holds it) in the app's sheet shown last over a group page. */
    private fun tapInSheet(word: String) {
        // The sheet is the application's latest PopupWindow, read from the application's shadow.
        val sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val text = views(sheet).first { it is TextView && it.text == word }
        // Walks up from the text through its parents to the first clickable view, the text itself
        // included; first throws if there is none.
        Backend.tap(generateSequence(text) { it.parent as? View }.first { it.isClickable })
    }

    @Test
    fun theGroupQrCodeOpensFromTheInfoPageWithTheGroupsNameAndExpiry() {
        val info = openInfo(createGroup("13800001101", "13800001102", "13800001103"))
        tapRow(info, "群二维码")
        // The QR page is built from the intent the row started.
        val qr = Robolectric.buildActivity(GroupQrCodeActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val bind = qr.viewBind as ActivityGroupQrCodeBinding
        // The expiry line is filled once the QR data has arrived, and it begins with 该二维码.
        assertTrue(Backend.waitFor { bind.tvExpire.text.startsWith("该二维码") })
        // A group without a name set is called by its members.
        assertEquals("群聊：用户1101、用户1102、用户1103", bind.tvGroupName.text.toString())
        // The save and share actions both show for the owner.
        assertTrue(bind.tvSave.isShown && bind.tvShare.isShown)
    }

    @Test
    fun theInfoPagesApplicationsEntryShowsADotUntilTheListIsSeen() {
        val group = groupWithApplication("13800001501", "13800001502", "13800001504", "13800001503").first
        val info = openInfo(group)
        // The dot marks applications the owner has not yet seen.
        assertTrue("●" in texts(info.window.decorView))
        tapRow(info, "入群申请")
        // Tapping the row starts the applications page; only the intent is read, and the page
        // itself is never built.
        assertEquals(GroupApplyManagerActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
        // A fresh info page no longer shows the dot, so tapping the row alone marks the list as
        // seen.
        assertFalse("●" in texts(openInfo(group).window.decorView))
    }

    @Test
    fun theJoinTypePickedOnTheInfoPageIsSavedForTheGroup() {
        val group = createGroup("13800001201", "13800001202", "13800001203")
        val info = openInfo(group)
        tapRow(info, "加群方式")
        // The join-type row opens a sheet, and tapping the approval option saves that choice.
        tapInSheet("需群主或管理员审批")
        assertTrue(Backend.waitFor { "需群主或管理员审批" in texts(info.window.decorView) })
        // The detail now holds 2, the value groupWithApplication also sets for approval; 0 is the
        // default when the key is missing.
        assertEquals(2, api("group_chat_detail", "im_group_id" to group).getInt("apply_join_type", 0))
    }

    @Test
    fun aMemberLeavesTheGroupFromItsInfoPageOnceTheSheetAsks() {
        val group = createGroup("13800001301", "13800001302", "13800001303")
        Backend.login("13800001302")
        val info = openInfo(group)
        tapRow(info, "退出群聊")
        // The sheet asks before leaving; 退出 confirms it, and the info page closes.
        tapInSheet("退出")
        assertTrue(Backend.waitFor { info.isFinishing })
        Backend.login("13800001301")
        // With the member gone, the owner's info page counts two.
        assertTrue(Backend.waitFor { "聊天信息(2)" in texts(openInfo(group).window.decorView) })
    }

    @Test
    fun aBannedGroupsChatBannerOpensWhyItWasBanned() {
        val group = createGroup("13800001401", "13800001402", "13800001403")
        // The ban reason is stored on the server and appears inside both the banner text and the
        // detail text.
        StubServer.banGroup(group, "发布违规内容")
        openInfo(group)  // the group's state comes with its detail
        val chat = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        // The banner text is built from the reason: 该群聊因 + 发布违规内容 + 已被停用.
        Backend.tap(views(chat.window.decorView).first { it is TextView && it.text == "该群聊因发布违规内容已被停用" })
        val why = Robolectric.buildActivity(GroupChatBanDetailActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        // The detail page quotes the same reason.
        assertTrue(Backend.waitFor { "本群被用户投诉发布违规内容，已被停用" in texts(why.window.decorView) })
    }

    @Test
    fun aRedPacketOverTheBalanceIsRefusedAndOneWithinItIsSent() {
        // The owner has 100 diamonds before the group is made.
        StubServer.credit(user("13800000701"), 100)
        val group = createGroup("13800000701", "13800000702", "13800000703")
        val page = Robolectric.buildActivity(DiamondRedPacketActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        val error = page.findViewById<TextView>(R.id.tv_error)
        val submit = page.findViewById<View>(R.id.tv_submit)
        page.findViewById<EditText>(R.id.et_count).setText("2")
        // 500 for 2 packets is over the balance of 100, so the error text shows and submit stays
        // disabled.
        page.findViewById<EditText>(R.id.et_amount).setText("500")
        assertTrue(Backend.waitFor { error.text == page.getString(R.string.diamond_red_packet_error_balance) })
        assertFalse(submit.isEnabled)

        // 60 is within 100, and the later balance of 40 shows that 60 is the total taken, not 60
        // per packet.
        page.findViewById<EditText>(R.id.et_amount).setText("60")
        assertTrue(Backend.waitFor { submit.isEnabled })
        Backend.tap(submit)
        // Submitting opens the cashier dialog, whose send button enables once the balance has
        // loaded.
        val pay = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cashier_send)
        assertTrue(Backend.waitFor { pay.isEnabled })  // once the cashier has the balance again
        Backend.tap(pay)
        assertTrue(Backend.waitFor { page.isFinishing })
        // A fresh page reads the balance again: 100 − 60 = 40.
        val again = Robolectric.buildActivity(DiamondRedPacketActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        assertTrue(Backend.waitFor { "钻石余额：40" in texts(again.window.decorView) })
    }

    @Test
    fun theRemovePickerListsTheMembersAfterAVisitToTheMemberList() {
        val group = createGroup("13800001601", "13800001602", "13800001603")
        val info = openInfo(group)
        tapRow(info, "群成员")
        // The page is kept as a controller so its lifecycle can be run to destroy after going
        // back.
        val members = Robolectric.buildActivity(TuiChatGroupMemberListActivity::class.java, shadowOf(info).nextStartedActivity).setup()
        assertTrue(Backend.waitFor { "用户1602" in texts(members.get().window.decorView) })
        members.get().onBackPressedDispatcher.onBackPressed()
        // The member list is closed fully before the info page is used again.
        members.pause().stop().destroy()
        // The grid's "-" opens the picker of members to remove.
        val minus = views(info.window.decorView).first { it is TextView && it.text == "-" }
        // The "-" is a text inside the grid cell, so the tap goes to its first clickable ancestor.
        Backend.tap(generateSequence(minus) { it.parent as? View }.first { it.isClickable })
        // The picker is started for a result, so its intent comes from the for-result queue.
        val picker = Robolectric.buildActivity(TuiChatRemoveGroupMemberActivity::class.java, shadowOf(info).nextStartedActivityForResult.intent).setup().get()
        // The picker lists both members the owner added.
        assertTrue(Backend.waitFor { texts(picker.window.decorView).containsAll(listOf("用户1602", "用户1603")) })
    }
}
