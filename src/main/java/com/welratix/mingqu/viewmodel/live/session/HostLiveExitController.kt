/*
 * Closes the host's live session and leaves for the stats screen. Close can come from a
 * confirmation dialog, from settings, or from the outcome of requests tagged 21 and 22. The
 * isOtherDevice flag, set by onCloseRequested or setOtherDevice, decides whether a successful
 * tag-22 response clears local effect settings and leaves. Without the flag, that success is
 * claimed but nothing else happens. The handle methods return true when they consumed a tag, so
 * the caller can treat any other tag itself.
 */
package com.welratix.mingqu.viewmodel.live.session

import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.live.LiveStatActivity
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.top.HostRealtimeStatsController

class HostLiveExitController(
    private val activity: FragmentActivity,
    private val roomId: () -> String,
    private val config: () -> StartLiveDialog?,
    private val stats: () -> HostRealtimeStatsController,
    private val requestData: (Int) -> Unit
) {
    /**
     * Fetched on first use only, which happens when a flagged tag-22 success clears effects.
     */
    private val beautifyTool: BeautifyTool by lazy {
        BeautySessionStore.get(activity, BeautyScene.HOST_LIVE)
    }
    private val specialEffectsTool: SpecialEffectsTool get() = beautifyTool.specialEffectsTool
    private val liveId: String get() = roomId()
    private val startLive: StartLiveDialog? get() = config()
    private val realtimeStatsController: HostRealtimeStatsController get() = stats()
    private var isOtherDevice: Boolean = false

    fun isOtherDevice(): Boolean = isOtherDevice

    fun setOtherDevice(value: Boolean) {
        isOtherDevice = value
    }

    private fun finish() {
        activity.finish()
    }

    fun onCloseRequested() {
        isOtherDevice = true
    }

    fun closeHint() {
        HintDialog.horizontalDialog(
            activity,
            DialogBean(
                2,
                "关播提示",
                "观众正在赶来中，确定关闭直播？",
                "确定",
                "取消",
                true
            ),
            object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    // Only the "0" result requests the close; any other result leaves the live
                    // running.
                    if (str == "0") {
                        requestData(22)
                    }
                }
            }
        )
    }

    fun stopFromSettings() {
        // When offline, no close request is sent. The dialog is dismissed and the stats screen
        // opens at once.
        if (realtimeStatsController.isNetworkConnected()) {
            requestData(22)
        } else {
            startLive?.dismissNetworkErrorDialog()
            LiveStatActivity.onNewIntent(activity, liveId)
            finish()
        }
    }

    fun handleRequestSuccess(tag: Int): Boolean {
        when (tag) {
            22 -> {
                if (isOtherDevice) {
                    specialEffectsTool.clearLocalEffectSettings()
                    LiveStatActivity.onNewIntent(activity, liveId)
                    finish()
                }
                return true
            }
            else -> return false
        }
    }

    fun onContinueRejected() {
        startLive?.dismissNetworkErrorDialog()
        requestData(22)
    }

    fun handleRequestError(tag: Int): Boolean {
        when (tag) {
            // A tag-21 error means the room is closed. The host is told, the error dialog is
            // dismissed and the close request is sent.
            21 -> {
                ToastTool.setCenterToast("直播间已关闭，请重新开播")
                startLive?.dismissNetworkErrorDialog()
                requestData(22)
                return true
            }
            22 -> {
                // A tag-22 error still leaves for the stats screen. A tag-22 failure, below, only
                // finishes with a toast.
                LiveStatActivity.onNewIntent(activity, liveId)
                finish()
                return true
            }
            else -> return false
        }
    }

    fun handleRequestFailure(tag: Int): Boolean {
        if (tag == 22) {
            ToastTool.setCenterToast("异常关播")
            finish()
            return true
        }
        return false
    }
}
