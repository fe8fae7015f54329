/*
 * Shows a group's invite QR code. It reads the group id, name, avatar URL and enabled flag from
 * intent extras, then fills the avatar through a chain of fallbacks: network URL, cached
 * composite, member-list composite, then default image. When enabled, it asks the server for a
 * link, renders it as a QR bitmap with a centre logo, and draws an off-screen card layout into a
 * second bitmap. Saving to the album and forwarding as an image message both use that card bitmap.
 * The generating and sharing flags stop a second QR request or send from starting while one is
 * still running.
 */
package com.welratix.mingqu.tuichat.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityGroupQrCodeBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.app.SendRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.image.QrCodeTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.fragment.ForwardFriendsBottomSheet
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 群二维码页
 */
class GroupQrCodeActivity : BaseActivity<ActivityGroupQrCodeBinding>() {

    /**
     * Lazy, so the intent is read on first access; a missing extra becomes an empty string, and an
     * empty id makes onCreate finish the activity.
     */
    private val groupId: String by lazy { intent.getStringExtra(EXTRA_GROUP_ID).orEmpty() }
    private val groupName: String by lazy { intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty() }
    private val faceUrl: String by lazy { intent.getStringExtra(EXTRA_FACE_URL).orEmpty() }
    /**
     * Defaults to false when the extra is absent, although onNewIntent passes true unless told
     * otherwise.
     */
    private val qrcodeEnabled: Boolean by lazy { intent.getBooleanExtra(EXTRA_QRCODE_ENABLED, false) }

    /**
     * Link returned by the server and encoded into the QR; it stays empty until handleQrCode
     * succeeds.
     */
    private var h5Link: String = ""
    private var expireDisplay: String = ""
    /**
     * Set only when generateQrBitmap returns a non-null bitmap; until then buildSaveBitmap returns
     * null, so save and share show the "try again later" toast.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Cached rendering of the save card; obtainCardBitmap rebuilds it when it is null or recycled.
     */
    private var cardBitmap: Bitmap? = null
    /**
     * Blocks duplicate server requests; handleQrCode clears it first, whether the request
     * succeeded or failed.
     */
    private var generating = false
    /**
     * True from the send-availability query until the IM send callback returns; every exit path of
     * the query callback clears it.
     */
    var sharing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (groupId.isEmpty()) {
            ToastTool.setCenterToast("群信息无效")
            finish()
            return
        }
        initView()
        loadGroupAvatar()
        // When disabled, a placeholder QR is drawn instead and applyQrEnabledState hides the save
        // and share actions, so qrBitmap is never filled.
        if (qrcodeEnabled) {
            requestGenerateQrCode()
        } else {
            bindPlaceholderQr()
        }
    }

    private fun initView() {
        viewBind?.ivBack?.let { setTopBar(it) }
        viewBind?.ivBack?.setOnClickListener { finish() }
        viewBind?.tvGroupName?.text = "群聊：$groupName"
        // The name is also written into the off-screen save card so the exported image carries it.
        viewBind?.viewGroupQrSave?.tvSaveGroupName?.text = "群聊：$groupName"
        viewBind?.tvSave?.setOnClickListener { saveQrImage() }
        viewBind?.tvShare?.setOnClickListener { shareQrImage() }
        applyQrEnabledState()
    }

    private fun applyQrEnabledState() {
        val enabled = qrcodeEnabled
        // The disabled notice shows only when disabled; the expiry text and the action row show
        // only when enabled.
        viewBind?.tvQrDisabled?.visibility = if (enabled) View.GONE else View.VISIBLE
        viewBind?.tvExpire?.visibility = if (enabled) View.VISIBLE else View.GONE
        viewBind?.llActions?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    private fun loadGroupAvatar() {
        val avatarView = viewBind?.civGroupAvatar ?: return
        // The network avatar is decoded at 180×180 and circle-cropped; if it fails to load, the
        // synthesized-avatar path is tried instead.
        if (faceUrl.isNotEmpty()) {
            // 网络群头像圆形裁剪
            Glide.with(activity)
                .asBitmap()
                .load(faceUrl)
                .apply(RequestOptions().centerCrop().circleCrop())
                .into(object : CustomTarget<Bitmap>(180, 180) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        avatarView.setImageBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadSynthesizedAvatar(avatarView)
                    }

                    // Nothing to release; the bitmap already set on the view is left in place.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            return
        }
        loadSynthesizedAvatar(avatarView)
    }

    private fun loadSynthesizedAvatar(avatarView: SynthesizedImageView) {
        // 优先使用群会话头像缓存
        val cachedPath: String? = ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(groupId))
        if (!cachedPath.isNullOrEmpty()) {
            Glide.with(activity)
                .asBitmap()
                .load(cachedPath)
                .apply(RequestOptions().centerCrop().circleCrop())
                .into(object : CustomTarget<Bitmap>(180, 180) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        avatarView.setImageBitmap(resource)
                    }

                    // A cached path that cannot be decoded falls through to rebuilding the
                    // composite from the member list.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        fetchMembersForAvatar(avatarView)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            return
        }
        fetchMembersForAvatar(avatarView)
    }

    private fun fetchMembersForAvatar(avatarView: SynthesizedImageView) {
        // Requests the member list with filter 0 starting at sequence 0L, and builds the composite
        // from what that single call returns.
        V2TIMManager.getGroupManager().getGroupMemberList(
            groupId,
            0,
            0L,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                    val urlList = GroupAvatarUtils.buildAvatarUrlList(result?.memberInfoList)
                    // No usable member avatar URLs, or an error from the SDK, both end at the
                    // default avatar.
                    if (urlList.isEmpty()) {
                        bindDefaultAvatar(avatarView)
                        return
                    }
                    val cacheId = GroupAvatarUtils.getCacheId(groupId)
                    // 九宫格合成头像
                    avatarView.setImageId(cacheId)
                    avatarView.displayImage(urlList).load(cacheId)
                }

                override fun onError(code: Int, desc: String?) {
                    bindDefaultAvatar(avatarView)
                }
            }
        )
    }

    private fun bindDefaultAvatar(avatarView: SynthesizedImageView) {
        avatarView.setImageResource(
            if (TUIConfig.getDefaultAvatarImage() > 0) {
                TUIConfig.getDefaultAvatarImage()
            } else {
                R.mipmap.ic_default_avatar
            }
        )
    }

    private fun bindPlaceholderQr() {
        // The placeholder encodes the group id rather than a link and is not stored in qrBitmap,
        // so it is never saved or shared.
        QrCodeTool.generatePlaceholderQrBitmap(
            activity,
            groupId,
            QrCodeTool.decodeCenterLogo(resources),
            false
        ) { bitmap ->
            bitmap?.let { viewBind?.ivQrCode?.setImageBitmap(it) }
        }
    }

    private fun requestGenerateQrCode() {
        // Ignores calls while a request is in flight.
        if (generating) return
        generating = true
        val params = HashMap<String, Any>()
        params["qrtype"] = "group_chat_invite"
        params["im_group_id"] = groupId
        QsRequest(request, this::handleQrCode).requestData(1, params)
    }

    private fun handleQrCode(json: JSONObject, success: Boolean) {
        generating = false
        if (!success) {
            // An empty response is treated as a network failure; otherwise the server's message is
            // shown, or a generic failure text if that message is blank.
            val msg = when {
                json.isEmpty() -> "网络异常，请稍后重试"
                else -> DataRequest.getMsg(json).ifEmpty { "生成二维码失败" }
            }
            ToastTool.setCenterToast(msg)
            return
        }
        val data = DataRequest.getData(json)
        h5Link = JsonTools.getDataStr(data, "h5_link")
        val expiredAt = JsonTools.getDataStr(data, "expired_at")
        // The expiry text is applied before the link is checked, so it shows even when the link
        // turns out empty.
        expireDisplay = formatExpireText(expiredAt)
        viewBind?.tvExpire?.text = expireDisplay
        viewBind?.viewGroupQrSave?.tvSaveExpire?.text = expireDisplay
        // Stops before rendering, leaving qrBitmap null so save and share stay unavailable.
        if (h5Link.isEmpty()) {
            ToastTool.setCenterToast("二维码内容为空")
            return
        }
        val errorCorrection = QrCodeTool.GROUP_ERROR_CORRECTION
        QrCodeTool.generateQrBitmap(
            activity,
            h5Link,
            QrCodeTool.decodeCenterLogo(resources),
            false,
            errorCorrection
        ) { bitmap ->
            if (bitmap == null) {
                ToastTool.setCenterToast("二维码生成失败")
                return@generateQrBitmap
            }
            qrBitmap = bitmap
            viewBind?.ivQrCode?.setImageBitmap(bitmap)
            viewBind?.viewGroupQrSave?.ivSaveQrCode?.setImageBitmap(bitmap)
            // Builds the card right away so the first save or share does not have to render it.
            cardBitmap = buildSaveBitmap()
        }
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的过期时间转换为「2030年3月5日 23:59」形式的展示文案
     */
    private fun formatExpireText(raw: String): String {
        // An empty value gives empty text, which leaves the expiry label blank.
        if (raw.isEmpty()) return ""
        return try {
            // Example: "2030-03-05 23:59:00" becomes "该二维码 2030年3月5日 23:59 前有效". Input that fails
            // to parse throws, and the raw string is shown in the same sentence.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            val outputFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
            val date = inputFormat.parse(raw)
            if (date != null) {
                "该二维码 ${outputFormat.format(date)} 前有效"
            } else {
                "该二维码 $raw 前有效"
            }
        } catch (e: Exception) {
            "该二维码 $raw 前有效"
        }
    }

    private fun saveQrImage() {
        // Saves the whole card (QR, group name and expiry), not the bare QR bitmap.
        val bitmap = obtainCardBitmap() ?: run {
            ToastTool.setCenterToast("请稍候再试")
            return
        }
        // save2Album returns null on failure; the second argument is passed to it as given.
        if (ImageUtils.save2Album(bitmap, "鸣趣群二维码", Bitmap.CompressFormat.JPEG) == null) {
            ToastTool.setCenterToast("保存失败")
            return
        }
        ToastTool.setCenterToast("保存成功")
    }

    private fun shareQrImage() {
        // Checked before opening the sheet so no picker appears without an image; the send path
        // checks again.
        if (obtainCardBitmap() == null) {
            ToastTool.setCenterToast("请稍候再试")
            return
        }
        val sheet = ForwardFriendsBottomSheet()
        sheet.setOnForwardListener(object : ForwardFriendsBottomSheet.OnForwardFriendListener {
            // Each friend picked in the sheet triggers one send, and the sheet's callback receives
            // that send's result.
            override fun onForwardToFriend(conversationId: String, isGroup: Boolean, callback: ForwardFriendsBottomSheet.ForwardFriendCallback) {
                sendQrImageToConversation(conversationId, isGroup, callback)
            }

            override fun onCancel() {}
        })
        sheet.show(supportFragmentManager, "GroupQrForwardSheet")
    }

    private fun sendQrImageToConversation(
        conversationId: String,
        isGroup: Boolean,
        cb: ForwardFriendsBottomSheet.ForwardFriendCallback
    ) {
        // Only one send may run at a time; another pick during a send fails right away.
        if (sharing) {
            cb.onError("发送中，请稍候")
            return
        }
        val bitmap = obtainCardBitmap()
        if (bitmap == null) {
            cb.onError("图片生成失败")
            return
        }
        // The image message is built from a file path, so the card is first written to the cache
        // directory.
        val imagePath = saveBitmapToCache(bitmap)
        if (imagePath.isEmpty()) {
            cb.onError("图片保存失败")
            return
        }
        val builder = ChatMessageBuilder.buildImageMessage(imagePath)
        val message = builder?.v2TIMMessage
        if (message == null) {
            cb.onError("消息创建失败")
            return
        }
        // Set only after every local check has passed, so the early returns above need no reset.
        sharing = true
        val target = ShareFriendItem(conversationId, "", "", isGroup)
        val targets = listOf(target)
        // The callback's result decides the next step: null means the query failed, empty means no
        // target can receive, and anything else goes on to send to conversationId.
        SendRequest.query(this, targets) { ok ->
            if (isFinishing || isDestroyed) {
                sharing = false
                return@query
            }
            if (ok == null) {
                sharing = false
                cb.onError("发送失败")
                return@query
            }
            if (ok.isEmpty()) {
                sharing = false
                cb.onError(SendRequest.unavailableTip(targets))
                return@query
            }
            // For a group the receiver is null and the group id is conversationId; for a
            // one-to-one chat it is the other way round. The send uses default priority,
            // onlineUserOnly false and no offline push info.
            V2TIMManager.getMessageManager().sendMessage(
                message,
                if (isGroup) null else conversationId,
                if (isGroup) conversationId else null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false,
                null,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                        sharing = false
                        cb.onSuccess(conversationId)
                    }

                    override fun onError(code: Int, desc: String?) {
                        sharing = false
                        // The SDK's code and description are dropped, and a fixed tip is shown
                        // instead.
                        cb.onError(SendRequest.sendFailedTip(1))
                    }

                    override fun onProgress(progress: Int) {}
                }
            )
        }
    }

    private fun obtainCardBitmap(): Bitmap? {
        // Reuses the cached card unless it has been recycled.
        cardBitmap?.takeIf { !it.isRecycled }?.let { return it }
        val built = buildSaveBitmap() ?: return null
        cardBitmap = built
        return built
    }

    private fun buildSaveBitmap(): Bitmap? {
        // Needs both the save-card layout and a generated QR; otherwise it returns null.
        val llcard = viewBind?.viewGroupQrSave?.llGroupQrSave ?: return null
        val qr = qrBitmap ?: return null
        // Rebinds the QR, name and expiry just before rendering, so the card shows the current
        // values.
        viewBind?.viewGroupQrSave?.ivSaveQrCode?.setImageBitmap(qr)
        viewBind?.viewGroupQrSave?.tvSaveGroupName?.text = "群聊：$groupName"
        viewBind?.viewGroupQrSave?.tvSaveExpire?.text = expireDisplay
        // 280dp is converted to pixels and used as the width of the rendered card.
        val width = SizeUtils.dp2px(280f)
        return QrCodeTool.convertViewToBitmap(llcard, width)
    }

    private fun saveBitmapToCache(bitmap: Bitmap): String {
        return try {
            // On the right-hand side, cacheDir is still the activity's cache directory, because
            // the local val is not declared yet. The group_qr folder is created on demand.
            val cacheDir = File(cacheDir, "group_qr").apply { if (!exists()) mkdirs() }
            // Files are named by the current time in milliseconds and are not deleted here.
            val file = File(cacheDir, "group_qr_${System.currentTimeMillis()}.jpg")
            // Writes JPEG at quality 92; use closes the stream even if compress throws.
            FileOutputStream(file).use { fos -> bitmap.compress(Bitmap.CompressFormat.JPEG, 92, fos) }
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_GROUP_NAME = "extra_group_name"
        const val EXTRA_FACE_URL = "extra_face_url"
        const val EXTRA_QRCODE_ENABLED = "extra_qrcode_enabled"

        /**
         * Does nothing for an empty group id; a null name or avatar URL is stored as an empty
         * string.
         */
        fun onNewIntent(
            context: FragmentActivity,
            groupId: String,
            groupName: String?,
            faceUrl: String?,
            qrcodeEnabled: Boolean = true
        ) {
            if (TextUtils.isEmpty(groupId)) return
            val intent = Intent(context, GroupQrCodeActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_GROUP_NAME, groupName.orEmpty())
                putExtra(EXTRA_FACE_URL, faceUrl.orEmpty())
                putExtra(EXTRA_QRCODE_ENABLED, qrcodeEnabled)
            }
            context.startActivity(intent)
        }
    }
}
