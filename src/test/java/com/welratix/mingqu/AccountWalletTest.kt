/*
 * Drives the account and wallet screens end to end under Robolectric against a stub server. Before
 * each test the backend starts and a first account logs in. Tests then build activities directly
 * or reach them by taps, follow started activities and dialogs, and wait on views or toasts.
 * StubServer seeds and inspects server state: credits, commissions, verification, SMS codes and
 * orders. Shared helpers set the pay password and bind cards, which most wallet flows need first.
 * Album keeps pictures written to the media store in memory so a test can check them.
 */
package com.welratix.mingqu

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.activity.login.LoginCodeActivity
import com.welratix.mingqu.activity.my.EditHomePageActivity
import com.welratix.mingqu.activity.my.OtherHomePageActivity
import com.welratix.mingqu.activity.my.set.BlacklistManageActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityBlacklistManageBinding
import com.welratix.mingqu.databinding.ActivityOtherHomePageBinding
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.activity.my.ds.CommissionLedgerActivity
import com.welratix.mingqu.activity.my.ds.WithdrawRecordActivity
import com.welratix.mingqu.activity.my.property.WithdrawDetailActivity
import com.welratix.mingqu.databinding.ActivityWithdrawDetailBinding
import org.robolectric.shadows.ShadowDialog
import com.welratix.mingqu.activity.my.EditNameActivity
import com.welratix.mingqu.activity.my.EditSignatureActivity
import com.welratix.mingqu.activity.my.property.MyDiamondActivity
import com.welratix.mingqu.activity.my.property.PayPasswordActivity
import com.welratix.mingqu.databinding.ActivityMyDiamondBinding
import com.welratix.mingqu.databinding.ActivityEditHomePageBinding
import com.welratix.mingqu.databinding.ActivityEditNameBinding
import com.welratix.mingqu.databinding.ActivityEditSignatureBinding
import com.welratix.mingqu.databinding.FragmentMyBinding
import com.welratix.mingqu.fragment.my.MyFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityLoginCodeBinding
import com.welratix.mingqu.databinding.ActivityPayPasswordBinding
import com.welratix.mingqu.activity.my.MyFansActivity
import com.welratix.mingqu.activity.my.MyFollowActivity
import com.welratix.mingqu.activity.my.property.AddRankCardActivity
import com.welratix.mingqu.activity.my.property.BankCardManageActivity
import com.welratix.mingqu.activity.my.property.WalletWithdrawActivity
import com.welratix.mingqu.databinding.ActivityAddRankCardBinding
import com.welratix.mingqu.databinding.ActivityCashWithdrawBinding
import com.welratix.mingqu.databinding.ActivityCommonPhrasesBinding
import com.welratix.mingqu.databinding.ActivityMyFansBinding
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.activity.my.ds.DsHomePageActivity
import com.welratix.mingqu.activity.my.ds.MyCommissionActivity
import com.welratix.mingqu.activity.my.property.BillDetailActivity
import com.welratix.mingqu.activity.my.property.BillListActivity
import com.welratix.mingqu.activity.my.property.MyPropertyActivity
import com.welratix.mingqu.activity.my.property.WalletSetActivity
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.databinding.ActivityBillDetailBinding
import com.welratix.mingqu.databinding.ActivityMyCommissionBinding
import com.welratix.mingqu.databinding.ActivityMyPropertyBinding
import com.welratix.mingqu.databinding.ActivityRealNameBinding
import com.welratix.mingqu.databinding.ActivityWalletSetBinding
import com.welratix.mingqu.databinding.FragmentDsHomeBinding
import com.welratix.mingqu.fragment.my.ds.DsHomeFragment
import com.welratix.mingqu.activity.home.InviteUserActivity
import com.welratix.mingqu.activity.my.property.OpenCloudWalletActivity
import com.welratix.mingqu.activity.my.property.OpenVerifyActivity
import com.welratix.mingqu.activity.my.property.PropertyIncomeActivity
import com.welratix.mingqu.activity.my.property.LiveIncomeActivity
import com.welratix.mingqu.databinding.ActivityLiveIncomeBinding
import com.welratix.mingqu.databinding.ActivityPropertyIncomeBinding
import com.welratix.mingqu.activity.my.property.PropertyWalletActivity
import com.welratix.mingqu.activity.my.property.TotalPropertyActivity
import com.welratix.mingqu.activity.my.set.SwitchAccountActivity
import com.welratix.mingqu.activity.my.set.SystemSetActivity
import com.welratix.mingqu.activity.my.set.PersonalizedRecommendationActivity
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.databinding.ActivityPersonalizedRecommendationBinding
import com.welratix.mingqu.activity.webview.PasswordBridgeInterface
import com.welratix.mingqu.databinding.ActivityInviteUserBinding
import com.welratix.mingqu.databinding.ActivitySwitchAccountBinding
import com.welratix.mingqu.databinding.ActivityTotalPropertyBinding
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import java.time.LocalDate
import java.time.Period
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The Me tab's profile and blacklist, the pay password, withdraw and recharge. */
@RunWith(RobolectricTestRunner::class)
class AccountWalletTest {
    /**
     * Runs before every test. It starts the backend and logs in the first account, keeping the
     * returned intent in main, from which meTab and the main-screen tests build MainActivity.
     */
    @Before
    fun start() {
        Backend.start()
        main = Backend.login("13800000011")
    }

    /**
     * Tests that log in another account reassign this, so later meTab calls open the app as that
     * account.
     */
    private lateinit var main: Intent

    /** Types six digits on a pay-password keypad (1-9 in the grid, 0 below it). */
    private fun type(keys: RecyclerView, zero: TextView, pin: String) {
        // Digit d maps to adapter position d - '1', so '1' is row 0 and '9' is row 8, while '0'
        // has its own key. For 135790 the taps are rows 0, 2, 4, 6, 8, then the zero key.
        pin.forEach { d ->
            if (d == '0') Backend.tap(zero)
            else Backend.tap(keys.findViewHolderForAdapterPosition(d - '1')!!.itemView)
        }
    }

    /** Sets the pay password 135790 on the app's setting screen. */
    private fun setPayPassword() {
        // With no password set, the screen opens on the set step. Six digits switch its title to
        // the confirm step; the wait lets that happen before the same six digits are typed again,
        // which must finish the screen with a success toast.
        val set = Robolectric.buildActivity(PayPasswordActivity::class.java).setup().get()
        val b = set.viewBind as ActivityPayPasswordBinding
        assertEquals("设置支付密码", b.tvTab.text.toString())
        type(b.recycleKeystore, b.tvZero, "135790")
        Backend.waitFor { b.tvTab.text.toString() == "确认支付密码" }
        type(b.recycleKeystore, b.tvZero, "135790")
        assertTrue(Backend.waitFor { set.isFinishing })
        assertEquals("设置成功", Backend.latestToast())
    }

    /** Types [pin] on the keypad of the latest (pay-password layout) dialog. */
    private fun typeInDialog(pin: String) {
        type(inDialog(R.id.recycle_keystore) as RecyclerView, inDialog(R.id.tv_zero) as TextView, pin)
    }

    @Test
    fun wrongPayPasswordCountsTowardsTheLockout() {
        setPayPassword()

        // Once a password exists, the same activity opens on verifying the old one. Four wrong
        // entries each get the retry toast and the fifth gets the lockout message. The toast is
        // reset before each try so latestToast sees only that try's toast.
        val verify = Robolectric.buildActivity(PayPasswordActivity::class.java).setup().get()
        val v = verify.viewBind as ActivityPayPasswordBinding
        assertEquals("验证原支付密码", v.tvTab.text.toString())
        for (i in 1..4) {
            ShadowToast.reset()
            type(v.recycleKeystore, v.tvZero, "111111")
            assertTrue(Backend.waitFor { Backend.latestToast() != null })
            assertEquals("密码错误，请重新输入或重置密码", Backend.latestToast())
        }
        ShadowToast.reset()
        type(v.recycleKeystore, v.tvZero, "111111")
        assertTrue(Backend.waitFor { Backend.latestToast() != null })
        assertEquals("支付密码错误次数过多，请在30分钟后重试", Backend.latestToast())
        // Locked: even the right password is refused now.
        ShadowToast.reset()
        // Six deletes empty any digits left on the keypad before the right code is typed. The
        // lockout still refuses it, and the screen stays on the verify step.
        repeat(6) { Backend.tap(v.keyboardDelete) }
        type(v.recycleKeystore, v.tvZero, "135790")
        assertTrue(Backend.waitFor { Backend.latestToast() != null })
        assertTrue(Backend.latestToast()!!.startsWith("支付密码错误次数过多"))
        assertEquals("验证原支付密码", v.tvTab.text.toString())
    }

    /** Opens the editor that [row] starts from the profile editor, lets [edit] fill it and returns its result there. */
    private fun editFrom(home: EditHomePageActivity, row: android.view.View, edit: (android.app.Activity) -> Unit) {
        // The editor is built from the exact intent the profile editor started for a result, with
        // its class resolved by name, so it runs with the extras that screen passed. After edit it
        // must be finishing, and its result code and intent are fed back to home as that request's
        // result.
        Backend.tap(row)
        val started = shadowOf(home).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(Class.forName(started.intent.component!!.className)
            as Class<android.app.Activity>, started.intent).setup().get()
        edit(editor)
        assertTrue(editor.isFinishing)
        shadowOf(home).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
    }

    @Test
    fun editedNameAndSignatureShowOnMyPage() {
        // Both edits go through the profile editor and each waits for a save toast. The toast is
        // reset between them so the second wait cannot pass on the first toast. The Me tab, built
        // afresh, must then show the new name and signature.
        val home = Robolectric.buildActivity(EditHomePageActivity::class.java).setup().get()
        val b = home.viewBind as ActivityEditHomePageBinding
        editFrom(home, b.layoutName) { e ->
            val eb = (e as EditNameActivity).viewBind as ActivityEditNameBinding
            eb.editName.setText("晚风小鹿")
            Backend.tap(eb.tvSaveEdit)
        }
        assertTrue(Backend.waitFor { Backend.latestToast() == "保存成功" })
        ShadowToast.reset()
        editFrom(home, b.layoutSignature) { e ->
            val eb = (e as EditSignatureActivity).viewBind as ActivityEditSignatureBinding
            eb.editName.setText("今天也要开心")
            Backend.tap(eb.tvSaveEdit)
        }
        assertTrue(Backend.waitFor { Backend.latestToast() == "保存成功" })

        val mb = meTab().second
        assertTrue(Backend.waitFor { mb.tvMyName.text.toString() == "晚风小鹿" })
        assertEquals("今天也要开心", mb.tvMySignature.text.toString())
    }

    /** Starts the app and taps the Me tab; returns the main screen and the tab's views once the profile shows. */
    private fun meTab(): Pair<MainActivity, FragmentMyBinding> {
        // Builds a new MainActivity from main, taps the Me tab and idles the main looper so the
        // fragment is added before it is looked up. single fails if there is no MyFragment or more
        // than one. The wait for a name has no assert here, so callers check the views they need.
        val host = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        Backend.tap(host.findViewById(R.id.layout_my))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val my = host.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        val mb = my.viewBind as FragmentMyBinding
        Backend.waitFor { mb.tvMyName.text.isNotEmpty() }
        return host to mb
    }

    @Test
    fun theAvatarOpenedFromMyPageIsSavedToTheAlbum() {
        // Album is registered under the media store authority so the avatar page's save lands in
        // it. The avatar path points at a black 40 by 40 PNG written to the cache directory.
        val album = Robolectric.setupContentProvider(Album::class.java, android.provider.MediaStore.AUTHORITY)
        val (host, mb) = meTab()
        // The user's avatar, a picture on the phone.
        val photo = java.io.File(host.cacheDir, "avatar.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo)
        UserInfo.setUserAvatar(photo.path)
        val page = tapOpen(host, mb.civMyAvatar, com.welratix.mingqu.activity.my.LookAvatarActivity::class.java)
        val b = page.viewBind as com.welratix.mingqu.databinding.ActivityLookAvatarBinding
        // Save is tapped only once the picture has loaded as a bitmap. The test then needs exactly
        // one saved picture with at least one byte written.
        assertTrue(Backend.waitFor { b.ivAvatar.drawable is android.graphics.drawable.BitmapDrawable })
        Backend.tap(b.tvSave)
        assertTrue(Backend.waitFor { Backend.latestToast() == "保存成功" })
        assertTrue(album.pictures.values.single().size() > 0)
    }

    @Test
    fun aBirthdayAndACityPickedInTheEditorAreSavedAndShowOnMyPage() {
        // The app's start loads the regions the city picker offers.
        AppData.setIsAgree(true)
        // The guide page runs with the agreement already given. Waiting for its next started
        // activity lets its start-up work finish before the city picker is used; the wait's result
        // is not asserted.
        val guide = Robolectric.buildActivity(GuidePageActivity::class.java).setup().get()
        Backend.waitFor { shadowOf(guide).peekNextStartedActivity() != null }
        val (host, mb) = meTab()
        Backend.scrollTo(mb.tvEditHome)
        val home = tapOpen(host, mb.tvEditHome, EditHomePageActivity::class.java)
        val b = home.viewBind as ActivityEditHomePageBinding
        Backend.tap(b.layoutBirthday)
        // Confirming the date dialog unchanged saves its preset date, which then reads 2000-1-1.
        Backend.tap(inDialog(R.id.tv_ok))
        assertTrue(Backend.waitFor { Backend.latestToast() == "保存成功" })
        assertEquals("2000-1-1", b.tvBirthday.text.toString())
        ShadowToast.reset()
        Backend.settle() // the rows take one tap a second
        Backend.tap(b.layoutCity)
        Backend.tap(inDialog(R.id.tv_ok))
        assertTrue(Backend.waitFor { Backend.latestToast() == "保存成功" })
        Backend.settle() // the rows' debounce is app-wide: let it take taps again before later tests

        val again = meTab().second
        assertTrue(Backend.waitFor { again.tvMyIp.text.toString() == "北京市" })
        // Period.between counts completed years. With a 1 January birthday, that is always the
        // current year minus 2000.
        assertTrue(again.tvSexAge.text.toString().endsWith("${Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).years}岁"))
    }

    @Test
    fun theWalletShowsTheDiamondsAndCardsAndItsSettingsOpenThePayPassword() {
        // bindCard sets the pay password and binds one card. The 60 credited diamonds must then
        // show as the balance with a card count of 1, and wallet settings must lead on to the
        // pay-password screen.
        bindCard()
        StubServer.credit(UserInfo.getUserId(), 60)
        val (host, mb) = meTab()
        Backend.scrollTo(mb.tvMyAssets)
        val wallet = tapOpen(host, mb.tvMyAssets, MyPropertyActivity::class.java)
        val b = wallet.viewBind as ActivityMyPropertyBinding
        assertTrue(Backend.waitFor { b.tvMyDiamond.text.toString() == "60" })
        assertEquals("1", b.tvBankCard.text.toString())
        val set = tapOpen(wallet, b.ivSettings, WalletSetActivity::class.java)
        tapOpen(set, (set.viewBind as ActivityWalletSetBinding).tvPayPassword, PayPasswordActivity::class.java)
    }

    @Test
    fun twoMonthsOfBillsListAndOpenTheirDetails() {
        val me = UserInfo.getUserId()
        val earlier = LocalDate.now().minusMonths(1)
        // One credit is dated a month back and a spend of 30 is booked now, so the bill list has
        // two month groups with this month at position 0. The expected -0.30 shows that 30
        // diamonds read as 0.30.
        StubServer.credit(me, 60, "$earlier 10:00:00")
        StubServer.credit(me, -30) // spent this month
        val wallet = Robolectric.buildActivity(MyPropertyActivity::class.java).setup().get()
        val b = wallet.viewBind as ActivityMyPropertyBinding
        Backend.waitFor { b.tvBillName.text.isNotEmpty() }
        val bills = tapOpen(wallet, b.layoutLatestBill, BillListActivity::class.java)
        val months = rowsOf(bills.window.decorView, R.id.recycle_transaction, 2)
        /** The month header at [at] and its first bill. */
        fun month(at: Int) = months.findViewHolderForAdapterPosition(at)!!.itemView.let { h ->
            h to rowsOf(h, R.id.recycle_income, 1).findViewHolderForAdapterPosition(0)!!.itemView
        }
        // This month's spend is booked as paid out (transactionType 1): no "+".
        val (spent, spend) = month(0)
        assertEquals("支出：0.30", spent.findViewById<TextView>(R.id.tv_expenses).text.toString())
        assertEquals("-0.30", spend.findViewById<TextView>(R.id.tv_bill_money).text.toString())
        val (header, credit) = month(1)
        // The header is the year, 年, the month padded to two digits, and 月; month 3, for example,
        // appears as 03. That month has no spend, so its total is 0.
        assertEquals("${earlier.year}年${"%02d".format(earlier.monthValue)}月", header.findViewById<TextView>(R.id.tv_transaction_date).text.toString())
        assertEquals("支出：0", header.findViewById<TextView>(R.id.tv_expenses).text.toString())
        val detail = tapOpen(bills, credit, BillDetailActivity::class.java)
        val db = detail.viewBind as ActivityBillDetailBinding
        // 60 diamonds booked as received (transactionType 2).
        assertTrue(Backend.waitFor { db.tvBillMoney.text.toString() == "+0.60" })
    }

    @Test
    fun realNameVerificationGoesOnToAFaceCheckAndTellsThatItDidNotPass() {
        val wallet = Robolectric.buildActivity(MyPropertyActivity::class.java).setup().get()
        val b = wallet.viewBind as ActivityMyPropertyBinding
        assertTrue(Backend.waitFor { b.tvMyDiamond.text.isNotEmpty() }) // the wallet's figures (and real-name state) are in
        // For a user not yet verified, settings raises a dialog instead of opening wallet
        // settings, and its confirm leads to the real-name screen.
        Backend.tap(b.ivSettings)
        val real = tapOpen(wallet, inDialog(R.id.tv_confirm), RealNameActivity::class.java)
        val rb = real.viewBind as ActivityRealNameBinding
        rb.editRealName.setText("张三丰")
        rb.editIdNum.setText("11010519491231002X")
        Backend.scrollTo(rb.tvAgreementFace)
        Backend.tap(rb.tvAgreementFace) // its words tick the box
        assertTrue(rb.radAgreement.isChecked)
        ShadowToast.reset()
        Backend.tap(rb.tvFace)
        assertTrue(Backend.waitFor { Backend.latestToast() != null })
        assertEquals("人脸核验未通过", Backend.latestToast())
        // After the failed face check, the real-name form must still be shown.
        assertTrue(rb.rlReal.isShown)
    }

    @Test
    fun aNameTheFilterRefusesIsNotSaved() {
        // The name filter acts as text is set: a web address clears the field entirely, and # and
        // ! are removed from the rest. Saving an empty name then only prompts for one, and the
        // editor stays open.
        val edit = Robolectric.buildActivity(EditNameActivity::class.java, Intent().putExtra("name", "")).setup().get()
        val b = edit.viewBind as ActivityEditNameBinding
        b.editName.setText("www.mingqu.com")
        assertEquals("", b.editName.text.toString())
        b.editName.setText("小#鹿!")
        assertEquals("小鹿", b.editName.text.toString())
        b.editName.setText("")
        Backend.tap(b.tvSaveEdit)
        assertEquals("请输入昵称", Backend.latestToast())
        assertTrue(!edit.isFinishing)
    }

    /** Opens the page of user 13800000012 as 13800000011, from the main screen as the app does. */
    private fun openOtherUsersPage(): OtherHomePageActivity {
        // Logging in the second account serves to read its user id. Logging back in as the first
        // account rebuilds main, so the page is opened from that account. otherUser must start
        // OtherHomePageActivity, which is then built from that exact intent.
        Backend.trackActivities()
        Backend.login("13800000012")
        val other = UserInfo.getUserId()
        main = Backend.login("13800000011")
        val host = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        UserRequest.otherUser(host, other)
        assertTrue(Backend.waitFor { shadowOf(host).peekNextStartedActivity()?.component?.className == OtherHomePageActivity::class.java.name })
        return Robolectric.buildActivity(OtherHomePageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun blockingFromAUsersPageListsThemUntilRemoved() {
        // Blocking goes through the more menu and then a confirm in a second dialog. Success is
        // awaited on the page's private blockTag field, read by reflection, becoming 1.
        val page = openOtherUsersPage()
        val more = (page.viewBind as ActivityOtherHomePageBinding).ivMyMore
        Backend.scrollTo(more)
        Backend.tap(more)
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_user_block))
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_block))
        val blockTag = OtherHomePageActivity::class.java.getDeclaredField("blockTag").apply { isAccessible = true }
        assertTrue(Backend.waitFor { blockTag.get(page) == 1 })

        val list = Robolectric.buildActivity(BlacklistManageActivity::class.java).setup().get()
        val b = list.viewBind as ActivityBlacklistManageBinding
        // The blacklist must then hold exactly one user. Removing it must toast success, leave the
        // list at zero and show the empty view.
        assertTrue(Backend.waitFor { b.recycleBlacklist.adapter!!.itemCount == 1 })
        ShadowToast.reset()
        Backend.tap(rowsOf(b.root, R.id.recycle_blacklist, 1).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById(R.id.tv_blacklist_remove))
        assertTrue(Backend.waitFor { Backend.latestToast() == "解除拉黑成功" && b.recycleBlacklist.adapter!!.itemCount == 0 })
        assertTrue(b.emptyBlacklist.root.isShown)
    }

    @Test
    fun aCashierRechargeStaysUnpaidAndLeavesTheBalance() {
        StubServer.credit(UserInfo.getUserId(), 60)
        val shop = Robolectric.buildActivity(MyDiamondActivity::class.java).setup().get()
        val b = shop.viewBind as ActivityMyDiamondBinding
        assertTrue(Backend.waitFor { b.tvBalance.text.toString() == "60" })
        Backend.tap(b.tvConfirmPay)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val cashier = ShadowDialog.getLatestDialog()
        // With no card bound, the cashier shows four pay-way rows.
        val ways = rowsOf(cashier.window!!.decorView, R.id.recycle_pay_way, 4)
        // Rows: the bank group, "添加银行卡", then WeChat.
        Backend.tap(ways.findViewHolderForAdapterPosition(2)!!.itemView)
        Backend.tap(cashier.findViewById(R.id.tv_confirm_pay))
        // The order's answer (unpaid, to be paid in WeChat) shows nothing here; let it arrive.
        val until = System.currentTimeMillis() + 1500
        // waitFor acts as a fixed delay here: its condition turns true only after 1.5 seconds, and
        // its result is ignored.
        Backend.waitFor { System.currentTimeMillis() > until }
        // A new shop screen reloads the balance, which must still be the 60 credited before, since
        // the order was never paid.
        val again = Robolectric.buildActivity(MyDiamondActivity::class.java).setup().get()
        val a = again.viewBind as ActivityMyDiamondBinding
        assertTrue(Backend.waitFor { a.tvBalance.text.toString().isNotEmpty() })
        assertEquals("60", a.tvBalance.text.toString())
    }

    @Test
    fun followingFromAUsersPageListsThemBothWays() {
        val pb = openOtherUsersPage().viewBind as ActivityOtherHomePageBinding
        // The button reads 关注 before the follow. Tapping it flips the text at once, and the test
        // then waits until UserInfo.isStore is true.
        assertTrue(Backend.waitFor { pb.tvMutualFollow.text.toString() == "关注" })
        Backend.scrollTo(pb.rlMutualFollow)
        Backend.tap(pb.rlMutualFollow)
        assertEquals("已关注", pb.tvMutualFollow.text.toString())
        assertTrue(Backend.waitFor { UserInfo.isStore })

        val follows = Robolectric.buildActivity(MyFollowActivity::class.java).setup().get()
        val fb = follows.viewBind as ActivityMyFansBinding
        // The first account's follow list must show the second user. After switching accounts, the
        // second user's fans list must show the first, so the follow is recorded on both sides.
        assertEquals("用户0012", rowsOf(fb.root, R.id.recycle_my_fans, 1).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_name).text.toString())

        Backend.login("13800000012")
        val fans = Robolectric.buildActivity(MyFansActivity::class.java).setup().get()
        val nb = fans.viewBind as ActivityMyFansBinding
        assertEquals("用户0011", rowsOf(nb.root, R.id.recycle_my_fans, 1).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aCardBoundWithItsSmsCodeIsListedAndTheRechargeCashierPaysByIt() {
        val (manage, mb) = bindCard()
        // Pausing and resuming runs the card screen's onResume again; the test relies on that to
        // show the card bound meanwhile and count it in the tab title.
        manage.pause().resume()
        assertTrue(Backend.waitFor { mb.recycleExpression.adapter!!.itemCount == 1 && mb.tvTabNum.text.toString() == "全部银行卡（1）" })
        // 我的 → 充值 → 立即充值: the cashier lists the card under the bank group.
        val (host, tab) = meTab()
        Backend.scrollTo(tab.tvMyRecharge)
        val shop = tapOpen(host, tab.tvMyRecharge, MyDiamondActivity::class.java)
        val pay = (shop.viewBind as ActivityMyDiamondBinding).tvConfirmPay
        assertTrue(Backend.waitFor { pay.text.isNotEmpty() }) // priced once the tiers are in
        Backend.tap(pay)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        // With one card bound, the cashier must have five pay-way rows: the bank group header, the
        // card's bank and the add-card entry come first.
        val ways = rowsOf(ShadowDialog.getLatestDialog().window!!.decorView, R.id.recycle_pay_way, 5)
        assertEquals(listOf("银行卡支付", "中国工商银行", "添加银行卡"), (0..2).map {
            ways.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_pay_way).text.toString()
        })
        // The user picks the card and pays: the order is made by quick pay, unpaid.
        Backend.tap(ways.findViewHolderForAdapterPosition(1)!!.itemView)
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_pay))
        assertTrue(Backend.waitFor { StubServer.orders(UserInfo.getUserId()).isNotEmpty() })
        val order = StubServer.orders(UserInfo.getUserId()).single()
        // The single order's pay way and status are joined into one string so one assert checks
        // both.
        assertEquals("QUICK_PAY unpaid", order.getString("pay_way_code") + " " + order.getString("status"))
    }

    @Test
    fun theTotalAssetsScreenAndItsChangeAndIncomeScreensOpenAndTheSwitchHidesTheAmounts() {
        val (host, mb) = meTab()
        Backend.scrollTo(mb.tvMyAssets)
        val wallet = tapOpen(host, mb.tvMyAssets, MyPropertyActivity::class.java)
        val total = tapOpen(wallet, (wallet.viewBind as ActivityMyPropertyBinding).rlMyProperty, TotalPropertyActivity::class.java)
        val t = total.viewBind as ActivityTotalPropertyBinding
        // The total-assets screen opens from the wallet's property row and must show both row
        // titles and a total of 0. Both subscreens open from it, and one tap on the switch masks
        // the total as five asterisks.
        assertTrue(Backend.waitFor { t.tvIncomeName.text.toString() == "收益" && t.tvWalletName.text.toString() == "零钱" })
        assertEquals("0", t.tvTotalProperty.text.toString())
        // Each opens with the amounts shown (the switch as the user left it: on).
        tapOpen(total, t.layoutPropertyWallet, PropertyWalletActivity::class.java)
        tapOpen(total, t.layoutPropertyIncome, PropertyIncomeActivity::class.java)
        Backend.tap(t.propertySwitch)
        assertEquals("*****", t.tvTotalProperty.text.toString())
    }

    @Test
    fun liveIncomeOpensOnThisMonthFromTheIncomeScreen() {
        val income = Robolectric.buildActivity(PropertyIncomeActivity::class.java).setup().get()
        val live = tapOpen(income, (income.viewBind as ActivityPropertyIncomeBinding).layoutLiveIncome, LiveIncomeActivity::class.java)
        val b = live.viewBind as ActivityLiveIncomeBinding
        val now = LocalDate.now()
        // The month field is this month padded to two digits, and the date line joins the year, 年,
        // that month and 月. The tap on the type filter must report that it was handled.
        assertTrue(Backend.waitFor { b.tvIncomeMonth.text.toString() == "%02d".format(now.monthValue) })
        assertEquals("${now.year}年%02d月".format(now.monthValue), b.tvIncomeDate.text.toString())
        assertTrue(Backend.tap(b.tvIncomeType))  // 全部: the type filter opens its picker
    }

    @Test
    fun anAccountLoggedInBeforeIsSwitchedBackToFromTheSettings() {
        // The first account's id is kept before the second logs in, so after switching back the
        // current user must equal it. Row 10 of eleven settings rows opens the switch screen.
        // Tapping the second of the two saved accounts must finish that screen.
        val first = UserInfo.getUserId()
        main = Backend.login("13800000012")
        val (host, mb) = meTab()
        val set = tapOpen(host, mb.ivMyMore, SystemSetActivity::class.java)
        val rows = rowsOf(set.window.decorView, R.id.recycle_set, 11)
        val switch = tapOpen(set, rows.findViewHolderForAdapterPosition(10)!!.itemView, SwitchAccountActivity::class.java)
        val accounts = (switch.viewBind as ActivitySwitchAccountBinding).layoutAccount
        // The account in use heads the list; the earlier one follows it.
        assertEquals(2, accounts.childCount)
        Backend.tap(accounts.getChildAt(1))
        assertTrue(Backend.waitFor { switch.isFinishing })
        assertEquals(first, UserInfo.getUserId())
    }

    @Test
    fun loggingOutLeavesTheOtherSavedAccountCurrent() {
        val first = UserInfo.getUserId()
        main = Backend.login("13800000012")
        val (host, mb) = meTab()
        val set = tapOpen(host, mb.ivMyMore, SystemSetActivity::class.java)
        // Confirming logout must start MainActivity and make the first account, the only other one
        // saved, current again.
        Backend.tap(set.findViewById(R.id.tv_log_out))
        Backend.tap(inDialog(R.id.tv_confirm))
        // The logout hands over to the account still saved and opens the main page on it.
        assertTrue(Backend.waitFor { shadowOf(set).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)
        assertEquals(first, UserInfo.getUserId())
    }

    @Test
    fun thePersonalisedRecommendationPageNamesEachSwitchByTheFlagItShows() {
        // The ad-push flag is cleared before the screen opens, so its switch must be the only one
        // off. Row 4 of the settings list opens the page, and Screens.save must return the four
        // titles in order.
        SwitchData.advertisementPush = false
        val (host, mb) = meTab()
        val set = tapOpen(host, mb.ivMyMore, SystemSetActivity::class.java)
        val rows = rowsOf(set.window.decorView, R.id.recycle_set, 11)
        val page = tapOpen(set, rows.findViewHolderForAdapterPosition(4)!!.itemView, PersonalizedRecommendationActivity::class.java)
        assertEquals(listOf("个性化推荐", "内容推荐", "广告推荐", "广告推送"), Screens.save(page, "personalized-recommendation"))
        // The bindings are read in the order One, Three, Two: Three carries 广告推荐 and Two carries
        // 广告推送.
        val b = page.viewBind as ActivityPersonalizedRecommendationBinding
        // Each word sits on the switch of its flag: only 广告推送 is off.
        assertEquals(mapOf("内容推荐" to true, "广告推荐" to true, "广告推送" to false),
            listOf(b.scPersonalizationOne, b.scPersonalizationThree, b.scPersonalizationTwo).associate { it.text.toString() to it.isChecked })
        Backend.tap(b.scPersonalizationTwo) // on the screen, a finger's size
    }

    @Test
    fun theCloudWalletOpensOnceThePasswordPageAnswersWithTheCodeSentToTheCardsPhone() {
        // The user is marked verified before the form is filled. Requesting a code must disable
        // its button. The code typed into the form is the last one sent to the account's own
        // number, not to the card's phone.
        StubServer.markRealNameVerified(UserInfo.getUserId())
        val open = Robolectric.buildActivity(OpenCloudWalletActivity::class.java).setup().get()
        val b = open.viewBind as ActivityRealNameBinding
        b.editBankNum.setText("6222020000000000001")
        b.editMobileNum.setText("13900000011")
        Backend.tap(b.tvGetVerifyCode)
        assertTrue(Backend.waitFor { !b.tvGetVerifyCode.isEnabled })
        b.editVerifyCode.setText(StubServer.lastSmsCode("13800000011"))
        assertTrue(Backend.waitFor { b.tvFace.alpha == 1f }) // lit once the form is full and the detail reply drops the ID upload
        Backend.scrollTo(b.radAgreement)
        Backend.tap(b.radAgreement)
        Backend.scrollTo(b.tvFace)
        val verify = tapOpen(open, b.tvFace, OpenVerifyActivity::class.java)
        val v = verify.viewBind as ActivityPayPasswordBinding
        /** Types [code], then the password page (its web page) answers through the app's bridge. */
        fun submit(code: String) {
            // Each submit types the code, then posts a passwordResult message to the page's
            // AppBridge interface, as its web page would, and settles so the app handles the
            // reply.
            type(v.recycleKeystore, v.tvZero, code)
            val page = inDialog(R.id.webview_password) as android.webkit.WebView
            (shadowOf(page).getJavascriptInterface("AppBridge") as PasswordBridgeInterface)
                .postMessage("""{"action":"passwordResult","data":{"password":"c2VjcmV0","randomKey":"rk-1"}}""")
            Backend.settle()
        }
        val sent = StubServer.lastSmsCode("13900000011")!!
        // To make the first try wrong for sure, it types 111111 when the sent code is 000000, and
        // 000000 otherwise. The later submit of the real code must finish the page.
        submit(if (sent == "000000") "111111" else "000000")
        // Refused: the keypad is cleared for the code again.
        assertTrue(Backend.waitFor { v.tvCodeSix.text.isEmpty() })
        assertTrue(!verify.isFinishing)
        submit(sent)
        assertTrue(Backend.waitFor { verify.isFinishing })
    }

    @Test
    fun theHomeInviteBannerAndTheDaysPopupOpenTheInvitePage() {
        // Referral is enabled with a 100-diamond inviter reward, one coupon, and both the home
        // entry and the popup on.
        StubServer.openReferral(JSONObject.of("inviter_diamond", 100, "inviter_coupons", JSONArray.of(JSONObject.of("name", "满50减10券")),
            "show_home_entry", true, "show_home_popup", true))
        val host = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertTrue(Backend.waitFor { host.findViewById<android.view.View>(R.id.rl_invite).isShown })
        // After the reward check (nobody invited this user) comes the day's invite popup.
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_invite_diamond)?.isShown == true })
        // The popup must show the reward with its unit and the coupon's name. Its button and the
        // banner each open the invite page, which repeats the reward and counts 0 people.
        assertEquals("100鸣钻", (inDialog(R.id.tv_invite_diamond) as TextView).text.toString())
        assertEquals("满50减10券", (inDialog(R.id.tv_invite_coupon) as TextView).text.toString())
        val page = (tapOpen(host, inDialog(R.id.tv_invite_bt), InviteUserActivity::class.java).viewBind as ActivityInviteUserBinding)
        assertEquals("100鸣钻", page.tvInviteDiamond.text.toString())
        assertTrue(Backend.waitFor { page.tvInvitePeople.text.toString() == "0人" })
        // The banner opens it too.
        tapOpen(host, host.findViewById(R.id.iv_invite_entry), InviteUserActivity::class.java)
    }

    /** A real-name verified user sets the pay password and binds an ICBC card on the card screen with its SMS code. */
    /** Logs in, sets the pay password and binds each card (number to bank) through the cards screen; the last is the default. */
    private fun bindCard(vararg cards: Pair<String, String> = arrayOf("6222020000000000001" to "中国工商银行")): Pair<org.robolectric.android.controller.ActivityController<BankCardManageActivity>, ActivityCommonPhrasesBinding> {
        // The user is marked verified before anything else. Each card then follows the same steps:
        // the add button asks for the pay password in a dialog, the started add-card screen looks
        // up the bank from the typed number, and confirming sends an SMS. That code, typed in the
        // next dialog, must finish the screen.
        StubServer.markRealNameVerified(UserInfo.getUserId())
        main = Backend.login("13800000011")
        setPayPassword()
        val manage = Robolectric.buildActivity(BankCardManageActivity::class.java).setup()
        val mb = manage.get().viewBind as ActivityCommonPhrasesBinding
        for ((no, bank) in cards) {
            Backend.tap(mb.tvAddPhrases)
            typeInDialog("135790")
            assertTrue(Backend.waitFor { shadowOf(manage.get()).peekNextStartedActivity() != null })
            val add = Robolectric.buildActivity(AddRankCardActivity::class.java, shadowOf(manage.get()).nextStartedActivity).setup().get()
            val ab = add.viewBind as ActivityAddRankCardBinding
            ab.editSearch.setText(no)
            assertTrue(Backend.waitFor { ab.tvBankName.text.toString() == bank })
            // Clearing the dialog record makes the next wait see only the SMS dialog, not the
            // earlier password dialog.
            ShadowDialog.reset()
            Backend.tap(ab.btnConfirm)
            assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
            typeInDialog(StubServer.lastSmsCode("13800000011")!!)
            assertTrue(Backend.waitFor { add.isFinishing })
        }
        return manage to mb
    }

    @Test
    fun aCardIsListedWithTheCardTypeItsLookupGave() {
        val (manage, mb) = bindCard()
        manage.pause().resume()
        assertTrue(Backend.waitFor { mb.tvTabNum.text.toString() == "全部银行卡（1）" })
        val row = rowsOf(mb.root, R.id.recycle_expression, 1).findViewHolderForAdapterPosition(0)!!.itemView
        // The row must show the card type the lookup gave for the card, here 储蓄卡.
        assertEquals("储蓄卡", row.findViewById<TextView>(R.id.tv_bank_type).text.toString())
    }

    @Test
    fun viewingTheNumberOfACardThatIsNotTheDefaultShowsThatCardsNumber() {
        // Two cards are bound, so the second one is the default and row 0 is the first. Viewing
        // its number needs the pay password. The next dialog must be titled 银行卡号 and show that
        // row's full number, not the default card's.
        val (manage, mb) = bindCard("6222020000000000001" to "中国工商银行", "6217000000000000001" to "中国建设银行")
        manage.pause().resume()
        // The first row is the ICBC card; the default is the CCB card bound last.
        val icbc = rowsOf(mb.root, R.id.recycle_expression, 2).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("中国工商银行", icbc.findViewById<TextView>(R.id.tv_bank_name).text.toString())
        Backend.tap(icbc.findViewById(R.id.tv_watch_num))
        typeInDialog("135790")
        assertTrue(Backend.waitFor { (ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title))?.text?.toString() == "银行卡号" })
        assertEquals("6222020000000000001", (inDialog(R.id.tv_content) as TextView).text.toString())
    }

    @Test
    fun unbindingACardThatIsNotTheDefaultLeavesTheOtherCard() {
        val (manage, mb) = bindCard("6222020000000000001" to "中国工商银行", "6217000000000000001" to "中国建设银行")
        manage.pause().resume()
        val icbc = rowsOf(mb.root, R.id.recycle_expression, 2).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("中国工商银行", icbc.findViewById<TextView>(R.id.tv_bank_name).text.toString())
        // Unbinding the non-default card takes a confirm and then the pay password. One card must
        // remain, and it must be the second card bound.
        Backend.tap(icbc.findViewById(R.id.tv_unbind_bank))
        Backend.tap(inDialog(R.id.tv_confirm))
        typeInDialog("135790")
        assertTrue(Backend.waitFor { mb.recycleExpression.adapter!!.itemCount == 1 })
        val left = rowsOf(mb.root, R.id.recycle_expression, 1).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("中国建设银行", left.findViewById<TextView>(R.id.tv_bank_name).text.toString())
    }

    @Test
    fun aPickedTierKeepsItsAmountWhenTheCashiersChangeCardPickerOpens() {
        bindCard("6222020000000000001" to "中国工商银行", "6217000000000000001" to "中国建设银行", "6228480000000000001" to "中国农业银行")
        val shop = Robolectric.buildActivity(MyDiamondActivity::class.java).setup().get()
        val sb = shop.viewBind as ActivityMyDiamondBinding
        // The user picks the third tier (98.00 yuan) and pays.
        Backend.tap(rowsOf(sb.root, R.id.recycle_diamond, 7).findViewHolderForAdapterPosition(2)!!.itemView)
        Backend.tap(sb.tvConfirmPay)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val cashier = ShadowDialog.getLatestDialog()
        // With three cards the bank group ends in 换卡支付, which opens the card picker; the user picks a card.
        val change = rowsOf(cashier.window!!.decorView, R.id.recycle_pay_way, 7).findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("换卡支付", change.findViewById<TextView>(R.id.tv_pay_way).text.toString())
        Backend.tap(change)
        val picker = rowsOf(ShadowDialog.getLatestDialog().window!!.decorView, R.id.recycle_bank, 3)
        Backend.settle()
        Backend.tap(picker.findViewHolderForAdapterPosition(1)!!.itemView)
        Backend.tap(cashier.findViewById(R.id.tv_confirm_pay))
        assertTrue(Backend.waitFor { StubServer.orders(UserInfo.getUserId()).isNotEmpty() })
        // The order must be 9800 fen, the tier's 98.00 yuan, so opening the picker did not reset
        // the picked tier.
        assertEquals(9800L, StubServer.orders(UserInfo.getUserId()).single().getLongValue("amount_fen"))
    }

    @Test
    fun aCommissionWithdrawToAPickedCardIsRefusedAboveTheBalanceAndSentWithinIt() {
        bindCard("6222020000000000001" to "中国工商银行", "6217000000000000001" to "中国建设银行")
        // A commission of 5000 fen must show as 50.00 on the commission screen.
        StubServer.addCommission(UserInfo.getUserId(), JSONObject.of("record_type", "commission_income", "order_no", "D1", "amount_fen", 5000))
        val home = Robolectric.buildActivity(DsHomePageActivity::class.java).setup().get()
        Backend.settle()
        val hb = home.supportFragmentManager.fragments.filterIsInstance<DsHomeFragment>().single().viewBind as FragmentDsHomeBinding
        Backend.scrollTo(hb.tvDsMyReward)
        Backend.tap(hb.tvDsMyReward)
        assertTrue(Backend.waitFor { shadowOf(home).peekNextStartedActivity() != null })
        val screen = Robolectric.buildActivity(MyCommissionActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val commission = screen.get()
        val cb = commission.viewBind as ActivityMyCommissionBinding
        // Withdrawing needs the cloud-account contract first: the user agrees to it.
        assertTrue(Backend.waitFor { cb.tvMyCommission.text.toString() == "50.00" })
        Backend.tap(cb.tvMoneyBt)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val w = tapOpen(commission, inDialog(R.id.tv_confirm), WalletWithdrawActivity::class.java)
        val b = w.viewBind as ActivityCashWithdrawBinding
        // The hint offers the commission balance; the default card is the one bound last.
        assertEquals("可提现50.00元", b.editCash.hint.toString())
        // The hint offers 50.00. The default card is the second one bound, and the picker row 0
        // switches to the first card and closes.
        assertTrue(Backend.waitFor { b.tvBankName.text.toString() == "中国建设银行" })
        Backend.tap(b.tvBankName)
        // The two bound cards and the entry that adds one; the user picks the card that is not the default.
        val picker = rowsOf(ShadowDialog.getLatestDialog().window!!.decorView, R.id.recycle_bank, 3)
        Backend.tap(picker.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        assertEquals("中国工商银行", b.tvBankName.text.toString())

        // 80 is above the 50.00 balance, so it is refused with a toast and the screen stays open.
        b.editCash.setText("80")
        ShadowToast.reset()
        Backend.tap(b.tvCash)
        assertTrue(Backend.waitFor { Backend.latestToast() != null })
        assertEquals("提现金额超过可提现余额", Backend.latestToast())
        assertTrue(!w.isFinishing)
        b.editCash.setText("30")
        Backend.tap(b.tvCash)
        assertTrue(Backend.waitFor { w.isFinishing })
        screen.pause().resume()
        // 30 is accepted and finishes the screen. After a pause and resume the balance reads
        // 20.00, that is 5000 - 3000 = 2000 fen.
        assertTrue(Backend.waitFor { cb.tvMyCommission.text.toString() == "20.00" })
        // 提现明细 lists the withdrawal; it opens, sent to the picked card. The ledger's withdraw row opens it too.
        val records = tapOpen(commission, cb.tvWithdrawDetail, WithdrawRecordActivity::class.java)
        val row = rowsOf(records.window.decorView, R.id.recycle_withdraw_record, 1).findViewHolderForAdapterPosition(0)!!.itemView
        // The single record joins its title and signed amount, -30.00; its detail names the first
        // card.
        assertEquals("提现 -30.00", row.findViewById<TextView>(R.id.tv_record_title).text.toString() + " " + row.findViewById<TextView>(R.id.tv_record_amount).text)
        val detail = tapOpen(records, row, WithdrawDetailActivity::class.java).viewBind as ActivityWithdrawDetailBinding
        assertTrue(Backend.waitFor { detail.tvReachAccount.text.toString() == "中国工商银行" })
        assertEquals("30.00", detail.tvWithdrawMoney.text.toString()) // the reply's amountFen 3000, in yuan
        val ledger = tapOpen(commission, cb.tvIncomeRecord, CommissionLedgerActivity::class.java)
        // Row 0 of the two ledger rows is the withdrawal, which opens the same detail screen.
        tapOpen(ledger, rowsOf(ledger.window.decorView, R.id.recycle_ledger, 2).findViewHolderForAdapterPosition(0)!!.itemView, WithdrawDetailActivity::class.java)
    }
}

/** The phone's photo album (the media store's pictures): keeps each picture an app saves there. */
class Album : android.content.ContentProvider() {
    val pictures = mutableMapOf<android.net.Uri, java.io.ByteArrayOutputStream>()
    override fun onCreate() = true
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri {
        // Each insert gets the next number after the count so far, so the first picture is uri/1.
        // A byte buffer is registered as its output stream, and each read gets a new stream over
        // those bytes, so a later read sees what was written.
        val picture = android.net.Uri.withAppendedPath(uri, "${pictures.size + 1}")
        val bytes = java.io.ByteArrayOutputStream().also { pictures[picture] = it }
        shadowOf(context!!.contentResolver).registerOutputStream(picture, bytes)
        shadowOf(context!!.contentResolver).registerInputStreamSupplier(picture) { bytes.toByteArray().inputStream() }
        return picture
    }
    /**
     * Updates change nothing but report one row, and queries return no cursor.
     */
    override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 1
    override fun delete(uri: android.net.Uri, selection: String?, args: Array<String>?) = if (pictures.remove(uri) != null) 1 else 0
    override fun query(uri: android.net.Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): android.database.Cursor? = null
    override fun getType(uri: android.net.Uri): String? = null
}
