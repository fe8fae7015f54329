/*
 * Runs a local camera preview through a Tencent live pusher and feeds its frames into the beauty
 * effect pipeline through custom video processing. start builds the pusher once, or reuses it by
 * rebinding the render view, and stop tears everything down in a fixed order. beautyGeneration is
 * bumped by both stop and attachBeauty, so an attach deferred until effect resources are copied
 * runs only if it is still the latest request and a pusher still exists. The preview mirror always
 * follows the current camera facing.
 */
package com.welratix.mingqu.tool.live

import android.view.TextureView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.tool.beautify.EffectResourceCopy
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.log.LogTools
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.impl.V2TXLivePusherImpl

/**
 * 连线界面：本地摄像头预览 + 本地视频美颜。
 */
class LiveLinkCameraPreview(private val activity: FragmentActivity) {

    /**
     * Non-null from the first start until stop; a failed camera start also clears it through stop.
     */
    private var pusher: V2TXLivePusherImpl? = null
    private var effectManager: ThirdRTCEffectManager? = null
    private var isFrontCamera = true
    /**
     * Resolved lazily from the session store for this activity and the LIVE_LINK scene, so beauty
     * settings come from that stored session.
     */
    private val beautifyTool: BeautifyTool by lazy {
        BeautySessionStore.get(activity, BeautyScene.LIVE_LINK)
    }
    private val specialEffectsTool: SpecialEffectsTool
        get() = beautifyTool.specialEffectsTool
    /**
     * True only after startCamera returned 0 on the current pusher.
     */
    private var started = false
    /** 异步 attach 回调的版本号，用于丢弃过期回调 */
    private var beautyGeneration = 0

    /**
     * Returns false while the activity is finishing or destroyed; otherwise it returns whether the
     * camera is running.
     */
    fun start(texture: TextureView, useFrontCamera: Boolean = isFrontCamera): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        val existing = pusher
        // Reuse path: rebinds the texture, retries a camera that never started, and switches only
        // when the requested facing differs from the running one.
        if (existing != null) {
            existing.setRenderView(texture)
            if (!started) {
                isFrontCamera = useFrontCamera
                started = existing.startCamera(isFrontCamera) == 0
                if (started) {
                    existing.setRenderMirror(previewMirror(isFrontCamera))
                }
            } else if (isFrontCamera != useFrontCamera) {
                switchCamera()
            }
            return started
        }

        isFrontCamera = useFrontCamera
        // New pusher in RTMP mode, with fill render mode and a 960x540 portrait encoder,
        // configured before the camera starts.
        val p = V2TXLivePusherImpl(activity, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        pusher = p
        p.setRenderView(texture)
        p.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill)
        val encoder = V2TXLiveDef.V2TXLiveVideoEncoderParam(
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540
        ).apply {
            videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        }
        p.setVideoQuality(encoder)
        val ret = p.startCamera(isFrontCamera)
        if (ret != 0) {
            LogTools.getInstance().debug("连线预览相机启动失败 code=$ret")
            // Releasing the half-built pusher means the next start builds a fresh one instead of
            // reusing a failed instance.
            stop()
            return false
        }
        started = true
        p.setRenderMirror(previewMirror(isFrontCamera))
        attachBeauty()
        return true
    }

    /** 前置镜像、后置不镜像 */
    private fun previewMirror(front: Boolean): V2TXLiveDef.V2TXLiveMirrorType =
        if (front) {
            V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable
        } else {
            V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
        }

    fun switchCamera() {
        // Without a device manager the facing flag is left unchanged.
        val dm = pusher?.deviceManager ?: return
        isFrontCamera = !isFrontCamera
        dm.switchCamera(isFrontCamera)
        // Keeps the beauty tool's idea of facing in step with the switched camera.
        beautifyTool.syncPusherCameraFacing(isFrontCamera)
        pusher?.setRenderMirror(previewMirror(isFrontCamera))
    }

    fun isFrontCamera(): Boolean = isFrontCamera

    /**
     * Order: invalidate pending attaches, turn off custom processing so the pusher stops handing
     * frames to the effect manager, destroy that manager, then stop and release the camera.
     */
    fun stop() {
        // 与 attach 异步回调做版本隔离，避免停止后仍 setupBeauty
        beautyGeneration++
        started = false
        val p = pusher ?: return
        pusher = null
        p.enableCustomVideoProcess(
            false,
            V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
            V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture
        )
        releaseBeauty()
        p.stopCamera()
        p.release()
    }

    private fun attachBeauty() {
        // The captured generation lets the ready callback detect a stop or newer attach that
        // happened while resources were still copying.
        val gen = ++beautyGeneration
        if (!EffectResourceCopy.isResourceCopyFinished()) {
            EffectResourceCopy.runWhenResourceReady {
                if (gen == beautyGeneration && pusher != null) {
                    attachBeautyNow()
                }
            }
            return
        }
        attachBeautyNow()
    }

    /**
     * Releases any previous manager first, so the pusher is tied to one manager at a time. The
     * manager is then attached, custom processing enabled and beauty set up, and only after that
     * are facing, config and saved effect reapplied. Any throwable is logged and the preview
     * continues without beauty.
     */
    private fun attachBeautyNow() {
        val p = pusher ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        try {
            releaseBeauty()
            val mgr = ThirdRTCEffectManager(activity)
            effectManager = mgr
            beautifyTool.setEffectManagerType(1)
            beautifyTool.attachEffectManager(mgr)
            p.enableCustomVideoProcess(
                true,
                V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture
            )
            beautifyTool.setupBeauty(p, activity, mgr) { }
            // A missing device manager counts as front-facing, because only an explicit false is
            // treated as rear.
            val usingFront = p.deviceManager?.isFrontCamera != false
            beautifyTool.syncPusherCameraFacing(usingFront)
            beautifyTool.reapplyBeautyFromCurrentConfig()
            specialEffectsTool.reapplySavedEffectWhenReady()
        } catch (e: Throwable) {
            LogTools.getInstance().debug("连线预览美颜启动失败: ${e.message}")
        }
    }

    /**
     * Cancels a pending effect reapply only while the beauty tool still holds this manager. Errors
     * from destroy are swallowed so release always completes.
     */
    private fun releaseBeauty() {
        val mgr = effectManager ?: return
        effectManager = null
        if (beautifyTool.effectManager == mgr) {
            specialEffectsTool.cancelPendingEffectReapply()
        }
        beautifyTool.detachEffectManager(mgr)
        runCatching { mgr.destroy() }
    }
}
