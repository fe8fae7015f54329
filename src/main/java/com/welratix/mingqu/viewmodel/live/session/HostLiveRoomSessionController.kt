/*
 * Runs the host side of a live room: it joins the IM chat room and sends API requests, passing
 * their results to the callbacks it was given. Each collaborator is read through a supplier on
 * every access, so changes the host makes after construction are seen. If the join fails, the user
 * signature is refreshed once and the join is retried. Overlay requests (type 82) carry a
 * generation number, so a response that arrives after a newer request or a local overlay change is
 * dropped.
 */
package com.welratix.mingqu.viewmodel.live.session

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.log.LogTools
import com.tencent.imsdk.v2.V2TIMCallback

class HostLiveRoomSessionController(
    private val activity: FragmentActivity,
    private val roomId: () -> String,
    private val chat: () -> LiveChatAdapter,
    private val networkRequest: () -> MyNetRequest,
    private val setupIMMessageHandler: () -> Unit,
    private val onGroupMessage: (Int, String) -> Unit,
    private val requestDefault: (Int) -> Unit,
    private val handleRequestSuccess: (Int, JSONObject) -> Unit,
    private val handleRequestError: (Int) -> Unit,
    private val handleRequestFailure: (Int) -> Unit,
    private val bindOverlays: (JSONArray, Boolean) -> Unit
) {

    /**
     * One-shot guard that is never reset, so a controller refreshes the signature and rejoins at
     * most once.
     */
    private var hostImRepairAttempted = false
    /**
     * Raised by each type-82 request and each local overlay change; only a response whose captured
     * value still matches may bind.
     */
    private var overlayRequestGeneration = 0

    private val liveId: String
        get() = roomId()

    private val chatAdapter: LiveChatAdapter
        get() = chat()

    private val request: MyNetRequest
        get() = networkRequest()

    private fun isFinishing(): Boolean = activity.isFinishing

    private fun isDestroyed(): Boolean = activity.isDestroyed

    /**
     * Overload that takes no params and hands the type to the host's default request path.
     */
    private fun requestData(type: Int) = requestDefault(type)

    private fun runOnUiThread(action: () -> Unit) = activity.runOnUiThread { action() }

    fun joinChatRoom() {
        val tvAnchorId: String = chatAdapter.tvAnchorId

        val messageBack = object : LiveIMTool.MsgBack {
            override fun onBack(t: Int, s: String?) {
                // Moves IM callbacks onto the UI thread; a null message text becomes an empty
                // string.
                runOnUiThread { onGroupMessage(t, s.orEmpty()) }
            }
        }
        val callBack = object : V2TIMCallback {
            override fun onSuccess() {
                LogTools.getInstance().debug("HostLiveDetailsActivity: 加入聊天室成功")
                setupIMMessageHandler()
                requestData(23)
                LiveIMTool.scheduleRefreshGroupCounters(messageBack)
            }

            override fun onError(code: Int, desc: String) {
                LogTools.getInstance().debug("HostLiveDetailsActivity: 加入聊天室失败，code=$code, desc=$desc")
                if (hostImRepairAttempted || isFinishing() || isDestroyed()) {
                    return
                }
                // Set before the async refresh, so a second join error never starts another
                // repair.
                hostImRepairAttempted = true
                LogTools.getInstance().debug("HostLiveDetailsActivity: IM异常，刷新UserSig后重新登录")
                DataRequest.updateUserSign(request, object : V2TIMCallback {
                    override fun onSuccess() {
                        if (!isFinishing() && !isDestroyed()) {
                            // A retry that fails again reaches onError with the flag already set
                            // and stops there.
                            joinChatRoom()
                        }
                    }

                    override fun onError(c: Int, d: String) {
                        LogTools.getInstance().debug("HostLiveDetailsActivity: IM恢复失败 code=$c desc=$d")
                    }
                })
            }
        }
        LiveIMTool.joinChatRoom(tvAnchorId, liveId, callBack, messageBack)
    }

    internal fun applyOverlayChange(overlays: JSONArray) {
        if (!isFinishing() && !isDestroyed()) {
            // Makes any pending overlay response stale. For example, a request captured 3 and this
            // raises the counter to 4, so that response is discarded.
            overlayRequestGeneration += 1
            bindOverlays(overlays, true)
        }
    }

    fun requestData(
        type: Int,
        params: MutableMap<String, Any>
    ) {
        // Only type 82 gets a generation; for other types the null skips the staleness check
        // below.
        val generation = if (type == 82) ++overlayRequestGeneration else null
        LiveRequest(activity) { result: JSONObject, requestState: Boolean ->
            if (isFinishing() || isDestroyed()) {
                return@LiveRequest
            }
            // Drop overlay responses superseded by a newer request
            if (generation != null && generation != overlayRequestGeneration) {
                return@LiveRequest
            }
            if (requestState) {
                if (type == 82) {
                    bindOverlays(DataRequest.getArray(result), false)
                } else {
                    handleRequestSuccess(type, result)
                }
            } else if (result.isNotEmpty()) {
                handleRequestError(type)
            } else {
                handleRequestFailure(type)
            }
        }.requestData(type, params, type != 82)
    }

    fun destroy() {
        // Leaves the chat room and its timers to LiveIMTool's own cleanup.
        LiveIMTool.cleanup()
    }
}
