/*
 * Shows a one-to-one or group chat inside a bottom sheet, opened through start in the companion
 * object. onCreate reads the intent extras and closes at once when the chat id is blank. Otherwise
 * it binds the sheet header and embeds a chat fragment under CHAT_TAG. Each onResume finds that
 * fragment by tag and re-applies the title bar hiding and keyboard setting. The expand icon hands
 * the same chat to a full chat screen through TUICore routing and closes the sheet.
 */
package com.welratix.mingqu.tuichat.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.system.FontScaleUtil
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupChatInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupInfoActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIBaseChatFragment
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatFragment
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatFragment
import de.hdodenhof.circleimageview.CircleImageView

class ShareNoteChatActivity : FragmentActivity() {

    override fun attachBaseContext(newBase: Context) {
        // All resource lookups in this activity use the context returned by
        // FontScaleUtil.wrapContext rather than newBase.
        super.attachBaseContext(FontScaleUtil.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With edge-to-edge drawing and ADJUST_NOTHING, the window is not resized for the
        // keyboard; the inset listener in bindSheet pads the sheet instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The enter animation runs only on first creation, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.dialog_in, 0)
        }
        setContentView(R.layout.activity_share_note_chat)

        val isGroup = intent.getBooleanExtra(EXTRA_GROUP, false)
        val chatId = intent.getStringExtra(EXTRA_CHAT_ID).orEmpty()
        val name = intent.getStringExtra(EXTRA_NAME).orEmpty()
        val avatarUrl = intent.getStringExtra(EXTRA_AVATAR).orEmpty()
        // A blank id leaves no chat to open, so the overridden finish closes the sheet with its
        // exit animation.
        if (chatId.isBlank()) {
            finish()
            return
        }

        bindSheet(isGroup, chatId, name, avatarUrl)
        attachChat(isGroup, chatId, name, avatarUrl)
    }

    private fun bindSheet(isGroup: Boolean, chatId: String, name: String, avatarUrl: String) {
        val sheet = findViewById<View>(R.id.layout_note_sheet)
        val layoutParams = sheet.layoutParams
        val displayMetrics = resources.displayMetrics
        // The sheet takes 70% of the display height, e.g. 2400 px gives 1680 px.
        layoutParams.height = (displayMetrics.heightPixels * 0.7f).toInt()
        sheet.layoutParams = layoutParams

        // Bottom padding is the larger of the keyboard and navigation bar insets, e.g. keyboard
        // 900 and bar 120 give 900, and a hidden keyboard gives 120. The insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(sheet) { view, insets ->
            val systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            view.setPadding(0, 0, 0, maxOf(imeBottom, systemBarsBottom))
            insets
        }

        // Tapping the dim area outside the sheet closes it, the same as the close icon.
        findViewById<View>(R.id.view_note_dismiss).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_note_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_note_name).text = name
        val avatar = findViewById<CircleImageView>(R.id.civ_note_avatar)
        if (avatarUrl.isBlank()) {
            avatar.setImageResource(R.mipmap.ic_default_avatar)
        } else {
            GlideUtil.loadImage(avatarUrl, avatar, R.mipmap.ic_default_avatar)
        }
        avatar.setOnClickListener { openAvatarTarget(isGroup, chatId) }
        findViewById<ImageView>(R.id.iv_note_expand).setOnClickListener {
            openFullChat(isGroup, chatId, name, avatarUrl)
        }
    }

    private fun openAvatarTarget(isGroup: Boolean, chatId: String) {
        if (isGroup) {
            startActivity(
                Intent(this, GroupInfoActivity::class.java)
                    .putExtra("group_id", chatId)
            )
            return
        }
        // start adds a "u_" prefix to one-to-one ids, so it is stripped here to get the user id,
        // e.g. "u_1024" becomes "1024". A blank result sends no profile request.
        val userId = chatId.removePrefix("u_").trim()
        if (userId.isNotBlank()) {
            UserRequest.otherUser(this, userId)
        }
    }

    private fun attachChat(isGroup: Boolean, chatId: String, name: String, avatarUrl: String) {
        // Both chat types get the same id, name and face URL; the id keeps any "u_" prefix.
        val fragment: TUIBaseChatFragment = if (isGroup) {
            TUIGroupChatFragment().also { fragment ->
                fragment.setChatInfo(GroupChatInfo().apply {
                    id = chatId
                    chatName = name
                    faceUrl = avatarUrl
                })
            }
        } else {
            TUIC2CChatFragment().also { fragment ->
                fragment.setChatInfo(C2CChatInfo().apply {
                    id = chatId
                    chatName = name
                    faceUrl = avatarUrl
                })
            }
        }

        // commitNow runs the transaction immediately instead of queuing it, so the calls below act
        // on the attached fragment. The tag lets onResume find it again.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_note_chat, fragment, CHAT_TAG)
            .commitNow()
        hideEmbeddedTitleBar(fragment)
        // chatView and inputLayout are null-checked, so the setting is skipped if either is
        // absent.
        fragment.chatView?.inputLayout?.setKeepWindowOnKeyboard(true)
    }

    private fun hideEmbeddedTitleBar(chatFragment: TUIBaseChatFragment) {
        chatFragment.hideTitleBar()
    }

    override fun onResume() {
        super.onResume()
        // The as? cast makes this block a no-op when no fragment is stored under CHAT_TAG.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        (supportFragmentManager.findFragmentByTag(CHAT_TAG) as? TUIBaseChatFragment)?.apply {
            hideEmbeddedTitleBar(this)
            chatView?.inputLayout?.setKeepWindowOnKeyboard(true)
        }
    }

    override fun finish() {
        // Every close path, including dismiss taps and the blank-id exit, ends here and plays the
        // dialog_out exit animation.
        super.finish()
        overridePendingTransition(0, R.anim.dialog_out)
    }

    private fun openFullChat(isGroup: Boolean, chatId: String, name: String, avatarUrl: String) {
        val bundle = Bundle().apply {
            // Chat type 2 means group and 1 means one-to-one. The route is chosen by the same
            // flag, and the sheet finishes after launching it.
            putInt("chatType", if (isGroup) 2 else 1)
            putString("chatId", chatId)
            putString("chatName", name)
            putString("faceUrl", avatarUrl)
        }
        val route = if (isGroup) "TUIGroupChatActivity" else "TUIC2CChatActivity"
        TUICore.startActivity(route, bundle)
        finish()
    }

    companion object {
        private const val EXTRA_GROUP = "group"
        private const val EXTRA_CHAT_ID = "chat_id"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_AVATAR = "avatar"
        private const val CHAT_TAG = "share_note_chat"

        fun start(context: Context, item: ShareFriendItem) {
            // Group ids stay unchanged, and one-to-one ids get the prefix once: "42" becomes
            // "u_42", while "u_42" stays as it is.
            val chatId = if (item.group || item.id.startsWith("u_")) item.id else "u_${item.id}"
            if (chatId.isBlank()) return
            val intent = Intent(context, ShareNoteChatActivity::class.java)
                .putExtra(EXTRA_GROUP, item.group)
                .putExtra(EXTRA_CHAT_ID, chatId)
                .putExtra(EXTRA_NAME, item.name)
                .putExtra(EXTRA_AVATAR, item.avatarUrl)
            // The enter animation is applied only when the caller's context is an Activity.
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.dialog_in, 0)
        }
    }
}
