/*
 * Sets up the chat kit for this app once at startup and then reacts to the kit's callbacks. `init`
 * applies avatar corner radii and registers this object as the handler for one extension ID and
 * for the login-success event. It then registers the custom message types, installs the app-side
 * bridge handlers and starts loading the local emoji group. That loading runs on a worker thread,
 * builds one face group from the app's emoji drawables and adds it to `FaceManager`. An atomic
 * flag makes the first caller do the work, whether that caller is `init` or a later login event.
 */
package com.welratix.mingqu.tool.im

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import java.util.concurrent.atomic.AtomicBoolean

import androidx.core.content.ContextCompat

import com.welratix.mingqu.base.App
import com.welratix.mingqu.dialog.share.ShareMyLikesDialog
import com.welratix.mingqu.flutter.MqModuleChatLocationHelper
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.system.FontScaleUtil
import com.welratix.mingqu.tuichat.activity.GroupRedPacketRecordsActivity
import com.welratix.mingqu.tuichat.activity.GroupSolitaireActivity
import com.welratix.mingqu.tuichat.bean.GroupNoticeMessageBean
import com.welratix.mingqu.tuichat.bean.GroupRedPacketClaimTipMessageBean
import com.welratix.mingqu.tuichat.bean.GroupRedPacketMessageBean
import com.welratix.mingqu.tuichat.bean.GroupSolitaireMessageBean
import com.welratix.mingqu.tuichat.bean.ShareCardMessageBean
import com.welratix.mingqu.tuichat.bridge.ChatAlbumSaveBridgeHandler
import com.welratix.mingqu.tuichat.bridge.ForwardFriendBridgeHandler
import com.welratix.mingqu.tuichat.bridge.ImagePickUploadBridgeHandler
import com.welratix.mingqu.tuichat.bridge.MerchantShopBridgeHandler
import com.welratix.mingqu.tuichat.bridge.MingquChatAlbumPicker
import com.welratix.mingqu.tuichat.bridge.MqAppApiProvider
import com.welratix.mingqu.tuichat.bridge.ShareGroupBridgeHandler
import com.welratix.mingqu.tuichat.message.EnjoyPlanLinkCard
import com.welratix.mingqu.tuichat.message.GroupNoticeMessageHolder
import com.welratix.mingqu.tuichat.message.GroupRedPacketClaimTipHolder
import com.welratix.mingqu.tuichat.message.GroupRedPacketMessageHolder
import com.welratix.mingqu.tuichat.message.GroupSolitaireMessageHolder
import com.welratix.mingqu.tuichat.message.ShareCardMessageHolder
import com.blankj.utilcode.util.SizeUtils
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.interfaces.ITUIExtension
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionEventListener
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace
import com.tencent.qcloud.tuikit.timcommon.bean.Emoji
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.ChatAlbumSaveBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.FontScaleBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.ForwardFriendBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.ImagePickUploadBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.MerchantShopBridge
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager
import com.tencent.qcloud.tuikit.timcommon.config.classicui.TUIConfigClassic
import com.tencent.qcloud.tuikit.timcommon.util.GroupRedPacketClaimTipDisplay
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bridge.GroupRedPacketRecordsBridge
import com.tencent.qcloud.tuikit.tuichat.bridge.GroupSolitaireBridge
import com.tencent.qcloud.tuikit.tuichat.bridge.MyLikesShareBridge
import com.tencent.qcloud.tuikit.tuichat.bridge.ShareGroupBridge
import com.tencent.qcloud.tuikit.tuichat.component.album.AlbumPicker
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.TencentRealtimeAsrConfig
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.TextMessageHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.config.FriendConfig
import com.tencent.qcloud.tuikit.tuichat.config.minimalistui.TUIChatConfigMinimalist
import com.tencent.qcloud.tuikit.tuiconversation.config.classicui.TUIConversationConfigClassic
import com.tencent.qcloud.tuikit.tuiconversation.config.minimalistui.TUIConversationConfigMinimalist

object ChatIMConfig : ITUINotification, ITUIExtension {

    /**
     * Call once before any chat screen opens, so that message types, bridges and the emoji group
     * are in place when the kit first needs them.
     */
    fun init() {
        applyQuSayImAvatarStyle()
        FriendConfig.hideItemsInContactConfig(7)
        // Because this object is the registered extension, the kit later calls `onGetExtension`
        // with this same ID.
        TUICore.registerExtension(
            "ChatUserIconClickedProcessorExtensionClassicID",
            this
        )
        // Only this key and sub-key pair reaches `onNotifyEvent`, where it retries the emoji load
        // after a login.
        TUICore.registerEvent("eventLoginStateChanged", "eventSubKeyUserLoginSuccess", this)
        registerCustomMessages()
        installBridges()
        // When `App.instance` is null, the banner notifier is skipped and never attached later.
        App.instance?.let { FriendMessageBannerNotifier.attach(it) }
        GlobalImDoNotDisturbManager.attach()
        // Placeholders like the other SDK keys in AppConfig; without the ASR SDK the input falls back.
        TencentRealtimeAsrConfig.setup("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY")
        // This first attempt can end with nothing added, for example when `App.context` is null or
        // `EmojiManager` returns no emojis. In that case the login-success event tries again.
        loadLocalEmojiGroup()
    }

    /** The app's custom messages, by the "type" of their payload: the bean that reads it and its holder. */
    private fun registerCustomMessages() {
        val chat = TUIChatService.getInstance()
        // These eleven share-card types all map to the same bean and holder, so the holder must
        // handle every variant.
        listOf(
            "share_card_comment", "share_card_works", "share_card_live", ShareCardMessageBean.LIVE_PRIVATE_INVITE,
            "share_card_user", "share_card_group", "share_card_mall_store", "share_card_local_store",
            "share_card_mall_goods", ShareCardMessageBean.TYPE_AGGREGATION_PAGE, "share_card_local_goods"
        ).forEach { chat.addCustomMessageType(it, ShareCardMessageBean::class.java, ShareCardMessageHolder::class.java) }
        chat.addCustomMessageType("group_notice", GroupNoticeMessageBean::class.java, GroupNoticeMessageHolder::class.java)
        chat.addCustomMessageType("group_red_packet", GroupRedPacketMessageBean::class.java, GroupRedPacketMessageHolder::class.java)
        chat.addCustomMessageType(
            GroupRedPacketClaimTipDisplay.TYPE,
            GroupRedPacketClaimTipMessageBean::class.java,
            GroupRedPacketClaimTipHolder::class.java
        )
        chat.addCustomMessageType("group_solitaire", GroupSolitaireMessageBean::class.java, GroupSolitaireMessageHolder::class.java)
        TextMessageHolder.setLinkCardRenderer(EnjoyPlanLinkCard)
    }

    /** The app side of the chat's bridges: its API, pages and sheets. */
    private fun installBridges() {
        // Each bridge gets its app-side implementation here; until a handler is set, the kit has
        // nothing to call for that feature.
        AppApiBridge.setProvider(MqAppApiProvider())
        ChatAlbumSaveBridge.registerHandler(ChatAlbumSaveBridgeHandler)
        ForwardFriendBridge.registerHandler(ForwardFriendBridgeHandler)
        ImagePickUploadBridge.registerHandler(ImagePickUploadBridgeHandler)
        MerchantShopBridge.registerHandler(MerchantShopBridgeHandler)
        ShareGroupBridge.registerHandler(ShareGroupBridgeHandler)
        AlbumPicker.registerAlbumPicker(MingquChatAlbumPicker())
        // The kit passes a `Context` in and gets back whatever `FontScaleUtil.wrapContext`
        // returns.
        FontScaleBridge.setWrapper { FontScaleUtil.wrapContext(it) }
        GroupSolitaireBridge.registerHandler { host, groupId, sender, onFinished ->
            GroupSolitaireActivity.start(host, groupId, sender, onFinished)
        }
        GroupRedPacketRecordsBridge.registerHandler { host -> GroupRedPacketRecordsActivity.start(host) }
        // The second and third bridge arguments are ignored; the dialog only needs the host, the
        // sender and the completion callback.
        MyLikesShareBridge.registerHandler { host, _, _, sender, onFinished ->
            ShareMyLikesDialog.show(host, sender, onFinished)
        }
        MqModuleChatLocationHelper.install()
    }


    /**
     * IM 头像圆角：半径取各处头像尺寸的一半
     */
    private fun applyQuSayImAvatarStyle() {
        // `SizeUtils.dp2px` returns whole pixels, and dividing by 2 is integer division. For
        // example, at density 3.0 `dp2px(40f)` is 120, so the radius is 60.
        TUIConversationConfigClassic.setAvatarCornerRadius(SizeUtils.dp2px(46.08f)/ 2)
        TUIConversationConfigMinimalist.setAvatarCornerRadius(SizeUtils.dp2px(40f)/ 2)
        TUIConfigClassic.setMessageListAvatarRadius(SizeUtils.dp2px(41f)/ 2)
        TUIChatConfigMinimalist.setAvatarCornerRadius(SizeUtils.dp2px(40f)/ 2)
    }

    /**
     * For the icon-click ID, returns a single extension with weight 10000 whose click listener
     * does nothing. Every other ID gets an empty mutable list, not null.
     */
    override fun onGetExtension(extensionID: String?, param: Map<String, Any>?): MutableList<TUIExtensionInfo>? {
        if ("ChatUserIconClickedProcessorExtensionClassicID" == extensionID) {
            val extension = TUIExtensionInfo()
            extension.weight = 10000
            extension.extensionListener = object : TUIExtensionEventListener() {
                override fun onClicked(param: MutableMap<String?, Any?>?) {}
            }
            return listOf(extension).toMutableList()
        }
        return emptyList<TUIExtensionInfo>().toMutableList()
    }

    override fun onNotifyEvent(key: String?, subKey: String?, param: Map<String?, Any?>?) {
        // Other events are ignored, even when they share the same key.
        if ("eventLoginStateChanged" == key && "eventSubKeyUserLoginSuccess" == subKey) {
            loadLocalEmojiGroup()
        }
    }

    /**
     * True while a load is in progress, so that `init` and a login event firing close together do
     * not both build a group.
     */
    private val emojiGroupLoading = AtomicBoolean(false)

    private fun loadLocalEmojiGroup() {
        // `compareAndSet` lets exactly one caller switch the flag from false to true; every other
        // caller returns at once.
        if (!emojiGroupLoading.compareAndSet(false, true)) {
            return
        }
        // If any face group already exists, nothing is built. This keeps the second call after
        // login from adding a duplicate group.
        if (FaceManager.getFaceGroupList().isNotEmpty()) {
            emojiGroupLoading.set(false)
            return
        }
        // Decoding the drawables and drawing the bitmaps happen off the calling thread. Every exit
        // path below resets the flag, so a later call can try again.
        Thread {
            val context = App.context ?: run { emojiGroupLoading.set(false); return@Thread }
            val emojiList = EmojiManager.getEmojiList()
            if (emojiList.isEmpty()) { emojiGroupLoading.set(false); return@Thread }
            val faceGroup = FaceGroup<ChatFace>()
            // Every emoji is drawn as a square of this dimension in pixels.
            val size = context.resources.getDimensionPixelSize(R.dimen.chat_default_load_emoji_size)
            for (pair in emojiList) {
                val code = pair.first
                val resId = pair.second
                // The placeholder is both the face key and the map key in the group, and the raw
                // code is kept as `faceName`.
                val placeholder = EmojiManager.codeToPlaceholder(code)
                val drawable = ContextCompat.getDrawable(context, resId)
                drawable ?: continue
                // An emoji whose drawable is null or whose bitmap cannot be made is skipped, so
                // the group can hold fewer faces than `emojiList`.
                val bitmap = drawableToBitmap(drawable, size, size) ?: continue
                val emoji = Emoji()
                emoji.faceKey = placeholder
                emoji.icon = bitmap
                emoji.faceName = code
                faceGroup.addFace(placeholder, emoji)
            }
            // 7 columns by 3 rows gives 21 faces per page.
            faceGroup.pageColumnCount = 7
            faceGroup.pageRowCount = 3
            faceGroup.faceGroupIconUrl = R.drawable.tuiemoji_default_emoji_group_icon
            // Passes position 0 together with the group.
            FaceManager.addFaceGroup(0, faceGroup)
            emojiGroupLoading.set(false)
        }.start()
    }

    /**
     * Returns null instead of throwing when `createBitmap` rejects the size, such as a width or
     * height of 0 or less. The caller then skips that emoji.
     */
    private fun drawableToBitmap(drawable: Drawable, w: Int, h: Int): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Setting the bounds to the whole canvas scales the drawable to fill the `w` by `h`
            // bitmap, whatever its own size is.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (_: Exception) {
            null
        }
    }
}
