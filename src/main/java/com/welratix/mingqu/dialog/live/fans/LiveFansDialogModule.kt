/*
 * Runs the fans-club dialogs of a live room: a status panel (not joined, lit, dim or the anchor's
 * own view), plus task, privilege, intimacy-ranking and agreement panels. Each public entry point
 * first shows its panel filled from an empty JSONObject as a placeholder. It then sends a
 * FansRequest with a numeric tag, and requestData routes the reply back into the private builder
 * that refills the same dialog. Each dialog lives in a nullable field. Builders reuse the dialog
 * while it is showing, and its dismiss listener clears the field only if the field still points at
 * that instance. Gift and navigation actions leave through LiveDialog.DialogBack with integer
 * codes. Runnables on the main handler re-request open panels 800 ms later, so init must be called
 * before any entry point.
 */
package com.welratix.mingqu.dialog.live.fans

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.WebTool
import com.welratix.mingqu.adapter.live.fans.FansClubBenefitAdapter
import com.welratix.mingqu.adapter.live.fans.FansIntimacyAdapter
import com.welratix.mingqu.adapter.live.fans.FansNotBenefitAdapter
import com.welratix.mingqu.adapter.live.fans.FansTaskAdapter
import com.welratix.mingqu.adapter.live.privilege.LivePrivilegesAdapter
import com.welratix.mingqu.adapter.live.privilege.LivePrivilegesNotAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.common.LiveDialogPanelPresenter
import com.welratix.mingqu.dialog.live.common.LiveDialogPresentation
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.live.FansRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.InteractionThrottleTool
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog
import com.makeramen.roundedimageview.RoundedImageView
import java.util.HashMap

/**
 * The presentation value picks, for every dialog built here, between the bottom-sheet look
 * (top-rounded background, 460dp height) and the end-panel look (left-rounded background, -1
 * height).
 */
class LiveFansDialogModule(
    private val activity: FragmentActivity,
    private val presentation: LiveDialogPresentation
) {

    /**
     * Null until init runs; every use goes through callBack?., so calls made before init send
     * nothing to the host.
     */
    private var callBack: LiveDialog.DialogBack? = null

    /**
     * Builders create these status dialogs, and each dialog's dismiss listener sets its field back
     * to null. The not, club and break dialogs are kept mutually exclusive by
     * dismissFansPanelDialogsExcept.
     */
    private var fansNotDialog: LDialog? = null
    private var fansClubDialog: LDialog? = null
    private var fansBreakDialog: LDialog? = null
    private var fansAnchorDialog: LDialog? = null
    private var fansInfoDialog: LDialog? = null
    /**
     * Shared by livePrivilegesNotDialog and livePrivilegesDialog, so at most one privilege panel
     * exists, and both builders return early while either one is showing.
     */
    private var fansPrivilegesDialog: LDialog? = null
    private var fansExplainDialog: LDialog? = null

    /**
     * Compared with UserInfo.getUserId() to tell whether the viewer is the anchor. The tag 1 reply
     * handler and the task dialog's dismiss listener both branch on this.
     */
    private var anchorId = "" // 主播用户id
    /**
     * Kept so updateFansInfoDialog can swap the task list in place. liveFansInfoDialog replaces it
     * on every render, and the task dialog's dismiss listener sets it to null.
     */
    private var fansTaskAdapter: FansTaskAdapter? = null
    /**
     * Each flag is set just before a request and cleared by releaseSecondaryDialogRequest at the
     * start of every reply, success or not. Until then, repeated taps cannot queue duplicate
     * privilege or agreement requests.
     */
    private var fansPrivilegesRequestInFlight = false
    private var fansAgreementRequestInFlight = false
    /**
     * Called on every dialog after its background and size are set, so it sees the final layout
     * values.
     */
    private val panelPresenter = LiveDialogPanelPresenter(activity, presentation)

    /**
     * Re-requests the tag 1 panel only if the club dialog is still on screen. It is posted 800 ms
     * after a task gift is sent, so a closed panel is not reopened.
     */
    private val refreshLiveFansClubRunnable = Runnable {
        if (fansClubDialog?.isShowing == true) {
            requestFansPanel()
        }
    }

    /**
     * Bound to the main looper, so both refresh runnables run on the UI thread where the dialogs
     * are touched.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The isShowing check matters because liveFansTasks would otherwise open a fresh, empty task
     * dialog when the delayed refresh fires after the user has closed it.
     */
    private val refreshFansTasksRunnable = Runnable {
        if (fansInfoDialog?.isShowing == true) {
            liveFansTasks()
        }
    }

    /**
     * Only BOTTOM_SHEET passes layout_parent as the bottom surface, and only
     * FULL_SCREEN_END_PANEL passes navigation bar color 0, so every layout used here must contain
     * layout_parent.
     */
    private fun createFansDialog(layoutRes: Int): LDialog {
        return AppDialog.create(
            context = activity,
            layoutId = layoutRes,
            navigationBarColor = if (presentation == LiveDialogPresentation.FULL_SCREEN_END_PANEL) {
                0
            } else {
                null
            },
            bottomSurfaceId = if (presentation == LiveDialogPresentation.BOTTOM_SHEET) {
                R.id.layout_parent
            } else {
                View.NO_ID
            }
        )
    }

    // 随 NestedScrollView 滚动渐显顶部背景图
    private fun bindTopBackgroundFade(layoutParent: ViewGroup) {
        val nestedScrollView = findNestedScrollView(layoutParent) ?: return
        val backgroundImage =
            layoutParent.findViewById<RoundedImageView>(R.id.iv_bgd_top) ?: return

        // coerceAtLeast(1) keeps the divisor in updateBackgroundAlpha from ever being zero.
        val maxScrollPx = SizeUtils.dp2px(100f).coerceAtLeast(1)
        val cornerRadiusPx = SizeUtils.dp2px(16f).toFloat()
        // The top-left corner is always rounded. The top-right corner is rounded only in portrait;
        // in landscape it gets 0. The bottom corners stay square.
        val isLandscape =
            activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        backgroundImage.setCornerRadius(
            cornerRadiusPx,
            if (isLandscape) 0f else cornerRadiusPx,
            0f,
            0f
        )

        fun updateBackgroundAlpha(scrollY: Int) {
            val progress = scrollY.toFloat() / maxScrollPx.toFloat()
            backgroundImage.alpha = progress.coerceIn(0f, 1f)
        }

        // Starts from the view's current scrollY, not 0, so a reused dialog that is already
        // scrolled shows the matching alpha at once.
        backgroundImage.visibility = View.VISIBLE
        updateBackgroundAlpha(nestedScrollView.scrollY)
        // The setter replaces any earlier listener, so refilling a reused dialog does not stack
        // scroll listeners.
        nestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            updateBackgroundAlpha(scrollY)
        }
    }

    /**
     * Depth-first, parent before children. The first NestedScrollView met in child order is
     * returned, and null if the tree has none.
     */
    private fun findNestedScrollView(view: View): NestedScrollView? {
        if (view is NestedScrollView) return view
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) {
            val result = findNestedScrollView(view.getChildAt(i))
            if (result != null) return result
        }
        return null
    }

    /**
     * Must run before any entry point: requests carry whatever anchorId holds, and callbacks need
     * callBack to be set.
     */
    fun init(anchorId: String, back: LiveDialog.DialogBack) {
        this.anchorId = anchorId
        this.callBack = back
    }

    /**
     * Shows the not-joined placeholder only if that dialog is not already up, then requests tag 1.
     * The reply may replace it with the club or break panel, depending on member_status.
     */
    fun liveFansNotDialog() {
        if (fansNotDialog?.isShowing != true) {
            liveFansNotDialog(JSONObject())
        }
        requestFansPanel()
    }

    /**
     * Same pattern as liveFansNotDialog, but the placeholder is the lit-member panel. Tag 1
     * decides which status panel finally stays.
     */
    fun liveFansClubDialog() {
        if (fansClubDialog?.isShowing != true) {
            liveFansClubDialog(JSONObject())
        }
        requestFansPanel()
    }

    /**
     * Placeholder is the dim-member panel. The tag 1 reply routes to whichever of the three status
     * builders matches member_status.
     */
    fun liveFansBreakDialog() {
        if (fansBreakDialog?.isShowing != true) {
            liveFansBreakDialog(JSONObject())
        }
        requestFansPanel()
    }

    /**
     * Requests tag 2 instead of tag 1. requestFansAnchorPanel sends the current user's id rather
     * than anchorId.
     */
    fun liveFansAnchorDialog() {
        if (fansAnchorDialog?.isShowing != true) {
            liveFansAnchorDialog(JSONObject())
        }
        requestFansAnchorPanel()
    }

    /**
     * Called twice per open: first with an empty JSONObject as a placeholder, then with the tag 1
     * reply. The jsonObject.isEmpty() checks below switch between those two states.
     */
    private fun liveFansNotDialog(jsonObject: JSONObject) {
        val objClub = JsonTools.getData(jsonObject, "club")
        val objEntrance = JsonTools.getData(jsonObject, "entrance")
        val listRights =
            JsonTools.toLists(JsonTools.getList(jsonObject, "fan_privileges")) // 粉丝专属权益

        val fansNotAdapter = FansNotBenefitAdapter(listRights)
        // team_level comes back as text. toSafeInt turns missing or non-numeric text into 0 before
        // the badge lookup.
        val dtlGender = JsonTools.getDataInt(objClub, "team_level")

        // 粉丝团等级徽章
        val fansIcon = AppData.getResourceBadges(
            2,
            2,
            dtlGender.toSafeInt(),
            1
        )

        val fansName = JsonTools.getDataStr(objClub, "club_name") //  粉丝团名称
        val fansLighten = JsonTools.getDataInt(objClub, "lit_member_total") //  已点亮用户数
        val fansJoinCost = JsonTools.getDataInt(objEntrance, "tip") // 加入粉丝团按钮文案

        // A showing dialog is reused, so the second (data) call refills the placeholder in place
        // instead of opening a second window.
        if (fansNotDialog == null || fansNotDialog?.isShowing == false) {
            fansNotDialog = createFansDialog(R.layout.dialog_live_fans_not)
        }
        // Closes whichever of the other two status panels is open, so a status change such as not
        // joined to lit leaves only one panel on screen.
        dismissFansPanelDialogsExcept(fansNotDialog)

        val layoutParent = fansNotDialog!!.getView(R.id.layout_parent) as ConstraintLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansNotDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club
                )
                fansNotDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansNotDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club_land
                )
                fansNotDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
            }
        }
        // Clips children to the rounded background's outline, so the top image and list do not
        // paint past the rounded corners.
        layoutParent.clipToOutline = true

        // Presenter first, then the scroll fade. The fade only reads the views, so its order
        // relative to the background calls is free.
        panelPresenter.apply(fansNotDialog!!)
        bindTopBackgroundFade(layoutParent)

        fansNotDialog!!.setOnTouchOutside(true)
        // 粉丝团图标
        GlideUtil.loadImage(
            fansIcon,
            fansNotDialog!!.findViewById<ImageView>(R.id.iv_fans_icon),
            R.color.transparent
        )

        // An empty club_name falls back to the default label instead of leaving the title blank.
        fansNotDialog!!.setText(R.id.tv_fans_name, fansName.ifEmpty { "粉丝团" }) //  粉丝团名称
        // 无数据时清空已点亮人数
        fansNotDialog!!.setText(
            R.id.tv_fans_lighten, // 当前已点亮
            if (jsonObject.isEmpty()) "" else fansLighten
        )
        fansNotDialog!!.setText(R.id.tv_fans_join, fansJoinCost) //  加入粉丝团
        val rvBenefit = fansNotDialog!!.getView(R.id.rv_benefit) as RecyclerView // 粉丝特权
        // 无数据时隐藏 layout_smv
        fansNotDialog!!.setGone(R.id.layout_smv, jsonObject.isEmpty())


        // The tool receives 3 as its last argument; the privilege panels pass 10 for their lists.
        RecyclerViewTool.setLinearLayoutManager(
            rvBenefit,
            activity,
            3
        ) // 粉丝专属权益等级详情
        rvBenefit.adapter = fansNotAdapter

        // The lambdas capture this local instead of the field. The field can be set to null or
        // pointed at a newer dialog before a click or dismiss arrives.
        val dialog = fansNotDialog!!

        // 加入粉丝团
        dialog.setOnClickListener(
            { _, _ ->
                dialog.dismiss()
                // Mutates objEntrance from the reply before it is serialized. The host receives
                // the entrance JSON with from_fans_task set to true, under the join-gift code.
                objEntrance.put("from_fans_task", true) // 标记来源
                giftSend(objEntrance, LiveDialog.CALLBACK_FANS_JOIN_GIFT)
            },
            R.id.layout_fans_join
        )

        // 粉丝团
        dialog.setOnClickListener({ _, _ -> liveFansAgreement() }, R.id.iv_fans_rule)

        // 特权
        dialog.setOnClickListener({ _, _ -> livePrivilegesNot() }, R.id.layout_privileges)

        // 粉丝任务
        dialog.setOnClickListener({ _, _ -> liveFansTasks() }, R.id.iv_fans_icon)

        // The identity check stops a late dismiss of an older instance from clearing a field that
        // already holds a newer dialog.
        dialog.setOnDismissListener {
            if (fansNotDialog === dialog) {
                fansNotDialog = null
            }
        }
        // On the refill call the dialog is already showing, so show() is skipped and only its
        // views change.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Builds the lit-member panel: team level progress, the member's intimacy level and a task
     * list. Placeholder and refill follow the same pattern as the not-joined builder.
     */
    private fun liveFansClubDialog(jsonObject: JSONObject) {
        val objClub = JsonTools.getData(jsonObject, "club")
        val objMember = JsonTools.getData(jsonObject, "member")

        val dtlLevel = JsonTools.getDataInt(objClub, "team_level")

        // 粉丝团等级徽章
        val fansIcon = AppData.getResourceBadges(
            2,
            2,
            dtlLevel.toSafeInt(),
            1
        )

        val fansName = JsonTools.getDataStr(objClub, "club_name") //  粉丝团名称
        val fansLighten = JsonTools.getDataInt(objClub, "lit_member_total") //  已点亮用户数
        val fanNextLevel = JsonTools.getDataInt(objClub, "next_team_level") //  下一等级
        val fanPowerCost = JsonTools.getDataInt(objClub, "remain_team_power") //  距离下一等级需要的团力值
        val fanPowerTotal = JsonTools.getDataInt(objClub, "team_power_total") //  当前团力值
        // intimacy_level picks the badge. The badge lookup's numeric arguments differ from the
        // team badge above.
        val fanXmdLevel = JsonTools.getDataInt(objMember, "intimacy_level") //  当前亲密度等级
        // 亲密度等级徽章
        val xmdIcon = AppData.getResourceBadges(
            1,
            4,
            fanXmdLevel.toSafeInt(),
            1
        )

        val fanXmdTotal = JsonTools.getDataInt(objMember, "total_intimacy") //  当前亲密度
        val fanXmdCost = JsonTools.getDataInt(objMember, "remain_intimacy") //  距离下一等级还需要的亲密度
        val listTask = JsonTools.toLists(JsonTools.getList(jsonObject, "intimacy_tasks"))


        val fanTaskAdapter = FansClubBenefitAdapter(listTask)

        if (fansClubDialog == null || fansClubDialog?.isShowing == false) {
            fansClubDialog = createFansDialog(R.layout.dialog_live_fans_club)
        }
        dismissFansPanelDialogsExcept(fansClubDialog)

        val layoutParent = fansClubDialog!!.getView(R.id.layout_parent) as ConstraintLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansClubDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club
                )
                fansClubDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
                // The bottom sheet gets a fixed 460dp height; the end panel passes -1 for both
                // sides.
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansClubDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club_land
                )
                fansClubDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansClubDialog!!)
        bindTopBackgroundFade(layoutParent)

        fansClubDialog!!.setOnTouchOutside(true)

        GlideUtil.loadImage(
            fansIcon,
            fansClubDialog!!.findViewById<ImageView>(R.id.iv_fans_icon),
            R.color.transparent
        )


        fansClubDialog!!.setText(R.id.tv_fans_name, fansName.ifEmpty { "粉丝团" }) //  粉丝团名称
        // 无数据时清空已点亮人数
        fansClubDialog!!.setText(
            R.id.tv_fans_lighten, // 当前已点亮
            if (jsonObject.isEmpty()) "" else fansLighten
        )

        val levelSeekBar = fansClubDialog!!.getView(R.id.level_seekbar) as SeekBar

        // isCheckSmv is true only for the placeholder. Progress, upgrade and hint views are
        // hidden, and layout_smv is shown until real data arrives.
        val isCheckSmv = jsonObject.isEmpty()
        fansClubDialog!!.setVisible(R.id.level_seekbar, !isCheckSmv)
        fansClubDialog!!.setVisible(R.id.layout_upgrade, !isCheckSmv)
        fansClubDialog!!.setVisible(R.id.layout_hint_gap, !isCheckSmv)
        fansClubDialog!!.setVisible(R.id.layout_smv, isCheckSmv)



        // Only the exact text "0" for remain_team_power counts as top level. Any other value,
        // including non-numeric text, takes the "upgrade to next level" branch.
        if (fanPowerCost == "0") {
            fansClubDialog!!.setText(R.id.tv_gap_level, "已升至 ")
            fansClubDialog!!.setText(R.id.tv_gap_money, "最高级")
            fansClubDialog!!.setText(R.id.tv_gap_unit, "")
            fansClubDialog!!.setText(R.id.tv_upgrade_hint, "去查看")

        } else {
            fansClubDialog!!.setText(R.id.tv_gap_level, "升级至" + fanNextLevel + "级团还需 ") //  还需团力值
            fansClubDialog!!.setText(
                R.id.tv_gap_money,
                NumberTool.formatNumber(fanPowerCost.toSafeInt())
            ) //  还需团力值

            fansClubDialog!!.setText(R.id.tv_gap_unit, " 团力值")
            fansClubDialog!!.setText(R.id.tv_upgrade_hint, "去升级")

        }

        // Bar range is remaining plus current power, with progress at current. For example, total
        // 300 and remain 200 give max 500 and progress 300, so 60% is filled.
        levelSeekBar.max = fanPowerCost.toSafeInt() + fanPowerTotal.toSafeInt()
        levelSeekBar.progress = fanPowerTotal.toSafeInt() //  当前团力值进度

        // 禁止拖动seekbar
        levelSeekBar.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }

        val intimacySeekBar = fansClubDialog!!.getView(R.id.intimacy_seekbar) as SeekBar

        // Same scheme for intimacy. For example, total 80 and remain 20 give max 100 and progress
        // 80.
        intimacySeekBar.max = fanXmdTotal.toSafeInt() + fanXmdCost.toSafeInt()
        intimacySeekBar.progress = fanXmdTotal.toSafeInt() //  亲密度进度
        intimacySeekBar.isClickable = false
        intimacySeekBar.isFocusable = false
        intimacySeekBar.isFocusableInTouchMode = false
        // 禁止拖动seekbar
        intimacySeekBar.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }
        GlideUtil.loadImage(
            xmdIcon,
            fansClubDialog!!.findViewById<ImageView>(R.id.iv_fans_level),
            R.color.transparent
        ) // 当前等级


        fansClubDialog!!.setText(R.id.tv_gap_intimacy, fanXmdCost) //  还差
        val rvBenefit = fansClubDialog!!.getView(R.id.rv_benefit) as RecyclerView


        RecyclerViewTool.setRecyclerViewNoSliding(
            rvBenefit,
            activity,
            3
        ) // 粉丝专属权益等级详情
        rvBenefit.adapter = fanTaskAdapter

        val dialog = fansClubDialog!!

        // Throttled by a fixed key, so rapid taps on any row's tv_submit_join run at most once per
        // throttle window.
        fanTaskAdapter.addOnItemChildClickListener(
            R.id.tv_submit_join
        ) { _, _, position ->
            if (InteractionThrottleTool.tryAcquire("adapterBenefit:tv_submit_join")) {
                val objGift = JsonTools.getData(fanTaskAdapter.getItem(position), "gift")

                val strAction = JsonTools.getDataStr(fanTaskAdapter.getItem(position), "action")

                // Blank, the literal "null" and "locked" are all treated as already done: a toast
                // is shown and nothing is sent.
                if (strAction.isBlank() || strAction == "null" || strAction == "locked") {
                    ToastTool.setCenterToast("任务已完成")
                    return@addOnItemChildClickListener
                }

                val strButton = JsonTools.getDataStr(fanTaskAdapter.getItem(position), "button")
                // Any button text other than "去送礼" sends the row's gift JSON with code 8, marked
                // from_fans_task. The panel stays open and refreshes 800 ms later.
                if (strButton != "去送礼") {
                    objGift.put("from_fans_task", true) // 标记来源
                    callBack?.onSure(8, objGift.toString())
                    // Removing before posting merges a burst of sends into one refresh, 800 ms
                    // after the last one.
                    mainHandler.removeCallbacks(refreshLiveFansClubRunnable)
                    mainHandler.postDelayed(
                        refreshLiveFansClubRunnable,
                        800
                    )
                    return@addOnItemChildClickListener
                }

                // The "去送礼" button closes this panel and asks the host with code 7 to open its
                // gift picker.
                dialog.dismiss()
                callBack?.onSure(7, "拉起礼物弹窗")
            }
        }

        // 粉丝团
        dialog.setOnClickListener({ _, _ -> liveFansAgreement() }, R.id.iv_fans_rule)

        // 特权
        dialog.setOnClickListener({ _, _ -> livePrivileges() }, R.id.layout_benefit)

        // 粉丝任务
        dialog.setOnClickListener({ _, _ -> liveFansTasks() }, R.id.iv_fans_icon)

        // 升级
        dialog.setOnClickListener({ _, _ -> liveFansTasks() }, R.id.layout_upgrade)

        dialog.setOnDismissListener {
            if (fansClubDialog === dialog) {
                fansClubDialog = null
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Builds the dim-member panel. It has the same progress bars as the club panel, plus a join
     * button taken from entrance.tip.
     */
    private fun liveFansBreakDialog(jsonObject: JSONObject) {
        val objClub = JsonTools.getData(jsonObject, "club")
        val objMember = JsonTools.getData(jsonObject, "member")
        val objEntrance = JsonTools.getData(jsonObject, "entrance")

        val fansName = JsonTools.getDataStr(objClub, "club_name") //  粉丝团名称
        val fansLighten = JsonTools.getDataInt(objClub, "lit_member_total") //  已点亮用户数
        val fanNextLevel = JsonTools.getDataInt(objClub, "next_team_level") //  下一等级
        val fanPowerCost = JsonTools.getDataInt(objClub, "remain_team_power") //  距离下一等级需要的团力值
        val fanPowerTotal = JsonTools.getDataInt(objClub, "team_power_total") //  当前团力值
        val fanXmdCost = JsonTools.getDataInt(objMember, "remain_intimacy") // 还差亲密度值
        val fanXmdTotal = JsonTools.getDataInt(objMember, "total_intimacy") // 拥有亲密度值

        val fansJoinCost = JsonTools.getDataInt(objEntrance, "tip") // 加入粉丝团按钮文案


        val dtlLevel = JsonTools.getDataInt(objClub, "team_level")
        // 粉丝团等级徽章
        val fansIcon = AppData.getResourceBadges(
            2,
            2,
            dtlLevel.toSafeInt(),
            1
        )

        val fanXmdLevel = JsonTools.getDataInt(objMember, "intimacy_level") //  当前亲密度等级
        // 亲密度等级徽章
        val xmdIcon = AppData.getResourceBadges(
            1,
            4,
            fanXmdLevel.toSafeInt(),
            2
        )

        if (fansBreakDialog == null || fansBreakDialog?.isShowing == false) {
            fansBreakDialog = createFansDialog(R.layout.dialog_live_fans_break)
        }
        dismissFansPanelDialogsExcept(fansBreakDialog)
        val layoutParent = fansBreakDialog!!.getView(R.id.layout_parent) as ConstraintLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansBreakDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club
                )
                fansBreakDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansBreakDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club_land
                )
                fansBreakDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansBreakDialog!!)
        bindTopBackgroundFade(layoutParent)

        fansBreakDialog!!.setOnTouchOutside(true)
        // 粉丝团图标
        GlideUtil.loadImage(
            fansIcon,
            fansBreakDialog!!.findViewById<ImageView>(R.id.iv_fans_icon),
            R.color.transparent
        )

        fansBreakDialog!!.setText(R.id.tv_fans_name, fansName.ifEmpty { "粉丝团" }) //  粉丝团名称
        // 无数据时清空已点亮人数
        fansBreakDialog!!.setText(
            R.id.tv_fans_lighten, // 当前已点亮
            if (jsonObject.isEmpty()) "" else fansLighten
        )
        fansBreakDialog!!.setText(R.id.tv_fans_join, fansJoinCost) //  加入粉丝团

        val levelSeekBar = fansBreakDialog!!.getView(R.id.level_seekbar) as SeekBar

        val isCheckSmv = jsonObject.isEmpty()
        fansBreakDialog!!.setVisible(R.id.level_seekbar, !isCheckSmv)
        fansBreakDialog!!.setVisible(R.id.layout_upgrade, !isCheckSmv)
        fansBreakDialog!!.setVisible(R.id.layout_hint_gap, !isCheckSmv)
        // layout_privileges_content and layout_smv are switched opposite ways by isCheckSmv, so
        // either the real content or the placeholder block is on.
        fansBreakDialog!!.setGone(R.id.layout_privileges_content, !isCheckSmv)
        fansBreakDialog!!.setGone(R.id.layout_smv, isCheckSmv)


        if (fanPowerCost == "0") {
            fansBreakDialog!!.setText(R.id.tv_gap_level, "已升至 ")
            fansBreakDialog!!.setText(R.id.tv_gap_money, "最高级")
            fansBreakDialog!!.setText(R.id.tv_gap_unit, "")
            fansBreakDialog!!.setText(R.id.tv_upgrade_hint, "去查看")

        } else {
            fansBreakDialog!!.setText(
                R.id.tv_gap_level,
                "升级至" + fanNextLevel + "级团还需 "
            ) //  还需团力值
            fansBreakDialog!!.setText(
                R.id.tv_gap_money,
                NumberTool.formatNumber(fanPowerCost.toSafeInt())
            ) //  还需团力值

            fansBreakDialog!!.setText(R.id.tv_gap_unit, " 团力值")
            fansBreakDialog!!.setText(R.id.tv_upgrade_hint, "去升级")

        }
        levelSeekBar.setOnTouchListener { _, _ ->
            // 禁止拖动seekbar
            return@setOnTouchListener true
        }
        levelSeekBar.max = fanPowerCost.toSafeInt() + fanPowerTotal.toSafeInt()
        levelSeekBar.progress = fanPowerTotal.toSafeInt() //  当前团力值进度


        val intimacySeekBar = fansBreakDialog!!.getView(R.id.intimacy_seekbar) as SeekBar
        intimacySeekBar.setOnTouchListener { _, _ ->
            // 禁止拖动seekbar
            return@setOnTouchListener true
        }
        intimacySeekBar.max = fanXmdTotal.toSafeInt() + fanXmdCost.toSafeInt()
        intimacySeekBar.progress = fanXmdTotal.toSafeInt() //  亲密度进度
        GlideUtil.loadImage(
            xmdIcon,
            fansBreakDialog!!.findViewById<ImageView>(R.id.iv_fans_level),
            R.color.transparent
        ) //  当前亲密度等级

        val dialog = fansBreakDialog!!

        // 加入粉丝团
        dialog.setOnClickListener(
            { _, _ ->
                dialog.dismiss()
                objEntrance.put("from_fans_task", true) // 标记来源
                // Same entrance flow as the not-joined panel, but sent under the light-gift code
                // instead of the join code.
                giftSend(objEntrance, LiveDialog.CALLBACK_FANS_LIGHT_GIFT)
            },
            R.id.layout_fans_join
        )

        // 粉丝团
        dialog.setOnClickListener({ _, _ -> liveFansAgreement() }, R.id.iv_fans_rule)

        // 特权
        dialog.setOnClickListener({ _, _ -> livePrivileges() }, R.id.layout_benefit)

        // 粉丝任务
        dialog.setOnClickListener({ _, _ -> liveFansTasks() }, R.id.iv_fans_icon)

        // 升级
        dialog.setOnClickListener({ _, _ -> liveFansTasks() }, R.id.layout_upgrade)

        dialog.setOnDismissListener {
            if (fansBreakDialog === dialog) {
                fansBreakDialog = null
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Builds the anchor's own club panel: team level, today's statistics and up to three team
     * tasks. It is not in dismissFansPanelDialogsExcept, so it does not close the viewer status
     * panels.
     */
    private fun liveFansAnchorDialog(jsonObject: JSONObject) {
        val objClub = JsonTools.getData(jsonObject, "club")
        val strClubShortName = JsonTools.getDataStr(objClub, "club_short_name") //  粉丝团简称
        val strClubName = JsonTools.getDataStr(objClub, "club_name") //  粉丝团名称
        val dtlTeamLevel = JsonTools.getDataInt(objClub, "team_level") //  粉丝团等级
        JsonTools.getDataStr(objClub, "team_level_label")
        JsonTools.getDataInt(objClub, "lit_member_total")
        JsonTools.getDataStr(objClub, "lit_member_format")
        val fanPowerTotal = JsonTools.getDataInt(objClub, "team_power_total") //  当前团力值
        val fanNextLevel = JsonTools.getDataInt(objClub, "next_team_level") //  下一等级
        val fanPowerCost = JsonTools.getDataInt(objClub, "remain_team_power") //  距离下一等级需要的团力值

        // member_stats holds today's counts, which are shown as raw text except the intimacy sum,
        // which is formatted.
        val objMemberStats = JsonTools.getData(jsonObject, "member_stats")
        val dtlTodayJoinCount =
            JsonTools.getDataInt(objMemberStats, "today_join_count") // 今日新增用户
        val dtlLighten =
            JsonTools.getDataInt(objMemberStats, "today_light_count") // 今日点亮用户

        val dtlIntimacy =
            JsonTools.getDataInt(objMemberStats, "today_intimacy_sum") // 今日亲密度


        val listTask = JsonTools.getList(jsonObject, "team_task_brief")

        // 粉丝团等级徽章
        val fansIcon = AppData.getResourceBadges(
            2,
            2,
            dtlTeamLevel.toSafeInt(),
            1
        )

        if (fansAnchorDialog == null || fansAnchorDialog?.isShowing == false) {
            fansAnchorDialog = createFansDialog(R.layout.dialog_live_fans_anchor)
        }
        val layoutParent = fansAnchorDialog!!.getView(R.id.layout_parent) as ConstraintLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansAnchorDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club
                )
                fansAnchorDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansAnchorDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club_land
                )
                fansAnchorDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansAnchorDialog!!)
        bindTopBackgroundFade(layoutParent)

        fansAnchorDialog!!.setOnTouchOutside(true)



        val levelSeekBar = fansAnchorDialog!!.getView(R.id.level_seekbar) as SeekBar

        levelSeekBar.setOnTouchListener { _, _ ->
            // 禁止拖动seekbar
            return@setOnTouchListener true
        }
        levelSeekBar.max = fanPowerTotal.toSafeInt() + fanPowerCost.toSafeInt()
        levelSeekBar.progress = fanPowerTotal.toSafeInt() //  当前团力值进度
        val fansIconImageView = fansAnchorDialog!!.getView(R.id.iv_fans_icon) as ImageView
        GlideUtil.loadImage(
            fansIcon,
            fansIconImageView,
            R.color.transparent
        )

        fansAnchorDialog!!.setText(R.id.tv_name, strClubName) //  粉丝团名称
        fansAnchorDialog!!.setText(R.id.tv_fans_name, strClubShortName) //  粉丝团简称
        if (fanPowerCost == "0") {
            fansAnchorDialog!!.setText(R.id.tv_gap_level, "已升至 ")
            fansAnchorDialog!!.setText(R.id.tv_gap_money, "最高级")
            fansAnchorDialog!!.setText(R.id.tv_gap_unit, "")
            fansAnchorDialog!!.setText(R.id.tv_upgrade_hint, "去查看")

        } else {
            fansAnchorDialog!!.setText(
                R.id.tv_gap_level,
                "升级至" + fanNextLevel + "级团还需 "
            ) //  还需团力值
            fansAnchorDialog!!.setText(
                R.id.tv_gap_money,
                NumberTool.formatNumber(fanPowerCost.toSafeInt())
            ) //  还需团力值

            fansAnchorDialog!!.setText(R.id.tv_gap_unit, " 团力值")
            fansAnchorDialog!!.setText(R.id.tv_upgrade_hint, "去升级")

        }

        fansAnchorDialog!!.setText(R.id.tv_fans_day, dtlTodayJoinCount)
        fansAnchorDialog!!.setText(R.id.tv_fans_light, dtlLighten)
        fansAnchorDialog!!.setText(
            R.id.tv_fans_intimacy,
            NumberTool.formatNumber(dtlIntimacy.toSafeInt())
        )


        // layout_club_task is switched on whether team_task_brief has entries.
        fansAnchorDialog!!.setGone(R.id.layout_club_task, listTask.isNotEmpty())

        // Only indices 0, 1 and 2 map to the three fixed slots; any further entries are skipped.
        // Each slot shows "complete/goal", for example "3/5".
        for (i in listTask.indices) {
            val goal = JsonTools.getDataInt(listTask.getJSONObject(i), "complete_count") // 已完成数
            val goalTotal = JsonTools.getDataInt(listTask.getJSONObject(i), "goal") // 目标数
            val strName = JsonTools.getDataStr(listTask.getJSONObject(i), "name") // 任务名称

            when (i) {
                0 -> {
                    fansAnchorDialog!!.setVisible(R.id.layout_task_a, true)
                    fansAnchorDialog!!.setText(R.id.tv_task_a, "$goal/$goalTotal") //  任务
                    fansAnchorDialog!!.setText(R.id.tv_task_a_name, strName) //  任务
                }

                1 -> {
                    fansAnchorDialog!!.setVisible(R.id.layout_task_b, true)
                    fansAnchorDialog!!.setText(R.id.tv_task_b, "$goal/$goalTotal") //  任务
                    fansAnchorDialog!!.setText(R.id.tv_task_b_name, strName) //  任务
                }

                2 -> {
                    fansAnchorDialog!!.setVisible(R.id.layout_task_c, true)
                    fansAnchorDialog!!.setText(R.id.tv_task_c, "$goal/$goalTotal") //  任务
                    fansAnchorDialog!!.setText(R.id.tv_task_c_name, strName) //  任务
                }
            }

        }

        val dialog = fansAnchorDialog!!

        // 粉丝团
        dialog.setOnClickListener({ _, _ -> liveFansAgreement() }, R.id.iv_fans_rule)

        // 粉丝任务
        dialog.setOnClickListener({ _, _ -> liveFansTasks() }, R.id.iv_fans_icon)

        // 升级
        dialog.setOnClickListener({ _, _ -> liveFansTasks() }, R.id.layout_upgrade)

        // 排行
        dialog.setOnClickListener({ _, _ -> liveFansRankings() }, R.id.layout_club_user)

        dialog.setOnDismissListener {
            if (fansAnchorDialog === dialog) {
                fansAnchorDialog = null
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }


    /**
     * Returns while a privilege panel of either kind is showing, so the reply is dropped rather
     * than stacking a second one.
     */
    private fun livePrivilegesNotDialog(jsonObject: JSONObject) {
        if (fansPrivilegesDialog?.isShowing == true) {
            return
        }

        val dataArray = JsonTools.getList(jsonObject, "data")

        // Flattens level groups into one row per item. The level label goes only on each group's
        // first row. For example, level 3 with items a and b, then level 5 with item c, gives
        // "Lv.3" a, "" b, "Lv.5" c.
        val rightsArray = JSONArray()
        for (i in dataArray.indices) {
            val obj = dataArray.getJSONObject(i)
            val dtlLevel = JsonTools.getDataStr(obj, "level")
            val listRights = JsonTools.getList(obj, "items")

            for (j in listRights.indices) {
                val objRight = listRights.getJSONObject(j)
                val rightsObj = JSONObject()
                val strTitle = JsonTools.getDataStr(objRight, "title")
                val strDescription = JsonTools.getDataStr(objRight, "description")
                val strSampleImage = JsonTools.getDataStr(objRight, "sample_image")
                rightsObj.put("level", if (j == 0) "${"Lv."}$dtlLevel" else "")
                rightsObj.put("title", strTitle)
                rightsObj.put("description", strDescription)
                rightsObj.put("sample_image", strSampleImage)

                rightsArray.add(rightsObj)
            }
        }

        val listRights = JsonTools.toLists(rightsArray)

        val fansNotAdapter = LivePrivilegesNotAdapter(listRights)
        // Always a new dialog: the guard above ensures none is showing, and the field is then
        // overwritten.
        fansPrivilegesDialog = createFansDialog(R.layout.dialog_live_privileges_not)

        val layoutParent = fansPrivilegesDialog!!.getView(R.id.layout_parent) as ConstraintLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansPrivilegesDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansPrivilegesDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansPrivilegesDialog!!)

        fansPrivilegesDialog!!.setOnTouchOutside(true)

        // iv_back is wired to close the dialog.
        fansPrivilegesDialog!!.setCancelBtn(R.id.iv_back)


        val rvBenefit = fansPrivilegesDialog!!.getView(R.id.rv_benefit) as RecyclerView // 粉丝特权
        // 粉丝专属权益等级详情
        RecyclerViewTool.setLinearLayoutManager(rvBenefit, activity, 10)
        rvBenefit.adapter = fansNotAdapter

        val dialog = fansPrivilegesDialog!!
        dialog.setOnDismissListener {
            if (fansPrivilegesDialog === dialog) {
                fansPrivilegesDialog = null
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Joined-member privileges: the user's avatar, intimacy badge and progress, plus a privilege
     * list whose rows can pass a gift id back to the host.
     */
    private fun livePrivilegesDialog(jsonObject: JSONObject) {
        if (fansPrivilegesDialog?.isShowing == true) {
            return
        }
        JsonTools.getData(jsonObject, "club")
        val objMember = JsonTools.getData(jsonObject, "member")

        val listRight = JsonTools.getList(jsonObject, "privileges")
        val dtlTotal = JsonTools.getDataInt(objMember, "total_intimacy") // 总亲密度
        val dtlCost = JsonTools.getDataInt(objMember, "today_intimacy") // 今日亲密度
        val strDay = JsonTools.getDataInt(objMember, "joined_days") // 加入天数
        val fanCost = JsonTools.getDataInt(objMember, "remain_intimacy") // 差亲密度

        val strFanStatus = JsonTools.getDataStr(jsonObject, "member_status")

        val xmdLevel = JsonTools.getDataInt(objMember, "intimacy_level") //  亲密度等级
        // Only member_status "lit" maps to 1. Everything else, including "dim", maps to 2, which
        // picks the dim badge and the grey bar below.
        val imgStatus = if (strFanStatus == "lit") 1 else 2 // 亮状态

        // 亲密度等级徽章，按点亮状态区分
        val assetIcon = AppData.getResourceBadges(
            1,
            5,
            xmdLevel.toSafeInt(),
            imgStatus
        )

        val rightsArray = JSONArray()
        for (i in listRight.indices) {
            val obj = listRight.getJSONObject(i)
            val strStatus = JsonTools.getDataStr(obj, "status")
            val strLevel = JsonTools.getDataStr(obj, "level")
            val listRights = JsonTools.getList(obj, "items")

            for (j in listRights.indices) {
                val objRight = listRights.getJSONObject(j)
                val rightsObj = JSONObject()
                val strTitle = JsonTools.getDataStr(objRight, "title")
                val strDescription = JsonTools.getDataStr(objRight, "description")
                val strSampleImage = JsonTools.getDataStr(objRight, "sample_image")
                val strPrivilegeType = JsonTools.getDataStr(objRight, "privilege_type")
                val strGiftId = JsonTools.getDataStr(objRight, "gift_id")
                // Each item also takes its group's status, privilege_type and gift_id, so the
                // adapter can style a row and send its gift without the group object.
                rightsObj.put("status", strStatus)
                rightsObj.put("level", if (j == 0) "${"Lv."}$strLevel" else "")
                rightsObj.put("title", strTitle)
                rightsObj.put("description", strDescription)
                rightsObj.put("sample_image", strSampleImage)
                rightsObj.put("privilege_type", strPrivilegeType)
                rightsObj.put("gift_id", strGiftId)

                rightsArray.add(rightsObj)
            }
        }


        val listRights = JsonTools.toLists(rightsArray)

        val fansNotAdapter = LivePrivilegesAdapter(listRights)

        fansPrivilegesDialog = createFansDialog(R.layout.dialog_live_privileges)

        val layoutParent = fansPrivilegesDialog!!.getView(R.id.layout_parent) as ConstraintLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansPrivilegesDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club
                )
                fansPrivilegesDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansPrivilegesDialog!!.setBackgroundRes(
                    R.id.iv_bgd_view,
                    R.mipmap.bgd_fans_club_land
                )
                fansPrivilegesDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansPrivilegesDialog!!)
        bindTopBackgroundFade(layoutParent)

        fansPrivilegesDialog!!.setOnTouchOutside(true)

        fansPrivilegesDialog!!.setCancelBtn(R.id.iv_back)

        val ivUser = fansPrivilegesDialog!!.getView(R.id.iv_user) as ImageView
        GlideUtil.loadImage(
            UserInfo.getUserAvatar(),
            ivUser,
            R.color.transparent
        ) //  用户头像
        // This call passes a mipmap as well as the transparent color; its other calls here pass
        // only the color.
        GlideUtil.loadImage(
            assetIcon,
            fansPrivilegesDialog!!.getView(R.id.iv_fans_user_level) as ImageView,
            R.mipmap.ic_live_fans_club,
            R.color.transparent
        )

        fansPrivilegesDialog!!.setText(R.id.tv_fans_day, strDay) //  加入天数
        fansPrivilegesDialog!!.setText(
            R.id.tv_fans_light,
            NumberTool.formatNumber(dtlCost.toSafeInt())
        ) //  今日亲密度

        // 还差亲密度为 0 时为最高级
        if (fanCost.toSafeInt() > 0) {

            fansPrivilegesDialog!!.setText(R.id.tv_hint_update, "${"升级还需要 "}")
            fansPrivilegesDialog!!.setText(R.id.tv_hint_intimacy, " ${"亲密度"}")
            fansPrivilegesDialog!!.setText(
                R.id.tv_fans_intimacy,
                NumberTool.formatNumber(dtlTotal.toSafeInt())
            ) //  亲密度
        } else {
            fansPrivilegesDialog!!.setText(R.id.tv_hint_update, "${"已升至 "}")
            fansPrivilegesDialog!!.setText(R.id.tv_hint_intimacy, "${"最高级"}")
            fansPrivilegesDialog!!.setText(R.id.tv_fans_intimacy, "")
        }

        // Set in both branches. For lit members the block below hides this view together with the
        // upgrade hint.
        fansPrivilegesDialog!!.setText(R.id.tv_gap_intimacy, fanCost) //  还差亲密度值


        val levelSeekBar = fansPrivilegesDialog!!.getView(R.id.intimacy_seekbar) as SeekBar

        // Same range scheme as the status panels: max is total plus remaining, progress is total.
        levelSeekBar.max = dtlTotal.toSafeInt() + fanCost.toSafeInt()
        levelSeekBar.progress = dtlTotal.toSafeInt() //  亲密度进度

        levelSeekBar.setOnTouchListener { _, _ ->
            // 禁止拖动seekbar
            return@setOnTouchListener true
        }

        // 点亮状态隐藏升级提示
        if (imgStatus == 1) {
            fansPrivilegesDialog!!.setGone(R.id.tv_hint_update, true)
            fansPrivilegesDialog!!.setGone(R.id.tv_gap_intimacy, true)
            fansPrivilegesDialog!!.setGone(R.id.tv_hint_intimacy, true)
            fansPrivilegesDialog!!.setGone(R.id.tv_hint_dim, false)

            val drawable = ContextCompat.getDrawable(activity, R.drawable.seekbar_intimacy)
            levelSeekBar.progressDrawable = drawable
        } else {
            fansPrivilegesDialog!!.setGone(R.id.tv_hint_update, false)
            fansPrivilegesDialog!!.setGone(R.id.tv_gap_intimacy, false)
            fansPrivilegesDialog!!.setGone(R.id.tv_hint_intimacy, false)
            fansPrivilegesDialog!!.setGone(R.id.tv_hint_dim, true)

            val drawable = ContextCompat.getDrawable(activity, R.drawable.seekbar_gray_white)
            levelSeekBar.progressDrawable = drawable
        }

        val rvBenefit = fansPrivilegesDialog!!.getView(R.id.rv_benefit) as RecyclerView // 粉丝特权
        // Turned off so the list scrolls with the outer NestedScrollView instead of by itself.
        rvBenefit.isNestedScrollingEnabled = false // 关闭嵌套滚动
        // 粉丝专属权益等级详情
        RecyclerViewTool.setRecyclerViewNoSliding(rvBenefit, activity, 3)
        rvBenefit.adapter = fansNotAdapter
        // Closes every fans dialog first, then sends code 701 with the row's gift_id as text. The
        // host can then show its gift panel with nothing of this module over it.
        fansNotAdapter.addOnItemChildClickListener(
            R.id.tv_check
        ) { _, _, position ->
            if (InteractionThrottleTool.tryAcquire("adapterPrivileges:tv_submit_join")) {
                dismissAll()

                val giftId = JsonTools.getDataInt(fansNotAdapter.getItem(position), "gift_id")

                LogTools.getInstance().debug("拉起礼物弹窗 giftId = $giftId")
                callBack?.onSure(701, giftId)
            }
        }

        val dialog = fansPrivilegesDialog!!

        // 粉丝团
        dialog.setOnClickListener({ _, _ -> liveFansAgreement() }, R.id.iv_fans_rule)

        dialog.setOnDismissListener {
            if (fansPrivilegesDialog === dialog) {
                fansPrivilegesDialog = null
            }
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Builds the fans task panel. A join or light task becomes a header row with its own button,
     * and the remaining tasks fill the list. Called with empty JSON as a placeholder from
     * liveFansTasks, and again with the tag 6 reply.
     */
    private fun liveFansInfoDialog(jsonObject: JSONObject) {
        val objClub = JsonTools.getData(jsonObject, "club")

        val fansName = JsonTools.getDataStr(objClub, "club_name") //  粉丝团名称
        val fanLevel = JsonTools.getDataStr(objClub, "team_level") //  当前等级
        val fanNextLevel = JsonTools.getDataStr(objClub, "next_team_level") //  下一等级
        val fanPowerCost = JsonTools.getDataStr(objClub, "remain_team_power") //  距离下一等级需要的团力值
        val fanPowerTotal = JsonTools.getDataStr(objClub, "team_power_total") //  当前团力值

        // 粉丝团等级徽章
        val fansIcon =
            AppData.getResourceBadges(2, 1, fanLevel.toSafeInt(), 1)

        // 任务表，action: join = 加入粉丝团, light = 点亮粉丝团
        val listTask = JsonTools.getList(jsonObject, "tasks")

        var fanJoinTitle = "" //  加入任务名称
        var fanJoinCost = "" //  加入任务描述
        var action = "" //  加入任务按钮文案
        var giftType = LiveDialog.CALLBACK_FANS_JOIN_GIFT // 14.加入 15.点亮
        var objGift = JSONObject() //  任务礼物
        var fanJoinId = -1

        // Each item is reparsed into a JSONObject. If several join or light tasks exist the last
        // one wins, because later matches overwrite the variables. For example, [send_gift, join,
        // send_gift] gives fanJoinId 1 and action "加入".
        for (i in listTask.indices) {
            val obj = JSONObject.parseObject(listTask[i].toString())
            val actionType = JsonTools.getDataStr(obj, "action")

            if (actionType == "join") {
                action = "加入"
                fanJoinTitle = JsonTools.getDataStr(obj, "title") //  任务
                fanJoinCost = JsonTools.getDataStr(obj, "description") //  任务描述
                objGift = JsonTools.getData(obj, "gift") //  任务礼物
                giftType = LiveDialog.CALLBACK_FANS_JOIN_GIFT
                fanJoinId = i

            } else {

                if (actionType == "light") {
                    action = "点亮"
                    fanJoinTitle = JsonTools.getDataStr(obj, "title") //  任务
                    fanJoinCost = JsonTools.getDataStr(obj, "description") //  任务描述
                    objGift = JsonTools.getData(obj, "gift") //  任务礼物
                    giftType = LiveDialog.CALLBACK_FANS_LIGHT_GIFT
                    fanJoinId = i
                }
            }
        }

        // The header task is removed from the list copy, so it is not shown twice. With the
        // example above the adapter gets two send_gift rows.
        val listData = JsonTools.toLists(listTask)

        if (fanJoinId != -1) {
            // 检查索引是否在有效范围内
            if (fanJoinId >= 0 && fanJoinId < listData.size) {
                listData.removeAt(fanJoinId)
            } else {
                println("下标越界，跳过操作")
            }
        }

        val taskAdapter = FansTaskAdapter(listData)

        // Reuse while showing keeps the placeholder window and refills it. The adapter below is
        // still new on every call.
        if (fansInfoDialog == null || fansInfoDialog?.isShowing == false) {
            fansInfoDialog = createFansDialog(R.layout.dialog_live_fans_info)
        }

        // Replaced on every render, so updateFansInfoDialog always swaps the list of the adapter
        // that is currently shown.
        fansTaskAdapter = taskAdapter

        val layoutParent = fansInfoDialog!!.getView(R.id.layout_parent) as ConstraintLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansInfoDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.mipmap.bgd_fans_club_info
                )
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansInfoDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.mipmap.bgd_fans_club_info_land
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansInfoDialog!!)
        bindTopBackgroundFade(layoutParent)

        fansInfoDialog!!.setOnTouchOutside(true)
        fansInfoDialog!!.setCancelBtn(R.id.iv_back)


        fansInfoDialog!!.setText(R.id.tv_fans_name, fansName) //  粉丝团名称
        fansInfoDialog!!.setText(R.id.tv_fans_level, "$fanLevel${"级粉丝团"}") //  当前等级
        if (fanPowerCost == "0") {
            fansInfoDialog!!.setText(R.id.tv_gap_level, "${"已升至 "}")
            fansInfoDialog!!.setText(R.id.tv_gap_money, "${"最高级"}")
            fansInfoDialog!!.setText(R.id.tv_gap_unit, "")
        } else {
            fansInfoDialog!!.setText(
                R.id.tv_gap_level,
                "${"升级至"}$fanNextLevel${"级团还需"}"
            ) //  还需团力值
            fansInfoDialog!!.setText(
                R.id.tv_gap_money,
                NumberTool.formatNumber(fanPowerCost.toSafeInt())
            ) //  还需团力值

            fansInfoDialog!!.setText(R.id.tv_gap_unit, "团力值")
        }
        fansInfoDialog!!.setText(R.id.tv_submit_join, action) // 加入 / 点亮

        // Sends the header task's gift under the join or light code. On the placeholder, objGift
        // is the empty JSONObject and the type is the join code. A task refresh is then scheduled
        // 800 ms later, merged with any pending one.
        fansInfoDialog!!.setOnClickListener(
            { _, _ ->
                giftSend(objGift, giftType)
                mainHandler.removeCallbacks(refreshFansTasksRunnable)
                mainHandler.postDelayed(
                    refreshFansTasksRunnable,
                    800
                )
            },
            R.id.tv_submit_join
        )
        val ivLevel = fansInfoDialog!!.getView(R.id.iv_fans_level) as ImageView
        GlideUtil.loadImage(fansIcon, ivLevel, R.color.transparent) // 当前等级

        val levelSeekBar = fansInfoDialog!!.getView(R.id.level_seekbar) as SeekBar

        levelSeekBar.setOnTouchListener { _, _ ->
            // 禁止拖动seekbar
            return@setOnTouchListener true
        }
        levelSeekBar.max = fanPowerTotal.toSafeInt() + fanPowerCost.toSafeInt()
        levelSeekBar.progress = fanPowerTotal.toSafeInt() //  当前团力值进度

        fansInfoDialog!!.setText(R.id.tv_task_join, fanJoinTitle) //  加入任务名称
        fansInfoDialog!!.setText(R.id.tv_task_gap, fanJoinCost) //  加入任务描述
        // layout_join and tv_hint are both switched on whether a header task was found.
        fansInfoDialog!!.setGone(R.id.layout_join, fanJoinId != -1)
        fansInfoDialog!!.setGone(R.id.tv_hint, fanJoinId != -1)


        val rvBenefit = fansInfoDialog!!.getView(R.id.rv_task) as RecyclerView


        // The cast requires rv_task's parent in the layout to be a LinearLayoutCompat; any other
        // parent type throws here.
        val layoutParams =
            rvBenefit.layoutParams as LinearLayoutCompat.LayoutParams
        val dimenPx: Int
        // 8dp top margin when a header row sits above the list, 28dp when it does not.
        if (fanJoinId != -1) {
            dimenPx =
                rvBenefit.resources.getDimensionPixelSize(R.dimen.dp8) // 从 dimens.xml 获取 8dp 对应的像素值
            layoutParams.topMargin = dimenPx
        } else {
            dimenPx =
                rvBenefit.resources.getDimensionPixelSize(R.dimen.dp28) // 从 dimens.xml 获取 28dp 对应的像素值
            layoutParams.topMargin = dimenPx
        }
        rvBenefit.layoutParams = layoutParams
        RecyclerViewTool.setRecyclerViewNoSliding(rvBenefit, activity, 10)
        // Removing the animator stops item animations when submitList swaps the whole list during
        // a refresh.
        rvBenefit.itemAnimator = null
        rvBenefit.adapter = taskAdapter

        // task.action: send_gift = 送礼任务, locked = 未解锁
        taskAdapter.addOnItemChildClickListener(
            R.id.tv_submit_join
        ) { _, _, position ->
            if (InteractionThrottleTool.tryAcquire("adapterTask:tv_submit_join")) {
                val actionType = JsonTools.getDataStr(taskAdapter.getItem(position), "action")
                var boolReachedGoal =
                    JsonTools.getDataStr(taskAdapter.getItem(position), "is_goal_reached")
                        .toBoolean()

                // A locked row shows "请先加入粉丝团" while a header join or light action is pending.
                // Otherwise it shows "已完成" when is_goal_reached is "true" (any case), and does
                // nothing else.
                when (actionType) {
                    "locked" -> {
                        if (action.isNotBlank()) {
                            ToastTool.setCenterToast("请先加入粉丝团")
                            return@addOnItemChildClickListener
                        }
                        if (boolReachedGoal) {
                            ToastTool.setCenterToast("已完成")
                        }
                    }

                    "send_gift" -> {
                        val objGiftAdapter =
                            JsonTools.getData(taskAdapter.getItem(position), "gift")
                        val unlockLevel = JsonTools.getDataStr(objGiftAdapter, "unlock_level")
                        val boolGiftLocked = JsonTools.getDataStr(objGiftAdapter, "is_locked")
                        if (boolGiftLocked == "false") {
                            // isToast is added only on this path, not on the club panel's task
                            // sends.
                            objGiftAdapter.put("from_fans_task", true) // 标记来源
                            objGiftAdapter.put("isToast", "1")
                            callBack?.onSure(8, objGiftAdapter.toString())
                            mainHandler.removeCallbacks(refreshFansTasksRunnable)
                            mainHandler.postDelayed(
                                refreshFansTasksRunnable,
                                800
                            )
                            // The club panel underneath is refreshed too, so its power and
                            // intimacy numbers follow the gift.
                            mainHandler.removeCallbacks(refreshLiveFansClubRunnable)
                            mainHandler.postDelayed(
                                refreshLiveFansClubRunnable,
                                800
                            )
                        } else {
                            ToastTool.setCenterToast(
                                "粉丝团等级达到${unlockLevel}${"级，才可送出该礼物"}"
                            )
                        }
                    }
                }
            }
        }

        val dialog = fansInfoDialog!!
        // Works only if the field still holds this instance. It clears the field and the adapter;
        // for a non-anchor viewer it also closes the status and anchor panels. For the anchor, the
        // other panels stay open.
        dialog.setOnDismissListener {
            if (fansInfoDialog === dialog) {
                fansInfoDialog = null
                fansTaskAdapter = null
                if (anchorId != UserInfo.getUserId()) {
                    dismissFansInfoParentDialogs()
                } else {
                    dialog.dismiss()
                }
            }
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * 礼物发送后刷新粉丝任务面板数据。
     */
    fun refreshFansTasksAfterGiftSent() {
        if (fansInfoDialog?.isShowing != true) return
        val params = HashMap<String, Any>().apply {
            put("anchor_user_id", anchorId)
        }
        requestData(6, params, refreshTasksOnly = true)
    }

    /**
     * Updates header texts, badge and bar in place without rebuilding the dialog. Returns early if
     * the task dialog has closed before the reply arrives.
     */
    private fun updateFansInfoDialog(jsonObject: JSONObject) {
        if (fansInfoDialog?.isShowing != true) return
        val objClub = JsonTools.getData(jsonObject, "club")
        val fansName = JsonTools.getDataStr(objClub, "club_name")
        val fanLevel = JsonTools.getDataStr(objClub, "team_level")
        val fanNextLevel = JsonTools.getDataStr(objClub, "next_team_level")
        val fanPowerCost = JsonTools.getDataStr(objClub, "remain_team_power")
        val fanPowerTotal = JsonTools.getDataStr(objClub, "team_power_total")
        val listTask = JsonTools.getList(jsonObject, "tasks")

        fansInfoDialog!!.setText(R.id.tv_fans_name, fansName)
        fansInfoDialog!!.setText(R.id.tv_fans_level, "$fanLevel${"级粉丝团"}")
        if (fanPowerCost == "0") {
            fansInfoDialog!!.setText(R.id.tv_gap_level, "${"已升至 "}")
            fansInfoDialog!!.setText(R.id.tv_gap_money, "${"最高级"}")
            fansInfoDialog!!.setText(R.id.tv_gap_unit, "")
        } else {
            fansInfoDialog!!.setText(R.id.tv_gap_level, "${"升级至"}$fanNextLevel${"级团还需"}")
            fansInfoDialog!!.setText(
                R.id.tv_gap_money,
                NumberTool.formatNumber(fanPowerCost.toSafeInt())
            )
            fansInfoDialog!!.setText(R.id.tv_gap_unit, "团力值")
        }
        GlideUtil.loadImage(
            AppData.getResourceBadges(2, 1, fanLevel.toIntOrNull() ?: 0, 1),
            fansInfoDialog!!.getView(R.id.iv_fans_level) as ImageView,
            R.color.transparent
        )
        val levelSeekBar = fansInfoDialog!!.getView(R.id.level_seekbar) as SeekBar
        levelSeekBar.setOnTouchListener { _, _ -> true }
        // Uses toIntOrNull instead of toSafeInt. If team_power_total is not a number, max is 0
        // whatever the cost. Total 40 and cost "x" give max 40 and progress 40.
        levelSeekBar.max = fanPowerTotal.toIntOrNull()?.let { total ->
            total + (fanPowerCost.toIntOrNull() ?: 0)
        } ?: 0
        levelSeekBar.progress = fanPowerTotal.toIntOrNull() ?: 0
        // A join or light task belongs in the header row, so the panel is rendered again instead.
        if (listTask.any {
                JsonTools.getDataStr(JSONObject.parseObject(it.toString()), "action") in
                    setOf("join", "light")
            }
        ) {
            liveFansInfoDialog(jsonObject)
            return
        }
        // 任务列表整表替换
        fansTaskAdapter?.submitList(JsonTools.toLists(listTask))
    }

    /**
     * The local val shadows the fansPrivilegesDialog field, so the field and its guards are
     * untouched. This dialog is not stored, dismissAll does not close it, and each call opens a
     * new one.
     */
    private fun liveFansIntimacyDialog(jsonObject: JSONObject) {
        val listData = JsonTools.getList(jsonObject, "list")
        val listRights = JsonTools.toLists(listData)

        val fansNotAdapter = FansIntimacyAdapter(listRights)

        val fansPrivilegesDialog = createFansDialog(R.layout.dialog_live_fans_intimacy)
        val layoutParent = fansPrivilegesDialog.getView(R.id.layout_parent) as LinearLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansPrivilegesDialog.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansPrivilegesDialog.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansPrivilegesDialog)

        fansPrivilegesDialog.setOnTouchOutside(true)

        fansPrivilegesDialog.setCancelBtn(R.id.iv_back)

        val rvBenefit = fansPrivilegesDialog.getView(R.id.recycle_audience) as RecyclerView // 粉丝亲密度列表
        RecyclerViewTool.setLinearLayoutManager(rvBenefit, activity, 10)
        rvBenefit.adapter = fansNotAdapter

        val listRightsIntimacy = JsonTools.toLists(listData)

        // tv_hint is shown only when the list has rows, and layout_not is switched on the same
        // emptiness, so exactly one state fits.
        fansPrivilegesDialog.setVisible(R.id.tv_hint, listRightsIntimacy.isNotEmpty())
        fansPrivilegesDialog.setGone(R.id.layout_not, JsonTools.toLists(listData).isEmpty())

        fansPrivilegesDialog.show()
    }

    /**
     * Returns while an agreement dialog is showing, so a second reply cannot stack another one.
     */
    private fun liveFansExplainDialog(jsonObject: JSONObject) {
        if (fansExplainDialog?.isShowing == true) {
            return
        }

        val strTitle = JsonTools.getDataStr(jsonObject, "title")
        val strContent = JsonTools.getDataStr(jsonObject, "content") // 协议内容


        fansExplainDialog = createFansDialog(R.layout.dialog_live_fans_explain)
        val layoutParent = fansExplainDialog!!.getView(R.id.layout_parent) as LinearLayout

        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                fansExplainDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_top_16
                )
                AppView.setViewWH(layoutParent, -1, SizeUtils.dp2px(460f))
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                fansExplainDialog!!.setBackgroundRes(
                    R.id.layout_parent,
                    R.drawable.bg_white_radius_left_16
                )
                AppView.setViewWH(layoutParent, -1, -1)
            }
        }
        layoutParent.clipToOutline = true

        panelPresenter.apply(fansExplainDialog!!)

        fansExplainDialog!!.setOnTouchOutside(true)

        fansExplainDialog!!.setCancelBtn(R.id.iv_back)

        fansExplainDialog!!.setText(R.id.tv_title, strTitle)

        val webView = fansExplainDialog!!.getView(R.id.web_view) as WebView // 协议内容
        // The WebView is set up with the activity and a true flag, then handed the content string
        // from the reply.
        WebTool.initWebView(webView, activity, true)
        WebTool.startWebView(webView, strContent)

        val dialog = fansExplainDialog!!
        dialog.setOnDismissListener {
            if (fansExplainDialog === dialog) {
                fansExplainDialog = null
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Tag 1 fetches the viewer's status panel for anchorId. Its reply picks the status builder.
     */
    private fun requestFansPanel() {
        val params = HashMap<String, Any>()
        params.put("anchor_user_id", anchorId) // 主播用户id

        requestData(1, params) // 粉丝团面板
    }

    /**
     * Sends the current user's id as the anchor, so this panel always shows the signed-in user's
     * own club.
     */
    private fun requestFansAnchorPanel() {
        val params = HashMap<String, Any>()
        params.put("anchor_user_id", UserInfo.getUserId()) // 主播用户id

        requestData(2, params) // 主播粉丝团面板
    }

    /**
     * Blocked while a privilege request is pending or a privilege dialog is open. The flag is
     * cleared in requestData's reply handler.
     */
    private fun livePrivilegesNot() {
        if (fansPrivilegesRequestInFlight) return
        if (fansPrivilegesDialog?.isShowing == true) return
        fansPrivilegesRequestInFlight = true
        val params = HashMap<String, Any>()
        params.put("anchor_user_id", anchorId) // 主播用户id

        requestData(3, params) // 未加入时的粉丝特权
    }

    /**
     * Same guard and flag as livePrivilegesNot, so only one privilege request of either kind is
     * pending at a time.
     */
    private fun livePrivileges() {
        if (fansPrivilegesRequestInFlight) return
        if (fansPrivilegesDialog?.isShowing == true) return
        fansPrivilegesRequestInFlight = true
        val params = HashMap<String, Any>()
        params.put("anchor_user_id", anchorId) // 主播用户id

        requestData(4, params) // 粉丝特权
    }

    /**
     * The gift travels to the host as a JSON string under the given code.
     */
    private fun giftSend(objGift: JSONObject, giftType: Int) {
        callBack?.onSure(giftType, objGift.toString())
    }

    private fun liveFansRankings() {
        val params = HashMap<String, Any>()
        params.put("anchor_user_id", anchorId) // 主播用户id

        requestData(5, params) // 粉丝亲密度列表
    }

    /**
     * Opens the task placeholder over whatever panel launched it, then requests tag 6. The reply
     * refills it only if it is still showing.
     */
    private fun liveFansTasks() {
        if (fansInfoDialog?.isShowing != true) {
            liveFansInfoDialog(JSONObject())
        }

        val params = HashMap<String, Any>()
        params.put("anchor_user_id", anchorId) // 主播用户id

        requestData(6, params) // 粉丝任务
    }

    /**
     * Fixed agreements_type value; the reply opens the explain dialog via tag 7.
     */
    private fun liveFansAgreement() {
        if (fansAgreementRequestInFlight) return
        if (fansExplainDialog?.isShowing == true) return
        fansAgreementRequestInFlight = true
        val params = HashMap<String, Any>()
        params.put("agreements_type", "ZBFSTXY") // 类型

        requestData(7, params) // 粉丝团协议
    }


    /**
     * Central dispatcher: each tag has one request, and the reply handler routes the result to a
     * builder. With refreshTasksOnly set, the tag switch is skipped and the reply only updates the
     * open task dialog.
     */
    private fun requestData(
        tag: Int,
        map: MutableMap<String, Any>,
        refreshTasksOnly: Boolean = false,
    ) {
        FansRequest(activity) { jsonObject, isSuccess ->
            releaseSecondaryDialogRequest(tag)
            // Showing or editing dialogs on a finishing or destroyed activity can fail, so such
            // replies are dropped.
            if (!isSuccess || activity.isFinishing || activity.isDestroyed) return@FansRequest
            if (refreshTasksOnly) {
                updateFansInfoDialog(jsonObject)
                return@FansRequest
            }
            when (tag) {
                1 -> {
                    val objMember = JsonTools.getData(jsonObject, "member")
                    // Only "lit" maps to status 1; "not_joined", "dim" and anything else map to 2.
                    val strMemberStatus = JsonTools.getDataStr(jsonObject, "member_status")
                    // not_joined = 未加入 lit = 点亮 dim = 暗
                    val status =
                        if (strMemberStatus == "not_joined") {
                            2
                        } else if (strMemberStatus == "lit") {
                            1
                        } else {
                            2
                        }
                    val dtlLevel =
                        JsonTools.getDataInt(objMember, "intimacy_level") // 当前亲密度等级
                    // 已加入粉丝团时回传亲密度勋章
                    if (strMemberStatus != "not_joined") {
                        val assetIcon = AppData.getResourceBadges(
                            1,
                            3,
                            dtlLevel.toInt(),
                            status
                        )

                        callBack?.onSure(12, assetIcon)
                    }

                    // 主播拉起
                    if (anchorId == UserInfo.getUserId()) {
                        if (fansAnchorDialog?.isShowing == true) {
                            liveFansAnchorDialog(jsonObject)
                        }
                        return@FansRequest
                    }

                    // Drops the reply if the user closed every status panel while the request was
                    // pending.
                    if (!isAnyFansPanelDialogShowing()) return@FansRequest

                    // An unknown status matches no branch, so the placeholder stays as it was.
                    when (strMemberStatus) {
                        "not_joined" -> { //  未加入粉丝团
                            liveFansNotDialog(jsonObject)
                        }

                        "lit" -> { //  点亮
                            liveFansClubDialog(jsonObject)
                        }

                        "dim" -> { //  暗
                            liveFansBreakDialog(jsonObject)
                        }
                    }
                }

                // The anchor panel is refilled only while it is still open.
                2 -> {
                    if (fansAnchorDialog?.isShowing == true) {
                        liveFansAnchorDialog(jsonObject)
                    }
                }

                // Builder guards against a privilege dialog that is already open.
                3 -> { //  粉丝特权
                    livePrivilegesNotDialog(jsonObject)
                }

                4 -> { //  粉丝特权
                    livePrivilegesDialog(jsonObject)
                }

                5 -> { //  粉丝亲密度列表
                    liveFansIntimacyDialog(jsonObject)
                }

                // The reply is ignored if the task dialog has been closed in the meantime.
                6 -> { //  粉丝任务
                    if (fansInfoDialog?.isShowing == true) {
                        liveFansInfoDialog(jsonObject)
                    }
                }

                7 -> { //  粉丝团协议
                    liveFansExplainDialog(jsonObject)
                }
            }
        }.requestData(tag, map)
    }

    /**
     * Only tags 3, 4 and 7 hold in-flight flags; other tags pass through unchanged.
     */
    private fun releaseSecondaryDialogRequest(tag: Int) {
        when (tag) {
            3, 4 -> fansPrivilegesRequestInFlight = false
            7 -> fansAgreementRequestInFlight = false
        }
    }

    /**
     * Only the three viewer status panels are considered; the anchor panel and the secondary
     * dialogs stay open.
     */
    private fun dismissFansPanelDialogsExcept(keep: LDialog?) {
        listOf(fansNotDialog, fansClubDialog, fansBreakDialog).forEach { dialog ->
            if (dialog !== keep && dialog?.isShowing == true) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Closes the status panels and the anchor panel, but leaves privilege and agreement dialogs
     * open.
     */
    private fun dismissFansInfoParentDialogs() {
        listOf(fansNotDialog, fansClubDialog, fansBreakDialog, fansAnchorDialog)
            .forEach { dialog ->
                if (dialog?.isShowing == true) {
                    dialog.dismiss()
                }
            }
    }

    /**
     * Tag 1 replies use this to detect that the user already closed the panel they asked for.
     */
    private fun isAnyFansPanelDialogShowing(): Boolean {
        return fansNotDialog?.isShowing == true ||
            fansClubDialog?.isShowing == true ||
            fansBreakDialog?.isShowing == true
    }

    /**
     * distinct merges duplicate references and repeated nulls, so no dialog is dismissed twice.
     * The intimacy list dialog is never stored in a field, so it is not covered.
     */
    fun dismissAll() {
        listOf(
            fansInfoDialog,
            fansNotDialog,
            fansClubDialog,
            fansBreakDialog,
            fansAnchorDialog,
            fansPrivilegesDialog,
            fansExplainDialog
        ).distinct().forEach { dialog ->
            if (dialog?.isShowing == true) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Any text that is not a valid Int becomes 0. For example, "12" gives 12, while "abc", "3.5"
     * and "99999999999" give 0.
     */
    private fun String.toSafeInt(): Int = toIntOrNull() ?: 0
}
