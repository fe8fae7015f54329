/*
 * Renders one chat message carrying a shared card (live stream, work, comment, user, group, mall
 * or local goods, store, or aggregation page) inside a reused list row. layoutVariableViews hides
 * every card layout, then picks one binder by cardType. Each binder fills its views from the
 * message's display JSON, installs click handlers that find the host FragmentActivity before
 * navigating, and routes long clicks to the message menu. Async replies (live refresh, group
 * detail, group join) are checked against boundMessage identity or groupBindToken, so a row
 * rebound to another message drops stale results. Group card state is shared across all holders
 * through the companion's process-wide cache.
 */
package com.welratix.mingqu.tuichat.message

import android.content.ContextWrapper
import android.graphics.Color
import android.net.Uri
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ItemShareAggregationPageBinding
import com.welratix.mingqu.dialog.share.MallShareCardFormat
import com.welratix.mingqu.flutter.AdNativeRouter
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.welratix.mingqu.flutter.MallNativeRouter
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.activity.WorkDetailActivity
import com.welratix.mingqu.tuichat.bean.ShareCardMessageBean
import com.welratix.mingqu.view.span.CenterAlignImageSpan
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.interfaces.IMessageAdapter
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ClassicUIUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

class ShareCardMessageHolder(itemView: View) : MessageContentHolder<ShareCardMessageBean>(itemView) {
    private val liveLayout: View = itemView.findViewById(R.id.layout_share_live)
    private val worksLayout: View = itemView.findViewById(R.id.layout_share_works)
    private val userLayout: View = itemView.findViewById(R.id.layout_share_user)
    private val groupLayout: View = itemView.findViewById(R.id.layout_share_group)
    private val commentLayout: View = itemView.findViewById(R.id.layout_share_comment)
    private val goodsInvalidLayout: View = itemView.findViewById(R.id.layout_share_goods_invalid)
    private val mallGoodsLayout: View = itemView.findViewById(R.id.layout_share_mall_goods)
    private val mallStoreLayout: View = itemView.findViewById(R.id.layout_share_mall_store)
    private val aggregationPage = ItemShareAggregationPageBinding.bind(itemView.findViewById(R.id.layout_share_aggregation_page))
    /**
     * The message most recently bound to this row. Callbacks compare it by identity (===) to tell
     * whether the row has since been rebound to a different message.
     */
    private var boundMessage: ShareCardMessageBean? = null
    /**
     * Nonzero (set to 1) while a live card open is in flight. It blocks repeated taps and
     * suppresses invite refreshes, and is reset to 0 when the open completes or the row is bound
     * to a different message.
     */
    private var liveOpenToken = 0
    // 每次绑定群卡时递增，用于丢弃过期的异步结果。
    internal var groupBindToken = 0
    /**
     * Set while a join request is outstanding so repeated taps on the join button send only one
     * request; the request callback clears it.
     */
    private var joiningGroup = false

    init {
        // On every attach, the row registers with ShareCardBatchRefresher, using the view tree's
        // lifecycle owner or, failing that, the activity, and then refreshes a bound private
        // invite. Detach does nothing.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                hostActivity()?.let { activity ->
                    ShareCardBatchRefresher.observeReturn(
                        mAdapter as? IMessageAdapter,
                        activity,
                        view.findViewTreeLifecycleOwner() ?: activity
                    )
                }
                refreshVisibleInvite()
            }

            override fun onViewDetachedFromWindow(view: View) {
            }
        })
    }

    // 私密直播邀请重新可见时刷新其状态。
    private fun refreshVisibleInvite() {
        // A pending live open takes priority, so no refresh starts while liveOpenToken is set.
        // Only messages flagged as private live invites are refreshed, and only when a host
        // activity exists.
        if (liveOpenToken != 0) return
        val bound = boundMessage?.takeIf { it.isPrivateLiveInvite } ?: return
        val activity = hostActivity() ?: return
        ShareCardBatchRefresher.refresh(listOf(bound), mAdapter as? IMessageAdapter, activity)
    }

    override fun getVariableLayout(): Int = R.layout.item_share_card_message

    override fun layoutVariableViews(msg: ShareCardMessageBean, position: Int) {
        // The card draws its own background, so the chat bubble's background and padding are
        // cleared on every bind.
        setMessageBubbleBackground(null)
        setMessageBubbleZeroPadding()
        // True when this holder receives a different message object, including the first bind when
        // boundMessage is null. A pending open from the previous message must not block the new
        // one, so the token is reset.
        val reusedMessage = boundMessage !== msg
        if (reusedMessage) liveOpenToken = 0

        // Rows are reused across card types. Each binder makes only its own layout visible, so
        // every layout is hidden first, and an unknown cardType leaves the row with no visible
        // card.
        hideAll()

        // Assigned before any binder runs, because bindGroupDesc reads the sharer's name from
        // boundMessage and click and long-click handlers look it up later.
        boundMessage = msg
        val payload = msg.display
        when (msg.cardType) {
            // Plain live cards and private invites share one layout. bindLive tells them apart
            // with isPrivateLiveInvite.
            TYPE_LIVE, "live_private_invite" -> bindLive(msg)
            TYPE_WORKS -> if (!msg.cardValid) bindWorksInvalid() else bindWorks(payload, msg.targetId)
            // A valid comment card binds normally. An invalid one whose invalidTip mentions the
            // comment keeps the works context and only greys the comment text. Any other invalid
            // comment card falls back to the works-invalid placeholder.
            TYPE_COMMENT -> if (msg.cardValid) {
                bindComment(payload, msg.targetId)
            } else if (msg.invalidTip.contains("评论")) {
                // 作品有效、评论单独失效时，不丢弃作品封面和跳转上下文。
                bindComment(payload, msg.targetId, commentInvalid = true)
            } else {
                bindWorksInvalid()
            }
            TYPE_USER -> bindUser(payload, msg.targetId)
            TYPE_GROUP -> bindGroup(payload, msg.targetId)
            TYPE_MALL_GOODS -> {
                if (!msg.cardValid) {
                    bindShareInvalid(
                        "该商品已失效，请浏览其他商品",
                        "商品无法查看，请浏览其他精彩内容吧",
                        "商品已失效"
                    )
                } else {
                    // Mall and local goods pass cardType through, so bindMallGoods can choose the
                    // title badge and the detail route.
                    bindMallGoods(payload, msg.targetId, msg.cardType)
                }
            }
            TYPE_LOCAL_GOODS -> {
                if (!msg.cardValid) {
                    bindShareInvalid(
                        "该团购已失效，请浏览其他团购",
                        "团购无法查看，请浏览其他精彩内容吧",
                        "团购已失效"
                    )
                } else {
                    bindMallGoods(payload, msg.targetId, msg.cardType)
                }
            }
            // Mall and local stores share one layout. bindMallStore picks the route from cardType.
            TYPE_MALL_STORE, TYPE_LOCAL_STORE -> {
                if (!msg.cardValid) {
                    bindShareInvalid(
                        "该店铺已失效，请浏览其他店铺",
                        "店铺无法查看，请浏览其他精彩内容吧",
                        "店铺已失效"
                    )
                } else {
                    bindMallStore(payload, msg.targetId, msg.cardType)
                }
            }
            "share_card_aggregation_page" -> bindAggregationPage(payload, msg.targetId)
        }
        // 绑定到新消息且已在窗口上时补刷邀请状态。
        if (reusedMessage && itemView.isAttachedToWindow) refreshVisibleInvite()
    }

    private fun hideAll() {
        liveLayout.visibility = View.GONE
        worksLayout.visibility = View.GONE
        userLayout.visibility = View.GONE
        groupLayout.visibility = View.GONE
        commentLayout.visibility = View.GONE
        goodsInvalidLayout.visibility = View.GONE
        mallGoodsLayout.visibility = View.GONE
        mallStoreLayout.visibility = View.GONE
        aggregationPage.root.visibility = View.GONE
    }

    /**
     * For a private invite, the living state comes from cardValid. For a plain live card, it comes
     * from the payload's is_living flag. Example: a valid invite shows "邀请你观看直播", and an invalid
     * one shows "直播结束", the same text as a plain card with is_living false.
     */
    private fun bindLive(cardMsg: ShareCardMessageBean) {
        val payload = cardMsg.display
        liveLayout.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_live_cover)
            .loadCover(JsonTools.getDataStr(payload, "cover"))
        val anchor = JsonTools.getData(payload, "anchor")
        itemView.findViewById<ImageView>(R.id.iv_live_avatar)
            .loadAvatar(JsonTools.getDataStr(anchor, "avatar"))
        itemView.findViewById<TextView>(R.id.tv_live_name)
            .text = JsonTools.getDataStr(anchor, "nick_name")
        val living = if (cardMsg.isPrivateLiveInvite) cardMsg.cardValid else JsonTools.getDataBool(payload, "is_living")
        bindLiveBadge(
            living,
            when {
                !living -> "直播结束"
                cardMsg.isPrivateLiveInvite -> "邀请你观看直播"
                else -> "直播中"
            }
        )
        LiveData.isLiveShow(
            hostActivity(),
            itemView.findViewById(R.id.tv_living),
            itemView.findViewById(R.id.iv_live_avatar),
            itemView.findViewById(R.id.rl_living),
            living
        )
        // The click handler is reinstalled on every bind, so it captures the current message.
        openLive(cardMsg)
    }

    private fun bindLiveBadge(living: Boolean, headline: String) {
        val badge = itemView.findViewById<LinearLayout>(R.id.layout_live_badge)
        val playing = itemView.findViewById<View>(R.id.layout_living)
        val end = itemView.findViewById<View>(R.id.iv_live_ended)
        val text = itemView.findViewById<TextView>(R.id.tv_live_badge)
        // Converts 4dp to pixels with rounding. At density 3 this gives 12.5, truncated to 12.
        val padding = (itemView.resources.displayMetrics.density * 4f + 0.5f).toInt()
        badge.visibility = View.VISIBLE
        badge.clipToOutline = true
        text.text = headline
        // The living badge shows the playing indicator on a tinted text background. The ended
        // badge swaps in the ended icon and moves the tint to the badge outline.
        if (living) {
            playing.visibility = View.VISIBLE
            end.visibility = View.GONE
            text.setBackgroundColor(Color.parseColor("#1A000000"))
            text.setPadding(padding, 0, padding, 0)
            DrawableTool.strokeRound(badge, "#00000000", 4f)
            DrawableTool.strokeGradRound(playing, "#FFFF12A0", "#FFFC0E58", 2f)
        } else {
            playing.visibility = View.GONE
            end.visibility = View.VISIBLE
            text.setBackgroundColor(Color.parseColor("#00000000"))
            // Ended padding is uneven: half the padding on the left and one and a half times on
            // the right. At density 3 that is 6px left and 18px right.
            text.setPadding(padding / 2, 0, padding / 2 + padding, 0)
            DrawableTool.strokeRound(badge, "#1A000000", 4f)
        }
    }

    /**
     * The click checks run in this order: multi-select routing for invites, the minor-mode block,
     * the host activity, and the in-flight guard. Only after all of them does the card refresh and
     * then decide where to go.
     */
    private fun openLive(cardMsg: ShareCardMessageBean) {
        liveLayout.setOnClickListener {
            // 多选状态下优先进入选择。
            if (cardMsg.isPrivateLiveInvite && isMultiSelectMode) {
                (onItemClickListener)?.onMessageClick(liveLayout, cardMsg)
                return@setOnClickListener
            }
            if (UserInfo.isMinor()) {
                ToastTool.setCenterToast("未成年模式禁止进入")
                return@setOnClickListener
            }
            val activity = hostActivity() ?: return@setOnClickListener
            // Taps are ignored while an earlier tap is still waiting for its refresh or its live
            // open.
            if (liveOpenToken != 0) return@setOnClickListener
            liveOpenToken = 1
            // The card is refreshed before navigation, so the decision uses current validity. The
            // callback drops the result if the row was rebound, clears the token, and gives up if
            // the activity is no longer resumed or is finishing or destroyed.
            ShareCardBatchRefresher.refresh(listOf(cardMsg), mAdapter as? IMessageAdapter, activity) { refreshed ->
                if (boundMessage !== cardMsg) return@refresh
                liveOpenToken = 0
                if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
                    activity.isFinishing || activity.isDestroyed
                ) {
                    return@refresh
                }

                if (cardMsg.isPrivateLiveInvite) {
                    openPrivateLiveInvite(activity, cardMsg)
                    return@refresh
                }

                // live_record_id is preferred over live_id. firstId skips blank values and "0".
                val recordId = firstId(
                    JsonTools.getDataStr(cardMsg.display, "live_record_id"),
                    JsonTools.getDataStr(cardMsg.display, "live_id")
                )

                // The room opens only when the card is still valid, the payload says the stream is
                // live, and an id exists. Otherwise the anchor's profile opens, hiding live status
                // only when a refresh happened and marked the card invalid with tip "直播已结束".
                if (cardMsg.cardValid && JsonTools.getDataBool(cardMsg.display, "is_living") && recordId.isNotBlank()) {
                    openLiveRoom(recordId)
                } else {
                    openAnchorProfile(
                        liveAnchorId(cardMsg.display, cardMsg.targetId),
                        refreshed && !cardMsg.cardValid && cardMsg.invalidTip == "直播已结束"
                    )
                }
            }
        }
        forwardMessageLongClick(liveLayout)
    }

    /**
     * An invalid invite goes to the anchor's profile. When the headline says live, the id comes
     * from live_record_id. Otherwise targetId is used, and it must carry a cardToken. Example:
     * with headline "邀请" and a blank cardToken, the user gets the "直播已结束" toast and nothing opens.
     */
    private fun openPrivateLiveInvite(
        activity: androidx.fragment.app.FragmentActivity,
        cardMsg: ShareCardMessageBean
    ) {
        if (!cardMsg.cardValid) {
            openEndedPrivateLiveInvite(activity, cardMsg)
            return
        }
        val headline = JsonTools.getDataStr(cardMsg.display, "headline")
        val isLiveStatus = headline == "直播中"
        val liveId = if (isLiveStatus) {
            JsonTools.getDataStr(cardMsg.display, "live_record_id")
        } else {
            cardMsg.targetId
        }
        val liveIdLong = liveId.toLongOrNull()
        if (liveIdLong == null || liveIdLong <= 0 || (!isLiveStatus && cardMsg.cardToken.isBlank())) {
            ToastTool.setCenterToast("直播已结束")
            return
        }
        // The invite token is passed only when the opened id is targetId itself. A live_record_id
        // that differs from targetId gets an empty token.
        val inviteToken = if (liveId == cardMsg.targetId) cardMsg.cardToken else ""
        // Marks an open in flight until LiveDetailActivity calls back. The arguments include a
        // resumed-state check, a completion callback with a cancelled flag, and a fallback that
        // opens the ended-invite path.
        liveOpenToken = 1
        LiveDetailActivity.onNewIntent(
            activity, liveId, "recommend_works", null, 0, 0,
            { activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) },
            { cancelled: Boolean ->
                if (boundMessage === cardMsg) liveOpenToken = 0
                // The token is cleared only if the row still shows the same message. The invite is
                // re-checked only when the open was not cancelled and the row is on screen.
                if (!cancelled && boundMessage === cardMsg && itemView.isAttachedToWindow) {
                    refreshVisibleInvite()
                }
            },
            false,
            null,
            { openEndedPrivateLiveInvite(activity, cardMsg) },
            inviteToken
        )
    }

    private fun openEndedPrivateLiveInvite(
        activity: androidx.fragment.app.FragmentActivity,
        cardMsg: ShareCardMessageBean
    ) {
        // The fallback is empty, so targetId, which names the live stream here, is never taken as
        // a user id. Only the anchor and user fields count.
        val anchorId = liveAnchorId(cardMsg.display, "")
        if (anchorId.isBlank()) {
            ToastTool.setCenterToast("直播已结束")
            return
        }
        // The trailing true is the same flag that openAnchorProfile passes as hideLiveStatus.
        UserRequest.otherUser(activity, anchorId, false, false, null, true)
    }

    /**
     * Does nothing when the id is blank or no FragmentActivity hosts the row.
     */
    private fun openLiveRoom(liveId: String) {
        if (liveId.isBlank()) return
        openAfterReturn { activity ->
            LiveDetailActivity.onNewIntent(activity, liveId, "recommend_works")
        }
    }

    private fun openAnchorProfile(anchorId: String, hideLiveStatus: Boolean = false) {
        if (anchorId.isBlank()) return
        openAfterReturn { activity -> UserRequest.otherUser(activity, anchorId, false, false, null, hideLiveStatus) }
    }

    /**
     * The anchor id is looked up in this order: anchor.id, anchor.user_id, display.user_id,
     * display.anchor_user_id, then targetId. The first value that is neither blank nor "0" wins.
     */
    private fun liveAnchorId(display: JSONObject, targetId: String): String {
        val anchor = JsonTools.getData(display, "anchor")
        return firstId(
            JsonTools.getDataStr(anchor, "id"),
            JsonTools.getDataStr(anchor, "user_id"),
            JsonTools.getDataStr(display, "user_id"),
            JsonTools.getDataStr(display, "anchor_user_id"),
            targetId
        )
    }

    private fun bindWorksInvalid() {
        bindShareInvalid("该作品已失效，请浏览其他作品", "作品无法查看，请浏览其他精彩内容吧", "作品已失效")
    }

    /**
     * The click listener is null when clickToast is null or blank, which removes any listener left
     * from an earlier bind of this reused layout.
     */
    private fun bindShareInvalid(title: String, desc: String, clickToast: String? = null) {
        goodsInvalidLayout.visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tv_share_invalid_title).text = title
        goodsInvalidLayout.setOnClickListener(clickToast?.takeIf { it.isNotBlank() }?.let { toast ->
            View.OnClickListener { ToastTool.setCenterToast(toast) }
        })
        forwardMessageLongClick(goodsInvalidLayout)
    }

    private fun bindWorks(display: JSONObject, targetId: String) {
        worksLayout.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_works_cover).loadCover(JsonTools.getDataStr(display, "cover"))
        val author = JsonTools.getData(display, "author")
        itemView.findViewById<ImageView>(R.id.iv_works_avatar).loadAvatar(JsonTools.getDataStr(author, "avatar"))
        itemView.findViewById<TextView>(R.id.tv_works_name).text = JsonTools.getDataStr(author, "nick_name")
        // The id keys are tried in order with targetId last. If all are blank or "0", the click
        // does nothing.
        val worksId = firstId(
            JsonTools.getDataStr(display, "works_id"),
            JsonTools.getDataStr(display, "work_id"),
            JsonTools.getDataStr(display, "id"),
            targetId
        )
        worksLayout.setOnClickListener {
            if (worksId.isBlank()) return@setOnClickListener
            openAfterReturn { activity -> WorkDetailActivity.onNewIntent(activity, worksId, 0, "", "", "", true) }
        }
        forwardMessageLongClick(worksLayout)
    }

    private fun bindUser(display: JSONObject, targetId: String) {
        userLayout.visibility = View.VISIBLE
        userLayout.clipToOutline = true
        itemView.findViewById<ImageView>(R.id.iv_user_avatar).loadAvatar(JsonTools.getDataStr(display, "avatar"))
        itemView.findViewById<TextView>(R.id.tv_user_name).text = JsonTools.getDataStr(display, "nick_name")
        // A missing or non-numeric total_fans shows as 0 fans.
        val fans = JsonTools.getDataInt(display, "total_fans").toIntOrNull() ?: 0
        itemView.findViewById<TextView>(R.id.tv_user_fans).text = "粉丝：" + formatFans(fans)
        val userId = firstId(JsonTools.getDataStr(display, "id"), JsonTools.getDataStr(display, "user_id"), targetId)
        val followButton = itemView.findViewById<TextView>(R.id.tv_user_follow)
        // The follow button is hidden only on the current user's own card. A blank userId keeps it
        // visible, but its click then does nothing.
        followButton.visibility = if (userId.isNotBlank() && userId == UserInfo.getUserId()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // 当前用户是否关注和“回关”按钮展示来自同一组关系字段。
        val isFollowed = relationOn(display, "is_store") || relationOn(display, "is_followed")
        val isReciprocal = relationOn(display, "is_fans")
        bindFollowState(followButton, isFollowed, isReciprocal)
        followButton.setOnClickListener {
            val activity = hostActivity() ?: return@setOnClickListener
            if (userId.isBlank()) return@setOnClickListener
            // The button's current text decides the action. "已关注" and "互相关注" unfollow, and "关注"
            // and "回关" follow.
            if (followButton.text == "已关注" || followButton.text == "互相关注") {
                // Disabled during the request so a second tap cannot send an opposite request. The
                // callback re-enables it whether or not the request succeeded.
                followButton.isEnabled = false
                changeFollow(activity, userId, false) { should ->
                    followButton.isEnabled = true
                    if (should.not()) return@changeFollow
                    // The shared display JSON is changed in place, so rebinding this same message
                    // later shows the new relation without another request.
                    display["is_store"] = 0
                    display["is_followed"] = 0
                    // The reciprocal flag captured at bind time is reused, so a follow-back turns
                    // "回关" into "互相关注".
                    bindFollowState(followButton, false, isReciprocal)
                    ToastTool.setCenterToast("取消关注成功")
                }
            } else {
                followButton.isEnabled = false
                changeFollow(activity, userId, true) { should ->
                    followButton.isEnabled = true
                    if (should.not()) return@changeFollow
                    display["is_store"] = 1
                    bindFollowState(followButton, true, isReciprocal)
                    ToastTool.setCenterToast("关注成功")
                }
            }
        }
        forwardMessageLongClick(followButton)
        userLayout.setOnClickListener {
            if (userId.isBlank()) return@setOnClickListener
            openAfterReturn { activity -> UserRequest.otherUser(activity, userId) }
        }
        forwardMessageLongClick(userLayout)
        val covers = workCovers(JsonTools.getList(display, "works"))
        val worksContainer = itemView.findViewById<LinearLayout>(R.id.layout_user_works)
        val workViews = listOf(
            itemView.findViewById<ImageView>(R.id.iv_user_work_1),
            itemView.findViewById<ImageView>(R.id.iv_user_work_2),
            itemView.findViewById<ImageView>(R.id.iv_user_work_3)
        )
        // The works strip appears only with at least three covers. workCovers returns at most
        // three, so covers[index] stays in range for the three views.
        if (covers.size < 3) {
            worksContainer.visibility = View.GONE
        } else {
            worksContainer.visibility = View.VISIBLE
            workViews.forEachIndexed { index, view ->
                view.visibility = View.VISIBLE
                view.loadCover(covers[index])
            }
        }
    }

    // 异步详情晚于复用列表项回来时，用 token 丢弃旧请求结果，避免错贴到新卡片。
    private fun bindGroup(display: JSONObject, targetId: String) {
        groupLayout.visibility = View.VISIBLE
        // im_group_id is preferred. targetId is the fallback group id.
        val groupId = JsonTools.getDataStr(display, "im_group_id").ifBlank { targetId }
        // Without face_url, the avatar comes from the cached group conversation avatar, or is
        // empty.
        val avatar = JsonTools.getDataStr(display, "face_url").ifBlank {
            ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(groupId)).orEmpty()
        }
        itemView.findViewById<ImageView>(R.id.iv_group_avatar).loadAvatar(avatar)
        val name = JsonTools.getDataStr(display, "name")
        val memberCount = JsonTools.getDataInt(display, "member_count").toIntOrNull() ?: 0
        bindGroupTitle(name, memberCount)
        val shareIntroduction = JsonTools.getDataStr(display, "introduction")
            .ifBlank { JsonTools.getDataStr(display, "notice") }
        bindGroupDesc(shareIntroduction)
        // The token is incremented before any async work starts, so any earlier request for this
        // holder now fails its token check.
        val token = ++groupBindToken
        // Starts with no action (or the multi-select handler) until a state is applied, so a tap
        // before the state arrives does nothing.
        setGroupCardClickListener(groupLayout)
        itemView.findViewById<TextView>(R.id.tv_group_send).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_group_status).visibility = View.GONE
        // 分享快照已是解散或停用状态时直接展示，不再查询。
        val shareStatus = JsonTools.getDataStr(display, "status").toIntOrNull()
        // A snapshot already dissolved or banned is applied and cached without a network call.
        // Example: status "3" shows "群聊已停用" at once.
        if (shareStatus != null && (shareStatus == GROUP_STATUS_DISSOLVED || shareStatus == GROUP_STATUS_BANNED)) {
            val state = GroupCardState(shareStatus, 0, name, memberCount, shareIntroduction)
            if (groupId.isNotBlank()) groupStateCache[groupId] = state
            applyGroupState(groupId, name, state, token)
            return
        }
        // 快照为正常状态时，只采用带有已知状态的缓存。
        groupStateCache[groupId]
            ?.takeIf { shareStatus != GROUP_STATUS_NORMAL || it.status in 1..3 }
            ?.let { applyGroupState(groupId, name, it, token) }
        // Without a group id there is nothing to query, so the card keeps the snapshot text and no
        // action button.
        if (groupId.isBlank()) return
        // Fetches live group details. The _silent_business_error flag is part of the request and
        // goes with the silent handling of session error codes in onError.
        AppApiBridge.request(
            AppApiRequest("group_chat_detail")
                .put("im_group_id", groupId)
                .put("_silent_business_error", true),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) {
                    val response = JSONObject(result.data)
                    // The reply is ignored if this holder has been rebound since the request was
                    // sent.
                    if (token != groupBindToken) return
                    // Details may be nested under "group" or sent at the top level.
                    val detail = response.getJSONObject("group") ?: response
                    // Missing or non-positive values fall back: status to normal, count and
                    // introduction to the snapshot, join type to automatic. Example: member_count
                    // 0 keeps the snapshot's 12.
                    val state = GroupCardState(
                        detail.getIntValue("status").takeIf { it > 0 } ?: GROUP_STATUS_NORMAL,
                        detail.getIntValue("my_role"),
                        JsonTools.getDataStr(detail, "name").ifBlank { name },
                        detail.getIntValue("member_count").takeIf { it > 0 } ?: memberCount,
                        JsonTools.getDataStr(detail, "introduction").ifBlank { shareIntroduction },
                        detail.getIntValue("apply_join_type").takeIf { it > 0 } ?: APPLY_JOIN_AUTO
                    )
                    groupStateCache[groupId] = state
                    applyGroupState(groupId, name, state, token)
                }

                override fun onError(code: Int, desc: String?) {
                    if (token != groupBindToken) return
                    // Errors with codes in SESSION_ERROR_CODES are dropped silently. Other errors
                    // change the card only when the description says the group is unavailable, and
                    // then the card is shown as dissolved.
                    if (code in SESSION_ERROR_CODES) return
                    if (isGroupUnavailable(desc.orEmpty())) {
                        val state = GroupCardState(GROUP_STATUS_DISSOLVED, 0, name, memberCount, shareIntroduction)
                        groupStateCache[groupId] = state
                        applyGroupState(groupId, name, state, token)
                    }
                }
            }
        )
    }

    /**
     * Shared by cache hits and network replies. The token check drops stale updates. A myRole from
     * 1 to 3 counts as membership. Example: status 1 with myRole 0 shows "加入群聊".
     */
    internal fun applyGroupState(groupId: String, fallbackName: String, state: GroupCardState, token: Int) {
        if (token != groupBindToken) return
        val name = state.name.ifBlank { fallbackName }
        bindGroupTitle(name, state.count)
        bindGroupDesc(state.introduction)
        when (state.status) {
            GROUP_STATUS_DISSOLVED -> showGroupStatus("该群已被解散，暂时无法查看")
            GROUP_STATUS_BANNED -> showGroupBannedStatus()
            else -> showGroupAction(groupId, name, state.myRole in 1..3, state.applyJoinType)
        }
    }

    private fun bindGroupTitle(name: String, count: Int) {
        // The member count is appended only when positive. Example: "读书会（12）" for 12 members, or
        // just "读书会" when the count is 0.
        itemView.findViewById<TextView>(R.id.tv_group_name).text = if (count > 0) {
            "$name（$count）"
        } else {
            name
        }
    }

    private fun bindGroupDesc(desc: String) {
        // Prefers the sender display name from the message. If that is blank and the message is
        // the current user's own, the user's own name is used instead.
        val nickname = boundMessage?.userDisplayName?.trim().orEmpty().ifBlank {
            boundMessage?.takeIf { it.isSelf }?.let { UserInfo.getUserName().trim() }.orEmpty()
        }
        val ownerText = shareGroupText(nickname)
        // The description and the sharer line are joined with a newline when both exist. The view
        // is hidden when both are blank.
        val text = when {
            desc.isBlank() -> ownerText
            ownerText.isBlank() -> desc
            else -> "$desc\n$ownerText"
        }
        itemView.findViewById<TextView>(R.id.tv_group_desc).apply {
            this.text = text
            visibility = if (text.isBlank()) View.GONE else View.VISIBLE
        }
    }

    // 超过 20 个码点时截断昵称。
    private fun shareGroupText(nickname: String): String {
        // Counts code points, so a surrogate pair is never split. Example: a 25-code-point name
        // keeps its first 20 code points followed by "...分享的群聊".
        if (nickname.isBlank()) return ""
        if (nickname.codePointCount(0, nickname.length) <= 20) return "${nickname}分享的群聊"
        val end = nickname.offsetByCodePoints(0, 20)
        return "${nickname.substring(0, end)}...分享的群聊"
    }

    internal fun showGroupStatus(text: String) {
        // Resets the card click to none, or to the multi-select handler, and hides the send
        // button, so a dissolved group offers no action.
        setGroupCardClickListener(groupLayout)
        itemView.findViewById<TextView>(R.id.tv_group_send).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_group_status).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    internal fun showGroupBannedStatus() {
        // The order matters: showGroupStatus first clears the card listener, then the banned toast
        // listener replaces it.
        showGroupStatus("群聊已停用")
        setGroupCardClickListener(groupLayout, View.OnClickListener {
            ToastTool.setCenterToast("加入失败，群聊已停用")
        })
        forwardMessageLongClick(groupLayout)
    }

    /**
     * Matches on the error description text, not on a code.
     */
    internal fun isGroupUnavailable(message: String) = message.contains("不存在") || message.contains("已不可用")

    internal fun showGroupAction(groupId: String, name: String, isMember: Boolean, applyJoinType: Int = APPLY_JOIN_AUTO) {
        itemView.findViewById<TextView>(R.id.tv_group_status).visibility = View.GONE
        val action = View.OnClickListener {
            // Conditions are checked at click time, in order: the chat service's banned flag,
            // membership (which opens the chat with input), the forbidden join rule, and otherwise
            // a join request.
            when {
                TUIChatService.getInstance().isGroupBanned(groupId) ->
                    ToastTool.setCenterToast("加入失败，群聊已停用")
                isMember -> openAfterReturn {
                    openGroupChat(groupId, name, true)
                }
                // 入群规则为禁止加入时直接提示，不调接口。
                applyJoinType == APPLY_JOIN_FORBIDDEN -> ToastTool.setCenterToast("暂时无法加入群聊")
                else -> joinSharedGroup(groupId, name)
            }
        }
        itemView.findViewById<TextView>(R.id.tv_group_send).apply {
            visibility = View.VISIBLE
            text = if (isMember) "发送消息" else "加入群聊"
            setGroupCardClickListener(this, action)
            forwardMessageLongClick(this)
        }
        // 已在群内时点击整张卡片等同于发送消息。
        setGroupCardClickListener(groupLayout, action.takeIf { isMember })
        if (isMember) forwardMessageLongClick(groupLayout)
    }

    // 多选态下，分享卡片也必须进入多选；非多选保留原加群/发消息交互。
    private fun setGroupCardClickListener(target: View, action: View.OnClickListener? = null) {
        // The mode is read when the listener is set, so a change in multi-select mode takes effect
        // only after the card is bound again.
        val listener = if (isMultiSelectMode) {
            View.OnClickListener { view ->
                boundMessage?.let { onItemClickListener?.onMessageClick(view, it) }
            }
        } else {
            action
        }
        target.setOnClickListener(listener)
        // Setting a null listener does not clear isClickable in Android, so it is set explicitly
        // to stop an actionless card from taking taps.
        target.isClickable = listener != null
    }

    private fun openGroupChat(groupId: String, name: String, openInput: Boolean = false) {
        if (groupId.isBlank()) return
        // 2 = 群聊会话
        ClassicUIUtils.startChatActivity(
            groupId, 2, name.ifBlank { "群聊" }, "Public", openInput
        )
    }

    private fun openAfterReturn(open: (androidx.fragment.app.FragmentActivity) -> Unit) {
        // If the context chain has no FragmentActivity, the navigation is skipped silently.
        val activity = hostActivity() ?: return
        open(activity)
    }

    private fun joinSharedGroup(groupId: String, name: String) {
        // The sharer id comes from sharerUserId, or else the sender, as a positive number with an
        // optional "u_" prefix stripped. Example: "u_1024" gives 1024, and "abc" gives null, which
        // shows the toast.
        val sharerId = shareUserId(boundMessage?.sharerUserId) ?: shareUserId(boundMessage?.sender)
        if (groupId.isBlank() || sharerId == null) {
            ToastTool.setCenterToast("暂时无法加入该群聊")
            return
        }
        if (joiningGroup) return
        val activity = hostActivity() ?: return
        // The current bind token is captured so that a reply arriving after the row was rebound is
        // ignored.
        val token = groupBindToken
        joiningGroup = true
        val parameters = hashMapOf<String, Any>(
            "im_group_id" to groupId,
            "sharer_user_id" to sharerId
        )
        // Business error toasts are shown by the callback below.
        val request = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
        QsRequest(request) { json, getOk ->
            joiningGroup = false
            if (token != groupBindToken) return@QsRequest
            // 会话类错误码不再提示。
            if (DataRequest.getExplicitCode(json) in SESSION_ERROR_CODES) return@QsRequest
            if (!getOk) {
                val message = DataRequest.getMsg(json)
                // Failure messages are mapped in order: ban text, then an empty response
                // (network), then a blank or "0" message (generic), else the server's own message.
                ToastTool.setCenterToast(when {
                    message.contains("封禁") || message.contains("群聊已停用") -> "加入失败，群聊已停用"
                    json.isEmpty() -> "网络异常，请稍后重试"
                    message.isBlank() || message == "0" -> "加入失败"
                    else -> message
                })
                return@QsRequest
            }
            val data = DataRequest.getData(json)
            val group: JSONObject? = data.getJSONObject("group")
            val joinedId = JsonTools.getDataStr(group, "im_group_id").ifBlank { groupId }
            val displayName = JsonTools.getDataStr(group, "display_title").ifBlank {
                JsonTools.getDataStr(group, "name")
            }.ifBlank { name }
            when (JsonTools.getDataStr(data, "result")) {
                "already_member", "joined" -> {
                    // Records the user as a member (myRole 1) in the cache, so the next bind shows
                    // "发送消息" straight away. Cached status, count and introduction are kept when
                    // the reply lacks them.
                    val cached = groupStateCache[joinedId]
                    val memberCount = group?.getIntValue("member_count") ?: 0
                    val applyJoinType = (group?.getIntValue("apply_join_type") ?: 0).takeIf { it > 0 }
                        ?: cached?.applyJoinType ?: APPLY_JOIN_AUTO
                    groupStateCache[joinedId] = GroupCardState(
                        cached?.status ?: GROUP_STATUS_NORMAL,
                        1,
                        displayName,
                        if (memberCount > 0) memberCount else cached?.count ?: 0,
                        cached?.introduction.orEmpty(),
                        applyJoinType
                    )
                    openGroupChat(joinedId, displayName)
                }
                "pending" -> ToastTool.setCenterToast("入群申请已提交，请等待审核")
                else -> ToastTool.setCenterToast("加入失败")
            }
        }.requestData(4, parameters)
    }

    /**
     * Returns null for null, blank, non-numeric, zero or negative input.
     */
    private fun shareUserId(value: String?): Long? =
        value?.trim().orEmpty().removePrefix("u_").toLongOrNull()?.takeIf { it > 0 }

    private fun bindComment(display: JSONObject, targetId: String, commentInvalid: Boolean = false) {
        commentLayout.visibility = View.VISIBLE
        val nickName = JsonTools.getDataStr(JsonTools.getData(display, "commenter"), "nick_name")
        val titleView = itemView.findViewById<TextView>(R.id.tv_comment_title)
        // Without a commenter nickname, the title drops the @ mention.
        titleView.text = if (nickName.isBlank()) {
            "分享评论："
        } else {
            "分享@${nickName}的评论："
        }
        val contentView = itemView.findViewById<TextView>(R.id.tv_comment_content)
        // For an invalidated comment, the text is replaced with a grey notice and the attached
        // image is cleared, while the works cover and title stay.
        if (commentInvalid) {
            contentView.visibility = View.VISIBLE
            contentView.text = "该评论已失效"
            contentView.setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<ImageView>(R.id.iv_comment_image).apply {
                visibility = View.GONE
                setImageDrawable(null)
            }
        } else {
            JsonTools.getDataStr(display, "content").also { content ->
                if (content.isBlank()) {
                    contentView.visibility = View.GONE
                    contentView.text = ""
                } else {
                    contentView.visibility = View.VISIBLE
                    // Emoji codes in the content are rendered through EmojiManager at size 16.
                    contentView.text = EmojiManager.toSpannable(content, 16)
                    contentView.setTextColor(Color.parseColor("#1C1C1E"))
                }
            }
            bindCommentImage(display)
        }
        itemView.findViewById<ImageView>(R.id.iv_comment_cover)
            .loadCover(JsonTools.getDataStr(display, "works_cover"))
        val worksTitle = JsonTools.getDataStr(display, "works_title")
        val worksView = itemView.findViewById<TextView>(R.id.tv_comment_works)
        worksView.apply {
            if (worksTitle.isBlank()) {
                text = "该作品暂无标题"
                setTextColor(Color.parseColor("#999999"))
            } else {
                text = worksTitle
                setTextColor(Color.parseColor("#1C1C1E"))
            }
            visibility = View.VISIBLE
        }
        // Width is measured after all texts are set, because it depends on their final contents
        // and visibility.
        applyCommentWidth(titleView, contentView, worksView)
        val worksId = firstId(
            JsonTools.getDataStr(display, "works_id"),
            JsonTools.getDataStr(display, "work_id"),
            JsonTools.getDataStr(display, "video_id")
        )
        val commentId = firstId(
            JsonTools.getDataStr(display, "comment_id"),
            JsonTools.getDataStr(display, "id"),
            targetId
        )
        // The first-level comment id is passed as parent only when it differs from the comment
        // itself. Example: comment 88 under first comment 40 passes "40", and a top-level comment
        // whose first_comment_id is 88 passes "".
        val firstLevelId = firstId(
            JsonTools.getDataStr(display, "first_comment_id"),
            JsonTools.getDataStr(display, "parent_comment_id")
        )
        val parentCommentId = if (firstLevelId != commentId) firstLevelId else ""
        commentLayout.setOnClickListener {
            // Without a works id, the card cannot open its work, so the tap is ignored.
            if (worksId.isBlank()) return@setOnClickListener
            openAfterReturn { activity ->
                WorkDetailActivity.onNewIntent(activity, worksId, 0, commentId, parentCommentId, "", true)
            }
        }
        forwardMessageLongClick(commentLayout)
    }

    private fun bindCommentImage(display: JSONObject) {
        val imageView = itemView.findViewById<ImageView>(R.id.iv_comment_image)
        val url = commentImage(display)
        if (url.isBlank()) {
            imageView.visibility = View.GONE
            imageView.setImageDrawable(null)
        } else {
            imageView.visibility = View.VISIBLE
            GlideUtil.loadImage(url, imageView)
        }
    }

    /**
     * Keys are tried in order, and the first usable image wins. A string takes its first non-blank
     * comma-separated part, for example ",a.jpg,b.jpg" gives "a.jpg". An array is scanned by
     * imageFrom, and an object uses url and then image.
     */
    private fun commentImage(display: JSONObject): String {
        listOf("comment_img_url", "comment_image", "img_url", "image").forEach { key ->
            when (val raw = display[key]) {
                is String -> raw.split(',').firstOrNull { it.isNotBlank() }?.let { return it }
                is JSONArray -> imageFrom(raw).takeIf { it.isNotBlank() }?.let { return it }
                is JSONObject -> (JsonTools.getDataStr(raw, "url").ifBlank { JsonTools.getDataStr(raw, "image") })
                    .takeIf { it.isNotBlank() }
                    ?.let { return it }
            }
        }
        return ""
    }

    private fun imageFrom(images: JSONArray): String {
        for (index in 0 until images.size) {
            // Elements may be plain URL strings or objects. Other element types are skipped.
            val image = when (val item = images[index]) {
                is String -> item
                is JSONObject -> JsonTools.getDataStr(item, "url")
                    .ifBlank { JsonTools.getDataStr(item, "image") }
                    .ifBlank { JsonTools.getDataStr(item, "comment_img_url") }
                else -> ""
            }
            if (image.isNotBlank()) return image
        }
        return ""
    }

    // 按标题、内容和作品行中最宽者调整卡片宽度，限定在 170~242dp。
    private fun applyCommentWidth(titleView: TextView, contentView: TextView, worksView: TextView) {
        val density = itemView.resources.displayMetrics.density
        fun dp(value: Int) = (value * density + 0.5f).toInt()
        val basePadding = dp(24)
        val coverWidth = dp(72)
        // Hidden rows count as zero width. The works row is measured together with the 72dp cover
        // beside it.
        val worksWidth = if (worksView.visibility == View.VISIBLE) Layout.getDesiredWidth(worksView.text, worksView.paint) else 0f
        val contentWidth = if (contentView.visibility == View.VISIBLE) Layout.getDesiredWidth(contentView.text, contentView.paint) else 0f
        val longestWidth = maxOf(
            Layout.getDesiredWidth(titleView.text, titleView.paint),
            maxOf(contentWidth, coverWidth + worksWidth)
        )
        // Example at density 2: a title of 150px, no content, and a works title of 100px give
        // max(150, 0, 144+100) = 244. Adding 48 padding gives 292, which is raised to the 340px
        // minimum; the maximum is 484px.
        val width = (longestWidth + basePadding).toInt().coerceIn(dp(170), dp(242))
        val layoutParams = commentLayout.layoutParams
        // Layout params are reassigned only when the width changes, which avoids a needless
        // relayout on rebind.
        if (layoutParams.width != width) {
            layoutParams.width = width
            commentLayout.layoutParams = layoutParams
        }
    }

    // 价格可能是整数或小数字符串；只返回正数。
    private fun positivePriceFen(display: JSONObject, key: String): Long? {
        // Example: "1990" gives 1990, "19.9" is truncated to 19, and "0", "-5" or "abc" give null.
        val raw = JsonTools.getDataStr(display, key).trim()
        if (raw.isEmpty()) return null
        val whole = raw.toLongOrNull() ?: raw.toDoubleOrNull()?.toLong()
        return whole?.takeIf { it > 0L }
    }

    private fun isGoodsInvalid(display: JSONObject): Boolean {
        if (display.isEmpty()) return true
        if (JsonTools.getDataBool(display, "is_invalid") || JsonTools.getDataBool(display, "invalid")) return true
        if (display.containsKey("status")) {
            val state = JsonTools.getDataStr(display, "status")
            if (state.isNotBlank() && state != "1") return true
        }
        return JsonTools.getDataStr(display, "title").isBlank() && JsonTools.getDataStr(display, "image").isBlank()
    }

    // 商城商品与同城团购共用展示布局，仅跳转和标题角标不同。
    private fun bindMallGoods(display: JSONObject, targetId: String, cardType: String) {
        mallGoodsLayout.visibility = View.VISIBLE
        mallGoodsLayout.clipToOutline = true
        val cover = JsonTools.getDataStr(display, "image").ifBlank { JsonTools.getDataStr(display, "cover") }
        itemView.findViewById<ImageView>(R.id.iv_mall_goods_cover).apply {
            if (cover.isBlank()) setImageDrawable(null) else GlideUtil.loadImage(cover, this)
        }
        val local = cardType == TYPE_LOCAL_GOODS
        val title = JsonTools.getDataStr(display, "title").ifBlank { "商品" }
        val titleView = itemView.findViewById<TextView>(R.id.tv_mall_goods_title)
        titleView.text = if (local) localGoodsTitle(titleView, title) else title
        val couponPrice = positivePriceFen(display, "price_after_coupon")
        // A positive coupon price wins and sets the coupon style. Otherwise the raw price string
        // is parsed, and a non-number gives null.
        val priceFen = couponPrice ?: JsonTools.getDataStr(display, "price").toLongOrNull()
        itemView.findViewById<TextView>(R.id.tv_mall_goods_price).apply {
            // 无可展示价格时隐藏价格行。
            MallShareCardFormat.priceSpan(itemView.context, priceFen, couponPrice != null)?.let {
                visibility = View.VISIBLE
                text = it
            } ?: run { visibility = View.GONE }
        }
        val productId = JsonTools.getDataStr(display, "goods_id").ifBlank { targetId }
        mallGoodsLayout.setOnClickListener {
            if (UserInfo.isMinor()) {
                ToastTool.setCenterToast("未成年模式禁止进入")
                return@setOnClickListener
            }
            // "0" counts as a missing product id, the same as blank.
            if (productId.isBlank() || productId == "0") return@setOnClickListener
            openAfterReturn { activity ->
                if (cardType == TYPE_LOCAL_GOODS) {
                    GroupBuyNativeRouter.openGroupBuyDetail(activity, productId)
                } else {
                    ProductDetailActivity.onNewIntent(activity, productId)
                }
            }
        }
        forwardMessageLongClick(mallGoodsLayout)
    }

    // 同城团购标题前加角标图。
    private fun localGoodsTitle(titleView: TextView, title: String): CharSequence {
        // The icon is mutated before its bounds are set. Without an icon, the plain title is
        // returned.
        val icon = ContextCompat.getDrawable(titleView.context, R.mipmap.ic_local_goods_tip)
            ?.mutate()
        if (icon == null) return title
        val size = (16f * titleView.resources.displayMetrics.density + 0.5f).toInt()
        // The icon is sized 16dp square and shifted up 2px, and the leading space is replaced by
        // the centred image span.
        icon.setBounds(0, -2, size, size - 2)
        return SpannableStringBuilder(" ").apply {
            setSpan(CenterAlignImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            append(title)
        }
    }

    private fun optionalPriceFen(display: JSONObject, key: String): Long? {
        if (!display.containsKey(key)) return null
        val raw = display[key]?.toString()?.trim().orEmpty()
        if (raw.isEmpty() || raw.equals("null", ignoreCase = true)) return null
        return raw.toLongOrNull()
    }

    private fun bindMallStore(display: JSONObject, targetId: String, cardType: String) {
        mallStoreLayout.visibility = View.VISIBLE
        mallStoreLayout.clipToOutline = true
        // logo is preferred over image. A blank URL clears the previous image.
        val cover = JsonTools.getDataStr(display, "logo").ifBlank { JsonTools.getDataStr(display, "image") }
        itemView.findViewById<ImageView>(R.id.iv_mall_store_logo).apply {
            if (cover.isBlank()) setImageDrawable(null) else GlideUtil.loadImage(cover, this)
        }
        itemView.findViewById<TextView>(R.id.tv_mall_store_name).text =
            JsonTools.getDataStr(display, "name").ifBlank { "店铺" }
        // The merchant id falls back to targetId. A blank or "0" store id makes the click do
        // nothing.
        val storeId = JsonTools.getDataStr(display, "merchant_id").ifBlank { targetId }
        mallStoreLayout.setOnClickListener {
            if (UserInfo.isMinor()) {
                ToastTool.setCenterToast("未成年模式禁止进入")
                return@setOnClickListener
            }
            if (storeId.isBlank() || storeId == "0") return@setOnClickListener
            openAfterReturn { activity ->
                if (cardType == TYPE_LOCAL_STORE) {
                    GroupBuyNativeRouter.openGroupBuyStore(activity, storeId)
                } else {
                    MallNativeRouter.openShopMarkt(activity, storeId)
                }
            }
        }
        forwardMessageLongClick(mallStoreLayout)
    }

    private fun bindAggregationPage(display: JSONObject, targetId: String) {
        val imageUrl = JsonTools.getDataStr(display, "images")
        val description = JsonTools.getDataStr(display, "description")
        // Unlike the other cards, targetId is preferred here, and the display id is the fallback.
        val pageId = firstId(targetId, JsonTools.getDataStr(display, "id"))

        aggregationPage.root.visibility = View.VISIBLE
        aggregationPage.root.clipToOutline = true
        // Without an image URL, any image left from an earlier bind is cleared.
        if (imageUrl.isBlank()) {
            GlideUtil.clearImage(aggregationPage.ivAggregationCover)
        } else {
            GlideUtil.loadImage(imageUrl, aggregationPage.ivAggregationCover)
        }
        aggregationPage.tvAggregationTitle.text = JsonTools.getDataStr(display, "title").ifBlank {
            "活动聚合页"
        }
        aggregationPage.tvAggregationDescription.apply {
            text = description
            visibility = if (description.isBlank()) View.GONE else View.VISIBLE
        }

        aggregationPage.root.setOnClickListener {
            if (UserInfo.isMinor()) {
                ToastTool.setCenterToast("未成年模式禁止进入")
                return@setOnClickListener
            }
            if (pageId.isBlank()) return@setOnClickListener
            // The page id is URL-encoded into the query string of the route opened by
            // AdNativeRouter.
            val route = "/investment_activity_list?id=${Uri.encode(pageId)}"
            openAfterReturn { activity ->
                AdNativeRouter.openAdActivity(activity, route, false, false, false, "", "", "5")
            }
        }
        forwardMessageLongClick(aggregationPage.root)
    }

    // 长按卡片子视图时转交给消息长按菜单。
    private fun forwardMessageLongClick(target: View) {
        target.setOnLongClickListener {
            // With no bound message, it returns false so the view's default long-click handling
            // runs. Otherwise the event is consumed after forwarding.
            val message = boundMessage ?: return@setOnLongClickListener false
            onItemClickListener?.onMessageLongClick(target, message)
            true
        }
    }

    private fun relationOn(display: JSONObject, key: String): Boolean {
        // Accepts a boolean true, or the strings "1" or "true" in any letter case.
        return JsonTools.getDataBool(display, key) ||
            JsonTools.getDataStr(display, key).let { it == "1" || it.equals("true", true) }
    }

    // 按关注关系展示按钮文案和样式。
    private fun bindFollowState(button: TextView, followed: Boolean, reciprocal: Boolean) {
        button.text = when {
            followed && reciprocal -> "互相关注"
            followed -> "已关注"
            reciprocal -> "回关"
            else -> "关注"
        }
        // Followed states use grey text on a faint outline. Unfollowed states use white text on a
        // dark fill.
        button.setTextColor(Color.parseColor(if (followed) "#999999" else "#FFFFFF"))
        DrawableTool.strokeRound(button, if (followed) "#1A1C1C1E" else "#1C1C1E", 6f)
    }

    private fun changeFollow(
        activity: androidx.fragment.app.FragmentActivity, userId: String, like: Boolean, result: (Boolean) -> Unit
    ) {
        // On success, UserInfo.isStore is set to the new follow state before the caller's callback
        // runs.
        val type = if (like) 4 else 5 // 4 关注，5 取消关注
        val parameters = hashMapOf<String, Any>("user_id" to userId)
        UserRequest(MyNetRequest(activity)) { _, isSuccess ->
            if (isSuccess) {
                UserInfo.isStore = like
            }
            result(isSuccess)
        }.requestData(type, parameters)
    }

    /**
     * "0" counts as missing, the same as blank. Example: firstId("", "0", "17") gives "17", and if
     * every value is missing the result is "".
     */
    private fun firstId(vararg values: String): String =
        values.firstOrNull { it.isNotBlank() && it != "0" } ?: ""

    /**
     * Returns null when the row's context does not wrap a FragmentActivity, and every click path
     * then does nothing.
     */
    private fun hostActivity(): androidx.fragment.app.FragmentActivity? {
        // 沿 ContextWrapper 链查找宿主 Activity。
        var current = itemView.context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) return current
            current = current.baseContext
        }
        return null
    }

    /**
     * Stops after three non-blank covers. An object element tries cover, then works_cover, then
     * url.
     */
    private fun workCovers(works: JSONArray): List<String> {
        val covers = mutableListOf<String>()
        for (index in 0 until works.size) {
            if (covers.size >= 3) break
            val cover = when (val item = works[index]) {
                is String -> item
                is JSONObject -> JsonTools.getDataStr(item, "cover").ifBlank {
                    JsonTools.getDataStr(item, "works_cover").ifBlank { JsonTools.getDataStr(item, "url") }
                }
                else -> ""
            }
            if (cover.isNotBlank()) covers.add(cover)
        }
        return covers
    }

    private fun ImageView.loadCover(url: String) {
        // A blank URL shows the default video cover, which is also the placeholder while Glide
        // loads.
        if (url.isBlank()) setImageResource(R.mipmap.ic_video_cover)
        else GlideUtil.loadImage(url, this, R.mipmap.ic_video_cover)
    }

    private fun ImageView.loadAvatar(url: String) {
        if (url.isBlank()) setImageResource(R.mipmap.ic_default_avatar)
        else GlideUtil.loadImage(url, this, R.mipmap.ic_default_avatar)
    }

    private fun formatFans(count: Int): String {
        // Counts of 10,000 or more are shown in units of 10,000, rounded down to one decimal place
        // with trailing zeros removed. Examples: 12,345 gives "1.2W", 10,000 gives "1W", and
        // 99,999 gives "9.9W".
        if (count < 10_000) return count.toString()
        val value = BigDecimal(count)
            .divide(BigDecimal(10_000), 1, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
        return String.format(Locale.US, "%sW", value)
    }

    /**
     * Group card state used by the cache and by applyGroupState. status follows the GROUP_STATUS
     * constants, and a myRole from 1 to 3 counts as membership.
     */
    internal data class GroupCardState(
        val status: Int, val myRole: Int, val name: String, val count: Int, val introduction: String,
        // 入群规则，缺省为自动同意。
        val applyJoinType: Int = APPLY_JOIN_AUTO
    )

    internal companion object {
        const val TYPE_LIVE = "share_card_live"
        const val TYPE_WORKS = "share_card_works"
        const val TYPE_COMMENT = "share_card_comment"
        const val TYPE_USER = "share_card_user"
        const val TYPE_GROUP = "share_card_group"
        const val TYPE_MALL_GOODS = "share_card_mall_goods"
        const val TYPE_MALL_STORE = "share_card_mall_store"
        const val TYPE_LOCAL_GOODS = "share_card_local_goods"
        const val TYPE_LOCAL_STORE = "share_card_local_store"

        // 群状态：1 正常，2 已解散，3 已停用；入群规则：1 自动同意，3 禁止加入。
        const val GROUP_STATUS_NORMAL = 1
        const val GROUP_STATUS_DISSOLVED = 2
        const val GROUP_STATUS_BANNED = 3
        const val APPLY_JOIN_AUTO = 1
        const val APPLY_JOIN_FORBIDDEN = 3

        // 群卡状态的进程内缓存，避免列表复用时闪回。
        val groupStateCache = HashMap<String, GroupCardState>()

        /**
         * Error codes in this set are ignored without a toast or state change, both in the group
         * detail request and in the join request.
         */
        val SESSION_ERROR_CODES = setOf(401, 402, 4006, 20020)
    }
}
