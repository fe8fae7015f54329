/*
 * Drives the landscape live window from shared room state. bindLiveTop and bindLiveInteractions
 * wire the views and register this object with CurrentLiveRoomManager, whose listener callbacks
 * then redraw the top bar, shop card, danmaku and lucky bag. The user card and fans club open
 * through a LiveDialog built on first use in end-panel form, while the gift, recharge, shop and
 * lucky-bag winner views go to FullScreenLiveDetailActivity to be shown in portrait. A tap on the
 * video or a back press first closes the inline comment input. release detaches from the manager
 * and drops the bindings, so the callbacks that draw into views do nothing afterwards.
 */
package com.welratix.mingqu.dialog.live.room

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.blankj.utilcode.util.KeyboardUtils
import com.liys.dialoglib.LDialog
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.FullScreenLiveDetailActivity
import com.welratix.mingqu.adapter.live.settings.LiveDefinitionAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.databinding.ActivityFullScreenLiveDetailBinding
import com.welratix.mingqu.databinding.IncludeLiveTopLandBinding
import com.welratix.mingqu.dialog.live.common.LiveDialogPresentation
import com.welratix.mingqu.dialog.live.common.LiveFullHeightPanelStyle
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.gift.LiveGiftNoticeView
import com.welratix.mingqu.viewmodel.live.like.LiveLikeView
import com.welratix.mingqu.viewmodel.live.luckybag.LiveLuckyBagView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import kotlin.jvm.internal.Ref

/**
 * Owns the landscape live room's panels: top bar, comment input, gift and fans entries, definition
 * and barrage settings. Room state comes from CurrentLiveRoomManager; actions the landscape window
 * cannot show go back to the portrait room.
 */
class FullScreenLiveDialogController(val activity: FragmentActivity) : CurrentLiveRoomManager.FullScreenUiListener {

    /**
     * Both bindings are null before binding and after release; every view update reaches them
     * through a safe call or an early return.
     */
    private var topBinding: IncludeLiveTopLandBinding? = null
    private var binding: ActivityFullScreenLiveDetailBinding? = null
    private var onExit: (() -> Unit)? = null
    private var giftNoticeView: LiveGiftNoticeView? = null
    private var likeView: LiveLikeView? = null
    private var luckyBagView: LiveLuckyBagView? = null
    private var definitionDialog: LDialog? = null
    private var barrageDialog: LDialog? = null
    /**
     * Whether the top bar and bottom controls show; a tap on the video flips it only while the
     * comment input is closed.
     */
    private var controlsVisible = true
    private var continuousLike = false
    /**
     * Barrage opacity in percent, from 0 to 100. It survives across settings panels and applies to
     * the danmaku layer and to each new line.
     */
    private var barrageOpacity = 100
    /**
     * Built on first use from the anchor id and anonymity in the audience params at that moment;
     * later changes to those params do not reach it.
     */
    private val liveDialog: LiveDialog by lazy {
        // The ref lets the back handler reach this dialog, which does not exist yet when the
        // handler is built.
        val dialogRef = Ref.ObjectRef<LiveDialog>()
        LiveDialog(activity, LiveDialogPresentation.FULL_SCREEN_END_PANEL).also {
            dialogRef.element = it
            it.init(CurrentLiveRoomManager.audienceParams()?.anchorId.orEmpty(), DialogBackHandler(dialogRef, this))
            it.setAnonymous(CurrentLiveRoomManager.audienceParams()?.isAnonymous == true)
        }
    }

    private val fullScreenActivity: FullScreenLiveDetailActivity?
        get() = activity as? FullScreenLiveDetailActivity

    fun bindLiveTop(top: IncludeLiveTopLandBinding, onExit: () -> Unit) {
        topBinding = top
        this.onExit = onExit
        top.ivCloseLive.setOnClickListener { onExit() }
        top.tvFollow.setOnClickListener { CurrentLiveRoomManager.followAnchor() }
        top.civAvatar.setOnClickListener {
            // Opens the anchor's user card only when the snapshot has a non-empty anchor id.
            CurrentLiveRoomManager.liveTopSnapshot()?.anchorId?.takeIf { it.isNotEmpty() }?.let { liveDialog.liveUserCard(it) }
        }
        top.ivFansClub.setOnClickListener { showFansDialog() }
        top.tvDefinition.setOnClickListener { showDefinitionDialog() }
        top.ivDefinitionArrow.setOnClickListener { showDefinitionDialog() }
        renderTop()
    }

    private fun renderTop() {
        // Returns quietly while the top bar is unbound or the room has no snapshot yet;
        // onLiveDetailUpdated calls again later.
        val top = topBinding ?: return
        val snapshot = CurrentLiveRoomManager.liveTopSnapshot() ?: return
        GlideUtil.loadImage(snapshot.avatar, top.civAvatar)
        top.tvName.text = snapshot.name
        top.tvLikeNum.text = snapshot.likeNum
        top.tvOnlineNum.text = snapshot.onlineNum
        AppView.setGone(top.tvFollow, snapshot.isStore)
        AppView.setGone(top.ivFansClub, !snapshot.fansEntryVisible)
        // An empty badge leaves the fans icon as it is.
        if (snapshot.fansBadge.isNotEmpty()) GlideUtil.loadImage(snapshot.fansBadge, top.ivFansClub, R.mipmap.ic_live_fans_club)
        // Fills the three top-viewer slots in rank order and hides any slot without a user; with
        // two entries in top3, for example, civAvatar3 is hidden.
        listOf(top.civAvatar1, top.civAvatar2, top.civAvatar3).forEachIndexed { index, view ->
            val user = snapshot.top3.getOrNull(index)
            AppView.setGone(view, user == null)
            if (user != null) GlideUtil.loadImage(user.avatar, view)
        }
        // Shows the name of the option whose clarity matches the selected one, or an empty label
        // when none matches.
        top.tvDefinition.text = snapshot.definitionOptions.firstOrNull { it.clarity == snapshot.selectedClarity }?.name.orEmpty()
    }

    fun bindLiveInteractions(binding: ActivityFullScreenLiveDetailBinding) {
        this.binding = binding
        // From here until release detaches it, this object receives the manager's full-screen
        // callbacks.
        CurrentLiveRoomManager.attachFullScreenUi(this)
        CurrentLiveRoomManager.attachLuckyBagPresentation(activity)
        giftNoticeView = LiveGiftNoticeView(activity, liveDialog, binding.flGiftNoticeContainer)
        GlideUtil.loadImage(CurrentLiveRoomManager.fullScreenSpecialGiftImage(), binding.ivLiveLove)
        // A double tap on the video likes the room; the window has no clear-screen layer to hold likes back.
        likeView = LiveLikeView(activity, CurrentLiveRoomManager.interactionRoom()).also {
            it.setupClickLike(binding.rlLikeContainer, RelativeLayout(activity).apply { visibility = View.GONE },
                binding.includeLiveComment.root, onContinuousLikeChanged = ContinuousLikeListener(this))
        }
        binding.layoutOpenChat.setOnClickListener { showCommentInput() }
        binding.tvOpenChat.setOnClickListener { showCommentInput() }
        binding.includeUserChat.tvSend.setOnClickListener { sendComment() }
        binding.ivLiveGift.setOnClickListener { showGiftDialog() }
        binding.rlLiveLove.setOnClickListener { CurrentLiveRoomManager.sendFullScreenSpecialGift() }
        binding.ivBarrageSwitch.setOnClickListener {
            // The switch works from the current visibility, so each tap flips the danmaku layer;
            // the icon drops to half alpha while the layer is hidden.
            val show = binding.danmakuView.visibility != View.VISIBLE
            AppView.setGone(binding.danmakuView, !show)
            binding.ivBarrageSwitch.alpha = if (show) 1f else 0.5f
        }
        binding.ivBarrageSetting.setOnClickListener { showBarrageSetting() }
        luckyBagView = LiveLuckyBagView(activity, binding.includeLuckyBag, false) { CurrentLiveRoomManager.showLuckyBagFromFullScreen() }
        binding.includeLiveShop.root.setOnClickListener {
            // Does nothing until the manager has commerce data.
            val commerce = CurrentLiveRoomManager.commerceSnapshot() ?: return@setOnClickListener
            fullScreenActivity?.exitToPortraitShopCart(commerce.shopGroupBuy)
        }
        // Hides the house card first so it stays hidden when there is no commerce snapshot. Any
        // snapshot is then replayed through the same listener methods the manager calls later.
        onShopEntry(false, false)
        CurrentLiveRoomManager.commerceSnapshot()?.let { commerce ->
            onShopEntry(commerce.yellowCart, commerce.localHouse)
            commerce.shopData?.let { onShopData(it, false) }
            onShopCardVisible(commerce.shopCardVisible)
            onLuckyBagSync(commerce.luckyBag)
        }
    }

    /** A tap on the video shows or hides the top bar and bottom controls. */
    fun bindPlaybackControlsToggle(binding: ActivityFullScreenLiveDetailBinding) {
        binding.fullLive.setOnClickListener {
            // While the comment input is open, a tap on the video only closes it and leaves the
            // controls as they are.
            if (hasInlinePopupForOrientation()) {
                hideCommentInput()
                return@setOnClickListener
            }
            controlsVisible = !controlsVisible
            AppView.setGone(binding.includeLiveTopLand.root, !controlsVisible)
            AppView.setGone(binding.layoutBottom, !controlsVisible)
        }
    }

    private fun showCommentInput() {
        val chat = binding?.includeUserChat ?: return
        AppView.setGone(chat.root, false)
        chat.editChat.requestFocus()
        KeyboardUtils.showSoftInput(chat.editChat)
    }

    private fun hideCommentInput() {
        val chat = binding?.includeUserChat ?: return
        KeyboardUtils.hideSoftInput(chat.editChat)
        AppView.setGone(chat.root, true)
    }

    private fun sendComment() {
        val edit = binding?.includeUserChat?.editChat ?: return
        // Text made only of whitespace counts as empty and is refused with a toast.
        val content = edit.text?.toString()?.trim().orEmpty()
        if (content.isEmpty()) {
            ToastTool.setCenterToast("请输入评论内容")
            return
        }
        // The input is cleared and closed only when the manager reports the comment as sent; on a
        // false return the text stays for another try.
        if (CurrentLiveRoomManager.sendFullScreenComment(content)) {
            edit.setText("")
            hideCommentInput()
        }
    }

    /**
     * Returns true when the press closed the comment input, so the caller should not exit;
     * otherwise returns false.
     */
    fun handleBackPressed(): Boolean {
        if (hasInlinePopupForOrientation()) {
            hideCommentInput()
            return true
        }
        return false
    }

    /**
     * The comment input is the only inline popup checked, and its visibility is the answer.
     */
    fun hasInlinePopupForOrientation(): Boolean = binding?.includeUserChat?.root?.visibility == View.VISIBLE

    /**
     * Height in pixels of the open comment input, or 0 when it is hidden or unbound.
     */
    fun inlinePanelReservedBottomPx(): Int =
        binding?.includeUserChat?.root?.takeIf { it.visibility == View.VISIBLE }?.height ?: 0

    fun syncHostLeaveVisibility(isHostLeave: Boolean) {
        val b = binding ?: return
        AppView.setGone(b.tvHostLeave, !isHostLeave)
        AppView.setGone(b.ivLiveMask, !isHostLeave)
    }

    /** The @ entry of the user card puts the nickname into the comment input. */
    fun appointUserInFullScreen(name: String) {
        val edit = binding?.includeUserChat?.editChat ?: return
        showCommentInput()
        // Replaces any typed text with the mention plus a trailing space and puts the cursor at
        // the end.
        edit.setText("@$name ")
        edit.setSelection(edit.text?.length ?: 0)
    }

    /** The gift panel lives in the portrait room, so the window returns there to show it. */
    fun showGiftDialog(giftId: String? = null) {
        fullScreenActivity?.exitToPortraitGift(giftId.orEmpty())
    }

    fun dismissGiftDialogForRecharge() {
        DismissGiftDialogAction(this).invoke()
    }

    fun dismissGiftDialogWindow() {
        hideCommentInput()
    }

    fun showFansDialog() {
        liveDialog.liveFansClubDialog()
    }

    private fun showDefinitionDialog() {
        val snapshot = CurrentLiveRoomManager.liveTopSnapshot() ?: return
        // With no definition options there is nothing to choose, so no panel opens.
        if (snapshot.definitionOptions.isEmpty()) return
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_full_screen_definition)
        val width = LiveFullHeightPanelStyle.panelWidthPx()
        dialog.setGravity(Gravity.END)
        dialog.setWidthPX(width).setHeightPX(-1)
        dialog.setOnTouchOutside(true)
        // Records the width under this dialog so LiveFullHeightPanelStyle.markedWidth can return
        // it.
        LiveFullHeightPanelStyle.mark(dialog, width)
        // The ref lets the click lambda reach the adapter it is itself passed to.
        val adapterRef = Ref.ObjectRef<LiveDefinitionAdapter>()
        adapterRef.element = LiveDefinitionAdapter(snapshot.definitionOptions.toMutableList()) { item ->
            val adapter = adapterRef.element
            // Tapping the clarity already in use does nothing.
            if (item.clarity == adapter.selectedClarity) return@LiveDefinitionAdapter
            // Selection locks while a switch runs. It unlocks here if the manager does not start
            // the switch, or in finishDefinitionSwitch when the switch ends.
            adapter.selectionEnabled = false
            val started = CurrentLiveRoomManager.switchDefinition(item.clarity, DefinitionSwitchCallback(this, dialog, adapterRef, dialog))
            if (!started) adapter.selectionEnabled = true
        }.apply { selectedClarity = snapshot.selectedClarity }
        dialog.getView<RecyclerView>(R.id.recycler_definition).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = adapterRef.element
        }
        definitionDialog = dialog
        dialog.show()
    }

    /**
     * On failure, unlocks selection and shows a toast, leaving the panel open for another choice.
     * On success, closes the panel, and applyDialog as well when it is a different, still-showing
     * dialog, then redraws the top bar so the new definition name appears.
     */
    fun finishDefinitionSwitch(dialog: LDialog, adapter: Ref.ObjectRef<LiveDefinitionAdapter>, applyDialog: LDialog, success: Boolean) {
        adapter.element?.selectionEnabled = true
        if (!success) {
            ToastTool.setCenterToast("清晰度切换失败，请稍后重试")
            return
        }
        if (dialog.isShowing) dialog.dismiss()
        if (applyDialog !== dialog && applyDialog.isShowing) applyDialog.dismiss()
        renderTop()
    }

    private fun showBarrageSetting() {
        val dialog = SwitchData.initDialog(activity, R.layout.layout_full_screen_barrage_setting)
        val width = LiveFullHeightPanelStyle.panelWidthPx()
        dialog.setGravity(Gravity.END)
        dialog.setWidthPX(width).setHeightPX(-1)
        dialog.setOnTouchOutside(true)
        LiveFullHeightPanelStyle.mark(dialog, width)
        barrageDialog = dialog
        // The options are drawn only once the dialog is showing.
        dialog.setOnShowListener { BarrageSettingRenderAction(dialog, this).invoke() }
        dialog.show()
    }

    /** Barrage opacity: the seek bar sets the danmaku layer's alpha. */
    fun renderBarrageOptions(dialog: LDialog) {
        val seek = dialog.getView<android.widget.SeekBar>(R.id.seek_barrage_opacity)
        val value = dialog.getView<TextView>(R.id.tv_barrage_opacity_value)
        // Progress maps straight to percent: 60 shows 60% and sets the danmaku layer's alpha to
        // 0.6.
        seek.max = 100
        seek.progress = barrageOpacity
        value.text = "$barrageOpacity%"
        seek.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: android.widget.SeekBar, progress: Int, fromUser: Boolean) {
                barrageOpacity = progress
                value.text = "$progress%"
                binding?.danmakuView?.alpha = progress / 100f
            }

            override fun onStartTrackingTouch(bar: android.widget.SeekBar) = Unit
            override fun onStopTrackingTouch(bar: android.widget.SeekBar) = Unit
        })
        dialog.getView<TextView>(R.id.tv_barrage_reset).setOnClickListener {
            // A change to 100 runs onProgressChanged, which restores full opacity, the stored
            // value and the label together.
            seek.progress = 100
        }
    }

    /** While continuous like is on, the like button keeps its pressed look. */
    fun onContinuousLikeStateChanged(checked: Boolean) {
        continuousLike = checked
        binding?.rlLiveLove?.isSelected = checked
    }

    fun release() {
        // Detaches first so the manager stops calling back while the views below are torn down.
        CurrentLiveRoomManager.detachFullScreenUi(this)
        giftNoticeView?.destroy()
        giftNoticeView = null
        likeView?.likeDestroy()
        likeView = null
        luckyBagView?.destroy()
        luckyBagView = null
        // Only the most recent definition and barrage panels are tracked, and each is dismissed
        // only if it is still showing.
        definitionDialog?.takeIf { it.isShowing }?.dismiss()
        barrageDialog?.takeIf { it.isShowing }?.dismiss()
        binding = null
        topBinding = null
    }

    // CurrentLiveRoomManager.FullScreenUiListener

    override fun onLiveDetailUpdated() {
        renderTop()
        binding?.let { GlideUtil.loadImage(CurrentLiveRoomManager.fullScreenSpecialGiftImage(), it.ivLiveLove) }
    }

    override fun onLikeEffect() {
        val love = binding?.rlLiveLove ?: return
        // Cancelling the running animation first lets quick repeated likes restart the pop from
        // 1.2x instead of stacking animations.
        love.animate().cancel()
        love.scaleX = 1.2f
        love.scaleY = 1.2f
        love.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
    }

    override fun onGift(data: JSONObject, isCurrentUser: Boolean) {
        // Every gift appears as a notice, whoever sent it.
        onGiftNotice(data)
    }

    override fun onGiftNotice(data: JSONObject) {
        giftNoticeView?.showNotice(data, CurrentLiveRoomManager.audienceParams()?.anchorId.orEmpty())
    }

    override fun onCommentSent() {
        hideCommentInput()
    }

    /** A danmaku line crosses the video from the right edge to the left. */
    override fun onDanmaku(text: String, isCurrentUser: Boolean) {
        val b = binding ?: return
        // While the danmaku layer is hidden, incoming lines are dropped rather than queued.
        if (b.danmakuView.visibility != View.VISIBLE) return
        val root = b.root
        val line = TextView(activity).apply {
            this.text = text
            setTextColor(if (isCurrentUser) Color.parseColor("#FEF11F") else Color.WHITE)
            textSize = 16f
            alpha = barrageOpacity / 100f
        }
        // Lines are added to the window root, not to the danmaku view, and translation places them
        // over the danmaku area.
        root.addView(line)
        // The line starts at a random height in the top half of the danmaku area; with top 100 and
        // height 400 it lands between 100 and just under 300. coerceAtLeast(1) keeps the range
        // positive before the layer has a height.
        line.translationY = (b.danmakuView.top + (Math.random() * (b.danmakuView.height / 2).coerceAtLeast(1))).toFloat()
        // Posting waits for layout so the line has a width. The line then starts at the right
        // edge, slides over six seconds until it is fully past the left edge, and is removed.
        line.post {
            line.translationX = root.width.toFloat()
            line.animate().translationX(-line.width.toFloat()).setDuration(6000)
                .withEndAction { root.removeView(line) }.start()
        }
    }

    override fun onShopData(data: JSONObject, playAnim: Boolean) {
        val shop = binding?.includeLiveShop ?: return
        shop.tvShopName.text = JsonTools.getDataStr(data, "title")
        GlideUtil.loadImage(JsonTools.getDataStr(data, "thumb"), shop.rivShopCover)
    }

    override fun onShopCardVisible(visible: Boolean) {
        binding?.includeLiveShop?.root?.let { AppView.setGone(it, !visible) }
    }

    override fun onShopStock(data: JSONObject) {
        binding?.includeLiveShop?.tvLimitNum?.text = JsonTools.getDataInt(data, "stock")
    }

    override fun onShopEntry(yellowCart: Boolean, localHouse: Boolean) {
        // The house card shows when either the yellow cart or the local house entry is on.
        binding?.ivLiveHouseCard?.let { AppView.setGone(it, !(yellowCart || localHouse)) }
    }

    override fun onLuckyBagSync(bag: JSONObject?) {
        luckyBagView?.onStatusSync(bag)
    }

    override fun onRechargeRequested(balance: String, price: String) {
        fullScreenActivity?.exitToPortraitRecharge(balance, price)
    }

    override fun onLuckyBagCommentRequested(password: String) {
        // A lucky bag password is sent as an ordinary comment.
        CurrentLiveRoomManager.sendFullScreenComment(password)
    }

    override fun onPortraitShopCartRequested(groupBuy: Boolean) {
        fullScreenActivity?.exitToPortraitShopCart(groupBuy)
    }

    override fun onPortraitShopGoodsRequested(groupBuy: Boolean, goodsId: Int) {
        fullScreenActivity?.exitToPortraitShopGoods(groupBuy, goodsId)
    }

    override fun onPortraitLuckyBagWinnersRequested(luckyBagId: String) {
        fullScreenActivity?.exitToPortraitLuckyBagWinners(luckyBagId)
    }
}
