/*
 * Runs the host live screen's encoded video, the opening countdown and the beauty and effect
 * panels. The first push waits on three flags. initializePush plays a countdown animation, and the
 * end of that animation sets one flag. onConfigReady sets a second flag. tryStartInitialPush
 * pushes only when both are set and the third flag shows it has not yet run. applyMediaConfig
 * feeds server quality, beauty and effect settings into the lazily built push controller and a
 * shared beauty tool, and rebuilds the tab titles the panels open with.
 */
package com.welratix.mingqu.viewmodel.live.playback

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveCommentCanvasAlign
import com.welratix.mingqu.tool.live.StartLivePreviewCanvas
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.mic.HostMicView
import com.welratix.mingqu.viewmodel.live.top.HostRealtimeStatsController
import com.blankj.utilcode.util.ClickUtils
import org.libpag.PAGView

/**
 * 主播页：
 * 1. 管理直播编码视频；
 * 2. 管理开播倒计时与开播流程；
 * 3. 管理美颜与特效面板。
 */
class HostLiveDetailPlaybackController(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val config: () -> StartLiveDialog?,
    private val roomId: () -> String,
    private val mic: () -> HostMicView,
    private val stats: () -> HostRealtimeStatsController,
    private val joinChatRoom: () -> Unit,
    private val requestData: (Int) -> Unit
) {

    /**
     * Assigned only inside initializePush, and read only right after that assignment.
     */
    private lateinit var pagLivePga: PAGView

    /**
     * Built on first access. Its lambdas read startLive at call time, so they always see the
     * current dialog. When the dialog is null, an empty JSONObject stands in for the live data.
     */
    val pushController: HostLivePushController by lazy {
        HostLivePushController(
            activity,
            { startLive?.liveData ?: JSONObject() },
            {
                // A network error refreshes the stats bar first and then asks the start dialog to
                // show its error prompt.
                stats().updateNetworkStatus()
                startLive?.networkErrorDialog()
            },
            beautifyTool,
            { stats().updateNetworkStatus() }
        ).apply {
            // Guest video state changes are forwarded to the mic view so it can update that
            // guest's seat.
            onRemoteVideo = { userId, hasVideo ->
                mic().onGuestRemoteVideo(userId, hasVideo)
            }
        }
    }

    /**
     * Taken from the session store for the HOST_LIVE scene, so this screen shares the tool other
     * code fetches for that scene.
     */
    private val beautifyTool: BeautifyTool by lazy {
        BeautySessionStore.get(activity, BeautyScene.HOST_LIVE)
    }

    /**
     * Holds the server defaults as a private deep copy. A reset copies them again, so the stored
     * baseline is never changed by a reset.
     */
    private var defaultBeautyCategories: JSONArray = JSONArray()

    private val beautifyTabTitles = ArrayList<String>()

    private val specialEffectsTool: SpecialEffectsTool
        get() = beautifyTool.specialEffectsTool

    private var effectCategoriesList: JSONArray = JSONArray()

    private val effectTabTitles = ArrayList<String>()

    var startCanvasType = 1
    var startLayoutType = 2
    /**
     * startAspectRatio feeds the fallback in resolveHostCanvas when the config has no valid ratio.
     */
    var startAspectRatio = 3

    /**
     * This flag and the next two gate the first push; see tryStartInitialPush.
     */
    private var initialLiveConfigReady = false
    private var initialPushStarted = false
    private var initialCountdownFinished = false

    private val viewBind: ActivityHostLiveDetailsBinding? get() = binding()
    private val startLive: StartLiveDialog? get() = config()
    private val liveId: String get() = roomId()
    private val micView: HostMicView get() = mic()
    private val isFinishing: Boolean get() = activity.isFinishing
    private val isDestroyed: Boolean get() = activity.isDestroyed

    fun initializePush(data: JSONObject) {
        // With no binding nothing runs, not even the countdown, so the push never auto-starts.
        val binding = viewBind ?: return
        binding.txLive.videoView?.let { videoView ->
            pushController.initialize(videoView, data)
        }
        applyHostPreviewAndComment(data)
        binding.rlLivePga.let { rlLivePga ->
            pagLivePga = PagTool.startPag(activity, "enter_live_countdown.pag", rlLivePga, object : PagTool.PagPlay {
                override fun onSure(trigger: Int, s: Any?) {
                    // 倒计时动画播放结束
                    if (trigger == 0) {
                        initialCountdownFinished = true
                        tryStartInitialPush()
                    }
                }
            })
            pagLivePga.play()
        }
    }

    fun initializeEffects() {
        val binding = viewBind ?: return
        // Debounced so that quick repeated taps open one dialog.
        ClickUtils.applyGlobalDebouncing(binding.tvHostBeautify) {
            beautifyTool.showBeautifyDialog(activity, beautifyTabTitles, object : LiveData.LiveDataBack {
                override fun onSure(trigger: Int, position: Int) {
                    when (trigger) {
                        // Trigger 0 uploads the tool's current config.
                        0 -> upBeautifyConfig(beautifyTool.beautyConfigData)
                        // Trigger 1 resets the category at position from a fresh copy of the
                        // defaults.
                        1 -> {
                            val copy = JsonTools.deepCopyArray(defaultBeautyCategories)
                            beautifyTool.resetBeautifyEffect(copy, position)
                        }
                    }
                }
            })
        }
        ClickUtils.applyGlobalDebouncing(binding.tvHostSpecialEffects) {
            specialEffectsTool.beautifyDialog(
                activity,
                effectTabTitles,
                effectCategoriesList,
                null
            )
        }
    }

    fun applyMediaConfig(data: JSONObject) {
        pushController.applyVideoQuality(data)
        pushController.refreshMirror(startLive?.liveData)
        val defaultConfig = JsonTools.getData(data, "default_beauty_config")
        // Deep-copied so that later edits to the server object cannot alter the reset baseline.
        defaultBeautyCategories = JsonTools.deepCopyArray(JsonTools.getList(defaultConfig, "categories"))
        val beautyConfig = JsonTools.getData(data, "beauty_config")
        beautifyTool.replaceBeautyConfigFromServer(beautyConfig, defaultConfig)
        val beautifyCategories = JsonTools.getList(beautifyTool.beautyConfigData, "categories")
        // Cleared before refilling so repeated config calls do not duplicate titles. Each category
        // must be a JSONObject, or the cast throws.
        beautifyTabTitles.clear()
        for (index in beautifyCategories.indices) {
            val category = beautifyCategories[index] as JSONObject
            beautifyTabTitles.add(JsonTools.getDataStr(category, "name"))
        }
        // Reapplies the effect because the config was just replaced.
        beautifyTool.reapplyBeautyFromCurrentConfig()
        val effectConfig = JsonTools.getData(data, "effect_config")
        effectCategoriesList = JsonTools.getList(effectConfig, "categories")
        effectTabTitles.clear()
        for (index in effectCategoriesList.indices) {
            val category = effectCategoriesList[index] as JSONObject
            effectTabTitles.add(JsonTools.getDataStr(category, "name"))
        }
        applyHostPreviewAndComment(data)
    }

    fun onConfigReady() {
        // Only sets the flag. The push starts once tryStartInitialPush runs after the countdown
        // has also finished.
        initialLiveConfigReady = true
    }

    fun destroy() {
        pushController.release()
    }

    fun applyHostPreviewAndComment(config: JSONObject? = startLive?.liveData) {
        val binding = viewBind ?: return
        val txLive = binding.txLive
        // When the mic link canvas is aligned, the encoder canvas is synced and the seats are
        // rebound instead of the preview being laid out. In that case the comment area is left
        // alone.
        if (micView.linkCanvasAligned()) {
            pushController.syncEncoderCanvas(config)
            micView.linkSeatData?.let { seats -> micView.bindLinkSeats(seats) }
            return
        }
        // The preview is applied, and the comment area is aligned afterwards through the callback.
        pushController.applyPreview(txLive, config) { alignHostCommentToCanvas() }
    }

    /** 连麦画布已对齐时不调整评论区，否则按开播画幅对齐评论区。 */
    fun alignHostCommentToCanvas() {
        if (micView.linkCanvasAligned()) return
        val binding = viewBind ?: return
        val txLive = binding.txLive
        val spec = StartLivePreviewCanvas.specFromLiveConfig(startLive?.liveData)
        LiveCommentCanvasAlign.apply(txLive, binding.includeLiveComment?.root, spec.aspectRatio)
    }

    fun resolveHostCanvas(config: JSONObject): StartLivePreviewCanvas.Spec {
        // Example: "2" gives 2, which is in range, so the spec comes from the config. "0", "abc"
        // or a missing key falls back to startAspectRatio, which defaults to 3.
        val ratio = JsonTools.getDataInt(config, "aspect_ratio").toIntOrNull()
        if (ratio != null && ratio in 1..3) {
            return StartLivePreviewCanvas.specFromLiveConfig(config)
        }
        val fallbackRatio = StartLivePreviewCanvas.orientationRatioFromAspect(startAspectRatio)
        return StartLivePreviewCanvas.specOf(fallbackRatio)
    }

    fun continueLiveAfterNetworkError() {
        // The error dialog closes only once the room is connected again. Otherwise it stays open
        // and a toast is shown.
        if (pushController.isRoomConnected) {
            startLive?.dismissNetworkErrorDialog()
        } else {
            ToastTool.setCenterToast("网络异常，请检查网络连接")
        }
    }

    fun startPushStream(isJoin: Boolean) {
        val binding = viewBind
        if (binding != null) {
            // Hides the countdown animation area before the push begins.
            AppView.setGone(binding.rlLivePga, true)
        }
        pushController.startPush(liveId) {
            // The chat room is joined only after the push callback fires, and only when isJoin is
            // true.
            if (isJoin) {
                joinChatRoom()
            }
        }
    }

    fun tryStartInitialPush() {
        // Example: the config is ready but the countdown is still playing, so this returns. The
        // countdown's end calls here again and passes.
        if (!initialCountdownFinished || !initialLiveConfigReady || initialPushStarted) {
            return
        }
        // Set before the push starts, so a repeat call cannot push twice.
        initialPushStarted = true
        startPushStream(true)
    }

    fun upBeautifyConfig(data: JSONObject) {
        // The selection state is repaired before the config is serialized for upload.
        beautifyTool.repairBeautyConfigSelectionState(data)
        val params = HashMap<String, String>()
        params["beauty_config"] = data.toString()
        params["live_record_id"] = liveId
        // Request code 16 uploads the config. If that fails, requestData(15) runs, but only while
        // the activity is neither finishing nor destroyed. A success triggers nothing here.
        LiveRequest(activity) { _, success ->
            if (!success && !isFinishing && !isDestroyed) {
                requestData(15)
            }
        }.requestData(16, params)
    }
}
