package com.welratix.mingqu

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.tool.im.LiveIMTool
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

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
        layOut(room)
        Backend.tap(entry)
        val apply = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_cancel_application) }
        check(Backend.waitFor { apply()?.isEnabled == true })
        Backend.tap(apply()!!)
        check(Backend.waitFor { apply()?.text == "撤回申请连线" })

        // Accepted, the viewer goes to take the seat: the room's guest push starts, which the TRTC service refuses
        // without the app's SDKAppID (Constant.txAppId is 0 in this build), and the room says so.
        StubServer.acceptMic(live, UserInfo.userId)
        assertTrue(Backend.waitFor { Backend.latestToast() == "TRTC SDKAppID 无效" })
    }

    @Test
    fun aViewerSeesTheAnchorsLuckyBagJoinsItWithItsCommentPasswordAndIsShownTheDraw() {
        val live = StubServer.startLive("13900000001", JSONObject.of("title", "福袋直播"))
        val room = LiveRoomTest().open("13800000072", "福袋直播")
        StubServer.launchLuckyBag(live, "福到了")
        val bag = room.findViewById<View>(R.id.include_lucky_bag)
        check(Backend.waitFor { bag.isShown }) { "the room shows no lucky bag" }
        layOut(room)
        Backend.tap(bag)
        val dialog = { ShadowDialog.getLatestDialog() }
        check(Backend.waitFor { dialog()?.findViewById<TextView>(R.id.tv_audience_action_text)?.text?.isNotEmpty() == true })
        Backend.tap(dialog().findViewById(R.id.tv_audience_action))
        // The comment input opens with the password in it; sent, it joins the viewer to the bag.
        val send = room.findViewById<TextView>(R.id.tv_send)
        check(Backend.waitFor { send.isShown })
        layOut(room)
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
        // shown with its countdown to the draw
        assertTrue(Backend.waitFor { room.findViewById<TextView>(R.id.tv_countdown).run { isShown && text.startsWith("00:") } })
    }

    private fun layOut(room: View) {
        room.rootView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        room.rootView.layout(0, 0, 720, 1280)
    }
}
