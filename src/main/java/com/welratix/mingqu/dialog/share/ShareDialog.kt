/*
 * Builds the app's share and invite sheets and sends share cards to chat conversations. A card
 * flows from shareChatDialog or the "more" sheet through dispatchShareCard, which checks which
 * targets can be reached. deliverShareCard then builds the card payload from the local display or
 * from a server lookup, and sendSharePayload sends it as a custom IM message to each target.
 * finishOne counts the results through shared counters and shows one summary toast. A floating
 * preview window can sit above the chat sheet, placed by placeSharePreview and hidden while
 * friends are selected. The shareSending and profileSharing flags stop a second request from
 * starting while one is still running.
 */
package com.welratix.mingqu.dialog.share

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.InviteUserActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ViewShareAggregationPagePreviewBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.fragment.home.friend.MyFriendFragment
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.app.SendRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.QrCodeTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.json.JsonTools.getData
import com.welratix.mingqu.tool.json.JsonTools.getDataStr
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.welratix.mingqu.tool.system.WorkDetailSystemBars
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.welratix.mingqu.tuichat.view.ShareFriendRowView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupInfoActivity
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils
import kotlin.jvm.internal.Ref

/**
 * Holds per-activity share state, so one instance should serve one sheet at a time; the preview
 * dialog and the send flags are fields, not per-call locals.
 */
class ShareDialog(private val activity: FragmentActivity) {

    /**
     * True from the moment a card send starts until every target has reported a result or the flow
     * is abandoned; while set, dispatchShareCard ignores new sends.
     */
    private var shareSending = false

    /**
     * The single floating preview window above the chat sheet; a new sheet or a preview replaces
     * it, and dismissSharePreview clears it.
     */
    private var sharePreviewDialog: Dialog? = null

    /**
     * Set while the user has friends selected; posted preview tasks and the price refresh check
     * it, so the preview does not reappear during a selection.
     */
    private var hideSharePreview = false

    /**
     * Guards shareUserProfile so only one profile-link request runs at a time; the request
     * callback resets it.
     */
    private var profileSharing = false

    /**
     * Bottom sheet with two friend-list pages in a pager, linked to a two-tab header.
     */
    fun shareFriendDialog() {
        val dialog = AppDialog.create(activity, R.layout.dialog_share_friend, bottomSurfaceId = R.id.share_friend_surface)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_hid)
        WorkDetailSystemBars.applyDialogLight(activity)
        dialog.setOnDismissListener { WorkDetailSystemBars.restoreAfterDialogDismiss(activity) }
        dialog.show()

        val myFriendList = arrayListOf<MyFriendFragment>()
        // Each page gets "type" 0 or 1, in the same order as the two tab titles passed to tabInit
        // below.
        repeat(2) {
            val friendFragment = MyFriendFragment()
            val bundle = Bundle()
            bundle.putInt("type", it)
            friendFragment.arguments = bundle
            myFriendList.add(friendFragment)
        }

        val viewPage2 = dialog.getView(R.id.viewPager2_name) as ViewPager2
        // The pager does not save or restore its own state, so each time the sheet opens it starts
        // on the first page.
        viewPage2.isSaveEnabled = false
        // With two pages the limit is 1, which keeps the other page's fragment alive while one is
        // shown.
        viewPage2.offscreenPageLimit = myFriendList.size - 1
        viewPage2.adapter = ViewPagerAdapter(activity.supportFragmentManager, dialog.lifecycle, myFriendList)
        viewPage2.setCurrentItem(0, false)

        AppView.tabInit(
            arrayOf("我的好友", "我的关注"),
            dialog.getView(R.id.tab_friend) as CommonTabLayout,
            viewPage2,
            false
        )
    }

    /**
     * Centered invite prompt; its button opens the invite screen with the same data, and onDismiss
     * runs however the dialog closes.
     */
    fun inviteUserDialog(data: JSONObject, onDismiss: () -> Unit) {
        val dialog = AppDialog.create(activity, R.layout.dialog_invite_user)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            InviteUserActivity.onNewIntent(activity, data)
        }, R.id.tv_invite_bt)
        dialog.setOnDismissListener { onDismiss() }
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()

        dialog.setText(R.id.tv_invite_diamond,JsonTools.getDataStr(data,"inviter_diamond") + "鸣钻")
        val list = JsonTools.getList(data,"inviter_coupons")
        // Only the first coupon is shown; with no coupons, the coupon text stays as the layout
        // sets it.
        if (list.isNotEmpty()) {
            dialog.setText(R.id.tv_invite_coupon,JsonTools.getDataStr(list.getJSONObject(0),"name"))
        }
    }

    /**
     * Reuses the invite layout with other images and maps three buttons to one action each: the
     * invite screen, back.onBack("1") or back.onBack("2").
     */
    fun inviteRewardDialog(array: JSONArray, data: JSONObject, back: MessCallback) {
        val dialog = AppDialog.create(activity, R.layout.dialog_invite_user)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener({ view, _ ->
            dialog.dismiss()
            val ijd = view.id
            if (ijd == R.id.tv_invite_bt) {
                InviteUserActivity.onNewIntent(activity, data)
            } else if (ijd == R.id.tv_diamond_bt) {
                back.onBack("1")
            } else if (ijd == R.id.tv_coupon_bt) {
                back.onBack("2")
            }
        }, R.id.tv_invite_bt,R.id.tv_diamond_bt,R.id.tv_coupon_bt)
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()


        dialog.setImageResource(R.id.iv_invite_bg,R.mipmap.bg_invite_more_dialog)
        dialog.setImageResource(R.id.iv_invite_title,R.mipmap.ic_invite_user_more_title)
        dialog.setImageResource(R.id.tv_invite_bt,R.mipmap.ic_invite_user_more)

        // Needs at least two entries, because the diamond amount is read from index 0 and the
        // coupon name from index 1; with fewer entries both texts keep their layout values.
        if (array.size > 1) {
            val tvInviteDiamond = dialog.getView(R.id.tv_invite_diamond) as TextView
            AppView.setPadding(tvInviteDiamond,0,0,0,0)

            val diamondAmount = JsonTools.getDataStr(array.getJSONObject(0), "diamond_amount")
            dialog.setText(R.id.tv_invite_diamond,diamondAmount+"鸣钻")
            val tvInviteCoupon = dialog.getView(R.id.tv_invite_coupon) as TextView
            AppView.setPadding(tvInviteCoupon,0,0,0,0)
            val couponName = JsonTools.getDataStr(array.getJSONObject(1), "coupon_name")
            dialog.setText(R.id.tv_invite_coupon,couponName)
        }


        // Both reward buttons get the same red oval outline; the second argument to setGone is a
        // flag whose meaning is defined in LDialog.
        val tvInviteDiamond: TextView = dialog.getView(R.id.tv_diamond_bt) as TextView
        dialog.setGone(R.id.tv_diamond_bt, true)
        DrawableTool.ovalStroke(tvInviteDiamond, "#FFFF3535", 17f)

        val tvInviteCoupon: TextView = dialog.getView(R.id.tv_coupon_bt) as TextView
        dialog.setGone(R.id.tv_coupon_bt, true)
        DrawableTool.ovalStroke(tvInviteCoupon, "#FFFF3535", 17f)

    }

    /**
     * Centered invite card with a QR code for the "link" field; its buttons share, copy the link
     * or save an invite image to the album.
     */
    fun inviteShareDialog(data: JSONObject) {
        val dialog = AppDialog.create(activity, R.layout.dialog_invite_share)
        val link = JsonTools.getDataStr(data, "link")
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.setBgColor("#990A0A0A")
        dialog.setOnClickListener({ view, _ ->
            // 微信好友|朋友圈|复制链接
            if (view.id == R.id.tv_download) {
                val inviteView: View = LayoutInflater.from(activity).inflate(R.layout.view_invite_user, null)
                if (link.isNotEmpty()) {
                    inviteView.findViewById<ImageView>(R.id.iv_invite_code)
                        .setImageBitmap(QrCodeTool.encodeQrBitmapWhite(link, 200))
                }
                val bitmap = QrCodeTool.convertViewToBitmap(inviteView)
                if (bitmap != null && ImageUtils.save2Album(bitmap,"鸣趣邀请分享", Bitmap.CompressFormat.PNG) != null) {
                    ToastTool.setCenterToast("保存成功")
                } else {
                    ToastTool.setCenterToast("保存失败")
                }
                dialog.dismiss()
                return@setOnClickListener
            }

            // The other buttons close the dialog before they act, so the share or copy happens
            // after the dialog is gone.
            dialog.dismiss()

            when (view.id) {
                R.id.tv_wechat -> {
                    ShareTool.wxShare(activity, "1", data)
                }
                R.id.tv_moment -> {
                    ShareTool.wxShare(activity, "2", data)
                }
                R.id.tv_copy_link -> {
                    ClipboardUtils.copyText(link)
                    ToastTool.setCenterToast("复制成功")
                }
            }
        }, R.id.tv_wechat, R.id.tv_moment, R.id.tv_copy_link, R.id.tv_download)
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()

        // With an empty link no QR code is drawn, and the image view keeps its layout content.
        if (link.isNotEmpty()) {
            dialog.setImageBitmap(R.id.iv_qr_code, QrCodeTool.encodeQrBitmap(link, SizeUtils.dp2px(54f)))
        }
    }

    /**
     * Main chat share sheet: a row of selectable conversations, a compose area with a send button,
     * and outside-channel buttons. cardType decides which bottom area shows and which payload is
     * built. onSent runs at most once per sheet, while onSendStarted gets the number of targets in
     * each send.
     */
    fun shareChatDialog(
        coverUrl: String = "",
        workId: String = "",
        cardType: String = "share_card_works",
        fallbackSummary: String = "分享作品",
        profileUuid: String = "",
        profileName: String = "",
        mallGoodsPreview: MallGoodsSharePreview? = null,
        localDisplay: JSONObject? = null,
        shareUrl: String = "",
        onSent: (() -> Unit)? = null,
        onSendStarted: ((Int) -> Unit)? = null
    ) {
        // Clears any preview left by an earlier sheet, because the preview dialog lives in a field
        // shared by all sheets of this instance.
        dismissSharePreview()
        val dialog = AppDialog.create(
            activity, R.layout.dialog_video_share_friend,
            bottomSurfaceId = R.id.share_chat_surface
        )
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.iv_close)
        WorkDetailSystemBars.applyDialogLight(activity)
        dialog.setOnDismissListener {
            dismissSharePreview()
            WorkDetailSystemBars.restoreAfterDialogDismiss(activity)
        }

        val shareRow = dialog.getView(R.id.share_friend_row) as ShareFriendRowView
        var sentNotified = false

        // onSent fires only once for this sheet, however many cards are sent
        fun notifySent() {
            if (!sentNotified) {
                sentNotified = true
                onSent?.invoke()
            }
        }

        // The "more" button opens a full friend sheet that reuses notifySent, then closes this
        // sheet; closing it also removes the preview through the dismiss listener.
        shareRow.onMoreClick = {
            showShareFriendMoreDialog(
                cardType, workId, fallbackSummary, localDisplay,
                { notifySent() },
                onSendStarted
            )
            dialog.dismiss()
        }

        bindShareCover(dialog.getView(R.id.iv_share_cover) as RoundedImageView, cardType, workId, coverUrl)

        val layoutCompose = dialog.getView<View>(R.id.layout_share_compose)
        val layoutChannels = dialog.getView<View>(R.id.layout_share_channels)
        val tvSend = dialog.getView(R.id.tv_share_send) as TextView
        // Aggregation, user, mall goods, local goods and local store cards can go out through
        // external channels. Works and live cards can show an empty state once the conversation
        // list has loaded. Any other type is in neither group.
        val isAggregationPage = cardType == "share_card_aggregation_page"
        val canSendExternally = isAggregationPage ||
            cardType == "share_card_user" ||
            cardType == "share_card_mall_goods" ||
            cardType == "share_card_local_goods" ||
            cardType == "share_card_local_store"
        val canSendInChat = cardType == "share_card_works" ||
            cardType == "share_card_live"
        // A local var captured by the lambdas below, so updateShareBottom calls made after the
        // load callback sets it see the new value.
        var hasLoadedTargets = false

        shareRow.onSelectionChanged = { updateShareBottom(shareRow, canSendExternally, canSendInChat, hasLoadedTargets, dialog, layoutChannels, layoutCompose, tvSend) }
        updateShareBottom(shareRow, canSendExternally, canSendInChat, hasLoadedTargets, dialog, layoutChannels, layoutCompose, tvSend)

        // Send reads the selection when tapped and does nothing with an empty selection. The idea
        // text goes with the card as a follow-up text message.
        dialog.setOnClickListener({ view, _ ->
            when (view.id) {
                R.id.tv_share_send -> {
                    val selected = shareRow.selectedItems()
                    if (selected.isEmpty()) {
                        return@setOnClickListener
                    }
                    val idea = dialog.getView(R.id.et_share_idea) as EditText
                    sendShareCard(
                        dialog, cardType, workId, selected, fallbackSummary,
                        localDisplay = localDisplay, idea = idea.text?.toString().orEmpty(),
                        onCardSent = { notifySent() },
                        onSendStarted = onSendStarted
                    )
                }
                R.id.tv_wechat -> {
                    shareOutsideChannel(cardType, shareUrl, localDisplay, coverUrl, profileUuid, profileName, "1")
                }
                R.id.tv_moment -> {
                    shareOutsideChannel(cardType, shareUrl, localDisplay, coverUrl, profileUuid, profileName, "2")
                }
                R.id.tv_copy_link -> {
                    shareOutsideChannel(cardType, shareUrl, localDisplay, coverUrl, profileUuid, profileName, "copy")
                }
            }
        }, R.id.tv_share_send, R.id.tv_wechat, R.id.tv_moment, R.id.tv_copy_link)

        // Applied before show and again after the first layout pass, so the dim settings are set
        // both on the window before it shows and on the window as shown.
        applyGroupInfoShareDim(dialog)
        dialog.show()
        dialog.window?.decorView?.post { applyGroupInfoShareDim(dialog) }
        // An aggregation page with local display data gets its own preview; otherwise a mall goods
        // preview shows only when one was passed in.
        if (isAggregationPage && localDisplay != null) {
            showAggregationPagePreview(dialog, localDisplay)
        } else {
            mallGoodsPreview?.let { showMallGoodsPreview(dialog, it, cardType, workId) }
        }

        // The first lambda lets the loader stop early once the activity or sheet is gone; the
        // second receives each batch of conversations.
        ShareChatLoader.loadShareTargets(
            activity,
            { !activity.isFinishing && !activity.isDestroyed && dialog.isShowing },
            { items, fromSdk ->
                if (activity.isFinishing || activity.isDestroyed || !dialog.isShowing) {
                    return@loadShareTargets
                }
                // Only a result from the SDK counts as loaded. An empty result that did not come
                // from the SDK leaves the row unchanged, so placeholder items are not cleared.
                if (fromSdk) {
                    hasLoadedTargets = true
                }
                if (items.isNotEmpty() || fromSdk) {
                    shareRow.setItems(items)
                }
                updateShareBottom(shareRow, canSendExternally, canSendInChat, hasLoadedTargets, dialog, layoutChannels, layoutCompose, tvSend)
            }
        )
    }

    /**
     * Recomputes the bottom area from the current selection. Example: a works card with no
     * selection and a non-empty list hides the channels (not external) and shows compose with a
     * disabled send. An aggregation card with no selection shows the channels instead of compose.
     */
    private fun updateShareBottom(
        shareRow: ShareFriendRowView,
        canSendExternally: Boolean,
        canSendInChat: Boolean,
        hasLoadedTargets: Boolean,
        dialog: LDialog,
        layoutChannels: View,
        layoutCompose: View,
        tvSend: TextView
    ) {
        val selected = shareRow.selectedItems()
        val hasSelection = selected.isNotEmpty()
        val showChannels = canSendExternally && !hasSelection
        // The empty state applies only to in-chat card types, and only after the SDK list has
        // loaded with zero items; in that case neither channels nor compose are shown.
        val showEmpty = canSendInChat && hasLoadedTargets && shareRow.allItems().isEmpty()
        dialog.setGone(R.id.layout_share_channels, showChannels)
        dialog.setGone(R.id.layout_share_compose, !showChannels && !showEmpty)

        // Reads the visibility that the two setGone calls just applied, so the divider shows only
        // when at least one of the two areas shows.
        val showDivider = layoutChannels.visibility == View.VISIBLE || layoutCompose.visibility == View.VISIBLE
        dialog.setGone(R.id.view_share_bottom_divider, showDivider)
        tvSend.isEnabled = hasSelection
        tvSend.isClickable = hasSelection
        // A selection gives the solid pink outline; with no selection the same pink is drawn
        // translucent, next to the disabled button.
        DrawableTool.strokeRound(tvSend, if (hasSelection) "#FE3469" else "#66FE3469", 24f)

        // Also hides or restores the floating preview, keyed to the same selection state.
        updateSharePreview(dialog, hasSelection)
    }

    /**
     * Only sheets opened from the group info screen get the stronger 0.6 dim, set on both the
     * dialog mask and the window dim amount.
     */
    private fun applyGroupInfoShareDim(dialog: LDialog) {
        if (activity !is GroupInfoActivity) return
        dialog.setMaskValue(0.6f)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setDimAmount(0.6f)
    }

    /**
     * Group cards draw a round avatar, and an empty imgCover falls back to the cached group avatar
     * for targetId. Other cards hide the cover when imgCover is blank, or load it with the default
     * video cover as placeholder.
     */
    private fun bindShareCover(cover: RoundedImageView, cardType: String, targetId: String, imgCover: String) {
        if (cardType == "share_card_group") {
            val avatar = imgCover.ifBlank {
                ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(targetId)).orEmpty()
            }
            cover.setOval(true)
            cover.visibility = View.VISIBLE
            val placeholder = GroupAvatarUtils.resolveDefaultAvatarResId()
            when {
                avatar.isBlank() -> GlideUtil.loadImage(placeholder, cover)
                // Web URLs load through Glide with the group placeholder. Any other non-blank
                // value is treated as a local picker path, with the placeholder shown first.
                avatar.startsWith("http://") || avatar.startsWith("https://") -> {
                    GlideUtil.loadImage(avatar, cover, placeholder)
                }
                else -> {
                    cover.setImageResource(placeholder)
                    GlideUtil.loadImagePickerPath(avatar, cover)
                }
            }
            return
        }
        if (imgCover.isBlank()) {
            cover.visibility = View.GONE
            return
        }
        cover.visibility = View.VISIBLE
        GlideUtil.loadImage(imgCover, cover, R.mipmap.ic_video_cover)
    }

    /**
     * Opens the full friend-picker sheet, where each row sends the card to one friend. It returns
     * without effect if the activity is closing, if fragment state is already saved (showing then
     * would fail), or if a sheet with the same tag is already present.
     */
    fun showShareFriendMoreDialog(
        cardType: String,
        targetId: String,
        fallbackSummary: String,
        localDisplay: JSONObject? = null,
        onSent: (() -> Unit)? = null,
        onSendStarted: ((Int) -> Unit)? = null
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        val fm = activity.supportFragmentManager
        if (fm.isStateSaved || fm.findFragmentByTag("share_friend_more") != null) return
        val sheet = ShareFriendMoreBottomSheet()
        sheet.onSend = { item, onSentMore ->
            sendShareCard(
                cardType, targetId, listOf(item), fallbackSummary,
                onSuccess = onSentMore,
                localDisplay = localDisplay,
                isActive = { sheet.isAdded && sheet.dialog?.isShowing == true },
                onCardSent = onSent, onSendStarted = onSendStarted
            )
        }
        sheet.show(fm, "share_friend_more")
    }

    /**
     * Handles the channel buttons. User cards take the profile-link flow. All other cards need a
     * non-blank shareUrl, and then either copy it or pass the action code with a link, title,
     * speech and image to ShareTool.
     */
    private fun shareOutsideChannel(
        cardType: String,
        shareUrl: String,
        localDisplay: JSONObject?,
        imgCover: String,
        profileUuid: String,
        profileName: String,
        action: String
    ) {
        if (cardType == "share_card_user") {
            shareUserProfile(profileUuid, profileName, imgCover, action)
            return
        }
        val link = shareUrl.trim()
        if (link.isEmpty()) {
            ToastTool.setCenterToast("暂无可分享链接")
            return
        }
        if (action == "copy") {
            ClipboardUtils.copyText(link)
            ToastTool.setCenterToast("复制成功")
            return
        }
        // The title and speech fields depend on the card type. For example, a local store card
        // whose display has an empty "name" gets the store fallback title and its "address" as
        // speech. Unlisted types use the goods fields "title" and "shop_name".
        val data = JSONObject().apply {
            put("link", link)
            when (cardType) {
                "share_card_aggregation_page" -> {
                    put("title", JsonTools.getDataStr(localDisplay, "title").ifBlank { "活动聚合页" })
                    put("speech", JsonTools.getDataStr(localDisplay, "description"))
                }
                "share_card_mall_store", "share_card_local_store" -> {
                    put("title", JsonTools.getDataStr(localDisplay, "name").ifBlank { "店铺" })
                    put("speech", JsonTools.getDataStr(localDisplay, "address"))
                }
                else -> {
                    put("title", JsonTools.getDataStr(localDisplay, "title").ifBlank { "商品" })
                    put("speech", JsonTools.getDataStr(localDisplay, "shop_name"))
                }
            }
            put("img_url", imgCover)
        }
        ShareTool.wxShare(activity, action, data)
    }

    /**
     * Fetches a profile web link for uuid through request type 1 with qrtype "user_profile", then
     * copies it or shares it with the name and avatar.
     */
    private fun shareUserProfile(uuid: String, name: String, avatar: String, action: String) {
        if (uuid.isBlank()) {
            ToastTool.setCenterToast("分享失败")
            return
        }
        if (profileSharing) return
        profileSharing = true
        val param = hashMapOf<String, Any>()
        param["qrtype"] = "user_profile"
        param["uuid"] = uuid
        val net = MyNetRequest(activity)
        QsRequest(net) { result, success ->
            profileSharing = false
            if (activity.isFinishing || activity.isDestroyed) return@QsRequest
            val h5Link = JsonTools.getDataStr(
                if (success) DataRequest.getData(result) else null, "h5_link"
            )
            if (h5Link.isEmpty()) {
                val msg = DataRequest.getMsg(result)
                // A blank message or the string "0" from the server is replaced by the generic
                // failure text.
                ToastTool.setCenterToast(if (msg.isBlank() || msg == "0") "分享失败" else msg)
                return@QsRequest
            }
            if (action == "copy") {
                ClipboardUtils.copyText(h5Link)
                ToastTool.setCenterToast("复制成功")
                return@QsRequest
            }
            ShareTool.wxShare(activity, action, JSONObject().apply {
                put("link", h5Link)
                put("title", name.ifBlank { "分享名片" })
                put("img_url", avatar)
            })
        }.requestData(1, param)
    }

    /**
     * Sends bound to a sheet: results count only while the dialog is showing, and success can
     * close the dialog.
     */
    fun sendShareCard(
        dialog: LDialog,
        cardType: String,
        targetId: String,
        targets: List<ShareFriendItem>,
        fallbackSummary: String,
        dismissOnSuccess: Boolean = true,
        onSuccess: (() -> Unit)? = null,
        localDisplay: JSONObject? = null,
        idea: String = "",
        onCardSent: (() -> Unit)? = null,
        onSendStarted: ((Int) -> Unit)? = null
    ) {
        dispatchShareCard(
            cardType, targetId, targets, fallbackSummary,
            dismissOnSuccess, onSuccess, { canUpdateShare(dialog) },
            dismiss = { dialog.dismiss() },
            localDisplay = localDisplay, idea = idea, onCardSent = onCardSent, onSendStarted = onSendStarted
        )
    }

    /**
     * Sends for callers that manage their own window: isActive decides whether results still
     * update the UI, and nothing is dismissed.
     */
    fun sendShareCard(
        cardType: String,
        targetId: String,
        targets: List<ShareFriendItem>,
        fallbackSummary: String,
        isActive: () -> Boolean,
        onSuccess: (() -> Unit)? = null,
        localDisplay: JSONObject? = null,
        idea: String = "",
        onCardSent: (() -> Unit)? = null,
        onSendStarted: ((Int) -> Unit)? = null
    ) {
        dispatchShareCard(
            cardType, targetId, targets, fallbackSummary,
            dismissOnSuccess = false, onSuccess = onSuccess,
            isActive = isActive, dismiss = {},
            localDisplay = localDisplay, idea = idea, onCardSent = onCardSent, onSendStarted = onSendStarted
        )
    }

    /**
     * Entry point shared by both overloads. A blank targetId or a send already in progress returns
     * silently. An empty target list shows a toast, and the flag is not set in that case.
     */
    private fun dispatchShareCard(
        cardType: String,
        targetId: String,
        targets: List<ShareFriendItem>,
        fallbackSummary: String,
        dismissOnSuccess: Boolean,
        onSuccess: (() -> Unit)?,
        isActive: () -> Boolean,
        dismiss: () -> Unit,
        localDisplay: JSONObject? = null,
        idea: String = "",
        onCardSent: (() -> Unit)?,
        onSendStarted: ((Int) -> Unit)?
    ) {
        if (targetId.isBlank() || shareSending) return
        if (targets.isEmpty()) {
            ToastTool.setCenterToast("请选择分享对象")
            return
        }
        shareSending = true
        // Reports every selected target, including ones the reachability check may later drop.
        onSendStarted?.invoke(targets.size)

        // The query returns the reachable subset of targets, or null when the check itself fails.
        // Every early return resets shareSending so a later send can start.
        SendRequest.query(activity, targets, false, false, { reachable ->
            if (!canUpdateShare(isActive)) {
                shareSending = false
                return@query
            }
            if (reachable == null) {
                Log.w("ShareDialog", "Share target check failed: type=$cardType")
                shareSending = false
                // A failed check counts every selected target as failed; with one target the toast
                // shows the single failure text.
                showShareFailedToast(targets.size, targets.size)
                return@query
            }
            // Example: 4 selected and 3 reachable gives blockedCount 1, which is added to the
            // failure count in finishOne.
            val blockedCount = targets.size - reachable.size
            if (blockedCount > 0) {
                Log.w("ShareDialog", "Share target check blocked recipients: type=$cardType count=$blockedCount")
            }
            if (reachable.isEmpty()) {
                shareSending = false
                showShareFailedToast(targets.size, targets.size)
                return@query
            }
            deliverShareCard(
                cardType, targetId, reachable, blockedCount, fallbackSummary,
                dismissOnSuccess, onSuccess, isActive, dismiss,
                localDisplay, idea, onCardSent
            )
        })
    }

    /**
     * Builds the card JSON and passes it to sendSharePayload. With localDisplay it builds the card
     * from the caller's data at once, with fallbackSummary. Otherwise it asks the server (request
     * type 7) for the card display.
     */
    private fun deliverShareCard(
        cardType: String,
        targetId: String,
        targets: List<ShareFriendItem>,
        blockedCount: Int,
        fallbackSummary: String,
        dismissOnSuccess: Boolean,
        onSuccess: (() -> Unit)?,
        isActive: () -> Boolean,
        dismiss: () -> Unit,
        localDisplay: JSONObject? = null,
        idea: String = "",
        onCardSent: (() -> Unit)? = null
    ) {
        if (localDisplay != null) {
            shareSending = true
            val payload = JSONObject().apply {
                put("type", cardType)
                put("target_id", targetId)
                put("summary", fallbackSummary)
                put("display", localDisplay)
            }
            attachGroupSharer(cardType, payload)
            sendSharePayload(
                payload.toJSONString(), fallbackSummary, targets, blockedCount,
                dismissOnSuccess, onSuccess, isActive, dismiss, idea, onCardSent
            )
            return
        }
        // The request body is {"items":[{"type":cardType,"target_id":targetId}]}, the same shape
        // used for the price refresh.
        val net = MyNetRequest(activity)
        val p = hashMapOf<String, Any>()
        val items = JSONArray()
        items.add(JSONObject().apply {
            put("type", cardType)
            put("target_id", targetId)
        })
        p["items"] = items
        QsRequest(net) { result, success ->
            if (!canUpdateShare(isActive)) {
                shareSending = false
                return@QsRequest
            }
            val data = result["data"] as? JSONObject
            // The card is looked up in the response only when the request succeeded; a missing
            // card or a card without "display" ends the send with the server's message or the
            // generic send-failure text.
            val shareCard = if (success) shareCardResult(result, targetId) else null
            val display = shareCard?.getJSONObject("display")
            if (shareCard == null || display == null) {
                shareSending = false
                val msg = DataRequest.getMsg(result)
                ToastTool.setCenterToast(if (msg.isBlank() || msg == "0") "发送失败" else msg)
                return@QsRequest
            }
            // The summary is the text the IM message carries next to the custom payload; unlisted
            // card types give "", which falls back to fallbackSummary.
            val summary = shareSummary(cardType, display).ifBlank { fallbackSummary }
            val payload = JSONObject().apply {
                put("type", cardType)
                put("target_id", targetId)
                put("summary", summary)
                // Each of these two ids is taken from the first level that has it (card, data,
                // root, display) and left out when no level does.
                listOf("im_group_id", "sharer_user_id").forEach { key ->
                    val value = shareCardField(shareCard, data, result, display, key)
                    if (value.isNotEmpty()) put(key, value)
                }
                put("display", display)
            }
            // For group cards this replaces any sharer id from the server with the current user's
            // numeric id.
            attachGroupSharer(cardType, payload)
            sendSharePayload(
                payload.toJSONString(), summary, targets, blockedCount,
                dismissOnSuccess, onSuccess, isActive, dismiss, idea, onCardSent
            )
        }.requestData(7, p)
    }

    /**
     * Builds the message summary for each card type from the display. Example: a group card with
     * name "Alpha" gives the group prefix followed by "Alpha", and a blank name gives the bare
     * group text. Mall and local types delegate to MallShareCardFormat.summary.
     */
    private fun shareSummary(cardType: String, display: JSONObject): String {
        return when (cardType) {
            "share_card_mall_goods" ->
                MallShareCardFormat.summary("分享商品：", getDataStr(display, "title"))
            "share_card_mall_store" ->
                MallShareCardFormat.summary("分享店铺：", getDataStr(display, "name"))
            "share_card_local_goods" ->
                MallShareCardFormat.summary("分享团购：", getDataStr(display, "title"))
            "share_card_local_store" ->
                MallShareCardFormat.summary("分享店铺：", getDataStr(display, "name"))
            "share_card_comment" -> "分享评论"
            "share_card_group" -> {
                val n = getDataStr(display, "name")
                if (n.isBlank()) "分享群聊" else "分享群聊：$n"
            }
            "share_card_works" -> {
                val n = getDataStr(getData(display, "author"), "nick_name")
                if (n.isBlank()) "分享作品" else "分享作品：@$n"
            }
            "share_card_live" -> {
                val n = getDataStr(getData(display, "anchor"), "nick_name")
                if (n.isBlank()) "分享直播" else "分享直播：$n"
            }
            "share_card_user" -> {
                val n = getDataStr(display, "nick_name")
                if (n.isBlank()) "分享名片" else "分享名片：$n"
            }
            else -> ""
        }
    }

    /**
     * Gathers every object under "data" that has a "display" key, returns the first whose
     * target_id equals targetId, and otherwise returns the first card found, or null when there
     * are none.
     */
    private fun shareCardResult(root: JSONObject, targetId: String): JSONObject? {
        val cards = arrayListOf<JSONObject>()
        collectShareCards(cards, root["data"])
        return cards.firstOrNull { getDataStr(it, "target_id") == targetId } ?: cards.firstOrNull()
    }

    /**
     * Walks depth-first through the "items", "list" and "cards" arrays at any depth; a matching
     * object is added before its own children, so outer cards come first.
     */
    private fun collectShareCards(out: ArrayList<JSONObject>, value: Any?) {
        when (value) {
            is JSONObject -> {
                if (value.containsKey("display")) out.add(value)
                listOf("items", "list", "cards").forEach { key ->
                    collectShareCards(out, value.getJSONArray(key))
                }
            }
            is JSONArray -> value.forEach { collectShareCards(out, it) }
        }
    }

    /**
     * Returns the first non-blank value of key from card, then the data object, then the response
     * root, then the display; returns "" when all four are blank.
     */
    private fun shareCardField(
        card: JSONObject?, dataRoot: JSONObject?, root: JSONObject, display: JSONObject, key: String
    ): String {
        return getDataStr(card, key)
            .ifBlank { getDataStr(dataRoot, key) }
            .ifBlank { getDataStr(root, key) }
            .ifBlank { getDataStr(display, key) }
    }

    /**
     * Only for group cards: the user id with any leading "u_" removed must parse as a Long (for
     * example "u_10086" gives 10086). If it does not parse, nothing is added.
     */
    private fun attachGroupSharer(cardType: String, payload: JSONObject) {
        if (cardType != "share_card_group") return
        val sharerId = UserInfo.getUserId().trim().removePrefix("u_").toLongOrNull() ?: return
        payload["sharer_user_id"] = sharerId
        // The id is written both at the payload's top level and inside its display object.
        payload.getJSONObject("display")?.put("sharer_user_id", sharerId)
    }

    /**
     * Sends one custom message per target and reports each target's result to finishOne exactly
     * once. This holds on every path: a banned group, card failure, card success without remark,
     * and the follow-up text's success, failure or banned check.
     */
    private fun sendSharePayload(
        data: String,
        summary: String,
        targets: List<ShareFriendItem>,
        blockedCount: Int,
        dismissOnSuccess: Boolean,
        onSuccess: (() -> Unit)?,
        isActive: () -> Boolean,
        dismiss: () -> Unit,
        idea: String = "",
        onCardSent: (() -> Unit)?
    ) {
        val bytes = data.toByteArray(Charsets.UTF_8)
        val remark = idea.trim()
        // Shared by all send callbacks: targets still awaiting a result, and failures so far
        val pending = Ref.IntRef()
        pending.element = targets.size
        val failCount = Ref.IntRef()
        val chatService = TUIChatService.getInstance()
        targets.forEach { t ->
            if (t.group && chatService.isGroupBanned(t.id)) {
                finishOne(
                    failCount, pending, isActive, blockedCount, targets,
                    onSuccess, dismissOnSuccess, dismiss, failedNow = true
                )
                return@forEach
            }
            val uid = c2cUserId(t)
            // Uses the SDK's sendMessage(message, userID, groupID, priority, onlineUserOnly,
            // offlinePushInfo, callback). One-to-one chats pass the "u_"-prefixed user id, and
            // groups pass the raw group id.
            V2TIMManager.getMessageManager().sendMessage(
                V2TIMManager.getMessageManager().createCustomMessage(bytes, summary, null),
                if (t.group) null else uid,
                if (t.group) t.id else null,
                0,
                false,
                null,
                object : V2TIMSendCallback<V2TIMMessage> {
                    // The card counts as sent for onCardSent as soon as it arrives. When a remark
                    // exists, the target's final result waits for the follow-up text.
                    override fun onSuccess(msg: V2TIMMessage?) {
                        publishSentMessage(t, msg)
                        onCardSent?.invoke()
                        if (remark.isNotEmpty()) {
                            sendIdea(t, remark)
                        } else {
                            finishOne(
                                failCount, pending, isActive, blockedCount, targets,
                                onSuccess, dismissOnSuccess, dismiss, failedNow = false
                            )
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.w("ShareDialog", "IM share card send failed: code=$code bytes=${bytes.size}")
                        finishOne(
                            failCount, pending, isActive, blockedCount, targets,
                            onSuccess, dismissOnSuccess, dismiss, failedNow = true
                        )
                    }

                    override fun onProgress(progress: Int) {}

                    // Checks the ban again before the text, since the group can be banned between
                    // the two sends. If the text fails, the target counts as failed even though
                    // the card arrived.
                    private fun sendIdea(t: ShareFriendItem, text: String) {
                        if (t.group && chatService.isGroupBanned(t.id)) {
                            finishOne(
                                failCount, pending, isActive, blockedCount, targets,
                                onSuccess, dismissOnSuccess, dismiss, failedNow = true
                            )
                            return
                        }
                        val ideaMsg = V2TIMManager.getMessageManager().createTextMessage(text)
                        V2TIMManager.getMessageManager().sendMessage(
                            ideaMsg,
                            if (t.group) null else c2cUserId(t),
                            if (t.group) t.id else null,
                            0,
                            false,
                            null,
                            object : V2TIMSendCallback<V2TIMMessage> {
                                override fun onSuccess(msg: V2TIMMessage?) {
                                    publishSentMessage(t, msg)
                                    finishOne(
                                        failCount, pending, isActive, blockedCount, targets,
                                        onSuccess, dismissOnSuccess, dismiss, failedNow = false
                                    )
                                }

                                override fun onError(code: Int, desc: String?) {
                                    finishOne(
                                        failCount, pending, isActive, blockedCount, targets,
                                        onSuccess, dismissOnSuccess, dismiss, failedNow = true
                                    )
                                }

                                override fun onProgress(progress: Int) {}
                            }
                        )
                    }
                }
            )
        }
    }

    /**
     * Called once per target. When pending reaches zero it clears shareSending and, if the UI is
     * still active, shows one toast. Example: 3 sent plus 1 blocked, with 1 send error, gives
     * failCount 2; the toast reports 2 of 4 failed, and because 1 is not 3 a sheet with
     * dismissOnSuccess is closed.
     */
    internal fun finishOne(
        failed: Ref.IntRef,
        pending: Ref.IntRef,
        isActive: () -> Boolean,
        blockedCount: Int,
        targets: List<ShareFriendItem>,
        onSuccess: (() -> Unit)?,
        dismissOnSuccess: Boolean,
        dismiss: () -> Unit,
        failedNow: Boolean
    ) {
        if (failedNow) failed.element++
        pending.element--
        if (pending.element <= 0) {
            // Cleared before the activity check, so a send that ends after the sheet closed does
            // not block the next one.
            shareSending = false
            if (!canUpdateShare(isActive)) return
            val failCount = failed.element + blockedCount
            if (failCount == 0) {
                ToastTool.setCenterToast("发送成功")
            } else {
                showShareFailedToast(targets.size + blockedCount, failCount)
            }
            // onSuccess depends only on actual send failures, so blocked recipients alone still
            // run it, although the toast reports them as failed.
            if (failed.element == 0) {
                onSuccess?.invoke()
                if (dismissOnSuccess) dismiss()
            } else if (failed.element != targets.size && dismissOnSuccess) {
                dismiss()
            }
        }
    }

    private fun showShareFailedToast(selectedCount: Int, failedCount: Int) {
        // Example: one selected target gives the generic failure text; five selected with two
        // failed gives "2" followed by the conversations-failed text.
        val message = if (selectedCount == 1) "分享失败" else "${failedCount}个会话分享失败"
        ToastTool.setCenterToast(message)
    }

    /**
     * Adds the "u_" prefix unless it is already there: "123" becomes "u_123", and "u_123" stays as
     * it is.
     */
    private fun c2cUserId(target: ShareFriendItem): String {
        return if (target.id.startsWith("u_")) target.id else "u_${target.id}"
    }

    /**
     * Makes a message sent here appear at once in an open chat page and in the conversation list.
     * Example: a one-to-one target "123" uses chatId "u_123" and refreshes conversation
     * "c2c_u_123".
     */
    fun publishSentMessage(target: ShareFriendItem, message: V2TIMMessage?) {
        message ?: return

        val chatId = if (target.group) target.id else c2cUserId(target)
        // The chat view is updated only when the parser gives a message bean, but the conversation
        // preview is refreshed either way.
        val messageBean = ChatMessageParser.parsePresentMessage(message)
        if (messageBean != null) {
            TUICore.callService(
                "TUIChatService",
                "addMessageToChat",
                hashMapOf<String, Any>(
                    "messageBean" to messageBean,
                    "chatId" to chatId,
                    "isGroupChat" to target.group
                )
            )
        }
        ConversationUtils.refreshConversationPreview(
            (if (target.group) "group_" else "c2c_") + chatId
        )
    }

    /**
     * UI updates are allowed only while the activity is alive and the given dialog, or the
     * isActive check, is still showing.
     */
    private fun canUpdateShare(dialog: LDialog): Boolean {
        return canUpdateShare { dialog.isShowing }
    }

    private fun canUpdateShare(isActive: () -> Boolean): Boolean {
        return !activity.isFinishing && !activity.isDestroyed && isActive()
    }

    /**
     * Floating goods card above the sheet, 200dp wide. A blank image clears the cover, and a blank
     * title falls back to the goods text. The stored price is shown first and refreshed from the
     * server once the card is on screen.
     */
    private fun showMallGoodsPreview(
        host: LDialog,
        preview: MallGoodsSharePreview,
        cardType: String,
        targetId: String
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        val preview_view = LayoutInflater.from(activity).inflate(R.layout.view_share_mall_goods_preview, null)
        val cover = preview_view.findViewById<ImageView>(R.id.iv_mall_share_cover)
        if (preview.imageUrl.isBlank()) {
            cover.setImageDrawable(null)
        } else {
            GlideUtil.loadImage(preview.imageUrl, cover, R.color.transparent)
        }
        preview_view.findViewById<TextView>(R.id.tv_mall_share_title).text =
            preview.title.ifBlank { "商品" }
        val priceView = preview_view.findViewById<TextView>(R.id.tv_mall_share_price)
        bindMallGoodsPreviewPrice(priceView, preview.priceFen, preview.showCouponPrice)
        showSharePreview(host, preview_view, SizeUtils.dp2px(200f)) {
            refreshMallGoodsPreviewPrice(priceView, cardType, targetId)
        }
    }

    /**
     * Aggregation page card, 200dp wide. "images" is read as a single image URL, and the
     * description line is hidden when it is blank.
     */
    private fun showAggregationPagePreview(host: LDialog, display: JSONObject) {
        val binding = ViewShareAggregationPagePreviewBinding.inflate(LayoutInflater.from(activity))
        val cover = getDataStr(display, "images")
        if (cover.isNotBlank()) {
            GlideUtil.loadImage(cover, binding.ivAggregationCover, R.color.transparent)
        }
        binding.tvAggregationTitle.text =
            getDataStr(display, "title").ifBlank { "活动聚合页" }
        val description = getDataStr(display, "description")
        binding.tvAggregationDescription.text = description
        binding.tvAggregationDescription.visibility =
            if (description.isNotBlank()) View.VISIBLE else View.GONE
        showSharePreview(host, binding.root, SizeUtils.dp2px(200f))
    }

    /**
     * Creates the preview window but does not show it at once. Showing waits for the host's decor
     * view to run a posted task, so the sheet is laid out first and the card can be placed above
     * it.
     */
    private fun showSharePreview(
        host: LDialog,
        card: View,
        cardWidth: Int,
        onShown: (() -> Unit)? = null
    ) {
        card.clipToOutline = true
        // Measuring with an exact width and unspecified height gives the card's natural height
        // before any window exists; the minimum of 1 keeps the window height above zero.
        card.measure(
            View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val cardHeight = card.measuredHeight.coerceAtLeast(1)
        val previewDialog = AppDialog.createWindow(
            activity,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
            card,
            null
        )
        previewDialog.setCancelable(false)
        previewDialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The window takes no focus and lets touches outside it reach the sheet below, so the
            // user can still use the sheet while the card floats above it.
            addFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            setLayout(cardWidth, cardHeight)
        }
        sharePreviewDialog = previewDialog

        host.window?.decorView?.post {
            // A selection made before this task runs, or a sheet already closed, leaves the
            // preview created but hidden.
            if (hideSharePreview || !host.isShowing ||
                activity.isFinishing || activity.isDestroyed
            ) {
                return@post
            }
            placeSharePreview(host)
            if (!previewDialog.isShowing) previewDialog.show()
            onShown?.invoke()
        }
    }

    private fun bindMallGoodsPreviewPrice(
        priceView: TextView,
        priceFen: Long?,
        showCouponPrice: Boolean
    ) {
        // A null span from the formatter hides the price line completely.
        val priceText = MallShareCardFormat.priceSpan(activity, priceFen, showCouponPrice)
        if (priceText == null) {
            priceView.visibility = View.GONE
        } else {
            priceView.visibility = View.VISIBLE
            priceView.text = priceText
        }
    }

    /**
     * Requests the card again with request type 7 and, when it has a positive price, rebinds the
     * price label. The coupon price is preferred, and it also sets whether the coupon style is
     * used.
     */
    private fun refreshMallGoodsPreviewPrice(priceView: TextView, cardType: String, targetId: String) {
        if (cardType.isBlank() || targetId.isBlank()) return
        val param = hashMapOf<String, Any>()
        val items = JSONArray()
        items.add(
            JSONObject().apply {
                put("type", cardType)
                put("target_id", targetId)
            }
        )
        param["items"] = items
        QsRequest(MyNetRequest(activity)) { result, success ->
            if (!success || activity.isFinishing || activity.isDestroyed || hideSharePreview) {
                return@QsRequest
            }
            val display = shareCardResult(result, targetId)?.getJSONObject("display") ?: return@QsRequest
            val couponFen = positivePriceFen(display, "price_after_coupon")
            val priceFen = couponFen ?: positivePriceFen(display, "price") ?: return@QsRequest
            // The checks run again inside the posted block, because the preview can be hidden or
            // the activity closed before the block runs.
            activity.runOnUiThread {
                if (activity.isFinishing || activity.isDestroyed || hideSharePreview) return@runOnUiThread
                bindMallGoodsPreviewPrice(priceView, priceFen, couponFen != null)
            }
        }.requestData(7, param)
    }

    /**
     * Parses a price in fen from text. "1990" gives 1990, "19.9" is cut down to 19, and "0",
     * negatives, blanks or non-numbers give null.
     */
    private fun positivePriceFen(display: JSONObject, key: String): Long? {
        val raw = getDataStr(display, key).trim()
        if (raw.isEmpty()) return null
        return (raw.toLongOrNull() ?: raw.toDoubleOrNull()?.toLong())?.takeIf { it > 0L }
    }

    /**
     * Hides the preview by making its decor view GONE rather than dismissing it, so clearing the
     * selection can show it again in its place.
     */
    private fun updateSharePreview(host: LDialog, selected: Boolean) {
        hideSharePreview = selected
        sharePreviewDialog?.let { preview ->
            if (selected) {
                preview.window?.decorView?.visibility = View.GONE
            } else if (host.isShowing && !activity.isFinishing && !activity.isDestroyed) {
                placeSharePreview(host)
                if (!preview.isShowing) preview.show()
                preview.window?.decorView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Centers the card vertically in the space above the sheet panel. Example: panel top 1200,
     * frame top 80 and card height 400 give y = (1200 - 80 - 400) / 2 = 360, so there are 360
     * pixels above and below the card.
     */
    private fun placeSharePreview(host: LDialog) {
        val preview = sharePreviewDialog ?: return
        val window = preview.window ?: return
        val panel = shareSheetPanel(host) ?: return
        panel.post {
            if (hideSharePreview || !host.isShowing || activity.isFinishing ||
                activity.isDestroyed || panel.height <= 0
            ) {
                return@post
            }
            // Uses the window's set height when it is above zero, then the decor view's measured
            // height, then 248dp.
            val cardHeight = window.attributes.height
                .takeIf { it > 0 } ?: window.decorView.height
                .takeIf { it > 0 } ?: SizeUtils.dp2px(248f)
            val location = IntArray(2)
            panel.getLocationOnScreen(location)
            val panelTop = location[1]
            val visibleFrame = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            val y = ((panelTop - visibleFrame.top - cardHeight) / 2).coerceAtLeast(0)
            window.attributes = window.attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                this.y = y
            }
        }
    }

    /**
     * Finds the visible sheet by walking up the parents of the close button, stopping below the
     * window's decor view, and keeping the tallest parent with height above zero. Ties go to the
     * outer parent. Returns null when the close button is missing.
     */
    private fun shareSheetPanel(host: LDialog): View? {
        var current: View? = host.findViewById(R.id.iv_close) ?: return null
        var panel: View? = null
        val rootHeight = host.window?.decorView?.height ?: 0
        while (current != null) {
            val parent = current.parent as? View ?: break
            if (parent === host.window?.decorView) break
            if (parent.height > 0 && (panel == null || parent.height >= panel.height)) {
                panel = parent
            }
            current = parent
        }
        // If the chosen parent fills the window, within 2dp (for example 2399 px in a 2400 px
        // window), it is a full-window container. Its tallest child that is shorter than it is
        // used as the panel instead.
        if (panel != null && rootHeight > 0 &&
            panel.height >= rootHeight - SizeUtils.dp2px(2f)
        ) {
            val group = panel as? ViewGroup
            val content = group?.let { g ->
                g.children
                    .filter { it.height in 1 until g.height }
                    .maxByOrNull { it.height }
            }
            if (content != null) panel = content
        }
        return panel
    }

    /**
     * Resets the hide flag too, so the next sheet's preview is not blocked by an earlier
     * selection.
     */
    private fun dismissSharePreview() {
        hideSharePreview = false
        sharePreviewDialog?.dismiss()
        sharePreviewDialog = null
    }

}
