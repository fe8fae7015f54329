package com.welratix.mingqu

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson2.JSONObject
import com.chad.library.adapter4.BaseQuickAdapter
import com.donkingliang.labels.LabelsView
import com.welratix.mingqu.adapter.home.comment.AddPictureAdapter
import com.welratix.mingqu.activity.live.AnchorWindowSheetActivity
import com.welratix.mingqu.activity.live.FullScreenLiveDetailActivity
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.activity.live.LiveDeliveryPageActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.activity.live.UserLiveEndActivity
import com.welratix.mingqu.activity.home.LiveRecordActivity
import com.welratix.mingqu.fragment.live.LiveDetailRoomFragment
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.activity.my.OtherHomePageActivity
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.SwitchData
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedMessageQueue
import org.robolectric.shadow.api.Shadow
import stubserver.StubServer
import java.time.Duration
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    @Before
    fun reset() {
        Backend.start()
        // The app's start for a user who agreed before: App.onCreate sets up the SDKs (IM among them).
        AppConfig.init(ApplicationProvider.getApplicationContext())
        Backend.trackActivities()
        // A user on air has their avatar pulse without end (watch history, share sheet): frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true)
        // The room IM was last bound to outlives a test (the restarted backend numbers lives from 101 again): forget it,
        // and its room's listeners (a room left open does not detach them).
        LiveIMTool.cleanup()
        LiveIMTool.liveId = ""
        LiveIMTool.currentChatRoomId = ""
        // So does the list of open dialogs that a room's end dismisses: a dialog an earlier test left open (its window
        // gone with that test) is not this test's.
        SwitchData.dialogList.clear()
    }

    @Test
    fun aRoomEnteredFromTheLiveListShowsItsAnchorAndTitle() {
        val room = enter("13800000101")
        assertEquals("用户0001", room.findViewById<View>(R.id.include_live_top).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aRoomEnteredFromTheAnchorsPageJoinsTheAnchorsChatRoomWhoseCountersReachTheViewer() {
        Backend.login("13900000001")
        val anchor = UserInfo.getUserId()
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播"))
        val main = Robolectric.buildActivity(MainActivity::class.java, Backend.login("13800000110")).setup().get()
        UserRequest.otherUser(main, anchor)
        assertTrue(Backend.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        val page = Robolectric.buildActivity(OtherHomePageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Backend.settle()
        // While the user is on air, a tap on the avatar opens the room.
        Backend.tap(page.findViewById(R.id.civ_my_avatar))
        assertTrue(Backend.waitFor { shadowOf(page).peekNextStartedActivity() != null })
        val detail = Robolectric.buildActivity(LiveDetailActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        Backend.settle()
        val room = shown(detail.window.decorView, R.id.clear_live).single()
        val top = room.findViewById<View>(R.id.include_live_top)
        assertEquals("用户0001", top.findViewById<TextView>(R.id.tv_name).text.toString())
        // Opened by the live's id alone, the room learns its anchor from the detail and joins the anchor's chat room:
        // its counters show, and another viewer coming in is counted.
        assertTrue(Backend.waitFor { top.findViewById<TextView>(R.id.tv_like_num).text.toString() == "0点赞数" })
        assertTrue(Backend.waitFor { top.findViewById<TextView>(R.id.tv_online_num).text.toString() == "1" })
        StubServer.enterLive(live, "13800000111")
        assertTrue(Backend.waitFor { top.findViewById<TextView>(R.id.tv_online_num).text.toString() == "2" })
    }

    @Test
    fun aRoomEnteredFromTheAnchorsPageShowsTheLuckyBagOnAndOneLaunchedWhileInside() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "福袋直播"))
        StubServer.launchLuckyBag(live, "福到了")
        Backend.login("13900000001")
        val anchor = UserInfo.getUserId()
        val main = Robolectric.buildActivity(MainActivity::class.java, Backend.login("13800000112")).setup().get()
        UserRequest.otherUser(main, anchor)
        val page = opened(main, OtherHomePageActivity::class.java)
        Backend.tap(page.findViewById(R.id.civ_my_avatar))
        val room = shown(opened(page, LiveDetailActivity::class.java).window.decorView, R.id.clear_live).single()
        val bag = room.findViewById<View>(R.id.include_lucky_bag)
        check(Backend.waitFor { bag.isShown }) { "the bag on is not shown on entry" }
        StubServer.drawLuckyBags(live)
        check(Backend.waitFor { !bag.isShown }) { "the drawn bag stays" }
        StubServer.launchLuckyBag(live, "再来一次")
        assertTrue(Backend.waitFor { bag.isShown })
    }

    @Test
    fun aCommentSentInTheRoomShowsInItsCommentList() {
        val room = enter("13800000102")
        val chat = room.findViewById<RecyclerView>(R.id.recycle_live_chat)
        Backend.tap(room.findViewById(R.id.tv_open_chat))
        Backend.settle()
        room.findViewById<EditText>(R.id.edit_chat).setText("主播晚上好")
        Backend.tap(room.findViewById(R.id.tv_send))
        Backend.settle()
        assertTrue(texts(chat).toString(), texts(chat).any { "主播晚上好" in it })
    }

    @Test
    fun aGiftWithTooSmallABalanceOpensTheRecharge() {
        val room = enter("13800000103")
        Backend.tap(room.findViewById(R.id.iv_live_love))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.recycle_price) != null })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById(R.id.recycle_price))
        assertNotNull(dialog.findViewById(R.id.tv_confirm_pay))
    }

    @Test
    fun aGiftSentWithEnoughDiamondsIsChargedAndRunsOnTheGiftTrack() {
        val room = enter("13800000109")
        StubServer.credit(UserInfo.getUserId(), 100)
        // The room's quick gift: the stand-in's first gift, 小心心 at 1 diamond.
        Backend.tap(room.findViewById(R.id.iv_live_love))
        val track = room.findViewById<View>(R.id.include_gift_one)
        assertTrue(Backend.waitFor { track.findViewById<TextView>(R.id.tv_gift_name).text.toString() == "送 小心心" })
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_mz_balance).text.toString() == "99" })
    }

    @Test
    fun reportingTheRoomSendsTheChosenType() {
        val room = enter("13800000104")
        Backend.tap(room.findViewById(R.id.iv_live_share))
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_report))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.label_report) != null })
        val labels = ShadowDialog.getLatestDialog().findViewById<LabelsView>(R.id.label_report)
        assertEquals("违法违规", (labels.getChildAt(1) as TextView).text.toString())
        val sent = submitReport(1, "直播内容违规")
        assertEquals("live_room", sent.getString("kind"))
        assertEquals("252", sent.getString("subtype_id"))
        assertEquals("违法违规", sent.getString("reason"))
    }

    @Test
    fun anEvidencePictureDeletedFromTheRoomReportIsNotSent() {
        val room = enter("13800000127")
        Backend.tap(room.findViewById(R.id.iv_live_share))
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_report))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.label_report) != null })
        val report = ShadowDialog.getLatestDialog()
        val grid = report.findViewById<RecyclerView>(R.id.recycle_image)
        // Two pictures picked one after the other: the grid puts the newest first, the upload client reports each as sent.
        for (name in listOf("first.jpg", "second.jpg")) {
            (grid.adapter as AddPictureAdapter).add(0, JSONObject.of("url", name))
            TXRequest.commentPhotoList.add(StubServer.baseUrl() + "/cos/" + name)
        }
        Backend.settle()
        // The user deletes the second picture (the first cell) before sending.
        Backend.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_delete_picture))
        Backend.tap(report.findViewById<LabelsView>(R.id.label_report).getChildAt(1))
        report.findViewById<EditText>(R.id.edit_reason).setText("直播内容违规")
        Backend.tap(report.findViewById(R.id.tv_submit_report))
        assertTrue(Backend.waitFor { StubServer.reports().isNotEmpty() })
        assertEquals(listOf(StubServer.baseUrl() + "/cos/first.jpg"), StubServer.reports().single().getJSONArray("evidence_images").toList())
    }

    @Test
    fun theGoodsCartOfARoomSellingGoodsOpensItsGoodsSheet() {
        // The anchor goes on air selling goods (commerce_type 1: the goods cart, not group buys).
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "带货直播", "commerce_type", 1))
        val room = open("13800000105", "带货直播")
        assertFalse(room.findViewById<View>(R.id.iv_live_house_card).isShown)
        val cart = room.findViewById<View>(R.id.rl_live_shop_card)
        assertTrue(cart.isShown)
        Backend.tap(cart)
        val sheet = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(LiveDeliveryOverlayActivity::class.java.name, sheet.component!!.className)
        val route = sheet.getStringExtra(LiveDeliveryOverlayActivity.EXTRA_INITIAL_ROUTE)!!
        assertTrue(route, route.startsWith(LiveDeliveryOverlayActivity.ROUTE_BATCH_ADD_SHEET + "?"))
        assertTrue(route, route.contains("anchorNickname=" + URLEncoder.encode("用户0001", "UTF-8")) && route.contains("&liveId=$live"))
    }

    @Test
    fun theCommentInputAndTheGiftButtonOfARoomSellingGoodsAreTappedByFinger() {
        StubServer.startLive("13900000001", JSONObject.of("title", "带货直播", "commerce_type", 1))
        val room = open("13800000126", "带货直播")
        Backend.tap(room.findViewById(R.id.tv_open_chat))
        Backend.settle()
        assertTrue(room.findViewById<View>(R.id.edit_chat).isShown)
        Backend.tap(room.findViewById(R.id.view_bg)) // a tap above the input closes it
        Backend.tap(room.findViewById(R.id.iv_live_gift))
        Backend.settle()
        assertTrue(room.findViewById<View>(R.id.view_pager_gift_list).isShown)
    }

    @Test
    fun reportingAnotherViewersCommentSendsItsContent() {
        val room = enter("13800000105")
        receive(JSONObject.of("type", "live_text_msg", "content", "加微信领红包", "nickname", "路人甲"), "10099")
        pressComment(room, "加微信领红包")
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_barrage_report))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.label_report) != null })
        val sent = submitReport(4, "评论里骗人加微信")
        assertEquals("live_room_message", sent.getString("kind"))
        assertEquals("加微信领红包", sent.getString("message"))
        assertEquals("10099", sent.getString("target_user_id"))
    }

    @Test
    fun aRoomManagerPinsAnotherViewersCommentOverTheRoom() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播"))
        val room = pinComment(live)
        val pinned = StubServer.pinnedBarrage(live)
        assertEquals("今晚配速多少", pinned.getString("message_content"))
        assertEquals("10099", pinned.getString("sender_user_id"))
        assertEquals("all", pinned.getString("duration_type"))
        assertEquals("m-10099", pinned.getString("msg_key"))
        // The room's screens hear the pin from the stand-in and show it over the room.
        val over = room.findViewById<View>(R.id.fl_sticker_container)
        assertTrue(Backend.waitFor { texts(over).contains("今晚配速多少") })
        // Pressed again, the comment's menu takes the pin down, from every screen.
        pressComment(room, "今晚配速多少")
        val unpin = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_barrage_top)
        assertEquals("取消置顶", unpin.text.toString())
        Backend.tap(unpin)
        assertTrue(Backend.waitFor { StubServer.pinnedBarrage(live) == null })
        assertTrue(Backend.waitFor { !texts(over).contains("今晚配速多少") })
    }

    @Test
    fun aViewerEnteringAfterACommentWasPinnedSeesItOverTheRoom() {
        pinComment(StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播")))
        val over = open("13800000109", "夜跑直播").findViewById<View>(R.id.fl_sticker_container)
        assertTrue(Backend.waitFor { texts(over).contains("今晚配速多少") })
    }

    /** A manager of room [live] pins another viewer's comment 今晚配速多少 from its menu; returns the manager's room view. */
    private fun pinComment(live: String): View {
        StubServer.addManager("13900000001", "13800000108")
        val room = open("13800000108", "夜跑直播")
        receive(JSONObject.of("type", "live_text_msg", "content", "今晚配速多少", "nickname", "路人甲"), "10099")
        pressComment(room, "今晚配速多少")
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_barrage_top))
        // The pin lasts the whole live unless minutes or seconds are chosen.
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        assertTrue(Backend.waitFor { StubServer.pinnedBarrage(live) != null })
        return room
    }

    @Test
    fun aFollowerJoinsTheFansClubWithItsEntranceGiftAndThenOpensTheClub() {
        StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播", "fans_club_config", JSONObject.of("feature_status", "1")))
        val room = open("13800000106", "夜跑直播")
        StubServer.credit(UserInfo.getUserId(), 10)
        // The operator uploaded the art of the level-1 fans-club badge.
        StubServer.putBadge(2, 2, 1, 1, java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray())
        val icon = room.findViewById<View>(R.id.iv_fans_club)
        assertFalse(icon.isShown)
        // Following the anchor brings the top bar's entry to the anchor's fans club.
        Backend.tap(room.findViewById(R.id.tv_follow))
        assertTrue(Backend.waitFor { icon.isShown })
        Backend.tap(icon)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_fans_join)?.text?.contains("加入") == true }) // the join shows its price with the club's reply
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_fans_join))
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_mz_balance).text.toString() == "9" }) // the entrance gift's reply
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the icon takes one tap a second
        Backend.tap(icon)
        // The panel's reply finds the viewer joined: the club's panel takes the place of the join one.
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.intimacy_seekbar) != null })
        // The club's panel shows its level's badge in the art the operator uploaded.
        val badge = ShadowDialog.getLatestDialog().findViewById<android.widget.ImageView>(R.id.iv_fans_icon)
        assertTrue(Backend.waitFor { badge.drawable is android.graphics.drawable.BitmapDrawable })
    }

    @Test
    fun aDoubleTapOnTheRoomLikesItAndTheCountShows() {
        val room = enter("13800000107")
        // A finger double-taps the video: the window hands the touches to the like area over the room.
        repeat(2) {
            val t = SystemClock.uptimeMillis()
            room.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360f, 300f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_like_num).text.toString() == "1点赞数" })
    }

    @Test
    fun aViewerInTheRoomIsShownTheLiveEndedScreenWhenTheAnchorEndsTheLive() {
        val room = enter("13800000108")
        StubServer.stopLive(LiveIMTool.liveId) // the anchor ends the live watched
        opened(room.context as Activity, UserLiveEndActivity::class.java)
    }

    @Test
    fun theAnchorsShopWindowOpenedFromTheGoodsSheetFloatsTheLiveAndATapOnItEntersTheRoom() {
        val overlay = goodsSheet("13800000111")
        val route = Uri.parse(overlay.intent.getStringExtra(LiveDeliveryOverlayActivity.EXTRA_INITIAL_ROUTE))
        val anchor = route.getQueryParameter("anchorUserId")
        // The goods sheet (Dart) opens the anchor's shop window on the host channel.
        dart("live_delivery_overlay_${overlay.hashCode()}", "openLiveDeliveryOverlay", "/anchor_window_sheet_host?anchorUserId=$anchor")
        val sheet = Robolectric.buildActivity(AnchorWindowSheetActivity::class.java, shadowOf(overlay).nextStartedActivity).setup().get()
        // With the anchor's play_url in, the sheet readies its floating window, hidden until full height.
        assertTrue(Backend.waitFor { sheet.findViewById<View>(R.id.include_shop_live_window).visibility == View.GONE })
        // At full height the sheet floats the anchor's live (the stand-in's play_url); a tap enters its room.
        dart("anchor_window_sheet_${sheet.hashCode()}", "onLiveDeliveryProductSheetPhase", mapOf("isFull" to true, "isHalf" to true))
        val window = sheet.findViewById<View>(R.id.include_shop_live_window)
        assertTrue(window.isShown)
        Backend.tap(window.findViewById(R.id.tx_live))
        assertTrue(Backend.waitFor { shadowOf(sheet).peekNextStartedActivity() != null })
        assertEquals(route.getQueryParameter("liveId"), shadowOf(sheet).nextStartedActivity.getStringExtra("liveId"))
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun sharingTheRoomToAFollowedFriendSendsThemItsLiveCard() {
        val room = enter("13800000111")
        // The users the viewer follows are offered in the share sheet's friend row.
        Backend.tap(room.findViewById(R.id.tv_follow))
        assertTrue(Backend.waitFor { !room.findViewById<View>(R.id.tv_follow).isShown })
        Backend.tap(room.findViewById(R.id.iv_live_share))
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_my_friend))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.share_friend_row)?.let { lay(it); texts(it).size > 1 } == true })
        val sheet = ShadowDialog.getLatestDialog()
        val friends = sheet.findViewById<RecyclerView>(R.id.share_friend_row)
        lay(friends)
        assertEquals(listOf("用户00...", "更多"), texts(friends)) // (the row shortens names and ends with its 更多 tile)
        Backend.tap(friends.getChildAt(0))
        Backend.tap(sheet.findViewById(R.id.tv_share_send))
        // Once the card is sent the sheet closes.
        assertTrue(Backend.waitFor { !sheet.isShowing })
        // The anchor, the stand-in's first user.
        val card = JSONObject.parseObject(String(Backend.c2cHistory("u_10001", 1)[0].customElem.data))
        assertEquals("share_card_live", card.getString("type"))
        assertEquals("10001", card.getString("target_id"))
        assertEquals("分享直播：用户0001", card.getString("summary"))
    }

    @Test
    fun theAnchorsAvatarOpensTheirCardWhereTheViewerFollowsThem() {
        val room = enter("13800000112")
        Backend.tap(room.findViewById<View>(R.id.include_live_top).findViewById(R.id.layout_avatar))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_user_manage) != null }) // the card opens with the user's reply
        val card = ShadowDialog.getLatestDialog()
        assertEquals("用户0001", card.findViewById<TextView>(R.id.tv_user_name).text.toString())
        val follow = card.findViewById<TextView>(R.id.tv_follow)
        assertEquals("关注", follow.text.toString())
        Backend.tap(card.findViewById(R.id.layout_follow))
        assertTrue(Backend.waitFor { follow.text.toString() == "已关注" })
        assertFalse(room.findViewById<View>(R.id.include_live_top).findViewById<View>(R.id.tv_follow).isShown)
    }

    @Test
    fun aWatchedRoomIsListedInTheWatchHistoryAndATapThereReentersItWhileOnAir() {
        val records = watchRecords("13800000111")
        val list = records.findViewById<RecyclerView>(R.id.recycle_live)
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("用户0001", "夜跑直播")))
        Backend.tap(list.getChildAt(0))
        val detail = opened(records, LiveDetailActivity::class.java)
        val room = shown(detail.window.decorView, R.id.clear_live).single()
        assertEquals("用户0001", room.findViewById<View>(R.id.include_live_top).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aWatchedAnchorWhoEndedTheLiveSinceTheStripWasShownOpensTheLiveEndedScreen() {
        val strip = watchedStrip("13800000112")
        LiveIMTool.cleanup() // the room left open behind stops listening, as a closed room does
        StubServer.stopLive(LiveIMTool.liveId) // the anchor ends the live watched
        Backend.tap(strip.getChildAt(0))
        val end = opened(strip.context as Activity, UserLiveEndActivity::class.java)
        assertTrue(Backend.waitFor { end.findViewById<TextView>(R.id.tv_name).text.toString() == "用户0001" })
        assertEquals("1人看过", end.findViewById<TextView>(R.id.tv_watch_num).text.toString())
    }

    @Test
    fun anUnfollowCancelledOnTheLiveEndedScreenKeepsTheAnchorFollowed() {
        val strip = watchedStrip("13800000113")
        LiveIMTool.cleanup()
        StubServer.stopLive(LiveIMTool.liveId)
        Backend.tap(strip.getChildAt(0))
        val end = opened(strip.context as Activity, UserLiveEndActivity::class.java)
        val follow = end.findViewById<TextView>(R.id.tv_follow)
        assertTrue(Backend.waitFor { follow.text.toString() == "关注" })
        Backend.tap(follow) // follows
        Backend.settle()
        Backend.tap(follow) // asks to unfollow, then thinks better of it
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel))
        Backend.settle()
        // The stand-in still has the follow: the screen opened again reads it back.
        val again = Robolectric.buildActivity(UserLiveEndActivity::class.java, end.intent).setup().get()
        assertTrue(Backend.waitFor { again.findViewById<TextView>(R.id.tv_follow).text.toString() == "已关注" })
    }

    @Test
    fun theOnlineCountOpensTheRoomsViewers() {
        val list = viewers(enter("13800000115"))
        assertTrue(texts(list).toString(), texts(list).contains(UserInfo.getUserName()))
    }

    @Test
    fun watchRecordsDeletedInTheWatchHistoryLeaveItForGood() {
        val records = watchRecords("13800000116")
        val list = records.findViewById<RecyclerView>(R.id.recycle_live)
        Backend.tap(records.findViewById(R.id.iv_delete))
        lay(list)
        Backend.tap(list.getChildAt(0))
        Backend.tap(records.findViewById(R.id.tv_delete_record))
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        assertTrue(Backend.waitFor { records.liveAdapter.items.isEmpty() })
        val again = Robolectric.buildActivity(LiveRecordActivity::class.java).setup().get()
        assertTrue(Backend.waitFor { again.liveAdapter.stateView != null }) // the history's reply sets its empty view
        assertEquals(0, again.liveAdapter.items.size)
    }

    @Test
    fun aGoodsItemTappedInTheGoodsSheetOpensItsDetailPage() {
        val goods = StubServer.addGoods(JSONObject.of("title", "春茶", "price", 3900, "stock", 5))
        val overlay = goodsSheet("13800000117")
        // The goods sheet (Dart) opens the item tapped on the host channel.
        dart("live_delivery_overlay_${overlay.hashCode()}", "openProductDetail", mapOf("productId" to goods))
        val detail = opened(overlay, ProductDetailActivity::class.java)
        assertEquals(goods, detail.intent.getStringExtra("productId"))
        assertTrue(detail.supportFragmentManager.fragments.isNotEmpty())
    }

    @Test
    fun aRoomManagerMutesAViewerFromTheirCardAndTheViewersCommentIsThenRefused() {
        StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播"))
        StubServer.addManager("13900000001", "13800000116")
        open("13800000117", "夜跑直播")
        val viewer = UserInfo.getUserName()
        Backend.tap(viewersCard("13800000116", viewer).findViewById(R.id.tv_user_manage))
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_mute))
        assertTrue(Backend.waitFor { Backend.latestToast() == "设置成功" })
        // Back in the room, the muted viewer's comment is refused.
        val room = open("13800000117", "夜跑直播")
        Backend.tap(room.findViewById(R.id.tv_open_chat))
        Backend.settle()
        room.findViewById<EditText>(R.id.edit_chat).setText("主播晚上好")
        Backend.tap(room.findViewById(R.id.tv_send))
        assertEquals("你已被禁言", Backend.latestToast())
    }

    @Test
    fun aViewerMutedWhileInTheRoomIsToldAndTheirCommentIsRefused() {
        val room = enter("13800000120")
        StubServer.mute("13900000001", UserInfo.getUserId())
        Backend.settle()
        assertEquals("你已被禁言", Backend.latestToast())
        Backend.tap(room.findViewById(R.id.tv_open_chat))
        Backend.settle()
        room.findViewById<EditText>(R.id.edit_chat).setText("还能说话吗")
        Backend.tap(room.findViewById(R.id.tv_send))
        Backend.settle()
        @Suppress("UNCHECKED_CAST")
        val sent = (room.findViewById<RecyclerView>(R.id.recycle_live_chat).adapter as BaseQuickAdapter<JSONObject, *>).items
        assertFalse(sent.any { it.getString("content") == "还能说话吗" })
    }

    @Test
    fun theGoodsSheetOpensTheLiveDeliveryCenterWhoseGoodsSheetOpensInTurn() {
        val overlay = goodsSheet("13800000124")
        dart("live_delivery_overlay_${overlay.hashCode()}", "openLiveDeliveryPage", LiveDeliveryPageActivity.ROUTE_PRODUCT_CENTER)
        val page = opened(overlay, LiveDeliveryPageActivity::class.java)
        assertTrue(page.supportFragmentManager.fragments.isNotEmpty())
        // The center's own host channel opens a goods sheet over it.
        dart("live_delivery_page_${page.hashCode()}", "openLiveDeliveryOverlay", null)
        Backend.settle()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(LiveDeliveryOverlayActivity::class.java.name, next.component!!.className)
        assertEquals("/live_delivery_product_sheet", next.getStringExtra(LiveDeliveryOverlayActivity.EXTRA_INITIAL_ROUTE))
    }

    @Test
    fun aViewerSlidesTheRoomClearAndItsExitButtonBringsTheRoomBack() {
        val room = enter("13800000121")
        lay(room)
        // The room's content sits on a page of the clear-screen pager; a slide to the right pages to the empty one.
        val pager = (room as ViewGroup).getChildAt(1) as ViewPager2
        pager.beginFakeDrag()
        repeat(10) { pager.fakeDragBy(60f) }
        pager.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val exit = room.findViewById<View>(R.id.tv_exit_clear)
        assertTrue(exit.isShown)
        Backend.tap(exit)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(exit.isShown)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun aViewerBlacklistedWhileInTheRoomIsToldAndTakenOutOfIt() {
        val room = enter("13800000122")
        StubServer.blacklist("13900000001", UserInfo.getUserId())
        Backend.settle()
        assertEquals("你已被加入黑名单", Backend.latestToast())
        val main = room.context as Activity
        assertFalse(main.isFinishing)
        assertTrue(shown(main.window.decorView, R.id.clear_live).isEmpty())
    }

    @Test
    fun theMentionOnTheCardOfAViewerWhoseCommentNameIsTappedGoesIntoTheCommentInput() {
        Backend.login("13800000118")
        val (other, otherId) = UserInfo.getUserName() to UserInfo.getUserId()
        val room = enter("13800000119")
        receive(JSONObject.of("type", "live_text_msg", "content", "一起跑吗", "nickname", other, "user_id", otherId), otherId)
        val chat = room.findViewById<RecyclerView>(R.id.recycle_live_chat)
        lay(chat)
        val row = (0 until chat.childCount).map { chat.getChildAt(it).findViewById<TextView>(R.id.tv_live_chat) }.single { "一起跑吗" in it.text }
        // A tap on the name (the row's first clickable part)
        (row.text as Spanned).getSpans(0, 1, ClickableSpan::class.java).single().onClick(row)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_user_manage) != null }) // the card opens with the user's reply
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_appoint))
        assertEquals("[@$other] ", room.findViewById<EditText>(R.id.edit_chat).text.toString())
    }

    @Test
    fun aGiftChosenInTheGiftPanelIsChargedToTheBalanceItShowsAndRunsOnTheGiftTrack() {
        val room = enter("13800000116")
        StubServer.credit(UserInfo.getUserId(), 100)
        val gifts = giftPage(room, 0)
        // The stand-in's third gift, 玫瑰 at 52 diamonds: a tap picks it, its send button sends it.
        sendGift(gifts, 2)
        // (the track runs a while only, the balance stays: each is read as it comes)
        assertTrue(Backend.waitFor { room.findViewById<View>(R.id.include_gift_one).findViewById<TextView>(R.id.tv_gift_name).text.toString() == "送 玫瑰" })
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_mz_balance).text.toString() == "48" })
    }

    @Test
    fun aViewerJoinsTheFansClubFromTheGiftPanelsFansPageAndThenSendsItsExclusiveGift() {
        StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播", "fans_club_config", JSONObject.of("feature_status", "1")))
        val room = open("13800000117", "夜跑直播")
        StubServer.credit(UserInfo.getUserId(), 200)
        var fans = giftPage(room, 1)
        assertTrue(texts(fans).containsAll(listOf("粉丝团灯牌", "粉丝专属花束")))
        val bar = (fans.parent as View).findViewById<View>(R.id.layout_fans_join_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("加入粉丝团，解锁专属礼物", (fans.parent as View).findViewById<TextView>(R.id.tv_fans_hint).text.toString())
        // The bar opens the fans club, joined by its entrance gift (1 diamond); the panel opened anew has the gifts unlocked.
        Backend.tap(bar)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_fans_join)?.text?.contains("加入") == true }) // the join shows its price with the club's reply
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_fans_join))
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_mz_balance).text.toString() == "199" }) // the entrance gift's reply
        Backend.tap(room.findViewById(R.id.tv_gift_hide))
        assertTrue(Backend.waitFor { !room.findViewById<View>(R.id.include_gift_list).isShown })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the gift button takes one tap a second
        fans = giftPage(room, 1)
        assertEquals(View.GONE, bar.visibility)
        sendGift(fans, 1)
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_mz_balance).text.toString() == "100" })
    }

    @Test
    fun anEmojiTappedInTheCommentInputIsSentInTheCommentAndOfferedFirstAmongTheRecentOnes() {
        val room = enter("13800000116")
        // With no keyboard up, the comment input shows the whole emoji panel.
        Backend.tap(room.findViewById(R.id.tv_open_chat))
        Backend.settle()
        val all = room.findViewById<RecyclerView>(R.id.recycle_all_expression)
        Backend.tap(all.getChildAt(9)) // the tenth emoji
        Backend.tap(room.findViewById(R.id.tv_send))
        Backend.settle()
        @Suppress("UNCHECKED_CAST")
        val sent = (room.findViewById<RecyclerView>(R.id.recycle_live_chat).adapter as BaseQuickAdapter<JSONObject, *>).items
        assertTrue(sent.any { it.getString("type") == "live_text_msg" && it.getString("content") == "[emj010]" })
        @Suppress("UNCHECKED_CAST")
        val recent = (room.findViewById<RecyclerView>(R.id.recycle_smiling_face).adapter as BaseQuickAdapter<JSONObject, *>).items
        assertEquals("emj010", recent[0].getString("code"))
    }

    @Test
    fun aCommentFieldMadeEditableByTheEmojiViewGetsTheFocus() {
        val field = EditText(ApplicationProvider.getApplicationContext()).apply { isFocusable = false }
        com.welratix.mingqu.viewmodel.live.EmojiView().setFocusable(true, field)
        assertTrue(field.isFocused)
    }

    @Test
    fun theRoomsTopBarShowsItsLikeAndOnlineCounts() {
        val top = enter("13800000125").findViewById<View>(R.id.include_live_top)
        assertEquals(listOf("0点赞数", "1"), listOf(R.id.tv_like_num, R.id.tv_online_num).map { top.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun theLiveChannelWithTwoRoomsOnAirSettlesAndATapEntersTheSecond() {
        StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播"))
        StubServer.startLive("13900000002", JSONObject.of("title", "午间茶话"))
        // The main looper's queue stays short (under a hundred here) while the channel binds its rooms: a bind retry
        // that started another retry chain doubled it every frame, and the looper never settled.
        val queue = Shadow.extract<ShadowPausedMessageQueue>(Looper.getMainLooper().queue)
        val looper = Handler(Looper.getMainLooper())
        looper.post(object : Runnable {
            override fun run() {
                check(queue.internalGetSize() < 1000) { "the main looper's queue floods" }
                looper.postDelayed(this, 16)
            }
        })
        val room = open("13800000124", "午间茶话")
        assertEquals("用户0002", room.findViewById<View>(R.id.include_live_top).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun theRoomsCloseButtonLeavesItForTheLiveList() {
        val room = enter("13800000114")
        Backend.tap(room.findViewById<View>(R.id.include_live_top).findViewById(R.id.iv_close_live))
        Backend.settle()
        val main = room.context as Activity
        assertFalse(main.isFinishing)
        assertTrue(shown(main.window.decorView, R.id.clear_live).isEmpty())
    }

    @Test
    fun aLeftSlideInTheRoomOpensMoreLivesWhereATapEntersAnotherRoom() {
        val room = enter("13800000113")
        val other = StubServer.startLive("13900000002", JSONObject.of("title", "午间茶话"))
        assertTrue(moreLivesRoom(room).isWatchingLiveId(other))
    }

    @Test
    fun theFullScreenSwitchOverALandscapeRoomOpensItFullScreen() {
        val (detail, full) = fullScreen("13800000123", bag = true)
        assertEquals("用户0001", full.findViewById<View>(R.id.include_live_top_land).findViewById<TextView>(R.id.tv_name).text.toString())
        // A lucky bag launched while full screen is open counts down there, and the draw takes it away.
        val live = LiveIMTool.liveId
        StubServer.launchLuckyBag(live, "福到了")
        val countdown = full.findViewById<TextView>(R.id.tv_countdown)
        check(Backend.waitFor { countdown.isShown && countdown.text.startsWith("00:") }) { "the full-screen bag shows no countdown" }
        StubServer.drawLuckyBags(live)
        check(Backend.waitFor { !full.findViewById<View>(R.id.include_lucky_bag).isShown }) { "the drawn bag stays in full screen" }
        // Back leaves full screen for the portrait room, still on the landscape live.
        full.onBackPressedDispatcher.onBackPressed()
        Backend.settle()
        assertTrue(full.isFinishing)
        assertFalse(detail.isFinishing)
    }

    @Test
    fun aDoubleTapInTheFullScreenRoomLikesItKeepsTheLikeButtonPressedAndTheCountShows() {
        val full = fullScreen("13800000131").second
        repeat(2) {
            val t = SystemClock.uptimeMillis()
            full.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360f, 300f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // While the likes go on, the like button keeps its pressed look.
        assertTrue(full.findViewById<View>(R.id.rl_live_love).isSelected)
        Backend.settle()
        assertTrue(Backend.waitFor { full.findViewById<View>(R.id.include_live_top_land).findViewById<TextView>(R.id.tv_like_num).text.toString() == "1点赞数" })
        assertFalse(full.findViewById<View>(R.id.rl_live_love).isSelected)
    }

    @Test
    fun aQuickGiftWithTooSmallABalanceInFullScreenClosesItsGiftWindowAndRechargesInThePortraitRoom() {
        val full = fullScreen("13800000132").second
        Backend.tap(full.findViewById(R.id.rl_live_love))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.recycle_price) != null })
        assertTrue(full.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById(R.id.recycle_price))
    }

    /**
     * The [viewer] pages from a room on to a landscape one and opens it full screen; returns the portrait room's screen and the
     * full-screen one. Where [bag], the landscape room's anchor launches a lucky bag before the viewer pages on to it.
     */
    private fun fullScreen(viewer: String, bag: Boolean = false): Pair<LiveDetailActivity, FullScreenLiveDetailActivity> {
        // The anchor streams landscape (layout type 1, kept for the room enter() starts).
        StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播", "layout_type", 1))
        val room = enter(viewer)
        val landscape = LiveIMTool.liveId
        StubServer.startLive("13900000002", JSONObject.of("title", "午间茶话"))
        val detail = moreLivesRoom(room)
        // An upward drag pages on to the next room of the list, the landscape one (once the list's reply put it in the pager).
        assertTrue(Backend.waitFor { detail.supportFragmentManager.fragments.any { it is LiveDetailRoomFragment && it.getWatchingLiveId() == landscape } })
        if (bag) StubServer.launchLuckyBag(landscape, "福到了")
        val pager = detail.findViewById<ViewGroup>(R.id.view_pager_live_detail).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 1000f, 0))
        for (i in 1..8) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, 300f, 1000f - 100f * i, 0))
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300f, 200f, 0))
        // The landscape room is the page on screen, its full-screen switch shown on it.
        val switch = { shown(detail.window.decorView, R.id.iv_full_screen).singleOrNull() }
        assertTrue(Backend.waitFor { detail.isWatchingLiveId(landscape) && switch()?.let(Backend::onScreen) == true })
        // A bag on before the viewer paged on shows in the paged room, counting down.
        if (bag) check(Backend.waitFor { shown(detail.window.decorView, R.id.tv_countdown).any { (it as TextView).text.startsWith("00:") } }) { "the paged room shows no bag" }
        Backend.tap(switch()!!)
        return detail to opened(detail, FullScreenLiveDetailActivity::class.java)
    }

    /** A left slide in the [room] opens more lives, where the viewer taps the room of 用户0002; returns the live detail screen it opens. */
    private fun moreLivesRoom(room: View): LiveDetailActivity {
        val slide = room.findViewById<View>(R.id.rl_live_view)
        val t = SystemClock.uptimeMillis()
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600f, 300f, 0))
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400f, 300f, 0))
        // (recommended rooms show their anchors, once the list's reply is in)
        val rooms = { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycle_live)?.let { list -> lay(list); (0 until list.childCount).map(list::getChildAt) }.orEmpty().filter { "用户0002" in texts(it) } }
        assertTrue(Backend.waitFor { rooms().isNotEmpty() })
        Backend.tap(rooms().single())
        return opened(room.context as Activity, LiveDetailActivity::class.java)
    }

    /** Taps the [room]'s online count; returns the viewers list it opens, laid out. */
    private fun viewers(room: View): RecyclerView {
        Backend.tap(room.findViewById<View>(R.id.include_live_top).findViewById(R.id.tv_online_num))
        assertTrue(Backend.waitFor { (ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycle_audience)?.adapter?.itemCount ?: 0) > 0 })
        return ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycle_audience).also { lay(it) }
    }

    /** The [manager] enters the room, opens its viewers and taps [viewer]'s row; returns the viewer's card. */
    private fun viewersCard(manager: String, viewer: String): android.app.Dialog {
        val list = viewers(open(manager, "夜跑直播"))
        Backend.tap((0 until list.childCount).map(list::getChildAt).single { viewer in texts(it) })
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_user_manage) != null }) // the card opens with the user's reply
        return ShadowDialog.getLatestDialog()
    }

    /** Opens the room's gift panel and its page [page] (0 recommended, 1 fans club); returns that page's gift list, laid out. */
    private fun giftPage(room: View, page: Int): RecyclerView {
        Backend.tap(room.findViewById(R.id.iv_live_gift))
        Backend.settle()
        val pager = room.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager_gift_list)
        lay(pager)
        Backend.settle()
        if (pager.currentItem != page) { // a swipe across the panel turns its page
            pager.beginFakeDrag()
            pager.fakeDragBy(-400f)
            pager.endFakeDrag()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            lay(pager)
            Backend.settle()
        }
        val list = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView.findViewById<RecyclerView>(R.id.recycle_live_gift)
        assertTrue(Backend.waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        lay(list)
        return list
    }

    /** Taps the gift at [position] of the laid-out gift list [gifts], then the send button that picking it shows. */
    private fun sendGift(gifts: RecyclerView, position: Int) {
        Backend.tap(gifts.findViewHolderForAdapterPosition(position)!!.itemView)
        lay(gifts)
        Backend.tap(gifts.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.tv_send_gift))
    }

    /** The [viewer] taps the goods cart of a room selling goods; returns the goods sheet it opens. */
    private fun goodsSheet(viewer: String): LiveDeliveryOverlayActivity {
        StubServer.startLive("13900000001", JSONObject.of("title", "带货直播", "commerce_type", 1))
        Backend.tap(open(viewer, "带货直播").findViewById(R.id.rl_live_shop_card))
        return Robolectric.buildActivity(LiveDeliveryOverlayActivity::class.java,
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity).setup().get()
    }

    /** Plays the Dart side of the cached engine [engineId]: calls [method] on the host channel. */
    private fun dart(engineId: String, method: String, args: Any?) =
        MethodChannel(FlutterEngineCache.getInstance().get(engineId)!!.dartExecutor.dartSideMessenger, "com.mq_module/native")
            .invokeMethod(method, args)

    /** The [viewer] watches a room, then opens the whole watch history from the strip's last entry; returns it, its list laid out. */
    private fun watchRecords(viewer: String): LiveRecordActivity {
        val strip = watchedStrip(viewer)
        strip.scrollToPosition(1)
        lay(strip)
        Backend.tap(strip.getChildAt(strip.childCount - 1))
        return opened(strip.context as Activity, LiveRecordActivity::class.java).also {
            assertTrue(Backend.waitFor { it.liveAdapter.items.isNotEmpty() }) // the history's reply fills it
            lay(it.findViewById(R.id.recycle_live))
        }
    }

    /** The [viewer] watches an anchor's room, then opens the home page's live channel anew; returns its watch-history strip. */
    private fun watchedStrip(viewer: String): RecyclerView {
        enter(viewer)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        Backend.tap((main.findViewById<ViewGroup>(R.id.tab_home).getChildAt(0) as ViewGroup).getChildAt(2)) // the 直播 tab
        Backend.settle()
        val strip = main.homeLiveFragment!!.requireView().findViewById<RecyclerView>(R.id.recycle_watch_live)
        // The strip fills with the watch history's reply.
        assertTrue(Backend.waitFor { lay(strip); strip.childCount > 0 && texts(strip.getChildAt(0)).contains("用户0001") })
        return strip
    }

    /** The screen [from] starts next, which must be [screen], opened as started. */
    private fun <T : Activity> opened(from: Activity, screen: Class<T>): T {
        assertTrue(Backend.waitFor { shadowOf(from).peekNextStartedActivity() != null })
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { Backend.settle() }
    }

    /** In the open report dialog: picks reason [label], writes [reason], adds an evidence image and submits; returns what the stand-in got. */
    internal fun submitReport(label: Int, reason: String): JSONObject {
        val report = ShadowDialog.getLatestDialog()
        Backend.tap(report.findViewById<LabelsView>(R.id.label_report).getChildAt(label))
        report.findViewById<EditText>(R.id.edit_reason).setText(reason)
        // The upload client reports the evidence image as sent.
        TXRequest.commentPhotoList.add(StubServer.baseUrl() + "/cos/evidence.jpg")
        Backend.tap(report.findViewById(R.id.tv_submit_report))
        assertTrue(Backend.waitFor { StubServer.reports().isNotEmpty() })
        return StubServer.reports().single()
    }

    /** A message [from] another user reaches the room, as the IM service hands it to this client. */
    internal fun receive(payload: JSONObject, from: String) {
        val msg = V2TIMManager.getMessageManager().createCustomMessage(payload.toString().toByteArray(), "", null)
        V2TIMMessage::class.java.getDeclaredField("sender").apply { isAccessible = true }.set(msg, "u_$from")
        V2TIMMessage::class.java.getDeclaredField("msgID").apply { isAccessible = true }.set(msg, "m-$from")
        val im = Class.forName("com.tencent.imsdk.v2.IMStore").getDeclaredMethod("get").apply { isAccessible = true }.invoke(null)
        im.javaClass.getDeclaredMethod("deliver", V2TIMMessage::class.java).apply { isAccessible = true }.invoke(im, msg)
        Backend.settle()
    }

    /** Lays the room's comment list out and long-presses the comment reading [content]. */
    internal fun pressComment(room: View, content: String) {
        val chat = room.findViewById<RecyclerView>(R.id.recycle_live_chat)
        lay(chat)
        @Suppress("UNCHECKED_CAST")
        val at = (chat.adapter as BaseQuickAdapter<JSONObject, *>).items.indexOfFirst { it.getString("content") == content }
        chat.findViewHolderForAdapterPosition(at)!!.itemView.performLongClick()
    }

    /** A viewer opens the home page's live channel and taps the room an anchor has on air; returns the room's view. */
    private fun enter(viewer: String): View {
        StubServer.startLive("13900000001", JSONObject.of("title", "夜跑直播"))
        return open(viewer, "夜跑直播")
    }

    /** The viewer taps the room titled [title], first in the home page's live channel; returns the room's view, once the anchor shows and (where [counted]) the viewer is counted in. */
    internal fun open(viewer: String, title: String, counted: Boolean = true): View {
        Backend.login(viewer)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        Backend.tap((main.findViewById<ViewGroup>(R.id.tab_home).getChildAt(0) as ViewGroup).getChildAt(2)) // the 直播 tab
        assertTrue(Backend.waitFor { (main.liveAdapter?.itemCount ?: 0) > 0 })
        val list = main.liveAdapter!!.recyclerView
        lay(list)
        // A first tap on the list brings the channel tabs in; the next one opens the room tapped.
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        Backend.settle()
        // An upward drag pages on to the next room, until the one titled [title] shows (above the bottom tab bar: the
        // list lays the next room out in its bottom padding, where it is clipped).
        val seen = { (0 until list.childCount).map(list::getChildAt).filter { it.top < list.height - list.paddingBottom } }
        repeat(list.adapter!!.itemCount) {
            if (seen().any { title in texts(it) }) return@repeat
            val d = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(d, d, MotionEvent.ACTION_DOWN, 300f, 1000f, 0))
            for (i in 1..8) list.dispatchTouchEvent(MotionEvent.obtain(d, d + 10L * i, MotionEvent.ACTION_MOVE, 300f, 1000f - 100f * i, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(d, d + 100, MotionEvent.ACTION_UP, 300f, 200f, 0))
            Backend.settle()
        }
        Backend.tap(seen().first { title in texts(it) })
        // The viewer is in once the room's detail showed the anchor in the top bar (hidden until then) and the enter
        // that follows counted them in.
        val top = { shown(main.window.decorView, R.id.clear_live).singleOrNull()?.findViewById<View>(R.id.include_live_top) }
        assertTrue(Backend.waitFor { top()?.findViewById<View>(R.id.layout_avatar)?.isShown == true &&
            (!counted || (top()!!.findViewById<TextView>(R.id.tv_online_num).text.toString().toIntOrNull() ?: 0) > 0) })
        return shown(main.window.decorView, R.id.clear_live).single()
    }

    private fun shown(v: View, id: Int): List<View> =
        if (!v.isShown) emptyList() else (if (v.id == id) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it), id) } else emptyList())

    private fun lay(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 720, 1280)
    }


    private fun texts(v: View): List<String> =
        (if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
