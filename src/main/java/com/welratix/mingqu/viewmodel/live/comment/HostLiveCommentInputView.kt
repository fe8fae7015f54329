/*
 * Runs the host live room's bottom chat bar: a text field, a paged list of common phrases and
 * emoji panels, all reached through a binding that is fetched again on each access. initialize()
 * wires every listener once. keyType (1 keyboard, 2 emoji, 3 phrases) and chatInputPending are
 * shared by isEmojiChat, openChatInput and the IME-inset callback, which uses them to decide
 * whether a hidden keyboard closes the bar or reveals a panel. Phrase pages come in through
 * onPhrases, which asks the caller's paging callbacks whether to replace or append. Messages leave
 * through sendMessage, and onMessageSent then records their emojis and clears the field.
 */
package com.welratix.mingqu.viewmodel.live.comment

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.comment.ExpressionAdapter
import com.welratix.mingqu.adapter.live.settings.SetPhraseAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.LiveRoomKeyboardInset
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.blankj.utilcode.util.KeyboardUtils

/** 底部聊天输入 + 常用语 + 表情。 */
class HostLiveCommentInputView(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val room: () -> LiveRoomView,
    private val sendMessage: (String) -> Unit,
    private val dismissStickerEditing: () -> Unit,
    private val requestData: (code: Int) -> Unit,
    private val page: () -> Int,
    private val nextPage: () -> Boolean,
    private val clearNextPage: () -> Unit,
    private val updatePages: (JSONObject) -> Unit,
    private val isVisible: (View, Boolean) -> Unit,
) {
    /**
     * The binding is fetched on every read and may be null once the view is gone, so each entry
     * point checks it before touching views.
     */
    private val viewBind: ActivityHostLiveDetailsBinding? get() = binding()
    private val liveRoomView: LiveRoomView get() = room()

    val phraseAdapter = SetPhraseAdapter(mutableListOf())
    /**
     * 1 means soft keyboard, 2 the emoji panel, 3 common phrases; isEmojiChat writes it and the
     * inset callback reads it.
     */
    var keyType = 1
    /**
     * It is assigned in initialize(), so onMessageSent must not run before initialize() has run
     * with a non-null binding.
     */
    private lateinit var lastEmojiAdapter: ExpressionAdapter
    /**
     * While true, both send paths show a toast instead of calling sendMessage.
     */
    var isMute = false
    /**
     * This is true from openChatInput until the keyboard is reported visible, so a hidden-IME
     * callback in between does not close the bar.
     */
    var chatInputPending = false

    fun initialize() {
        val b = viewBind ?: return
        val room = liveRoomView
        val chatRow = b.includeAnchorChat
        chatRow.recycleCommonPhrase.apply {
            RecyclerViewTool.setLinearLayoutManager(this, activity, 10)
            adapter = phraseAdapter
        }
        val layoutManager = chatRow.recycleCommonPhrase.layoutManager as LinearLayoutManager
        chatRow.recycleCommonPhrase.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lastPosition: Int = layoutManager.findLastVisibleItemPosition()
                // More is loaded only when scrolling stops near the end; with 10 items,
                // lastPosition 9 > 8 requests code 20, while 8 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition > phraseAdapter.items.size - 2 && hasNext) {
                    requestData(20)
                }
            }
        })
        // A row tap only copies its text into the field; sending is done by the row's child
        // button.
        phraseAdapter.setOnItemClickListener { _, _, position ->
            val content = JsonTools.getDataStr(phraseAdapter.getItem(position), "content")
            chatRow.editChat.setText(content)
        }
        phraseAdapter.addOnItemChildClickListener(R.id.tv_phrases_send) { _, _, position ->
            val content = JsonTools.getDataStr(phraseAdapter.getItem(position), "content")
            // The bar is hidden before the mute check, so it closes whether or not the message
            // goes out.
            chatRow.rlKeyboard.visibility = View.GONE
            if (isMute) {
                ToastTool.setCenterToast("您已被平台禁言，如有疑问请联系平台客服")
            } else {
                sendMessage(content)
            }
        }
        val editChat = chatRow.editChat
        // The send icon is shown only while the trimmed text is non-empty.
        LiveChatInputBinder.configure(editChat, 20) { text ->
            isVisible(chatRow.ivSendMessage, text.trim().isNotEmpty())
        }
        chatRow.ivSendMessage.setOnClickListener {
            val message = chatRow.editChat.text.toString().trim()
            if (message.isEmpty()) {
                return@setOnClickListener
            }
            if (isMute) {
                // When muted, the typed text is cleared so the blocked message is not left in the
                // field.
                chatRow.editChat.setText("")
                ToastTool.setCenterToast("您已被平台禁言，如有疑问请联系平台客服")
            } else {
                sendMessage(message)
            }
            chatRow.rlKeyboard.visibility = View.GONE
            KeyboardUtils.hideSoftInput(activity)
        }
        // The adapter is kept so onMessageSent can refresh the recent-emoji row after sending.
        lastEmojiAdapter = room.setLatelyEmoji(1)
        room.bindEmojiClick(chatRow.recycleLatelyExpression, lastEmojiAdapter, editChat)
        room.bindEmojiClick(chatRow.recycleAllExpression, room.setLatelyEmoji(2), editChat)
        // The empty listener consumes taps on the bar itself so they do not reach views beneath
        // it.
        chatRow.layoutKeyboard.setOnClickListener { }
        LiveRoomKeyboardInset.attachBottomBarToIme(chatRow.layoutKeyboard) { imeVisible ->
            if (chatRow.rlKeyboard.visibility != View.VISIBLE) return@attachBottomBarToIme
            // Once the keyboard is up, the bar returns to typing mode and hides both panels.
            if (imeVisible) {
                chatInputPending = false
                keyType = 1
                chatRow.ivEmoji.setImageResource(R.mipmap.ic_anchor_smiling_face)
                chatRow.rlChatEmoji.visibility = View.GONE
                chatRow.recycleCommonPhrase.visibility = View.GONE
                chatRow.tvCommonHint.visibility = View.GONE
            } else if (chatInputPending) {
                return@attachBottomBarToIme
            } else if (keyType == 1) {
                chatRow.rlKeyboard.visibility = View.GONE
            } else {
                chatRow.ivEmoji.setImageResource(
                    if (keyType == 2) R.mipmap.ic_anchor_key_board else R.mipmap.ic_anchor_smiling_face
                )
                isVisible(chatRow.tvCommonHint, keyType == 3)
                isVisible(chatRow.recycleCommonPhrase, keyType == 3)
                isVisible(chatRow.rlChatEmoji, keyType == 2)
            }
            // Every branch that does not return reaches this; the border is grey while phrases are
            // active and the accent colour otherwise.
            val borderColor = if (keyType == 3) "#CCCCCC" else "#FE3469"
            DrawableTool.strokeRound(chatRow.tvCommonPhrases, borderColor, 23f)
        }
        chatRow.ivEmoji.setOnClickListener {
            // Toggles between the emoji panel and the keyboard.
            isEmojiChat(if (keyType == 2) 1 else 2)
        }
        LiveChatInputBinder.bindDeleteButton(chatRow.ivDelete, editChat)
        chatRow.tvCommonPhrases.setOnClickListener { isEmojiChat(3) }
        b.tvHostComment.setOnClickListener { openChatInput() }
        chatRow.viewBg.setOnClickListener {
            chatInputPending = false
            chatRow.rlKeyboard.visibility = View.GONE
            KeyboardUtils.hideSoftInput(activity)
        }
    }

    /**
     * On page 1, clearNextPage runs before nextPage() is read; when nextPage() returns false the
     * list is replaced, otherwise the page is appended.
     */
    fun onPhrases(data: JSONObject) {
        val json = JsonTools.getList(data, "list")
        if (page() == 1) clearNextPage()
        if (!nextPage()) {
            phraseAdapter.submitList(JsonTools.toLists(json))
        } else {
            phraseAdapter.addAll(JsonTools.toLists(json))
        }
        // The empty-state view is set again on every response.
        phraseAdapter.stateView = (
            AppView.setEmptyView(
                activity,
                "暂无常用语哦",
                "赶快去添加常用语吧～",
                R.mipmap.ic_no_phrases
            )
        )
        // The raw response goes back to the caller, which owns page and nextPage.
        updatePages(data)
    }

    /**
     * Closes the bar and keyboard before sticker editing and resets the pending flag so the inset
     * callback does not treat it as an opening.
     */
    fun beforeStickerEdit() {
        viewBind?.includeAnchorChat?.let { chatRow ->
            chatInputPending = false
            chatRow.rlKeyboard.visibility = View.GONE
        }
        KeyboardUtils.hideSoftInput(activity)
    }

    fun destroy() {
        // A null binding passes null here.
        LiveRoomKeyboardInset.detach(viewBind?.includeAnchorChat?.layoutKeyboard)
    }

    fun userMess(str: String) {
        val chatRow = viewBind?.includeAnchorChat ?: return
        // appointUser fills the field for the given user; the panels are hidden so the bar opens
        // in typing mode after a 100 ms delay.
        liveRoomView.appointUser(chatRow.editChat, str)
        chatRow.rlChatEmoji.visibility = View.GONE
        chatRow.recycleCommonPhrase.visibility = View.GONE
        chatRow.tvCommonHint.visibility = View.GONE
        openChatInput(delayMillis = 100)
    }

    /**
     * The pending flag is set and the bar made visible before insets are requested, so the inset
     * callback keeps the bar open; the keyboard is then shown from a posted runnable so it runs
     * after layout.
     */
    private fun openChatInput(delayMillis: Long = 0) {
        val b = viewBind ?: return
        val chatRow = b.includeAnchorChat ?: return
        dismissStickerEditing()
        chatInputPending = true
        chatRow.rlKeyboard.visibility = View.VISIBLE
        ViewCompat.requestApplyInsets(chatRow.layoutKeyboard)
        val showKeyboard = {
            isEmojiChat(1)
        }
        if (delayMillis > 0) {
            chatRow.rlKeyboard.postDelayed({ showKeyboard() }, delayMillis)
        } else {
            chatRow.editChat.post { showKeyboard() }
        }
    }

    /**
     * Emojis are saved before the binding check, so they are recorded even when the view is gone.
     */
    fun onMessageSent(content: String) {
        EmojiManager.saveLatelyEmojisFromMessage(content)
        val chatRow = viewBind?.includeAnchorChat ?: return
        liveRoomView.updateLatelyEmoji(lastEmojiAdapter)
        chatRow.editChat.setText("")
    }

    /**
     * keyType is stored before the null check, so the mode is kept even without a view.
     */
    fun isEmojiChat(type: Int) {
        keyType = type
        val chatRow = viewBind?.includeAnchorChat ?: return
        when (type) {
            1 -> {
                chatRow.rlChatEmoji.visibility = View.GONE
                chatRow.recycleCommonPhrase.visibility = View.GONE
                chatRow.tvCommonHint.visibility = View.GONE
                KeyboardUtils.showSoftInput(chatRow.editChat)
            }

            2 -> {
                chatRow.expressionScroll.visibility = View.VISIBLE
                chatRow.rlChatEmoji.visibility = View.VISIBLE
                chatRow.recycleCommonPhrase.visibility = View.GONE
                chatRow.tvCommonHint.visibility = View.GONE
                chatRow.ivEmoji.setImageResource(R.mipmap.ic_anchor_key_board)
                KeyboardUtils.hideSoftInput(activity)
            }

            3 -> {
                // The grey border is set at once, before the inset callback runs.
                DrawableTool.strokeRound(chatRow.tvCommonPhrases, "#CCCCCC", 23f)
                chatRow.rlChatEmoji.visibility = View.GONE
                chatRow.recycleCommonPhrase.visibility = View.VISIBLE
                chatRow.tvCommonHint.visibility = View.VISIBLE
                chatRow.ivEmoji.setImageResource(R.mipmap.ic_anchor_smiling_face)
                KeyboardUtils.hideSoftInput(activity)
            }
        }
    }

    /**
     * This only reads the caller's nextPage().
     */
    private val hasNext get() = nextPage()
}
