/*
 * Three helpers shared in this package open screens by tapping, read views from the latest dialog,
 * and wait for lists to fill. TalentCentreTest seeds the stub server for one logged-in user with
 * commission records, merchant invitations and two published videos. It then opens the talent home
 * page and follows taps from it to the commission, bill, ledger, video and message screens. Each
 * screen is built from the intent its host started, so the tests follow the app's own navigation.
 */
package com.welratix.mingqu

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.my.ds.CommissionIncomeDetailActivity
import com.welratix.mingqu.activity.my.ds.CommissionLedgerActivity
import com.welratix.mingqu.activity.my.ds.DsBillDetailsActivity
import com.welratix.mingqu.activity.my.ds.DsHomePageActivity
import com.welratix.mingqu.activity.my.ds.MessageListActivity
import com.welratix.mingqu.activity.my.ds.MyCommissionActivity
import com.welratix.mingqu.activity.my.ds.VideoManageActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityCommissionIncomeDetailBinding
import com.welratix.mingqu.databinding.ActivityMyCommissionBinding
import com.welratix.mingqu.databinding.FragmentDsHomeBinding
import com.welratix.mingqu.fragment.my.ds.DsHomeFragment
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Taps [view] on [host] as a user does and builds the screen it starts, which must be a [cls]. */
internal fun <T : Activity> tapOpen(host: Activity, view: View, cls: Class<T>): T {
    Backend.tap(view)
    assertTrue(Backend.waitFor { shadowOf(host).peekNextStartedActivity() != null })
    // nextStartedActivity also removes the intent, so a later tapOpen on the same host sees only
    // its own start.
    val next = shadowOf(host).nextStartedActivity
    assertEquals(cls.name, next.component!!.className)
    return Robolectric.buildActivity(cls, next).setup().get()
}

/** The view [id] of the latest dialog, once the dialog is shown and laid out. */
internal fun inDialog(id: Int): View {
    // Idling the main looper first runs pending show and layout messages, so the dialog's views
    // exist when looked up.
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView.findViewById(id)
}

/** The list [id] under [root] once it holds [count] rows and has laid them out, so its rows can be read and tapped. */
internal fun rowsOf(root: View, id: Int, count: Int): RecyclerView {
    val list = root.findViewById<RecyclerView>(id)
    // Needs both a matching item count and a bound holder at position 0, because items can be in
    // the adapter before layout has made any rows.
    assertTrue(Backend.waitFor { list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(0) != null })
    return list
}

/** The talent centre's screens, opened from its home page (DsHomePageActivity), list what the stand-in holds. */
@RunWith(RobolectricTestRunner::class)
class TalentCentreTest {
    private lateinit var home: DsHomePageActivity
    private lateinit var hb: FragmentDsHomeBinding

    /** A talent with two commission incomes (one settled), two merchant invitations and two videos opens the centre. */
    @Before
    fun start() {
        Backend.start()
        Backend.login("13800000061")
        val me = UserInfo.getUserId()
        // Amounts are in fen: 1200 fen is 12.00, so two records give a balance of 24.00 whether
        // settled or not. The rate of 10 on a pay amount of 12000 matches 1200.
        for ((no, settled) in listOf("D1001" to true, "D1002" to false)) {
            StubServer.addCommission(me, JSONObject.of("record_type", "commission_income", "order_no", no, "goods_name", "春茶$no",
                "amount_fen", 1200, "payAmountFen", 12000, "commission_rate", 10, "settled", settled, "channel", "直播"))
        }
        for (shop in listOf("茶园", "果园")) {
            StubServer.inviteTalent(me, JSONObject.of("merchant_name", shop, "invite_content", "邀请你推广$shop"))
        }
        home = Robolectric.buildActivity(DsHomePageActivity::class.java).setup().get()
        var published = 0
        // Publishes two videos with request 35. published counts only successful callbacks, and
        // the wait needs both.
        repeat(2) { i ->
            VideoRequest(MyNetRequest(home)) { _, ok -> if (ok) published++ }.requestData(35, mutableMapOf<String, Any?>("video_url" to "https://v/$i.mp4", "title" to "视频$i"))
        }
        assertTrue(Backend.waitFor { published == 2 })
        // The home page's single DsHomeFragment supplies the binding the tests tap through.
        hb = home.supportFragmentManager.fragments.filterIsInstance<DsHomeFragment>().single().viewBind as FragmentDsHomeBinding
    }

    @Test
    fun myCommissionShowsTheBalanceAndOpensItsBillDetailsAndLedger() {
        // Scrolls the entry into view before tapping it.
        Backend.scrollTo(hb.tvDsMyReward)
        val commission = tapOpen(home, hb.tvDsMyReward, MyCommissionActivity::class.java)
        val cb = commission.viewBind as ActivityMyCommissionBinding
        // Both incomes count towards the balance (settled or not): 24.00.
        assertTrue(Backend.waitFor { cb.tvMyCommission.text.toString() == "24.00" })

        val bills = tapOpen(commission, cb.tvBillDetail, DsBillDetailsActivity::class.java)
        Backend.settle()
        val all = rowsOf(bills.window.decorView, R.id.recycle_bill_details, 2)
        // Row 0 of the bill list is D1002, the second record added.
        assertEquals("订单id：D1002", all.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_bill_order).text.toString())

        val ledger = tapOpen(commission, cb.tvIncomeRecord, CommissionLedgerActivity::class.java)
        val rows = rowsOf(ledger.window.decorView, R.id.recycle_ledger, 2)
        // Ledger row 1 is D1001, so the detail screen it opens must show that order and its goods
        // name.
        val detail = tapOpen(ledger, rows.findViewHolderForAdapterPosition(1)!!.itemView, CommissionIncomeDetailActivity::class.java)
        val db = detail.viewBind as ActivityCommissionIncomeDetailBinding
        assertTrue(Backend.waitFor { db.tvBillOrder.text.toString() == "订单id：D1001" })
        assertEquals("春茶D1001", db.includeGoods.tvBillTitle.text.toString())
    }

    @Test
    fun withdrawingBeforeRealNameVerificationAsksForItFirst() {
        Backend.scrollTo(hb.tvDsMyReward)
        val commission = tapOpen(home, hb.tvDsMyReward, MyCommissionActivity::class.java)
        Backend.tap((commission.viewBind as ActivityMyCommissionBinding).tvMoneyBt)
        // Without real-name verification, withdrawing shows a dialog instead of starting a screen.
        assertTrue(Backend.waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("为了保证账户安全，请先进行实名认证", (inDialog(R.id.tv_content) as TextView).text.toString())
        assertEquals(null, shadowOf(commission).peekNextStartedActivity())
    }

    @Test
    fun videoManageAndTheMessagesListTheTalentsItems() {
        Backend.scrollTo(hb.tvVideoShop)
        val videos = tapOpen(home, hb.tvVideoShop, VideoManageActivity::class.java)
        val list = rowsOf(videos.window.decorView, R.id.recycle_video_manage, 2)
        // Compared as a set, so the order in which the videos are listed does not matter.
        assertEquals(setOf("视频0", "视频1"), (0..1).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_video_title).text.toString()
        }.toSet())

        Backend.scrollTo(hb.ivDsMsg)
        val messages = tapOpen(home, hb.ivDsMsg, MessageListActivity::class.java)
        // Each MessageFragment's adapter size, in fragment order.
        val shown = { messages.supportFragmentManager.fragments.map { (it as com.welratix.mingqu.fragment.my.ds.MessageFragment).mAdapter.itemCount } }
        // 全部 (type=all) and 邀请 (type=invite) both list the two invitations.
        Backend.waitFor { shown() == listOf(2, 2) }
        // The wait's result is not checked; this assertion reports the actual counts if they never
        // reached two each.
        assertEquals(listOf(2, 2), shown())
    }
}
