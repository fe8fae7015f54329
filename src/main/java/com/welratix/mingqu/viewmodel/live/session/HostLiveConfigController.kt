/*
 * Feeds the host live-room detail JSON into the start-live settings dialog, the push controller
 * and the chat, fans and lucky bag views. It also turns the dialog's numbered callbacks into
 * numbered requestData calls or push actions. Every dependency is read through its lambda on each
 * access, so the current binding, dialog and controllers are used. When the dialog is null, the
 * dialog-related steps are skipped. The save helpers read back the dialog's liveData map, which
 * applyData fills.
 */
package com.welratix.mingqu.viewmodel.live.session

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.StartLivePreviewCanvas
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.fans.HostFansView
import com.welratix.mingqu.viewmodel.live.luckybag.HostLuckyBagView
import com.welratix.mingqu.viewmodel.live.playback.HostLiveDetailPlaybackController
import com.welratix.mingqu.viewmodel.live.playback.HostLivePushController

/**
 * The lambdas give the controller later access to objects owned elsewhere. requestData takes an
 * integer tag that selects which request the owner sends.
 */
class HostLiveConfigController(
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val config: () -> StartLiveDialog?,
    private val playback: () -> HostLiveDetailPlaybackController,
    private val chat: () -> LiveChatAdapter,
    private val messages: () -> LiveMessView,
    private val fans: () -> HostFansView,
    private val luckyBag: () -> HostLuckyBagView,
    private val requestData: (Int) -> Unit,
    private val saveFansConfig: () -> Unit,
    private val continueLiveAfterNetworkError: () -> Unit,
    private val stopLive: () -> Unit
) {
    private val viewBind: ActivityHostLiveDetailsBinding? get() = binding()
    private val startLive: StartLiveDialog? get() = config()
    private val playbackController: HostLiveDetailPlaybackController get() = playback()
    private val pushController: HostLivePushController get() = playbackController.pushController
    private val chatAdapter: LiveChatAdapter get() = chat()
    private val messView: LiveMessView get() = messages()
    private val fansView: HostFansView get() = fans()
    private val luckyBagView: HostLuckyBagView get() = luckyBag()

    /**
     * Does nothing unless the binding exists. Without a dialog, it still applies the media config
     * and requests tags 4 and 10.
     */
    fun applyData(data: JSONObject) {
        if (viewBind != null) {
            val startLive = this.startLive
            if (startLive != null) {
                // The detail object itself becomes the dialog's liveData, so the writes below also
                // land in data.
                startLive.liveData = data
                // The resolved canvas values are written back into liveData, so the dialog and
                // later saves use the same canvas, layout and ratio as the playback controller.
                val canvas = playbackController.resolveHostCanvas(data)
                playbackController.startCanvasType = canvas.canvasType
                playbackController.startLayoutType = canvas.layoutType
                playbackController.startAspectRatio = canvas.aspectRatio
                startLive.liveData["canvas_type"] = playbackController.startCanvasType
                startLive.liveData["layout_type"] = playbackController.startLayoutType
                startLive.liveData["aspect_ratio"] = playbackController.startAspectRatio
                startLive.liveData["aspect_ratio_text"] =
                    StartLivePreviewCanvas.aspectRatioText(playbackController.startAspectRatio)
                luckyBagView.applyDetail(data)
                fansView.applyDetail(data)
                // The camera flag comes from the push controller's live state, not from the server
                // data.
                startLive.liveData["camera"] = pushController.isFrontCamera()
                chatAdapter.notice = JsonTools.getDataStr(data, "notice")
                // A notice_status of "1" adds a notice entry to the chat list.
                if (JsonTools.getDataInt(data, "notice_status") == "1") {
                    messView.addMessageToAdapter(JSONObject().apply { put("type", "live_msg_notice") })
                }
                // Each applyData call installs a new callback. Unlisted types, such as 5, are
                // ignored.
                startLive.setConfig(object : StartLiveDialog.DialogBack {
                    override fun onSure(type: Int, str: String) {
                        when (type) {
                            // Types 1 to 4 and 9 all send tag 16. Type 9 also reapplies mirroring
                            // from liveData.
                            1, 2, 3, 4, 9 -> {
                                requestData(16)
                                if (type == 9) {
                                    pushController.refreshMirror(startLive.liveData)
                                }
                            }
                            6 -> stopLive()
                            7 -> requestData(21)
                            8 -> pushController.switchCamera(startLive.liveData)
                            10 -> requestData(6)
                            11 -> {
                                // If the quality change fails, clarity is reset to the value
                                // actually applied. This keeps the dialog and the next save from
                                // carrying the rejected clarity.
                                if (pushController.applyVideoQuality(startLive.liveData)) {
                                    requestData(16)
                                } else {
                                    startLive.liveData["clarity"] = pushController.appliedClarity
                                    ToastTool.setCenterToast("清晰度设置失败，已保留原清晰度")
                                }
                            }
                            12 -> saveFansConfig()
                            13 -> continueLiveAfterNetworkError()
                        }
                    }
                })
            }
            playbackController.applyMediaConfig(data)
            requestData(4)
            requestData(10)
        }
    }

    /**
     * Copies the dialog's editable settings into the save request. It adds nothing when the dialog
     * is null. Clarity and aspect_ratio are read with getDataInt, and the other fields with
     * getDataStr.
     */
    fun appendSaveParams(params: MutableMap<String, Any>) {
        val startLive = this.startLive
        if (startLive != null) {
            params["notice"] = JsonTools.getDataStr(startLive.liveData, "notice")
            params["notice_status"] = JsonTools.getDataStr(startLive.liveData, "notice_status")
            params["barrage_permission"] = JsonTools.getDataStr(startLive.liveData, "barrage_permission")
            params["gift_effect_enabled"] = JsonTools.getDataStr(startLive.liveData, "gift_effect_enabled")
            params["anonymous_mode"] = JsonTools.getDataStr(startLive.liveData, "anonymous_mode")
            params["mirror_enabled"] = JsonTools.getDataStr(startLive.liveData, "mirror_enabled")
            params["clarity"] = JsonTools.getDataInt(startLive.liveData, "clarity")
            params["aspect_ratio"] = JsonTools.getDataInt(startLive.liveData, "aspect_ratio")
            params["aspect_ratio_text"] = JsonTools.getDataStr(startLive.liveData, "aspect_ratio_text")
        }
    }

    fun onSaved() {
        val startLive = this.startLive
        if (startLive != null) {
            // The introduce dialog closes with a success toast only if it is showing and the
            // notice is enabled.
            startLive.introduceDialog?.let {
                if (it.isShowing && JsonTools.getDataInt(startLive.liveData, "notice_status") == "1") {
                    ToastTool.setCenterToast("添加成功")
                    it.dismiss()
                }
            }
        }
    }

    fun onSaveFailed() {
        ToastTool.setCenterToast("直播设置保存失败，正在恢复服务器配置")
        // Tag 15 asks for the server's settings again.
        requestData(15)
    }
}
