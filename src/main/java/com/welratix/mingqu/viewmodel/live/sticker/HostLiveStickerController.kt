/*
 * Connects the sticker view to the start-live dialog and to the caller's request function. When
 * the view reports a placed, changed or removed sticker, the callbacks copy the sticker data into
 * the dialog's fields and request type 18 (sync) or type 19 (remove). When the caller builds that
 * request, appendRequestParams reads those same fields back out of the dialog. onSyncSuccess and
 * onSyncFailure pass the result back to the view. initialize must run first, because until then
 * there is no sticker view and every other method does nothing.
 */
package com.welratix.mingqu.viewmodel.live.sticker

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.blankj.utilcode.util.ClickUtils

/**
 * The binding and dialog are passed in as suppliers that are read again on every use, so if either
 * becomes null, the method that needs it quietly does nothing.
 */
class HostLiveStickerController(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val config: () -> StartLiveDialog?,
    private val request: (Int, Boolean) -> Unit,
    private val beforeEdit: () -> Unit
) {

    /**
     * Set only by initialize, and only if the binding is present; while it is null, the selection
     * callback, the sync callbacks and detach all do nothing.
     */
    private var _stickerView: HostLiveStickerView? = null
    val view: HostLiveStickerView?
        get() = _stickerView

    private fun getViewBind(): ActivityHostLiveDetailsBinding? = binding()
    private fun getStartLive(): StartLiveDialog? = config()

    /**
     * isNew defaults to false, which appendRequestParams turns into action 2; only a fresh
     * selection in initializeEntry passes true.
     */
    private fun requestData(type: Int, isNew: Boolean = false) {
        request(type, isNew)
    }

    fun initialize() {
        getViewBind()?.apply {
            // 添加贴纸按钮样式
            DrawableTool.strokeRound(tvStickerBt, "#FE3469", 23f)

            // 初始化贴纸视图
            _stickerView = HostLiveStickerView(
                activity = activity,
                container = flStickerContainer,
                bottomToolView = layoutLiveTool,
                stickerEditOverlay = rlEditSticker,
                stickerEditMask = viewStickerEditBg,
                layoutEditSticker = layoutEditSticker,
                editStickerInput = editSticker,
                tvStickerConfirm = tvStickerBt,
                onStickerSyncPayload = { stickerId, stickImageUrl, x, y, stickText ->
                    getStartLive()?.let {
                        // The fields are stored on the dialog because appendRequestParams reads
                        // them back when it builds the type-18 request; with no dialog, no request
                        // is sent.
                        it.stickerId = stickerId
                        it.stickImageUrl = stickImageUrl
                        it.stickerPositionX = x
                        it.stickerPositionY = y
                        it.stickText = stickText
                        requestData(18)
                    }
                },
                onRemoveSticker = { stickerId ->
                    getStartLive()?.let {
                        // Only the id changes, because a type-19 request carries nothing but
                        // sticker_id.
                        it.stickerId = stickerId
                        requestData(19)
                    }
                },
                onBeforeShowEditPanel = { beforeEdit() }
            )
        }
    }

    fun initializeEntry() {
        getViewBind()?.apply {
            ClickUtils.applySingleDebouncing(tvHostSticker) {
                getStartLive()?.apply {
                    // Each tap replaces the callback before stickerList() runs. A newly chosen
                    // sticker is centred at "0.5","0.5" and uses the dialog's default text, length
                    // limit and font colour.
                    onStickerSelected = { stickerId, stickerImageUrl ->
                        _stickerView?.addSticker(
                            stickerId,
                            stickerImageUrl,
                            defaultStickerText = stickText,
                            textLengthLimit = stickerLimit,
                            textFontColor = stickTextFontColor
                        )
                        this.stickerId = stickerId
                        stickImageUrl = stickerImageUrl
                        stickerPositionX = "0.5"
                        stickerPositionY = "0.5"
                        requestData(18, true)
                    }
                    stickerList()
                }
            }
        }
    }

    /**
     * Returns false only for type 18 with no dialog, so the caller can tell the sticker fields are
     * missing. Type 19 with no dialog, and every other type, return true and leave params
     * unchanged.
     */
    fun appendRequestParams(type: Int, params: MutableMap<String, Any?>, isNew: Boolean): Boolean {
        when (type) {
            18 -> {
                getStartLive()?.let {
                    params["sticker_id"] = it.stickerId
                    params["url"] = it.stickImageUrl
                    params["text"] = it.stickText
                    // A selection from initializeEntry gives 1; a payload from the view's sync
                    // callback gives 2.
                    params["action"] = if (isNew) 1 else 2
                    // Sent as a nested JSON object. x and y are the stored strings, for example
                    // "0.5", while scale and rotation are always "1.0" and "0.0".
                    val position = JSONObject().apply {
                        put("x", it.stickerPositionX)
                        put("y", it.stickerPositionY)
                        put("scale", "1.0")
                        put("rotation", "0.0")
                    }
                    params["position"] = position
                } ?: return false
            }
            19 -> {
                getStartLive()?.let {
                    params["sticker_id"] = it.stickerId
                }
            }
        }
        return true
    }

    fun onSyncSuccess() {
        _stickerView?.onStickerSyncSuccess()
    }

    fun onSyncFailure() {
        _stickerView?.onStickerSyncFailure()
    }

    fun detach() {
        _stickerView?.detach()
    }
}
