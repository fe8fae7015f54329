/*
 * Shows a group red-packet chat message either as a styled card or, in forward mode, as plain
 * emoji-aware text, and opens the packet when the card is tapped. layoutVariableViews records the
 * bound message and packet id, then bindCard works out the card's look from the shared
 * GroupRedPacketCardState cache and the message's own expiry. While the row is attached, a
 * listener on GroupRedPacketCardState rebinds the card when the bound packet's state changes. A
 * tap goes through openPreview, which debounces, fetches the packet, updates the shared state and
 * then shows the open dialog or the detail activity. The opening flag and lastCardClickAt block
 * repeat taps until resetCardClick or the detail callback clears them.
 */
package com.welratix.mingqu.tuichat.message

import android.content.ContextWrapper
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Outline
import android.graphics.Path
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.activity.GroupRedPacketDetailActivity
import com.welratix.mingqu.tuichat.bean.GroupRedPacketMessageBean
import com.welratix.mingqu.tuichat.dialog.GroupRedPacketOpenDialog
import com.welratix.mingqu.tuichat.util.GroupRedPacketCardState
import com.tencent.qcloud.tuicore.TUIThemeManager
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.R as ChatR

/**
 * 群红包自定义消息卡片。
 */
class GroupRedPacketMessageHolder(itemView: View) :
    MessageContentHolder<GroupRedPacketMessageBean>(itemView) {

    private companion object {
        /**
         * Minimum gap between accepted card taps, measured against elapsedRealtime, so wall-clock
         * changes do not affect it.
         */
        const val CARD_CLICK_DEBOUNCE_MS = 800L
        /**
         * Minimum padding on each side, in dp, that ensureBubblePaddingForCorner gives the
         * forward-mode bubble.
         */
        const val BUBBLE_CORNER_DP = 12f
        /**
         * Explicit response codes that make openPreview reset its click state and return with no
         * toast or dialog.
         */
        val SESSION_ERROR_CODES = setOf(401, 402, 4006, 20020)

        /**
         * Scales red, green and blue to 86%, 82% and 88% and keeps alpha, which tints expired
         * covers; one instance is shared by every holder.
         */
        val expiredCoverFilter = ColorMatrixColorFilter(ColorMatrix().apply {
            setScale(0.86f, 0.82f, 0.88f, 1f)
        })
    }

    private val cardView: View = itemView.findViewById(R.id.layout_group_red_packet)
    /**
     * Captured once at construction so bindCard can put it back after bindForwardText replaced it
     * with a transparent color, because one holder can be rebound in either mode.
     */
    private val cardBackground = cardView.background
    private val coverGroup: View
    private val coverView: ImageView = itemView.findViewById(R.id.iv_red_packet_cover)
    private val bodyView: View = itemView.findViewById(R.id.layout_red_packet_body)
    private val markView: ImageView = itemView.findViewById(R.id.iv_red_packet_mark)
    private val blessingView: TextView = itemView.findViewById(R.id.tv_red_packet_blessing)
    private val blessingColumn: View
    private val statusView: TextView = itemView.findViewById(R.id.tv_red_packet_status)
    private val footerView: View = itemView.findViewById(R.id.layout_red_packet_footer)
    private val labelView: TextView = itemView.findViewById(R.id.tv_red_packet_label)

    /**
     * Set together with boundMessage in layoutVariableViews; cardStateListener rebinds only when
     * the notified packet id equals it.
     */
    private var boundPacketId = ""
    private var boundMessage: GroupRedPacketMessageBean? = null
    /**
     * True from an accepted tap until the network or detail callback finishes; while it is true,
     * openPreview returns at once.
     */
    private var opening = false
    private var lastCardClickAt = 0L
    /**
     * True when the bound message is the user's own; the outline provider reads it to round the
     * top-left corner instead of the top-right.
     */
    private var coverTopLeftRounded = false
    /**
     * Posting puts the rebind on the view's queue so it runs on the UI thread. boundMessage is
     * read inside the post, so a rebind in between uses the current message. Forward-mode rows
     * stay as text.
     */
    private val cardStateListener: (String) -> Unit = { packetId ->
        itemView.post {
            val bound = boundMessage
            if (packetId == boundPacketId && bound != null && !isForwardMode) {
                bindCard(bound)
            }
        }
    }

    init {
        // The cover's and blessing's parent containers are the views that bindCard and
        // bindForwardText clip, resize and re-margin.
        coverGroup = coverView.parent as View
        blessingColumn = blessingView.parent as View
        // 16dp radius on one top corner of the cover strip; coverTopLeftRounded decides which
        // corner.
        roundCoverTop(coverGroup, 16f)
        // Listens only while the row is attached, so the shared state never keeps a dropped holder;
        // a state changed while detached is picked up on attach.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                GroupRedPacketCardState.addListener(cardStateListener)
                cardStateListener(boundPacketId)
            }

            override fun onViewDetachedFromWindow(view: View) {
                GroupRedPacketCardState.removeListener(cardStateListener)
            }
        })
    }

    override fun getVariableLayout(): Int = R.layout.item_group_red_packet_message

    /**
     * The bubble background is removed and its padding zeroed so the card's own background forms
     * the bubble.
     */
    override fun layoutVariableViews(msg: GroupRedPacketMessageBean, position: Int) {
        boundMessage = msg
        boundPacketId = msg.packetId
        if (isForwardMode) {
            bindForwardText(msg)
        } else {
            setMessageBubbleBackground(null)
            setMessageBubbleZeroPadding()
            bindCard(msg)
        }
    }

    /**
     * Undoes every size, margin, clip and visibility change made by bindCard, because recycled
     * holders can switch modes. blessingView is reused to show previewText in the chat theme's
     * text color and size.
     */
    private fun bindForwardText(msg: GroupRedPacketMessageBean) {
        cardView.clipToOutline = false
        coverGroup.clipToOutline = false
        cardView.setBackgroundColor(0x00000000)
        cardView.alpha = 1f
        cardView.updateLayoutParams<ViewGroup.LayoutParams> {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        coverGroup.updateLayoutParams<ViewGroup.LayoutParams> {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        (bodyView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = 0
            params.marginEnd = 0
            bodyView.layoutParams = params
        }
        (blessingColumn.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = 0
            blessingColumn.layoutParams = params
        }
        coverView.visibility = View.GONE
        coverView.colorFilter = null
        markView.visibility = View.GONE
        footerView.visibility = View.GONE
        statusView.visibility = View.GONE
        bodyView.visibility = View.VISIBLE
        setMessageBubbleDefaultPadding()
        ensureBubblePaddingForCorner()

        val blessingColor = TUIThemeManager.getAttrResId(
            blessingView.context,
            ChatR.attr.chat_other_msg_text_color
        )
        blessingView.setTextColor(blessingView.resources.getColor(blessingColor, null))
        blessingView.typeface = Typeface.DEFAULT
        blessingView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            blessingView.resources.getDimension(ChatR.dimen.chat_message_text_size)
        )
        // Lifts bindCard's one-line limit so long preview text wraps.
        blessingView.maxLines = Integer.MAX_VALUE
        FaceManager.handlerEmojiText(blessingView, msg.previewText(), false)

        // Forwarded text takes no taps or long presses.
        cardView.setOnClickListener(null)
        cardView.isClickable = false
        cardView.setOnLongClickListener(null)
        cardView.isLongClickable = false
    }

    /**
     * Raises each padding side of msgArea to at least 12dp and never lowers one. For example, at
     * density 2 a padding of 10,30,10,10 px becomes 24,30,24,24. It returns if there is no msgArea
     * and makes no call when nothing changes.
     */
    private fun ensureBubblePaddingForCorner() {
        val area = msgArea ?: return
        val desired = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            BUBBLE_CORNER_DP,
            area.resources.displayMetrics
        ).toInt()
        val newStart = maxOf(area.paddingStart, desired)
        val newTop = maxOf(area.paddingTop, desired)
        val newEnd = maxOf(area.paddingEnd, desired)
        val newBottom = maxOf(area.paddingBottom, desired)
        if (newStart != area.paddingStart || newTop != area.paddingTop ||
            newEnd != area.paddingEnd || newBottom != area.paddingBottom
        ) {
            area.setPaddingRelative(newStart, newTop, newEnd, newBottom)
        }
    }

    /**
     * Sets every property that bindForwardText changes, so repeated calls from the state listener
     * give the same result for the same state.
     */
    private fun bindCard(msg: GroupRedPacketMessageBean) {
        val density = cardView.resources.displayMetrics.density
        cardView.clipToOutline = true
        coverGroup.clipToOutline = true
        cardView.background = cardBackground
        cardView.updateLayoutParams<ViewGroup.LayoutParams> {
            // The card is a fixed 220dp wide, which is 660 px at density 3; the cover strip below
            // is 62dp tall.
            width = (220f * density).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        coverGroup.updateLayoutParams<ViewGroup.LayoutParams> {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = (62f * density).toInt()
        }
        (bodyView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            val margin = (16f * density).toInt()
            params.marginStart = margin
            params.marginEnd = margin
            bodyView.layoutParams = params
        }
        (blessingColumn.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = (density * 16f).toInt()
            blessingColumn.layoutParams = params
        }
        bodyView.visibility = View.VISIBLE
        markView.visibility = View.VISIBLE
        footerView.visibility = View.VISIBLE
        labelView.setText(ChatR.string.diamond_red_packet)
        blessingView.setTextColor(0xFFFFFFFF.toInt())
        blessingView.typeface = Typeface.DEFAULT_BOLD
        blessingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        blessingView.maxLines = 1
        blessingView.text = msg.blessing
        updateCoverCorner(msg.isSelf())

        // 1 已领取，2 已被领完，3 已过期，0 可领取
        val style = cardStyle(msg)
        // Any final state fades the whole card to 40% opacity and shows the status label; only
        // expiry also tints the cover.
        val ended = style == 1 || style == 2 || style == 3
        cardView.alpha = if (ended) 0.4f else 1f
        coverView.visibility = View.VISIBLE
        bindCover(msg.chatCardUrl, ChatR.drawable.tuichat_ic_mzhb_card_unopen)
        coverView.colorFilter = if (style == 3) {
            expiredCoverFilter
        } else {
            null
        }
        statusView.visibility = if (ended) View.VISIBLE else View.GONE
        statusView.text = when (style) {
            1 -> "已领取"
            2 -> "已被领完"
            else -> "已过期"
        }

        // In multi-select or forward mode the card ignores taps. Otherwise a long press goes to
        // the chat's item listener and consumes the event.
        if (isMultiSelectMode || isForwardMode) {
            cardView.setOnClickListener(null)
            cardView.isClickable = false
            cardView.setOnLongClickListener(null)
            cardView.isLongClickable = false
        } else {
            cardView.setOnClickListener { openPreview(msg) }
            cardView.setOnLongClickListener {
                onItemClickListener?.onMessageLongClick(msgContentFrame, msg)
                true
            }
        }
    }

    /**
     * For a blank URL the view is cleared through GlideUtil before the default drawable is set;
     * otherwise the default resource is passed to the loader along with the URL.
     */
    private fun bindCover(chatCardUrl: String, defaultRes: Int) {
        if (chatCardUrl.isBlank()) {
            GlideUtil.clearImage(coverView)
            coverView.setImageResource(defaultRes)
        } else {
            GlideUtil.loadImage(chatCardUrl, coverView, defaultRes)
        }
    }

    /**
     * Invalidates the outline only when the rounded side flips, so rebinding with the same sender
     * does no outline work.
     */
    private fun updateCoverCorner(self: Boolean) {
        if (coverTopLeftRounded == self) return
        coverTopLeftRounded = self
        coverGroup.invalidateOutline()
    }

    private fun roundCoverTop(view: View, radiusDp: Float) {
        val radius = radiusDp * view.resources.displayMetrics.density
        view.clipToOutline = true
        // Each provider reuses one Path. A view that has no size yet gets an empty outline instead
        // of a zero-size path.
        view.outlineProvider = object : ViewOutlineProvider() {
            private val path = Path()
            override fun getOutline(target: View, outline: Outline) {
                if (target.width <= 0 || target.height <= 0) {
                    outline.setEmpty()
                    return
                }
                // The radii array holds x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so exactly one top corner is rounded.
                val topLeft = if (coverTopLeftRounded) radius else 0f
                val topRight = if (coverTopLeftRounded) 0f else radius
                path.reset()
                path.addRoundRect(
                    0f,
                    0f,
                    target.width.toFloat(),
                    target.height.toFloat(),
                    floatArrayOf(
                        topLeft, topLeft,
                        topRight, topRight,
                        0f, 0f,
                        0f, 0f
                    ),
                    Path.Direction.CW
                )
                // setPath on API 30 and later takes any path; older versions need setConvexPath,
                // and one rounded rectangle is convex.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outline.setPath(path)
                } else {
                    @Suppress("DEPRECATION")
                    outline.setConvexPath(path)
                }
            }
        }
    }

    /**
     * A cached 1 or 2 wins. Otherwise a cached 3 or msg.isExpired() gives 3, and anything else
     * gives 0. For example, a cached 2 on an expired message still shows 2.
     */
    private fun cardStyle(msg: GroupRedPacketMessageBean): Int {
        val state = GroupRedPacketCardState.status(msg.packetId)
        return if (state == 1 || state == 2) {
            state
        } else if (state == 3 || msg.isExpired()) {
            3
        } else {
            0
        }
    }

    private fun openPreview(msg: GroupRedPacketMessageBean) {
        if (opening) return
        val now = SystemClock.elapsedRealtime()
        // With the 800 ms debounce, taps at 1000 and 1500 ms accept only the first.
        // lastCardClickAt is set only after every guard passes.
        if (now - lastCardClickAt < CARD_CLICK_DEBOUNCE_MS) return
        // Ids that are not numeric or not positive never reach the network.
        val packetId = msg.packetId.toLongOrNull() ?: return
        if (packetId <= 0L) return
        val activity = hostActivity() ?: return
        lastCardClickAt = now
        val chatService = TUIChatService.getInstance()
        opening = true
        val cachedStatus = GroupRedPacketCardState.status(msg.packetId)
        // In a banned group, a packet already cached as 1 or 2 opens details directly, with no
        // request.
        if (chatService.isGroupBanned(msg.groupId) &&
            (cachedStatus == 1 || cachedStatus == 2)
        ) {
            openDetail(activity, packetId)
            return
        }
        // Business-error toasts are off because this callback picks its own messages.
        val request = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
        request.showLoading()
        QsRequest(request) { json: JSONObject, ok: Boolean ->
            request.dismissLoading()
            // A finishing or destroyed activity, or a code in SESSION_ERROR_CODES, ends quietly
            // after resetting click state.
            if (activity.isFinishing || activity.isDestroyed ||
                DataRequest.getExplicitCode(json) in SESSION_ERROR_CODES
            ) {
                resetCardClick()
                return@QsRequest
            }
            // The ban state is read again after the response, so the branches below use the state
            // at reply time.
            val banned = chatService.isGroupBanned(msg.groupId)
            val dataJson = json.getJSONObject("data")
            val dialogData = GroupRedPacketOpenDialog.parse(dataJson)
            if (ok && dialogData != null) {
                // The user's own claim comes before ban and scene: it marks the packet claimed and
                // opens details. In a banned group only the "finished" scene opens details, and
                // any other scene shows a failure toast.
                if (selfClaimed(dataJson, dialogData.scene)) {
                    GroupRedPacketCardState.markClaimed(msg.packetId)
                    openDetail(activity, dialogData.packetId)
                } else if (banned) {
                    if (dialogData.scene == "finished") {
                        GroupRedPacketCardState.markFromScene(msg.packetId, dialogData.scene)
                        openDetail(activity, dialogData.packetId)
                    } else {
                        resetCardClick()
                        ToastTool.setCenterToast("领取失败")
                    }
                } else {
                    // Cleared before the dialog shows, since the dialog path has no completion
                    // callback here.
                    opening = false
                    GroupRedPacketCardState.markFromScene(msg.packetId, dialogData.scene)
                    GroupRedPacketOpenDialog.show(activity, dialogData)
                }
            } else {
                // On failure or unparsable data, banned groups get a fixed failure text and others
                // get the server message or a retry prompt.
                resetCardClick()
                val msgText = json.getString("message") ?: ""
                ToastTool.setCenterToast(
                    if (banned) "领取失败"
                    else msgText.ifBlank { "红包详情加载失败，请重试" }
                )
            }
        }.requestData(14, hashMapOf("packet_id" to packetId))
    }

    /**
     * True if the scene is "claimed" or the integer part of my_amount is positive. For example,
     * "0.50" gives 0, so false unless the scene matches, while "3.20" gives 3, which is true.
     * Unparsable values count as 0.
     */
    private fun selfClaimed(data: JSONObject, scene: String): Boolean {
        return scene == "claimed" ||
            (JsonTools.getDataStr(data, "my_amount").substringBefore('.').trim().toLongOrNull() ?: 0L) > 0L
    }

    /**
     * When the activity opens, only opening is cleared. On failure the click state is fully reset
     * so a retry is accepted at once. Loading is dismissed in both cases.
     */
    private fun openDetail(activity: FragmentActivity, packetId: Long) {
        val request = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
        request.showLoading()
        GroupRedPacketDetailActivity.open(
            activity,
            packetId,
            network = request
        ) { opened ->
            if (opened) opening = false else resetCardClick()
            request.dismissLoading()
        }
    }

    private fun resetCardClick() {
        opening = false
        lastCardClickAt = 0L
    }

    /**
     * Unwraps ContextWrapper layers until it finds a FragmentActivity and returns null if the
     * chain ends without one, in which case openPreview does nothing.
     */
    private fun hostActivity(): FragmentActivity? {
        var context = itemView.context
        while (context is ContextWrapper) {
            if (context is FragmentActivity) return context
            context = context.baseContext
        }
        return null
    }
}
