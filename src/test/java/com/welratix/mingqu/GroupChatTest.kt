package com.welratix.mingqu

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupMuteActivity
import com.welratix.mingqu.ChatKit.texts
import com.welratix.mingqu.ChatKit.views
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tuichat.activity.TuiChatAddGroupMuteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    @Before
    fun reset() = ChatKit.start()

    /** Logs in and returns the backend's user id. */
    private fun user(phone: String): String = Backend.login(phone).let { UserInfo.getUserId() }

    /** The logged-in user creates a group with [members] through the app's API, as the create sheet does; returns its IM id. */
    private fun createGroup(name: String, vararg members: String): String {
        MqAppActivityHolder.bind(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        var id = ""
        AppApiBridge.request(AppApiRequest("group_chat_create").put("name", name).put("user_ids", arrayListOf(*members)),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) { id = result.getString("im_group_id") }
                override fun onError(code: Int, message: String?) = error("create: $message")
            })
        check(Backend.waitFor { id.isNotEmpty() })
        return id
    }

    @Test
    fun aMemberMutedFromTheAddPageIsListedInGroupMute() {
        val b = user("13800000302")
        user("13800000301")
        val group = createGroup("周末徒步", b)
        val mute = Robolectric.buildActivity(GroupMuteActivity::class.java,
            Intent().putExtra("groupInfo", GroupProfileBean().apply { groupID = group })).setup()
        mute.get().findViewById<View>(R.id.group_mute_add_member).performClick()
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
}
