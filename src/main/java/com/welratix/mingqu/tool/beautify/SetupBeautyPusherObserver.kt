/*
 * Forwards errors, status and statistics to an optional outer observer, and ties an effect manager
 * to the pusher's GL context. Creating the context starts the orientation sensor and posts a
 * reapply of beauty and saved effects. Destroying it destroys the manager and stops the sensor.
 * Identity checks against tool.effectManager keep a replaced manager from acting on current state.
 */
package com.welratix.mingqu.tool.beautify

import android.content.Context
import android.os.Bundle
import com.welratix.mingqu.tool.log.LogTools
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.dorratro.labcv.core.util.OrientationSensor
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusherObserver

/**
 * 美颜/特效推流观察者。
 */
class SetupBeautyPusherObserver(
    private val pushObserver: V2TXLivePusherObserver?,
    private val onDisconnected: () -> Unit,
    private val tool: BeautifyTool,
    private val manager: ThirdRTCEffectManager,
    private val context: Context
) : V2TXLivePusherObserver() {

    override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
        super.onError(code, msg, extraInfo)
        LogTools.getInstance().debug("推流错误 code=$code")
        pushObserver?.onError(code, msg, extraInfo)
    }

    override fun onPushStatusUpdate(
        status: V2TXLiveDef.V2TXLivePushStatus?,
        msg: String?,
        extraInfo: Bundle?
    ) {
        super.onPushStatusUpdate(status, msg, extraInfo)
        LogTools.getInstance().debug("推流状态变化 status=$status")
        pushObserver?.onPushStatusUpdate(status, msg, extraInfo)
        // The status is forwarded first, then the disconnect callback runs.
        if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected) {
            onDisconnected()
        }
    }

    override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics?) {
        pushObserver?.onStatisticsUpdate(statistics)
    }

    override fun onGLContextCreated() {
        // Ignores the callback when this manager is no longer the tool's current one.
        if (tool.effectManager !== manager) {
            return
        }
        OrientationSensor.start(context)
        // Cancels any queued reapply so that only this one runs.
        tool.cancelPendingBeautyReapply()
        val handler = tool.beautyReapplyHandler
        handler.post(Runnable {
            // Checked again inside the runnable because the manager may be replaced before the
            // post runs.
            if (tool.effectManager !== manager) {
                return@Runnable
            }
            tool.reapplyBeautyFromCurrentConfig()
            tool.specialEffectsTool.reapplySavedEffectWhenReady()
        })
    }

    override fun onGLContextDestroyed() {
        // Always destroys its own manager, but cancels the pending reapply only if it still owns
        // the current one.
        if (tool.effectManager === manager) {
            tool.cancelPendingBeautyReapply()
        }
        manager.destroy()
        OrientationSensor.stop()
    }

    override fun onProcessVideoFrame(
        srcFrame: V2TXLiveDef.V2TXLiveVideoFrame?,
        dstFrame: V2TXLiveDef.V2TXLiveVideoFrame?
    ): Int {
        if (tool.effectManagerType == 1
            && srcFrame != null
            && dstFrame != null
        ) {
            manager.setProcessVideoFrame(
                tool.isFrontCamera,
                manager,
                srcFrame.texture.textureId,
                dstFrame.texture.textureId,
                srcFrame.width,
                srcFrame.height
            )
        }
        // Returns 0 whether or not the frame was processed.
        return 0
    }
}
