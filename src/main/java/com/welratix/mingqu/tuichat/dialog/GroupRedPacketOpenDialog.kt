/*
 * Shows a full-screen red-packet card over a blurred screenshot of the host activity and runs its
 * claim flow. show captures the decor with PixelCopy, or draws it if that fails, crops the system
 * bars, shrinks the image to 180 px wide and blurs it. present then builds a PresentDialog and
 * lays out the card for the packet's scene. A claim tap starts an endless icon flip and a request;
 * claimOutcome classifies the reply, and settle, after a 1-second delay, opens the detail screen,
 * shows a finished or expired card, or resets the icon. Ref holders for the flip animator, closing
 * flag, blur handover flag and saved clip states are shared by these closures and PresentDialog.
 * The blur bitmap is recycled on dismiss unless it is handed to a TearCover, which bindTearCover
 * and playTear then use and recycle.
 */
package com.welratix.mingqu.tuichat.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.activity.GroupRedPacketDetailActivity
import com.welratix.mingqu.tuichat.util.ChatBitmapUtil
import com.welratix.mingqu.tuichat.util.GroupRedPacketCardState
import com.bumptech.glide.Glide
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageRecyclerView
import java.util.UUID
import kotlin.jvm.internal.Ref

object GroupRedPacketOpenDialog {

    /**
     * Radius passed to blurBitmapInPlace after the screenshot has been shrunk to 180 px wide, so
     * the blur works on the small image.
     */
    private const val BLUR_RADIUS = 5
    private const val BLUR_ALPHA = 1f
    /**
     * Start scale of the enter animation and end scale of the exit animation in
     * PresentDialog.dismiss, so the card shrinks back to where it grew from.
     */
    private const val ENTER_SCALE = 0.2f
    /**
     * Compared against info.scene from parse and data.scene in claim replies, and passed to
     * markFromScene. Any other value, including empty, is neither claimable nor finished in
     * present.
     */
    private const val SCENE_CAN_CLAIM = "can_claim"
    private const val SCENE_CLAIMED = "claimed"
    private const val SCENE_FINISHED = "finished"
    private const val SCENE_EXPIRED = "expired"
    // 会话失效错误码
    private val SESSION_ERROR_CODES = setOf(401, 402, 4006, 20020)
    /**
     * One full 0→360 turn takes this long; the animator repeats until it is cancelled.
     */
    private const val FLIP_TURN_MS = 800L
    // 领取结果延迟 1 秒后再展示
    private fun settle(
        settled: Ref.BooleanRef,
        claimClosing: Ref.BooleanRef,
        claimIcon: ImageView,
        dialog: PresentDialog,
        flipAnim: Ref.ObjectRef<ObjectAnimator?>,
        info: Info,
        blurBitmap: Bitmap?,
        keepBlurOnDismiss: Ref.BooleanRef,
        activity: FragmentActivity,
        savedClip: MutableList<ClipState>,
        layoutOpenTop: View,
        layoutOpenBottom: View,
        tvOpenClose: View,
        tvOpenMessage: TextView,
        tvOpenDetail: View,
        ivOpenSkinTop: ImageView,
        ivOpenSkinTopPd: View,
        ivOpenSkinBottom: View,
        ivOpenSkinOpened: View,
        outcome: ClaimOutcome,
        toastMsg: String = "",
    ) {
        // A second reply in the same claim round is dropped before scheduling. The same flags are
        // checked again after the delay, because the dialog may have closed or another result may
        // have settled in the meantime.
        if (settled.element || claimClosing.element) return
        // Posted on the claim icon, so the delayed block runs on the main thread; the flip keeps
        // spinning while it waits.
        claimIcon.postDelayed({
            // If the dialog closed during the wait, the endless flip is cancelled here so it does
            // not keep running on a detached view.
            if (settled.element || claimClosing.element || !dialog.isShowing) {
                flipAnim.element?.cancel(); return@postDelayed
            }
            // Set before finishFlip so any later reply in this round is ignored; the next claim
            // tap resets it.
            settled.element = true
            // finishFlip runs the outcome branch only for an open dialog that is not closing;
            // otherwise it cancels the flip and drops the result.
            finishFlip(flipAnim, claimClosing, dialog, claimIcon, savedClip) {
                // 抢完/已过期都不再开弹窗，直接提示并更新卡片
                when (outcome) {
                    ClaimOutcome.SUCCESS -> {
                        // The card is marked claimed before the detail screen opens, even if
                        // opening it later fails.
                        GroupRedPacketCardState.markClaimed(info.packetId.toString())
                        openClaimedDetail(
                            dialog, claimClosing, info, blurBitmap, keepBlurOnDismiss, activity,
                            settled, flipAnim, claimIcon, savedClip,
                            layoutOpenTop, layoutOpenBottom, tvOpenClose,
                        )
                    }

                    ClaimOutcome.FINISHED -> showBlocked(
                        settled, dialog, tvOpenMessage, claimIcon, tvOpenDetail,
                        ivOpenSkinTop, ivOpenSkinTopPd, ivOpenSkinBottom, ivOpenSkinOpened,
                        info, "手慢了，红包被抢完了", SCENE_FINISHED,
                    )

                    ClaimOutcome.EXPIRED -> showBlocked(
                        settled, dialog, tvOpenMessage, claimIcon, tvOpenDetail,
                        ivOpenSkinTop, ivOpenSkinTopPd, ivOpenSkinBottom, ivOpenSkinOpened,
                        info, "该红包已超过24小时", SCENE_EXPIRED,
                    )

                    // 会话失效：恢复图标，不提示
                    ClaimOutcome.SESSION -> stopClaim(
                        settled, dialog, flipAnim, claimIcon, savedClip,
                        layoutOpenTop, layoutOpenBottom, tvOpenClose, "",
                    )

                    // Uses the server message when one was passed, else the default text. The icon
                    // returns to rest so the user can tap again with the same request number.
                    ClaimOutcome.RETRY -> stopClaim(
                        settled, dialog, flipAnim, claimIcon, savedClip,
                        layoutOpenTop, layoutOpenBottom, tvOpenClose,
                        toastMsg.ifBlank { "领取失败，请重试" },
                    )
                }
            }
        }, 1000)
    }

    private fun finishFlip(
        flipAnim: Ref.ObjectRef<ObjectAnimator?>,
        claimClosing: Ref.BooleanRef,
        dialog: PresentDialog,
        claimIcon: ImageView,
        savedClip: MutableList<ClipState>,
        after: () -> Unit,
    ) {
        // The animator is cancelled and cleared first, so the shared holder never points at a
        // stopped animator. Rotation and clipping are reset only for a live dialog, since dismiss
        // restores clipping itself.
        flipAnim.element?.cancel()
        flipAnim.element = null
        if (claimClosing.element || !dialog.isShowing) return
        // Cancelling leaves rotationY wherever the turn stopped, e.g. 137°, so it is snapped back
        // to 0 before the result shows.
        claimIcon.rotationY = 0f
        restoreClip(savedClip)
        after()
    }

    // 领取成功 → 打开详情（撕开过渡），详情打开后关闭弹窗
    private fun openClaimedDetail(
        dialog: PresentDialog,
        claimClosing: Ref.BooleanRef,
        info: Info,
        blurBitmap: Bitmap?,
        keepBlurOnDismiss: Ref.BooleanRef,
        activity: FragmentActivity,
        settled: Ref.BooleanRef,
        flipAnim: Ref.ObjectRef<ObjectAnimator?>,
        claimIcon: ImageView,
        savedClip: MutableList<ClipState>,
        layoutOpenTop: View,
        layoutOpenBottom: View,
        tvOpenClose: View,
    ) {
        // A late success for a closed or closing dialog does not launch the detail screen.
        if (!dialog.isShowing || claimClosing.element) return
        // 复用弹窗现成的模糊截图作为撕开遮罩（不重新截屏）
        val cover = TearCover(info.senderName, info.blessing, info.senderAvatar, info.openPopupUrl, blurBitmap)
        // 交接给撕开覆盖层后，弹窗不再回收该截图
        keepBlurOnDismiss.element = true
        GroupRedPacketDetailActivity.open(activity, info.packetId, tear = cover) { opened ->
            if (opened) {
                // dismissNow skips the exit animation and sets claimClosing, so the torn overlay
                // takes over without the card shrinking first.
                if (dialog.isShowing) dialog.dismissNow()
                return@open
            }
            if (!dialog.isShowing) {
                // 已退出 → 回收遮罩位图
                cover.mask?.let { if (!it.isRecycled) it.recycle() }
                return@open
            }
            // 详情未打开 → 截图交还弹窗，恢复领取态
            keepBlurOnDismiss.element = false
            // A close already in progress wins; otherwise the icon and card halves are reset
            // silently so the user can tap again.
            if (!claimClosing.element) {
                stopClaim(settled, dialog, flipAnim, claimIcon, savedClip,
                    layoutOpenTop, layoutOpenBottom, tvOpenClose, "")
            }
        }
    }

    private fun stopClaim(
        settled: Ref.BooleanRef,
        dialog: PresentDialog,
        flipAnim: Ref.ObjectRef<ObjectAnimator?>,
        claimIcon: ImageView,
        savedClip: MutableList<ClipState>,
        layoutOpenTop: View,
        layoutOpenBottom: View,
        tvOpenClose: View,
        toastMsg: String,
    ) {
        // Returns the card to its claimable resting state: the round is settled, claim and detail
        // taps are unlocked, the flip stops and the halves move back.
        settled.element = true
        dialog.claimLocked = false
        flipAnim.element?.cancel()
        claimIcon.rotationY = 0f
        restoreClip(savedClip)
        // Running property animations on the halves are cancelled before translation is zeroed, so
        // they cannot move the halves again.
        layoutOpenTop.animate().cancel()
        layoutOpenBottom.animate().cancel()
        layoutOpenTop.translationY = 0f
        layoutOpenBottom.translationY = 0f
        tvOpenClose.visibility = View.VISIBLE
        // An empty message, as passed for SESSION and for a detail screen that failed to open,
        // resets the UI without a toast.
        if (toastMsg.isNotEmpty() && dialog.isShowing) {
            ToastTool.setCenterToast(toastMsg)
        }
    }

    // 抢完/过期：切到已开启皮肤，显示提示文案并更新卡片状态
    private fun showBlocked(
        settled: Ref.BooleanRef,
        dialog: PresentDialog,
        tvOpenMessage: TextView,
        claimIcon: ImageView,
        tvOpenDetail: View,
        ivOpenSkinTop: ImageView,
        ivOpenSkinTopPd: View,
        ivOpenSkinBottom: View,
        ivOpenSkinOpened: View,
        info: Info,
        text: String,
        scene: String,
    ) {
        // The claim is unlocked, but the claim icon is hidden, so no further claim is possible;
        // the detail button and the opened skin replace it and the closed skins.
        settled.element = true
        dialog.claimLocked = false
        tvOpenMessage.text = text
        claimIcon.visibility = View.GONE
        tvOpenDetail.visibility = View.VISIBLE
        ivOpenSkinTop.visibility = View.GONE
        ivOpenSkinTopPd.visibility = View.GONE
        ivOpenSkinBottom.visibility = View.GONE
        ivOpenSkinOpened.visibility = View.VISIBLE
        // scene is SCENE_FINISHED or SCENE_EXPIRED here, matching the branch chosen in settle.
        GroupRedPacketCardState.markFromScene(info.packetId.toString(), scene)
    }

    /**
     * Duration of both halves sliding out and of every fade in playTear.
     */
    private const val TEAR_MS = 400L
    // 兜底移除：无 withEndAction 回调时也保证覆盖层一定被清理
    private const val TEAR_FALLBACK_MS = 500L

    // 弹出红包卡片（背景 = 截屏模糊图）
    fun show(activity: FragmentActivity, info: Info) {
        // The check repeats inside the callback because the capture result arrives later, and the
        // activity may have finished by then.
        if (activity.isFinishing || activity.isDestroyed) return
        // 先截屏模糊，再显示弹窗
        captureBlur(activity) { blur ->
            if (activity.isFinishing || activity.isDestroyed) {
                // A finishing activity never shows the dialog, so the captured bitmap has no owner
                // and is recycled here.
                blur?.let { if (!it.isRecycled) it.recycle() }
                return@captureBlur
            }
            // A null blur still shows the dialog; bindBackdrop then dims the window instead.
            present(activity, info, blur)
        }
    }

    // 显示弹窗并绑定模糊背景（只能在主线程调用）
    private fun present(activity: FragmentActivity, info: Info, blurBitmap: Bitmap?) {
        // 翻转动画，dismiss 时取消
        val flipAnim = Ref.ObjectRef<ObjectAnimator?>()
        // True while the blur bitmap belongs to the tear cover, so dismiss must not recycle it.
        val keepBlurOnDismiss = Ref.BooleanRef()
        // Set by PresentDialog when a close starts; pending claim results and detail callbacks
        // check it and stop.
        val claimClosing = Ref.BooleanRef()
        // 翻转期间关掉的祖先 clip 状态，用于恢复
        val savedClip = mutableListOf<ClipState>()
        // The dialog shares these holders with the claim closures, so dismiss can cancel the flip
        // and restore clipping without a reference to the click handler.
        val dialog = PresentDialog(activity, claimClosing, flipAnim, savedClip, R.style.transparentDialog)
        dialog.setContentView(R.layout.dialog_group_red_packet_open)
        dialog.setCancelable(true)
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setWindowAnimations(R.style.GroupRedPacketOpenWindowAnimation)
            // Match host behind the modal so status/navigation icons do not flip while open.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Edge-to-edge content, so keepBlurOffSystemBars later shifts the blur image off the
            // bar areas with margins.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val hostIcons = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            val dialogIcons = WindowInsetsControllerCompat(window, window.decorView)
            dialogIcons.isAppearanceLightStatusBars = hostIcons.isAppearanceLightStatusBars
            dialogIcons.isAppearanceLightNavigationBars = hostIcons.isAppearanceLightNavigationBars
        }
        // 跟随导航栏
        AppDialog.followNavigationBar(dialog)
        // 绑定模糊背景，交接给撕开覆盖层时不回收
        bindBackdrop(dialog, blurBitmap) { keepBlurOnDismiss.element }

        val root = dialog.findViewById<View>(R.id.layout_open_root)
        val layoutOpenTop = dialog.findViewById<View>(R.id.layout_open_top)
        val layoutOpenBottom = dialog.findViewById<View>(R.id.layout_open_bottom)
        val ivOpenAvatar = dialog.findViewById<ImageView>(R.id.iv_open_avatar)
        val tvOpenSender = dialog.findViewById<TextView>(R.id.tv_open_sender)
        val tvOpenMessage = dialog.findViewById<TextView>(R.id.tv_open_message)
        val ivOpenClaim = dialog.findViewById<ImageView>(R.id.iv_open_action)
        val tvOpenDetail = dialog.findViewById<View>(R.id.tv_open_detail)
        val tvOpenClose = dialog.findViewById<View>(R.id.tv_open_close)

        // A scene outside the four known values is neither: the closed skins show, but the claim
        // icon is hidden and the detail button shown.
        val isClaimable = info.scene == SCENE_CAN_CLAIM
        val isFinished = info.scene == SCENE_CLAIMED || info.scene == SCENE_FINISHED || info.scene == SCENE_EXPIRED

        val ivOpenSkinTop = dialog.findViewById<ImageView>(R.id.iv_open_skin_top)
        val ivOpenSkinTopPd = dialog.findViewById<View>(R.id.iv_open_skin_top_pd)
        val ivOpenSkinOpened = dialog.findViewById<View>(R.id.iv_open_skin_opened)
        ivOpenSkinOpened.visibility = if (isFinished) View.VISIBLE else View.GONE
        ivOpenSkinTop.visibility = if (isFinished) View.GONE else View.VISIBLE
        ivOpenSkinTopPd.visibility = if (isFinished) View.GONE else View.VISIBLE
        val ivOpenSkinBottom = dialog.findViewById<View>(R.id.iv_open_skin_bottom)
        ivOpenSkinBottom.visibility = if (isFinished) View.GONE else View.VISIBLE
        bindTopSkin(ivOpenSkinTop, info.openPopupUrl)

        // 可领取 → 祝福语；其他状态优先显示 message
        tvOpenSender.text = senderLabel(info.senderName)
        // Example: a finished packet with a blank message falls back to the blessing.
        tvOpenMessage.text = if (!isClaimable && info.message.isNotBlank()) info.message else info.blessing
        ivOpenClaim.visibility = if (isClaimable) View.VISIBLE else View.GONE
        tvOpenDetail.visibility = if (isClaimable) View.GONE else View.VISIBLE
        // 发送者头像，圆形裁剪
        GlideUtil.loadCropCircle(info.senderAvatar, ivOpenAvatar, R.mipmap.ic_default_avatar)

        // 弹入动画：缩放 + 淡入，带轻微回弹
        val layoutOpenContent = dialog.findViewById<View>(R.id.layout_open_content)
        // The content starts at 20% scale and invisible; the show listener grows it to full size.
        layoutOpenContent.scaleX = ENTER_SCALE
        layoutOpenContent.scaleY = ENTER_SCALE
        layoutOpenContent.alpha = 0f
        // Runs once the dialog is shown. The blur, left at alpha 0 by bindBackdrop, fades in over
        // 200 ms while the card pops in over 280 ms.
        dialog.setOnShowListener {
            // 模糊图避开系统栏，再淡入
            dialog.findViewById<ImageView>(R.id.iv_open_blur)?.let { keepBlurOffSystemBars(it) }
            dialog.findViewById<View>(R.id.iv_open_blur)?.animate()?.alpha(1f)?.setDuration(200)?.start()
            layoutOpenContent.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(280).setInterpolator(OvershootInterpolator(1.1f)).start()
        }
        // 点击卡片外 → 关闭
        root.setOnClickListener { dialog.dismiss() }
        layoutOpenTop.setOnClickListener { /* 卡片上半区拦截点击，不触发关闭 */ }
        layoutOpenBottom.setOnClickListener { /* 卡片下半区拦截点击，不触发关闭 */ }
        tvOpenClose.setOnClickListener { dialog.dismiss() }
        // 已领/抢完 → 查看详情
        var claimingDetail = false   // 详情页启动期间置 true，防重复 push
        tvOpenDetail.setOnClickListener {
            // Blocked while a claim is in flight and for invalid ids; the button also stays
            // disabled until open() reports back.
            if (claimingDetail || info.packetId <= 0 || dialog.claimLocked) return@setOnClickListener
            claimingDetail = true
            tvOpenDetail.isEnabled = false
            GroupRedPacketDetailActivity.open(activity, info.packetId) { opened ->
                claimingDetail = false
                tvOpenDetail.isEnabled = true
                // Uses the animated dismiss, unlike the claimed path, which closes with
                // dismissNow.
                if (opened && dialog.isShowing) dialog.dismiss()   // 详情已打开 → 关弹窗
            }
        }
        // 每次弹窗打开生成一个稳定 UUID，整个停留期重复点击共用
        val claimRequestNo = Ref.ObjectRef<String>()
        // Empty until the first claim tap, then a 32-character hex string: the 36-character UUID
        // text minus its four dashes.
        claimRequestNo.element = ""
        // 已发起领取后，防止重复回调触发多次 settle
        val claimSettled = Ref.BooleanRef()
        // Looked up by the same ids, so these are the same views as ivOpenSkinBottom and
        // ivOpenSkinOpened above.
        val ivOpenSkinBottomRef = dialog.findViewById<View>(R.id.iv_open_skin_bottom)
        val ivOpenSkinOpenedRef = dialog.findViewById<View>(R.id.iv_open_skin_opened)
        if (isClaimable) {
            ivOpenClaim.setOnClickListener {
                // Stays locked until stopClaim or showBlocked clears it; on success it stays
                // locked while the detail screen opens.
                if (dialog.claimLocked) return@setOnClickListener
                if (info.packetId < 1L) return@setOnClickListener
                dialog.claimLocked = true          // 领取中锁定，不可重复点
                claimSettled.element = false        // 本次领取新一轮
                if (claimRequestNo.element.isEmpty()) {
                    claimRequestNo.element = UUID.randomUUID().toString().replace("-", "")
                }
                // The flip starts before the request, so the icon spins through the whole wait
                // plus the 1-second settle delay.
                startFlip(ivOpenClaim, savedClip, flipAnim)
                // 关闭请求内置的业务错误 toast，失败文案自行提示
                val netRequest = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
                QsRequest(netRequest) { response, ok ->
                    if (!dialog.isShowing) { flipAnim.element?.cancel(); return@QsRequest }
                    // A failure with an empty body has nothing to classify, so it goes straight to
                    // RETRY with the default text.
                    if (!ok && response.isEmpty()) {
                        settle(
                            claimSettled, claimClosing, ivOpenClaim, dialog, flipAnim, info, blurBitmap, keepBlurOnDismiss,
                            activity, savedClip, layoutOpenTop, layoutOpenBottom, tvOpenClose,
                            tvOpenMessage, tvOpenDetail,
                            ivOpenSkinTop, ivOpenSkinTopPd, ivOpenSkinBottomRef, ivOpenSkinOpenedRef,
                            ClaimOutcome.RETRY, "领取失败，请重试",
                        )
                        return@QsRequest
                    }
                    val outcome = claimOutcome(response, ok)
                    // Only a RETRY shows the server message; the other outcomes have fixed text or
                    // none.
                    val msg = if (outcome == ClaimOutcome.RETRY) response.getString("message").orEmpty() else ""
                    settle(
                        claimSettled, claimClosing, ivOpenClaim, dialog, flipAnim, info, blurBitmap, keepBlurOnDismiss,
                        activity, savedClip, layoutOpenTop, layoutOpenBottom, tvOpenClose,
                        tvOpenMessage, tvOpenDetail,
                        ivOpenSkinTop, ivOpenSkinTopPd, ivOpenSkinBottomRef, ivOpenSkinOpenedRef,
                        outcome, msg,
                    )
                }.requestData(15, hashMapOf(
                    "packet_id" to info.packetId,
                    "claim_request_no" to claimRequestNo.element,
                ))
            }
        }

        dialog.setOnDismissListener {
            // Undoes the suppression turned on just before show, however the dialog closes.
            MessageRecyclerView.setSuppressAutoScrollOnNewMessage(false)
            // 解绑模糊图；交接给撕开覆盖层时位图由覆盖层接管，这里不回收
            dialog.findViewById<ImageView>(R.id.iv_open_blur)?.setImageDrawable(null)
            // Skipped while the bitmap belongs to the tear cover. The recycle is posted, so it
            // runs in a later main-thread message after this listener returns.
            if (blurBitmap != null && !keepBlurOnDismiss.element) {
                Handler(Looper.getMainLooper()).post {
                    if (!blurBitmap.isRecycled) blurBitmap.recycle()
                }
            }
        }
        // Turned on only while the dialog is up; the dismiss listener turns it off again.
        MessageRecyclerView.setSuppressAutoScrollOnNewMessage(true)
        dialog.show()
    }

    /**
     * 撕开动画：上半卡片上滑、下半卡片下滑，遮罩淡出，结束后移除覆盖层。
     */
    fun playTear(overlay: View) {
        // Without both card halves nothing animates and the overlay is left in place.
        val top = overlay.findViewById<View>(R.id.layout_open_top) ?: return
        val bottom = overlay.findViewById<View>(R.id.layout_open_bottom) ?: return
        val actionIcon = overlay.findViewById<View>(R.id.iv_open_action)
        val blurView = overlay.findViewById<ImageView>(R.id.iv_open_blur)
        val closeBtn = overlay.findViewById<View>(R.id.tv_open_close)

        // The end action and the fallback both call removeOverlay; this flag makes the second call
        // do nothing.
        var removed = false
        fun removeOverlay() {
            if (removed) return
            removed = true
            top.animate().cancel()
            bottom.animate().cancel()
            actionIcon?.animate()?.cancel()
            blurView?.animate()?.cancel()
            closeBtn?.animate()?.cancel()
            // 回收遮罩位图
            val bmp = overlay.getTag(R.id.iv_open_blur) as? Bitmap
            // The drawable is cleared and the view detached before recycling, so nothing draws a
            // recycled bitmap.
            blurView?.setImageDrawable(null)
            (overlay.parent as? ViewGroup)?.removeView(overlay)
            if (bmp != null && !bmp.isRecycled) bmp.recycle()
        }

        // Example: before layout the overlay height is 0, so the screen height, say 2400 px, is
        // used; the 1f floor covers a zero result.
        val distance = maxOf(overlay.height, overlay.resources.displayMetrics.heightPixels)
            .toFloat().coerceAtLeast(1f)
        val interp = AccelerateInterpolator()
        top.animate().translationY(-distance).setDuration(TEAR_MS)
            .setInterpolator(interp).start()
        // Only the bottom half has the end action, since both halves share duration and start
        // time.
        bottom.animate().translationY(distance).setDuration(TEAR_MS)
            .setInterpolator(interp)
            .withEndAction { removeOverlay() }
            .start()
        // 遮罩 / 图标 / 关闭按钮同时淡出
        actionIcon?.animate()?.alpha(0f)?.setDuration(TEAR_MS)?.start()
        blurView?.animate()?.alpha(0f)?.setDuration(TEAR_MS)?.start()
        closeBtn?.animate()?.alpha(0f)?.setDuration(TEAR_MS)?.start()
        // 兜底：withEndAction 未触发时也移除覆盖层
        overlay.postDelayed({ removeOverlay() }, TEAR_FALLBACK_MS)
    }

    /**
     * 把发送者头像 + 祝福语填进撕开覆盖层，并绑定 cover 里的模糊背景图（不重新截屏）。
     */
    fun bindTearCover(overlay: View, cover: TearCover) {
        // Same label rule as the dialog, so names longer than six characters are cut the same way.
        overlay.findViewById<TextView>(R.id.tv_open_sender).text = senderLabel(cover.senderName)
        overlay.findViewById<TextView>(R.id.tv_open_message).text = cover.blessing
        // 覆盖层切回可领取态 UI
        overlay.findViewById<View>(R.id.iv_open_action).visibility = View.VISIBLE
        overlay.findViewById<View>(R.id.tv_open_detail).visibility = View.GONE
        overlay.findViewById<View>(R.id.iv_open_skin_opened).visibility = View.GONE
        overlay.findViewById<View>(R.id.iv_open_skin_bottom).visibility = View.VISIBLE
        val ivOpenSkinTop = overlay.findViewById<ImageView>(R.id.iv_open_skin_top)
        ivOpenSkinTop.visibility = View.VISIBLE
        overlay.findViewById<View>(R.id.iv_open_skin_top_pd).visibility = View.VISIBLE
        bindTopSkin(ivOpenSkinTop, cover.openPopupUrl)
        GlideUtil.loadCropCircle(cover.avatar, overlay.findViewById(R.id.iv_open_avatar), R.mipmap.ic_default_avatar)
        // 复用弹窗启动时已模糊好的背景图（不截屏、不重复模糊）
        val blurView = overlay.findViewById<ImageView>(R.id.iv_open_blur)
        // A null or recycled mask leaves the blur view as the layout defines it.
        cover.mask?.let {
            if (!it.isRecycled) {
                blurView.setImageBitmap(it)
                blurView.alpha = 1f
                blurView.visibility = View.VISIBLE
                keepBlurOffSystemBars(blurView)
            }
        }
        // Stored even when null. playTear reads this tag to recycle the mask after removing the
        // overlay, so bindTearCover must run before it.
        overlay.setTag(R.id.iv_open_blur, cover.mask)
    }

    // ---------- 内部实现 ----------

    private enum class ClaimOutcome { SUCCESS, FINISHED, EXPIRED, RETRY, SESSION }

    // 图标翻转动画：Y 轴，0→360 循环；关掉所有祖先 clipChildren 防旋转裁切、相机距离放大消畸变
    private fun startFlip(
        icon: ImageView,
        savedClip: MutableList<ClipState>,
        flipAnim: Ref.ObjectRef<ObjectAnimator?>,
    ) {
        // Camera distance is ten times the icon width. Before layout, when width is 0, a 100 dp
        // fallback is used, e.g. 300 px at density 3 gives 3000.
        icon.cameraDistance = (icon.width.takeIf { it > 0 } ?: (100 * icon.resources.displayMetrics.density).toInt()) * 10f
        // Snapshots are appended to savedClip; finishFlip, stopClaim and dismiss restore them.
        disableClip(icon, savedClip)
        // A previous animator is cancelled so two never drive rotationY at once.
        flipAnim.element?.cancel()
        flipAnim.element = ObjectAnimator.ofFloat(icon, View.ROTATION_Y, 0f, 360f).apply {
            duration = FLIP_TURN_MS
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    // 顶部皮肤图：圆顶角；无地址时清空 Glide 并用本地默认图
    private fun bindTopSkin(ivOpenSkinTop: ImageView, openPopupUrl: String) {
        roundTopCorners(ivOpenSkinTop, 16f)
        val url = openPopupUrl.trim()
        val defaultTop = com.tencent.qcloud.tuikit.tuichat.R.drawable.tuichat_ic_mzhb_mb_up
        if (url.isEmpty()) {
            // Clearing cancels any earlier load on this view, so a late image cannot replace the
            // default.
            Glide.with(ivOpenSkinTop).clear(ivOpenSkinTop)
            ivOpenSkinTop.setImageResource(defaultTop)
            return
        }
        Glide.with(ivOpenSkinTop)
            .load(url)
            .placeholder(defaultTop)
            .error(defaultTop)
            .into(ivOpenSkinTop)
    }

    // 只给上半卡片的上两角做圆角（下两角 0），用 Path 裁剪保证「只圆顶、不圆底」
    private fun roundTopCorners(view: View, radiusDp: Float) {
        // Radius in px: 16 dp at density 3 gives 48 px.
        val r = radiusDp * view.resources.displayMetrics.density
        view.clipToOutline = true
        view.outlineProvider = object : ViewOutlineProvider() {
            private val path = Path()
            override fun getOutline(v: View, outline: Outline) {
                // A zero-size view gets an empty outline.
                if (v.width <= 0 || v.height <= 0) {
                    outline.setEmpty()
                    return
                }
                path.reset()
                // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the first two corners are rounded.
                path.addRoundRect(
                    0f, 0f, v.width.toFloat(), v.height.toFloat(),
                    floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f),
                    Path.Direction.CW,
                )
                // API 30+ 用 setPath，旧版用 setConvexPath
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outline.setPath(path)
                } else {
                    // A rounded top with a square bottom is convex, so the older call accepts this
                    // path.
                    outline.setConvexPath(path)
                }
            }
        }
    }

    // 把截屏模糊图铺到 Dialog 背后；无模糊图时退回系统暗色遮罩
    private fun bindBackdrop(dialog: Dialog, blurBitmap: Bitmap?, keepBlurOnDismiss: () -> Boolean) {
        // Without a window the bitmap cannot be shown, so it is recycled and no dim is set.
        val window = dialog.window ?: run {
            blurBitmap?.let { if (!it.isRecycled) it.recycle() }
            return
        }
        val blurView = dialog.findViewById<ImageView>(R.id.iv_open_blur)
        if (blurBitmap != null && blurView != null) {
            blurView.setImageBitmap(blurBitmap)
            // 初始透明，弹窗显示时再淡入
            blurView.alpha = 0f
            blurView.visibility = View.VISIBLE
            dialog.setOnDismissListener {
                blurView.setImageDrawable(null)
                // 交接给撕开覆盖层时位图由覆盖层接管，这里不回收
                if (!keepBlurOnDismiss()) {
                    Handler(Looper.getMainLooper()).post {
                        if (!blurBitmap.isRecycled) blurBitmap.recycle()
                    }
                }
            }
        } else {
            // A bitmap without a blur view is unused, so it is recycled, and a light 0.18 dim
            // darkens the host instead.
            blurBitmap?.let { if (!it.isRecycled) it.recycle() }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.18f)
        }
    }

    /**
     * Checks run in a fixed order: session code, finished, expired, then the ok flag. Example: an
     * ok reply whose message contains a finished keyword still yields FINISHED.
     */
    private fun claimOutcome(root: JSONObject, ok: Boolean): ClaimOutcome {
        // 会话错误（401/4006 等）→ Session，先于其他判定
        if (DataRequest.getExplicitCode(root) in SESSION_ERROR_CODES) return ClaimOutcome.SESSION
        // Both data.scene and the message text are checked, so a reply without a scene can still
        // be classified by its wording.
        val scene = root.getJSONObject("data")?.getString("scene").orEmpty()
        val msg = root.getString("message").orEmpty()
        return when {
            scene == SCENE_FINISHED || msg.contains("抢完") || msg.contains("抢光") || msg.contains("领完") -> ClaimOutcome.FINISHED
            scene == SCENE_EXPIRED || msg.contains("24小时") || msg.contains("已过期") -> ClaimOutcome.EXPIRED
            // Only an ok reply with no blocking scene or keyword counts as SUCCESS; all other
            // replies retry.
            ok -> ClaimOutcome.SUCCESS
            else -> ClaimOutcome.RETRY
        }
    }

    /**
     * Snapshot of one ancestor's two clip flags, put back by restoreClip.
     */
    private class ClipState(val view: ViewGroup, val clipChildren: Boolean, val clipToPadding: Boolean)

    // 关掉 view 的所有祖先 clipChildren/clipToPadding，让旋转后的图标不被卡片边界裁切
    private fun disableClip(view: View, saved: MutableList<ClipState>) {
        /**
         * Walks from the icon's parent up the tree; the view root is not a ViewGroup, which ends
         * the loop.
         */
        var parent = view.parent
        while (parent is ViewGroup) {
            saved.add(ClipState(parent, parent.clipChildren, parent.clipToPadding))
            parent.clipChildren = false
            parent.clipToPadding = false
            parent = parent.parent
        }
    }

    private fun restoreClip(saved: MutableList<ClipState>) {
        // Restored newest-first so the earliest snapshot wins: if two flips saved a view as true
        // and then false, the reversed pass sets false and then true.
        for (i in saved.indices.reversed()) {
            val state = saved[i]
            state.view.clipChildren = state.clipChildren
            state.view.clipToPadding = state.clipToPadding
        }
        // Cleared so the next flip starts a fresh list and a second restore does nothing.
        saved.clear()
    }

    // 领取弹窗：带退出动画的 Dialog
    private class PresentDialog(
        activity: FragmentActivity,
        private val claimClosing: Ref.BooleanRef,
        private val flipAnim: Ref.ObjectRef<ObjectAnimator?>,
        private val savedClip: MutableList<ClipState>,
        theme: Int,
    ) : Dialog(activity, theme) {

        // 防重：领取进行中置 true，拦住重复领取
        var claimLocked = false
        /**
         * Set once a close begins, so later dismiss calls do nothing during the exit animation or
         * after dismissNow.
         */
        private var exitStarted = false

        /**
         * Called from the exit animation's end action to reach Dialog.dismiss past the override.
         */
        fun finishDismiss() {
            super.dismiss()
        }

        // 立即关闭（无退出动画）
        fun dismissNow() {
            // Leaves clipping alone, because on this path finishFlip has already restored it.
            claimClosing.element = true
            exitStarted = true
            flipAnim.element?.cancel()
            super.dismiss()
        }

        // 关闭：内容缩小淡出 + 模糊淡出；同时停止翻转并恢复 clipChildren
        override fun dismiss() {
            // Second and later calls, e.g. a tap outside during the exit animation, return here.
            if (exitStarted) return
            claimClosing.element = true
            flipAnim.element?.cancel()
            restoreClip(savedClip)
            val content = findViewById<View>(R.id.layout_open_content)
            // Without the content view there is nothing to animate, so the dialog closes at once
            // and exitStarted stays false.
            if (content == null) {
                super.dismiss()
                return
            }
            exitStarted = true
            content.animate().cancel()
            findViewById<View>(R.id.iv_open_blur)?.animate()?.cancel()
            // The content shrinks back to ENTER_SCALE and fades over 180 ms. Dialog.dismiss runs
            // only when this ends, so dismiss listeners fire after the animation.
            content.animate().scaleX(ENTER_SCALE).scaleY(ENTER_SCALE).alpha(0f)
                .setDuration(180).setInterpolator(AccelerateInterpolator())
                .withEndAction { finishDismiss() }
                .start()
            findViewById<View>(R.id.iv_open_blur)?.animate()?.alpha(0f)?.setDuration(180)?.start()
        }
    }

    // ---------- 模糊截屏 ----------

    // 用 PixelCopy 截取 decor，失败时走 View.draw 兜底；PixelCopy 回调在主线程 Handler。
    private fun captureBlur(activity: FragmentActivity, onReady: (Bitmap?) -> Unit) {
        val window = activity.window
        val decor: View? = window?.decorView
        // No window, or a decor not yet laid out, gives null, which present turns into the dimmed
        // fallback.
        if (window == null || decor == null || decor.width <= 0 || decor.height <= 0) {
            onReady((null))
            return
        }

        val capW = decor.width
        val capH = decor.height
        // Full-size ARGB_8888 shot, e.g. 1080 x 2400 is about 10 MB, kept only until it is cropped
        // and scaled.
        val shot = Bitmap.createBitmap(capW, capH, Bitmap.Config.ARGB_8888)
        // 只取"内容区"（裁掉状态栏/导航栏）再模糊
        val crop = contentCrop(decor)
        try {
            // The result comes back on the main-looper Handler, so onReady runs on the main thread
            // for the async case.
            PixelCopy.request(window, shot, { result ->
                if (result == PixelCopy.SUCCESS) {
                    onReady(scaleAndBlur(cropBars(shot, crop)))
                } else {
                    shot.recycle()
                    // On a failed copy the full-size shot is freed and the view is redrawn into a
                    // small bitmap instead.
                    onReady((drawBlur(decor, crop)))
                }
            }, Handler(Looper.getMainLooper()))
        } catch (e: IllegalArgumentException) {
            // The request threw before any callback, so the same fallback runs synchronously.
            shot.recycle()
            onReady((drawBlur(decor, crop)))
        }
    }

    // 系统栏（状态栏/导航栏）在截图里的高度，用于裁剪避让
    private class BarCrop(val top: Int, val bottom: Int)

    // 算出内容区要裁掉的状态栏 / 导航栏高度（decor 坐标系）
    private fun contentCrop(decor: View): BarCrop {
        /**
         * Root insets can be null before the decor is attached; then nothing is cropped.
         */
        val insets = ViewCompat.getRootWindowInsets(decor)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
        if (insets != null) {
            val loc = IntArray(2).also { decor.getLocationOnScreen(it) }
            val screenH = decor.resources.displayMetrics.heightPixels
            // The top bar counts only when the decor starts at the top of the screen, and the
            // bottom bar only when the decor reaches the bottom within 1 px. Example: a decor at
            // y=0 with height 2400 on a 2400 px screen crops both.
            val topPx = if (loc[1] <= 0) insets.top else 0
            val bottomPx = if (loc[1] + decor.height >= screenH - 1) insets.bottom else 0
            return BarCrop(topPx.coerceAtLeast(0), bottomPx.coerceAtLeast(0))
        }
        return BarCrop(0, 0)
    }

    // 从整张截图中裁掉顶/底系统栏区域，返回新 Bitmap（不做缩放）
    private fun cropBars(source: Bitmap, crop: BarCrop): Bitmap {
        // Clamped to the bitmap: top 80 and bottom 120 on a 2400 px shot keep 2200 rows. A top of
        // 3000 clamps to 2400, which keeps 0 rows, so the source is returned unchanged.
        val top = crop.top.coerceIn(0, source.height)
        val bottom = crop.bottom.coerceIn(0, source.height - top)
        val keepH = source.height - top - bottom
        if (keepH <= 0 || keepH == source.height) return source
        val cropped = Bitmap.createBitmap(source, 0, top, source.width, keepH)
        // The source is freed only when the crop produced a different bitmap.
        if (cropped != source && !source.isRecycled) source.recycle()
        return cropped
    }

    // 模糊图已裁掉系统栏，用上下 margin 让它只铺在内容区
    private fun keepBlurOffSystemBars(blurView: ImageView) {
        // Measured from the blur view's root, the dialog or overlay decor, so the margins match
        // the bars cut from the image.
        val decor = blurView.rootView
        val crop = contentCrop(decor)
        val lp = blurView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Skips a relayout when the margins already match.
        if (lp.topMargin == crop.top && lp.bottomMargin == crop.bottom) return
        lp.topMargin = crop.top
        lp.bottomMargin = crop.bottom
        blurView.layoutParams = lp
    }

    private fun drawBlur(decor: View, crop: BarCrop): Bitmap? {
        val srcW = decor.width
        // Example: a 1080 x 2400 decor with a crop of 80/120 gives srcH 2200.
        val srcH = decor.height - crop.top - crop.bottom   // 只取内容高度
        if (srcW <= 0 || srcH <= 0) return null

        val SCALE_W = 180
        val scaledW = SCALE_W
        // 先乘后除，避免整除丢精度
        val scaledH = (srcH.toLong() * scaledW / srcW).toInt().coerceAtLeast(1)

        val bitmap = Bitmap.createBitmap(scaledW, scaledH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Maps 1080 x 2200 onto 180 x 366. The translate below comes after the scale, so its
        // offset is in decor pixels.
        canvas.scale(scaledW / srcW.toFloat(), scaledH / srcH.toFloat())
        canvas.translate(0f, -crop.top.toFloat())   // 上移掉顶部系统栏，只画内容区
        try {
            // A draw failure returns null, and present then dims the window instead.
            decor.draw(canvas)
        } catch (e: RuntimeException) {
            bitmap.recycle()
            return null
        }

        // createBitmap gave a mutable bitmap, so it is blurred in place.
        ChatBitmapUtil.blurBitmapInPlace(bitmap, BLUR_RADIUS)
        return bitmap
    }

    private fun scaleAndBlur(source: Bitmap): Bitmap? {
        if (source.width <= 0 || source.height <= 0) {
            source.recycle(); return null
        }
        val scaleW = 180
        // Same 180 px target width as drawBlur: 1080 x 2200 becomes 180 x 366.
        val scaleH = (source.height.toLong() * scaleW / source.width).toInt().coerceAtLeast(1)
        var scaled = try {
            Bitmap.createScaledBitmap(source, scaleW, scaleH, true)
        } catch (e: OutOfMemoryError) {
            if (!source.isRecycled) source.recycle()
            return null
        }
        // createScaledBitmap can return the source itself when the size already matches, so the
        // source is freed only when the result differs.
        if (scaled != source && !source.isRecycled) source.recycle()
        // The blur writes into the pixels, so an immutable result is first copied into a mutable
        // one.
        if (!scaled.isMutable) {
            val mutableCopy = scaled.copy(Bitmap.Config.ARGB_8888, true)
            if (mutableCopy != scaled) scaled.recycle()
            scaled = mutableCopy
        }
        return finishBlur(scaled)
    }

    /**
     * Blurs in place and returns the same bitmap.
     */
    private fun finishBlur(bitmap: Bitmap): Bitmap {
        ChatBitmapUtil.blurBitmapInPlace(bitmap, BLUR_RADIUS)
        return bitmap
    }

    private fun senderLabel(name: String): String {
        val n = name.trim()
        // Example: "  ABCDEFGH " trims to 8 characters and becomes "ABCDEF..." before the fixed
        // suffix; six or fewer stay whole.
        val truncated = if (n.length > 6) n.take(6) + "..." else n
        return "${truncated}发出的鸣钻红包"
    }

    /**
     * Display data parsed from the packet JSON; scene decides which controls present shows.
     */
    data class Info(
        val scene: String,
        val message: String,
        val packetId: Long,
        val blessing: String,
        val senderName: String,
        val senderAvatar: String,
        val openPopupUrl: String,
    )

    // 从 data 解析 Info；packet_id 缺失/非正视为无效返回 null
    fun parse(data: JSONObject?): Info? {
        /**
         * A null object, or a packet_id that is missing or not positive, yields null; other
         * missing strings become empty.
         */
        if (data == null) return null
        val packetId = data.getLongValue("packet_id")
        if (packetId <= 0L) return null
        /**
         * sender may be absent, in which case the name and avatar are empty.
         */
        val sender = data.getJSONObject("sender")
        return Info(
            scene = data.getString("scene").orEmpty(),
            message = data.getString("message").orEmpty(),
            packetId = packetId,
            blessing = data.getString("blessing").orEmpty(),
            senderName = sender?.getString("nick_name").orEmpty(),
            senderAvatar = sender?.getString("avatar").orEmpty(),
            openPopupUrl = data.getString("open_popup_url").orEmpty(),
        )
    }

    // 撕开覆盖层所需的展示数据
    class TearCover(
        val senderName: String,
        val blessing: String,
        val avatar: String,
        val openPopupUrl: String,
        /** 盖住界面的模糊背景（即弹窗里截好的那张，不重复截屏模糊） */
        val mask: Bitmap?,
    )
}
