/*
 * Robolectric tests that drive the input bar of a one-to-one chat. Holding the voice button first
 * raises a microphone request, then records against a shadow microphone and AAC encoder into a
 * message both sides see. Choosing 位置 opens a Flutter-hosted picker whose Dart answer is injected
 * over a method channel; the sent bubble then opens a detail route carrying the place. Without
 * location permission, the same choice stops at the app's explanation dialog. Each test resets
 * shared state through ChatKit.start first.
 */
package com.welratix.mingqu

import android.Manifest
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.tencent.qcloud.tuikit.tuichat.bridge.ChatLocationPickerBridge
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.TikTokVoiceWaveView
import com.welratix.mingqu.ChatKit.chatView
import com.welratix.mingqu.ChatKit.imUser
import com.welratix.mingqu.ChatKit.openChat
import com.welratix.mingqu.ChatKit.texts
import com.welratix.mingqu.ChatKit.views
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The chat input's voice and location: what the app's recorder and location pages send into the chat. */
@RunWith(RobolectricTestRunner::class)
class ChatInputTest {
    /**
     * Runs before each test: a fresh backend and IM, do-not-disturb off, and any page an earlier
     * test left bound is unbound.
     */
    @Before
    fun reset() = ChatKit.start()

    /**
     * Read anew on each use. Used to grant permissions through the application shadow.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun aVoiceHeldAndReleasedReachesTheOtherUsersChat() {
        // imUser logs in as it goes, so the last call decides who is signed in. Here a is the
        // sender, and b is the partner whose id opens the chat.
        val b = imUser("13800000702")
        val a = imUser("13800000701")
        // The device: a microphone giving silence at its real pace, and an AAC encoder that passes it through.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // Sleeping sizeInShorts / 16 ms paces reads at 16 shorts per millisecond, so a
                // read of 1600 shorts takes 100 ms. Returning sizeInShorts reports a full read and
                // leaves the buffer as given.
                Thread.sleep(sizeInShorts / 16L)
                return sizeInShorts
            }
        })
        // The encoder copies each input buffer to its output unchanged, so the recorded file gets
        // whatever the shadow microphone produced.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(16384, 16384) { input, output -> output.put(input) })
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        // The button is found by its label among the input layout's descendants. Its size is
        // checked because touch() aims at its center.
        val voice = views(chatView(chat).inputLayout).filterIsInstance<Button>().first { it.text == "按住说话" }
        assertTrue(voice.isShown && voice.width > 0 && voice.height > 0)
        // The first hold asks for the microphone; the user allows it.
        touch(voice, MotionEvent.ACTION_DOWN)
        // With the permission not yet granted, this press-and-release only raises the request;
        // nothing is recorded.
        touch(voice, MotionEvent.ACTION_UP)
        // Lets queued work run before the requested permission is read.
        Backend.settle()
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(chat).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(chat).nextStartedActivity  // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Held for a second and a half (the recording card shows the voice's wave meanwhile), then released.
        touch(voice, MotionEvent.ACTION_DOWN)
        // Sets a wall-clock deadline 1500 ms ahead. waitFor keeps the test here while the recorder
        // runs in real time, which is what lets the later check see a duration of at least one
        // second.
        val release = System.currentTimeMillis() + 1500
        Backend.waitFor { System.currentTimeMillis() > release }
        // The recording card lives in its own window, not under the chat's decor view. So every
        // root view the window manager holds is searched for the one containing the wave view.
        val windows = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }
        val card = windows.first { root -> views(root).any { it is TikTokVoiceWaveView } }
        assertEquals(listOf("松开发送，上滑取消"), texts(card))
        touch(voice, MotionEvent.ACTION_UP)
        // single() fails on zero or several messages. The voice must last at least a second and
        // point at a non-empty file.
        val sound = Backend.c2cHistory(b, 1).single().soundElem
        assertTrue(sound.duration >= 1 && File(sound.path).length() > 0)

        // Switching the login to b and opening the chat with a shows the receiving side. There the
        // voice appears as a row starting with "[语音]".
        Backend.login("13800000702")
        val inB = openChat(TUIC2CChatActivity::class.java, a)
        assertTrue(Backend.waitFor { texts(inB.window.decorView).any { it.startsWith("[语音]") } })
    }

    @Test
    fun aPlacePickedOnTheLocationPageIsSentAndOpensItsDetail() {
        val b = imUser("13800000712")
        imUser("13800000711")
        // Both location permissions are granted up front, so choosing 位置 goes straight to the
        // picker, unlike the last test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        ChatKit.chooseMore(chat, "位置")
        val opened = shadowOf(chat).nextStartedActivity
        // The picker is the Flutter-hosted secondary page, and its initial route extra selects the
        // page.
        assertEquals("/chat_location_picker", opened.getStringExtra(MallSecondaryPageActivity.EXTRA_INITIAL_ROUTE))
        val picker = Robolectric.buildActivity(MallSecondaryPageActivity::class.java, opened).setup().get()
        // The picker's Dart side hands back the place the user chose.
        val engine = FlutterEngineCache.getInstance().get(MallSecondaryPageActivity.mallSecondaryEngineCacheId(picker))!!
        // A call made on the Dart-side messenger reaches the native channel handler as if Dart had
        // sent it. The handler sends the place into the chat and finishes the picker.
        MethodChannel(engine.dartExecutor.dartSideMessenger, "com.mq_module/native").invokeMethod("deliverSendResult",
            mapOf("name" to "天府广场", "address" to "成都市青羊区人民南路", "latitude" to 30.657, "longitude" to 104.066))
        assertTrue(picker.isFinishing)
        val list = views(chat.window.decorView).filterIsInstance<RecyclerView>().first()
        assertTrue(Backend.waitFor { "[位置]天府广场" in texts(list) })

        // Tapping the location opens its detail page at that place.
        val bubble = views(list).first { it is android.widget.TextView && it.text.toString() == "[位置]天府广场" }.parent as View
        Backend.tap(bubble)
        val route = Uri.parse(shadowOf(chat).nextStartedActivity.getStringExtra(MallSecondaryPageActivity.EXTRA_INITIAL_ROUTE))
        assertEquals("/chat_location_detail", route.path)
        // The route writes latitude with six decimals, so 30.657 arrives as "30.657000".
        assertEquals(listOf("天府广场", "成都市青羊区人民南路", "30.657000"),
            listOf(route.getQueryParameter("name"), route.getQueryParameter("address"), route.getQueryParameter("latitude")))
    }

    @Test
    fun aUserWhoPutsOffTheLocationPermissionPicksNoPlace() {
        val b = imUser("13800000722")
        imUser("13800000721")
        // No location permission is granted here, so choosing 位置 shows the app's explanation
        // dialog instead of starting the picker.
        val chat = openChat(TUIC2CChatActivity::class.java, b)
        ChatKit.chooseMore(chat, "位置")
        // The app asks for the position first and says why.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("开启定位权限"))
        Backend.tap(dialog.findViewById(R.id.tv_location_later))
        // Choosing "later" starts no activity and leaves the picker bridge with nothing pending.
        assertNull(shadowOf(chat).nextStartedActivity)
        assertFalse(ChatLocationPickerBridge.hasPending())
    }

    /**
     * Down and event time are equal. The coordinates are the view's center in its own frame, since
     * the event is dispatched to the view directly.
     */
    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.width / 2f, view.height / 2f, 0))
    }
}
