package com.welratix.mingqu

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.activity.live.HostLiveDetailsActivity
import com.welratix.mingqu.activity.live.LiveStatActivity
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.databinding.ActivityLiveStatBinding
import com.welratix.mingqu.databinding.FragmentLiveTypeBinding
import com.welratix.mingqu.databinding.FragmentStartLiveBinding
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.fragment.add.LiveTypeFragment
import com.welratix.mingqu.fragment.add.StartLiveFragment
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.HostStartPusher
import com.welratix.mingqu.viewmodel.live.mic.HostMicView
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.EffectResourceCopy
import com.tencent.rtmp.ui.TXCloudVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.net.URL
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class AnchorLiveTest {
    @Before
    fun reset() {
        Backend.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        StubServer.addLiveClass(JSONObject.of("id", 1, "name", "才艺", "children_classes",
            JSONArray.of(JSONObject.of("id", 11, "name", "唱歌"))))
    }

    @Test
    fun aLiveStartedWithATitleAndAClassIsOnAirAndEndsOnItsFigures() {
        val room = startLive("13800000061", "周末唱歌")
        val live = onAir().single()
        assertEquals("周末唱歌", live.getString("title"))
        assertEquals("11", live.getString("second_class_id"))

        val bind = room.viewBind as ActivityHostLiveDetailsBinding
        Backend.tap(bind.includeLiveTop.ivCloseLive)
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        check(Backend.waitFor { shadowOf(room).peekNextStartedActivity() != null })
        val end = shadowOf(room).nextStartedActivity
        assertEquals(LiveStatActivity::class.java.name, end.component!!.className)
        assertTrue(onAir().isEmpty())

        val stat = Robolectric.buildActivity(LiveStatActivity::class.java, end).setup().get()
        val sb = stat.viewBind as ActivityLiveStatBinding
        Backend.waitFor { sb.tvLiveDuration.text.isNotEmpty() }
        assertTrue(sb.tvLiveDuration.text.matches(Regex("00:00:\\d\\d")))
        assertEquals("0", sb.includeLiveStat.tvAudienceNum.text.toString())
        assertEquals("0", sb.includeLiveStat.tvLikeNum.text.toString())
        assertEquals("0秒", sb.includeLiveStat.tvDurationAvg.text.toString())
    }

    @Test
    fun theFansClubTurnedOnInTheStartPagesSettingsGoesOnAirAndAFollowingViewerGetsItsEntry() {
        startLive("13800000058", "粉丝团直播") { page ->
            Backend.tap((page.viewBind as FragmentStartLiveBinding).tvLiveMore)
            tapInDialog(R.id.switch_fans_club)
            assertEquals("开启成功", Backend.latestToast())
            tapInDialog(R.id.iv_close)
        }
        val room = LiveRoomTest().open("13800000057", "粉丝团直播", counted = false) // (the anchor on air in this same test)
        val entry = room.findViewById<View>(R.id.iv_fans_club)
        assertFalse(entry.isShown)
        Backend.tap(room.findViewById(R.id.tv_follow))
        assertTrue(Backend.waitFor { entry.isShown })
    }

    @Test
    fun theAnchorsRealtimeDataButtonShowsTheLivesFigures() {
        val room = startLive("13800000067", "夜跑直播")
        Backend.tap(room.findViewById(R.id.tv_live_type))
        val online = room.findViewById<TextView>(R.id.tv_online_count)
        assertTrue(Backend.waitFor { online.isShown && online.text.toString() == "0" })
    }

    @Test
    fun theAnchorsTopBarCountsTheViewersWhoEnterAndLeave() {
        appStart()
        LiveIMTool.cleanup() // a room an earlier test left open keeps its listener
        val room = startLive("13800000068", "夜跑直播")
        val top = (room.viewBind as ActivityHostLiveDetailsBinding).includeLiveTop
        assertTrue(Backend.waitFor { top.tvOnlineNum.text.toString() == "0" })
        assertEquals("0点赞数", top.tvLike.text.toString())
        StubServer.enterLive(room.liveId, "13800000069")
        assertTrue(Backend.waitFor { top.tvOnlineNum.text.toString() == "1" })
        StubServer.leaveLive(room.liveId, "13800000069")
        assertTrue(Backend.waitFor { top.tvOnlineNum.text.toString() == "0" })
    }

    @Test
    fun aPushStoppedAndStartedAgainBeforeTheOldRoomsExitArrivesConnectsTheNewRoom() {
        val app = RuntimeEnvironment.getApplication()
        var interrupted = false
        val pusher = HostStartPusher(app, TXCloudVideoView(app), userIdProvider = { "u_1" }, userSigProvider = { "sig" },
            onInterrupted = { interrupted = true })
        assertTrue(pusher.startPush("101").isSuccess)
        assertTrue(Backend.waitFor { pusher.isRoomConnected() })
        // Left and entered again in one turn of the main loop: the old room's exit arrives after the new request.
        pusher.stopPush()
        assertTrue(pusher.startPush("101").isSuccess)
        assertTrue(Backend.waitFor { pusher.isRoomConnected() })
        assertFalse(interrupted)
        pusher.release()
    }

    @Test
    fun aViewersApplyToLinkShowsInTheAnchorsQueue() {
        val viewer = "用户0063" // the stand-in's name for 13800000063
        appStart()
        val room = startLive("13800000062", "连线聊天")
        val bind = room.viewBind as ActivityHostLiveDetailsBinding
        // The anchor opens link-mic from the room's link entry.
        Backend.tap(bind.layoutHostLink)
        settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_link_mode_submit))
        val mic = HostLiveDetailsActivity::class.java.getDeclaredField("hostMicView").apply { isAccessible = true }.get(room) as HostMicView
        check(Backend.waitFor { mic.hostLiveConnect?.isMicEnabled == true })
        // Link opens invite-only; from the link list's settings the anchor lets viewers apply.
        Backend.tap(bind.layoutHostLink)
        val view = { id: Int -> ShadowDialog.getLatestDialog().findViewById<View>(id) }
        val tap = { id: Int -> check(Backend.waitFor { view(id) != null }); Backend.tap(view(id)) }
        listOf(R.id.iv_link_settings, R.id.layout_live_link_apply_permission, R.id.switch_live_link_invite_only).forEach { tap(it) }

        // A viewer enters the room from the home live list and applies from its link entry.
        val viewerRoom = LiveRoomTest().open("13800000063", "连线聊天", counted = false) // (the anchor on air in this same test)
        StubServer.markRealNameVerified(UserInfo.userId)
        Backend.tap(viewerRoom.findViewById(R.id.iv_live_connect))
        val apply = { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_cancel_application) }
        check(Backend.waitFor { apply()?.isEnabled == true }) // once the viewer's mic status is in
        Backend.tap(apply()!!)
        check(Backend.waitFor { Backend.latestToast() == "连麦申请已提交" })
        check(Backend.waitFor { (apply() as TextView).text == "撤回申请连线" }) // the viewer's apply is pending

        Backend.login("13800000062")
        Backend.tap(bind.layoutHostLink)
        Backend.waitFor { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(viewer) }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(viewer))

        // The anchor accepts: once the backend has seated the viewer, the application leaves the queue.
        val accept = { shown(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_link_prioritize) }
        Backend.tap(accept().single())
        assertTrue(Backend.waitFor { accept().isEmpty() })
    }

    @Test
    fun theMoreMenuOpensLiveManagementWhereTheAnchorAddsAManagerFromASearch() {
        val room = startLive("13800000064", "管理直播")
        val bind = room.viewBind as ActivityHostLiveDetailsBinding
        Backend.tap(bind.tvHostMore)
        tapInDialog(R.id.tv_live_manage)
        // the manage sheet shows its managers' count once the list is in
        check(Backend.waitFor { (dialogView(R.id.tv_manager_num) as TextView).text.toString().endsWith("/20)") })
        tapInDialog(R.id.iv_manager_add)
        val search = dialogView(R.id.manage_search) as android.widget.EditText
        search.setText("用户")
        tapInDialog(R.id.tv_manage_search)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theBeautyPanelOpensOnTheLiveConfigsCategoriesWhileTheEffectsLicenceIsRefused() {
        val room = startLive("13800000065", "美颜直播")
        val bind = room.viewBind as ActivityHostLiveDetailsBinding
        Backend.tap(bind.tvHostBeautify)
        settle()
        val tabs = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(tabs.containsAll(listOf("美颜", "美型", "滤镜")))
        // The camera's frames reach the effect manager, whose licence check refuses: the frames pass through
        // without effects and the manager stays uninitialised.
        check(Backend.waitFor { ShadowLog.getLogs().any { it.msg.contains("mEffectManager.init() fail") } })
        assertFalse(BeautifyTool.effectManager!!.isInit())
    }

    @Test
    fun aBeautyStrengthSetInTheStartPagesPanelIsSavedToTheLiveConfig() {
        Backend.login("13800000067")
        val seekBar = startPageBeautySlider("磨皮")
        assertEquals(50, seekBar.progress)
        seekBar.progress = 70
        // Closing the panel saves the config to the stand-in: the start page opened again reads the new strength.
        BeautifyTool.beautifyDialogShown()!!.dismiss()
        val saved = Class.forName("stubserver.LiveApi").getDeclaredMethod("cfg", String::class.java).apply { isAccessible = true }
        check(Backend.waitFor { saved.invoke(null, UserInfo.userId).toString().contains("\"value\":70") }) // the stand-in holds it
        assertEquals(70, startPageBeautySlider("磨皮").progress)
    }

    @Test
    fun theStartPageOpensWhileTheBeautyResourcesAreStillBeingCopiedAndTakesItsBeautyOnceTheyAreIn() {
        Backend.login("13800003303")
        val copied = resourceCopyFinished()
        try {
            copied.set(false) // a first launch on slow storage: the app's copy of the beauty resources still runs
            val began = System.currentTimeMillis()
            val start = Robolectric.buildActivity(StartVideoLiveActivity::class.java, Intent().putExtra("index", 1)).setup().get()
            val page = start.supportFragmentManager.fragments.filterIsInstance<StartLiveFragment>().single()
            check(Backend.waitFor { JsonTools.getDataStr(page.startLive?.liveData, "barrage_permission").isNotEmpty() })
            // the page and its live config show without the screen waiting out the copy
            assertTrue(System.currentTimeMillis() - began < 20_000)
            EffectResourceCopy.copyResourceBundlesIfNeeded(start)
            val manager = StartLiveFragment::class.java.getDeclaredField("mEffectToRTC").apply { isAccessible = true }
            assertTrue(Backend.waitFor { manager.get(page) != null && BeautifyTool.effectManager === manager.get(page) })
        } finally {
            copied.set(true)
        }
    }

    @Test
    fun theRoomOpensWhileTheBeautyResourcesAreStillBeingCopiedAndTakesItsBeautyOnceTheyAreIn() {
        val copied = resourceCopyFinished()
        try {
            var began = 0L
            // the resources' copy still runs when the anchor taps 开始直播
            val room = startLive("13800003304", "慢存储直播") { copied.set(false); began = System.currentTimeMillis() }
            // the room goes on air without its screen waiting out the copy
            assertTrue(System.currentTimeMillis() - began < 30_000)
            EffectResourceCopy.copyResourceBundlesIfNeeded(room)
            val manager = HostLiveDetailsActivity::class.java.getDeclaredField("mEffectToRTC").apply { isAccessible = true }
            assertTrue(Backend.waitFor { manager.get(room) != null && BeautifyTool.effectManager === manager.get(room) })
        } finally {
            copied.set(true)
        }
    }

    /** Whether the app's copy of the beauty resources (started by App) has run; waits for it first. */
    private fun resourceCopyFinished(): AtomicBoolean {
        check(Backend.waitFor { EffectResourceCopy.isResourceCopyFinished() })
        return EffectResourceCopy::class.java.getDeclaredField("copyFinished").apply { isAccessible = true }.get(null) as AtomicBoolean
    }

    @Test
    fun theAnchorLaunchesALuckyBagWithACommentPasswordPaidFromTheirDiamonds() {
        launchLuckyBag("13800000066")
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing != true })
    }

    @Test
    fun aFingerOnTheCrossEndsTheLiveAfterALuckyBag() {
        val bind = launchLuckyBag("13800000070").viewBind as ActivityHostLiveDetailsBinding
        check(Backend.waitFor { bind.includeLuckyBag.root.isShown }) // the bag's countdown shows in the room
        Backend.tap(bind.includeLiveTop.ivCloseLive, touch = true)
        settle()
        tapInDialog(R.id.tv_confirm)
        assertTrue(Backend.waitFor { onAir().isEmpty() })
    }

    @Test
    fun aFingerOnTheRoomsLuckyBagOpensItsRecordListingTheBag() {
        val bind = launchLuckyBag("13800000071").viewBind as ActivityHostLiveDetailsBinding
        check(Backend.waitFor { bind.includeLuckyBag.root.isShown })
        Backend.tap(bind.includeLuckyBag.tvCountdown, touch = true)
        settle()
        assertTrue(Backend.waitFor { (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_record_participant))?.isShown == true })
    }

    @Test
    fun theLuckyBagsRuleOpensItsPage() {
        appStart()
        LiveIMTool.cleanup()
        val bind = startLive("13800000072", "福袋直播").viewBind as ActivityHostLiveDetailsBinding
        check(Backend.waitFor { bind.tvHostLuckyBag.isShown })
        Backend.tap(bind.tvHostLuckyBag)
        settle()
        tapInDialog(R.id.tv_lucky_bag_rule)
        val page = dialogView(R.id.web_lucky_bag_rule) as android.webkit.WebView
        assertEquals(com.welratix.mingqu.okhttp.ApplicationConfig.getH5Url(), shadowOf(page).lastLoadedUrl)
    }

    /** The anchor [phone] goes live and launches a lucky bag with a comment password from the room's 福袋 button. */
    private fun launchLuckyBag(phone: String): HostLiveDetailsActivity {
        appStart()
        LiveIMTool.cleanup() // a room an earlier test left open keeps its listener
        val room = startLive(phone, "福袋直播")
        StubServer.credit(UserInfo.userId, 100)
        val bind = room.viewBind as ActivityHostLiveDetailsBinding
        check(Backend.waitFor { bind.tvHostLuckyBag.isShown }) // once the live config allows lucky bags
        Backend.tap(bind.tvHostLuckyBag)
        settle()
        val launch = { dialogView(R.id.tv_launch_lucky_bag) as TextView }
        check(Backend.waitFor { launch().text.contains("鸣钻") }) // priced once the lucky-bag config is in
        (dialogView(R.id.et_comment_password) as TextView).text = "福到了"
        tapInDialog(R.id.tv_launch_lucky_bag)
        check(Backend.waitFor { Backend.latestToast() == "福袋发起成功" })
        return room
    }

    @Test
    fun theAnchorPinsAViewersCommentOverTheRoomAndReportsAnother() {
        appStart()
        val room = startLive("13800000064", "夜跑直播")
        val live = onAir().single().getString("id")
        val viewers = LiveRoomTest()
        viewers.receive(JSONObject.of("type", "live_text_msg", "content", "今晚配速多少", "nickname", "路人甲"), "10099")
        viewers.pressComment(room.window.decorView, "今晚配速多少")
        tapInDialog(R.id.tv_barrage_top)
        tapInDialog(R.id.tv_confirm)
        assertTrue(Backend.waitFor { StubServer.pinnedBarrage(live) != null })
        assertEquals("m-10099", StubServer.pinnedBarrage(live).getString("msg_key"))
        assertTrue(Backend.waitFor { texts(room.findViewById(R.id.fl_sticker_container)).contains("今晚配速多少") })
        viewers.receive(JSONObject.of("type", "live_text_msg", "content", "加微信领红包", "nickname", "路人乙"), "10098")
        viewers.pressComment(room.window.decorView, "加微信领红包")
        tapInDialog(R.id.tv_barrage_report)
        val sent = viewers.submitReport(4, "评论里骗人加微信")
        assertEquals("加微信领红包", sent.getString("message"))
        assertEquals("10098", sent.getString("target_user_id"))
    }

    /** The anchor starts a live from StartLiveFragment (class 唱歌), after [settings]; returns the room it opens, set up. */
    internal fun startLive(phone: String, title: String, settings: (StartLiveFragment) -> Unit = {}): HostLiveDetailsActivity {
        Backend.login(phone)
        StubServer.markRealNameVerified(UserInfo.userId)
        val start = Robolectric.buildActivity(StartVideoLiveActivity::class.java, Intent().putExtra("index", 1)).setup().get()
        val page = start.supportFragmentManager.fragments.filterIsInstance<StartLiveFragment>().single()
        check(Backend.waitFor { JsonTools.getDataStr(page.startLive?.liveData, "barrage_permission").isNotEmpty() })
        val bind = page.viewBind as FragmentStartLiveBinding
        settings(page)

        Backend.tap(bind.tvStartLive)
        settle()
        assertEquals("请填写直播标题", Backend.latestToast())

        // The pencil opens the title's field and the keyboard; typed, the keyboard closes and the title shows.
        Backend.tap(bind.ivLiveEdit)
        keyboard(start, true)
        bind.editLiveName.setText(title)
        keyboard(start, false)
        assertEquals(title, bind.tvLiveTitle.text.toString())
        Backend.tap(bind.tvStartLive)
        settle()
        assertEquals("请选择直播分类", Backend.latestToast())

        Backend.tap(bind.layoutLiveType)
        val types = { start.supportFragmentManager.fragments.filterIsInstance<LiveTypeFragment>().firstOrNull() }
        check(Backend.waitFor { ((types()?.viewBind as FragmentLiveTypeBinding?)?.recycleLiveType?.adapter?.itemCount ?: 0) > 0 })
        val list = (types()!!.viewBind as FragmentLiveTypeBinding).recycleLiveType
        Backend.tap(list.getChildAt(0))
        settle()
        assertEquals("唱歌", bind.tvLiveType.text.toString())

        Backend.tap(bind.tvStartLive)
        settle()
        check(Backend.waitFor { shadowOf(start).peekNextStartedActivity() != null })
        val next = shadowOf(start).nextStartedActivity
        assertEquals(HostLiveDetailsActivity::class.java.name, next.component!!.className)
        val room = Robolectric.buildActivity(HostLiveDetailsActivity::class.java, next).setup().get()
        // on air once the countdown has run and the anchor has joined the room's chat
        check(Backend.waitFor { LiveIMTool.liveId == JsonTools.getDataInt(JSONObject.parseObject(next.getStringExtra("data")), "live_record_id") })
        // and once the room's live config is in
        val config = HostLiveDetailsActivity::class.java.getDeclaredField("startLive").apply { isAccessible = true }
        check(Backend.waitFor { JsonTools.getDataStr((config.get(room) as StartLiveDialog).liveData, "barrage_permission").isNotEmpty() })
        return room
    }

    /**
     * The app's start, as ChatKit.start does it (IM among the SDKs set up): global do-not-disturb off, since the IM
     * set-up, once made, outlives this test in the shared sandbox and would hide later tests' unread counts.
     */
    private fun appStart() {
        SwitchData.noDisturb = false
        AppConfig.init(RuntimeEnvironment.getApplication())
    }

    /** The views with [id] under [v] that are shown. */
    private fun shown(v: View, id: Int): List<View> {
        val out = mutableListOf<View>()
        fun collect(v: View) {
            if (v.id == id && v.isShown) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(v)
        return out
    }

    /** The rooms the stand-in lists as on air. */
    private fun onAir(): List<JSONObject> {
        val reply = JSONObject.parseObject(URL(StubServer.baseUrl() + "/api/public/live/api/v1/live/recommend").readText())
        return JsonTools.getList(DataRequest.getData(reply), "list").map { it as JSONObject }
    }

    /** Opens the start page (its live config from the stand-in), then its beauty panel, taps [feature]; returns its slider. */
    private fun startPageBeautySlider(feature: String): SeekBar {
        val start = Robolectric.buildActivity(StartVideoLiveActivity::class.java, Intent().putExtra("index", 1)).setup().get()
        val page = start.supportFragmentManager.fragments.filterIsInstance<StartLiveFragment>().single()
        check(Backend.waitFor { JsonTools.getDataStr(page.startLive?.liveData, "barrage_permission").isNotEmpty() })
        Backend.tap((page.viewBind as FragmentStartLiveBinding).tvLiveBeautify)
        settle()
        val panel = BeautifyTool.beautifyDialogShown()!!
        var item: View = shown(panel.window!!.decorView, R.id.tv_beautify_name).single { (it as TextView).text == feature }
        while ((item.parent as View) !is RecyclerView) item = item.parent as View
        Backend.tap(item)
        settle()
        return panel.findViewById<SeekBar>(R.id.seekbar_beautify)!!.also { assertTrue(it.isShown) }
    }

    private fun dialogView(id: Int): View {
        check(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null })
        return ShadowDialog.getLatestDialog().findViewById(id)
    }

    /** Taps [id] in the latest dialog. */
    private fun tapInDialog(id: Int) {
        val v = dialogView(id)
        Backend.tap(v)
        settle()
    }

    /** Runs the main looper past the app's click debouncing. */
    private fun settle() {
        repeat(6) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(30)
        }
    }

    /**
     * The soft keyboard opens over [activity]'s window (a third of it) or closes, as the window tells the app: the
     * visible display frame (the display's size here) shrinks or comes back.
     */
    private fun keyboard(activity: android.app.Activity, open: Boolean) {
        val decor = activity.window.decorView
        @Suppress("DEPRECATION")
        shadowOf(activity.windowManager.defaultDisplay).setHeight(if (open) decor.height * 2 / 3 else decor.height)
        decor.requestLayout()
        settle()
    }

    private fun texts(v: View): List<String> {
        val out = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(v)
        return out
    }
}
