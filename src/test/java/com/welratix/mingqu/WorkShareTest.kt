package com.welratix.mingqu

import android.view.View
import android.widget.TextView
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welratix.mingqu.adapter.home.friend.MyFriendAdapter
import com.alibaba.fastjson2.JSONObject
import android.view.ViewGroup
import com.donkingliang.labels.LabelsView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeBinding
import com.welratix.mingqu.fragment.home.HomeFragment
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.share.ShareTool
import com.welratix.mingqu.tuichat.view.ShareFriendRowView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowLog
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** What a viewer does with another user's work in the home feed: share it, report it, open it. */
@RunWith(RobolectricTestRunner::class)
class WorkShareTest {
    @Before
    fun reset() = ChatKit.start()

    @Test
    fun aWorkSharedToAFollowedUserReachesTheirChatAsAWorksCard() {
        val feed = feedWithAWork()
        // The users the viewer follows are offered in the share sheet's friend row.
        UserInfo.isStore = false
        Backend.tap(feed.findViewById(R.id.iv_follow_no))
        // (the stand-in's reply to the follow marks the user followed)
        assertTrue(Backend.waitFor { UserInfo.isStore })
        Backend.tap(feed.findViewById(R.id.tv_share))
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_my_friend))
        Backend.settle()
        val sheet = ShadowDialog.getLatestDialog()
        val friends = sheet.findViewById<ShareFriendRowView>(R.id.share_friend_row)
        assertTrue(Backend.waitFor { friends.allItems().isNotEmpty() })
        Backend.settle()
        Backend.tap(friends.getChildAt(0))
        Backend.tap(sheet.findViewById(R.id.tv_share_send))
        assertTrue(Backend.waitFor { !sheet.isShowing })
        // The author, the stand-in's first user.
        val card = JSONObject.parseObject(String(Backend.c2cHistory("u_10001", 1)[0].customElem.data))
        assertEquals("share_card_works", card.getString("type"))
        assertEquals(VideoData.workId, card.getString("target_id"))
    }

    @Test
    fun aReportedWorkReachesTheBackendWithTheChosenReason() {
        val feed = feedWithAWork()
        Backend.tap(feed.findViewById(R.id.tv_share))
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report))
        // The reasons come from the stand-in.
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.label_report) != null })
        val reasons = ShadowDialog.getLatestDialog()
        val labels = reasons.findViewById<LabelsView>(R.id.label_report)
        Backend.tap((labels as ViewGroup).getChildAt(1))
        Backend.tap(reasons.findViewById(R.id.tv_submit_report))
        assertTrue(Backend.waitFor { StubServer.reports().isNotEmpty() })
        val report = StubServer.reports().single()
        assertEquals(listOf("works", VideoData.workId, "works_2"),
            listOf(report.getString("kind"), report.getString("works_id"), report.getString("subcode")))
        // The reply to the report comes after the stand-in has stored it.
        assertTrue(Backend.waitFor { Backend.latestToast() == "已收到举报，我们将尽快处理" })
    }

    @Test
    fun aWeChatShareOfAWorkOnAPhoneWithoutWeChatEndsWithoutACrash() {
        val feed = feedWithAWork()
        Backend.tap(feed.findViewById(R.id.tv_share))
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat))
        // (the WeChat SDK loads once the stand-in's share info is in)
        assertTrue(Backend.waitFor { ShadowLog.getLogs().any { it.tag == "MicroMsg.SDK.WXApiImplV10" } })
        // The share is counted, and the WeChat SDK loads and finds no WeChat (the app's UI-thread guard logs any crash).
        assertTrue(ShadowLog.getLogs().none { it.msg.orEmpty().contains("拦截UI线程的崩溃") })
        assertFalse(ShareTool.isWeChatInstalled())
    }

    @Test
    fun aFriendRowOfTheShareSheetReusedForAnotherFriendOffersSendingAgain() {
        Backend.login("13800000063")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        com.welratix.mingqu.dialog.share.ShareDialog(main).shareFriendDialog()
        Backend.settle()
        val list = rowsOf(ShadowDialog.getLatestDialog().window!!.decorView, R.id.recycle_my_friend, 5)
        val row = list.findViewHolderForAdapterPosition(0) as QuickViewHolder
        val send = row.getView<TextView>(R.id.tv_send_share)
        Backend.tap(send)
        assertEquals("已发送", send.text.toString())
        // Scrolled away, the list binds this view to another friend.
        (list.adapter as MyFriendAdapter).bindViewHolder(row, 1)
        assertEquals("发送", send.text.toString())
        assertTrue(send.isClickable)
        // Back on the friend it was sent to, the row shows it sent.
        (list.adapter as MyFriendAdapter).bindViewHolder(row, 0)
        assertEquals("已发送", send.text.toString())
    }

    /** A user publishes a work; another user logs in and opens the home feed, which shows it. Returns the feed list. */
    private fun feedWithAWork(): View {
        Backend.publishWork("13800000061")
        Backend.login("13800000062")
        return Backend.homeFeed().recommendAdapter!!.recyclerView
    }
}
