/*
 * Drives the video flow end to end under Robolectric: a user logs in, records a clip, edits it in
 * the preview, then publishes it, saves it as a draft or picks a location, and the test checks
 * what the app shows or stores afterwards. Robolectric does not move between activities, so each
 * page is built by hand from the intent the previous page started, and results go back through
 * receiveResult. Every recorded or compiled video path has to pass through decoded before a page
 * reads it, so MediaMetadataRetriever's shadow has a duration, a size and frames for that path.
 * Waiting relies on Backend.waitFor and Backend.settle, and each test logs in under its own phone
 * number.
 */
package com.welratix.mingqu

import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import org.robolectric.shadows.ShadowDialog
import com.welratix.mingqu.activity.add.SetLocationActivity
import com.welratix.mingqu.data.VideoData
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.app.Application
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.databinding.FragmentCameraRecordBinding
import com.welratix.mingqu.fragment.add.CameraRecordFragment
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.chad.library.adapter4.BaseQuickAdapter
import com.welratix.mingqu.activity.add.CameraRecordPreviewActivity
import com.welratix.mingqu.activity.add.PublishOkActivity
import com.welratix.mingqu.activity.add.SendVideoActivity
import com.welratix.mingqu.activity.add.VideoCoverActivity
import com.welratix.mingqu.activity.my.VideoDraftActivity
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.databinding.ActivitySendVideoBinding
import com.welratix.mingqu.databinding.ActivityVideoCoverBinding
import com.welratix.mingqu.databinding.FragmentCameraRecordPreviewBinding
import com.welratix.mingqu.fragment.add.CameraRecordPreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import stubserver.StubServer
import java.time.Duration

/**
 * The helpers at the bottom build on one another in the order the app moves: openRecord, then
 * openPreview, then openEditor or openSend.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPublishTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun aVideoPublishedWithATitleAndATopicShowsInTheUsersWorks() {
        val send = openSend("13800000051")
        val bind = send.viewBind as ActivitySendVideoBinding
        // A cover chosen on the cover page is uploaded and goes with the work.
        Backend.tap(bind.tvEditCover)
        // nextStartedActivity both returns the intent and removes it from the queue, so the later
        // peek on send sees only what publishing starts.
        val coverIntent = shadowOf(send).nextStartedActivity
        val cover = Robolectric.buildActivity(VideoCoverActivity::class.java, coverIntent).setup().get()
        val coverBind = cover.viewBind as ActivityVideoCoverBinding
        // The cover page's submit button is waited on until it reports enabled, and only then
        // tapped.
        assertTrue(Backend.waitFor { coverBind.tvSubmit.isEnabled })
        Backend.tap(coverBind.tvSubmit)
        assertTrue(Backend.waitFor { cover.isFinishing })
        // The cover page's result code and intent are handed to the publish page by hand, as
        // onActivityResult would receive them.
        shadowOf(send).receiveResult(coverIntent, shadowOf(cover).resultCode, shadowOf(cover).resultIntent)
        Backend.tap(bind.rlPublishTxt)
        // The title carries a #topic, which is expected back as a separate topic without the hash.
        bind.layoutSendVideoEdit.editTxt.setText("海边的日落 #旅行")
        Backend.tap(bind.layoutSendVideoEdit.tvPublishTxt)
        // The check passes and the app goes home, where the video is uploaded and then published.
        assertTrue(Backend.waitFor { shadowOf(send).peekNextStartedActivity() != null })
        // The home page is built from the intent that publishing started, and the next page it
        // starts is expected to be the success page.
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(send).nextStartedActivity).setup().get()
        assertTrue(Backend.waitFor { shadowOf(home).peekNextStartedActivity() != null })
        assertEquals(PublishOkActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Switching to the 我 tab is what loads the user's works into myWorkListAdapter.
        Backend.tap((home.viewBind as ActivityMainBinding).layoutMy)
        Backend.settle()
        assertTrue(Backend.waitFor { (home.myWorkListAdapter?.itemCount ?: 0) > 0 })
        val works = home.myWorkListAdapter!!.items
        assertEquals(1, works.size)
        // The title is compared after trim, so whitespace around the stored title does not fail
        // the check.
        assertEquals("海边的日落 #旅行", works[0].getString("title").trim())
        assertEquals(listOf("旅行"), works[0].getJSONArray("topics").toList())
        // 15 is the 15 000 ms that decoded gives every video, expressed in seconds.
        assertEquals(15L, works[0].getLongValue("duration"))
        // An http URL as the thumb means the chosen cover was uploaded, not kept as a local file.
        assertTrue(works[0].getString("thumb").startsWith("http://"))
    }

    @Test
    fun aDraftSavedFromThePreviewShowsInTheDrafts() {
        val preview = openPreview("13800000052")
        val fragment = fragment(preview)
        // Back on the preview opens a menu, and layout_record_save_draft in it saves the draft.
        Backend.tap((fragment.viewBind as FragmentCameraRecordPreviewBinding).ivBack)
        Backend.tap(preview.findViewById(R.id.layout_record_save_draft))
        // The compiled file's path is read after the save tap, and it gets decoder metadata before
        // the test waits for the page to finish.
        decoded(fragment.activeCompileOutputPath)
        assertTrue(Backend.waitFor { preview.isFinishing })
        assertEquals("已存草稿", Backend.latestToast())
        assertEquals(CameraRecordPreviewActivity.RESULT_RECORD_DRAFT_SAVED, shadowOf(preview).resultCode)

        // A fresh drafts page is expected to load the saved draft from storage.
        val drafts = Robolectric.buildActivity(VideoDraftActivity::class.java).setup().get()
        val list = drafts.findViewById<RecyclerView>(R.id.rv_video)
        assertTrue(Backend.waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        @Suppress("UNCHECKED_CAST")
        val items = (list.adapter as BaseQuickAdapter<JSONObject, *>).items
        assertEquals(1, items.size)
        assertEquals(15L, items[0].getLongValue("duration"))
        // Both the video URL and the cover URL must be non-empty for the draft to count as stored.
        assertTrue(items[0].getString("video_url").isNotEmpty() && items[0].getString("cover_url").isNotEmpty())

        // Reopened, the draft's video is fetched back from storage and plays in the preview.
        Backend.settle()
        // The first row's tap starts a preview for the draft, and that intent is built into a new
        // preview page.
        Backend.tap(list.getChildAt(0))
        val reopened = Robolectric.buildActivity(CameraRecordPreviewActivity::class.java, shadowOf(drafts).nextStartedActivity)
            .setup().get()
        val draft = fragment(reopened)
        // mediaPaths fills once the stored video is fetched, and it is expected to hold exactly
        // one non-empty file.
        assertTrue(Backend.waitFor { draft.mediaPaths.isNotEmpty() })
        assertTrue(File(draft.mediaPaths.single()).length() > 0)
        assertTrue(draft.isPreviewPlaying())
    }

    @Test
    fun segmentsKeptFromTheRecordPagesBackMenuBecomeADraft() {
        // This test's own number means the drafts list later holds only this user's draft, which
        // the count of 1 relies on.
        Backend.login("13800000061")
        val (start, bind) = openRecord()
        Backend.tap(bind.layoutRecordButton)
        // Five seconds of main-looper time between the two taps on the record button give one
        // recorded segment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Backend.tap(bind.layoutRecordButton)
        // Every file under cacheDir/camera_record, the segments just recorded, gets decoder
        // metadata before the draft is built from them.
        File(start.cacheDir, "camera_record").listFiles()!!.forEach { decoded(it.path) }
        // Back with a recorded segment asks whether to keep it: 存草稿.
        Backend.tap(bind.ivBack)
        Backend.tap(start.findViewById(R.id.layout_record_save_draft))
        assertTrue(Backend.waitFor { Backend.latestToast() == "已存草稿" })
        // Once the segments are saved, the 下一步 button is expected to be hidden.
        assertEquals(View.GONE, bind.tvNext.visibility)
        val list = Robolectric.buildActivity(VideoDraftActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_video)
        assertTrue(Backend.waitFor { list.adapter?.itemCount == 1 })
    }

    @Test
    fun aPlaceNearTheUserChosenOnTheLocationPageShowsOnThePublishPage() {
        val send = openSend("13800000053")
        // Both location permissions are granted before the location page asks for a fix.
        shadowOf(send.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // The device's fix: on the Bund in Shanghai.
        shadowOf(send.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The fix time is set to now, so the fix counts as current, with 10 m accuracy.
            latitude = 31.2401; longitude = 121.4901; accuracy = 10f; time = System.currentTimeMillis()
        })
        val bind = send.viewBind as ActivitySendVideoBinding
        Backend.tap(bind.tvLocation)
        // The picker may be started asynchronously, hence the wait on peekNextStartedActivity.
        assertTrue(Backend.waitFor { shadowOf(send).peekNextStartedActivity() != null })
        val pick = shadowOf(send).nextStartedActivity
        val page = Robolectric.buildActivity(SetLocationActivity::class.java, pick).setup().get()
        val places = page.findViewById<RecyclerView>(R.id.recycle_location)
        assertTrue(Backend.waitFor { (places.adapter?.itemCount ?: 0) > 0 })
        Backend.settle()
        // page.list holds the nearby places in the order the list shows them.
        assertEquals(listOf("外滩", "东方明珠", "南京路步行街"), page.list.map { it.getString("title") })
        // The search text narrows the list to the single place whose title contains 东方.
        page.findViewById<EditText>(R.id.location_search).setText("东方")
        assertTrue(Backend.waitFor { places.adapter?.itemCount == 1 })
        Backend.settle()
        Backend.tap(places.getChildAt(0))
        // Choosing a row finishes the picker at once, and its result is then fed back to the
        // publish page.
        assertTrue(page.isFinishing)
        shadowOf(send).receiveResult(pick, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("东方明珠", bind.tvLocation.text.toString())
        // The chosen place's city adcode is written into VideoData.publishData.
        assertEquals("310100", VideoData.publishData["city_adcode"])
    }

    @Test
    fun thePreviewsVolumeReachesTheDraftAndItsBeautyToolOpensThePanel() {
        val (preview, fragment, bind) = openEditor("13800000054")
        Backend.tap(bind.layoutPreviewVolume)
        // Twenty milliseconds of looper time let the volume panel appear before its SeekBar is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        preview.findViewById<SeekBar>(R.id.seek_original_volume).progress = 80
        // Setting progress directly updates the value label to the same number.
        assertEquals("80", preview.findViewById<TextView>(R.id.tv_original_volume_value).text.toString())
        Backend.tap(preview.findViewById(R.id.iv_music_volume_confirm))
        // After confirming, the panel's views are gone, so the SeekBar can no longer be found.
        assertNull(preview.findViewById<View>(R.id.seek_original_volume))

        // (a panel an earlier test's page left open is not this one)
        val earlier = BeautifyTool.beautifyDialogShown()
        Backend.tap(bind.layoutPreviewBeauty)
        // Waits for a panel that is showing and is not the one noted before the tap.
        assertTrue(Backend.waitFor { BeautifyTool.beautifyDialogShown().let { it != null && it !== earlier } })
        // Dismissed before the draft is saved through the back menu.
        BeautifyTool.beautifyDialogShown()!!.dismiss()

        val saved = savedPostConfig(preview, fragment)
        assertEquals(80, saved.getJSONObject("volume").getIntValue("original"))
        // The beauty entry is saved as a string, and the test only checks that it names its
        // categories.
        assertTrue(saved.getString("beauty").contains("categories"))
    }

    @Test
    fun aStickerChosenInThePreviewSitsFramedOnTheVideoAndItsFlipReachesTheDraft() {
        val (preview, fragment, bind) = openEditor("13800000055")
        Backend.tap(bind.layoutPreviewSticker)
        val grid = bind.layoutPreviewStickerPanel.gridPreviewStickers
        // The sticker grid is expected to show two stickers once they have loaded.
        assertTrue(Backend.waitFor { grid.childCount == 2 })
        Backend.tap(grid.getChildAt(0))
        // Its package comes from the material library and is installed, then the sticker is framed on the video.
        assertTrue(Backend.waitFor { fragment.stickers.isNotEmpty() })
        // placed is set once the sticker has been framed on the video.
        assertNotNull(fragment.stickers.single().placed)
        val box = bind.layoutPreviewStickerSelected
        assertEquals(View.VISIBLE, box.getChildAt(0).visibility)
        // The flip handle sits on the frame's lower left corner.
        val half = 48f * box.resources.displayMetrics.density
        // With a single point, touch sends only a DOWN and an UP, dispatched to the box's first
        // child, the frame.
        touch(box.getChildAt(0), box.width / 2f - half to box.height / 2f + half)
        val sticker = savedPostConfig(preview, fragment).getJSONArray("stickers").getJSONObject(0)
        assertEquals("sticker-heart", sticker.getString("uuid"))
        // That one touch on the handle is expected to set flip to true in the saved config.
        assertTrue(sticker.getBooleanValue("flip"))
    }

    @Test
    fun thePreviewsAdjustAndTransitionToolsChangeTheDraftsFrameAndClips() {
        // The clip is recorded at 2x (the record page's 快慢速).
        val (preview, fragment, bind) = openEditor("13800000056", speed = "2x")
        Backend.tap(bind.layoutPreviewAdjust)
        val adjust = bind.layoutPreviewAdjustPanel
        Backend.tap(adjust.itemPreviewAdjust169)
        // A single tap on rotation gives the 90 degrees checked below.
        Backend.tap(adjust.tvPreviewAdjustRotation)
        Backend.tap(adjust.tvPreviewAdjustConfirm)
        // A second clip (the first one copied), and a transition between the two.
        Backend.tap(bind.layoutPreviewClipEdit)
        // Copying the clip makes two clips, which leaves one gap between them for a transition.
        Backend.tap(bind.layoutPreviewClipEditPanel.tvPreviewEditCopy)
        Backend.tap(bind.layoutPreviewClipEditPanel.ivPreviewEditConfirm)
        Backend.tap(bind.layoutPreviewTransition)
        val options = bind.layoutPreviewTransitionPanel.rvPreviewTransitionOptions
        // Three options are expected, and settle lays out their rows before the second one is
        // tapped.
        assertTrue(Backend.waitFor { options.adapter?.itemCount == 3 })
        Backend.settle()
        Backend.tap(options.getChildAt(1))
        // The tapped option is applied to fragment.transitions before the panel is confirmed.
        assertTrue(Backend.waitFor { fragment.transitions.isNotEmpty() })
        Backend.tap(bind.layoutPreviewTransitionPanel.ivPreviewTransitionConfirm)
        val saved = savedPostConfig(preview, fragment)
        assertEquals("16_9", saved.getJSONObject("adjust").getString("ratio"))
        assertEquals(90f, saved.getJSONObject("adjust").getFloatValue("rotation"))
        // Both clips keep the 2x recording speed, so the copy takes its speed from the original.
        assertEquals(listOf(2f, 2f), saved.getJSONArray("clip_speeds").map { (it as Number).toFloat() })
        // The second option in the list is expected to be the fade.
        assertEquals("transition-fade", saved.getJSONArray("transitions").getJSONObject(0).getString("uuid"))
    }

    @Test
    fun aDubbingRecordedInThePreviewReachesTheDraft() {
        val (preview, fragment, bind) = openEditor("13800000060")
        // The microphone permission is granted before the dubbing panel records.
        shadowOf(preview.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        Backend.tap(bind.layoutPreviewDubbing)
        val dub = bind.layoutPreviewDubbingPanel
        Backend.tap(dub.ivPreviewDubAction)
        // Two seconds of looper time pass between start and stop, so the saved dubbing is at least
        // 2 000 000 µs long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Backend.tap(dub.ivPreviewDubAction)
        Backend.tap(dub.ivPreviewDubConfirm)
        val dubbing = savedPostConfig(preview, fragment).getJSONArray("dubbing")
        assertEquals(1, dubbing.size)
        assertTrue(dubbing.getJSONObject(0).getLongValue("duration_us") >= 2_000_000L)
    }

    @Test
    fun aCaptionsTimeIsMovedByItsHandleOnTheEditTimeline() {
        val (preview, fragment, bind) = openEditor("13800000057")
        Backend.tap(bind.layoutPreviewCaption)
        // The caption's text is set and confirmed, after which the clip editor shows it as a range
        // on its timeline.
        preview.findViewById<EditText>(R.id.et_preview_caption_text).setText("海边的日落")
        Backend.tap(preview.findViewById(R.id.tv_preview_caption_confirm))
        Backend.tap(bind.layoutPreviewClipEdit)
        // The first overlay in the clip editor is the caption's range.
        val range = bind.layoutPreviewClipEditPanel.layoutPreviewEditClipOverlays.getChildAt(0)
        Backend.settle()
        // The start handle dragged a third of the way along the 15 s video.
        touch(range, 2f to range.height / 2f, range.width / 3f to range.height / 2f)
        Backend.tap(bind.layoutPreviewClipEditPanel.ivPreviewEditConfirm)
        val inPoint = savedPostConfig(preview, fragment).getJSONObject("caption").getLongValue("in_point_us")
        // A third of 15 s is 5 s; the drag starts at 2 px and so moves a little less than a third,
        // hence the window from 4.8 to 5.0 s.
        assertTrue("$inPoint", inPoint in 4_800_000L..5_000_000L)
    }

    @Test
    fun theRecordPagesBeautyAndEffectToolsOpenTheirPanelsWhileTheEffectsLicenceStaysRefused() {
        Backend.login("13800000058")
        val (start, bind) = openRecord()
        // Tools are picked by their label text, so the tap lands on the 美颜 item whatever its
        // position.
        val tools = (0 until bind.rvTools.childCount).map { bind.rvTools.getChildAt(it) }
        Backend.tap(tools.single { it.findViewById<TextView>(R.id.tv_tool_name).text == "美颜" })
        assertTrue(Backend.waitFor { BeautifyTool.beautifyDialogShown() != null })
        // The record bar is hidden while the beauty panel is open and comes back once it is
        // dismissed.
        assertEquals(View.INVISIBLE, bind.layoutRecordBar.visibility)
        // The camera's frames reach the effects SDK, whose licence is refused at each: its effects stay off.
        val manager = BeautySessionStore.get(start, BeautyScene.CAPTURE).effectManager!!
        var framed = false
        // The listener sets framed on the first effect update it receives.
        manager.registerEffectUpdateEvent { framed = true }
        assertTrue(Backend.waitFor { framed })
        assertFalse(manager.isInit())
        BeautifyTool.beautifyDialogShown()!!.dismiss()
        assertTrue(Backend.waitFor { bind.layoutRecordBar.visibility == View.VISIBLE })

        // 特效: the live config's sticker tab; a sticker picked goes to the same refused SDK.
        Backend.tap(bind.tvEffect)
        assertTrue(Backend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val stickers = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycle_beautify)
        // Waits for both the two items and laid-out rows, because the tap needs a child view to
        // exist.
        assertTrue(Backend.waitFor { stickers.adapter?.itemCount == 2 && stickers.childCount > 0 })
        Backend.tap(stickers.getChildAt(0))
        // The picked sticker's path is recorded in SpecialEffectsTool.specialPath.
        assertEquals("sticker_cat_ears", SpecialEffectsTool.specialPath)
        // The capture scene's manager still reports false from initView after the pick.
        assertFalse(BeautySessionStore.get(start, BeautyScene.CAPTURE).effectManager!!.initView())
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(Backend.waitFor { bind.layoutRecordBar.visibility == View.VISIBLE })
    }

    @Test
    fun theRecordPagesExposureAndZoomSlidersDraggedToTheirEndsReachTheCamera() {
        Backend.login("13800003301")
        val (start, bind) = openRecord()
        // The same steps run for exposure and then zoom: open the tool, drag its slider to the
        // right end, read the label, and close the panel with back.
        for (name in listOf("曝光", "变焦")) {
            Backend.tap((0 until bind.rvTools.childCount).map { bind.rvTools.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tv_tool_name).text == name })
            Backend.settle()
            val slider = start.findViewById<SeekBar>(R.id.seek_camera_adjust)
            val y = slider.height / 2f
            // The drag runs from the middle through three quarters to the right edge, where the
            // label reads 10.
            touch(slider, slider.width / 2f to y, slider.width * 3 / 4f to y, slider.width.toFloat() to y)
            assertEquals("10", start.findViewById<TextView>(R.id.tv_adjust_value).text.toString())
            // Back closes the adjust panel so that the next tool's panel can be opened.
            start.onBackPressedDispatcher.onBackPressed()
            Backend.settle()
        }
        // The capture itself is told: the camera's exposure compensation and zoom are at the sliders' ends.
        val capture = com.meicam.sdk.NvsStreamingContext.getInstance()
        assertEquals(10, capture.exposureCompensation)
        assertEquals(10, capture.zoom)
    }

    @Test
    fun musicChosenInTheSearchListIsTakenOffByATapOnItsRowOnTheRecordPageAndThePreview() {
        // One song is registered on the stub server before any search, and its file is served from
        // the stub's own base URL.
        StubServer.addMusic(JSONObject.of("music_id", "m1", "name", "海浪", "singer", "阿海",
            "file_url", StubServer.baseUrl() + "/vod/waves.mp3", "duration_ms", 30000))
        // Run first on the preview and then on a new record page, so the music chip is checked on
        // both.
        val (preview, _, previewBind) = openEditor("13800000059")
        searchChooseAndTakeOff(preview, previewBind.linearMusicInfo, previewBind.tvInfo)
        val (start, bind) = openRecord()
        searchChooseAndTakeOff(start, bind.linearMusicInfo, bind.tvInfo)
    }

    /** From the page's music chip: search 海浪, tap its row (the page takes it), then tap the row again (taken off). */
    private fun searchChooseAndTakeOff(page: android.app.Activity, chip: View, info: TextView) {
        Backend.tap(chip)
        Backend.tap(page.findViewById(R.id.tv_music_search))
        page.findViewById<EditText>(R.id.et_music_search_keyword).setText("海浪")
        Backend.tap(page.findViewById(R.id.tv_music_search_action))
        val rows = page.findViewById<RecyclerView>(R.id.rv_music_search)
        // The search for 海浪 is expected to match exactly the one song added.
        assertTrue(Backend.waitFor { rows.adapter?.itemCount == 1 })
        Backend.settle()
        // The first tap chooses the song, and its name replaces the chip's text.
        Backend.tap(rows.getChildAt(0))
        assertEquals("海浪", info.text.toString())
        Backend.settle()
        // The chosen row shows its trim icon.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.iv_music_trim).visibility)
        // A second tap on the same row takes the song off, and the chip returns to 选择音乐.
        Backend.tap(rows.getChildAt(0))
        assertEquals("选择音乐", info.text.toString())
    }

    /** The record page ("+" → 拍摄) of a logged-in user with the camera and microphone granted, and its views. */
    private fun openRecord(): Pair<StartVideoLiveActivity, FragmentCameraRecordBinding> {
        // Camera and microphone are granted on the application before either page is built.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        // The + button on home starts StartVideoLiveActivity, and that intent is built into the
        // record page by hand.
        Backend.tap((main.viewBind as ActivityMainBinding).ivAddVideo)
        val start = Robolectric.buildActivity(StartVideoLiveActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The record page is expected to host exactly one CameraRecordFragment; single throws
        // otherwise.
        val record = start.supportFragmentManager.fragments.filterIsInstance<CameraRecordFragment>().single()
        Backend.settle()
        return start to record.viewBind as FragmentCameraRecordBinding
    }

    /** A clip opened in the preview: the page, its editor and the editor's views. */
    private fun openEditor(phone: String, speed: String = "") = openPreview(phone, speed).let {
        // fragment(it) is called twice and returns the same single fragment both times.
        Triple(it, fragment(it), fragment(it).viewBind as FragmentCameraRecordPreviewBinding)
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        // All events share one down time; event i is stamped i × 20 ms later, and the UP comes 20
        // ms after the last move, at the last point.
        val time = android.os.SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, action, x, y, 0))
        }
        val (x, y) = points.last()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + points.size * 20L, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Saves the preview as a draft from its back menu; returns the post_config it hands back to the record page. */
    private fun savedPostConfig(preview: CameraRecordPreviewActivity, fragment: CameraRecordPreviewFragment): JSONObject {
        Backend.tap((fragment.viewBind as FragmentCameraRecordPreviewBinding).ivBack)
        Backend.tap(preview.findViewById(R.id.layout_record_save_draft))
        decoded(fragment.activeCompileOutputPath)
        assertTrue(Backend.waitFor { preview.isFinishing })
        // The post_config JSON is read from the preview's result intent under
        // EXTRA_POST_CONFIG_RESULT.
        return JSONObject.parseObject(shadowOf(preview).resultIntent.getStringExtra(CameraRecordPreviewActivity.EXTRA_POST_CONFIG_RESULT))
    }

    /** The clip a user recorded goes from the preview on to the publish page. */
    private fun openSend(phone: String): SendVideoActivity {
        val preview = openPreview(phone)
        val fragment = fragment(preview)
        // tvNext compiles the edit, and the compile output gets decoder metadata before the
        // publish page is awaited.
        Backend.tap((fragment.viewBind as FragmentCameraRecordPreviewBinding).tvNext)
        decoded(fragment.activeCompileOutputPath)
        assertTrue(Backend.waitFor { shadowOf(preview).peekNextStartedActivity() != null })
        val send = Robolectric.buildActivity(SendVideoActivity::class.java, shadowOf(preview).nextStartedActivity).setup().get()
        Backend.settle()
        return send
    }

    /**
     * A user logs in, records a 15 s clip on the record page (at [speed] when given, through 快慢速) and goes on with 下一步
     * to the preview.
     */
    private fun openPreview(phone: String, speed: String = ""): CameraRecordPreviewActivity {
        Backend.login(phone)
        val (start, bind) = openRecord()
        // The speed is chosen before recording, from the 快慢速 tool's row of TextViews, matched by
        // label.
        if (speed.isNotEmpty()) {
            Backend.tap((0 until bind.rvTools.childCount).map { bind.rvTools.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tv_tool_name).text == "快慢速" })
            Backend.tap((0 until bind.layoutCaptureSpeed.childCount).map { bind.layoutCaptureSpeed.getChildAt(it) as TextView }
                .single { it.text == speed })
        }
        Backend.tap(bind.layoutRecordButton)
        // Fifteen seconds of looper time between the record taps match the 15 s that decoded gives
        // each file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        Backend.tap(bind.layoutRecordButton)
        Backend.tap(bind.tvNext)
        val next = shadowOf(start).nextStartedActivity
        // The record page passes its segment paths as media_paths, and each one is decoded before
        // the preview reads it.
        next.getStringArrayListExtra("media_paths")!!.forEach { decoded(it) }
        val preview = Robolectric.buildActivity(CameraRecordPreviewActivity::class.java, next).setup().get()
        Backend.settle()
        return preview
    }

    /** What the device's decoder reads from the video at [path] (also the ones the preview compiles): 15 s, 720x1280, a first frame. */
    private fun decoded(path: String) {
        // The duration is given in milliseconds, as a string, the form MediaMetadataRetriever
        // reports it in.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280")
        // A 72 × 128 frame at time 0 keeps the 9:16 shape of 720 × 1280.
        ShadowMediaMetadataRetriever.addFrame(path, 0L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888))
        // (the cover page's first frame, scaled to a 720 px long edge)
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), 0L, 405, 720,
            Bitmap.createBitmap(405, 720, Bitmap.Config.ARGB_8888))
    }

    /**
     * Each preview page is expected to hold exactly one CameraRecordPreviewFragment; single throws
     * otherwise.
     */
    private fun fragment(preview: CameraRecordPreviewActivity) =
        preview.supportFragmentManager.fragments.filterIsInstance<CameraRecordPreviewFragment>().single()
}
