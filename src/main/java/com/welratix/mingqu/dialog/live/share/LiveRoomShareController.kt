package com.welratix.mingqu.dialog.live.share

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.blankj.utilcode.util.ClipboardUtils

/**
 * Live-room share sheet controller.
 *
 * Room data (ids, role, cover, link state) is read through the accessor
 * functions each time it is needed, so it always reflects the current room.
 */
class LiveRoomShareController(
    private val activity: FragmentActivity,
    /** Sends a request with the given tag and body. */
    private val requestData: (Int, Map<String, Any>) -> Unit,
    /** Accessor — current live record id. */
    private val liveId: () -> String,
    /** Accessor — anchor user id. */
    private val anchorId: () -> String,
    /** Accessor — cover used on the share card. */
    private val coverUrl: () -> String,
    /** Accessor — caller's role, passed on to [LiveShareDialog.dialog]. */
    private val userRole: () -> String,
    /** Runs before the share sheet or the report flow opens. */
    private val prepareOverlay: () -> Unit,
    /** "不感兴趣" action. */
    private val onNotInterested: () -> Unit,
    /** Open the report dialog for the current room. */
    private val onReportRoom: () -> Unit,
    private val onShareRecorded: () -> Unit,
    private val linkRoom: () -> Boolean = { false },
    /** When true, the live id is passed to the sheet as the private live record id. */
    private val isPartialVisibility: () -> Boolean,
) {

    /**
     * Open the share dialog. When [fromLuckyBag] is set, a friend share is
     * recorded once it has been sent.
     */
    fun show(fromLuckyBag: Boolean = false) {
        prepareOverlay()
        val dialog = LiveShareDialog(activity)
        dialog.dialog(
            userRole(),
            object : MessCallback {
                override fun onBack(str: String) {
                    when (str) {
                        "0" -> dialog.shareFriendDialog(anchorId(), coverUrl()) {
                            // Only a friend share opened from the lucky bag is recorded. WeChat
                            // and Moments shares are recorded in handleSuccess whatever the
                            // source.
                            if (fromLuckyBag) recordShare()
                        }

                        "1" -> fetchShareInfo(TAG_WECHAT)
                        "2" -> fetchShareInfo(TAG_MOMENTS)
                        "3" -> fetchShareInfo(TAG_COPY_LINK)
                        "4" -> onNotInterested()
                        "5" -> {
                            // The sheet dismisses itself before dispatching, so the overlay is
                            // prepared again for the report flow.
                            prepareOverlay()
                            onReportRoom()
                        }
                    }
                }
            },
            anchorId = anchorId(),
            linkRoom = linkRoom(),
            privateLiveRecordId = liveId().takeIf { isPartialVisibility() },
        )
    }

    /**
     * Handle a successful response for one of this controller's request tags.
     *
     * @return `true` if this handler recognises [tag] and consumed the callback.
     */
    fun handleSuccess(tag: Int, data: JSONObject): Boolean = when (tag) {
        TAG_SHARE_RECORDED -> {
            onShareRecorded()
            true
        }

        TAG_WECHAT -> {
            // The share is recorded as soon as the share info arrives, whatever wxShare does
            // afterwards.
            recordShare()
            ShareTool.wxShare(activity, "1", data)
            true
        }

        TAG_MOMENTS -> {
            recordShare()
            ShareTool.wxShare(activity, "2", data)
            true
        }

        TAG_COPY_LINK -> {
            // Copy-link reuses the share-info request and uses only its "link" field.
            ClipboardUtils.copyText(JsonTools.getDataStr(data, "link"))
            ToastTool.setCenterToast("复制成功")
            true
        }

        else -> false
    }

    // ──────────────────────────────────────────────────────────────────────────────
    // Internals
    // ──────────────────────────────────────────────────────────────────────────────

    private fun fetchShareInfo(tag: Int) {
        // Share info is keyed by the anchor's user id, not the live record id.
        val body = hashMapOf<String, Any>("user_id" to anchorId())
        requestData(tag, body)
    }

    private fun recordShare() {
        val body = hashMapOf<String, Any>("live_record_id" to liveId())
        requestData(TAG_SHARE_RECORDED, body)
    }

    // These tags share the caller's request channel. handleSuccess returns false for any other tag
    // so the caller can route it elsewhere. A success on TAG_SHARE_RECORDED runs onShareRecorded.
    private companion object {
        const val TAG_WECHAT = 7
        const val TAG_MOMENTS = 8
        const val TAG_COPY_LINK = 9
        const val TAG_SHARE_RECORDED = 6
    }
}
