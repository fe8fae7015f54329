/*
 * Binds a column of up to six link-mic seats from a JSON payload and keeps the live canvas view
 * sized to the area left of that column. bind clears everything recorded by the previous bind,
 * then sizes the column (applyMargin), fills the slots in fixed or floating order, and either
 * aligns or restores the canvas before placing the main-guest click target and name chip.
 * Placement that needs measured views is deferred through post, global-layout or layout-change
 * listeners, and canvasAlignGeneration lets stale deferred work drop itself. The caller sets the
 * user-id sets, stageAnchor and mode flags before bind, because showsVideo and the seat binders
 * read them during it.
 */
package com.welratix.mingqu.tool.live

import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.IncludeLayoutLinkSeatBinding
import com.welratix.mingqu.databinding.IncludeLiveLinkSeatBinding
import com.welratix.mingqu.databinding.IncludeMainGuestBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * Side length of the main-guest avatar; placeMainGuestChromeNow insets its 206dp click target by
 * this same size.
 */
private const val MAIN_GUEST_AVATAR_SIZE_DP = 125f

/**
 * Resets the avatar to the fixed square before showing it, so an earlier resize does not carry
 * over. Loading falls back to the default avatar mipmap.
 */
fun IncludeMainGuestBinding.showMainGuestAvatar(avatar: String) {
    val sizePx = SizeUtils.dp2px(MAIN_GUEST_AVATAR_SIZE_DP)
    ivMainGuestAvatar.updateLayoutParams<ViewGroup.LayoutParams> {
        width = sizePx
        height = sizePx
    }
    ivMainGuestAvatar.isVisible = true
    GlideUtil.loadImage(avatar, ivMainGuestAvatar, R.mipmap.ic_default_avatar)
}

fun IncludeMainGuestBinding.hideMainGuestAvatar() {
    val sizePx = SizeUtils.dp2px(MAIN_GUEST_AVATAR_SIZE_DP)
    ivMainGuestAvatar.updateLayoutParams<ViewGroup.LayoutParams> {
        width = sizePx
        height = sizePx
    }
    ivMainGuestAvatar.isGone = true
}

/**
 * 连线座位布局绑定.
 *
 * 按座位数量显示/隐藏座位并填充座位数据.
 * [clickOnly] 时只保留点击层、不画座位背景.
 */
class LiveLinkSeatLayout(
    private val viewBind: IncludeLayoutLinkSeatBinding,
    private val tvLive: View? = null,
) {

    /**
     * 点击已占座位回调:入参为座位 [JSONObject](seat_no、user_id、nick_name、avatar 等字段).
     */
    var onOccupiedSeatClick: ((JSONObject) -> Unit)? = null
    /**
     * Receives the seat number of the tapped empty seat, or 0 in floating layout, where empty
     * slots carry no number.
     */
    var onEmptySeatClick: ((Int) -> Unit)? = null

    /** 仅点击层:隐藏空座位、不画座位背景. */
    var clickOnly: Boolean = false

    /** 混流覆盖模式:空座位在画板就绪且有点击回调时仍显示并可点击. */
    var mixCover: Boolean = false

    /** 座位列在布局中的原始高度,首次 [applyMargin] 时记录. */
    private var floatColumnHeight = 0

    /** 混流画板是否就绪;[mixCover] 下未就绪时隐藏空座位和未暂离的占座. */
    var mixCanvasReady: Boolean = true

    /** 空座位文案资源. */
    var emptySeatTextRes: Int = R.string.live_link_invite

    /** 已绑定的座位数据及其视频容器. */
    data class SeatFace(
        val seat: JSONObject,
        val video: TxCloudVideoContainer,
        val showVideo: Boolean,
        val presenceAway: Boolean = false,
    )

    /**
     * Returns a copy, so callers cannot change the list that bind rebuilds.
     */
    fun boundFaces(): List<SeatFace> = faces.toList()

    /** 主嘉宾在 [tvLive] 画板上的座位. */
    fun canvasFace(): SeatFace? = canvasFace

    /** 按座位号取已占座位数据. */
    fun seatAt(seatNo: Int): JSONObject? = occupiedByNo[seatNo]

    /** 座位号对应的麦位视图;未挂载或所在座位不可见时返回 null. */
    fun seatMike(seatNo: Int): ViewGroup? {
        // Only seats bound with mike tracking and a seat number from 1 to 6 are registered, so the
        // main guest's seat never appears here.
        val mike = mikeByNo[seatNo] ?: return null
        if (!mike.isAttachedToWindow) return null
        val seatRoot = mike.parent as? View ?: return null
        if (seatRoot.visibility != View.VISIBLE) return null
        return mike
    }

    fun isLinkShown(): Boolean = viewBind.root.isShown

    /**
     * The canvas face wins over a seat face for the same user; user ids are compared as strings.
     */
    fun renderFace(userId: String): SeatFace? {
        canvasFace?.takeIf { JsonTools.getDataInt(it.seat, "user_id") == userId }?.let {
            return it
        }
        return faces.firstOrNull { JsonTools.getDataInt(it.seat, "user_id") == userId }
    }

    /** 用户对应的表情锚点视图. */
    fun emojiAnchor(userId: String): View? = emojiAnchors[userId]

    /** 屏幕坐标是否落在任一可见的表情锚点内. */
    fun containsEmojiClickPoint(screenX: Int, screenY: Int): Boolean {
        // Reuses emojiClickBounds as scratch space instead of allocating a Rect on each check.
        return emojiAnchors.values.any { anchor ->
            anchor.isShown &&
                anchor.getGlobalVisibleRect(emojiClickBounds) &&
                emojiClickBounds.contains(screenX, screenY)
        }
    }
    /**
     * Filled only by full occupied-seat binding outside mixCover, so it stays empty in mix-cover
     * mode.
     */
    private val faces = mutableListOf<SeatFace>()

    /** userId → 表情锚点视图. */
    private val emojiAnchors = mutableMapOf<String, View>()
    /**
     * Captured from the canvas's layout params on the first placeCanvas and cleared by
     * restoreCanvas, so repeated alignments keep the true original.
     */
    private var canvasOrigin: ViewGroup.LayoutParams? = null
    /**
     * Bumped by alignCanvas and restoreCanvas; deferred callbacks compare a captured value with it
     * and quit on mismatch.
     */
    internal var canvasAlignGeneration = 0
    private val emojiClickBounds = Rect()
    /**
     * Keyed by seat number from the last bind, in the payload's seat order.
     */
    private val occupiedByNo = linkedMapOf<Int, JSONObject>()
    private val mikeByNo = mutableMapOf<Int, ViewGroup>()
    /**
     * In fixed layout, slot index i is seat i+1; floating layout packs users into these slots in
     * order.
     */
    private val slots = listOf(
        viewBind.includeSeat1,
        viewBind.includeSeat2,
        viewBind.includeSeat3,
        viewBind.includeSeat4,
        viewBind.includeSeat5,
        viewBind.includeSeat6,
    )
    private var canvasFace: SeatFace? = null

    /** 正在推流的用户 id. */
    var streamingUserIds: Set<String> = emptySet()

    /** 本地预览的用户 id;非空时其他用户是否显示视频只看 [streamingUserIds]. */
    var localPreviewUserId: String = ""

    /** 暂离的用户 id,暂离用户不显示视频. */
    var awayUserIds: Set<String> = emptySet()

    /** 视频连线的用户 id,这些用户始终显示视频. */
    var videoLinkUserIds: Set<String> = emptySet()

    /**
     * Substituted for the main guest's own seat data when that seat is bound.
     */
    var stageAnchor: JSONObject? = null
    var mainGuestClickTarget: View? = null
    var mainGuestNameChip: View? = null

    /** 固定布局时把座位列放进连线带区域. */
    var linkBand: Boolean = false

    /** 画板对齐到座位列后回调. */
    var onCanvasPlaced: (() -> Unit)? = null

    fun containsControlPoint(screenX: Int, screenY: Int): Boolean =
        controlTargetAt(screenX, screenY) != null

    fun performControlClick(screenX: Int, screenY: Int): Boolean =
        controlTargetAt(screenX, screenY)?.performClick() == true

    /**
     * The main-guest target is tested first, then the clickable slots from seat 6 back to seat 1;
     * a slot's root must be clickable to count.
     */
    private fun controlTargetAt(screenX: Int, screenY: Int): View? {
        mainGuestClickTarget?.takeIf { it.containsPoint(screenX, screenY) }?.let { return it }
        return slots.asReversed()
            .map { it.root }
            .firstOrNull { it.isClickable && it.containsPoint(screenX, screenY) }
    }

    private fun View.containsPoint(screenX: Int, screenY: Int): Boolean =
        isShown && getGlobalVisibleRect(emojiClickBounds) && emojiClickBounds.contains(screenX, screenY)

    /**
     * All per-bind maps are cleared before anything else, so getters never mix data from two
     * payloads.
     */
    fun bind(data: JSONObject?) {
        faces.clear()
        canvasFace = null
        emojiAnchors.clear()
        occupiedByNo.clear()
        mikeByNo.clear()
        val payload = payload(data)
        // Only the string "1" enables the column; a missing or null payload therefore hides it and
        // restores the canvas.
        val enabled = JsonTools.getDataInt(payload, "enabled") == "1"
        if (!enabled) {
            viewBind.root.visibility = View.GONE
            slots.forEach { it.root.visibility = View.INVISIBLE }
            mainGuestClickTarget?.visibility = View.GONE
            restoreCanvas()
            return
        }
        viewBind.root.visibility = View.VISIBLE
        mainGuestClickTarget?.visibility = View.VISIBLE

        // Only "2" selects fixed layout; any other value binds the floating layout.
        val fixedLayout = JsonTools.getDataInt(payload, "layout_type") == "2"
        applyMargin(fixedLayout)

        // Fixed and floating layouts use different backgrounds; clickOnly without mixCover draws
        // no background.
        val bg = Color.parseColor(if (fixedLayout) "#1AFFFFFF" else "#4D1C1C1E")
        slots.forEach { slot ->
            slot.root.setBackgroundColor(if (clickOnly && !mixCover) Color.TRANSPARENT else bg)
        }

        // A non-numeric limit becomes 1 and others are clamped to 1 through 6, so "9" gives 6 and
        // "0" gives 1.
        val limit = JsonTools.getDataInt(payload, "seat_limit").toIntOrNull()?.coerceIn(1, 6) ?: 1
        val occupied = occupiedSeats(payload)
        occupiedByNo.putAll(occupied)

        if (fixedLayout) {
            bindFixed(seatLimit = limit, occupied = occupied)
        } else {
            bindFloat(seatLimit = limit, occupied = occupied)
        }

        // 固定布局下把画板对齐到座位列,否则恢复画板原布局.
        if (fixedLayout && !mixCover && !clickOnly) {
            alignCanvas()
        } else {
            restoreCanvas()
        }
        // Fixed and mix-cover layouts place the main-guest chrome from the column's top; floating
        // layout uses the canvas top.
        placeMainGuestChrome(fixedLayout || mixCover)
        presentMixMainPresence()
    }

    /**
     * Seat numbers above the limit turn invisible but keep their slot's space; empty seats show
     * their number.
     */
    private fun bindFixed(seatLimit: Int, occupied: Map<Int, JSONObject>) {
        slots.forEachIndexed { index, slot ->
            val seatNo = index + 1
            if (seatNo > seatLimit) {
                slot.root.visibility = View.INVISIBLE
                return@forEachIndexed
            }
            slot.root.visibility = View.VISIBLE
            val user = occupied[seatNo]
            if (user != null) bindOccupied(slot, user) else bindEmpty(slot, seatNo, showNumber = true)
        }
    }

    /**
     * Occupied seats are packed in seat-number order, followed by one "+" slot if below the limit.
     * Example: limit 4 with seats 2 and 5 taken gives visibleCount 3: users in slots 1 and 2, "+"
     * in slot 3, and slots 4 to 6 invisible. The limit caps the count, not seat numbers.
     */
    private fun bindFloat(seatLimit: Int, occupied: Map<Int, JSONObject>) {
        val occupiedSeats = occupied.entries.sortedBy { it.key }.take(seatLimit).map { it.value }
        val visibleCount = (occupiedSeats.size + if (occupiedSeats.size < seatLimit) 1 else 0)
        slots.forEachIndexed { index, slot ->
            if (index >= visibleCount) {
                slot.root.visibility = View.INVISIBLE
                return@forEachIndexed
            }
            slot.root.visibility = View.VISIBLE
            val user = occupiedSeats.getOrNull(index)
            if (user != null) bindOccupied(slot, user) else bindEmpty(slot, seatNo = 0, showNumber = false)
        }
    }

    /**
     * The seat is hidden and unclickable in clickOnly, or in mixCover while the canvas is not
     * ready or no empty-seat callback is set. In mixCover the empty layer stays visible but its
     * children are invisible, leaving a transparent tap area.
     */
    private fun bindEmpty(seat: IncludeLiveLinkSeatBinding, seatNo: Int, showNumber: Boolean) {
        if (clickOnly || (mixCover && (!mixCanvasReady || onEmptySeatClick == null))) {
            seat.root.visibility = View.INVISIBLE
            seat.root.setOnClickListener(null)
            seat.root.isClickable = false
            return
        }
        val click = onEmptySeatClick
        if (mixCover) seat.root.setBackgroundColor(Color.TRANSPARENT)
        seat.layoutSeatEmpty.visibility = View.VISIBLE
        val emptyHidden = if (mixCover) View.INVISIBLE else View.VISIBLE
        for (i in 0 until seat.layoutSeatEmpty.childCount) {
            seat.layoutSeatEmpty.getChildAt(i).visibility = emptyHidden
        }
        // 空位区域的点击委托给座位根布局.
        seat.layoutSeatEmpty.setOnClickListener(click?.let { View.OnClickListener { seat.root.callOnClick() } })
        // The empty layer only forwards taps to the root; the root carries the debounced callback
        // set below.
        seat.layoutSeatEmpty.isClickable = click != null
        seat.txAudienceLive.visibility = View.GONE
        seat.ivAvatarBg.visibility = View.GONE
        seat.ivSeatAvatar.visibility = View.GONE
        seat.rlSeatMike.visibility = View.GONE
        seat.rlAudienceAvatar.visibility = View.GONE
        // Mix-cover empty seats show no text, so hint and label are left unchanged there.
        if (!mixCover) {
            seat.tvSeatHint.text = if (showNumber) seatNo.toString() else "+"
            seat.tvSeatLabel.setText(emptySeatTextRes)
        }
        click?.let { callback ->
            ClickUtils.applySingleDebouncing(seat.root) { callback.invoke(seatNo) }
        } ?: run {
            seat.root.setOnClickListener(null)
            seat.root.isClickable = false
        }
    }

    /** 绑定已占座位;主嘉宾座位改用 [stageAnchor] 的数据绑定. */
    private fun bindOccupied(
        seat: IncludeLiveLinkSeatBinding,
        user: JSONObject,
        trackMike: Boolean = true,
    ) {
        // In mixCover before the canvas is ready, only seats of away users stay visible.
        val userId = JsonTools.getDataInt(user, "user_id")
        if (mixCover && !mixCanvasReady && !isPresenceAway(userId)) {
            seat.root.visibility = View.INVISIBLE
            return
        }
        val anchorPayload = stageAnchor
        // The main-guest branch needs stageAnchor, is_main_guest "1", and either mixCover or a
        // container canvas. It records the canvas face and emoji anchor for the real user, then
        // rebinds the seat once with the anchor's data.
        if (anchorPayload != null &&
            JsonTools.getDataInt(user, "is_main_guest") == "1" &&
            (mixCover || tvLive is TxCloudVideoContainer)
        ) {
            val liveCover = (tvLive as? TxCloudVideoContainer)
            if (!mixCover && !clickOnly && liveCover != null) {
                canvasFace = SeatFace(
                    seat = user,
                    video = liveCover,
                    showVideo = showsVideo(user, onCanvas = true, isStageAnchor = false),
                    presenceAway = isPresenceAway(userId),
                )
            }
            val mainPresenceAnchor: View? = mainGuestClickTarget ?: liveCover
            if (mainPresenceAnchor != null) {
                emojiAnchors[userId] = mainPresenceAnchor
            }
            return bindOccupied(
                seat = seat,
                user = JSONObject.parseObject(anchorPayload.toJSONString()).apply {
                    put("seat_no", JsonTools.getDataInt(user, "seat_no"))
                    // 不再是 "1",避免再次进入主嘉宾分支.
                    put("is_main_guest", 2)
                },
                trackMike = false,
            )
        }
        // A non-numeric seat_no becomes 0, which falls outside 1 to 6, so no mike is registered.
        val seatNo = JsonTools.getDataInt(user, "seat_no").toIntOrNull() ?: 0
        // isStageAnchor is true only in the recursive main-guest call, which is the only caller
        // that passes trackMike false.
        val showVideo = showsVideo(user, onCanvas = false, isStageAnchor = !trackMike)
        // The click is set before any early return, so mix-cover video seats stay clickable too.
        ClickUtils.applySingleDebouncing(seat.root) { onOccupiedSeatClick?.invoke(user) }
        if (mixCover && showVideo) {
            bindMixCoverVideo(seat, user, trackMike)
            return
        }
        if (trackMike && seatNo in 1..6) mikeByNo[seatNo] = seat.rlSeatMike
        emojiAnchors[userId] = seat.layoutSeatEmpty
        // The empty layer becomes an invisible overlay on top of the seat that forwards taps to
        // the root.
        for (i in 0 until seat.layoutSeatEmpty.childCount) {
            seat.layoutSeatEmpty.getChildAt(i).visibility = View.INVISIBLE
        }
        seat.layoutSeatEmpty.setOnClickListener { seat.root.callOnClick() }
        seat.layoutSeatEmpty.bringToFront()
        // Click-only mode keeps just that overlay and hides every other child of the seat.
        if (clickOnly && !mixCover) {
            for (i in 0 until seat.root.childCount) {
                val child = seat.root.getChildAt(i)
                child.visibility = if (child === seat.layoutSeatEmpty) View.VISIBLE else View.GONE
            }
            return
        }
        seat.layoutSeatEmpty.visibility = View.VISIBLE
        applySeatChrome(seat, user, showVideo, showAnchorChip = !trackMike)
        seat.txAudienceLive.visibility = if (showVideo) View.VISIBLE else View.GONE
        seat.ivAvatarBg.visibility = if (showVideo) View.GONE else View.VISIBLE
        seat.ivSeatAvatar.visibility = if (showVideo) View.GONE else View.VISIBLE
        // 占座时隐藏麦位卡片.
        seat.rlSeatMike.visibility = View.GONE
        if (!showVideo) {
            val avatar = JsonTools.getDataStr(user, "avatar")
            GlideUtil.loadBlur(avatar, seat.ivAvatarBg)
            GlideUtil.loadImage(avatar, seat.ivSeatAvatar)
        }
        // Mix-cover seats return earlier or land here with mixCover false, so faces only gets
        // seats with their own video container.
        if (!mixCover) faces.add(
            SeatFace(
                seat = user,
                video = seat.txAudienceLive,
                showVideo = showVideo,
                presenceAway = isPresenceAway(userId),
            )
        )
    }

    /** 座位是否显示视频画面. */
    private fun showsVideo(
        user: JSONObject,
        onCanvas: Boolean,
        isStageAnchor: Boolean,
    ): Boolean {
        // Checked in order: away returns false; the stage anchor needs only camera_status other
        // than "2"; video-link users return true; with a local preview set, any other user follows
        // streaming alone; the canvas needs the camera on and either streaming or mic_type "2"; a
        // seat needs streaming, or mic_type "2" with the camera on. Example: a streaming seat user
        // with camera_status "2" and no local preview shows video.
        val userId = JsonTools.getDataInt(user, "user_id")
        // 暂离用户不显示视频.
        if (isPresenceAway(userId)) return false
        val cameraOff = JsonTools.getDataInt(user, "camera_status") == "2"
        if (isStageAnchor) return !cameraOff
        val micType = JsonTools.getDataInt(user, "mic_type") == "2"
        val videoOn = micType && !cameraOff
        if (videoLinkUserIds.contains(userId)) return true
        val mixStreaming = streamingUserIds.contains(userId)
        if (localPreviewUserId.isNotEmpty() && userId != localPreviewUserId) {
            // 非本地预览用户只看是否在推流.
            return mixStreaming
        }
        if (onCanvas) {
            return !cameraOff && (mixStreaming || micType)
        }
        return mixStreaming || videoOn
    }

    /** 用户是否暂离;空 id 视为未暂离. */
    fun isPresenceAway(userId: String): Boolean =
        userId.isNotEmpty() && awayUserIds.contains(userId)

    /**
     * 混流覆盖模式下有视频的座位:隐藏座位自身的画面与头像,只保留名牌和点击层.
     */
    private fun bindMixCoverVideo(
        seat: IncludeLiveLinkSeatBinding,
        user: JSONObject,
        trackMike: Boolean,
    ) {
        // The whole seat root becomes the emoji anchor here, and the avatar bar is raised and
        // forwards taps so the name plate stays clickable over the mixed video.
        emojiAnchors[JsonTools.getDataInt(user, "user_id")] = seat.root
        seat.root.setBackgroundColor(Color.TRANSPARENT)
        seat.layoutSeatEmpty.visibility = View.GONE
        seat.txAudienceLive.visibility = View.GONE
        seat.ivAvatarBg.visibility = View.GONE
        seat.ivSeatAvatar.visibility = View.GONE
        seat.rlSeatMike.visibility = View.GONE
        applySeatChrome(seat, user, showVideo = true, showAnchorChip = !trackMike)
        seat.rlAudienceAvatar.setOnClickListener { seat.root.callOnClick() }
        seat.rlAudienceAvatar.bringToFront()
    }

    /**
     * In mixCover the main guest appears in the mixed picture, so the separate avatar in the click
     * target is hidden. The click target is bound as the main-guest include layout.
     */
    private fun presentMixMainPresence() {
        if (!mixCover) return
        mainGuestClickTarget?.let { host ->
            val body = IncludeMainGuestBinding.bind(host)
            body.hideMainGuestAvatar()
        }
    }

    /**
     * The name gets a tinted background only over video. The anchor chip replaces the mike icon,
     * and the seat number then drops its top and bottom alignment to that icon and uses a 2dp top
     * margin instead.
     */
    private fun applySeatChrome(
        seat: IncludeLiveLinkSeatBinding,
        user: JSONObject,
        showVideo: Boolean,
        showAnchorChip: Boolean,
    ) {
        seat.rlAudienceAvatar.visibility = View.VISIBLE
        seat.tvSeatNum.text = JsonTools.getDataInt(user, "seat_no")
        seat.tvAudienceName.text = JsonTools.getDataStr(user, "nick_name")
        seat.tvAudienceName.setBackgroundColor(
            Color.parseColor(if (showVideo) "#33000000" else "#00000000"),
        )
        // A mute_status of "2" shows the muted mike icon; anything else shows unmuted.
        val muted = JsonTools.getDataInt(user, "mute_status") == "2"
        seat.ivMikeSwitch.setImageResource(
            if (muted) R.mipmap.ic_audience_mike_no else R.mipmap.ic_audience_mike_yes,
        )
        seat.ivMikeSwitch.visibility = if (showAnchorChip) View.GONE else View.VISIBLE
        seat.tvAnchorLabel.visibility = if (showAnchorChip) View.VISIBLE else View.GONE
        // 主播座位没有麦克风开关,座位号不再与其对齐.
        val numLp = seat.tvSeatNum.layoutParams as? RelativeLayout.LayoutParams ?: return
        if (showAnchorChip) {
            numLp.removeRule(RelativeLayout.ALIGN_TOP)
            numLp.removeRule(RelativeLayout.ALIGN_BOTTOM)
            numLp.topMargin = SizeUtils.dp2px(2f)
        } else {
            numLp.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_mike_switch)
            numLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_mike_switch)
            numLp.topMargin = 0
        }
        seat.tvSeatNum.layoutParams = numLp
    }

    /**
     * Remembers the first positive height as the floating column height. Placement order is link
     * band (fixed layout with linkBand), then pinning between the status and tool bars, then
     * floating sizing. The link-band branch returns even when its placement is still pending.
     */
    private fun applyMargin(fixedLayout: Boolean) {
        val lp = viewBind.root.layoutParams as? RelativeLayout.LayoutParams ?: return
        if (floatColumnHeight == 0 && lp.height > 0) {
            floatColumnHeight = lp.height
        }
        // 连线带模式:座位列放进连线带区域.
        if (fixedLayout && linkBand) {
            if (placeLinkBand(lp)) applySeatSize(fill = true)
            return
        }
        // 固定布局优先贴到直播状态栏与底部工具栏之间.
        if (fixedLayout && pinFixedColumn(lp)) {
            applySeatSize(fill = true)
            return
        }
        // Floating column: square cells sized from the remembered height, or from mixColumnHeight
        // when none was remembered; fixed layout drops the end margin and uses a larger bottom
        // margin.
        lp.width = columnSide(if (floatColumnHeight > 0) floatColumnHeight else mixColumnHeight())
        lp.height = if (floatColumnHeight > 0) floatColumnHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        lp.topMargin = 0
        lp.marginEnd = if (fixedLayout) 0 else SizeUtils.dp2px(12f)
        lp.bottomMargin = SizeUtils.dp2px(if (fixedLayout) 56f else 10f)
        lp.removeRule(RelativeLayout.BELOW)
        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        viewBind.root.layoutParams = lp
        applySeatSize(fill = false)
    }

    /** 把固定座位列贴到 tv_live_type 与底部工具栏之间;找不到锚点或尚未布局时返回 false. */
    private fun pinFixedColumn(lp: RelativeLayout.LayoutParams): Boolean {
        val parent = viewBind.root.parent as? ViewGroup ?: return false
        val status = parent.findViewById<View>(R.id.tv_live_type)
        val tools = parent.findViewById<View>(R.id.layout_live_tool)
            ?: parent.findViewById<View>(R.id.layout_bottom)
        if (status != null && tools != null) {
            pinBeside(lp, status, tools)
            return true
        }
        // 同级找不到锚点时,到外层 clear_live 下的 rl_live_view 里找.
        val cover = generateSequence(parent as View) { it.parent as? View }
            .firstOrNull { it.id == R.id.clear_live } ?: return false
        val live = cover.findViewById<View>(R.id.rl_live_view) ?: return false
        val liveStatus = live.findViewById<View>(R.id.tv_live_type) ?: return false
        val liveTools = live.findViewById<View>(R.id.layout_bottom) ?: return false
        if (pinOverLive(lp, parent, live, liveStatus, liveTools)) return true
        // Sizes are not measured yet. Retries once after a frame, and meanwhile returns false so
        // applyMargin uses floating sizing.
        // bind bumps the generation exactly once after this call; a later bind bumps it again.
        val generation = canvasAlignGeneration + 1
        parent.post {
            if (!viewBind.root.isAttachedToWindow || generation != canvasAlignGeneration) return@post
            val latest = viewBind.root.layoutParams as? RelativeLayout.LayoutParams ?: return@post
            if (pinOverLive(latest, parent, live, liveStatus, liveTools)) {
                applySeatSize(fill = true)
                if (!mixCover && !clickOnly) alignCanvas()
            }
        }
        return false
    }

    /**
     * The column spans the space below the status view and above the tools view, with 20dp and
     * 54dp insets. Width comes from that span. Example at density 3: tools.top 2000 and
     * status.bottom 200 give 2000-200-60-162 = 1578, so side (1578-30)/6 = 258.
     */
    private fun pinBeside(
        lp: RelativeLayout.LayoutParams,
        status: View,
        tools: View,
    ) {
        // 座位列贴在状态栏下方、工具栏上方,靠右.
        val liveTop = SizeUtils.dp2px(20f)
        val liveBottom = SizeUtils.dp2px(54f)
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.topMargin = liveTop
        lp.bottomMargin = liveBottom
        lp.marginEnd = 0
        lp.addRule(RelativeLayout.BELOW, status.id)
        lp.addRule(RelativeLayout.ABOVE, tools.id)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        val available = tools.top - status.bottom - liveTop - liveBottom
        // 锚点尚未布局时,等下一帧再算宽度.
        if (available > 0) lp.width = columnSide(available)
        viewBind.root.layoutParams = lp
        if (available > 0) return
        // One retry only, and it updates only the width; a later bind (which bumps the generation
        // again) drops it.
        val generation = canvasAlignGeneration + 1
        viewBind.root.post {
            if (!viewBind.root.isAttachedToWindow || generation != canvasAlignGeneration) return@post
            val latest = viewBind.root.layoutParams as? RelativeLayout.LayoutParams ?: return@post
            val latestAvail = tools.top - status.bottom - liveTop - liveBottom
            if (latestAvail > 0) {
                latest.width = columnSide(latestAvail)
                viewBind.root.layoutParams = latest
                if (!mixCover && !clickOnly) alignCanvas()
            }
        }
    }

    /** 按 [live] 内状态栏与工具栏的位置在 [parent] 中定位座位列;尺寸未就绪时返回 false. */
    private fun pinOverLive(
        lp: RelativeLayout.LayoutParams,
        parent: View,
        live: View,
        status: View,
        tools: View,
    ): Boolean {
        // All three heights must be positive. Margins come from the anchors' offsets inside live:
        // top is the status bottom plus 20dp, and bottom is the parent height minus the tools top,
        // plus 54dp. A negative span still yields a side of at least 1.
        if (parent.height <= 0 || status.height <= 0 || tools.height <= 0) return false
        val (_, statusTopInLive) = offsetWithin(live, status) ?: return false
        val (_, toolsTopInLive) = offsetWithin(live, tools) ?: return false
        val top = statusTopInLive + status.height + SizeUtils.dp2px(20f)
        val bottom = (parent.height - toolsTopInLive) + SizeUtils.dp2px(54f)
        val available = parent.height - top - bottom
        lp.width = columnSide(available)
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.topMargin = top
        lp.bottomMargin = bottom
        lp.marginStart = 0
        lp.marginEnd = 0
        lp.removeRule(RelativeLayout.BELOW)
        lp.removeRule(RelativeLayout.ABOVE)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        viewBind.root.layoutParams = lp
        return true
    }

    /** [target] 相对 [container] 的累计 (left,top);target 不在 container 之下时返回 null. */
    private fun offsetWithin(container: View, target: View): Pair<Int, Int>? {
        // Sums layout left/top up the parent chain, so translation and scroll are not included.
        var left = 0
        var top = 0
        var view: View? = target
        while (view != null && view !== container) {
            left += view.left
            top += view.top
            view = view.parent as? View
        }
        return if (view === container) left to top else null
    }

    /**
     * In fill mode each slot takes weight 1 of the column height. Otherwise slots are squares of
     * the column width, falling back to the mix height's side. Every slot except seat 6 gets a 2dp
     * top gap, matching the five gaps columnSide subtracts.
     */
    private fun applySeatSize(fill: Boolean) {
        val columnWidth = viewBind.root.layoutParams?.width?.takeIf { it > 0 }
            ?: columnSide(mixColumnHeight())
        slots.forEach { slot ->
            val lp = slot.root.layoutParams as? LinearLayout.LayoutParams
                ?: LinearLayout.LayoutParams(columnWidth, columnWidth)
            if (fill) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = 0
                lp.weight = 1f
            } else {
                lp.width = columnWidth
                lp.height = columnWidth
                lp.weight = 0f
            }
            lp.topMargin = if (slot.root === viewBind.includeSeat6.root) 0 else SizeUtils.dp2px(2f)
            slot.root.layoutParams = lp
        }
    }

    /** 按列高和座位间距算出每个座位格的边长. */
    private fun columnSide(columnHeight: Int): Int {
        // Example at density 3: a 1560px column gives (1560 - 6*5)/6 = 255; the result is never
        // below 1.
        val count = slots.size.coerceAtLeast(1)
        return ((columnHeight - SizeUtils.dp2px(2f) * (count - 1)) / count).coerceAtLeast(1)
    }

    private fun mixColumnHeight(): Int {
        // Screen width times 13/9, so a 1080px-wide screen gives 1560.
        val width = viewBind.root.resources.displayMetrics.widthPixels.coerceAtLeast(1)
        return (width * 13f / 9f).toInt().coerceAtLeast(1)
    }

    /** 把座位列放进连线带区域;区域尚无尺寸时下一帧重试. */
    private fun placeLinkBand(lp: RelativeLayout.LayoutParams): Boolean {
        val parent = viewBind.root.parent as? View ?: return false
        val rect = LiveAudienceCanvas.fixedLinkBandIn(parent)
        if (rect == null || rect.height() <= 0) {
            parent.post {
                if (!viewBind.root.isAttachedToWindow || !linkBand) return@post
                val latest = viewBind.root.layoutParams as? RelativeLayout.LayoutParams ?: return@post
                if (placeLinkBand(latest)) {
                    applySeatSize(fill = true)
                    if (!mixCover) alignCanvas()
                }
            }
            return false
        }
        // 高度填满连线带,宽度取格子边长且不超过连线带宽度.
        lp.width = columnSide(rect.height()).coerceAtMost(rect.width().coerceAtLeast(1))
        lp.height = rect.height()
        lp.topMargin = rect.top.coerceAtLeast(0)
        lp.bottomMargin = 0
        lp.marginStart = 0
        // 与连线带右边对齐.
        lp.marginEnd = (parent.width - rect.right).coerceAtLeast(0)
        lp.removeRule(RelativeLayout.BELOW)
        lp.removeRule(RelativeLayout.ABOVE)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        viewBind.root.layoutParams = lp
        return true
    }

    /**
     * 座位列布局完成后把 [tvLive] 画板对齐到座位列左侧.
     */
    private fun alignCanvas() {
        // The global-layout listener removes itself on its first call, then places the canvas
        // using the column's laid-out height. A newer alignCanvas or restoreCanvas bump cancels
        // it.
        val video = tvLive ?: return
        val generation = ++canvasAlignGeneration

        fun apply() {
            if (generation != canvasAlignGeneration) return
            placeCanvas(video, viewBind.root.height)
        }

        // 等座位列布局完成后再读其高度;过期的请求按 generation 丢弃.
        viewBind.root.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val observer = viewBind.root.viewTreeObserver
                    if (observer.isAlive) observer.removeOnGlobalLayoutListener(this)
                    if (generation != canvasAlignGeneration) return
                    apply()
                }
            },
        )
    }

    /**
     * The canvas spans from its parent's left edge to 2dp before the column, with the column's
     * height and top. Example at density 3: a column left of 800 gives width 794. The original
     * layout params are copied once, for restoreCanvas.
     */
    internal fun placeCanvas(video: View, seatHeight: Int) {
                if (seatHeight <= 0) return
                val (left, top) = canvasOffset(video) ?: return
                val videoLp = video.layoutParams ?: return
                when (videoLp) {
                    is RelativeLayout.LayoutParams -> {
                        if (canvasOrigin == null) canvasOrigin = RelativeLayout.LayoutParams(videoLp)
                        videoLp.width = (left - SizeUtils.dp2px(2f)).coerceAtLeast(0)
                        videoLp.height = seatHeight
                        videoLp.topMargin = top
                        videoLp.bottomMargin = 0
                        videoLp.marginStart = 0
                        videoLp.marginEnd = 0
                        videoLp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        videoLp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        videoLp.addRule(RelativeLayout.ALIGN_PARENT_START)
                        video.layoutParams = videoLp
                    }

                    is FrameLayout.LayoutParams -> {
                        // Same sizing for a FrameLayout parent, expressed through gravity instead
                        // of rules.
                        if (canvasOrigin == null) canvasOrigin = FrameLayout.LayoutParams(videoLp)
                        videoLp.width = (left - SizeUtils.dp2px(2f)).coerceAtLeast(0)
                        videoLp.height = seatHeight
                        videoLp.topMargin = top
                        videoLp.leftMargin = 0
                        videoLp.gravity = Gravity.TOP or Gravity.START
                        video.layoutParams = videoLp
                    }
                }
                // 让渲染视图铺满容器.
                (video as? TxCloudVideoContainer)?.fillRenderToContainer()
                // 画板位置变化后重新摆放主嘉宾点击区与名牌.
                placeMainGuestChrome(true)
                // Runs after every placement, including repeated ones.
                onCanvasPlaced?.invoke()
    }

    /**
     * 摆放主嘉宾点击区与名牌;座位列尚未布局完成时等布局后再摆.
     */
    private fun placeMainGuestChrome(useSeatTop: Boolean) {
        val root = viewBind.root
        if (mainGuestClickTarget == null && mainGuestNameChip == null) return
        if (root.visibility != View.VISIBLE) return
        // An unmeasured or pending layout defers once through a self-removing layout-change
        // listener, which checks visibility again when it fires.
        if (!root.isLaidOut || root.isLayoutRequested) {
            root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    v.removeOnLayoutChangeListener(this)
                    if (root.visibility == View.VISIBLE) {
                        placeMainGuestChromeNow(useSeatTop)
                    }
                }
            })
            return
        }
        if (root.visibility != View.VISIBLE) return
        placeMainGuestChromeNow(useSeatTop)
    }

    /**
     * Centres a 206dp click target on the 125dp avatar: inset is half the difference. Example at
     * density 3: size 618, inset 121; a 300px seat gives seatOffset 285, so topMargin is top+164.
     * Horizontally it is centred in the area left of the column, minus a 2dp gap.
     */
    internal fun placeMainGuestChromeNow(useSeatTop: Boolean) {
        val root = viewBind.root
        if (root.height <= 0) return
        mainGuestClickTarget?.let { target ->
            val container = target.parent as? View ?: return@let
            val rootLoc = locationIn(container, root) ?: return@let
            val seatBandHeight = viewBind.includeSeat6.root.height
            if (seatBandHeight <= 0) return@let
            // The top comes from the column in seat-top mode; otherwise it comes from tvLive, or
            // from the column if tvLive cannot be located.
            val top = if (useSeatTop) {
                rootLoc.second
            } else {
                tvLive?.let { image -> locationIn(container, image)?.second } ?: rootLoc.second
            }
            val size = SizeUtils.dp2px(206f)
            val inset = (size - SizeUtils.dp2px(125f)) / 2
            val seatOffset = (seatBandHeight - SizeUtils.dp2px(5f)).coerceAtLeast(0)
            val lp = target.layoutParams as? ViewGroup.MarginLayoutParams ?: return@let
            lp.width = size
            lp.height = size
            // 水平方向在座位列左侧区域内居中.
            lp.marginStart = ((rootLoc.first - SizeUtils.dp2px(2f) - size) / 2).coerceAtLeast(0)
            lp.topMargin = top + seatOffset - inset
            target.layoutParams = lp
        }
        mainGuestNameChip?.let { chip ->
            val container = chip.parent as? View ?: return@let
            val rootLoc = locationIn(container, root) ?: return@let
            val lp = chip.layoutParams as? ViewGroup.MarginLayoutParams ?: return@let
            // The name chip sits 11dp from the start and 12dp below the column's top.
            lp.marginStart = SizeUtils.dp2px(11f)
            lp.topMargin = rootLoc.second + SizeUtils.dp2px(12f)
            chip.layoutParams = lp
        }
    }

    /** [target] 相对 [container] 的 (left, top),两者须在同一视图树内. */
    private fun locationIn(container: View, target: View): Pair<Int, Int>? {
        // Measures both views from the shared root view and subtracts; if either view is outside
        // that tree, it returns null.
        val rootView = container.rootView
        val (cl, ct) = offsetWithin(rootView, container) ?: return null
        val (tl, tt) = offsetWithin(rootView, target) ?: return null
        return (tl - cl) to (tt - ct)
    }

    /** 座位列相对画板父布局的 (left,top);与画板同父时直接用座位列自身的位置. */
    private fun canvasOffset(video: View): Pair<Int, Int>? {
        // With a shared parent, the column's layout position is already in the canvas parent's
        // coordinates; otherwise on-screen positions are subtracted.
        if (video.parent === viewBind.root.parent) return viewBind.root.left to viewBind.root.top
        val band = video.parent as? View ?: return null
        val rootLoc = IntArray(2)
        val bandLoc = IntArray(2)
        viewBind.root.getLocationOnScreen(rootLoc)
        band.getLocationOnScreen(bandLoc)
        return (rootLoc[0] - bandLoc[0]) to (rootLoc[1] - bandLoc[1])
    }

    /**
     * Bumps the generation even when nothing is saved, so pending alignments stop. A copy of the
     * saved params is applied, and the saved copy is dropped so the next alignment captures
     * afresh.
     */
    private fun restoreCanvas() {
        ++canvasAlignGeneration
        val origin = canvasOrigin ?: return
        val video = tvLive ?: return
        video.layoutParams = when (origin) {
            is RelativeLayout.LayoutParams -> RelativeLayout.LayoutParams(origin)
            is FrameLayout.LayoutParams -> FrameLayout.LayoutParams(origin)
            else -> return
        }
        canvasOrigin = null
    }

    /** 座位号 → 已占座位数据,跳过 user_id 为 0 的座位. */
    private fun occupiedSeats(payload: JSONObject): Map<Int, JSONObject> {
        // Skips non-object items, user_id "0", non-numeric seat numbers and numbers outside 1 to
        // 6; a duplicate seat number keeps the last entry.
        val result = linkedMapOf<Int, JSONObject>()
        val seats = JsonTools.getList(payload, "seats")
        for (item in seats) {
            val seat = item as? JSONObject ?: continue
            if (JsonTools.getDataInt(seat, "user_id") == "0") continue
            val seatNo = JsonTools.getDataInt(seat, "seat_no").toIntOrNull() ?: continue
            if (seatNo in 1..6) result[seatNo] = seat
        }
        return result
    }

    /**
     * Accepts the payload itself, recognised by layout_type or seats, or a wrapper holding it
     * under data. A null input gives an empty object, which bind treats as disabled.
     */
    private fun payload(raw: JSONObject?): JSONObject {
        if (raw == null) return JSONObject()
        if (raw.containsKey("layout_type") || raw.containsKey("seats")) return raw
        return raw.getJSONObject("data") ?: raw
    }
}
