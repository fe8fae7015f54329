package com.welratix.mingqu

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout
import com.tencent.qcloud.tuikit.tuichat.classicui.page.DiamondRedPacketActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupInfoActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupMuteActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.GroupApplyManagerActivity
import com.welratix.mingqu.ChatKit.texts
import com.welratix.mingqu.ChatKit.views
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tuichat.activity.TuiChatAddGroupMuteActivity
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
    @Before
    fun reset() = ChatKit.start()

    /** Logs in and returns the backend's user id. */
    private fun user(phone: String): String = Backend.login(phone).let { UserInfo.getUserId() }

    /** A request through the app's chat API (as its group pages make them) by the logged-in user; returns the result. */
    private fun api(method: String, vararg params: Pair<String, Any>): AppApiResult {
        MqAppActivityHolder.bind(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        var out: AppApiResult? = null
        val request = AppApiRequest(method)
        params.forEach { (k, v) -> request.put(k, v) }
        AppApiBridge.request(request, object : AppApiCallback {
            override fun onSuccess(result: AppApiResult) { out = result }
            override fun onError(code: Int, message: String?) = error("$method: $message")
        })
        check(Backend.waitFor { out != null })
        return out!!
    }

    /** The logged-in user creates a group with [members], as the create sheet does; returns its IM id. */
    private fun createGroup(vararg members: String, joinType: Int = 1): String =
        api("group_chat_create", "name" to "周末徒步", "user_ids" to arrayListOf(*members), "apply_join_type" to joinType)
            .getString("im_group_id")

    @Test
    fun aGroupShowsInEachMembersImWithItsNameCountAndNoticeAndMuteAllRefusesAMember() {
        val c = user("13800000803")
        val b = user("13800000802")
        user("13800000801")
        val group = createGroup(b, c)
        api("group_chat_profile", "im_group_id" to group, "notification" to "周六早上八点集合")
        Backend.login("13800000803")
        val info = Robolectric.buildActivity(GroupInfoActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        assertTrue(Backend.waitFor { texts(info.window.decorView).containsAll(listOf("聊天信息(3)", "用户0801、用户0802、用户0803", "周六早上八点集合")) })
        val chat = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        assertTrue(Backend.waitFor { texts(chat.window.decorView).any { "周六早上八点集合" in it } })

        Backend.login("13800000801")
        api("group_chat_mute_all", "im_group_id" to group, "is_mute" to 1)
        Backend.login("13800000802")
        val muted = ChatKit.openChat(TUIGroupChatActivity::class.java, group)
        ChatKit.send(muted, "有人吗")
        Backend.settle()
        assertFalse("有人吗" in texts(muted.window.decorView))
    }

    @Test
    fun aMemberMutedFromTheAddPageIsListedInGroupMute() {
        val b = user("13800000302")
        user("13800000301")
        val group = createGroup(b)
        val mute = Robolectric.buildActivity(GroupMuteActivity::class.java,
            Intent().putExtra("groupInfo", GroupProfileBean().apply { groupID = group })).setup()
        Backend.tap(mute.get().findViewById(R.id.group_mute_add_member))
        val add = Robolectric.buildActivity(TuiChatAddGroupMuteActivity::class.java, shadowOf(mute.get()).nextStartedActivity).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.member_list)
        assertTrue(Backend.waitFor { "用户0302" in texts(list) })
        list.getChildAt(0).performClick()
        views(add.window.decorView).filterIsInstance<TitleBarLayout>().first().rightGroup.performClick()
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()  // the first duration
        assertTrue(Backend.waitFor { add.isFinishing })
        mute.pause().resume()
        assertTrue(Backend.waitFor { "用户0302" in texts(mute.get().window.decorView) })
    }

    @Test
    fun aJoinApplicationIsListedAndApprovingItAddsTheMember() {
        val c = user("13800000603")
        val b = user("13800000602")
        user("13800000601")
        val group = createGroup(b, joinType = 2)  // joining needs an admin's approval
        Backend.login("13800000602")
        api("group_chat_invite_members", "im_group_id" to group, "user_ids" to arrayListOf(c))
        Backend.login("13800000601")
        val applies = Robolectric.buildActivity(GroupApplyManagerActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        assertTrue(Backend.waitFor { "用户0603" in texts(applies.window.decorView) })
        applies.findViewById<View>(R.id.apply_action).performClick()
        assertTrue(Backend.waitFor { "已确认" in texts(applies.window.decorView) })
        val members = api("group_chat_members", "im_group_id" to group, "keyword" to "", "page" to 1, "per_page" to 50)
        assertTrue((members.get("member_list") as List<*>).any { (it as Map<*, *>)["user_id"].toString() == c })
    }

    @Test
    fun aRedPacketOverTheBalanceIsRefusedAndOneWithinItIsSent() {
        val b = user("13800000702")
        val a = user("13800000701")
        StubServer.credit(a, 100)
        val group = createGroup(b)
        val page = Robolectric.buildActivity(DiamondRedPacketActivity::class.java, Intent().putExtra("group_id", group)).setup().get()
        val error = page.findViewById<TextView>(R.id.tv_error)
        val submit = page.findViewById<View>(R.id.tv_submit)
        page.findViewById<EditText>(R.id.et_count).setText("2")
        page.findViewById<EditText>(R.id.et_amount).setText("500")
        assertTrue(Backend.waitFor { error.text == page.getString(R.string.diamond_red_packet_error_balance) })
        assertFalse(submit.isEnabled)

        page.findViewById<EditText>(R.id.et_amount).setText("60")
        assertTrue(Backend.waitFor { submit.isEnabled })
        submit.performClick()
        val pay = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cashier_send)
        assertTrue(Backend.waitFor { pay.isEnabled })  // once the cashier has the balance again
        pay.performClick()
        assertTrue(Backend.waitFor { page.isFinishing })
        assertEquals("40", api("group_red_packet_prepare", "group_chat_id" to api("group_chat_detail", "im_group_id" to group)
            .getString("id")).getString("coin_balance"))
    }
}
