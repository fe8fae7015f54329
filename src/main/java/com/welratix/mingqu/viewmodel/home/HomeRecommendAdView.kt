/*
 * Binds one recommend-feed ad item: it loads the cover image, opens a landing page from a detail
 * request on tap, and plays a looping video for video ads. Playback, exposure reporting and click
 * handling all pass through canPlay. canPlay requires an attached, shown view, a resumed activity
 * that allows home-feed playback, and this instance being the ad at the activity's current
 * recommend index. Callers drive the item through resume, pause, stop and release. show creates
 * the player on first use, stopPlayback tears it down, and exposure is reported at most once
 * between stops.
 */
package com.welratix.mingqu.viewmodel.home

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.login.GuideAdvertLanding
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ItemRecommendAdBinding
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.blankj.utilcode.util.ClickUtils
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

/** 首页推荐广告：严格绑定当前 Home 页面。 */
class HomeRecommendAdView(
    private val activity: MainActivity,
    private val binding: ItemRecommendAdBinding,
    data: JSONObject,
) {
    /**
     * Null when the id is missing, not numeric or not positive; a null id disables clicks and
     * exposure reporting.
     */
    private val adId = JsonTools.getDataStr(data, "id").toLongOrNull()?.takeIf { it > 0 }
    private val materialType = JsonTools.getDataStr(data, "material_type")
    /**
     * Kept only if the trimmed text parses as an HTTP or HTTPS URL, otherwise null.
     */
    private val material = JsonTools.getDataStr(data, "material").trim().toHttpUrlOrNull()?.toString()
    /**
     * Set only for video ads; image ads never create a player.
     */
    private val videoUrl = material.takeIf { materialType == WORKS_AD_VIDEO }
    /**
     * A single instance, so removeCallbacks can cancel a posted show.
     */
    private val resumeAd = Runnable { show() }
    /**
     * Lazy, so release disposes it only if a click ever created it.
     */
    private val detailRequest = lazy { MyNetRequest(activity) }
    /**
     * An identity token for the in-flight detail request. While it is set, further taps are
     * ignored, and clearing or replacing it makes older responses stale.
     */
    private var pendingClick: Any? = null
    private var player: TXVodPlayer? = null
    private var container: TxCloudVideoContainer? = null
    private var paused = true
    /**
     * Image ads set this when the cover loads; video ads set it on the player's first-frame
     * events.
     */
    private var mediaReady = false
    private var exposureReported = false

    init {
        val cover = when (materialType) {
            WORKS_AD_IMAGE -> material
            WORKS_AD_VIDEO -> JsonTools.getDataStr(data, "material_cover").trim().toHttpUrlOrNull()?.toString()
            else -> null
        }

        cover?.let {
            val request = Glide.with(binding.ivAdCover).load(it)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(android.R.color.transparent)
                .error(android.R.color.transparent)
                .centerCrop()
            // Only image ads count the cover load as ready media; for video the cover is shown
            // just until playback events arrive.
            if (materialType == WORKS_AD_IMAGE) {
                request.listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: Target<Drawable>,
                        dataSource: DataSource, isFirstResource: Boolean,
                    ): Boolean {
                        mediaReady = true
                        reportExposure()
                        // Returning false lets Glide still put the drawable into the view.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean = false
                })
            }
            request.into(binding.ivAdCover)
        }

        bindLanding(data)
    }

    private fun bindLanding(data: JSONObject) {
        val id = adId
        binding.tvAdPurchase.isVisible =
            id != null && GuideAdvertLanding.resolve(data, "4") != null
        if (id == null) return

        // The label consumes every touch, so taps on it reach neither the click views nor their
        // parents.
        binding.tvAdLabel.setOnTouchListener { _, _ -> true }
        ClickUtils.applyGlobalDebouncing(arrayOf<View>(binding.adMediaClick, binding.tvAdPurchase)) {
            requestLanding(id)
        }
    }

    private fun requestLanding(id: Long) {
        // Taps are ignored while a request is pending or when this ad is not the active, visible
        // one.
        if (pendingClick != null || !canPlay()) return
        val ticket = Any()
        pendingClick = ticket
        val params = hashMapOf<String, Any?>("id" to id)
        // 登录与未登录使用不同的详情接口
        val apiId = if (AppData.getToken().isNotEmpty()) 59 else 61
        VideoRequest(detailRequest.value) { response, success ->
            Log.e("AppDebug", "广告详情: $response")
            // A response is dropped if cancelLandingRequest or a later tap has replaced the
            // ticket.
            if (pendingClick !== ticket) return@VideoRequest
            pendingClick = null
            // canPlay is checked again because the user may have left the page while the request
            // ran.
            if (!success || !canPlay()) return@VideoRequest
            val landing = GuideAdvertLanding.resolveVideoDetail(DataRequest.getData(response))
                ?: return@VideoRequest
            GuideAdvertLanding.open(activity, landing)
        }.requestData(apiId, params)
    }

    private fun cancelLandingRequest() {
        if (pendingClick == null) return
        pendingClick = null
        detailRequest.value.cancelAll()
    }

    fun resume() {
        // Removing before posting collapses repeated resume calls into one pending show.
        if (!binding.root.isAttachedToWindow) return
        binding.root.removeCallbacks(resumeAd)
        binding.root.post(resumeAd)
    }

    private fun canPlay(): Boolean {
        if (
            !binding.root.isAttachedToWindow ||
            !binding.root.isShown ||
            activity.isFinishing ||
            !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) return false
        if (!activity.shouldAllowHomeFeedAutoPlayback(ROUTE_HOME)) return false
        // The check compares identity, so it is false when the adapter is null, the index is out
        // of range, or another ad sits at that index.
        return activity.recommendAdapter?.recommendViewList
            ?.getOrNull(activity.recommendIndex)?.homeListAd === this
    }

    private fun reportExposure() {
        val id = adId ?: return
        // Requires a valid id, ready media, not yet reported, unpaused, and still active.
        if (!mediaReady || exposureReported || paused || !canPlay()) return
        exposureReported = true
        activity.reportWorksAdExposure(id)
    }

    private fun show() {
        if (!canPlay()) return
        val current = player
        // After pause followed by resume, the existing player is resumed and no new one is built.
        if (paused && current != null) current.resume()
        paused = false
        reportExposure()
        if (current != null) return
        val url = videoUrl ?: return
        val item = TxCloudVideoContainer(binding.adMedia.context)
        // With no video view, nothing is added and no player is created.
        val view = item.videoView ?: return
        container = item
        // Index 0 puts the video beneath the other children of adMedia.
        binding.adMedia.addView(item, 0, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))
        val play = TXVodPlayer(activity)
        player = play
        play.setPlayerView(view)
        play.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        play.setAutoPlay(true)
        play.setLoop(true)
        play.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(source: TXVodPlayer?, event: Int, param: Bundle?) {
                when (event) {
                    2033,
                    2003 -> binding.root.post {
                        if (player !== play) return@post
                        binding.ivAdCover.isVisible = false
                        mediaReady = true
                        reportExposure()
                    }
                    in Int.MIN_VALUE..-1 -> binding.root.post {
                        if (player === play) stopPlayback()
                    }
                }
            }

            override fun onNetStatus(source: TXVodPlayer?, status: Bundle?) = Unit
        })
        if (play.startVodPlay(url) != 0) stopPlayback()
    }

    companion object {
        private const val WORKS_AD_IMAGE = "1"
        private const val WORKS_AD_VIDEO = "2"
        private const val ROUTE_HOME = 1
    }

    /**
     * Keeps the player and exposure state, but drops the pending landing request and any posted
     * show.
     */
    fun pause() {
        cancelLandingRequest()
        binding.root.removeCallbacks(resumeAd)
        if (paused) return
        player?.pause()
        paused = true
    }

    fun stop() {
        cancelLandingRequest()
        paused = true
        // Resetting this lets the next show report exposure again.
        exposureReported = false
        stopPlayback()
    }

    private fun stopPlayback() {
        binding.root.removeCallbacks(resumeAd)
        player?.setVodListener(null)
        player?.stopPlay(true)
        player = null
        // Image ads stay ready because their cover is still loaded.
        if (videoUrl != null) mediaReady = false
        container?.let {
            it.onDestroy()
            binding.adMedia.removeView(it)
        }
        container = null
        binding.ivAdCover.isVisible = true
    }

    fun release() {
        // Teardown before the click and touch listeners are removed, so nothing reacts after
        // release.
        stop()
        if (detailRequest.isInitialized()) detailRequest.value.dispose()
        GlideUtil.clearImage(binding.ivAdCover)
        binding.tvAdPurchase.setOnClickListener(null)
        binding.tvAdPurchase.isClickable = false
        binding.adMediaClick.setOnClickListener(null)
        binding.adMediaClick.isClickable = false
        binding.tvAdLabel.setOnTouchListener(null)
    }
}
