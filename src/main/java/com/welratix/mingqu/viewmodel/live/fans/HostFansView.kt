/*
 * Manages the fan club entry on the host's own live screen. It sets the icon's visibility from
 * room detail and opens the anchor dialog on tap. Member data sits in a LiveFanClubStateStore,
 * which applyIncomingMessage and applyKnownMember feed and destroy clears. saveFansConfig sends
 * the start-live dialog's fan club settings and hands the outcome back through the two callbacks.
 */
package com.welratix.mingqu.viewmodel.live.fans

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.okhttp.live.FansRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.ClickUtils

class HostFansView(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val roomId: () -> String,
    private val config: () -> StartLiveDialog?,
    private val dialog: () -> LiveDialog,
    private val handleRequestSuccess: (Int, JSONObject) -> Unit,
    private val handleRequestError: (Int) -> Unit
) {

    /**
     * Built with only a user id source, so no change callback mirrors members into local fields
     * here.
     */
    private val fanClubState = LiveFanClubStateStore(
        currentUserId = { UserInfo.userId }
    )

    /**
     * These getters go through the lambdas on every access, so they always reflect the current
     * room and start-live dialog.
     */
    private val liveId: String
        get() = roomId()
    private val startLive: StartLiveDialog?
        get() = config()
    private val isFinishing: Boolean
        get() = activity.isFinishing
    private val isDestroyed: Boolean
        get() = activity.isDestroyed
    fun initialize() {
        binding()?.includeLiveTop?.ivFansClub?.let { fansClubIcon ->
            ClickUtils.applySingleDebouncing(fansClubIcon) {
                dialog().liveFansAnchorDialog()
            }
        }
    }

    fun applyDetail(data: JSONObject) {
        val fansConfig = JsonTools.getData(data, "fans_club_config")
        val fansClubFeatureStatus = JsonTools.getDataInt(fansConfig, "feature_status")
        // The icon always shows the anchor image and is hidden unless feature_status is exactly
        // "1"; a missing config therefore hides it.
        binding()?.includeLiveTop?.let { includeLiveTop ->
            includeLiveTop.ivFansClub.setImageResource(R.mipmap.icon_fans_anchor)
            AppView.setGone(includeLiveTop.ivFansClub, fansClubFeatureStatus != "1")
        }
    }

    fun currentHostFanClubMemberSnapshot(): JSONObject {
        return fanClubState.currentMemberSnapshot("", "0", 0)
    }

    fun applyIncomingMessage(data: JSONObject, type: Int) {
        fanClubState.applyIncomingMessage(data, type)
    }

    fun applyKnownMember(data: JSONObject) {
        fanClubState.applyKnownMember(data)
    }

    fun destroy() {
        fanClubState.clear()
    }

    fun saveFansConfig() {
        // Nothing is sent when there is no start-live data.
        val liveData = startLive?.liveData ?: return
        val reqData = hashMapOf<String, Any>("live_record_id" to liveId)
        // The config is included only when liveData holds the key.
        if (liveData.containsKey("fans_club_config")) {
            reqData["fans_club_config"] = JsonTools.getData(liveData, "fans_club_config")
        }
        FansRequest(activity) { data, success ->
            if (isFinishing || isDestroyed) return@FansRequest
            if (success) {
                // Success and failure are reported under the same code, and the caller's handlers
                // dispatch on it.
                handleRequestSuccess(16, data)
            } else {
                handleRequestError(16)
            }
        }.requestData(8, reqData)
    }
}
