/*
 * Builds and drives the audience-side dialogs of a live room: the online audience list, a user
 * profile card, a moderation sheet, a confirm dialog for ending a mic link and an unfollow
 * confirmation. Callers first call init with the anchor id and a LiveDialog.DialogBack, then open
 * dialogs through liveAudienceDialog, liveUserCard or manageMoreDialog. Each dialog fires a
 * network request, and its response handler fills or refreshes the views. Actions the module does
 * not finish itself go out through DialogBack.onSure with an integer code. Follow, subscription
 * and card fields hold state shared between a card and its later responses, and the most recent
 * card is kept in userCardDialog so that late responses can restyle it.
 */
package com.welratix.mingqu.dialog.live.audience

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.LiveAudienceAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.live.common.LiveDialogPanelPresenter
import com.welratix.mingqu.dialog.live.common.LiveDialogPresentation
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * openAnchorFans runs when viewers tap the fan-club row on their own card while the card data
 * marks them as anchor fans.
 */
class LiveUserDialogModule(
    private val activity: FragmentActivity,
    private val presentation: LiveDialogPresentation,
    private val openAnchorFans: () -> Unit,
) {
    /**
     * Shared helper that restyles a dialog to match the presentation mode; it is used for the
     * full-screen audience list and for every profile card.
     */
    private val panelPresenter = LiveDialogPanelPresenter(activity, presentation)
    /**
     * Empty until init runs; it is sent as anchor_user_id in every request and compared with user
     * ids to decide anchor-only UI.
     */
    private var anchorId = ""
    /**
     * Receives coded actions (profile open, report, appoint, gift, follow change, fan club, manage
     * payload) that this module hands off.
     */
    private var callBack: LiveDialog.DialogBack? = null
    private var isFollow = false
    /**
     * True from the moment a follow or unfollow request is sent until its response arrives; follow
     * clicks are ignored meanwhile.
     */
    private var followPending = false
    private var isFans = false
    /**
     * Written from each card's data and from subscribe/unsubscribe responses; setLiveSubscription
     * reads it to style the notification button.
     */
    private var isLiveSubscribed = false
    /**
     * Copied into each new audience adapter; while set, tapping another viewer's row shows a toast
     * instead of opening their profile.
     */
    private var isAnonymous = false
    /**
     * Public and kept after dismissal; only its isShowing state is checked, both to block a second
     * list dialog and to drop late list responses.
     */
    var audienceDialog: LDialog? = null
    /**
     * Most recent profile card; cleared by that card's dismiss listener only if no newer card has
     * replaced it.
     */
    private var userCardDialog: LDialog? = null
    /**
     * Ids of users on link seats, set by the caller; used to mark the card target as a guest and
     * to detect when the viewer sits on a seat.
     */
    private var guestUserIds = emptySet<String>()
    /**
     * These three values are one-shot options stored by liveUserCard and read then reset when the
     * card response builds its dialog.
     */
    private var userCardFromSeat = false
    private var userCardShownCallback: (() -> Unit)? = null
    private var userCardDismissCallback: (() -> Unit)? = null
    /**
     * Reset to false on each liveUserCard call and on card dismissal; when true, avatar and
     * follow-row taps show a toast instead of opening the profile page.
     */
    private var blockUserHomeNavigation = false

    /**
     * Central factory for every dialog here. A null bottomSurfaceColor leaves the navigation bar
     * color null, while the full-screen end panel always forces 0. The surface is extended into
     * the gesture area only for bottom sheets that pass a color.
     */
    private fun createUserDialog(layoutId: Int, bottomSurfaceColor: Int? = null): LDialog {
        // Example: a profile card passes white; in BOTTOM_SHEET mode the bar becomes white and
        // extends, but in FULL_SCREEN_END_PANEL mode it becomes 0 with no extension.
        val alpha = when (presentation) {
            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> 0
            else -> bottomSurfaceColor
        }
        return AppDialog.create(
            context = activity,
            layoutId = layoutId,
            navigationBarColor = alpha,
            extendSurfaceIntoGestureArea = bottomSurfaceColor != null &&
                    presentation == LiveDialogPresentation.BOTTOM_SHEET,
            bottomSurfaceId = when (presentation) {
                // Only the audience list and profile card layouts name a root view as the bottom
                // surface; every other layout, and every non-bottom-sheet mode, passes -1.
                LiveDialogPresentation.BOTTOM_SHEET -> when (layoutId) {
                    R.layout.dialog_live_audience -> R.id.layout_audience
                    R.layout.dialog_live_user_info -> R.id.layout_parent
                    else -> -1
                }

                else -> -1
            }
        )
    }

    /**
     * Needs to run before any dialog opens, otherwise requests carry an empty anchor id and no
     * callbacks fire.
     */
    fun init(anchorId: String, back: LiveDialog.DialogBack) {
        this.anchorId = anchorId
        this.callBack = back
    }

    fun setAnonymous(anonymous: Boolean) {
        isAnonymous = anonymous
    }

    fun setGuestUserIds(ids: Set<String>) {
        guestUserIds = ids
    }

    /**
     * 所有用户
     */
    fun liveAudienceDialog(liveId: String, type: Int = 1) {
        // Blocks a second list while one is visible. A dismissed dialog doesn't block, so
        // reopening builds a fresh dialog and sends a new request.
        if (audienceDialog?.isShowing == true) {
            return
        }
        val dialog = createUserDialog(R.layout.dialog_live_audience)
        audienceDialog = dialog
        val audienceLayout = dialog.getView(R.id.layout_audience) as ConstraintLayout

        // Type 1 gives a 524dp bottom sheet with a top-rounded background. Type 2 gives a
        // full-height left-rounded panel styled by panelPresenter. Any other value skips both
        // sizing and background.
        when (type) {
            // 普通打开类型
            1 -> {
                dialog.setGravity(Gravity.BOTTOM)
                dialog.setAnimations("bottom")
                dialog.setBackgroundRes(R.id.layout_audience, R.drawable.bg_white_radius_top_16)
                AppView.setViewWH(
                    audienceLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(524f)
                )
            }
            // 全屏类型
            2 -> {
                dialog.setBackgroundRes(R.id.layout_audience, R.drawable.bg_white_radius_left_16)
                AppView.setViewWH(
                    audienceLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                panelPresenter.apply(dialog)
            }
        }
        dialog.setOnTouchOutside(true)
        dialog.setCanceledOnTouchOutside(true)
        // Shown before its data arrives; audienceList sends the request, and setAudienceData fills
        // this same dialog when the response comes back.
        dialog.show()
        audienceList(liveId)
    }

    /**
     * 所有用户
     */
    private fun setAudienceData(data: JSONObject) {
        // The list response can arrive after the user closed the dialog; in that case nothing is
        // bound.
        val dialog = audienceDialog ?: return
        if (dialog.isShowing == true) {
            val userArray = JsonTools.getList(data, "list")
            // setGone(id, true) shows a view and false hides it, as the paired visibility checks
            // below show; here the layout_smv view is hidden.
            dialog.setGone(R.id.layout_smv, false)

            val audienceList = dialog.getView(R.id.recycle_audience) as RecyclerView
            val swipeLoad = dialog.getView(R.id.swipe_load) as SmartRefreshLayout
            // Pull-to-refresh is off. Load-more is enabled only when the first page returned rows,
            // and an empty list shows the "no audience" state view.
            swipeLoad.setEnableRefresh(false)
            swipeLoad.setEnableLoadMore(userArray.isNotEmpty())

            // Builds a new adapter on each response instead of updating an existing one, so the
            // list shows only the latest page.
            val adapter = LiveAudienceAdapter(
                activity,
                JsonTools.toLists(userArray)
            )
            adapter.isAnonymous = isAnonymous
            adapter.isStateViewEnable = true
            adapter.stateView = (
                AppView.setEmptyView(
                    adapter.activity,
                    "暂无在线观众",
                    "",
                    R.mipmap.ic_no_audience
                )
            )
            adapter.setOnItemClickListener { _, _, i ->
                val item = adapter.getItem(i)
                val userId = JsonTools.getDataStr(item, "id")
                // The viewer's own row always opens, even in anonymous mode, because it is their
                // own data.
                val isOwnRow = UserInfo.userId == userId
                if (adapter.isAnonymous == true && !isOwnRow) {
                    ToastTool.setCenterToast("因主播设置，暂不支持查看个人资料")
                } else {
                    // Code 2 with a user id is also what tapping the viewer's own summary row
                    // sends below.
                    callBack?.onSure(2, userId)
                }
            }

            RecyclerViewTool.setLinearLayoutManager(
                audienceList,
                this.activity,
                10
            )
            audienceList.adapter = adapter

            // 本人信息
            val userData = JsonTools.getData(data, "user")
            // Shows the viewer's own summary row only when the response includes a non-empty user
            // object.
            dialog.setGone(R.id.layout_audience_mine, userData.isNotEmpty())
            if (userData.isNotEmpty()) {
                val includeLayout = dialog.getView<View>(R.id.include_live_audience)
                val avatar = JsonTools.getDataStr(userData, "avatar")
                GlideUtil.loadImage(
                    avatar,
                    includeLayout.findViewById<ImageView>(R.id.iv_audience_header),
                    R.color.transparent
                )
                // Names longer than six characters are cut to six plus an ellipsis, e.g. an
                // eight-character nick becomes its first six characters followed by "...".
                val nick =
                    JsonTools.getDataStr(userData, "nick_name").let { if (it.length > 6) "${it.take(6)}..." else it }

                includeLayout.findViewById<TextView>(R.id.tv_audience_name).text =
                    nick

                // The level icon comes from local config first; the server's level_icon is used
                // only when config has no icon for that level.
                val userLevel = JsonTools.getDataInt(userData, "consume_level")
                val levelIcon = ConfigData.getLevelIcon(userLevel).ifEmpty {
                    JsonTools.getDataStr(userData, "level_icon")
                }
                GlideUtil.loadLevelImage(
                    levelIcon,
                    includeLayout.findViewById<ImageView>(R.id.iv_audience_level)
                )
                includeLayout.findViewById<TextView>(R.id.tv_audience_contribution).text =
                    JsonTools.getDataStr(userData, "contribution_format")

                // rank arrives as a string, so only the exact values "1", "2" and "3" get the
                // colored 22sp bold-italic style; any other value, e.g. "7", is grey at 16sp.
                val rank = JsonTools.getDataStr(userData, "rank")

                // 根据 rank 更新样式
                val textColor = when (rank) {
                    "1" -> "#FE3469" // 1: 红粉
                    "2" -> "#FF7B07" // 2: 橙色
                    "3" -> "#FED234" // 3: 黄色
                    else -> "#999999" // 默认颜色
                }
                val textSize = when (rank) {
                    "1", "2", "3" -> 22f // 1-3: 字号22
                    else -> 16f // 默认: 字号16
                }
                val rankTextView = includeLayout.findViewById<TextView>(R.id.tv_rank)
                rankTextView.text = rank
                rankTextView.setTextColor(Color.parseColor(textColor))
                rankTextView.textSize = textSize

                // The typeface is replaced only for ranks 1 to 3; other ranks keep whatever
                // typeface the view already has.
                when (rank) {
                    "1" -> {
                        rankTextView.typeface =
                            ResourcesCompat.getFont(activity, R.font.bold_italic)
                    }

                    "2" -> {
                        rankTextView.typeface =
                            ResourcesCompat.getFont(activity, R.font.bold_italic)
                    }

                    "3" -> {
                        rankTextView.typeface =
                            ResourcesCompat.getFont(activity, R.font.bold_italic)
                    }
                }

                includeLayout.setOnClickListener { callBack?.onSure(2, UserInfo.userId) }

                // fan_club_intimacy_level:粉丝等级, fan_club_medal_status:粉丝勋章状态
                val fansLevel = JsonTools.getDataInt(userData, "fan_club_intimacy_level")
                val fansLevelStatus = JsonTools.getDataInt(userData, "fan_club_medal_status")
                val fansLevelName = JsonTools.getDataStr(userData, "fan_club_name")

                LogTools.getInstance().debug("观众列表本人信息 $fansLevel $fansLevelStatus $fansLevelName")
                // 观众粉丝等级显示处理

                val layoutLevel = includeLayout.findViewById<LinearLayout>(R.id.layout_fans_level)
                // The fan level row appears only for a level above 0; the fan club name inside it
                // is hidden when blank.
                layoutLevel.visibility = if (fansLevel.toInt() > 0) View.VISIBLE else View.GONE

                val tvLevelName = includeLayout.findViewById<TextView>(R.id.tv_fans_level)
                tvLevelName.visibility = if (fansLevelName.isBlank()) View.GONE else View.VISIBLE
                tvLevelName.text = fansLevelName

                // The badge URL is built from this level and medal status and then loaded into the
                // fan badge image.
                val url = AppData.getResourceBadges(
                    1,
                    6,
                    fansLevel.toInt(),
                    fansLevelStatus.toInt(),
                )
                GlideUtil.loadLevelImage(
                    url,
                    includeLayout.findViewById<ImageView>(R.id.iv_fans_level)
                )

                // A medal status other than "1" uses the neutral background. With status "1",
                // level 11 or higher uses the high background and levels up to 10 use the low one.
                if (fansLevelStatus != "1") {
                    layoutLevel.setBackgroundResource(R.drawable.bgd_audience_level_)
                } else {
                    layoutLevel.setBackgroundResource(
                        if (fansLevel.toInt() > 10) R.drawable.bgd_audience_level_high
                        else R.drawable.bgd_audience_level_low
                    )
                }
            }
        }
    }

    /**
     * 用户信息
     */
    private fun liveUserCardDialog(data: JSONObject, cardUserId: String = "") {
        // Built on each successful card response, so repeated taps create separate dialogs, and
        // userCardDialog always points to the newest one.
        val dialog = createUserDialog(R.layout.dialog_live_user_info, activity.getColor(R.color.white))
        // Each one-shot option is read into a local and then cleared, so a later card never gets
        // callbacks or the seat flag meant for this one.
        val onShownCallback = userCardShownCallback
        userCardShownCallback = null
        val onDismissCallback = userCardDismissCallback
        userCardDismissCallback = null
        val openedFromSeat = userCardFromSeat
        userCardFromSeat = false

        val userRole = JsonTools.getDataStr(data, "current_user_role")
        val nick = JsonTools.getDataStr(data, "nick_name")
        val userId = JsonTools.getDataStr(data, "id")
        val canOperateMic = JsonTools.getDataInt(data, "can_operate_mic") == "1"
        // Read from the target's card data; it decides whether the top action offers to disconnect
        // or to invite.
        val isCurrentUserInVideo = data.getBooleanValue("in_seat", false)
        // Stored as the live record id for mic requests; if it is empty, the link action stops
        // with an "incomplete info" toast.
        val liveId = LiveIMTool.liveId.trim()
        val currentUserId = UserInfo.userId
        var linkRequest: MicRequest? = null
        var confirmDialog: LDialog? = null
        val isSelf = userId == currentUserId
        // A guest is a listed seat user who is not the anchor; an empty id never counts.
        val isGuest = userId.isNotEmpty() && userId != anchorId && guestUserIds.contains(userId)
        // Kept as a string and changed locally with each follow toggle, so the fan count can
        // update without a new card request.
        var fansCount = JsonTools.getDataInt(data, "format_total_fans")

        isLiveSubscribed = data.getBooleanValue("is_live_start_subscribed", false)
        // Normal mode shows the top link bar. It applies when the viewer may run mic actions on a
        // non-anchor, or when another viewer opens the anchor's card, which gets a gift button
        // instead.
        val canLink = canOperateMic && userId != anchorId
        val showGuestMode = userId.isNotEmpty() && userId == anchorId && userId != currentUserId
        val normalMode = canLink || showGuestMode
        val layoutParent = dialog.getView(R.id.layout_parent) as ConstraintLayout
        dialog.setBackgroundRes(
            R.id.layout_parent,
            when {
                // In normal mode the rounded background moves from the parent to the scrolling
                // content, which drops 54dp to leave room for the link bar above it; otherwise the
                // parent is rounded and clips its children.
                normalMode -> 0
                else -> R.drawable.bg_white_radius_top_16
            }
        )
        layoutParent.clipToOutline = !normalMode
        dialog.setGone(R.id.layout_top_link, normalMode)

        dialog.setBackgroundRes(
            R.id.scroll_content,
            when {
                normalMode -> R.drawable.bg_white_radius_top_16
                else -> 0
            }
        )
        val infoScroll = dialog.getView<View>(R.id.scroll_content)
        infoScroll.layoutParams = infoScroll.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).topMargin = when {
                normalMode -> SizeUtils.dp2px(54f)
                else -> 0
            }
        }

        val linkContainer = dialog.getView<View>(R.id.layout_top_action)

        // The action argument carries the invitee id. Invites send invitee_user_id with request
        // 14, and disconnects send target_user_id plus action 5 with request 18.
        fun requestMic(action: String, isDisconnect: Boolean, name: String, targetUserId: Long) {
            // The button stays disabled until the response; linkRequest being non-null also serves
            // as the in-flight flag checked by the click and confirm handlers.
            linkContainer.isEnabled = false
            linkRequest = MicRequest(activity) { result, isSuccess ->
                val requestToCancel = linkRequest
                linkRequest = null
               // Cancelling the finished request is posted to the main thread, so it runs after
               // this callback has returned rather than inside it.
               activity.window.decorView.post { requestToCancel?.cancel() }
                // If the card was dismissed meanwhile, the response is dropped silently; the
                // dismiss listener has already cleared linkRequest.
                if (!dialog.isShowing) return@MicRequest
                linkContainer.isEnabled = true
                if (isSuccess) {
                    ToastTool.setCenterToast(
                        if (isDisconnect) {
                            "已关闭与${name.ifBlank { "嘉宾" }}的连线"
                        } else {
                            // A successful invite uses the server toast when present, otherwise a
                            // default text saying the invitation was sent; either way the card
                            // then closes.
                            JsonTools.getDataStr(result, "toast").ifEmpty { "已发出连线邀请，等待对方应答" }
                        }
                    )
                    dialog.dismiss()
                } else {
                    // The server message is used unless it is blank or "0", in which case a
                    // generic disconnect or invite failure text is shown.
                    ToastTool.setCenterToast(
                        DataRequest.getMsg(result).takeIf { it.isNotBlank() && it != "0" }
                            ?: if (isDisconnect) "断开连麦失败" else "邀请连麦失败"
                    )
                }
            }
            val map = HashMap<String, Any>()
            map["live_record_id"] = liveId
            if (isDisconnect) {
                map["target_user_id"] = targetUserId
                map["action"] = 5
            } else {
                map["invitee_user_id"] = action
            }
            linkRequest?.requestData(if (isDisconnect) 18 else 14, map)
        }

        // Another viewer on the anchor's card gets a gift shortcut that closes the card and passes
        // code 7 to the caller.
        if (showGuestMode) {
            dialog.setText(R.id.tv_top_link, "送礼")
            dialog.setImageResource(R.id.iv_top_action, R.mipmap.ic_live_link_gift)
            dialog.setOnClickListener({ _, _ ->
                dialog.dismiss()
                callBack?.onSure(7, "")
            }, R.id.layout_top_action)
        } else {
            dialog.setText(R.id.tv_top_link, if (isCurrentUserInVideo) "断开" else "连线")
            dialog.setImageResource(
                R.id.iv_top_action,
                if (isCurrentUserInVideo) R.mipmap.ic_top_live_user_info_ else R.mipmap.ic_top_live_user_info
            )
            dialog.setOnClickListener({ _, _ ->
                if (!canLink || linkRequest != null) return@setOnClickListener
                // Prevents stacking a second disconnect confirmation over an open one.
                if (confirmDialog?.isShowing == true) return@setOnClickListener
                val targetUserId = userId.toLongOrNull()
                // The user id must parse as a positive Long; for example "0" or a non-numeric id
                // shows the incomplete-info toast and sends nothing.
                if (liveId.isEmpty() || targetUserId == null || targetUserId <= 0L) {
                    ToastTool.setCenterToast("连麦信息不完整")
                    return@setOnClickListener
                }
                if (isCurrentUserInVideo) {
                    // Disconnecting needs confirmation. The confirm action checks again that the
                    // card is still open and nothing is in flight, since the state may have
                    // changed while the confirm dialog was up.
                    confirmDialog = showDisconnectConfirm(nick) {
                        if (dialog.isShowing && linkRequest == null) {
                            requestMic(userId, true, nick, targetUserId)
                        }
                    }.apply {
                        // Clears the field only when it still points to this confirm dialog, so a
                        // newer confirm dialog is not forgotten.
                        setOnDismissListener {
                            if (confirmDialog === this) confirmDialog = null
                        }
                    }
                } else {
                    requestMic(userId, false, nick, targetUserId)
                }
            }, R.id.layout_top_action)
        }
        // In normal mode only the scroll content is styled as the panel surface, because the link
        // bar sits outside it.
        panelPresenter.applyUserCard(
            dialog,
            if (normalMode) {
                infoScroll
            } else layoutParent
        )
        dialog.setOnTouchOutside(true)

        // 权限：管理按钮与连麦举报
        val isPrivileged = userRole == "3" || currentUserId == anchorId
        val isManager = data.getBooleanValue("is_manager", false)
        val canManage = isPrivileged || (userRole == "2" && !isManager && userId != anchorId)
        // Reporting a mic guest is possible only on cards opened from a seat, for a listed guest
        // other than the viewer.
        val canReportMic = openedFromSeat && isGuest && userId != currentUserId
        // Managers get the report entry inside the manage sheet; other viewers get the separate
        // report icon set below.
        val canShowReportMic = canManage && canReportMic

        // Each of the four targets closes the card before acting.
        dialog.setOnClickListener({ view, _ ->
            dialog.dismiss()
            when (view.id) {
                R.id.tv_user_manage -> {
                    // In full-screen mode the manage data is encoded and passed to the caller
                    // instead of opening the manage sheet here.
                    if (presentation == LiveDialogPresentation.FULL_SCREEN_END_PANEL) {
                        callBack?.onSure(LiveDialog.CALLBACK_USER_MANAGE, LiveDialog.encodeUserManagePayload(data, userRole, canShowReportMic))
                    } else {
                        manageMoreDialog(data, userRole, canShowReportMic)
                    }
                }

                R.id.iv_user_report -> {
                    callBack?.onSure(
                        3, JSONObject().apply {
                            // Reports the id the card was requested for, falling back to the id
                            // inside the card data.
                            put("user_id", cardUserId.ifEmpty { userId })
                            put("report_scene", "mic")
                        }.toJSONString()
                    )
                }

                // 任命
                R.id.tv_user_appoint -> {
                    callBack?.onSure(1, nick)
                }

                R.id.civ_user -> {
                    // A viewer on a link seat cannot open profiles from the avatar; navigation is
                    // also blocked while the block flag is set or the viewer is the anchor.
                    if (!isViewerInLinkSeat()) {
                        if (shouldBlockUserHomeNavigation()) {
                            ToastTool.setCenterToast("正在直播，无法跳转")
                        } else {
                            UserRequest.otherUser(activity, userId, isLive = userId == anchorId)
                        }
                    }
                }
            }
        }, R.id.tv_user_manage, R.id.iv_user_report, R.id.tv_user_appoint, R.id.civ_user)

        // Runs whenever this card closes: it closes any pending confirm dialog, cancels an
        // in-flight mic request, resets the navigation block and calls the one-shot dismiss
        // callback.
        dialog.setOnDismissListener {
            // A newer card may already occupy the field, so it is cleared only when it still holds
            // this dialog.
            if (userCardDialog === dialog) userCardDialog = null
            confirmDialog?.dismiss()
            confirmDialog = null
            linkRequest?.cancel()
            linkRequest = null
            blockUserHomeNavigation = false
            onDismissCallback?.invoke()
        }

        userCardDialog = dialog
        dialog.show()
        // The shown callback fires right after show, before the views below are filled.
        onShownCallback?.invoke()

        // 设置文本内容
        dialog.setText(R.id.tv_user_name, nick)

        // 设置头像
        val avatar = JsonTools.getDataStr(data, "avatar")
        val userViewer = dialog.getView(R.id.civ_user) as ImageView
        GlideUtil.loadImage(avatar, userViewer)

        // 更新关注数和简介
        dialog.setText(R.id.tv_follow_num, JsonTools.getDataStr(data, "format_total_follow"))
        dialog.setText(R.id.tv_user_introduce, JsonTools.getDataStr(data, "signature"))

        // These visibility choices are made before the self checks below, which hide manage,
        // report and appoint for the viewer's own card.
        val showManageButton = canManage
        val canReportMicUser = canReportMic && !canManage
        dialog.setGone(R.id.tv_user_manage, showManageButton)
        dialog.setGone(R.id.iv_user_report, canReportMicUser)

        val consumeLevel = JsonTools.getDataStr(data, "consume_level")
        val userGrade = dialog.getView(R.id.iv_user_level) as ImageView
        val levelIcon = ConfigData.getLevelIcon(consumeLevel)
        GlideUtil.loadLevelImage(levelIcon, userGrade)

        // is_premium_talent:人气主播
        val isAnchor = JsonTools.getDataInt(data, "is_premium_talent") == "1"
        dialog.setGone(
            R.id.iv_premium_talent, isAnchor
        )
        (dialog.getView(R.id.layout_tag) as LinearLayout).let {
            val layoutParams = it.layoutParams
            it.layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Without the premium badge, the tag row gets a 5dp top margin; with it, the
                // margin is zero.
                topMargin = if (isAnchor) 0 else SizeUtils.dp2px(5f)
            }
        }

        // 设置IP地址
        (dialog.getView(R.id.tv_my_ip) as TextView).let {
            DrawableTool.strokeRound(
                it, "#121C1C1E", 44f
            )
        }
        // The IP tag shows only when the location is non-empty.
        val myIp = JsonTools.getDataStr(data, "ip_location")
        dialog.setText(R.id.tv_my_ip, "IP:${myIp}")
        dialog.setGone(
            R.id.tv_my_ip, myIp.isNotEmpty()
        )

        // 设置城市
        (dialog.getView(R.id.tv_city) as TextView).let {
            DrawableTool.strokeRound(
                it, "#121C1C1E", 44f
            )
            UserInfo.getCity(it, data)
        }

        // 设置性别年龄
        (dialog.getView(R.id.tv_sex_age) as TextView).let {
            DrawableTool.strokeRound(
                it, "#121C1C1E", 44f
            )
            // Gender codes "1" and "2" map to labels and anything else to empty. The combined tag
            // is "sex | age" when both exist, one part when only one exists, and hidden when both
            // are empty.
            val age = JsonTools.getDataStr(data, "age")
            when (JsonTools.getDataInt(data, "gender")) {
                "1" -> {
                    "男"
                }

                "2" -> {
                    "女"
                }

                else -> {
                    ""
                }
            }.let { sex ->
                val agesex = if (age != "" && sex != "") "$sex | ${age}岁" else {
                    if (sex != "") {
                        sex
                    } else {
                        if (age != "") "${age}岁"
                        else ""
                    }
                }
                dialog.setText(
                    R.id.tv_sex_age, agesex
                )
                dialog.setGone(
                    R.id.tv_sex_age, agesex != ""
                )
            }
        }

        // 更新鸣趣号
        (dialog.getView(R.id.tv_mq_code) as TextView).let {
            DrawableTool.strokeRound(
                it, "#121C1C1E", 44f
            )
            dialog.setText(
                R.id.tv_mq_code, "鸣趣号:${JsonTools.getDataStr(data, "uuid")}"
            )
            // The account number tag is hidden when the viewer is the anchor.
            dialog.setGone(
                R.id.tv_mq_code, anchorId != UserInfo.userId
            )
        }

        // 开播通知
        val showLiveAttention = userId == anchorId && userId != UserInfo.userId
        dialog.setGone(R.id.tv_live_attention, showLiveAttention)
        if (showLiveAttention) {
            setLiveSubscription(dialog)
            dialog.setOnClickListener({ _, _ ->
                requestData(if (isLiveSubscribed) 32 else 31, anchorId)
            }, R.id.tv_live_attention)
        }

        // For the viewer's own card, every moderation entry is hidden. Role "3" also hides the
        // follow row, while others keep it as a link to their own profile.
        if (isSelf) {
            dialog.setGone(R.id.tv_user_manage, false)
            dialog.setGone(R.id.iv_user_report, false)
            dialog.setGone(R.id.tv_user_appoint, false)
            if (userRole == "3") {
                dialog.setGone(R.id.layout_follow, false)
            } else {
                dialog.setGone(R.id.iv_follow_tag, false)
                dialog.setOnClickListener({ _, _ ->
                    if (shouldBlockUserHomeNavigation()) {
                        ToastTool.setCenterToast("正在直播，无法跳转")
                    } else {
                        UserRequest.otherUser(activity, userId)
                    }
                }, R.id.layout_follow)
            }
        } else {
            // Follow state comes from is_store and fan state from is_fans. These shared fields are
            // overwritten by each new card.
            isFollow = data.getBooleanValue("is_store")
            isFans = data.getBooleanValue("is_fans")
            setFollowState(dialog)
            dialog.setOnClickListener({ _, _ ->
                if (followPending) return@setOnClickListener
                if (isFollow) {
                    // Unfollowing needs confirmation, and the count drops only when confirmed;
                    // following sends at once and raises the count before the response arrives.
                    cancelFollowDialog(userId) {
                        fansCount = NumberTool.calculateCount(fansCount, false)
                        dialog.setText(
                            R.id.tv_fans_num, fansCount
                        )
                    }
                } else {
                    liveFollow(userId)
                    fansCount = NumberTool.calculateCount(fansCount, true)
                    dialog.setText(
                        R.id.tv_fans_num, fansCount
                    )
                }
            }, R.id.layout_follow)
        }
        // 更新粉丝数
        dialog.setText(R.id.tv_fans_num, fansCount)

        // fan_club.visible：是否开启粉丝团
        val fanClub = JsonTools.getData(data, "fan_club")

        val isVisible = fanClub.getBooleanValue("visible")
        val isAnchorFan = fanClub.getBooleanValue("is_anchor")
        val isOpenFansClub = isVisible
        LogTools.getInstance().debug("=$isVisible=======是否开启粉丝团=========$isAnchorFan==")
        JsonTools.getDataStr(fanClub, "club_name")
        val groupValue = JsonTools.getDataInt(fanClub, "member_count")
        val levelValue = JsonTools.getDataInt(fanClub, "intimacy_level")
        // A member_status of "lit" maps to 1; any other value, including a missing one, maps to 2
        // before the badge lookup.
        val statusValue = if (fanClub.getString("member_status") == "lit") 1 else 2
        val imageUrl = AppData.getResourceBadges(
            1,
            4,
            levelValue.toInt(),
            statusValue
        )

        GlideUtil.loadImage(imageUrl, dialog.getView(R.id.iv_fans_anchor) as ImageView, R.mipmap.ic_live_fans_club)
        GlideUtil.loadImage(
            imageUrl,
            dialog.getView(R.id.iv_fans_user) as ImageView,
            R.mipmap.ic_live_fans_club,
            R.mipmap.ic_live_fans_club
        )


        dialog.setText(R.id.tv_fans_anchor, "成员数：${groupValue}人")

        // Member count and its hint show only when fan_club marks is_anchor; the anchor badge also
        // needs the card to belong to someone else.
        dialog.setGone(R.id.tv_fans_anchor, isAnchorFan)
        dialog.setGone(R.id.tv_fans_anchor_hint, isAnchorFan)
        dialog.setGone(R.id.iv_fans_anchor, (userId != UserInfo.userId && isAnchorFan))

        // On the viewer's own card with no anchor flag, both user fan views are shown; otherwise
        // they show only without the anchor flag.
        if (userId == UserInfo.userId && !isAnchorFan) {
            dialog.setGone(R.id.layout_fans_club, true)
            dialog.setGone(R.id.tv_fans_user, true)
            dialog.setGone(R.id.iv_fans_user, true)
        } else {
            dialog.setGone(R.id.tv_fans_user, !isAnchorFan)
            dialog.setGone(R.id.iv_fans_user, !isAnchorFan)
        }

        // Viewers on their own anchor-flagged card open the anchor fan screen. Other taps send
        // code 13, closing the card unless the viewer is the anchor.
        dialog.setOnClickListener({ _, _ ->
            if (userId == UserInfo.userId && isAnchorFan) {
                dialog.dismiss()
                openAnchorFans()
            } else {
                if (anchorId != UserInfo.userId) dialog.dismiss()
                callBack?.onSure(13, "资料卡点击粉丝团")
            }
        }, R.id.layout_fans_club)

        // Final visibility of the fan club row comes from fan_club.visible, overriding the earlier
        // setting in this method.
        dialog.setGone(R.id.layout_fans_club, isOpenFansClub)
    }

    /**
     * 管理用户
     */
    fun manageMoreDialog(data: JSONObject, role: String, guestReport: Boolean = false) {
        // Opens at once from data already loaded for the card; every action closes the sheet
        // before it sends its request.
        val dialog = createUserDialog(R.layout.dialog_live_user_manage)

        val operateUserId = JsonTools.getDataStr(data, "id")
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.show()
        // The divider and the manager toggle below show only for role "3".
        dialog.setGone(R.id.tv_line, role == "3")

        // 拉黑
        val alreadyBlacklisted = data.getBooleanValue("is_blacklisted", false)
        dialog.setText(R.id.tv_kick_out, if (alreadyBlacklisted) "取消拉黑" else "拉黑")
        // An already blacklisted user is unblocked directly with request 30. Otherwise a confirm
        // dialog appears, and request 27 goes out only when its callback returns "0".
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            if (alreadyBlacklisted) {
                requestData(30, operateUserId)
                return@setOnClickListener
            }
            val bean = DialogBean(
                2,
                "拉黑提示",
                "拉黑后用户无法进入直播间",
                "确定",
                "取消",
                true
            )
            HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    if (str == "0") requestData(27, operateUserId)
                }
            })
        }, R.id.tv_kick_out)
            // The guest report row and its divider appear only when the card allowed mic reporting
            // for a manager.
            dialog.setGone(R.id.tv_guest_report_line, guestReport)
            dialog.setGone(R.id.tv_guest_report, guestReport)
            dialog.setOnClickListener({ _, _ ->
                dialog.dismiss()
                callBack?.onSure(
                    3,
                    JSONObject().apply {
                        put("user_id", operateUserId)
                        put("report_scene", "mic")
                    }.toJSONString()
                )
            }, R.id.tv_guest_report)

        // 设为管理员
        val isManager = data.getBooleanValue("is_manager", false)
        dialog.setGone(R.id.tv_manage, role == "3")
        dialog.setText(R.id.tv_manage, if (isManager) "取消管理员" else "设为管理员")
        // Sends 26 when the target is already a manager and 25 otherwise.
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            requestData(
                when (isManager) {
                    true -> 26
                    else -> 25
                }, operateUserId
            )
        }, R.id.tv_manage)

        // 禁言
        val isMuted = data.getBooleanValue("is_muted", false)
        dialog.setText(R.id.tv_mute, if (isMuted) "取消禁言" else "禁言")
        // Sends 29 when the target is already muted and 28 otherwise.
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            requestData(
                when (isMuted) {
                    true -> 29
                    else -> 28
                }, operateUserId
            )
        }, R.id.tv_mute)
    }

    /**
     * 设置关注状态
     */
    private fun setFollowState(dialog: LDialog) {
        // 设置边框颜色
        (dialog.getView<View>(R.id.layout_follow)).apply {
            // Followed users get a faint outline with dark text; unfollowed users get a colored
            // outline with white text.
            DrawableTool.strokeRound(this, if (isFollow) "#121C1C1E" else "#FE3469", 8f)
        }

        // 设置文字颜色和内容
        dialog.setTextColor(R.id.tv_follow, Color.parseColor(if (isFollow) "#1C1C1E" else "#FFFFFF"))

        // The four follow/fan combinations pick the label and icon. Only the follow-back case
        // tints the icon white, and mutual follow clears the tint.
        when {
            !isFollow && !isFans -> {
                dialog.setText(R.id.tv_follow, "关注")
                dialog.setImageResource(R.id.iv_follow_tag, R.mipmap.ic_plus_sign)
            }

            !isFollow && isFans -> {
                dialog.setText(R.id.tv_follow, "回关")
                dialog.setImageResource(R.id.iv_follow_tag, R.mipmap.ic_mutual_follow)
                (dialog.getView(R.id.iv_follow_tag) as ImageView?)?.also {
                    GlideUtil.setImageViewTint(it, "#FFFFFF")
                }
            }

            isFollow && !isFans -> {
                dialog.setText(R.id.tv_follow, "已关注")
                dialog.setImageResource(R.id.iv_follow_tag, R.mipmap.ic_mutual_follow)
            }

            else -> {
                dialog.setText(R.id.tv_follow, "互相关注")
                dialog.setImageResource(R.id.iv_follow_tag, R.mipmap.ic_mutual_follow)
                (dialog.getView(R.id.iv_follow_tag) as ImageView?)?.also {
                    ImageViewCompat.setImageTintList(it, null)
                }
            }
        }
    }

    /**
     * 设置直播订阅状态
     */
    private fun setLiveSubscription(dialog: LDialog) {
        val subscriptionView = dialog.getView(R.id.tv_live_attention) as TextView
        // Subscribed shows a grey outline and muted text; not subscribed uses an oval outline in
        // the accent color.
        when (isLiveSubscribed) {
            true -> {
                DrawableTool.strokeRound(subscriptionView, "#121C1C1E", 9f)
                dialog.setText(R.id.tv_live_attention, "已设置开播通知")
                dialog.setTextColor(R.id.tv_live_attention, Color.parseColor("#FF666666"))
            }

            else -> {
                DrawableTool.ovalStroke(subscriptionView, "#FFFF2D55", 9f)
                dialog.setText(R.id.tv_live_attention, "开播通知我")
                dialog.setTextColor(R.id.tv_live_attention, Color.parseColor("#FFFF2D55"))
            }
        }
    }

    /**
     * Confirm is the only button that runs onConfirm; both buttons close this dialog first.
     * Touching outside does not close it.
     */
    private fun showDisconnectConfirm(name: String, onConfirm: () -> Unit): LDialog {
        val confirmDialog = createUserDialog(R.layout.dialog_live_link_confirmation)
        confirmDialog.setGravity(Gravity.CENTER)
        confirmDialog.setAnimations("default")
        confirmDialog.setOnTouchOutside(false)
        confirmDialog.setText(R.id.tv_link_confirmation_title, "提示")
        confirmDialog.setText(R.id.tv_link_confirmation_content, "确认要与${name.ifBlank { "嘉宾" }}断开连接吗？")
        confirmDialog.setOnClickListener({ view, _ ->
            confirmDialog.dismiss()
            if (view.id == R.id.tv_link_confirmation_confirm) {
                onConfirm()
            }
        }, R.id.tv_link_confirmation_cancel, R.id.tv_link_confirmation_confirm)
        confirmDialog.show()
        return confirmDialog
    }

    /**
     * 取消关注弹窗
     */
    private fun cancelFollowDialog(userId: String, onConfirm: () -> Unit) {
        // The full-screen presentation uses a centered 286x169dp dialog; every other mode uses a
        // bottom sheet.
        if (presentation == LiveDialogPresentation.FULL_SCREEN_END_PANEL) {
            val dialog = createUserDialog(R.layout.dialog_full_screen_live_user_follow)
            val dialogWidth = SizeUtils.dp2px(286f)
            val dialogHeight = SizeUtils.dp2px(169f)
            dialog.setGravity(Gravity.CENTER)
            dialog.setAnimations("default")
            dialog.setOnTouchOutside(true)
            dialog.setCancelBtn(R.id.tv_cancel)
            dialog.setOnClickListener({ _, _ ->
                dialog.dismiss()
                // onConfirm updates the card's fan count first; liveFollow then reads isFollow,
                // still true, and sends an unfollow.
                onConfirm()
                liveFollow(userId)
            }, R.id.tv_unfollow)
            (dialog.getView<View>(R.id.tv_cancel)).apply {
                DrawableTool.strokeRound(this, "#F4F4F4", 24f)
            }
            dialog.show()
            // The size is set through the dialog and its window after show, then applied again on
            // the next frame while still showing, so the fixed size holds after layout.
            dialog.setWidthPX(dialogWidth)
            dialog.setHeightPX(dialogHeight)
            dialog.window?.setLayout(dialogWidth, dialogHeight)
            dialog.window?.decorView?.post {
                if (dialog.isShowing) {
                    dialog.window?.setLayout(dialogWidth, dialogHeight)
                }
            }
            return
        }
        val dialog = createUserDialog(R.layout.dialog_live_user_follow)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.setOnClickListener({ view, _ ->
            dialog.dismiss()
            if (view.id == R.id.tv_unfollow) {
                onConfirm()
                liveFollow(userId)
            }
        }, R.id.tv_unfollow)
        dialog.show()
    }

    /**
     * The response to this request is routed to setAudienceData by the shared requestData handler.
     */
    private fun audienceList(liveId: String) {
        requestData(
            24, HashMap<String, Any>().apply {
                put("live_record_id", liveId)
            }
        )
    }

    // 请求用户信息
    fun liveUserCard(
        userId: String,
        onShown: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        fromSeat: Boolean = false,
    ) {
        // Stores the one-shot options consumed by liveUserCardDialog. If the request fails, they
        // stay stored until the next call overwrites them.
        blockUserHomeNavigation = false
        userCardShownCallback = onShown
        userCardDismissCallback = onDismiss
        userCardFromSeat = fromSeat
        requestLiveUserCard(userId)
    }

    private fun isViewerInLinkSeat(): Boolean {
        val viewerId = UserInfo.userId
        // An empty viewer id never counts as seated.
        return viewerId.isNotEmpty() && guestUserIds.contains(viewerId)
    }

    private fun shouldBlockUserHomeNavigation(): Boolean {
        return blockUserHomeNavigation || UserInfo.userId == anchorId
    }

    private fun requestLiveUserCard(userId: String) {
        MicRequest(activity) { data, isSuccess ->
            if (!isSuccess || activity.isFinishing || activity.isDestroyed) {
                return@MicRequest
            }
            liveUserCardDialog(data, userId)
        }.requestData(
            20,
            hashMapOf(
                "user_id" to userId,
                "anchor_user_id" to anchorId,
            )
        )
    }

    // 关注 / 取消关注
    private fun liveFollow(userId: String) {
        // The state at send time decides both the action sent and the new state, which is that
        // snapshot inverted rather than a toggle of the current value.
        val followed = isFollow
        followPending = true

        MicRequest(activity) { _, isSuccess ->
            followPending = false
            if (!isSuccess || activity.isFinishing || activity.isDestroyed) return@MicRequest
            isFollow = !followed
            userCardDialog?.let { setFollowState(it) }
            // Changes to the anchor's follow state are also reported to the caller, "1" after
            // following and "0" after unfollowing.
            if (userId == anchorId) {
                callBack?.onSure(6, if (isFollow) "1" else "0")
            }
        }.requestData(
            21,
            hashMapOf(
                "user_id" to userId,
                "action" to if (followed) "unfollow" else "follow",
                "anchor_user_id" to anchorId,
            )
        )
    }

    /**
     * 详情请求
     */
    private fun requestData(type: Int, userId: String) {
        requestData(type, HashMap<String, Any>().apply {
            put("anchor_user_id", anchorId)
            // user_id is added only for types 25 to 30 and source only for 27; types 31 and 32
            // send just the anchor id.
            if (type in 25 until 31) put("user_id", userId)
            if (type == 27) put("source", 2)
        })
    }

    /**
     * 详情请求
     */
    private fun requestData(type: Int, params: Map<String, Any>) {
        LiveRequest(activity) { data, success ->
            if (activity.isFinishing || activity.isDestroyed) return@LiveRequest
            if (!success) {
                // Only subscription requests 31 and 32 show the server's error message on failure;
                // other failures are silent.
                if (type in 31 until 33 && data.isNotEmpty()) {
                    ToastTool.setCenterToast(DataRequest.getMsg(data))
                }
                return@LiveRequest
            }
            when (type) {
                // Type 24 fills the audience list, the moderation types only toast, and 31 and 32
                // update the subscription flag and restyle the current card.
                24 -> setAudienceData(data)
                25, 26, 28, 29, 30 -> {
                    ToastTool.setCenterToast("设置成功")
                }

                27 -> ToastTool.setCenterToast("已拉黑")
                31 -> {
                    isLiveSubscribed = true
                    userCardDialog?.let { setLiveSubscription(it) }
                    ToastTool.setCenterToast("设置成功，开播时通知你")
                }

                32 -> {
                    isLiveSubscribed = false
                    userCardDialog?.let { setLiveSubscription(it) }
                    ToastTool.setCenterToast("已取消开播通知我")
                }
            }
        }.requestData(type, params)
    }

}
