/*
 * Gathers the live-room dialogs behind one object: each LiveDialog builds a "more", fans, link,
 * user and barrage module on the same activity, and most public methods forward to one of them.
 * init gives the fans, user, link and barrage modules the anchor id, and all but the link module
 * get one wrapped DialogBack. That wrapper closes the link module's dialog on type 1 and then
 * passes every callback to the caller's listener. The link and user modules reach each other only
 * through lambdas. The companion object packs the user-manage arguments into one JSON string and
 * unpacks them again.
 */
package com.welratix.mingqu.dialog.live.room

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.dialog.live.audience.LiveUserDialogModule
import com.welratix.mingqu.dialog.live.barrage.LiveBarrageDialogModule
import com.welratix.mingqu.dialog.live.common.LiveDialogPresentation
import com.welratix.mingqu.dialog.live.fans.LiveFansDialogModule
import com.welratix.mingqu.dialog.live.link.LiveLinkControlScene
import com.welratix.mingqu.dialog.live.link.LiveLinkDialogListener
import com.welratix.mingqu.dialog.live.link.LiveLinkDialogModule
import com.liys.dialoglib.LDialog

class LiveDialog(
    activity: FragmentActivity,
    presentation: LiveDialogPresentation = LiveDialogPresentation.BOTTOM_SHEET,
) {
    private val moreModule = LiveMoreDialogModule(activity)
    private val fansModule = LiveFansDialogModule(activity, presentation)
    /**
     * This lambda calls liveUserCard, which uses userModule, and that field is set only on a later
     * line. It works only if the link module runs the lambda after construction has finished. If
     * it ran during construction, userModule would still be unset.
     */
    private val linkModule = LiveLinkDialogModule(activity) { userId ->
        liveUserCard(userId)
    }
    /**
     * fansModule is declared above this field, so the fans anchor dialog is ready by the time this
     * callback can run.
     */
    private val userModule = LiveUserDialogModule(activity, presentation) {
        fansModule.liveFansAnchorDialog()
    }
    private val barrageModule = LiveBarrageDialogModule(activity)

    /**
     * type is a callback code. The companion defines 14, 15 and 16, and init's wrapper treats 1
     * specially. str carries the payload, such as the string from encodeUserManagePayload.
     */
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

    fun init(anchorId: String, back: DialogBack){
        val dialogBack = object : DialogBack {
            override fun onSure(type: Int, str: String) {
                // On type 1 the link module's dialog is dismissed first, so the caller's onSure
                // always runs after that dialog has closed.
                if (type == 1) {
                    dismissMentionDialogs()
                }
                back.onSure(type, str)
            }
        }
        fansModule.init(anchorId, dialogBack)
        userModule.init(anchorId, dialogBack)
        // The link module gets no DialogBack, so its results reach callers only through the setOn…
        // callbacks and the back lambdas below. moreModule has no init step at all.
        linkModule.init(anchorId)
        barrageModule.init(dialogBack)
    }

    private fun dismissMentionDialogs() {
        linkModule.dismiss()
    }

    /**
     * One flag drives both the user module and the barrage module, so the two stay in step.
     */
    fun setAnonymous(anonymous: Boolean) {
        userModule.setAnonymous(anonymous)
        barrageModule.setAnonymous(anonymous)
    }

    fun moreLive(liveId:String, onDismiss: (() -> Unit)? = null) = moreModule.moreLive(liveId, onDismiss)

    /**
     * This is a getter, not a stored value, so each read returns the user module's current dialog,
     * which may be null.
     */
    val audienceDialog: LDialog? get() = userModule.audienceDialog

    fun liveAudienceDialog(liveId: String, type: Int = 1) = userModule.liveAudienceDialog(liveId, type)

    fun liveFansNotDialog(){
        fansModule.liveFansNotDialog()
    }

    fun liveFansClubDialog(){
        fansModule.liveFansClubDialog()
    }

    fun liveFansBreakDialog(){
        fansModule.liveFansBreakDialog()
    }

    fun liveFansAnchorDialog(){
        fansModule.liveFansAnchorDialog()
    }

    fun refreshFansTasksAfterGiftSent() {
        fansModule.refreshFansTasksAfterGiftSent()
    }

    fun setOnLinkApplySubmitted(callback: () -> Unit) {
        linkModule.onApplySubmitted = callback
    }

    fun setOnLinkIdle(callback: () -> Unit) {
        linkModule.onOwnLinkIdle = callback
    }

    fun applyMicCooldown(seconds: Int, force: Boolean = false) {
        linkModule.applyMicCooldown(seconds, force)
    }

    fun onSelfForcedOffMic(seconds: Int) {
        linkModule.onSelfForcedOffMic(seconds)
    }

    fun dismissMicCooldownDialog() {
        linkModule.dismissMicCooldownDialog()
    }

    fun onSelfLinkBanned() {
        linkModule.onSelfLinkBanned()
    }

    fun onSelfLinkUnbanned() {
        linkModule.onSelfLinkUnbanned()
    }

    fun showMicPenaltyWarn(data: JSONObject) {
        linkModule.showMicPenaltyWarn(data)
    }

    fun dismissMicPenaltyWarn() {
        linkModule.dismissMicPenaltyWarn()
    }

    fun prepareAudienceLink(needsCamera: Boolean, onReady: () -> Unit) {
        linkModule.prepareAudienceLink(needsCamera, onReady)
    }

    fun rememberAudienceLinkCapture(needsCamera: Boolean) {
        linkModule.rememberAudienceLinkCapture(needsCamera)
    }

    fun cancelAudienceLinkPrepare() {
        linkModule.cancelAudienceLinkPrepare()
    }

    fun updateLinkAnchor(anchorUserId: String, name: String, avatar: String) {
        linkModule.updateLinkAnchor(anchorUserId, name, avatar)
    }

    fun setOnAnchorFollowed(callback: () -> Unit) {
        linkModule.onAnchorFollowed = callback
    }

    fun dismissFansApplyDialog() {
        linkModule.dismissFansApplyDialog()
    }
    /**
     * Without a separate query, data is used both to build the list and as the request parameters,
     * and no skeleton is shown. The list is shown before the mic status and first page of
     * applications are requested.
     */
    fun linkListUserDialog(data: JSONObject, back: (Int, JSONObject) -> Unit) {
        linkModule.linkListUserDialog(data, back, showSkeleton = false)
        linkModule.requestMicStatus(data)
        linkModule.requestInitialApplications(data)
    }

    /**
     * The count is passed through as is, including null.
     */
    fun setAudienceLinkApplyTotal(count: Int?) = linkModule.setKvApplyTotal(count)

    /**
     * With a separate query, a skeleton is shown while the requests use query instead of data.
     */
    fun linkListUserDialog(data: JSONObject, query: JSONObject, back: (Int, JSONObject) -> Unit) {
        linkModule.linkListUserDialog(data, back, showSkeleton = true)
        linkModule.requestMicStatus(query)
        linkModule.requestInitialApplications(query)
    }

    fun linkListAnchorDialog(data: JSONObject, back: (Int) -> Unit) {
        linkModule.linkListAnchorDialog(data, showSkeleton = false, back = back)
        linkModule.requestMicStatus(data)
        linkModule.requestInitialApplications(data)
    }

    fun linkListAnchorDialog(data: JSONObject, query: JSONObject, back: (Int) -> Unit) {
        linkModule.linkListAnchorDialog(data, showSkeleton = true, back = back)
        linkModule.requestMicStatus(query)
        linkModule.requestInitialApplications(query)
    }

    fun linkControlDialog(liveRecordId: String, peerName: String, remainingTime: String, listener: LiveLinkDialogListener) {
        linkModule.linkControlDialog(liveRecordId, peerName, remainingTime, listener)
    }

    fun linkControlDialog(
        liveRecordId: String,
        seat: JSONObject,
        listener: LiveLinkDialogListener,
        scene: LiveLinkControlScene = LiveLinkControlScene.HOST_GUEST,
        onDismiss: () -> Unit = {},
    ) {
        linkModule.linkControlDialog(liveRecordId, seat, listener, scene, onDismiss)
    }

    fun updateLinkControlSeat(seat: JSONObject) {
        linkModule.updateControlSeat(seat)
    }

    fun updateLinkControlFollow(followed: Boolean, followedBy: Boolean? = null) {
        // A null followedBy selects the one-argument overload rather than passing null on to the
        // module.
        if (followedBy == null) {
            linkModule.updateControlFollow(followed)
            return
        }
        linkModule.updateControlFollow(followed, followedBy)
    }

    /**
     * The user and anchor variants both go to the same update. The dismiss pairs below also share
     * one call.
     */
    fun updateLinkListUserDialog(data: JSONObject) = linkModule.update(data)
    fun updateLinkListAnchorDialog(data: JSONObject) = linkModule.update(data)

    fun requestLiveLinkApplications(query: JSONObject) {
        linkModule.requestApplications(query)
    }

    fun requestNextLiveLinkApplicationsPage() {
        linkModule.requestNextApplicationsPage()
    }
    fun dismissLinkListUserDialog() = linkModule.dismiss()

    fun dismissOpenedLinkDialogs() {
        linkModule.dismissOpenedLinkDialogs()
    }

    fun dismissLinkListAnchorDialog() = linkModule.dismiss()

    /**
     * Unlike dismissLinkListAnchorDialog, this goes to a separate module method,
     * dismissAnchorLinkListIfShowing.
     */
    fun dismissAnchorLinkListIfShowing() {
        linkModule.dismissAnchorLinkListIfShowing()
    }

    fun dismissLinkControlDialog() = linkModule.dismissControlDialog()

    fun setAllowPaidPriority(enabled: Boolean) = linkModule.setAllowPaidPriority(enabled)

    fun setAllowGuestCamera(enabled: Boolean) = linkModule.setAllowGuestCamera(enabled)

    fun showLinkInviteDialog(data: JSONObject, needsCamera: Boolean) =
        linkModule.showInviteDialog(data, needsCamera)

    fun setOnInviteCaptureFinished(callback: (Boolean) -> Unit) {
        linkModule.onInviteCaptureFinished = callback
    }

    fun dismissLinkInviteDialog() = linkModule.dismissInviteDialog()

    fun showLinkRealNameDialog() = linkModule.showAudienceRealNameDialog()
    fun barrageSetDialog(data: JSONObject, isTop:Int) = barrageModule.barrageSetDialog(data, isTop)
    fun getSetUpDialog(): LDialog = barrageModule.getSetUpDialog()

    fun setGuestUserIds(ids: Set<String>) = userModule.setGuestUserIds(ids)

    /**
     * Opening a card from a seat is flagged with fromSeat. The link module's lambda calls this
     * with the defaults, so no callbacks are set and fromSeat is false.
     */
    fun liveUserCard(userId: String, onShown: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null, fromSeat: Boolean = false) =
        userModule.liveUserCard(userId, onShown, onDismiss, fromSeat)

    fun liveUserManage(data: JSONObject, role: String, guestReport: Boolean = false) = userModule.manageMoreDialog(data, role, guestReport)

    /**
     * The CALLBACK_ constants are DialogBack type codes.
     */
    companion object {
        const val CALLBACK_FANS_JOIN_GIFT = 14
        const val CALLBACK_FANS_LIGHT_GIFT = 15

        const val CALLBACK_USER_MANAGE = 16

        private const val USER_MANAGE_KEY_USER = "user"
        private const val USER_MANAGE_KEY_ROLE = "role"
        private const val USER_MANAGE_KEY_GUEST_REPORT = "guest_report"

        /** 便捷：把 user+role+guestReport 合并为单个 JSON 字符串 */
        fun encodeUserManagePayload(data: JSONObject, role: String, guestReport: Boolean = false): String {
            val json = JSONObject()
            json[USER_MANAGE_KEY_ROLE] = role
            json[USER_MANAGE_KEY_USER] = data
            json[USER_MANAGE_KEY_GUEST_REPORT] = guestReport
            return json.toJSONString()
        }

        /** 便捷：解析 encodeUserManagePayload 生成的字符串，无法解析或缺少 user 时返回 null */
        fun decodeUserManagePayload(payload: String): Triple<JSONObject, String, Boolean>? {
            // Any exception thrown by the parser, or a null result, becomes null instead of
            // propagating.
            val json = runCatching { JSONObject.parseObject(payload) }.getOrNull() ?: return null
            // Without a user object there is nothing to act on, so the whole payload is rejected.
            val user = json.getJSONObject(USER_MANAGE_KEY_USER) ?: return null
            // A missing role becomes "" rather than failing. A missing guest_report becomes false
            // through getBooleanValue, so the example above decodes back to ({"id":"7"}, "admin",
            // false).
            val role = json.getString(USER_MANAGE_KEY_ROLE) ?: ""
            val guestReport = json.getBooleanValue(USER_MANAGE_KEY_GUEST_REPORT)
            return Triple(user, role, guestReport)
        }
    }
}
