/*
 * Shows a server-fetched preview of a group invitation, identified by the code passed in the
 * launch intent, and lets the user enter, join or apply to the group. onCreate reads the code,
 * loadPreview fetches the preview, and bindPreview fills the group fields, picks an ActionType and
 * styles the action button, which onActionClick later dispatches on. A join goes through
 * requestJoin and handleJoin, which refreshes the same fields from the join response and then
 * either opens the chat or shows the pending state. The bottom card stays invisible until a
 * preview is bound, and handleFailure reads that visibility to decide whether to close the screen.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityGroupInvitePreviewBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView
import com.tencent.qcloud.tuikit.timcommon.util.GroupChatDisplayInfoCache
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ClassicUIUtils

class GroupInvitePreviewActivity : BaseActivity<ActivityGroupInvitePreviewBinding>() {

    private var inviteCode = ""
    private var imGroupId = ""
    private var displayTitle = ""
    private var memberCount = 0
    /**
     * Starts at 1, but bindPreview replaces it with 0 when the key is absent; 0 falls through to
     * JOIN in bindAction and shows neither rule layout.
     */
    private var applyJoinType = 1
    /**
     * Starts as DISABLED so taps before the preview arrives do nothing.
     */
    private var actionType = ActionType.DISABLED
    /**
     * Set while a join request is in flight so repeated taps send one request; cleared in
     * handleJoin and handleFailure.
     */
    private var requesting = false

    private enum class ActionType {
        ENTER,
        JOIN,
        APPLY,
        DONE,
        DISABLED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inviteCode = intent.getStringExtra("code").orEmpty()

        initView()
        loadPreview()
    }

    private fun initView() {
        viewBind?.apply {
            llBottomCard.visibility = View.INVISIBLE
            ivClose.setOnClickListener { finish() }
            tvAction.setOnClickListener { onActionClick() }
        }
    }

    /**
     * Clearing the dim layer's colour before super.finish keeps the backdrop from lingering during
     * the exit transition.
     */
    override fun finish() {
        viewBind?.vDim?.setBackgroundColor(0)
        super.finish()
    }

    private fun onActionClick() {
        // The ban is checked on every tap before dispatch, so even ENTER is blocked once the group
        // is banned.
        if (TUIChatService.getInstance().isGroupBanned(imGroupId)) {
            ToastTool.setCenterToast("加入失败，群聊已停用")
            return
        }
        when (actionType) {
            ActionType.ENTER -> enterGroupChat()
            ActionType.JOIN, ActionType.APPLY -> requestJoin()
            ActionType.DONE -> finish()
            ActionType.DISABLED -> Unit
        }
    }

    private fun loadPreview() {
        val params = HashMap<String, Any>()
        params["code"] = inviteCode
        QsRequest(request) { result, success ->
            handlePreview(result, success)
        }.requestData(3, params)
    }

    private fun handlePreview(result: com.alibaba.fastjson2.JSONObject, success: Boolean) {
        if (!success) {
            // An empty result is treated as a network error; a non-empty one carries a server
            // message, which is shown before the screen closes.
            if (result.isEmpty()) {
                handleFailure()
                return
            }
            val msg = DataRequest.getMsg(result)
            ToastTool.setCenterToast(msg.ifEmpty { "获取群邀请失败" })
            finish()
            return
        }

        bindPreview(DataRequest.getData(result))
    }

    private fun bindPreview(data: com.alibaba.fastjson2.JSONObject) {
        imGroupId = JsonTools.getDataStr(data, "im_group_id")
        displayTitle = JsonTools.getDataStr(data, "display_title")
        memberCount = JsonTools.getDataInt(data, "member_count").toIntOrNull() ?: 0
        applyJoinType = JsonTools.getDataInt(data, "apply_join_type").toIntOrNull() ?: 0

        val faceUrl = JsonTools.getDataStr(data, "face_url")
        val sharerNickName = JsonTools.getDataStr(data, "sharer_nick_name")
        val tip = JsonTools.getDataStr(data, "tip")
        val invalidReason = JsonTools.getDataStr(data, "invalid_reason")
        // A banned group, or a server message mentioning a ban or a stopped group, makes the invite unusable
        val disabled = TUIChatService.getInstance().isGroupBanned(imGroupId) ||
            listOf(invalidReason, tip).any { it.contains("封禁") || it.contains("群聊已停用") }
        // A missing "valid" key counts as valid, so only an explicit false or a detected ban makes
        // the invite unusable.
        val valid = !disabled && data.getBooleanValue("valid", true)
        val isMember = data.getBooleanValue("is_member", false)
        val hasPending = data.getBooleanValue("has_pending_application", false)

        viewBind?.apply {
            // Making the card visible here also tells handleFailure that a preview is on screen
            // and the activity should stay open.
            llBottomCard.visibility = View.VISIBLE
            tvGroupTitle.text = buildTitle(displayTitle, memberCount)
            tvShareBy.text = sharerNickName
            layoutShareBy.visibility = if (sharerNickName.isEmpty()) View.GONE else View.VISIBLE
            bindJoinRules(isMember, valid)
            if (disabled) {
                actionType = ActionType.DISABLED
                setActionButton("该二维码已失效", false)
                setTip("该群聊不存在或已不可用")
            } else {
                bindAction(isMember, hasPending, valid, tip, invalidReason)
            }
        }

        bindAvatar(faceUrl, data.getJSONArray("member_preview"))
    }

    private fun bindJoinRules(isMember: Boolean, valid: Boolean) {
        // Rules are shown only to non-members with a usable invite: type 2 shows layoutRulesOne,
        // type 1 shows layoutRulesTwo, and type 3 or any other value shows neither.
        val showRules = !isMember && valid && applyJoinType != 3
        viewBind?.apply {
            isVisible(layoutRulesOne, showRules && applyJoinType == 2)
            isVisible(layoutRulesTwo, showRules && applyJoinType == 1)
        }
    }

    private fun bindAction(
        isMember: Boolean,
        hasPending: Boolean,
        valid: Boolean,
        tip: String,
        invalidReason: String
    ) {
        viewBind?.apply {
            // Branch order sets priority: membership beats a pending application, which beats
            // invalidity, then the join type; a member with an invalid invite still gets ENTER.
            when {
                isMember -> {
                    actionType = ActionType.ENTER
                    setActionButton("进入群聊", true)
                    setTip(tip.ifEmpty { "你已加入该群聊" })
                }

                hasPending -> {
                    actionType = ActionType.DONE
                    setActionButton("申请已提交", false)
                    setTip(tip.ifEmpty { "入群申请已提交，请等待审核" })
                }

                !valid -> {
                    actionType = ActionType.DISABLED
                    val fullText = invalidReason.ifEmpty { tip }.ifEmpty { "暂时无法加入该群聊" }
                    setActionButton(shortInvalidButtonText(fullText, tip), false)
                    // The comparison reads tvAction after setActionButton has run, so the tip is
                    // hidden when it would repeat the button label; swapping these two lines would
                    // break that.
                    setTip(tip.ifEmpty { invalidReason }.takeIf { it.isNotEmpty() && it != tvAction.text.toString() }.orEmpty())
                }

                applyJoinType == 3 -> {
                    actionType = ActionType.DISABLED
                    val fullText = invalidReason.ifEmpty { tip }.ifEmpty { "暂时无法加入该群聊" }
                    setActionButton(shortInvalidButtonText(fullText, tip), false)
                    setTip(tip.ifEmpty { invalidReason }.takeIf { it.isNotEmpty() && it != tvAction.text.toString() }.orEmpty())
                }

                applyJoinType == 2 -> {
                    actionType = ActionType.APPLY
                    setActionButton("申请加入", true)
                    setTip(tip)
                }

                else -> {
                    actionType = ActionType.JOIN
                    setActionButton("加入群聊", true)
                    setTip(tip)
                }
            }
        }
    }

    private fun setActionButton(text: String, enabled: Boolean) {
        viewBind?.tvAction?.apply {
            this.text = text
            isEnabled = enabled
            isClickable = enabled
            // Enabled buttons get the accent stroke and disabled ones grey, both with a 40f corner
            // radius.
            DrawableTool.strokeRound(this, if (enabled) "#FE3469" else "#CCCCCC", 40f)
        }
    }

    private fun setTip(text: String) {
        viewBind?.tvTip?.apply {
            this.text = text
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun bindAvatar(faceUrl: String, previewArray: JSONArray?) {
        viewBind?.civGroupAvatar?.apply {
            if (faceUrl.isNotEmpty()) {
                // The group's own face image is tried first, requested at 160x160 and
                // circle-cropped; if it fails to load, the member mosaic is used instead.
                Glide.with(activity)
                    .asBitmap()
                    .load(faceUrl)
                    .apply(RequestOptions().centerCrop().circleCrop())
                    .into(object : CustomTarget<Bitmap>(160, 160) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            setImageBitmap(resource)
                        }

                        // Nothing to release, since the bitmap is handed straight to the view.
                        override fun onLoadCleared(placeholder: Drawable?) = Unit

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            bindPreviewAvatars(this@apply, previewArray)
                        }
                    })
            } else {
                bindPreviewAvatars(this, previewArray)
            }
        }
    }

    private fun bindPreviewAvatars(
        imageView: SynthesizedImageView,
        previewArray: com.alibaba.fastjson2.JSONArray?
    ) {
        // Collects at most 9 non-empty member avatar URLs, skipping null entries; with no usable
        // URL the default avatar is shown.
        val avatarUrlList = ArrayList<Any>()
        previewArray?.let { array ->
            for (index in 0 until array.size) {
                val item = array.getJSONObject(index) ?: continue
                val avatar = JsonTools.getDataStr(item, "avatar")
                if (avatar.isNotEmpty()) {
                    avatarUrlList.add(avatar)
                }
                if (avatarUrlList.size >= 9) {
                    break
                }
            }
        }

        if (avatarUrlList.isEmpty()) {
            imageView.setImageResource(R.mipmap.ic_default_avatar)
            return
        }

        // The image id and load key are derived from the invite code, so each invite gets its own
        // synthesized image.
        val cacheKey = "group_invite_${inviteCode}"
        imageView.setImageId(cacheKey)
        imageView.displayImage(avatarUrlList).load(cacheKey)
    }

    /**
     * Truncates by code points so characters outside the BMP are never split. For example, a
     * 12-character title with count 5 becomes its first 10 characters + "... (5)", while a count
     * of 0 leaves the count off.
     */
    private fun buildTitle(title: String, count: Int): String {
        val safeTitle = title.ifEmpty { "群聊" }
        val shortTitle = if (safeTitle.codePointCount(0, safeTitle.length) > 10) {
            safeTitle.substring(0, safeTitle.offsetByCodePoints(0, 10)) + "..."
        } else {
            safeTitle
        }
        return if (count > 0) "$shortTitle ($count)" else shortTitle
    }

    /**
     * Reason and tip are searched together for fixed keywords and mapped to one of three short
     * labels; without a match it falls back to the reason, then the tip, then a default text.
     */
    private fun shortInvalidButtonText(reason: String, tip: String): String {
        val text = reason + tip
        return when {
            text.contains("停用") || text.contains("关闭") -> "该群聊已停用二维码进群"
            text.contains("失效") || text.contains("不存在或已不可用") -> "该二维码已失效"
            text.contains("上限") || text.contains("已满") -> "群人数已满"
            reason.isNotEmpty() -> reason
            tip.isNotEmpty() -> tip
            else -> "暂时无法加入该群聊"
        }
    }

    private fun requestJoin() {
        // An empty invite code makes the tap a silent no-op.
        if (requesting || inviteCode.isEmpty()) {
            return
        }
        requesting = true
        val params = HashMap<String, Any>()
        params["code"] = inviteCode
        QsRequest(request) { result, success ->
            handleJoin(result, success)
        }.requestData(2, params)
    }

    private fun handleJoin(result: com.alibaba.fastjson2.JSONObject, success: Boolean) {
        // Cleared before any other step so the user can retry after either success or failure.
        requesting = false
        if (!success) {
            if (result.isEmpty()) {
                handleFailure()
            } else {
                ToastTool.setCenterToast(JsonTools.getDataStr(result, "message").ifEmpty { "加入群聊失败" })
            }
            return
        }
        val data = DataRequest.getData(result)
        // Runs before the result switch so that cacheGroupDisplay and enterGroupChat use the ids
        // and title from the join response.
        applyGroupFromJoin(data.getJSONObject("group"))
        // Any result other than the three handled values leaves the screen unchanged.
        when (JsonTools.getDataStr(data, "result")) {
            "joined", "already_member" -> {
                cacheGroupDisplay()
                enterGroupChat()
            }

            "pending" -> {
                actionType = ActionType.DONE
                setActionButton("申请已提交", false)
                setTip("请等待群主或管理员审核，审核结果将通过消息通知你")
            }
        }
    }

    /**
     * Each field is overwritten only when the response supplies a usable value: display_title,
     * then name, then the current title; counts and join type only when greater than zero.
     */
    private fun applyGroupFromJoin(group: com.alibaba.fastjson2.JSONObject?) {
        if (group == null || group.isEmpty()) {
            return
        }
        imGroupId = JsonTools.getDataStr(group, "im_group_id").ifEmpty { imGroupId }
        displayTitle = (
            JsonTools.getDataStr(group, "display_title").ifEmpty {
                JsonTools.getDataStr(group, "name")
            }
            ).ifEmpty { displayTitle }
        group.getIntValue("member_count").takeIf { it > 0 }?.let { memberCount = it }
        group.getIntValue("apply_join_type").takeIf { it > 0 }?.let { applyJoinType = it }
    }

    /**
     * Seeds the shared display cache before the chat opens, with a member count of at least 1.
     */
    private fun cacheGroupDisplay() {
        if (imGroupId.isEmpty()) {
            return
        }
        GroupChatDisplayInfoCache.put(
            imGroupId,
            displayTitle.ifEmpty { "群聊" },
            true,
            memberCount.coerceAtLeast(1)
        )
    }

    /**
     * Opens the chat and closes this screen; with no group id it only shows a toast.
     */
    private fun enterGroupChat() {
        if (imGroupId.isEmpty()) {
            ToastTool.setCenterToast("群信息无效")
            return
        }
        ClassicUIUtils.startChatActivity(
            imGroupId,
            2,
            displayTitle.ifEmpty { "群聊" },
            "Public"
        )
        finish()
    }

    private fun handleFailure() {
        requesting = false
        ToastTool.setCenterToast("网络异常，请稍后重试")
        // If the failure happens before any preview was shown, the screen closes; after that it
        // stays open so a join can be retried.
        if (viewBind?.llBottomCard?.visibility != View.VISIBLE) {
            finish()
        }
    }

    companion object {
        /**
         * The code is sent as the "code" extra, which onCreate reads back.
         */
        fun start(context: Context, inviteCode: String) {
            context.startActivity(Intent(context, GroupInvitePreviewActivity::class.java).apply {
                putExtra("code", inviteCode)
            })
        }
    }
}
