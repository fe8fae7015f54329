/*
 * Logs how Flutter handled a native setLiveRoomSound call: success, error or not-implemented each
 * writes one debug line, and only the success line includes the requested isSound.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

/**
 * isSound is kept only for the log text.
 */
internal class SetLiveRoomSoundResult(private val isSound: Boolean) : MethodChannel.Result {
    override fun success(result: Any?) {
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: setLiveRoomSound(to Flutter) 已送达 isSound=$isSound")
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: setLiveRoomSound(to Flutter) error $errorCode $errorMessage")
    }

    override fun notImplemented() {
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: Flutter 未实现 setLiveRoomSound")
    }
}
