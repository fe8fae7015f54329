/*
 * Runs the splash advert on the guide page: it requests an advert config, checks it into an image
 * or video material, loads that media hidden, reveals it once ready, then closes on skip,
 * countdown end, playback end, failure or timeout. A 2-second deadline guards the request, then
 * the media load, and is dropped once the advert shows. Every callback is posted to the
 * main-thread handler. The finished and hasShown flags gate later steps so close does its work
 * once. onFinished gets a landing only when the detail area is tapped.
 */
package com.welratix.mingqu.activity.login

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityGuideBinding
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.AppRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class GuideAdvert(
    private val activity: GuidePageActivity,
    private val binding: ActivityGuideBinding,
    private val onReadyToShow: () -> Unit,
    private val onFinished: (GuideAdvertLanding.Landing?) -> Unit
) {
    private data class Material(
        val url: String,
        val isVideo: Boolean,
        val seconds: Int,
        val landing: GuideAdvertLanding.Landing?
    )

    private val handler = Handler(Looper.getMainLooper())
    private val request = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
    /**
     * The stage names the pending step: imageRequested is set before Glide starts, and player is
     * set only once the video player exists.
     */
    private val timeout = Runnable {
        val stage = when {
            imageRequested -> "image"
            player != null -> "video"
            else -> "request"
        }
        LogTools.getInstance().debug("SplashAd", "timeout stage=$stage")
        close()
    }
    private var player: TXVodPlayer? = null
    private var video: TxCloudVideoContainer? = null
    private var imageRequested = false
    /**
     * canShow checks this limit, so a response or first frame that arrives after the deadline is
     * ignored even before the timeout runs.
     */
    private var startDeadline = 0L
    var hasShown = false
        private set
    var finished = false
        private set

    fun start() {
        scheduleLoadTimeout()
        AppRequest(request) { response, success ->
            if (!canShow()) return@AppRequest
            if (!success) {
                LogTools.getInstance().debug("SplashAd", "request failed")
                if (response.isEmpty())
                    ToastTool.setCenterToast("网络异常，请稍后重试")
                close()
                return@AppRequest
            }
            val material = parseMaterial(DataRequest.getData(response))
            if (material == null) {
                LogTools.getInstance().debug("SplashAd", "no eligible material")
                close()
                return@AppRequest
            }
            // Restarts the 2-second window, so the media load gets its own budget separate from
            // the request.
            scheduleLoadTimeout()
            if (material.isVideo) startVideo(material) else loadImage(material)
        }.requestData(if (AppData.getToken().isNotEmpty()) 9 else 10)
    }

    private fun scheduleLoadTimeout() {
        handler.removeCallbacks(timeout)
        startDeadline = SystemClock.elapsedRealtime() + 2_000
        handler.postDelayed(timeout, 2_000)
    }

    private fun parseMaterial(data: JSONObject): Material? {
        // A missing show_status counts as showable; a present one must equal "1".
        if (data.containsKey("show_status") &&
            JsonTools.getDataStr(data, "show_status") != "1"
        ) return null
        // toHttpUrlOrNull accepts only http and https, so another scheme, a malformed value or
        // embedded credentials drop the advert.
        val url = JsonTools.getDataStr(data, "material").trim().toHttpUrlOrNull() ?: return null
        if (url.username.isNotEmpty() || url.password.isNotEmpty()) return null
        val type = JsonTools.getDataStr(data, "material_type").toIntOrNull()
        if (type != 1 && type != 2) return null
        // Only images need a positive duration; a video with no show_times still passes with 0,
        // since playback events end it.
        val seconds = JsonTools.getDataStr(data, "show_times").toIntOrNull() ?: 0
        if (type == 1 && seconds <= 0) return null
        val landing = GuideAdvertLanding.resolve(data, "1", true)
        return Material(url.toString(), type == 2, seconds, landing)
    }

    private fun canShow() =
        !finished && !activity.isFinishing && !activity.isDestroyed &&
            SystemClock.elapsedRealtime() < startDeadline

    private fun loadImage(material: Material) {
        imageRequested = true
        // Invisible rather than gone keeps the view laid out, so Glide can size the load before
        // show reveals it.
        binding.ivGuideAdvert.isInvisible = true
        Glide.with(binding.ivGuideAdvert)
            .load(material.url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .centerCrop()
            .listener(object : RequestListener<Drawable> {
                // Both callbacks return false, so Glide still handles the result itself and puts a
                // loaded drawable into the view; posting runs close or show after the callback
                // returns.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ) = handler.post { close() }.let { false }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ) = handler.post { show(material) }.let { false }
            })
            .into(binding.ivGuideAdvert)
    }

    private fun startVideo(material: Material) {
        val container = (binding.guideAdvertVideoStub.inflate() as TxCloudVideoContainer).also {
            video = it
            // Near-zero alpha keeps the video hidden while the player renders into it, until show
            // sets alpha to 1.
            it.alpha = 0.01f
        }
        val videoView = container.videoView
        if (videoView == null) {
            close()
            return
        }
        val vod = TXVodPlayer(activity)
        player = vod
        vod.setPlayerView(videoView)
        vod.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        vod.setAutoPlay(true)
        vod.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(source: TXVodPlayer?, event: Int, params: Bundle?) {
                // Progress events are dropped here so they don't flood the main handler.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) return
                handler.post {
                    // The player === vod check ignores events still queued after stopPlayer
                    // cleared the player.
                    if (player === vod && !finished) when (event) {
                        // End of playback and player failure events close the advert
                        1205, 2102, 2105,
                        TXLiveConstants.PLAY_EVT_PLAY_END -> close()
                        // First frame rendered
                        TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, 2033 -> show(material)
                        // Buffering after the advert is already visible
                        2007 -> if (hasShown) close()
                        else -> if (event < 0) close()
                    }
                }
            }

            override fun onNetStatus(source: TXVodPlayer?, status: Bundle?) = Unit
        })
        // A non-zero start result counts as failure.
        if (vod.startVodPlay(material.url) != 0) close()
    }

    private fun show(material: Material) {
        // canShow still applies the deadline, so media that is ready too late is never shown and
        // the pending timeout closes instead.
        if (hasShown || !canShow()) return
        hasShown = true
        // From here the countdown or playback bounds the advert, not the load deadline.
        handler.removeCallbacks(timeout)
        binding.root.setBackgroundResource(R.color.color_1C1E)
        binding.ivGuideLogo.isGone = true
        binding.tvGuideAdvertLabel.isVisible = true
        binding.tvSkip.setOnClickListener { close() }
        binding.tvSkip.isVisible = true
        material.landing?.let { landing ->
            val content: View? = if (material.isVideo) video else binding.ivGuideAdvert
            val detail = binding.layoutGuideAdvertDetail
            content?.let { binding.root.setBackdrop(it, detail, activity.resources.getDimension(R.dimen.dp4)) }
            // Only this path passes a landing to onFinished; skip, timeout and errors pass null.
            detail.setOnClickListener { close(landing) }
            detail.isVisible = true
        }
        if (material.isVideo) {
            video?.alpha = 1f
            // Videos get no countdown; the play-end or error events end them.
            binding.tvSkip.text = "跳过"
        } else {
            binding.ivGuideAdvert.isVisible = true
            updateCountdown(SystemClock.elapsedRealtime() + material.seconds * 1_000L)
        }
        onReadyToShow()
    }

    private fun updateCountdown(end: Long) {
        val remaining = end - SystemClock.elapsedRealtime()
        if (remaining <= 0) {
            close()
            return
        }
        // Rounds up, so 2500 ms left reads 3.
        val seconds = (remaining + 999) / 1_000
        binding.tvSkip.text = SpannableString("$seconds 跳过").apply {
            ResourcesCompat.getFont(activity, R.font.pro_regular)?.let {
                setSpan(TypefaceSpan(it), 0, seconds.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Each tick lands on the next whole second: at 2500 ms left it waits (2499 % 1000) + 1 =
        // 500 ms, reaching 2000 ms and reading 2. At exactly 1000 ms left it waits 1000 ms, then
        // closes at 0.
        handler.postDelayed({ updateCountdown(end) }, (remaining - 1) % 1_000 + 1)
    }

    fun close(landing: GuideAdvertLanding.Landing? = null) {
        if (finished) return
        finishDisplay()
        // A shown video is muted and paused rather than released. The player stops here only if
        // the container froze a frame; dispose releases whatever remains.
        if (hasShown) {
            player?.setMute(true)
            player?.pause()
            if (video?.freezeCurrentRenderFrame() == true) stopPlayer()
        } else releaseMedia()
        onFinished(landing)
    }

    /**
     * Works after close: finishDisplay returns early, and releaseMedia still frees what close
     * kept.
     */
    fun dispose() {
        finishDisplay()
        releaseMedia()
    }

    private fun finishDisplay() {
        if (finished) return
        finished = true
        // Removes the timeout, the countdown tick and any posted show or close in one call.
        handler.removeCallbacksAndMessages(null)
        request.cancelAll()
        binding.tvSkip.apply {
            setOnClickListener(null)
            isGone = true
        }
        binding.layoutGuideAdvertDetail.apply {
            setOnClickListener(null)
            isGone = true
        }
        binding.tvGuideAdvertLabel.isGone = true
        // Stops further player events from being posted.
        player?.setVodListener(null)
    }

    private fun releaseMedia() {
        if (imageRequested) {
            binding.ivGuideAdvert.isGone = true
            GlideUtil.clearImage(binding.ivGuideAdvert)
            imageRequested = false
        }
        stopPlayer()
        video?.apply {
            isGone = true
            onDestroy()
        }
        video = null
        // Only show changed the background, so it is reset only in that case.
        if (hasShown) binding.root.background = null
    }

    private fun stopPlayer() {
        player?.stopPlay(true)
        // Clearing player makes queued video events fail the player === vod check.
        player = null
    }
}
