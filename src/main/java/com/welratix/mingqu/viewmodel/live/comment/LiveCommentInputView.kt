/*
 * Runs the bottom comment input of a live room: the keyboard and emoji panels, send-permission
 * checks, moving the chat list above the keyboard, the comment layer's slide for the gift panel,
 * and keeping the comment draft in step with a full-screen page. Panel visibility (rlKeyboard)
 * drives everything. The IME callback set up in initialize reads showCommentEmoji to choose
 * between the emoji panel and closing, and syncCommentLayoutRoomPaging reports each change to
 * liveSlide and the popup callback. The chat list's original height, viewport height and
 * stackFromEnd are saved once per opening and restored by resetLiveViewKeyboardTranslation.
 * initialize must run before onMessageSent, which reads the lateinit lastEmojiAdapter.
 */
package com.welratix.mingqu.viewmodel.live.comment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.home.comment.ExpressionAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveChatScrollAnchor
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.ui.LiveRoomKeyboardInset
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils

/**
 * 底部评论与聊天输入区。
 * 负责键盘与表情面板的显示、键盘弹出时聊天区的避让，以及评论草稿与全屏页之间的同步。
 */
class LiveCommentInputView(
    private val activity: FragmentActivity,
    private val binding: () -> ItemLiveDetailsBinding?,
    private val room: () -> LiveRoomView?,
    private val isDestroyed: () -> Boolean,
    private val uiGeneration: () -> Int,
    private val isFollowing: () -> Boolean,
    private val isFollowedBy: () -> Boolean,
    private val sendMsg: (String, JSONObject) -> Unit,
    private val onLuckyBagCommentSent: (String) -> Unit,
    private val liveSlide: (Boolean) -> Unit,
    private val notifyInlinePopupVisibilityChanged: () -> Unit,
    private val suppressGiftNotice: (Boolean) -> Unit,
    private val showGiftPanel: () -> Unit,
    private val openLiveShareDialog: () -> Unit
) {
    private fun getViewBind(): ItemLiveDetailsBinding? = binding()
    /**
     * Throws IllegalArgumentException when room() returns null, so every caller assumes a live
     * room exists.
     */
    private fun getLiveRoomView(): LiveRoomView = requireNotNull(room())
    private fun isDestroy(): Boolean = isDestroyed()
    private fun getTransientUiGeneration(): Int = uiGeneration()
    private fun isStore(): Boolean = isFollowing()
    private fun isFans(): Boolean = isFollowedBy()
    /**
     * Set when the emoji panel should replace the keyboard. The IME callback reads it when the
     * keyboard hides, so it must be set before hideSoftInput is called.
     */
    private var showCommentEmoji: Boolean = false
    /**
     * True from openChatInput until the delayed task shows the panel, so hasInlinePopup already
     * reports a popup during that gap.
     */
    private var commentInputOpening = false
    private var moveLiveViewWithIme = false
    /**
     * Saved sizes and header visibilities before the chat area moved. Null means nothing is saved
     * yet. They are filled only on the first pass of an opening and cleared on reset, so repeated
     * layout passes never overwrite the originals with already-changed values.
     */
    private var liveChatHeightBeforeCommentInput: Int? = null
    private var liveChatViewportHeightBeforeCommentInput: Int? = null
    private var liveChatStackFromEndBeforeCommentInput: Boolean? = null
    private var liveTopVisibilityBeforeCommentInput: Int? = null
    private var liveTypeVisibilityBeforeCommentInput: Int? = null
    private var fullScreenButtonVisibilityBeforeIme: Int? = null
    /**
     * Raised by every gift move or clear. A pending animation end action applies only if no newer
     * call has raised it since.
     */
    private var giftCommentMoveGeneration = 0
    private var commentInputLayoutObserver: ViewTreeObserver? = null
    /**
     * Runs on each global layout of the comment layer while the panel is open, so the chat
     * position is recomputed whenever sizes change.
     */
    private val commentInputLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (!isDestroy()) {
            updateLiveViewPositionAboveKeyboard()
        }
    }
    /**
     * 发言权限
     */
    var barrageType = "1"
    /**
     * Text shown when a muted user tries to send. applyDetail fills it, falling back to a default
     * message.
     */
    var muteToast = ""
    var isMute = false
    private lateinit var lastEmojiAdapter: ExpressionAdapter

    /**
     * Wires all input views once per binding. Returns silently when there is no binding, which
     * leaves lastEmojiAdapter unset.
     */
    fun initialize() {
        val binding = getViewBind() ?: return
        val room = getLiveRoomView()
        val includeUserChat = binding.includeUserChat
        val tvSend = includeUserChat.tvSend
        DrawableTool.strokeRound(tvSend, "#1A1C1C1E", "#FFFFFF", 14f)
        // An empty listener makes the container clickable, so taps on it are consumed and not
        // passed to the views behind it.
        includeUserChat.layoutKeyboard.setOnClickListener {}
        val editChat = includeUserChat.editChat
        DrawableTool.strokeRound(editChat, "#F3F3F5", 12f)
        LiveChatInputBinder.configure(editChat)
        // The send button looks inactive while the text is blank after trimming and active
        // otherwise, matching the empty check in the send handler.
        EditTextUtils.editListener(editChat, object : EditTextUtils.EditBack {
            override fun onTextChanged(str: String) {
                val tvSend = includeUserChat.tvSend
                if (str.trim().isEmpty()) {
                    tvSend.setTextColor(Color.parseColor("#B31C1C1E"))
                    DrawableTool.strokeRound(tvSend, "#1A1C1C1E", "#FFFFFF", 14f)
                } else {
                    tvSend.setTextColor(Color.parseColor("#FFFFFF"))
                    DrawableTool.strokeRound(tvSend, "#FE3469", 14f)
                }
            }
        })
        includeUserChat.tvSend.setOnClickListener {
            val msg = includeUserChat.editChat.text.toString().trim()
            // An empty message leaves the panel open and does nothing.
            if (msg.isEmpty()) {
                return@setOnClickListener
            }
            // Checks run in order: mute first, then barrageType "2" (needs isStore), then "3"
            // (needs both isStore and isFans). A blocked message is cleared from the input and
            // explained in a toast.
            if (isMute) {
                includeUserChat.editChat.setText("")
                ToastTool.setCenterToast(muteToast)
            } else if (barrageType == "2" && !isStore()) {
                includeUserChat.editChat.setText("")
                ToastTool.setCenterToast("主播设置只有粉丝才能发言")
            } else if (barrageType == "3" && (!isStore() || !isFans())) {
                includeUserChat.editChat.setText("")
                ToastTool.setCenterToast("主播设置只有互关好友才能发言")
            } else {
                // The input is not cleared here; onMessageSent clears it.
                sendMsg("live_text_msg", JSONObject().apply { put("content", msg) })
                onLuckyBagCommentSent(msg)
            }
            // Every non-empty tap, whether sent or blocked, closes the panel and hides the
            // keyboard. showCommentEmoji is cleared first so the IME callback takes its closing
            // branch.
            showCommentEmoji = false
            moveLiveViewWithIme = false
            resetLiveViewKeyboardTranslation()
            AppView.setGone(includeUserChat.rlKeyboard, true)
            syncCommentLayoutRoomPaging()
            KeyboardUtils.hideSoftInput(activity)
        }
        // One adapter is shared by the smiling-face row and the recent-emoji row, so onMessageSent
        // refreshes both through it. The full list gets its own adapter.
        lastEmojiAdapter = room.setLatelyEmoji(1)
        room.bindEmojiClick(
            includeUserChat.recycleSmilingFace,
            lastEmojiAdapter,
            includeUserChat.editChat
        )
        room.bindEmojiClick(
            includeUserChat.recycleLatelyExpression,
            lastEmojiAdapter,
            includeUserChat.editChat
        )
        room.bindEmojiClick(
            includeUserChat.recycleAllExpression,
            room.setLatelyEmoji(2),
            includeUserChat.editChat
        )
        //主表情按钮 设置表情 键盘 切换控制
        includeUserChat.ivEmoji.setOnClickListener {
            // Toggle: if the keyboard is hidden, clear the emoji flag and show the keyboard. If it
            // is shown, set the flag and hide the keyboard, which lets the IME callback open the
            // emoji panel in its place.
            if (!KeyboardUtils.isSoftInputVisible(activity)) {
                showCommentEmoji = false
                KeyboardUtils.showSoftInput(includeUserChat.editChat)
            } else {
                showCommentEmoji = true
                KeyboardUtils.hideSoftInput(activity)
            }
        }
        LiveChatInputBinder.bindDeleteButton(includeUserChat.ivDelete, includeUserChat.editChat)
        ClickUtils.applySingleDebouncing(binding.ivLiveGift) { showGiftPanel() }
        // Debounced so a quick double tap does not start two openings.
        ClickUtils.applySingleDebouncing(binding.tvOpenChat) {
            openChatInput(moveLiveViewWithIme = true)
        }
        // Opens the panel straight into emoji mode without the keyboard. Positioning is posted so
        // it runs after the visibility change has been handled.
        ClickUtils.applySingleDebouncing(binding.ivLiveEmoji) {
            showCommentEmoji = true
            moveLiveViewWithIme = true
            includeUserChat.ivEmoji.setImageResource(R.mipmap.ic_key_board)
            includeUserChat.editChat.requestFocus()
            AppView.setGone(includeUserChat.rlKeyboard, false)
            AppView.setGone(includeUserChat.expressionScroll, false)
            AppView.setGone(includeUserChat.layoutEmojiDelete, false)
            AppView.setGone(includeUserChat.recycleSmilingFace, true)
            includeUserChat.rlKeyboard.post { updateLiveViewPositionAboveKeyboard() }
            syncCommentLayoutRoomPaging()
        }
        // Tapping the backdrop closes the panel the same way a send does.
        includeUserChat.viewBg.setOnClickListener {
            showCommentEmoji = false
            moveLiveViewWithIme = false
            resetLiveViewKeyboardTranslation()
            AppView.setGone(includeUserChat.rlKeyboard, true)
            syncCommentLayoutRoomPaging()
            KeyboardUtils.hideSoftInput(activity)
        }
        ClickUtils.applySingleDebouncing(binding.ivLiveShare) { openLiveShareDialog() }
        // The visibility lambda tells the inset helper whether the panel is open. Bottom padding
        // is 0 when the activity is not a LiveDetailActivity.
        LiveRoomKeyboardInset.attachBottomBarToIme(
            includeUserChat.layoutKeyboard,
            { includeUserChat.rlKeyboard.visibility == View.VISIBLE },
            { (activity as? LiveDetailActivity)?.bottomSystemBarPadding() ?: 0 },
            { visible ->
                if (includeUserChat.rlKeyboard.visibility != View.VISIBLE) {
                    // IME changes while the panel is closed only clear any leftover chat offset.
                    resetLiveViewKeyboardTranslation()
                    return@attachBottomBarToIme
                }
                // Keyboard shown: switch to text mode, hide the emoji list, show the smiling-face
                // row, then reposition the chat above the keyboard.
                if (visible) {
                    showCommentEmoji = false
                    includeUserChat.ivEmoji.setImageResource(R.mipmap.ic_smiling_face)
                    AppView.setGone(includeUserChat.expressionScroll, true)
                    AppView.setGone(includeUserChat.layoutEmojiDelete, true)
                    // 键盘开启时显示 recycleSmilingFace
                    AppView.setGone(includeUserChat.recycleSmilingFace, false)
                    syncCommentLayoutRoomPaging()
                    updateLiveViewPositionAboveKeyboard()
                } else if (showCommentEmoji) {
                    resetLiveViewKeyboardTranslation()
                    includeUserChat.ivEmoji.setImageResource(R.mipmap.ic_key_board)
                    AppView.setGone(includeUserChat.expressionScroll, false)
                    AppView.setGone(includeUserChat.layoutEmojiDelete, false)
                    AppView.setGone(includeUserChat.recycleSmilingFace, true)
                    syncCommentLayoutRoomPaging()
                    updateLiveViewPositionAboveKeyboard()
                } else {
                    moveLiveViewWithIme = false
                    resetLiveViewKeyboardTranslation()
                    AppView.setGone(includeUserChat.rlKeyboard, true)
                    AppView.setGone(includeUserChat.expressionScroll, true)
                    AppView.setGone(includeUserChat.layoutEmojiDelete, true)
                    syncCommentLayoutRoomPaging()
                }
            }
        )
    }

    /**
     * 应用直播详情中的发言权限与禁言信息
     */
    fun applyDetail(data: JSONObject) {
        // Sets the speaking permission, the mute flag and the mute message from the live detail. A
        // missing or empty mute_toast falls back to the default text.
        this.barrageType = JsonTools.getDataInt(data, "barrage_permission")
        this.isMute = data.getBooleanValue("is_muted", false)
        this.muteToast =
            JsonTools.getDataStr(JsonTools.getData(data, "mute_info"), "mute_toast").ifEmpty { "你已被禁言" }
    }

    /**
     * 当发送消息之后
     */
    fun onMessageSent(json: JSONObject) {
        //保存最近使用的表情
        EmojiManager.saveLatelyEmojisFromMessage(JsonTools.getDataStr(json, "content"))
        // Saving recent emojis runs even without a binding. Refreshing the adapter and clearing
        // the input need the views.
        val viewBind = getViewBind() ?: return
        val includeUserChat = viewBind.includeUserChat ?: return
        val room = getLiveRoomView()
        // Uses the shared adapter from initialize. If initialize never ran, this throws for the
        // uninitialized lateinit property.
        room.updateLatelyEmoji(lastEmojiAdapter)
        includeUserChat.editChat.setText("")
    }

    fun hasInlinePopup(): Boolean {
        // Reports an open popup while an opening is pending, before the panel is actually visible.
        if (commentInputOpening) return true
        val binding = getViewBind() ?: return false
        val includeUserChat = binding.includeUserChat ?: return false
        val rlKeyboard = includeUserChat.rlKeyboard ?: return false
        return rlKeyboard.visibility == View.VISIBLE
    }

    /**
     * 清除评论输入的临时状态并复位键盘避让位移。
     */
    fun resetTransientState() {
        // Clears flags and restores the chat layout but leaves panel visibility and input text
        // alone. resetInputViews handles those.
        commentInputOpening = false
        showCommentEmoji = false
        moveLiveViewWithIme = false
        resetLiveViewKeyboardTranslation()
    }

    /**
     * 关闭键盘面板并清空输入
     */
    fun resetInputViews() {
        val viewBind = getViewBind() ?: return
        val includeUserChat = viewBind.includeUserChat ?: return
        // Read before hiding, so the keyboard is hidden only if the panel was open.
        val keyboardWasVisible = includeUserChat.rlKeyboard.visibility == View.VISIBLE
        includeUserChat.rlKeyboard.visibility = View.GONE
        includeUserChat.expressionScroll.visibility = View.GONE
        includeUserChat.layoutEmojiDelete.visibility = View.GONE
        // Leaves the panel in text mode (smiling-face row shown, emoji list hidden) for the next
        // opening. No paging sync is called here.
        includeUserChat.recycleSmilingFace.visibility = View.VISIBLE
        includeUserChat.ivEmoji.setImageResource(R.mipmap.ic_smiling_face)
        includeUserChat.editChat.clearFocus()
        includeUserChat.editChat.setText("")
        if (keyboardWasVisible) {
            KeyboardUtils.hideSoftInput(activity)
        }
    }

    /**
     * Uses the same check order and messages as the send button, plus a blank-password check.
     * Returns true only when all checks pass.
     */
    fun canPrepareLuckyBagComment(password: String): Boolean {
        when {
            isMute -> {
                ToastTool.setCenterToast(muteToast)
                return false
            }
            barrageType == "2" && !isStore() -> {
                ToastTool.setCenterToast("主播设置只有粉丝才能发言")
                return false
            }
            barrageType == "3" && (!isStore() || !isFans()) -> {
                ToastTool.setCenterToast("主播设置只有互关好友才能发言")
                return false
            }
            password.isBlank() -> {
                ToastTool.setCenterToast("评论口令为空")
                return false
            }
        }
        return true
    }

    fun destroy() {
        val viewBind = getViewBind()
        // 键盘面板展开时放开房间滑动
        if (viewBind?.includeUserChat?.rlKeyboard?.visibility == View.VISIBLE) {
            // Frees room sliding only if the open panel had locked it.
            liveSlide(false)
        }
        // Detaches the IME inset helper before the layout is restored, so no further IME callbacks
        // arrive for this view.
        LiveRoomKeyboardInset.detach(getViewBind()?.includeUserChat?.layoutKeyboard)
        resetLiveViewKeyboardTranslation()
    }

    fun userMess(str: String) {
        val viewBind = getViewBind() ?: return
        val includeUserChat = viewBind.includeUserChat ?: return
        val room = getLiveRoomView()
        // Hands the input to the room to insert the user reference, then opens the input with a
        // 100 ms keyboard delay.
        room.appointUser(includeUserChat.editChat, str)
        openChatInput(keyboardDelayMs = 100)
    }

    /**
     * Returns false for blank text, a destroyed view or a missing binding without a toast, and
     * false with a toast when a permission check fails. On true the message has been handed to
     * sendMsg; the local input is not touched.
     */
    fun sendCommentFromFullScreen(content: String): Boolean {
        val msg = content.trim()
        if (msg.isEmpty() || isDestroy() || getViewBind() == null) return false
        when {
            isMute -> {
                ToastTool.setCenterToast(muteToast)
                return false
            }
            barrageType == "2" && !isStore() -> {
                ToastTool.setCenterToast("主播设置只有粉丝才能发言")
                return false
            }
            barrageType == "3" && (!isStore() || !isFans()) -> {
                ToastTool.setCenterToast("主播设置只有互关好友才能发言")
                return false
            }
        }
        sendMsg("live_text_msg", JSONObject().apply { put("content", msg) })
        onLuckyBagCommentSent(msg)
        return true
    }

    /**
     * Returns true when it closed an open panel, so the caller can treat the back press as
     * handled. Returns false when there is nothing to close.
     */
    fun handleCommentPanelBackPressed(): Boolean {
        val binding = getViewBind() ?: return false
        val includeUserChat = binding.includeUserChat ?: return false
        if (includeUserChat.rlKeyboard.visibility != View.VISIBLE) return false
        showCommentEmoji = false
        moveLiveViewWithIme = false
        resetLiveViewKeyboardTranslation()
        AppView.setGone(includeUserChat.rlKeyboard, true)
        AppView.setGone(includeUserChat.expressionScroll, true)
        AppView.setGone(includeUserChat.layoutEmojiDelete, true)
        syncCommentLayoutRoomPaging()
        KeyboardUtils.hideSoftInput(activity)
        return true
    }

    /**
     * 把评论/键盘层的可见性变化同步给滑动开关与弹窗状态回调。
     */
    private fun syncCommentLayoutRoomPaging() {
        // A missing binding counts as not showing, which unlocks sliding.
        val showing = getViewBind()?.includeUserChat?.rlKeyboard?.visibility == View.VISIBLE
        // Once the panel is really visible, the pending-opening flag is no longer needed.
        if (showing) commentInputOpening = false
        liveSlide(showing)
        notifyInlinePopupVisibilityChanged()
    }

    /**
     * Opening runs in two stages: the keyboard is requested now (or after keyboardDelayMs), and
     * the panel is shown 388 ms later. Both delayed tasks check the generation, so they are
     * dropped if the transient UI was reset in between.
     */
    fun openChatInput(
        prefill: String? = null,
        moveLiveViewWithIme: Boolean = false,
        keyboardDelayMs: Long = 0
    ) {
        val viewBind = getViewBind() ?: return
        val includeUserChat = viewBind.includeUserChat ?: return
        if (isDestroy()) return
        showCommentEmoji = false
        val transientGeneration = getTransientUiGeneration()
        commentInputOpening = true
        // Sends the popup notice at once, since hasInlinePopup is already true through
        // commentInputOpening.
        notifyInlinePopupVisibilityChanged()
        // The prefill replaces any existing draft and puts the cursor at the end. Null or empty
        // keeps the draft.
        if (!prefill.isNullOrEmpty()) {
            includeUserChat.editChat.setText(prefill)
            includeUserChat.editChat.setSelection(prefill.length)
        }
        includeUserChat.expressionScroll.visibility = View.GONE
        includeUserChat.layoutEmojiDelete.visibility = View.GONE
        // Sliding is locked right away, before the panel becomes visible.
        liveSlide(true)
        includeUserChat.editChat.requestFocus()
        if (keyboardDelayMs > 0) {
            includeUserChat.editChat.postDelayed({
                if (transientGeneration != getTransientUiGeneration() || isDestroy()) return@postDelayed
                KeyboardUtils.showSoftInput(includeUserChat.editChat)
            }, keyboardDelayMs)
        } else {
            KeyboardUtils.showSoftInput(includeUserChat.editChat)
        }
        // 延迟后显示键盘面板并同步布局与滑动状态
        val rlKeyboard = includeUserChat.rlKeyboard
        rlKeyboard.postDelayed({
            if (transientGeneration != getTransientUiGeneration() || isDestroy()) return@postDelayed
            commentInputOpening = false
            // Assigns the property from the parameter of the same name.
            this.moveLiveViewWithIme = moveLiveViewWithIme
            rlKeyboard.visibility = View.VISIBLE
            // 显式触发 inset 重算
            ViewCompat.requestApplyInsets(includeUserChat.layoutKeyboard)
            updateLiveViewPositionAboveKeyboard()
            syncCommentLayoutRoomPaging()
        }, 300L + 88L)
    }

    /**
     * Keeps the chat list above the open panel. When the panel is closed it only restores the
     * header. Otherwise it hides the header, registers the layout listener once, and computes the
     * position from untranslated views.
     */
    private fun updateLiveViewPositionAboveKeyboard() {
        val binding = getViewBind() ?: return
        if (binding.includeUserChat.rlKeyboard.visibility != View.VISIBLE) {
            restoreCommentInputHeader()
            return
        }
        hideCommentInputHeader(binding)
        if (commentInputLayoutObserver == null) {
            commentInputLayoutObserver = binding.includeLiveComment.root.viewTreeObserver.also {
                it.addOnGlobalLayoutListener(commentInputLayoutListener)
            }
        }
        // Translations are cleared first because getLocationOnScreen includes them; leftover
        // offsets would skew the next measurement.
        binding.clearLive.translationY = 0f
        binding.includeUserChat.rlKeyboard.translationY = 0f
        binding.layoutBottom.translationY = 0f
        binding.rlLiveView.translationY = 0f
        val keyboardView = binding.includeUserChat.layoutKeyboard
        // A keyboard view that is not laid out has no reliable position. Instead, a one-shot
        // listener waits for its next layout and skips the work if the binding changed or the
        // panel closed meanwhile.
        if (!keyboardView.isLaidOut || keyboardView.isLayoutRequested) {
            keyboardView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    if (isDestroy()) return
                    if (getViewBind() != binding || binding.includeUserChat.rlKeyboard.visibility != View.VISIBLE) return
                    applyLiveViewPositionAboveKeyboard(binding)
                }
            })
            return
        }
        applyLiveViewPositionAboveKeyboard(binding)
    }

    private fun hideCommentInputHeader(viewBind: ItemLiveDetailsBinding) {
        // Saves the visibilities only on the first call of an opening, so a header already hidden
        // by a repeat call is not saved as GONE.
        if (liveTopVisibilityBeforeCommentInput == null) {
            liveTopVisibilityBeforeCommentInput = viewBind.includeLiveTop.root.visibility
        }
        if (liveTypeVisibilityBeforeCommentInput == null) {
            liveTypeVisibilityBeforeCommentInput = viewBind.tvLiveType.visibility
        }
        viewBind.includeLiveTop.root.visibility = View.GONE
        viewBind.tvLiveType.visibility = View.GONE
        suppressGiftNotice(true)
    }

    /**
     * Restores only values that were saved, then clears them. Gift notices are always allowed
     * again, even when nothing was saved.
     */
    private fun restoreCommentInputHeader() {
        val viewBind = getViewBind() ?: return
        liveTopVisibilityBeforeCommentInput?.let { viewBind.includeLiveTop.root.visibility = it }
        liveTypeVisibilityBeforeCommentInput?.let { viewBind.tvLiveType.visibility = it }
        liveTopVisibilityBeforeCommentInput = null
        liveTypeVisibilityBeforeCommentInput = null
        suppressGiftNotice(false)
    }

    /**
     * Resizes the chat area so its bottom sits 10 dp above the keyboard area, with 56 dp kept
     * clear below the list. Example: root at y 0, keyboard top at 1500, density 3: chatBottomY is
     * 1470, rootChatHeightY is 1470, targetHeight is 1470 − 168 = 1302. A keyboard close to the
     * top clamps it to 0.
     */
    private fun applyLiveViewPositionAboveKeyboard(viewBind: ItemLiveDetailsBinding) {
        if (isDestroy() ||
            getViewBind() != viewBind ||
            viewBind.includeUserChat.rlKeyboard.visibility != View.VISIBLE
        ) return
        val commentLayout = viewBind.includeLiveComment
        val liveChat = commentLayout.rlLiveChat
        val liveRecycler = commentLayout.recycleLiveChat
        val layoutManager = liveRecycler.layoutManager as? LinearLayoutManager
        val rootLocation = IntArray(2)
        val keyboardLocation = IntArray(2)
        viewBind.root.getLocationOnScreen(rootLocation)
        viewBind.includeUserChat.layoutKeyboard.getLocationOnScreen(keyboardLocation)
        val density = viewBind.root.resources.displayMetrics.density
        // 会话区底部距键盘上沿 10dp
        val chatBottomY = keyboardLocation[1] - 10f * density
        val rootChatHeightY = chatBottomY - rootLocation[1]
        // 弹幕列表底部留出发送框高度，避免最后一条消息被输入区压住。
        val targetHeight = (rootChatHeightY - density * 56f).toInt().coerceAtLeast(0)

        // Originals are saved only once, so later passes within the same opening never record the
        // already-resized values.
        if (liveChatHeightBeforeCommentInput == null) {
            liveChatHeightBeforeCommentInput = liveChat.layoutParams.height
            liveChatViewportHeightBeforeCommentInput = liveRecycler.layoutParams.height
            liveChatStackFromEndBeforeCommentInput = layoutManager?.stackFromEnd
        }
        val wantedHeight = liveChat.paddingTop + targetHeight + liveChat.paddingBottom
        val wantedStackFromEnd = true
        // Layout changes only when something differs. The global layout listener calls this on
        // every pass, and setting layout params unconditionally would request a new layout each
        // time.
        if (liveRecycler.layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT ||
            liveChat.layoutParams.height != wantedHeight ||
            (layoutManager != null && layoutManager.stackFromEnd != wantedStackFromEnd)
        ) {
            val scrollAnchor = LiveChatScrollAnchor.capture(
                liveRecycler,
                LiveChatScrollAnchor.HistoryAnchor.BOTTOM
            )
            // Example: targetHeight 1302 and a bottom margin of 20 give a viewport of 1282. The
            // difference from the current height is passed so the anchor can allow for the size
            // change.
            val recyclerViewportHeight = (targetHeight -
                (liveRecycler.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero())
                .coerceAtLeast(0)
            layoutManager?.stackFromEnd = wantedStackFromEnd
            LiveChatScrollAnchor.prepareForLayoutChange(
                liveRecycler,
                scrollAnchor,
                liveRecycler.height - recyclerViewportHeight
            )
            // 键盘展开时列表改为 match_parent，填满外层容器。
            liveRecycler.layoutParams = liveRecycler.layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // 外层容器 height = paddingTop + targetHeight + paddingBottom
            liveChat.layoutParams = liveChat.layoutParams.apply { height = wantedHeight }
            LiveChatScrollAnchor.restore(liveRecycler, scrollAnchor)
        }

        // The offset needs liveChat's final top and height. If a layout is pending, a one-shot
        // listener waits for it and checks again that the binding and panel are unchanged.
        if (liveChat.isLaidOut && !liveChat.isLayoutRequested) {
            applyLiveChatVisualOffset(viewBind, liveChat, chatBottomY)
        } else {
            liveChat.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    if (isDestroy() ||
                        getViewBind() != viewBind ||
                        viewBind.includeUserChat.rlKeyboard.visibility != View.VISIBLE
                    ) return
                    applyLiveChatVisualOffset(viewBind, liveChat, chatBottomY)
                }
            })
        }
    }

    private fun applyLiveChatVisualOffset(
        viewBind: ItemLiveDetailsBinding,
        liveChat: RelativeLayout,
        chatBottomY: Float
    ) {
        if (isDestroy() ||
            getViewBind() != viewBind ||
            viewBind.includeUserChat.rlKeyboard.visibility != View.VISIBLE
        ) {
            return
        }
        // 把聊天区底部平移到键盘上方的目标位置
        val commentLayoutLocation = IntArray(2)
        // Example: comment layer at screen y 200, liveChat top 100, height 1302: actual bottom is
        // 1602. With chatBottomY 1470 the translation is −132, moving the chat up.
        viewBind.includeLiveComment.root.getLocationOnScreen(commentLayoutLocation)
        val actualBottomY = commentLayoutLocation[1] + liveChat.top + liveChat.height
        liveChat.translationY = chatBottomY - actualBottomY
    }

    /**
     * Undoes every keyboard adjustment. It removes the layout listener (only from an observer that
     * is still alive), restores the saved heights and stackFromEnd, zeroes the translations and
     * restores the header. It is safe to call repeatedly, since later calls find nothing saved.
     */
    private fun resetLiveViewKeyboardTranslation() {
        commentInputLayoutObserver
            ?.takeIf { it.isAlive }
            ?.removeOnGlobalLayoutListener(commentInputLayoutListener)
        commentInputLayoutObserver = null
        getViewBind()?.includeLiveComment?.let { commentLayout ->
            val liveChat = commentLayout.rlLiveChat
            val liveRecycler = commentLayout.recycleLiveChat
            val targetChatHeight = liveChatHeightBeforeCommentInput
            val targetRecyclerHeight = liveChatViewportHeightBeforeCommentInput
            // Heights are restored only if both were saved. The saved values are cleared
            // afterwards either way.
            if (targetChatHeight != null && targetRecyclerHeight != null) {
                val scrollAnchor = LiveChatScrollAnchor.capture(
                    liveRecycler,
                    LiveChatScrollAnchor.HistoryAnchor.BOTTOM
                )
                liveChatStackFromEndBeforeCommentInput?.let { stackFromEnd ->
                    (liveRecycler.layoutManager as? LinearLayoutManager)
                        ?.let { layoutManager -> layoutManager.stackFromEnd = stackFromEnd }
                }
                LiveChatScrollAnchor.prepareForLayoutChange(liveRecycler, scrollAnchor)
                liveChat.layoutParams = liveChat.layoutParams.apply {
                    height = targetChatHeight
                }
                liveRecycler.layoutParams = liveRecycler.layoutParams.apply {
                    height = targetRecyclerHeight
                }
                LiveChatScrollAnchor.restore(liveRecycler, scrollAnchor)
            }
        }
        liveChatHeightBeforeCommentInput = null
        liveChatViewportHeightBeforeCommentInput = null
        liveChatStackFromEndBeforeCommentInput = null
        getViewBind()?.clearLive?.let { it.translationY = 0f }
        getViewBind()?.includeUserChat?.rlKeyboard?.let { it.translationY = 0f }
        getViewBind()?.includeLiveComment?.rlLiveChat?.let { it.translationY = 0f }
        getViewBind()?.rlLiveView?.let { it.translationY = 0f }
        getViewBind()?.layoutBottom?.let { it.translationY = 0f }
        restoreCommentInputHeader()
        fullScreenButtonVisibilityBeforeIme?.let { visibility ->
            getViewBind()?.ivFullScreen?.visibility = visibility
            fullScreenButtonVisibilityBeforeIme = null
        }
    }

    private fun Int?.orZero(): Int = this ?: 0

    /**
     * Type 1 animates the comment layer to GIFT_COMMENT_EXPANDED_TRANSLATION_Y; any other value
     * animates it back to 0. Any running animation is cancelled first.
     */
    fun giftMoveY(type: Int) {
        val up = type == 1
        // Raised before the binding check, so even a call that returns early makes older end
        // actions stale.
        val generation = ++giftCommentMoveGeneration
        val commentLayout = getViewBind()?.includeLiveComment?.layoutLiveComment ?: return
        commentLayout.clearAnimation()
        commentLayout.animate().cancel()
        val targetY = if (up) GIFT_COMMENT_EXPANDED_TRANSLATION_Y else 0f
        commentLayout.animate()
            .translationY(targetY)
            .setDuration(if (up) GIFT_COMMENT_EXPAND_DURATION_MS else GIFT_COMMENT_RESTORE_DURATION_MS)
            .withEndAction {
                // 收起动画结束时若未被新的动画取代，则复位到原位
                if (!up && generation == giftCommentMoveGeneration) {
                    commentLayout.translationY = 0f
                }
            }
            .start()
    }

    /**
     * Snaps the comment layer back at once and cancels the gift animation. Raising the generation
     * stops any pending end action from giftMoveY. The posted reset is repeated only if no gift
     * move started in the meantime.
     */
    fun clearGiftView() {
        val generation = ++giftCommentMoveGeneration
        val commentLayout = getViewBind()?.includeLiveComment?.layoutLiveComment ?: return
        commentLayout.clearAnimation()
        commentLayout.animate().cancel()
        commentLayout.translationY = 0f
        commentLayout.post {
            if (generation == giftCommentMoveGeneration) {
                commentLayout.translationY = 0f
            }
        }
    }

    /**
     * Returns an empty string when there is no binding or no text.
     */
    fun commentDraftForFullScreen(): String {
        return getViewBind()?.includeUserChat?.editChat?.text?.toString().orEmpty()
    }

    fun updateCommentDraftFromFullScreen(content: String) {
        if (isDestroy()) return
        val editText = getViewBind()?.includeUserChat?.editChat ?: return
        // Writes only when the text differs, so an unchanged draft is not pushed back through
        // setDraftContent.
        if (editText.text?.toString() != content) {
            LiveChatInputBinder.setDraftContent(editText, content)
        }
    }

    private companion object {
        const val GIFT_COMMENT_EXPANDED_TRANSLATION_Y = -445f
        const val GIFT_COMMENT_EXPAND_DURATION_MS = 260L
        const val GIFT_COMMENT_RESTORE_DURATION_MS = 160L
    }
}
