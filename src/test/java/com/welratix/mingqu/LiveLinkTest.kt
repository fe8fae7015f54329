package com.welratix.mingqu

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.live.HostLiveDetailsActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.viewmodel.live.mic.HostMicView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** A viewer's side of an anchor's link-mic and lucky bags, the anchor acting through the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveLinkTest {
    @Before
    fun reset() {
        Backend.start()
        AppConfig.init(ApplicationProvider.getApplicationContext())
        Backend.trackActivities()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        LiveIMTool.cleanup()
        LiveIMTool.liveId = ""
        LiveIMTool.currentChatRoomId = ""
    }

    @Test
    fun aViewerWhoseApplicationIsAcceptedGoesToTakeTheSeat() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "连线聊天"))
        StubServer.openMic(live)
        val room = LiveRoomTest().open("13800000071", "连线聊天")
        StubServer.markRealNameVerified(UserInfo.userId)
        val entry = room.findViewById<View>(R.id.iv_live_connect)
        check(Backend.waitFor { entry.isShown }) { "no link entry" }
        Backend.tap(entry)
        val apply = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_cancel_application) }
        check(Backend.waitFor { apply()?.isEnabled == true })
        Backend.tap(apply()!!)
        check(Backend.waitFor { apply()?.text == "撤回申请连线" })

        // Accepted, the viewer takes the seat: its guest push enters the TRTC room, its canvas and seat show.
        StubServer.acceptMic(live, UserInfo.userId)
        assertTrue(Backend.waitFor { seated(room, "用户0071") })
    }

    @Test
    fun aViewerTheAnchorInvitesTakesTheSeatThenFollowsTheAnchorsSeatControls() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "连线邀请"))
        StubServer.openMic(live)
        val room = LiveRoomTest().open("13800000076", "连线邀请")
        StubServer.inviteMic(live, UserInfo.userId)
        val accept = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_link_invite_confirm) }
        check(Backend.waitFor { accept()?.isShown == true }) { "the viewer is not asked" }
        Backend.tap(accept()!!)
        check(Backend.waitFor { seated(room, "用户0076") }) { "the invited viewer takes no seat" }

        // The anchor invites the guest to open its camera: asked, with the seconds left to refuse, the guest accepts and
        // its camera preview opens.
        StubServer.controlSeat(live, UserInfo.userId, 4)
        val asked = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.tv_link_invite_title)?.text == "主播邀请你开启摄像头" } }
        check(Backend.waitFor { asked()?.findViewById<TextView>(R.id.tv_link_invite_reject)?.text?.matches(Regex("拒绝\\d+s")) == true })
        Backend.tap(asked()!!.findViewById(R.id.tv_link_invite_confirm))
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.texture_link_av_preview)?.isShown == true })

        // The anchor turns the seat's voice off: the viewer is told, and its seat shows the microphone off.
        StubServer.controlSeat(live, UserInfo.userId, 1)
        assertTrue(Backend.waitFor { Backend.latestToast() == "主播关闭了你的麦克风" })
        var seat: View = shownWithText(room, "用户0076").single()
        while (seat.findViewById<View>(R.id.iv_mike_switch) == null) seat = seat.parent as View
        val mike = seat.findViewById<android.widget.ImageView>(R.id.iv_mike_switch)
        assertTrue(Backend.waitFor { shadowOf(mike.drawable).createdFromResId == R.mipmap.ic_audience_mike_no })
        // The anchor asks the guest to be its main guest: the guest accepts and shows as the main guest.
        StubServer.controlSeat(live, UserInfo.userId, 6)
        val main = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_main_guest_invite_accept) }
        check(Backend.waitFor { main()?.isShown == true }) { "the guest is not asked to be the main guest" }
        Backend.tap(main()!!)
        val mainName = room.rootView.findViewById<TextView>(R.id.tv_main_guest_name)
        assertTrue(Backend.waitFor { mainName.isShown && mainName.text == "用户0076" })
        // The anchor hangs up: the viewer is told and leaves the seat.
        StubServer.controlSeat(live, UserInfo.userId, 5)
        assertTrue(Backend.waitFor { Backend.latestToast() == "主播断开了和你的连线" })
        assertTrue(Backend.waitFor { shownWithText(room, "用户0076").isEmpty() && !room.rootView.findViewById<View>(R.id.tx_guest_live).isShown })
    }

    @Test
    fun anInvitationLeftUnansweredClosesWhenItsTimeIsUp() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "连线邀请"))
        StubServer.openMic(live)
        LiveRoomTest().open("13800000077", "连线邀请")
        StubServer.inviteMic(live, UserInfo.userId)
        check(Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_link_invite_confirm)?.isShown == true })
        val invitation = ShadowDialog.getLatestDialog()
        // the stand-in's invitation waits 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertFalse(invitation.isShowing)
    }

    @Test
    fun aViewerSeesTheAnchorsLuckyBagJoinsItWithItsCommentPasswordAndIsShownTheDraw() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "福袋直播"))
        val room = LiveRoomTest().open("13800000072", "福袋直播")
        StubServer.launchLuckyBag(live, "福到了")
        val bag = room.findViewById<View>(R.id.include_lucky_bag)
        check(Backend.waitFor { bag.isShown }) { "the room shows no lucky bag" }
        Backend.tap(bag)
        val dialog = { ShadowDialog.getLatestDialog() }
        check(Backend.waitFor { dialog()?.findViewById<TextView>(R.id.tv_audience_action_text)?.text?.isNotEmpty() == true })
        Backend.tap(dialog().findViewById(R.id.tv_audience_action))
        // The comment input opens with the password in it; sent, it joins the viewer to the bag.
        val send = room.findViewById<TextView>(R.id.tv_send)
        check(Backend.waitFor { send.isShown })
        Backend.tap(send)
        check(Backend.waitFor { Backend.latestToast() == "参与福袋成功，开奖前请勿离开直播间" })

        StubServer.drawLuckyBags(live)
        assertTrue(Backend.waitFor { dialog()?.findViewById<TextView>(R.id.tv_result_title)?.text == "恭喜，抽中福袋啦" })
    }

    @Test
    fun aViewerEnteringWhileALuckyBagIsOnSeesIt() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "福袋直播"))
        StubServer.launchLuckyBag(live, "福到了")
        val room = LiveRoomTest().open("13800000073", "福袋直播")
        // shown with its countdown to the draw, in a light colour that reads on the dark room
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_countdown).run { isShown && text.startsWith("00:") } })
        assertTrue(android.graphics.Color.luminance(room.findViewById<TextView>(R.id.tv_countdown).currentTextColor) > 0.7f)
        // the bag itself shows above its countdown, where a finger finds it
        val bag = room.findViewById<View>(R.id.rl_lucky_bag)
        assertTrue(Backend.onScreen(bag) && bag.background != null && bag.bottom <= room.findViewById<View>(R.id.tv_countdown).top)
    }

    @Test
    fun theAnchorInvitesAViewerInTheRoomFromItsLinkList() {
        val room = anchorWithLinkOpen("13800000078", "邀请主播")
        StubServer.enterLive(room.liveId, "13800000079")
        val dialog = { ShadowDialog.getLatestDialog() }
        Backend.tap((room.viewBind as ActivityHostLiveDetailsBinding).layoutHostLink)
        check(Backend.waitFor { dialog()?.findViewById<View>(R.id.tv_invite_link)?.isShown == true })
        Backend.tap(dialog().findViewById(R.id.tv_invite_link))
        val invite = { shownWithId(dialog().window!!.decorView, R.id.tv_link_prioritize) }
        check(Backend.waitFor { invite().isNotEmpty() }) { "the viewer in the room is not listed" }
        Backend.tap(invite().single())
        assertTrue(Backend.waitFor { Backend.latestToast() == "已发出连线邀请，等待对方应答" })
        assertEquals(room.getString(R.string.live_link_invited), (invite().single() as TextView).text.toString())
    }

    @Test
    fun theAnchorSeatsAnAcceptedViewerThenMutesAndHangsUpTheirSeat() {
        val room = anchorWithLinkOpen("13800000074", "连线主播")
        val bind = room.viewBind as ActivityHostLiveDetailsBinding
        val screen = room.window.decorView
        val dialog = { ShadowDialog.getLatestDialog() }
        // Link opens invite-only; from the link list's settings the anchor lets viewers apply.
        Backend.tap(bind.layoutHostLink)
        for (id in listOf(R.id.iv_link_settings, R.id.layout_live_link_apply_permission, R.id.switch_live_link_invite_only)) {
            check(Backend.waitFor { dialog()?.findViewById<View>(id) != null })
            Backend.tap(dialog().findViewById(id))
        }
        StubServer.applyMic(room.liveId, "13800000075")

        Backend.tap(bind.layoutHostLink)
        val accept = { shownWithId(dialog().window!!.decorView, R.id.tv_link_prioritize) }
        check(Backend.waitFor { accept().isNotEmpty() })
        Backend.tap(accept().single())
        // The backend seats the viewer and tells the room: the seat shows on the anchor's screen.
        val seat = { shownWithText(screen, "用户0075") }
        check(Backend.waitFor { seat().isNotEmpty() }) { "no seat shows the accepted viewer" }
        dialog().dismiss()

        var v: View = seat().single()
        while (!v.hasOnClickListeners()) v = v.parent as View
        Backend.tap(v)
        // the anchor's panel for a guest's seat
        val panel = { dialog().findViewById<View>(R.id.include_link_control_zb_user) }
        check(Backend.waitFor { panel()?.isShown == true })
        // The seat joined muted (the anchor's link default): the anchor turns the guest's voice on, then off again.
        val label = { panel().findViewById<TextView>(R.id.tv_setting_mute).text.toString() }
        assertEquals(room.getString(R.string.live_link_control_unmute), label())
        Backend.tap(panel().findViewById(R.id.layout_setting_mute))
        assertTrue(Backend.waitFor { Backend.latestToast() == "已打开用户声音" })
        Backend.tap(panel().findViewById(R.id.layout_setting_mute))
        assertTrue(Backend.waitFor { Backend.latestToast() == "已将用户静音" })
        assertEquals(room.getString(R.string.live_link_control_unmute), label())
        Backend.tap(panel().findViewById(R.id.layout_setting_close))
        check(Backend.waitFor { dialog()?.findViewById<View>(R.id.tv_link_confirmation_confirm) != null })
        Backend.tap(dialog().findViewById(R.id.tv_link_confirmation_confirm))
        assertTrue(Backend.waitFor { seat().isEmpty() })
    }

    @Test
    fun aLinkSwitchWhoseReplyCameAfterTheLiveChangedLeavesTheNextSwitchFree() {
        val room = anchorWithLinkOpen("13800003302", "连线开关")
        val connect = (HostLiveDetailsActivity::class.java.getDeclaredField("hostMicView").apply { isAccessible = true }
            .get(room) as HostMicView).hostLiveConnect!!
        val liveId = LiveIMTool.liveId
        connect.switchMic(false)
        // The live id changes while the switch is on its way; its reply is then dropped.
        LiveIMTool.liveId = ""
        check(Backend.waitFor { Backend.answered(com.welratix.mingqu.okhttp.Url.liveMicClose) })
        Backend.settle()
        LiveIMTool.liveId = liveId
        connect.switchMic(false)
        assertTrue(Backend.waitFor { !connect.isMicEnabled })
        assertFalse(Backend.latestToast() == "正在切换连线，请稍后")
    }

    /** The anchor [phone] goes live as [title] and opens link-mic from its screen's link button. */
    private fun anchorWithLinkOpen(phone: String, title: String): HostLiveDetailsActivity {
        val room = AnchorLiveTest().apply { reset() }.startLive(phone, title)
        Backend.tap((room.viewBind as ActivityHostLiveDetailsBinding).layoutHostLink)
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_link_mode_submit))
        val mic = HostLiveDetailsActivity::class.java.getDeclaredField("hostMicView").apply { isAccessible = true }.get(room) as HostMicView
        check(Backend.waitFor { mic.hostLiveConnect?.isMicEnabled == true })
        return room
    }

    /** The viewer [name] sits in a seat on [room]'s screen, its own canvas (the guest push) shown. */
    private fun seated(room: View, name: String) =
        shownWithText(room, name).isNotEmpty() && room.rootView.findViewById<View>(R.id.tx_guest_live).isShown

    /** The views with [id] shown in [dialog]. */
    private fun shownWithId(dialog: View, id: Int): List<View> = shown(dialog).filter { it.id == id }

    private fun shownWithText(v: View, text: String): List<View> = shown(v).filter { it is TextView && it.text == text }

    private fun shown(v: View): List<View> = if (!v.isShown) emptyList() else listOf(v) +
        (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it)) } else emptyList())
}
