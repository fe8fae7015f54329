/*
 * Shows an in-app banner at the top of the resumed activity for incoming one-to-one messages and
 * for content-update notices carried in IM messages, and opens a chat, work detail or live detail
 * page when it is tapped. IM callbacks post each event to the main looper, where it is filtered by
 * account-switch state, timestamp cutoff and message kind. Private messages are first stored as
 * pending entries and shown only when the conversation listener reports that conversation, so the
 * banner can use its unread count and mute flag. Content updates are shown at once. A single
 * overlay and banner view are attached to one activity at a time, and they are released when that
 * activity pauses or is destroyed.
 */
package com.welratix.mingqu.tool.im

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tuichat.activity.WorkDetailActivity
import com.welratix.mingqu.tuichat.bean.ShareCardMessageBean
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.message.LocationMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.MessageTypingBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity
import com.tencent.qcloud.tuikit.tuichat.interfaces.C2CChatEventListener
import com.tencent.qcloud.tuikit.tuichat.interfaces.GroupChatEventListener
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils

import java.lang.ref.WeakReference

object FriendMessageBannerNotifier {

    /**
     * Animation and display times are in milliseconds: the banner stays visible for 3000 ms,
     * slides in over 250 ms and slides out over 200 ms.
     */
    private const val BANNER_DURATION_MS = 3000L
    private const val BANNER_ENTER_DURATION_MS = 250L
    private const val BANNER_EXIT_DURATION_MS = 200L
    private const val BANNER_LOG_TAG = "FollowBanner"
    private const val C2C_CONVERSATION_PREFIX = "c2c_"
    private const val CONTENT_UPDATE_BANNER_TYPE = "content_update_banner"
    /**
     * This value is in seconds, to match the IM message timestamps it is compared with.
     */
    private const val CONTENT_UPDATE_BANNER_WINDOW_SECONDS = 120L
    private const val FOLLOW_WORKS_SCENE = "follow_works"

    /**
     * Listener callbacks and account-switch steps post to this handler, so the pending map, the
     * sequence counter, the switching flag and the banner views are changed on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This set can be filled from any thread through excludeActivities, so every read and write
     * locks on the set itself.
     */
    private val excludedActivityClasses = mutableSetOf<Class<out Activity>>()
    /**
     * Keyed by "c2c_" plus the sender id, the same form as the conversation IDs that the
     * conversation listener receives, so a conversation update can find its pending banner. Each
     * sender keeps only its latest message.
     */
    private val pendingPrivateBanners = mutableMapOf<String, PendingPrivateBanner>()

    private var attached = false
    /**
     * While this is true, incoming messages are dropped and nothing is shown; it is set and
     * cleared only inside posted runnables.
     */
    private var accountSwitching = false
    /**
     * Bumped for each accepted private message and on each account-switch step; a pending banner
     * is shown only if its stamped value still equals this, so only the newest private message can
     * produce a banner.
     */
    private var newestMessageSequence = 0L
    /**
     * Unix seconds. Messages with an earlier timestamp never produce a banner. It is volatile
     * because account-switch calls write it directly on the caller's thread, while the main thread
     * reads it.
     */
    @Volatile
    private var bannerEligibleSinceSeconds = currentUnixSeconds()
    /**
     * This is weak so a tracked activity is not kept alive; it is cleared when that activity
     * pauses or is destroyed.
     */
    private var resumedActivityRef: WeakReference<Activity>? = null
    /**
     * This is non-null only while an overlay is attached to an activity. Callbacks compare against
     * it by identity to detect that their host was released.
     */
    private var bannerHost: BannerHost? = null

    /**
     * Chooses what a tap does; NONE makes the banner display-only.
     */
    private enum class BannerClickAction {
        NONE,
        PRIVATE_CHAT,
        WORK_DETAIL,
        LIVE_DETAIL
    }

    /**
     * One shape is used for private-message and content-update banners. Content-update banners
     * leave senderId empty and use targetId for the work or live record. A null tip or content
     * hides that text view.
     */
    private data class PrivateMessageBanner(
        val senderId: String,
        val senderName: String,
        val avatarUrl: String,
        val tip: String?,
        val content: String?,
        val showStates: Boolean = false,
        val specialAttention: Boolean = false,
        val showLive: Boolean = false,
        val clickAction: BannerClickAction = BannerClickAction.PRIVATE_CHAT,
        val targetId: String = ""
    )

    /**
     * Holds what is captured from a private message until its conversation is reported; sequence
     * is compared with newestMessageSequence when it is consumed.
     */
    private data class PendingPrivateBanner(
        val sequence: Long,
        val senderId: String,
        val senderName: String,
        val avatarUrl: String,
        val messageContent: String
    )

    /**
     * Ties the overlay and its one reusable banner view to the activity they were added to;
     * release removes the overlay from that activity.
     */
    private class BannerHost(
        val activity: Activity,
        val overlay: FrameLayout,
        val banner: BannerView
    ) {
        var activeBanner: BannerView? = null
        /**
         * Holds one Runnable per view so the same instance can be passed to removeCallbacks later;
         * a new Runnable would not match the one already posted.
         */
        val hideCallbacks = mutableMapOf<BannerView, Runnable>()
    }

    /**
     * These are the inflated banner's views. displayBanner is what a tap acts on and is null while
     * the banner is hidden.
     */
    private class BannerView(
        val root: View,
        val avatar: ImageView,
        val states: TextView,
        val name: TextView,
        val tip: TextView,
        val live: TextView,
        val content: TextView
    ) {
        /**
         * This is set when the banner is bound and cleared in hideBanner, so a tap that arrives
         * after hiding does nothing.
         */
        var displayBanner: PrivateMessageBanner? = null
    }

    private val messageListener = object : C2CChatEventListener() {
        // IMKit 的私聊会话层会把收到的新消息 bean 通过这个回调抛给上层。
        override fun onRecvNewMessage(message: TUIMessageBean?) {
            val event = message ?: return
            // typing 状态不是正式消息，不应该触发横幅提示。
            if (event is MessageTypingBean) return
            // All further handling, including stranger and self checks, runs on the main thread.
            mainHandler.post { handleIncomingMessage(event) }
        }
    }

    /**
     * Group messages can only produce content-update banners; they never go through the
     * private-message path.
     */
    private val groupMessageListener = object : GroupChatEventListener() {
        override fun onRecvNewMessage(message: TUIMessageBean?) {
            val event = message ?: return
            if (event is MessageTypingBean) return
            mainHandler.post {
                // The flag is read when the runnable runs, not when the message arrives, so a
                // switch that started in between still blocks the banner.
                if (accountSwitching) return@post
                handleContentUpdateMessage(event)
            }
        }
    }

    // 会话新建或变更时，补发该会话暂存的私信横幅。
    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            mainHandler.post {
                consumePendingPrivateBanners(conversationList)
            }
        }

        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            mainHandler.post {
                consumePendingPrivateBanners(conversationList)
            }
        }
    }

    /**
     * Only the first call registers listeners; later calls return at once. The cutoff is reset
     * here, so messages older than attach time never show a banner.
     */
    fun attach(application: Application) {
        if (attached) return
        attached = true
        bannerEligibleSinceSeconds = currentUnixSeconds()

        TUIChatService.getInstance().addC2CChatEventListener(messageListener)
        TUIChatService.getInstance().addGroupChatEventListener(groupMessageListener)
        // A null message is ignored; others take the same content-update path as group messages,
        // with the account-switch check made on the main thread.
        TUIChatService.getInstance().setContentUpdateBannerListener { message ->
            if (message == null) return@setContentUpdateBannerListener
            mainHandler.post {
                if (accountSwitching) return@post
                handleContentUpdateMessage(message)
            }
        }
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
        // Only resume, pause and destroy matter: resume records the candidate activity, and pause
        // or destroy of the host activity removes the overlay, so a banner never stays on a screen
        // the user has left.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumedActivityRef = WeakReference(activity)
            }

            // Releasing on pause cancels any pending hide timer and animation along with the
            // overlay; the next banner recreates the host in whichever activity is resumed then.
            override fun onActivityPaused(activity: Activity) {
                if (resumedActivityRef?.get() === activity) {
                    resumedActivityRef = null
                }
                if (bannerHost?.activity === activity) {
                    releaseBannerHost()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (resumedActivityRef?.get() === activity) {
                    resumedActivityRef = null
                }
                if (bannerHost?.activity === activity) {
                    releaseBannerHost()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) = Unit
        })
    }

    /**
     * Banners are skipped in these activities and in any subclass of them, because the check uses
     * isAssignableFrom.
     */
    fun excludeActivities(vararg activityClasses: Class<out Activity>) {
        synchronized(excludedActivityClasses) {
            excludedActivityClasses.addAll(activityClasses)
        }
    }

    /**
     * The cutoff moves immediately on the calling thread. The flag, the sequence bump, the map
     * clear and the host release are queued behind callbacks already posted, so runnables ahead in
     * the queue still run with the old state.
     */
    fun onAccountSwitchStart() {
        bannerEligibleSinceSeconds = currentUnixSeconds()
        HomeFollowUpdateCenter.clear()
        mainHandler.post {
            accountSwitching = true
            // Bumping the counter makes any pending banner stale even if a conversation update for
            // it is still queued.
            newestMessageSequence++
            pendingPrivateBanners.clear()
            HomeFollowUpdateCenter.clear()
            releaseBannerHost()
        }
    }

    /**
     * Resetting the cutoff again means messages timestamped during the switch, or before it
     * completed, are dropped for the new account.
     */
    fun onAccountSwitchCompleted() {
        bannerEligibleSinceSeconds = currentUnixSeconds()
        mainHandler.post {
            newestMessageSequence++
            pendingPrivateBanners.clear()
            accountSwitching = false
        }
    }

    /**
     * Content updates are checked first, so they skip the stranger and self filters. Location and
     * share-card messages are accepted even when they are custom messages, while any other custom
     * message produces no banner.
     */
    private fun handleIncomingMessage(message: TUIMessageBean) {
        if (accountSwitching) return
        // The call returns true for any content-update payload, including stale ones it skipped,
        // so those never fall through to the private-message path.
        if (handleContentUpdateMessage(message)) return
        if (!isMessageAfterAccountCutoff(message)) return
        if (isStrangerMessage(message)) return
        if (message.isSelf) {
            logBanner("skip private banner reason=self user=${message.userId}")
            return
        }
        if (isShareCardBannerMessage(message)) {
            handleFriendMessage(message)
            return
        }
        if (isLocationBannerMessage(message)) {
            handleFriendMessage(message)
            return
        }
        if (!isCustomMessage(message)) {
            handleFriendMessage(message)
        }
    }

    /**
     * Returns false only when the message carries no content-update payload. If it does, the
     * message is either rejected as old or recorded and shown, and the method returns true.
     */
    private fun handleContentUpdateMessage(message: TUIMessageBean): Boolean {
        val payload = parseContentUpdatePayload(message) ?: return false
        val messageTimestamp = message.v2TIMMessage?.timestamp ?: 0L
        if (!isMessageAfterAccountCutoff(message) || !isRecentContentUpdate(message)) {
            logBanner(
                "skip old content update scene=${payload.getString("scene")} ts=$messageTimestamp now=${currentUnixSeconds()} group=${message.v2TIMMessage?.groupID ?: ""} user=${message.userId}"
            )
            // The message counts as consumed even though nothing is shown.
            return true
        }
        logBanner(
            "accept content update scene=${payload.getString("scene")} ts=$messageTimestamp group=${message.v2TIMMessage?.groupID ?: ""} user=${message.userId}"
        )
        HomeFollowUpdateCenter.onContentUpdate(payload)
        showBanner(createContentUpdateBanner(payload))
        return true
    }

    /**
     * A missing or zero timestamp counts as too old. For example, with a cutoff of 1000, a message
     * stamped 999 is rejected and one stamped 1000 passes.
     */
    private fun isMessageAfterAccountCutoff(message: TUIMessageBean): Boolean {
        val messageTimestamp = message.v2TIMMessage?.timestamp ?: 0L
        return messageTimestamp > 0L && messageTimestamp >= bannerEligibleSinceSeconds
    }

    /**
     * This only admits updates from the last 120 seconds. For example, with the clock at 1000, a
     * message stamped 880 passes and one stamped 879 is rejected.
     */
    private fun isRecentContentUpdate(message: TUIMessageBean): Boolean {
        val timestamp = message.v2TIMMessage?.timestamp ?: 0L
        if (timestamp <= 0L) return false
        return timestamp >= currentUnixSeconds() - CONTENT_UPDATE_BANNER_WINDOW_SECONDS
    }

    /**
     * Any parse exception yields null, and so does a payload whose "type" differs from the
     * content-update marker.
     */
    private fun parseContentUpdatePayload(message: TUIMessageBean): JSONObject? {
        return runCatching {
            val data = message.v2TIMMessage?.customElem?.data?.toString(Charsets.UTF_8)
            // Cloud custom data is tried only when the custom element does not parse to an object;
            // if the element parses to an object of another type, the method returns null without
            // looking at cloud data.
            val payload = JSONObject.parseObject(data.orEmpty())
                ?: JSONObject.parseObject(message.v2TIMMessage?.cloudCustomData)
            payload?.takeIf {
                it.getString("type") == CONTENT_UPDATE_BANNER_TYPE
            }
        }.getOrNull()
    }

    /**
     * Nothing is shown here; the message is stored until the conversation listener reports
     * conversation "c2c_"+senderId. A message without a sender id is dropped.
     */
    private fun handleFriendMessage(message: TUIMessageBean) {
        val senderId = message.userId.orEmpty()
        if (senderId.isEmpty()) return

        // The display name falls back from a non-blank remark to a non-blank nickname, and then to
        // the raw sender id.
        val senderName = message.friendRemark
            ?.takeIf { it.isNotBlank() }
            ?: message.nickName?.takeIf { it.isNotBlank() }
            ?: senderId
        val conversationId = "$C2C_CONVERSATION_PREFIX$senderId"
        // Stamping each pending entry with the new counter value means that when messages from A
        // and then B arrive, A's entry holds a stale value and only B can still be shown.
        newestMessageSequence++
        pendingPrivateBanners[conversationId] = PendingPrivateBanner(
            sequence = newestMessageSequence,
            senderId = senderId,
            senderName = senderName,
            avatarUrl = message.faceUrl.orEmpty(),
            messageContent = privateBannerContent(message)
        )
    }

    /**
     * During a switch every pending entry is discarded. Otherwise each reported conversation
     * consumes its own entry once, whether or not a banner results.
     */
    private fun consumePendingPrivateBanners(conversationList: List<V2TIMConversation>?) {
        if (accountSwitching) {
            pendingPrivateBanners.clear()
            return
        }
        conversationList.orEmpty().forEach { conversation ->
            val pendingBanner = pendingPrivateBanners.remove(conversation.conversationID) ?: return@forEach
            // For example, A's entry is stamped 5 and B's message then moves the counter to 6;
            // when A's conversation arrives, its entry is removed but not shown.
            if (pendingBanner.sequence != newestMessageSequence) return@forEach
            // For a muted conversation the entry is still removed, so a later unmuted update does
            // not show it.
            if (ConversationUtils.isConversationReceiveMuted(conversation)) {
                logBanner("skip private banner reason=conversationMuted")
                return@forEach
            }

            // An unread count of 0 or 1 shows the single-message tip together with the message
            // text. A count of 3 shows the count tip with 3 and hides the content line.
            val receivedCount = conversation.unreadCount
            val showSingleTip = receivedCount <= 1
            showBanner(
                PrivateMessageBanner(
                    senderId = pendingBanner.senderId,
                    senderName = pendingBanner.senderName,
                    avatarUrl = pendingBanner.avatarUrl,
                    tip = if (showSingleTip) "私信了你" else "向你发送了${receivedCount}条私信",
                    content = if (showSingleTip) pendingBanner.messageContent else null
                )
            )
        }
    }

    /**
     * This is the single display path for both banner kinds. It checks the global switches, then
     * the resumed activity, then exclusions, and only then creates or reuses the overlay.
     */
    private fun showBanner(displayBanner: PrivateMessageBanner) {
        if (accountSwitching) {
            logBanner("skip show reason=accountSwitching action=${displayBanner.clickAction}")
            return
        }
        if (!SwitchData.msgBannerSet) {
            logBanner("skip show reason=bannerSwitch action=${displayBanner.clickAction}")
            return
        }
        // The private-message switch only blocks chat banners; content-update banners ignore it.
        if (displayBanner.clickAction == BannerClickAction.PRIVATE_CHAT && !SwitchData.privateMessage) {
            logBanner("skip show reason=privateMessageOff")
            return
        }
        // A finishing or destroyed activity is treated the same as having no resumed activity.
        val activity = resumedActivityRef?.get()
            ?.takeUnless { it.isFinishing || it.isDestroyed }
        if (activity == null) {
            logBanner("skip show reason=noResumedActivity action=${displayBanner.clickAction}")
            return
        }
        if (isExcludedActivity(activity)) {
            logBanner("skip show reason=excludedActivity activity=${activity.javaClass.simpleName}")
            return
        }
        // No banner is shown for the chat the user already has open with that sender.
        if (
            displayBanner.clickAction == BannerClickAction.PRIVATE_CHAT &&
            activity is TUIC2CChatActivity &&
            activity.currentChatId == displayBanner.senderId
        ) {
            logBanner("skip show reason=currentChat user=${displayBanner.senderId}")
            return
        }

        logBanner("show action=${displayBanner.clickAction} activity=${activity.javaClass.simpleName} name=${displayBanner.senderName}")
        // This returns null when the activity has no content container, in which case nothing is
        // shown.
        val currentHost = ensureBannerHost(activity) ?: return
        val view = currentHost.banner
        // The old timer and animation are stopped first, so a new banner arriving while one is
        // showing restarts the full 3000 ms instead of inheriting the earlier deadline.
        cancelBannerHide(currentHost, view)
        view.root.animate().cancel()
        bindPrivateMessageBanner(view, displayBanner)
        // A visible banner is rebound in place and snapped to rest without animation; a hidden one
        // starts off-screen to the right and slides in.
        if (view.root.visibility == View.VISIBLE) {
            view.root.translationX = 0f
            view.root.translationY = 0f
            view.root.alpha = 1f
        } else {
            // Starting one overlay width to the right places the banner just outside the visible
            // area before the slide.
            view.root.translationX = bannerEntryDistance(currentHost).toFloat()
            view.root.translationY = 0f
            view.root.alpha = 1f
            view.root.visibility = View.VISIBLE
            view.root.animate()
                .translationX(0f)
                .setDuration(BANNER_ENTER_DURATION_MS)
                .start()
        }
        currentHost.activeBanner = view
        // Reusing the same Runnable instance lets the next showBanner or dismissBanner remove this
        // posted hide.
        view.root.postDelayed(hideCallback(currentHost, view), BANNER_DURATION_MS)
    }

    /**
     * Missing payload fields become empty strings. The scene picks the layout: live scenes show
     * the live tag and open live detail, works scenes show the state badge with fixed text and
     * open work detail, and any other scene is display-only.
     */
    private fun createContentUpdateBanner(payload: JSONObject): PrivateMessageBanner {
        val scene = payload.getString("scene").orEmpty()
        val businessId = payload.getString("works_id").orEmpty()
        val liveRecordId = payload.getString("live_record_id").orEmpty()
        val title = payload.getString("title").orEmpty()
        val avatar = payload.getString("avatar").orEmpty()
        val subtitle = payload.getString("subtitle").orEmpty()
        // Live scenes are checked first; both scene sets are fixed and share no value, so the
        // order does not change the result.
        return when {
            scene in LIVE_BANNER_SCENES -> PrivateMessageBanner(
                senderId = "",
                senderName = title,
                avatarUrl = avatar,
                tip = null,
                content = subtitle,
                showLive = true,
                clickAction = BannerClickAction.LIVE_DETAIL,
                targetId = liveRecordId
            )
            scene in WORKS_BANNER_SCENES -> PrivateMessageBanner(
                senderId = "",
                senderName = title,
                avatarUrl = avatar,
                tip = null,
                content = "刚刚发布了新作品",
                showStates = true,
                specialAttention = scene == "special_attention_works",
                clickAction = BannerClickAction.WORK_DETAIL,
                targetId = businessId
            )
            else -> PrivateMessageBanner(
                senderId = "",
                senderName = title,
                avatarUrl = avatar,
                tip = null,
                content = subtitle,
                clickAction = BannerClickAction.NONE
            )
        }
    }

    /**
     * Each activity has at most one host. A different activity first releases the previous host,
     * so only one overlay exists at a time.
     */
    private fun ensureBannerHost(activity: Activity): BannerHost? {
        // The same activity keeps its existing overlay and banner view.
        bannerHost?.takeIf { it.activity === activity }?.let { return it }

        releaseBannerHost()

        // The overlay goes into the activity's content container and fills it, so the banner can
        // be positioned inside the app's window.
        val decorView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val overlay = FrameLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // The overlay is added last, so it is drawn above the activity's own content.
        decorView.addView(overlay)

        val view = createBannerView(activity, overlay)
        return BannerHost(
            activity = activity,
            overlay = overlay,
            banner = view
        ).also {
            bannerHost = it
        }
    }

    /**
     * The view starts hidden. An upward swipe larger than the touch slop dismisses it, and any
     * other release counts as a tap.
     */
    private fun createBannerView(activity: Activity, overlay: FrameLayout): BannerView {
        val bannerRoot = LayoutInflater.from(activity)
            .inflate(R.layout.view_friend_message_banner, overlay, false)
        DrawableTool.strokeGradRound(
            bannerRoot.findViewById(R.id.tv_friend_message_banner_live),
            "#FFFF12A0",
            "#FFFC0E58",
            4f
        )
        val view = BannerView(
            root = bannerRoot,
            avatar = bannerRoot.findViewById(R.id.img_head),
            states = bannerRoot.findViewById(R.id.tv_friend_message_banner_states),
            name = bannerRoot.findViewById(R.id.tv_friend_message_banner_name),
            tip = bannerRoot.findViewById(R.id.tv_friend_message_banner_tip),
            live = bannerRoot.findViewById(R.id.tv_friend_message_banner_live),
            content = bannerRoot.findViewById(R.id.tv_friend_message_banner_content)
        )
        view.root.visibility = View.GONE
        var downRawY = 0f
        // The listener returns true for every event, so the click listener runs only through the
        // explicit performClick below; moves are ignored and the banner does not follow the
        // finger.
        view.root.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawY = event.rawY
                }

                MotionEvent.ACTION_UP -> {
                    // Positive values mean the finger moved up. For example, down at rawY 300 and
                    // up at rawY 250 gives 50, which dismisses the banner if the slop is 24 px.
                    val upDistanceY = downRawY - event.rawY
                    val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
                    // The current bannerHost is passed, so a view that belongs to a released host
                    // does nothing.
                    if (upDistanceY > touchSlop) {
                        dismissBanner(bannerHost, view)
                    } else {
                        v.performClick()
                    }
                }
            }
            true
        }
        // The tap acts on whatever is currently bound; after hideBanner this is null and the tap
        // is ignored.
        view.root.setOnClickListener {
            handleBannerClick(view.displayBanner)
        }
        overlay.addView(view.root)
        // This is posted so the content view has been laid out and its screen position is real
        // before the margin is computed.
        overlay.post {
            applyBannerTopMargin(activity, view.root)
        }
        return view
    }

    /**
     * The top margin puts the banner 8 dp below the status bar, whether or not the content area
     * already starts below it.
     */
    private fun applyBannerTopMargin(activity: Activity, banner: View) {
        val layoutParams = banner.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val contentLocation = IntArray(2)
        val contentView = activity.findViewById<View>(android.R.id.content)
        var contentTop = 0
        if (contentView != null) {
            contentView.getLocationOnScreen(contentLocation)
            contentTop = contentLocation[1]
        }
        // If content starts at screen top 0 with a 72 px status bar, the offset is 72; if content
        // already starts at 72, it is 0. Negative results are clamped to 0.
        val statusBarOffset = (BarUtils.getStatusBarHeight() - contentTop).coerceAtLeast(0)
        layoutParams.topMargin = statusBarOffset + SizeUtils.dp2px(8f)
        banner.layoutParams = layoutParams
    }

    /**
     * Every field is set on each bind, so nothing from the previous banner, such as badge style or
     * hidden lines, carries over when the single view is reused.
     */
    private fun bindPrivateMessageBanner(view: BannerView, banner: PrivateMessageBanner) {
        view.displayBanner = banner
        view.avatar.visibility = View.VISIBLE
        view.avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        // The avatar is decoded at the layout width when that is a fixed positive size, otherwise
        // at 50 dp square.
        val avatarSize = view.avatar.layoutParams?.width?.takeIf { it > 0 }
            ?: SizeUtils.dp2px(50f)
        // Clearing the Glide request for a blank URL stops an earlier sender's avatar load from
        // finishing into the reused view.
        if (banner.avatarUrl.isBlank()) {
            Glide.with(view.avatar).clear(view.avatar)
            view.avatar.setImageDrawable(null)
        } else {
            Glide.with(view.avatar)
                .load(banner.avatarUrl)
                .override(avatarSize, avatarSize)
                .transform(CenterCrop())
                .into(view.avatar)
        }
        // Badge text and colours are always set, even when the badge is hidden, so
        // special-attention styling cannot leak into a later banner.
        view.states.visibility = if (banner.showStates) View.VISIBLE else View.GONE
        if (banner.specialAttention) {
            view.states.text = "特别关注"
            view.states.setTextColor(Color.parseColor("#FFFFFFFF"))
            view.states.setBackgroundResource(R.drawable.bg_fe3469_radius_4)
        } else {
            view.states.text = "好友动态"
            view.states.setTextColor(Color.parseColor("#FF1C1C1E"))
            view.states.setBackgroundResource(R.drawable.bg_fff_radius_4)
        }
        view.live.visibility = if (banner.showLive) View.VISIBLE else View.GONE
        view.name.text = banner.senderName
        view.tip.visibility = if (banner.tip == null) View.GONE else View.VISIBLE
        view.tip.text = banner.tip.orEmpty()
        view.content.visibility = if (banner.content == null) View.GONE else View.VISIBLE
        view.content.text = EmojiManager.toSpannable(banner.content.orEmpty(), 15)
    }

    /**
     * Creates the Runnable on first use and returns the stored instance afterwards, so posting and
     * removing always refer to the same object.
     */
    private fun hideCallback(host: BannerHost, view: BannerView): Runnable {
        return host.hideCallbacks.getOrPut(view) {
            Runnable {
                // A timer posted for a host that has since been released does nothing.
                if (bannerHost !== host) return@Runnable
                dismissBanner(host, view)
            }
        }
    }

    /**
     * Because hideCallback always returns the stored instance, this removes a previously posted
     * hide; it also creates and stores one if none exists yet.
     */
    private fun cancelBannerHide(host: BannerHost, view: BannerView) {
        view.root.removeCallbacks(hideCallback(host, view))
    }

    /**
     * Ignored for a null host or one that is no longer current. Otherwise the timer and any
     * running animation are stopped before the banner leaves.
     */
    private fun dismissBanner(host: BannerHost?, view: BannerView, animate: Boolean = true) {
        if (host == null || bannerHost !== host) return
        cancelBannerHide(host, view)
        view.root.animate().cancel()
        // Without animation, or when the view is not visible, state is reset immediately; clicks
        // use this path before opening another screen.
        if (!animate || view.root.visibility != View.VISIBLE) {
            hideBanner(host, view)
            return
        }
        // The banner slides up by its own height while fading out, and resets only after the
        // animation ends.
        view.root.animate()
            .translationY(-view.root.height.toFloat())
            .alpha(0f)
            .setDuration(BANNER_EXIT_DURATION_MS)
            .withEndAction {
                hideBanner(host, view)
            }
            .start()
    }

    /**
     * This restores alpha and translations to their defaults so the next showBanner starts from a
     * known state. The host check covers an end action that runs after the host was released.
     */
    private fun hideBanner(host: BannerHost, view: BannerView) {
        if (bannerHost !== host) return
        view.root.visibility = View.GONE
        view.root.alpha = 1f
        view.root.translationX = 0f
        view.root.translationY = 0f
        view.displayBanner = null
        if (host.activeBanner === view) {
            host.activeBanner = null
        }
    }

    /**
     * A null banner means it was already hidden. For page-opening actions, the banner is removed
     * without animation and the page is launched from the host activity.
     */
    private fun handleBannerClick(banner: PrivateMessageBanner?) {
        if (banner == null) return
        when (banner.clickAction) {
            BannerClickAction.NONE -> Unit

            BannerClickAction.PRIVATE_CHAT -> {
                openPrivateChat(banner)
            }

            BannerClickAction.WORK_DETAIL -> {
                val host = bannerHost ?: return
                val activity = host.activity
                // Work detail opens from any host activity.
                dismissBanner(host, host.banner, animate = false)
                WorkDetailActivity.onNewIntent(activity, banner.targetId)
            }

            BannerClickAction.LIVE_DETAIL -> {
                val host = bannerHost ?: return
                // Live detail needs a FragmentActivity; with any other host, the tap does nothing
                // and the banner stays.
                val activity = host.activity as? FragmentActivity ?: return
                dismissBanner(host, host.banner, animate = false)
                LiveDetailActivity.onNewIntent(activity, banner.targetId, "followed")
            }
        }
    }

    /**
     * Requires a current host; without one, the tap is ignored. The banner is removed immediately,
     * then the chat is started with the sender's id, name and avatar.
     */
    private fun openPrivateChat(banner: PrivateMessageBanner) {
        val host = bannerHost ?: return
        dismissBanner(host, host.banner, animate = false)
        val param = Bundle().apply {
            putInt("chatType", V2TIMConversation.V2TIM_C2C)
            putString("chatId", banner.senderId)
            putString("chatName", banner.senderName)
            putString("faceUrl", banner.avatarUrl)
        }
        // The chat activity is launched through TUICore by name, with chatType set to one-to-one.
        TUICore.startActivity("TUIC2CChatActivity", param)
    }

    /**
     * Does nothing when no host exists. Otherwise it stops every timer and animation the host
     * posted, detaches the overlay and clears bannerHost, which makes later callbacks from that
     * host no-ops.
     */
    private fun releaseBannerHost() {
        val host = bannerHost ?: return
        // Only views with a stored callback are visited; in practice this is the host's single
        // banner once it has been shown.
        host.hideCallbacks.forEach { (view, callback) ->
            view.root.removeCallbacks(callback)
            view.root.animate().cancel()
        }
        (host.overlay.parent as? ViewGroup)?.removeView(host.overlay)
        bannerHost = null
    }

    /**
     * Missing or unparseable cloud data, or a missing flag, counts as not a stranger; any parse
     * exception becomes false.
     */
    private fun isStrangerMessage(message: TUIMessageBean): Boolean {
        val extData = message.v2TIMMessage?.cloudCustomData
        return runCatching {
            JSONObject.parseObject(extData).getBooleanValue("isStranger")
        }.getOrDefault(false)
    }

    /**
     * A message with no underlying SDK message is not treated as custom.
     */
    private fun isCustomMessage(message: TUIMessageBean): Boolean {
        val timMessage = message.v2TIMMessage ?: return false
        return timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
    }

    /**
     * Location messages get fixed location text. Comment share cards get the trimmed comment with
     * a prefix, or a fixed label when the comment is blank. All other messages use their extra
     * text, or empty.
     */
    private fun privateBannerContent(message: TUIMessageBean): String {
        if (isLocationBannerMessage(message)) {
            return "定位：[地理位置]"
        }
        val shareCard = message as? ShareCardMessageBean
        // Only the comment card type gets special text; other share-card types fall through to the
        // message's extra text.
        if (shareCard != null && shareCard.cardType == "share_card_comment") {
            val comment = JsonTools.getDataStr(shareCard.display, "content")
                .trim()
            return when {
                comment.isBlank() -> "分享评论"
                else -> "分享评论：$comment"
            }
        }
        // A null extra becomes empty, so the content line stays visible but blank.
        return message.extra ?: ""
    }

    /**
     * A message counts as location when it is a location bean, a native location element, or a
     * custom element whose data or cloud data looks like a location payload.
     */
    private fun isLocationBannerMessage(message: TUIMessageBean): Boolean {
        if (message is LocationMessageBean) return true
        val timMessage = message.v2TIMMessage ?: return false
        if (timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION) return true
        // Non-custom, non-location elements are never treated as location.
        if (timMessage.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) return false
        val customDataStr = timMessage.customElem?.data?.toString(Charsets.UTF_8)
            .orEmpty()
        return looksLikeLocationPayload(customDataStr) || looksLikeLocationPayload(timMessage.cloudCustomData)
    }

    /**
     * Heuristic check. Blank or unparseable input gives false; a location business id or a
     * static-map thumbnail gives true; otherwise a coordinate field and a non-blank address-like
     * field must both be present.
     */
    private fun looksLikeLocationPayload(raw: String?): Boolean {
        if (raw.isNullOrBlank()) return false
        val json = runCatching { JSONObject.parseObject(raw) }.getOrNull() ?: return false
        // Both key spellings are joined, so a match in either one counts.
        val businessId = json.getString("businessID").orEmpty() + json.getString("businessId").orEmpty()
        if (businessId.contains("location", ignoreCase = true)) return true
        if (json.getString("thumbnailUrl").orEmpty().contains("staticmap")) return true
        // For example, an object with "lat" and a non-blank "name" passes, while one with only
        // "lat" fails.
        val hasLocationField = json.containsKey("latitude") ||
            json.containsKey("lat") ||
            runCatching { json.getJSONObject("location") }.getOrNull() != null
        val hasAddressField = !json.getString("desc").isNullOrBlank() ||
            !json.getString("address").isNullOrBlank() ||
            !json.getString("name").isNullOrBlank()
        return hasLocationField && hasAddressField
    }

    /**
     * Only share cards whose type is in the fixed set below produce a private banner; other
     * share-card types fall through to the custom-message rule.
     */
    private fun isShareCardBannerMessage(message: TUIMessageBean): Boolean {
        val shareCard = message as? ShareCardMessageBean ?: return false
        return shareCard.cardType in SHARE_CARD_BANNER_TYPES
    }

    /**
     * The lock matches excludeActivities, so a list being added to is never read half-updated.
     */
    private fun isExcludedActivity(activity: Activity): Boolean {
        return synchronized(excludedActivityClasses) {
            excludedActivityClasses.any { it.isAssignableFrom(activity.javaClass) }
        }
    }

    /**
     * Before the first layout the overlay width is 0, so the screen width is used as the slide
     * distance.
     */
    private fun bannerEntryDistance(host: BannerHost): Int {
        val width = host.overlay.width
        if (width > 0) return width
        return host.activity.resources.displayMetrics.widthPixels
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 second; this matches the seconds-based IM
     * timestamps.
     */
    private fun currentUnixSeconds(): Long {
        return System.currentTimeMillis() / 1000L
    }

    private fun logBanner(message: String) {
        Log.d(BANNER_LOG_TAG, message)
    }

    /**
     * These card types produce a private banner even though they are custom messages.
     */
    private val SHARE_CARD_BANNER_TYPES = setOf(
        "share_card_live",
        "live_private_invite",
        "share_card_works",
        "share_card_user",
        "share_card_group",
        "share_card_comment",
        "share_card_local_goods",
        "share_card_mall_goods",
        "share_card_mall_store",
        "share_card_local_store"
    )

    /**
     * Works scenes open work detail; only the special-attention scene switches the badge to its
     * highlighted style.
     */
    private val WORKS_BANNER_SCENES = setOf(
        "friend_works",
        "special_attention_works",
        FOLLOW_WORKS_SCENE
    )
    /**
     * Live scenes show the live tag and open the live detail page for the payload's live record
     * id.
     */
    private val LIVE_BANNER_SCENES = setOf(
        "live_start",
        "special_attention_live"
    )
}
