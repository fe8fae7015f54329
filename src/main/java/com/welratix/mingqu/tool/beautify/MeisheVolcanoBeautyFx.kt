/*
 * Renders a Meishe custom video fx by passing each frame's textures through ThirdRTCEffectManager.
 * By default it uses the manager's own setProcessVideoFrame. When flipTextureVertically is set, it
 * takes a manual path instead: it flips the input into an intermediate texture, processes that,
 * and flips the result into the output. onInit starts the orientation sensor that the manual path
 * reads on every frame, and onCleanup stops it, cancels pending main-thread posts and can destroy
 * the manager. onReady is posted to the main thread once, after the first frame rendered while
 * manager.isInit is true. Render failures are logged and not rethrown.
 */
package com.welratix.mingqu.tool.beautify

import android.content.Context
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.tool.log.LogTools
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.dorratro.labcv.core.util.ImageUtil
import com.dorratro.labcv.core.util.OrientationSensor
import com.dorratro.labcv.effectsdk.EffectsSDKEffectConstants
import com.meicam.sdk.NvsCustomVideoFx

/**
 * 将录制美颜接入 ThirdRTCEffectManager 处理链的美摄自定义特效渲染器。
 */
class MeisheVolcanoBeautyFx(
    private val context: Context,
    private val manager: ThirdRTCEffectManager,
    private val destroyManagerOnCleanup: Boolean = true,
    private val isFrontCamera: () -> Boolean = { false },
    private val flipTextureVertically: Boolean = false,
    private val onReady: () -> Unit,
) : NvsCustomVideoFx.Renderer {

    // Set once on the render thread, right before onReady is posted, so onReady is posted at most
    // once per renderer.
    @Volatile
    private var readyNotified = false

    // Starts as null, so the first frame on the manual path always pushes the camera facing to the
    // manager.
    private var lastFrontCamera: Boolean? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    // The same flip is applied going in and coming out, so the output keeps the input's
    // orientation.
    private val textureInTransition = ImageUtil.Transition().flip(false, true)
    private val textureOutTransition = ImageUtil.Transition().flip(false, true)

    override fun onPreloadResources() = Unit

    override fun onInit() {
        OrientationSensor.start(context)
    }

    override fun onCleanup() {
        // Drops an onReady post that is still pending so it cannot fire after cleanup.
        mainHandler.removeCallbacksAndMessages(null)
        if (destroyManagerOnCleanup) {
            runCatching { manager.destroy() }.onFailure {
                LogTools.getInstance().debug("释放录制美颜引擎失败: ${it.message}")
            }
        }
        OrientationSensor.stop()
    }

    override fun onRender(context: NvsCustomVideoFx.RenderContext?) {
        val input = context?.inputVideoFrame ?: return
        val output = context.outputVideoFrame ?: return
        runCatching {
            if (flipTextureVertically) {
                processMeisheCaptureFrame(
                    inputTexture = input.texId,
                    outputTexture = output.texId,
                    width = input.width,
                    height = input.height,
                )
            } else {
                manager.setProcessVideoFrame(
                    isFrontCamera(),
                    manager,
                    input.texId,
                    output.texId,
                    input.width,
                    input.height,
                )
            }
            if (!readyNotified && manager.isInit) {
                readyNotified = true
                mainHandler.post(onReady)
            }
        }.onFailure {
            LogTools.getInstance().debug("录制美颜纹理处理失败: ${it.message}")
        }
    }

    private fun processMeisheCaptureFrame(
        inputTexture: Int,
        outputTexture: Int,
        width: Int,
        height: Int,
    ) {
        manager.initView()
        manager.processEffectUpdateEvent()
        val currentFrontCamera = isFrontCamera()
        if (lastFrontCamera != currentFrontCamera) {
            manager.setFrontCamera(currentFrontCamera)
            lastFrontCamera = currentFrontCamera
        }
        GLES20.glViewport(0, 0, width, height)
        val image = manager.mImageUtil
        val textureFormat = EffectsSDKEffectConstants.TextureFormat.Texure2D
        val inputForMeishe = image.transferTextureToTexture(
            inputTexture,
            textureFormat,
            textureFormat,
            width,
            height,
            textureInTransition,
        )
        val processed = image.prepareTexture(width, height)
        // The returned flag picks what is copied to the output: the processed texture when true,
        // or else the flipped input copy unchanged.
        val keepFlip = manager.process(
            inputForMeishe,
            processed,
            width,
            height,
            OrientationSensor.getOrientation(),
            System.nanoTime(),
        )
        image.blitTexture(
            if (keepFlip) processed else inputForMeishe,
            outputTexture,
            textureFormat,
            textureFormat,
            width,
            height,
            textureOutTransition,
        )
        GLES20.glFlush()
        // Unbinding leaves the framebuffer and texture bindings at their defaults for whatever
        // Meishe renders next.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }
}
