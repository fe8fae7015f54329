/*
 * Keeps a viewer's fan club state for a live room and drives the fan club icon in the room's top
 * bar. applyDetail seeds fanStatus, fanClubStatus and fanClubData from room detail, and later room
 * messages and dialog callbacks adjust them. LiveFanClubStateStore keeps a per-user cache, and its
 * change callback writes back into those same fields. The fields decide which badge is drawn,
 * whether the icon shows and which dialog opens on tap.
 */
package com.welratix.mingqu.viewmodel.live.fans

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.property.PayDialog
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.GiftView
import com.blankj.utilcode.util.ClickUtils

class FansView(
    private val activity: () -> FragmentActivity,
    private val binding: () -> ItemLiveDetailsBinding?,
    private val dialog: () -> LiveDialog,
    private val anchorId: () -> String?,
    private val isFollowing: () -> Boolean,
    private val prepareOverlay: () -> Unit,
    private val giftView:()-> GiftView,
    private val onFollowed: () -> Unit,
    private val onFanClubCompleted: () -> Boolean
) {

    /**
     * True when fan_club_status is "1"; together with following it decides whether the icon is
     * visible.
     */
    var fanClubStatus = false
    var fanClubData: JSONObject = JSONObject()
    /**
     * Medal status: "1" and "2" pick a badge variant and a dialog, "0" opens the join dialog, and
     * any other value shows no badge.
     */
    var fanStatus = "0"
    /**
     * Only non-blank snapshot fields overwrite local state, so a snapshot that lacks a status
     * keeps the previous value.
     */
    private val state = LiveFanClubStateStore(
        currentUserId = { UserInfo.userId },
        currentMember = { fanClubData },
        onCurrentMemberChanged = { snapshot ->
            fanClubData = snapshot
            JsonTools.getDataStr(snapshot, "fan_club_medal_status").takeIf { it.isNotBlank() }?.let {
                fanStatus = it
            }
            JsonTools.getDataStr(snapshot, "fan_club_status").takeIf { it.isNotBlank() }?.let {
                fanClubStatus = it == "1"
            }
        }
    )

    fun isEntryVisible(): Boolean {
        return fanClubStatus && isFollowing()
    }

    /**
     * With a null binding no click handler is attached, so this must run after the views exist;
     * debouncing stops rapid taps from opening several dialogs.
     */
    fun initialize() {
        binding()?.includeLiveTop?.ivFansClub?.let { fansClubIcon ->
            ClickUtils.applySingleDebouncing(fansClubIcon) {
                showDialog()
            }
        }
    }

    fun applyDetail(data: JSONObject) {
        // The entries are copied into a fresh object, so later writes such as the club name update
        // do not touch the detail response.
        fanClubData = JSONObject().apply {
            putAll(JsonTools.getData(data, "fan_club_member"))
        }
        state.cacheMember(UserInfo.userId, fanClubData)
        fanStatus = JsonTools.getDataStr(fanClubData, "fan_club_medal_status")
        fanClubStatus = JsonTools.getDataInt(fanClubData, "fan_club_status") == "1"

        binding()?.includeLiveTop?.let { includeLiveTop ->
            includeLiveTop.ivFansClub?.let { fansClubIcon ->
                val icon = badgeIcon()
                // A blank URL means no medal variant applies; the pending image request is cleared
                // first so it cannot overwrite the default icon.
                if (icon.isNotBlank()) {
                    GlideUtil.loadImage(icon, fansClubIcon, R.mipmap.ic_live_fans_club)
                } else {
                    GlideUtil.clearImage(fansClubIcon)
                    fansClubIcon.setImageResource(R.mipmap.ic_live_fans_club)
                }
            }
        }
        updateEntryVisibility()
    }

    fun badgeIcon(): String {
        // A missing or non-numeric level becomes 0 and is still passed on; for example, fanStatus
        // "2" with level "4" requests variant 2 at level 4.
        val intimacyLevel = JsonTools.getDataInt(fanClubData, "fan_club_intimacy_level").toIntOrNull() ?: 0
        return when (fanStatus) {
            "1" -> AppData.getResourceBadges(1, 3, intimacyLevel, 1)
            "2" -> AppData.getResourceBadges(1, 3, intimacyLevel, 2)
            else -> ""
        }
    }

    fun updateEntryVisibility() {
        val fansClubIcon = binding()?.includeLiveTop?.ivFansClub
        AppView.setGone(fansClubIcon, !isEntryVisible())
    }

    /**
     * The anchor viewing their own room gets the anchor dialog; other users get a dialog chosen by
     * medal status.
     */
    fun showDialog() {
        if (anchorId() == UserInfo.userId) {
            prepareOverlay()

            dialog().liveFansAnchorDialog()
        } else {
            showMemberDialog()
        }
    }

    fun showMemberDialog() {
        prepareOverlay()
        // The overlay is prepared even when fanStatus matches no branch, and in that case no
        // dialog opens.
        when (fanStatus) {
            "0" -> dialog().liveFansNotDialog()
            "1" -> dialog().liveFansClubDialog()
            "2" -> dialog().liveFansBreakDialog()
        }
    }

    fun applyIncomingMessage(data: JSONObject, type: Int, isUser: Boolean) {
        // The store sees every message first; the branches below only adjust the icon and local
        // data.
        state.applyIncomingMessage(data, type, isUser)
        when (type) {
            31 -> {
                binding()?.includeLiveTop?.let { includeLiveTop ->
                    val isUpgraded = JsonTools.getDataInt(data, "is_upgraded").toIntOrNull()
                    // Acts only when the flag is exactly 1 and the message concerns this user. The
                    // local level wins over up_level; for example, an empty local level with
                    // up_level "3" gives 3, while 0 skips both the reload and the gift list
                    // refresh.
                    if (isUpgraded == 1 && isUser) {
                        val intimacyLevel = JsonTools.getDataStr(fanClubData, "fan_club_intimacy_level")
                            .toIntOrNull()
                            ?: JsonTools.getDataStr(data, "up_level").toIntOrNull() ?: 0
                        if (intimacyLevel > 0) {
                            GlideUtil.loadImage(
                                AppData.getResourceBadges(1, 3, intimacyLevel, 1),
                                includeLiveTop.ivFansClub,
                                R.mipmap.ic_live_fans_club
                            )
                            giftView().refreshFansGroupGiftListIfShowing()
                        }
                    }
                }
            }

            33 -> {
                // Changes only the local map; the store's cached copy is not rewritten here.
                fanClubData["fan_club_name"] = JsonTools.getDataStr(data, "new_club_name")
            }
        }
    }

    fun currentMemberSnapshot(): JSONObject {
        return state.currentMemberSnapshot(fanStatus)
    }

    /**
     * Returns false for unhandled types so the caller can route them elsewhere; handled types
     * return true whatever syncAfterEntranceGift reports.
     */
    fun handleDialogAction(type: Int, payload: String): Boolean {
        when (type) {
            8 -> {
                val body = runCatching { JSONObject.parseObject(payload) }.getOrNull()
                if (body != null) {
                    giftView().sendFansTaskGift(body)
                }
            }

            9,
            10 -> syncAfterEntranceGift()

            11 -> {
                prepareOverlay()
                PayDialog(activity()).rechargeDialog("", "0") { }
            }

            12 -> {
                binding()?.includeLiveTop?.let { includeLiveTop ->
                    LogTools.getInstance().debug("刷新直播间粉丝团图标 str=$payload")
                    // The payload itself is the image URL.
                    GlideUtil.loadImage(payload, includeLiveTop.ivFansClub, R.mipmap.ic_live_fans_club)
                }
            }

            13 -> showMemberDialog()
            LiveDialog.CALLBACK_FANS_JOIN_GIFT, LiveDialog.CALLBACK_FANS_LIGHT_GIFT -> {
                val member = runCatching { JSONObject.parseObject(payload) }.getOrNull()
                if (member != null) {
                    giftView().sendFansEntranceDialog(type,member)
                }
            }

            else -> return false
        }
        return true
    }

    fun sendLuckyBagGift(type: Int, gift: JSONObject) {
        // An empty gift only shows a toast and never reaches the gift view.
        if (gift.isEmpty()) {
            ToastTool.setCenterToast("粉丝团礼物信息异常，请稍后重试")
            return
        }
            giftView().sendFansEntranceDialog(type, gift, true)
    }

    fun syncAfterEntranceGift(): Boolean {
        LogTools.getInstance().debug("本地粉丝团状态 syncFansClubAfterEntranceGift fanStatus = $fanStatus")
        // Marks the user as a lit member locally, then caches the updated map so later store
        // snapshots agree.
        fanStatus = "1"
        fanClubStatus = true
        onFollowed()
        fanClubData["fan_club_medal_status"] = "1"
        // A missing, non-numeric or non-positive level falls back to 1, so "0" becomes 1 and "6"
        // stays 6.
        val intimacyLevel = JsonTools.getDataStr(fanClubData, "fan_club_intimacy_level")
            .toIntOrNull()
            ?.takeIf { it > 0 }
            ?: 1
        fanClubData["fan_club_intimacy_level"] = intimacyLevel
        state.cacheMember(UserInfo.userId, fanClubData)
        binding()?.includeLiveTop?.let { includeLiveTop ->
            AppView.setGone(includeLiveTop.tvFollow, true)
            AppView.setGone(includeLiveTop.ivFansClub, false)
            GlideUtil.loadImage(
                AppData.getResourceBadges(1, 3, intimacyLevel, 1),
                includeLiveTop.ivFansClub,
                R.mipmap.ic_live_fans_club
            )
        }
        return onFanClubCompleted()
    }

    fun destroy() {
        state.clear()
    }
}
