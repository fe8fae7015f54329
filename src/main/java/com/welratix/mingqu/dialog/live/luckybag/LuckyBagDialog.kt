/*
 * Drives the lucky-bag popups of a live room from one object: the host launch dialog with its two
 * tabs, the rule page, the record, option and detail sheets, and the audience participate, joined,
 * result and winner-list dialogs. Audience state sits in shared fields such as audienceData,
 * hasJoined, joining, pendingJoin, joinCommitted, syncedBagId and lastResultBagId. Network
 * callbacks, countdown ticks and outside sync calls all read and rewrite these fields. The
 * audience path runs from showAudienceCurrent (command 65) through bindAudience, then
 * handleAudienceAction or the completion callbacks into joinCurrent (command 66), and ends in
 * showDrawResult. Audience dialogs are built on presentationActivity, so setPresentation must run
 * before them whenever the host page or orientation changes.
 */
package com.welratix.mingqu.dialog.live.luckybag

import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.ProtocolWebConfig
import com.welratix.mingqu.activity.webview.WebTool
import com.welratix.mingqu.adapter.live.luckybag.LuckyBagOptionAdapter
import com.welratix.mingqu.adapter.live.luckybag.LuckyBagWinnerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.common.LiveFullHeightPanelStyle
import com.welratix.mingqu.fragment.live.luckybag.LuckyBagLaunchFragment
import com.welratix.mingqu.fragment.live.luckybag.LuckyBagRecordFragment
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.lifecycle.runAfterReturnOrStay
import com.welratix.mingqu.tool.live.LuckyBagTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.ImeInsetTool
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog

/** 直播间福袋总弹窗：发福袋 / 发放记录 + 规则 + 中奖榜单 + 参与弹窗 + 抽奖结果。 */
class LuckyBagDialog(private val activity: FragmentActivity) {

    /**
     * LAND_RESULT_WIDTH_DP is converted with SizeUtils.dp2px in both showDrawResult and
     * applyLandscapeResultWindow. Changing it therefore resizes the landscape result card in both
     * places.
     */
    private companion object {
        /** 横屏结果弹窗宽度（dp）。 */
        @Deprecated("横屏结果弹窗宽度（dp）")
        const val LAND_RESULT_WIDTH_DP = 407f

        /** 加粉/点亮成功后参与弹窗的停留时长（ms）。 */
        @Deprecated("加粉/点亮成功后参与弹窗的停留时长（ms）")
        const val FAN_SUCCESS_HOLD_MS = 3_000L
    }
    /**
     * Set when the pager creates page 0 and cleared on host dismiss. Keyboard and IME callbacks
     * reach the launch page only through this reference, so they do nothing while it is null.
     */
    private var launchFragment: LuckyBagLaunchFragment? = null
    /**
     * Non-null only while the host dialog exists. A showing instance makes a second
     * hostLuckyBagDialog call return without opening anything.
     */
    var hostDialog: LDialog? = null
    /**
     * The rule, record and detail dismiss listeners null their field only if it still points at
     * the dialog being closed. This stops an older dialog that closes late from clearing a newer
     * reference.
     */
    private var ruleDialog: LDialog? = null
    private var recordDialog: LDialog? = null
    private var detailDialog: LDialog? = null
    private var audienceDialog: LDialog? = null
    private var resultDialog: LDialog? = null
    /**
     * Last bag payload bound to the audience dialog. condition_met, target_passed, is_fans_member,
     * is_joined, password and status are written into this same object, so later binds, refreshes
     * and joinCurrent see those local changes.
     */
    private var audienceData: JSONObject? = null
    /**
     * Live record id from the last showAudienceCurrent call. requestAudienceCurrent sends nothing
     * while it is blank.
     */
    private var audienceLiveId = ""
    private var audienceTimer: CountDownTimer? = null
    /**
     * Bound to the main looper, so the auto-dismiss task runs on the UI thread, where the dialog
     * may be touched.
     */
    private val audienceHandler = Handler(Looper.getMainLooper())
    // 当前已同步的福袋 id，换袋时重置上一轮参与状态
    private var syncedBagId = ""
    /**
     * True once command 64 has been sent for syncedBagId. Together with that id, it makes
     * queryJoinStateOnEnter query a given bag only once.
     */
    private var queriedJoinState = false
    // 观众侧弹窗的承载页面与横屏样式，由 setPresentation 设置
    private var presentationActivity: FragmentActivity = activity
    /**
     * True only when setPresentation received a non-null host with landscape set. It selects the
     * side-drawer and centered-card layouts over the bottom sheets.
     */
    private var landscapeStyle = false
    /**
     * Confirmed participation in the current bag. It is taken from is_joined in replies, or set by
     * onJoinReported and onFanClubCompleted. joinCurrent returns early while it is true.
     */
    private var hasJoined = false
    /**
     * True while a command 66 request is in flight. A further join attempt then only sets
     * pendingJoin, and finishJoinRequest replays it once.
     */
    private var joining = false
    private var pendingJoin = false
    /**
     * Set as soon as a join is attempted on a joinable bag, before any reply arrives.
     * showDrawResult checks hasJoined || joinCommitted, so a result still shows when the draw
     * arrives before the join reply.
     */
    private var joinCommitted = false
    /**
     * Id of the bag whose draw was last handled. A repeated draw message for the same bag is
     * ignored.
     */
    private var lastResultBagId = ""
    private var onShareLive: (() -> Unit)? = null
    /**
     * Returns true when the comment entry accepted the action, which closes the participate
     * dialog.
     */
    private var onSendComment: ((String) -> Boolean)? = null
    // 加粉/点亮的动作由外部承接，弹窗只回调点击。
    private var onJoinFanClub: ((JSONObject) -> Unit)? = null
    private var onLightFanClub: ((JSONObject) -> Unit)? = null
    /**
     * Fan-club action remembered after success. It is passed to LuckyBagTool.audienceAction so the
     * button can reflect it, and holdAudienceAfterFanSuccess checks it.
     */
    private var lastFanAction: LuckyBagTool.AudienceAction? = null
    /**
     * Kept so the pending auto-dismiss task can be removed from audienceHandler.
     */
    private var audienceAutoDismiss: Runnable? = null
    /**
     * Blocks repeated taps while a command 65 fetch that will open the dialog is in flight. The
     * command 65 callback clears it.
     */
    private var pendingAudienceShow = false
    // 发福袋弹窗键盘监听的根视图
    private var hostImeRoot: View? = null
    // 当前观众流程是否已切到“已参与”态；resultDialog 只负责抽奖结果，二者互不混用。
    private var joinedUi = false

    /** 切换弹窗承载页面（全屏/横屏），变化时关闭参与弹窗与结果弹窗。 */
    fun setPresentation(host: FragmentActivity?, landscape: Boolean) {
        // A null host falls back to the constructor activity and forces portrait style, so
        // landscape applies only with an explicit host. If neither the page nor the style changes,
        // the method returns and open dialogs stay as they are. Otherwise the open audience and
        // result dialogs are closed, because they were built on the old page.
        val targetActivity = host ?: activity
        val nextLandscape = landscape && host != null
        if (presentationActivity === targetActivity && landscapeStyle == nextLandscape) {
            return
        }
        dismissAudience()
        dismissDrawResult()
        presentationActivity = targetActivity
        landscapeStyle = nextLandscape
    }

    /** 主播发福袋总弹窗；重复点击不重复弹出。 */
    fun hostLuckyBagDialog(liveId: String) {
        // Only a showing dialog blocks reopening. hostDialog is nulled on dismiss, so the next
        // call builds a fresh dialog and pager.
        if (hostDialog?.isShowing == true) return
        val dialog = AppDialog.create(activity, R.layout.dialog_lucky_bag)
        hostDialog = dialog
        dialog.setGravity(Gravity.BOTTOM)
        // -1 and -2 are the match-parent and wrap-content layout values, giving a full-width sheet
        // sized to its content.
        dialog.setWidthPX(-1).setHeightPX(-2)
        dialog.setAnimations("bottom")
        dialog.setCancelBtn(R.id.iv_lucky_bag_close)
        setupTabs(dialog, liveId)
        dialog.setOnClickListener({ _, _ -> showRuleDialog() }, R.id.tv_lucky_bag_rule)
        // Dismiss undoes everything set up here: the keyboard, the header margins, the IME
        // listener, the fragment reference, and any open rule dialog.
        dialog.setOnDismissListener {
            hideHostKeyboard()
            // 顶图+关闭按钮的竖向适配随弹窗一同还原。
            applyHostHeaderMargin(false)
            // 解除键盘监听，避免弹窗重开后叠加多个监听回调。
            ImeInsetTool.detachImeResize(hostImeRoot)
            hostImeRoot = null
            launchFragment = null
            hostDialog = null
            ruleDialog?.dismiss()
        }
        // The IME listener is attached on the window after show(). Its root view is kept in
        // hostImeRoot so dismiss can detach it.
        dialog.show()
        // 监听弹窗窗口的键盘显隐，通知发放页。
        dialog.getWindow()?.let { window ->
            hostImeRoot = ImeInsetTool.attachImeResize(window) { visible ->
                launchFragment?.onHostImeVisible(visible)
            }
        }
    }

    /**
     * Builds a two-page pager. Page 0 is the launch fragment and page 1 is a record fragment with
     * scope "cumulative". Both fragments receive this object through bindDialog so they can call
     * back into it. Each time page 0 is created it overwrites launchFragment, so the reference
     * follows any recreation by FragmentStateAdapter.
     */
    private fun setupTabs(dialog: LDialog, liveId: String) {
        val pager = dialog.getView<ViewPager2>(R.id.view_pager_lucky_bag)
        // Limit 1 keeps the neighbouring page alive. With only two pages, both stay created, so a
        // tab switch does not rebuild the launch page.
        pager.offscreenPageLimit = 1
        // ViewPager 禁滑，只能点击 tab 切换。
        pager.isUserInputEnabled = false
        pager.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount() = 2
            override fun createFragment(position: Int): Fragment {
                if (position == 0) {
                    return LuckyBagLaunchFragment.newInstance(liveId).apply {
                        bindDialog(this@LuckyBagDialog)
                        this@LuckyBagDialog.launchFragment = this
                    }
                }
                return LuckyBagRecordFragment.newInstance(liveId, "cumulative").apply {
                    bindDialog(this@LuckyBagDialog)
                }
            }
        }

        dialog.setOnClickListener({ _, _ -> pager.currentItem = 0 }, R.id.tv_tab_launch)
        dialog.setOnClickListener(
            { _, _ ->
                // 切到记录 tab 前先把键盘收掉，免得发放 Tab 的键盘残留在记录 tab 上。
                hideHostKeyboard()
                pager.currentItem = 1
            },
            R.id.tv_tab_record
        )

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                syncTabStyle(dialog, position)
                // 离开发放 Tab 立即收起键盘，避免键盘残留遮挡。
                if (position != 0) hideHostKeyboard()
            }
        })
        // Selects page 0 without animation and styles the tabs directly. This keeps the colours
        // correct even if the page-change callback does not fire for the initial page.
        pager.setCurrentItem(0, false)
        syncTabStyle(dialog, 0)
    }

    /**
     * The selected tab gets the rounded background and white text, and the other tab gets a
     * transparent background and dark text. Position 0 means launch; any other value counts as
     * record.
     */
    private fun syncTabStyle(dialog: LDialog, position: Int) {
        val launch = position == 0
        if (launch) {
            dialog.setBackgroundRes(R.id.tv_tab_launch, R.drawable.bg_lucky_bag_tab)
            dialog.setBackgroundColor(R.id.tv_tab_record, Color.TRANSPARENT)
        } else {
            dialog.setBackgroundColor(R.id.tv_tab_launch, Color.TRANSPARENT)
            dialog.setBackgroundRes(R.id.tv_tab_record, R.drawable.bg_lucky_bag_tab)
        }
        dialog.setTextColor(
            R.id.tv_tab_launch,
            Color.parseColor(if (launch) "#FFFFFF" else "#333333")
        )
        dialog.setTextColor(
            R.id.tv_tab_record,
            Color.parseColor(if (launch) "#333333" else "#FFFFFF")
        )
    }

    /** 玩法说明：WebView 加载规则页。 */
    fun showRuleDialog() {
        // A rule dialog that is already showing is left as is.
        if (ruleDialog?.isShowing == true) return
        // 打开规则前先把发放 Tab 的键盘收掉，避免键盘残留。
        hideHostKeyboard()
        val dialog = AppDialog.create(
            activity,
            R.layout.dialog_lucky_bag_rule,
            null,
            false,
            false,
            R.id.layout_rule_content
        )
        ruleDialog = dialog
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setCancelBtn(R.id.iv_rule_back, R.id.iv_rule_close)

        val webView = dialog.getView<WebView>(R.id.web_lucky_bag_rule)
        val webConfig = ProtocolWebConfig.headless()
        // The WebView is set up with a headless ProtocolWebConfig, and the same config object is
        // passed to startWeb.
        WebTool.initWebView(webView, activity, true, false, false, webConfig)
        WebTool.startWeb(webView, 16, webConfig)
        // On dismiss the WebView is handed to WebTool.stopWeb. ruleDialog is cleared only if it
        // still refers to this dialog.
        dialog.setOnDismissListener {
            WebTool.stopWeb(webView)
            if (ruleDialog === dialog) ruleDialog = null
        }
        dialog.show()
    }

    /** 收起发放 Tab 键盘；规则/记录 Tab 打开前调用，避免键盘残留。 */
    private fun hideHostKeyboard() {
        // 折叠发放页底部输入区。
        launchFragment?.collapseBottomInput()
        // The keyboard is hidden from both the dialog window and the activity, because the focused
        // field may sit in either window.
        hostDialog?.window?.let { KeyboardUtils.hideSoftInput(it) }
        KeyboardUtils.hideSoftInput(activity)
    }

    /** 顶图+关闭按钮顶部边距：收缩时 30dp/40dp，否则 80dp/90dp。 */
    fun applyHostHeaderMargin(shrink: Boolean) {
        // Returns silently if the host dialog or either view is missing, so calls made before show
        // or after dismiss have no effect. Example: shrink = true sets the image to dp30 and the
        // close button to dp40; false restores dp80 and dp90, which the host dismiss listener
        // does.
        val dialog = hostDialog ?: return
        val img = dialog.findViewById<View>(R.id.iv_top_bg) ?: return
        val close = dialog.findViewById<View>(R.id.iv_lucky_bag_close) ?: return
        val res = activity.resources
        AppView.setTopMargin(img, res.getDimensionPixelSize(if (shrink) R.dimen.dp30 else R.dimen.dp80))
        AppView.setTopMargin(close, res.getDimensionPixelSize(if (shrink) R.dimen.dp40 else R.dimen.dp90))
    }

    /** 福袋记录弹窗。 */
    fun showRecordDialog(liveId: String, scope: String) {
        // Only one record dialog is open at a time. Its pager has a single page: a record fragment
        // for the given liveId and scope, also bound to this object.
        if (recordDialog?.isShowing == true) return
        val record = AppDialog.create(
            activity,
            R.layout.dialog_lucky_bag_record,
            null,
            false,
            false,
            R.id.lucky_bag_record_surface
        )
        recordDialog = record
        record.setGravity(Gravity.BOTTOM)
        record.setAnimations("bottom")
        // Besides the close icon, clicking view_record_outside also cancels the dialog.
        record.setCancelBtn(R.id.iv_record_close, R.id.view_record_outside)

        val pager = record.getView<ViewPager2>(R.id.view_pager_lucky_bag_record)
        pager.isUserInputEnabled = false  // ViewPager 禁滑，避免误切。
        pager.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount() = 1
            override fun createFragment(position: Int): Fragment =
                LuckyBagRecordFragment.newInstance(liveId, scope).apply {
                    bindDialog(this@LuckyBagDialog)
                }
        }
        record.setOnDismissListener {
            if (recordDialog === record) recordDialog = null
        }
        record.show()
    }

    /** 可滚选项弹窗（底部弹出）。 */
    fun showOptionDialog(title: String, options: List<JSONObject>, selectedValue: String, onSelect: (String) -> Unit) {
        // 选项弹窗是底部抽屉，打开前收键盘（与福袋弹窗同思路）。
        hideHostKeyboard()
        val dialog = AppDialog.create(activity, R.layout.dialog_lucky_bag_option)
        // 高度按内容，最高 600dp。
        dialog.setWidthRatio(1.0).setMaxHeightPX(SizeUtils.dp2px(600f))
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setCancelBtn(R.id.iv_option_back)
        dialog.setText(R.id.tv_option_title, title)
        val rvOptions = dialog.getView<RecyclerView>(R.id.rv_options)
        RecyclerViewTool.setLinearLayoutManager(rvOptions, activity, options.size)
        val adapter = LuckyBagOptionAdapter(options, selectedValue)
        rvOptions.adapter = adapter
        // On tap, the option's value field is read as a string and passed to onSelect, then the
        // dialog closes.
        adapter.setOnItemClickListener { _, _, position ->
            val value = JsonTools.getDataInt(adapter.getItem(position), "value")
            onSelect(value)
            dialog.dismiss()
        }
        dialog.show()
    }

    /** 福袋详情弹窗；数据由请求 63 填充。 */
    fun showLuckyBagDetail(luckyBagId: String) {
        // This guard checks for a non-null reference rather than isShowing. A detail dialog
        // therefore blocks any new one until its own dismiss listener clears the field.
        if (detailDialog != null) return
        val detail = AppDialog.create(
            activity,
            R.layout.dialog_lucky_bag_detail,
            null,
            false,
            false,
            R.id.lucky_bag_detail_surface
        )
        detailDialog = detail
        // The adapter starts empty, and rows arrive only after command 63 returns.
        val winnerAdapter = LuckyBagWinnerAdapter()
        detail.setGravity(Gravity.BOTTOM)
        detail.setAnimations("bottom")
        detail.setCancelBtn(R.id.iv_detail_back, R.id.view_detail_outside, R.id.iv_detail_close)
        val rvWinners = detail.getView<RecyclerView>(R.id.rv_winners)
        RecyclerViewTool.setLinearLayoutManager(
            rvWinners,
            activity,
            5
        )
        rvWinners.adapter = winnerAdapter
        // 榜单为空时展示空态视图。
        winnerAdapter.isStateViewEnable = true
        detail.setOnDismissListener {
            if (detailDialog === detail) detailDialog = null
        }
        detail.show()
        // The request is sent after show() because requestLuckyBagDetail drops any reply that
        // arrives while the dialog is not showing.
        requestLuckyBagDetail(luckyBagId, detail) { data ->
            bindLuckyBagDetail(detail, data, winnerAdapter)
        }
    }

    /** 中奖榜单弹窗。 */
    fun showAudienceWinners(luckyBagId: String) {
        // A blank id or "0" means there is no bag to look up, so nothing opens.
        if (luckyBagId.isBlank() || luckyBagId == "0") return
        val dialog = AppDialog.create(activity, R.layout.dialog_lucky_bag_winners)
        // A mask value of 0 leaves the live room behind the sheet undimmed.
        dialog.setMaskValue(0f)
        val winnerAdapter = LuckyBagWinnerAdapter()
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setCancelBtn(R.id.iv_winners_close)
        val rvWinners = dialog.getView<RecyclerView>(R.id.rv_audience_winners)
        RecyclerViewTool.setLinearLayoutManager(
            rvWinners,
            activity,
            8
        )
        rvWinners.adapter = winnerAdapter
        winnerAdapter.isStateViewEnable = true
        dialog.show()
        requestLuckyBagDetail(luckyBagId, dialog) { data ->
            bindAudienceWinners(dialog, data, winnerAdapter)
        }
    }

    /**
     * Shared by the detail and winners dialogs. It sends command 63 with lucky_bag_id and calls
     * onBound only on success, while the given dialog is still showing and the activity is neither
     * finishing nor destroyed. A reply after the user closes the sheet or leaves the page touches
     * no views, and failures are dropped without a message.
     */
    private fun requestLuckyBagDetail(
        luckyBagId: String,
        dialog: LDialog,
        onBound: (JSONObject) -> Unit
    ) {
        val params = HashMap<String, Any>()
        params["lucky_bag_id"] = luckyBagId
        LiveRequest(activity) { data, isSuccess ->
            if (!isSuccess || !dialog.isShowing || activity.isFinishing || activity.isDestroyed) return@LiveRequest
            onBound(data)
        }.requestData(63, params)
    }

    /**
     * Fills the host detail sheet. Status text and colour are derived from status, refund_coin and
     * draw_at. The six stat cells each take a field as-is, so the *_format fields reach
     * LuckyBagTool.spanCount already formatted. The join target and join condition tag come from
     * LuckyBagTool.
     */
    private fun bindLuckyBagDetail(
        d: LDialog,
        data: JSONObject,
        adapter: LuckyBagWinnerAdapter
    ) {
        d.setText(R.id.tv_detail_started, LuckyBagTool.formatStartedAt(JsonTools.getDataStr(data, "started_at")))
        // refund_coin that is missing or not an integer counts as 0. For example, "120" gives 120,
        // while "" or "abc" gives 0.
        val refundCoin = JsonTools.getDataInt(data, "refund_coin").toIntOrNull() ?: 0
        val status = JsonTools.getDataInt(data, "status")
        val statusText = LuckyBagTool.recordStatusText(status, refundCoin, JsonTools.getDataStr(data, "draw_at"))
        d.setText(R.id.tv_detail_status, statusText)
        d.setTextColor(R.id.tv_detail_status, LuckyBagTool.recordStatusColor(status, refundCoin))

        bindStat(d, R.id.stat_frozen, JsonTools.getDataInt(data, "frozen_coin_format"), "鸣钻", "福袋总额")
        bindStat(d, R.id.stat_paid, JsonTools.getDataInt(data, "actual_paid_coin_format"), "鸣钻", "发放鸣钻")
        bindStat(d, R.id.stat_refund, JsonTools.getDataInt(data, "refund_coin_format"), "鸣钻", "退回鸣钻")
        bindStat(d, R.id.stat_participant, JsonTools.getDataInt(data, "participant_count_format"), "人", "参与人数")
        bindStat(d, R.id.stat_winner_quota, JsonTools.getDataInt(data, "winner_count"), "个", "中奖名额")
        bindStat(d, R.id.stat_winner_actual, JsonTools.getDataInt(data, "actual_winner_count"), "人", "中奖人数")

        d.setText(R.id.tv_detail_target, LuckyBagTool.joinTargetText(JsonTools.getDataInt(data, "join_target")))
        // 参与条件标签交给工具类生成。
        val joinCondition = JsonTools.getDataInt(data, "join_condition")
        val password = JsonTools.getDataStr(data, "password")
        d.setText(R.id.tv_detail_condition, LuckyBagTool.joinConditionTag(joinCondition, password))

        // winners is converted into JSONObject rows. An empty list leaves the adapter showing the
        // empty view set in bindWinnerList.
        bindWinnerList(adapter, JsonTools.toLists(JsonTools.getList(data, "winners")))
    }

    /**
     * The status line is fixed text rather than read from data. The total goes through
     * spanTotalCoin, and the count line is winner_count followed by 个福袋, e.g. "3个福袋".
     */
    private fun bindAudienceWinners(
        dialog: LDialog,
        data: JSONObject,
        adapter: LuckyBagWinnerAdapter
    ) {
        val totalCoin = JsonTools.getDataInt(data, "frozen_coin_format")
        val winnerCount = JsonTools.getDataInt(data, "winner_count")
        dialog.setText(R.id.tv_winners_status, "已开奖")
        dialog.setText(
            R.id.tv_winners_joined,
            "${JsonTools.getDataInt(data, "participant_count_format")}人已参与"
        )
        dialog.setText(R.id.tv_winners_total, LuckyBagTool.spanTotalCoin(totalCoin))
        dialog.setText(R.id.tv_winners_bag_count, "${winnerCount}个福袋")

        bindWinnerList(adapter, JsonTools.toLists(JsonTools.getList(data, "winners")))
    }

    /**
     * Submits the rows, then assigns a fresh empty view. With isStateViewEnable set by the caller,
     * the adapter shows this view in place of rows when the list is empty.
     */
    private fun bindWinnerList(adapter: LuckyBagWinnerAdapter, winners: List<JSONObject>) {
        adapter.submitList(winners)
        adapter.stateView = (
            AppView.setEmptyView(
                activity,
                "这波福袋大家没赶上呀，稍后再开一轮吧~",
                "",
                R.mipmap.ic_live_lucky_bag
            )
        )
    }

    /**
     * Each stat cell is an included layout that reuses the ids tv_stat_value and tv_stat_label.
     * Lookups therefore go through the cell, not the dialog, to reach the right copy.
     */
    private fun bindStat(dialog: LDialog, layoutId: Int, raw: String, unit: String, label: String) {
        val cell = dialog.getView<View>(layoutId)
        cell.findViewById<TextView>(R.id.tv_stat_value).text = LuckyBagTool.spanCount(raw, unit)
        cell.findViewById<TextView>(R.id.tv_stat_label).text = label
    }

    /** 进入直播间：按当前 lucky_bag_id 请求 64 查询“是否已参与”。 */
    fun queryJoinStateOnEnter(bag: JSONObject?) {
        // A null or empty bag, or id "0", means no active bag. All join state is then cleared, so
        // flags from an earlier bag cannot carry over to the next one.
        if (bag == null || bag.isEmpty()) {
            resetJoinState()
            return
        }
        val bagId = JsonTools.getDataInt(bag, "lucky_bag_id")
        if (bagId == "0") {
            resetJoinState()
            return
        }
        // The same bag already queried is skipped. A different id, or the same id after a reset
        // cleared queriedJoinState, sends command 64 again. Its reply only updates hasJoined (see
        // requestAudienceData).
        if (bagId == syncedBagId && queriedJoinState) return
        syncedBagId = bagId
        queriedJoinState = true // 同一个福袋只查一次，避免反复调用
        val params = HashMap<String, Any>()
        params["lucky_bag_id"] = bagId
        requestAudienceData(64, params)
    }

    /** 新发福袋覆盖旧福袋时重置参与状态。 */
    fun onLiveBagChanged(bag: JSONObject?) {
        // Passing the id already synced changes nothing. Otherwise the round's flags are cleared,
        // but, unlike resetJoinState, the new id becomes syncedBagId with queriedJoinState false.
        // The next queryJoinStateOnEnter for that id still sends command 64.
        val bagId = JsonTools.getDataInt(bag, "lucky_bag_id")
        if (bagId == syncedBagId) return
        hasJoined = false
        resetJoinRequest()
        syncedBagId = bagId
        queriedJoinState = false
        lastResultBagId = ""
        audienceData = null
    }

    /**
     * Full reset used when no bag is live. It also forgets syncedBagId, so any later bag is
     * queried again, even one with the previous id.
     */
    private fun resetJoinState() {
        hasJoined = false
        resetJoinRequest()
        syncedBagId = ""
        queriedJoinState = false
        lastResultBagId = ""
        audienceData = null
    }

    /** 清理本轮参与请求状态。 */
    private fun resetJoinRequest() {
        // Clearing joining does not cancel a request already sent. Its callback still reaches
        // onJoinReported, which drops replies carrying a different non-zero bag id.
        joining = false
        pendingJoin = false
        joinCommitted = false
        cancelAudienceAutoDismiss()
    }

    /** 观众参与入口：按 live_record_id 拉取当前福袋状态。 */
    fun showAudienceCurrent(
        liveId: String,
        onSendComment: (String) -> Boolean,
        onShare: () -> Unit,
        onJoinFanClub: (JSONObject) -> Unit,
        onLightFanClub: (JSONObject) -> Unit
    ) {
        // The callbacks are replaced on every call, so the latest caller's handlers serve the
        // dialog.
        audienceLiveId = liveId
        this.onSendComment = onSendComment
        onShareLive = onShare
        this.onJoinFanClub = onJoinFanClub
        this.onLightFanClub = onLightFanClub
        val d = audienceDialog
        // With a dialog already showing, its contents are refreshed in place by a new fetch, and
        // pendingAudienceShow is not involved.
        if (d?.isShowing == true) {
            requestAudienceCurrent()
            return
        }
        // 同一次点击只拉一轮当前福袋，避免重复请求 65
        if (pendingAudienceShow) return
        // The command 65 callback clears this flag on both success and failure, as long as the
        // activity is still alive.
        pendingAudienceShow = true
        requestAudienceCurrent()
    }

    /** 参与弹窗：按当前动作状态展示。 */
    private fun showParticipateDialog(data: JSONObject? = null) {
        // joinedUi is set before any binding, so bindAudience and the countdown write to the
        // participate views.
        joinedUi = false
        // The previous audienceDialog is not dismissed here. Callers that replace one dismiss it
        // first, and the dismiss listener below skips cleanup once the field points at another
        // dialog.
        val dialog = createAudienceDialog(R.layout.dialog_lucky_bag_audience)
        audienceDialog = dialog
        if (landscapeStyle) {
            // 横屏用右侧全高抽屉。
            applyLandscapeParticipate(dialog)
        } else {
            dialog.setGravity(Gravity.BOTTOM)
            dialog.setWidthPX(-1).setHeightPX(-2)
            dialog.setAnimations("bottom")
            dialog.setCancelBtn(R.id.iv_audience_close)
        }
        DrawableTool.strokeRound(dialog.getView(R.id.tv_audience_action), "#FFFE3469", 25f)
        // Debounced, so a burst of taps on the action button calls handleAudienceAction only once.
        ClickUtils.applySingleDebouncing(dialog.getView<View>(R.id.tv_audience_action)) { handleAudienceAction() }
        dialog.onAudienceDismiss {
            // 已被新的观众弹窗替换时，不清理新弹窗的状态。
            if (audienceDialog != null && audienceDialog !== dialog) return@onAudienceDismiss
            cancelAudienceAutoDismiss()
            cancelAudienceTimer()
            audienceDialog = null
            lastFanAction = null
            joinedUi = false
        }
        dialog.show()
        // The landscape window sizing runs after show(), so it applies on top of the sizes set
        // through the builder before showing.
        if (landscapeStyle) applyLandscapeParticipateWindow(dialog)
        // Without data, command 65 is fetched, and the reply binds into this dialog through
        // requestAudienceData.
        if (data != null) bindAudience(dialog, data) else requestAudienceCurrent()
    }

    /** 已参与弹窗：展示奖池、名额和倒计时。 */
    private fun showJoinedDialog(data: JSONObject? = null) {
        joinedUi = true
        val dialog = createAudienceDialog(R.layout.dialog_lucky_bag_joined)
        audienceDialog = dialog
        dialog.setGravity(Gravity.CENTER)
        // In portrait the close icon cancels the card. In landscape, applyLandscapeCenterCard
        // makes an outside touch cancel it instead.
        if (landscapeStyle) applyLandscapeCenterCard(dialog) else dialog.setCancelBtn(R.id.iv_joined_close)
        DrawableTool.strokeRound(dialog.getView(R.id.tv_joined_action), "#FE3469", 8f)
        dialog.onAudienceDismiss {
            // 已被新的观众弹窗替换时，不清理新弹窗的状态。
            if (audienceDialog != null && audienceDialog !== dialog) return@onAudienceDismiss
            cancelAudienceAutoDismiss()
            cancelAudienceTimer()
            audienceDialog = null
            lastFanAction = null
            joinedUi = false
        }
        dialog.show()
        if (landscapeStyle) applyLandscapeCenterWindow(dialog)
        if (data != null) bindAudience(dialog, data) else requestAudienceCurrent()
    }

    /** 福袋状态同步：非进行中时归零倒计时；换袋时重新拉取当前福袋；空数据时关闭弹窗。 */
    fun onAudienceStatusSync(json: JSONObject?) {
        // Ignored unless an audience dialog is showing, and an empty payload closes it.
        val d = audienceDialog?.takeIf { it.isShowing } ?: return
        if (json == null || json.isEmpty()) {
            dismissAudience()
            return
        }
        val status = JsonTools.getDataInt(json, "status")
        val bagId = JsonTools.getDataInt(json, "lucky_bag_id")
        val currentBagId = JsonTools.getDataInt(audienceData, "lucky_bag_id")
        // Any status other than "1" is written into audienceData and zeroes the countdown on
        // whichever layout is active. The timer is also stopped, so a tick cannot overwrite the
        // zero. Only the participate layout rebinds its action button for the new status.
        if (status != "1") {
            audienceData?.put("status", status)
            if (joinedUi) {
                d.setText(R.id.tv_joined_countdown, LuckyBagTool.joinedCountdown(0L))
            } else {
                // 非进行中：刷新动作区并把倒计时归零。
                bindAudienceAction(d)
                d.setText(R.id.tv_audience_countdown, "00:00")
            }
            cancelAudienceTimer()
            return
        }
        // With status "1", a different non-zero bag id fetches the current bag again. The same id
        // does nothing.
        if (bagId != "0" && bagId != currentBagId) requestAudienceCurrent()
    }

    /** 参与条件完成后上报进度；口令类福袋把评论内容记为密码。 */
    fun onConditionCompleted(comment: String? = null) {
        // Does nothing without bound data. It marks the condition met on the shared payload, then
        // reportJoinProgress refreshes the participate view and tries to join.
        val data = audienceData ?: return
        data.put("condition_met", true)
        val value = comment?.trim().orEmpty()
        // Only for join type 1 is a non-blank trimmed comment kept as the password. For example, "
        // abc " becomes "abc", while "   " leaves the earlier password.
        if (value.isNotEmpty() && LuckyBagTool.joinType(data) == 1) data.put("password", value)
        reportJoinProgress(data = data)
    }

    /** 分享需要等系统分享面板返回后再上报。 */
    fun onShareCompleted() {
        // onConditionCompleted runs through activity.runAfterReturnOrStay rather than directly.
        activity.runAfterReturnOrStay {
            onConditionCompleted()
        }
    }

    /** 关注/加粉成功后调用：满足参与条件且未开奖时直接记为已参与。 */
    fun onFanClubCompleted(action: LuckyBagTool.AudienceAction? = null): Boolean {
        val data = audienceData ?: return false
        // Without an explicit action, a dimmed fan state (isFanDim) is treated as lighting, and
        // anything else as joining.
        val fanAction = action ?: if (LuckyBagTool.isFanDim(data)) {
            LuckyBagTool.AudienceAction.LIGHT_FAN
        } else {
            LuckyBagTool.AudienceAction.JOIN_FAN
        }
        lastFanAction = fanAction
        // Both flags are set on the shared payload, so the fan row and the action button show the
        // fan condition as met.
        data.put("target_passed", true)
        data.put("is_fans_member", true)
        audienceDialog?.takeIf { it.isShowing && !joinedUi }?.let { refreshAudienceProgress(it) }
        // The participate dialog is scheduled to close after 3 000 ms. scheduleAudienceAutoDismiss
        // skips this when the dialog is not showing or the joined layout is active.
        scheduleAudienceAutoDismiss()
        // When not yet joined, and the bag is joinable and not ended, the join is counted locally
        // without a command 66 request and true is returned. Otherwise the method returns false.
        if (!hasJoined && LuckyBagTool.canJoin(data) && !LuckyBagTool.isEnded(data)) {
            hasJoined = true
            joinCommitted = true
            data["is_joined"] = true
            ToastTool.setCenterToast("参与福袋成功，开奖前请勿离开直播间")
            return true
        }
        return false
    }

    /**
     * The dismiss listener's guard passes either way, because the field is null or still this
     * dialog, so timers and fan state are cleaned up. Cleanup is skipped only if a newer dialog is
     * assigned before the listener runs.
     */
    fun dismissAudience() {
        cancelAudienceAutoDismiss()
        audienceDialog?.dismiss()
        audienceDialog = null
    }

    fun showDrawResult(data: JSONObject) {
        // Deduplicated by bag id, so two draw messages for the same bag show at most one result.
        // Id "0" is ignored.
        val bagId = JsonTools.getDataInt(data, "lucky_bag_id")
        // 同一个福袋只展示一次结果。
        if (bagId == "0" || bagId == lastResultBagId) return
        lastResultBagId = bagId
        // 是否展示结果必须在清理参与状态前判断。
        val shouldShowResult = LuckyBagTool.shouldShowDrawResult(
            data,
            UserInfo.getUserId(),
            hasJoined || joinCommitted
        )
        // 开奖后清理本轮参与状态并关闭参与弹窗。
        hasJoined = false
        resetJoinRequest()
        queriedJoinState = false
        dismissAudience()
        // Non-participants still get their round reset and the participate dialog closed; only the
        // result card is skipped.
        if (!shouldShowResult) return
        // 先关掉仍在显示的旧结果弹窗。
        resultDialog?.let { if (it.isShowing) it.dismiss() }
        // Winning decides the title and icon. In portrait it also shows the mask and shifts the
        // bag area down 158 dp; a loss uses a top margin of 0.
        val winner = LuckyBagTool.isWinner(data, UserInfo.getUserId())
        val dialog = createAudienceDialog(R.layout.dialog_lucky_bag_result)
        resultDialog = dialog
        dialog.setGravity(Gravity.CENTER)
        if (landscapeStyle) {
            applyLandscapeCenterCard(dialog)
            // 横屏结果弹窗固定 407dp 宽。
            dialog.setWidthPX(SizeUtils.dp2px(LAND_RESULT_WIDTH_DP))
        }
        // Both the close icon and the action button dismiss the card.
        dialog.setCancelBtn(R.id.iv_result_close, R.id.tv_result_action)
        dialog.setText(R.id.tv_result_title, if (winner) "恭喜，抽中福袋啦" else "很遗憾，没抽中福袋")
        dialog.setImageResource(
            R.id.iv_result_icon,
            if (winner) R.mipmap.ic_live_lucky_bag else R.mipmap.ic_live_unlucky_bag
        )
        // 竖屏：中奖时显示遮罩并把福袋区域下移。
        if (!landscapeStyle) {
            dialog.setGone(R.id.iv_bg_mask, winner)
            AppView.setTopMargin(
                dialog.getView(R.id.layout_lucky_bag),
                if (winner) SizeUtils.dp2px(158f) else 0
            )
        }
        dialog.setText(R.id.tv_result_winners, LuckyBagTool.resultMeta(JsonTools.getDataInt(data, "participant_count")))
        DrawableTool.strokeRound(dialog.getView(R.id.tv_result_action), "#FE3469", 8f)
        // Tapping the participant line closes the card and opens the winner list. In portrait this
        // goes through showAudienceWinners; in landscape it goes through onRequestPortraitWinners,
        // which does nothing if unset.
        ClickUtils.applySingleDebouncing(dialog.getView<View>(R.id.tv_result_winners)) {
            dialog.dismiss()
            if (landscapeStyle) onRequestPortraitWinners?.invoke(bagId)
            else showAudienceWinners(bagId)
        }
        dialog.onAudienceDismiss { resultDialog = null }
        dialog.show()
        // Applies the fixed LAND_RESULT_WIDTH_DP width with content height to the window after
        // show().
        if (landscapeStyle) applyLandscapeResultWindow(dialog)
    }

    /** 横屏时结果弹窗「查看榜单」交由外部处理，参数为福袋 id。 */
    var onRequestPortraitWinners: ((String) -> Unit)? = null

    /**
     * Uses the live id stored by showAudienceCurrent, and sends nothing before that call.
     */
    private fun requestAudienceCurrent() {
        if (audienceLiveId.isBlank()) return
        val params = HashMap<String, Any>()
        params["live_record_id"] = audienceLiveId
        requestAudienceData(65, params)
    }

    private fun joinCurrent(data: JSONObject? = audienceData) {
        // Defaults to audienceData. Returns early when already joined, when there is no data, or
        // when LuckyBagTool.joinParams yields null.
        if (hasJoined || data == null) return
        val params = LuckyBagTool.joinParams(data) ?: return
        // 可参与时先标记已提交参与；是否成功以回包为准，不乐观置 hasJoined。
        if (LuckyBagTool.canJoin(data)) joinCommitted = true
        // While a request is in flight, the attempt is only recorded. finishJoinRequest replays it
        // once, so a burst of attempts collapses into at most one follow-up.
        if (joining) {
            pendingJoin = true
            return
        }
        joining = true
        // Success goes to onJoinReported. finishJoinRequest runs after every reply, successful or
        // not, so joining is always released.
        LiveRequest(activity) { resp, isSuccess ->
            if (isSuccess) onJoinReported(resp)
            finishJoinRequest()
        }.requestData(66, params)
    }

    private fun reportJoinProgress(data: JSONObject? = audienceData) {
        // The given payload becomes audienceData only when none is bound yet. The join attempt
        // then uses this payload.
        val fresh = data ?: return
        if (audienceData == null) audienceData = fresh
        audienceDialog?.takeIf { it.isShowing && !joinedUi }?.let { refreshAudienceProgress(it) }
        joinCurrent(fresh)
    }

    private fun finishJoinRequest() {
        // A queued attempt is replayed only if the finished request did not mark the bag joined.
        // The replay reads the current audienceData, which may already belong to a newer bag.
        joining = false
        if (!hasJoined && pendingJoin) {
            pendingJoin = false
            joinCurrent()
        }
    }

    private fun onJoinReported(resp: JSONObject) {
        val data = audienceData ?: return
        // A reply with bag id "0" is accepted as the current bag; a different non-zero id is
        // dropped.
        val bagId = JsonTools.getDataInt(resp, "lucky_bag_id")
        // 只处理当前福袋的回包。
        if (bagId != "0" && bagId != JsonTools.getDataInt(data, "lucky_bag_id")) return
        // The join counts as confirmed when the reply says is_joined, or when the local payload
        // still allows joining.
        if (!JsonTools.getDataBool(resp, "is_joined") && !LuckyBagTool.canJoin(data)) return
        hasJoined = true
        pendingJoin = false
        joinCommitted = true
        data.put("is_joined", true)
        ToastTool.setCenterToast("参与福袋成功，开奖前请勿离开直播间")
        // 加粉/点亮成功时保留弹窗等待自动关闭，其余情况直接关闭。
        if (!holdAudienceAfterFanSuccess()) {
            // Outside a fan-club success, the dialog closes right after the toast. Otherwise it
            // stays and refreshes until the auto-dismiss task closes it.
            dismissAudience()
            return
        }
        audienceDialog?.takeIf { it.isShowing && !joinedUi }?.let { refreshAudienceProgress(it) }
    }

    /** 加粉/点亮成功后参与弹窗仍在显示时，保留弹窗。 */
    private fun holdAudienceAfterFanSuccess(): Boolean {
        // True only when the remembered fan action is join or light and the participate layout,
        // not the joined one, is showing.
        if (lastFanAction == LuckyBagTool.AudienceAction.JOIN_FAN ||
            lastFanAction == LuckyBagTool.AudienceAction.LIGHT_FAN
        ) {
            if (audienceDialog?.isShowing == true && !joinedUi) {
                return true
            }
        }
        return false
    }

    /** 加粉/点亮成功后 3 秒自动关闭参与弹窗。 */
    private fun scheduleAudienceAutoDismiss() {
        // Skipped when no participate dialog is showing. Any earlier task is removed first, so
        // only one is pending and the 3 000 ms delay restarts from this call.
        if (audienceDialog?.isShowing != true || joinedUi) return
        cancelAudienceAutoDismiss()
        val task = Runnable { dismissAudience() }
        audienceAutoDismiss = task
        audienceHandler.postDelayed(task, 3_000L)
    }

    private fun cancelAudienceAutoDismiss() {
        audienceAutoDismiss?.let(audienceHandler::removeCallbacks)
        audienceAutoDismiss = null
    }

    /**
     * Lighter than bindAudience. It recolours the condition line, the fan line for fans-only
     * targets, and the action button. Totals and the countdown are left untouched.
     */
    private fun refreshAudienceProgress(dialog: LDialog) {
        val data = audienceData
        bindConditionStatus(dialog, R.id.tv_audience_condition, R.id.tv_audience_condition_status, JsonTools.getDataBool(data, "condition_met"))
        if (LuckyBagTool.isFansOnly(JsonTools.getDataInt(data, "join_target"))) {
            bindConditionStatus(dialog, R.id.tv_audience_fans_label, R.id.tv_audience_fans_status, JsonTools.getDataBool(data, "target_passed"))
        }
        bindAudienceAction(dialog)
    }

    private fun requestAudienceData(cmd: Int, params: Map<String, Any>) {
        // Handles both command 65 (current bag, drives the dialogs) and command 64 (join state on
        // entry). Replies that arrive after the activity is finishing or destroyed are dropped
        // before any field changes.
        LiveRequest(activity) { data, isSuccess ->
            if (activity.isFinishing || activity.isDestroyed) return@LiveRequest
            if (cmd == 65) {
                pendingAudienceShow = false
                if (!isSuccess) return@LiveRequest
                val bagId = JsonTools.getDataInt(data, "lucky_bag_id")
                // Id "0" means no bag is running: a toast is shown and any open audience dialog is
                // closed.
                if (bagId == "0") {
                    ToastTool.setCenterToast("暂无进行中的福袋")
                    dismissAudience()
                    return@LiveRequest
                }
                // Every successful 65 reply overwrites hasJoined with the server's is_joined.
                hasJoined = JsonTools.getDataBool(data, "is_joined")
                val currentDialog = audienceDialog?.takeIf { it.isShowing }
                // With no dialog showing, the layout that matches hasJoined is opened with this
                // data.
                if (currentDialog == null) {
                    // 弹窗前再次确认页面仍在。
                    if (activity.isFinishing || activity.isDestroyed) return@LiveRequest
                    if (hasJoined) showJoinedDialog(data) else showParticipateDialog(data)
                    return@LiveRequest
                }
                // A showing dialog of the wrong kind is replaced. It is dismissed first, so its
                // listener later sees a different field and leaves the new dialog's state alone;
                // then the right kind opens with the same data.
                if (!joinedUi && hasJoined) {
                    dismissAudience()
                    showJoinedDialog(data)
                    return@LiveRequest
                }
                if (joinedUi && !hasJoined) {
                    dismissAudience()
                    showParticipateDialog(data)
                    return@LiveRequest
                }
                // Same kind: the dialog is rebound in place.
                bindAudience(currentDialog, data)
                return@LiveRequest
            }
            // 进场查询（64）只用 is_joined，不弹窗。
            if (isSuccess) hasJoined = JsonTools.getDataBool(data, "is_joined")
            else if (data.isEmpty()) pendingAudienceShow = false // 失败且无数据时释放待显示标记，不清 queriedJoinState
        }.requestData(cmd, params)
    }

    private fun bindAudience(dialog: LDialog, data: JSONObject) {
        // Stored first, so later taps, refreshes and joins use this payload.
        audienceData = data
        // 已参与弹窗只刷新已参与信息。
        if (joinedUi) {
            bindJoined(dialog, data)
            return
        }
        // Total is computed by LuckyBagTool.totalCoin from per_coin and winner_count.
        dialog.setText(R.id.tv_audience_joined, "${JsonTools.getDataInt(data, "participant_count")}人已参与")
        val totalCoin = LuckyBagTool.totalCoin(
            JsonTools.getDataInt(data, "per_coin"),
            JsonTools.getDataInt(data, "winner_count")
        )
        dialog.setText(R.id.tv_audience_total, totalCoin)
        dialog.setText(R.id.tv_audience_bag_count, "${JsonTools.getDataInt(data, "winner_count")}个福袋")

        val conditionType = JsonTools.getDataInt(data, "join_condition")
        val password = JsonTools.getDataStr(data, "password")
        dialog.setText(R.id.tv_audience_condition, LuckyBagTool.audienceConditionLabel(conditionType, password))
        bindConditionStatus(dialog, R.id.tv_audience_condition, R.id.tv_audience_condition_status, JsonTools.getDataBool(data, "condition_met"))

        val matchesFan = LuckyBagTool.isFansOnly(JsonTools.getDataInt(data, "join_target"))
        // The fan row is visible only for fans-only bags, and its status is bound only then.
        dialog.setGone(R.id.layout_audience_fans, matchesFan)
        if (matchesFan) {
            bindConditionStatus(dialog, R.id.tv_audience_fans_label, R.id.tv_audience_fans_status, JsonTools.getDataBool(data, "target_passed"))
        }
        // Restarting the countdown cancels any previous timer before the action button is bound.
        startAudienceCountdown(dialog, JsonTools.getDataStr(data, "draw_at"))
        bindAudienceAction(dialog)
    }

    /** 已参与弹窗：总额、名额与倒计时。 */
    private fun bindJoined(dialog: LDialog, data: JSONObject) {
        // Uses the same totalCoin inputs as the participate layout, wrapped by joinedTitle, and
        // restarts the countdown on the joined view.
        val totalCoin = LuckyBagTool.totalCoin(JsonTools.getDataInt(data, "per_coin"), JsonTools.getDataInt(data, "winner_count"))
        dialog.setText(R.id.tv_joined_total, LuckyBagTool.joinedTitle(totalCoin))
        dialog.setText(R.id.tv_joined_meta, LuckyBagTool.joinedMeta(JsonTools.getDataInt(data, "winner_count"), JsonTools.getDataInt(data, "participant_count")))
        startAudienceCountdown(dialog, JsonTools.getDataStr(data, "draw_at"))
    }

    private fun bindConditionStatus(dialog: LDialog, labelId: Int, statusId: Int, met: Boolean) {
        // The label colour, status text and status colour all come from LuckyBagTool, keyed only
        // by met.
        dialog.setTextColor(labelId, Color.parseColor(LuckyBagTool.conditionLabelColor(met)))
        dialog.setText(statusId, LuckyBagTool.conditionStatusText(met))
        dialog.setTextColor(statusId, Color.parseColor(LuckyBagTool.conditionStatusColor(met)))
    }

    private fun bindAudienceAction(dialog: LDialog) {
        val data = audienceData ?: return
        // The action is derived from the payload together with lastFanAction, so a remembered fan
        // success changes the button.
        val action = LuckyBagTool.audienceAction(data, lastFanAction)
        val actionView = dialog.getView<View>(R.id.tv_audience_action)
        dialog.setText(R.id.tv_audience_action_text, LuckyBagTool.audienceActionText(action))
        val fanCost = LuckyBagTool.fanClubCostText(data, action)
        // The cost line is hidden when its text is null or empty.
        if (fanCost.isNullOrEmpty()) {
            dialog.setGone(R.id.tv_audience_action_cost, false)
        } else {
            dialog.setGone(R.id.tv_audience_action_cost, true)
            dialog.setText(R.id.tv_audience_action_cost, fanCost)
        }
        val enabled = LuckyBagTool.audienceActionEnabled(action)
        actionView.isEnabled = enabled
        // Disabled actions render at half opacity. JOINED_FAN and LIT_SUCCESS stay fully opaque
        // even when disabled.
        val actionAlpha = if (enabled || action == LuckyBagTool.AudienceAction.JOINED_FAN || action == LuckyBagTool.AudienceAction.LIT_SUCCESS) 1f else 0.5f
        dialog.setAlpha(R.id.tv_audience_action, actionAlpha)
        val hint = LuckyBagTool.audienceHint(action)
        // The hint line is hidden when its text is null or empty.
        if (hint.isNullOrEmpty()) {
            dialog.setGone(R.id.tv_launch_limit, false)
        } else {
            dialog.setGone(R.id.tv_launch_limit, true)
            dialog.setText(R.id.tv_launch_limit, hint)
        }
    }

    private fun handleAudienceAction() {
        val data = audienceData ?: return
        // The action is derived again at tap time, so it matches what the button shows now. SHARE,
        // JOIN_FAN and LIGHT_FAN only call out to the outer callbacks. This class learns of
        // completion only through onShareCompleted, onConditionCompleted or onFanClubCompleted.
        // Other actions, or missing callbacks, do nothing.
        when (LuckyBagTool.audienceAction(data, lastFanAction)) {
            LuckyBagTool.AudienceAction.COMMENT -> {
                val comment = onSendComment ?: return
                val password = JsonTools.getDataStr(data, "password")
                val agreed = comment(password)
                // 评论入口返回 true 时收起参与弹窗。
                if (agreed) dismissAudience()
            }
            LuckyBagTool.AudienceAction.SHARE -> onShareLive?.invoke()
            LuckyBagTool.AudienceAction.JOIN_FAN -> onJoinFanClub?.invoke(LuckyBagTool.fanClubGift(data))
            LuckyBagTool.AudienceAction.LIGHT_FAN -> onLightFanClub?.invoke(LuckyBagTool.fanClubGift(data))
            // 条件满足后上报参与（66）。
            LuckyBagTool.AudienceAction.JOIN -> joinCurrent(data)
            else -> Unit
        }
    }

    private fun startAudienceCountdown(dialog: LDialog, drawAtRaw: String) {
        // Any running timer is cancelled first, so one timer exists at a time. The remaining time
        // is shown at once. A value of zero or less shows the zero text and starts no timer.
        cancelAudienceTimer()
        val millis = LuckyBagTool.remainingMillis(drawAtRaw)
        bindCountdownText(dialog, millis)
        if (millis <= 0L) {
            return
        }
        audienceTimer = object : CountDownTimer(millis, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks write only while some audience dialog is showing, and they target the
                // dialog captured when the timer started.
                if (audienceDialog?.isShowing == true) bindCountdownText(dialog, millisUntilFinished)
            }

            override fun onFinish() {
                if (audienceDialog?.isShowing == true) {
                    bindCountdownText(dialog, 0L)
                    // 本地到点后把状态记为 2 并刷新动作区，弹窗不关闭。
                    audienceData?.put("status", 2)
                    if (!joinedUi) bindAudienceAction(dialog)
                }
            }
        }.start()
    }

    /**
     * The target view is picked from joinedUi. Both audience dismiss listeners and the layout
     * switches cancel the timer, so a tick does not write into the wrong layout.
     */
    private fun bindCountdownText(dialog: LDialog, millis: Long) {
        if (joinedUi) {
            dialog.setText(R.id.tv_joined_countdown, LuckyBagTool.joinedCountdown(millis))
        } else {
            dialog.setText(R.id.tv_audience_countdown, LuckyBagTool.formatMmSs(millis))
        }
    }

    private fun cancelAudienceTimer() {
        audienceTimer?.cancel()
        audienceTimer = null
    }

    /**
     * Counterpart of dismissAudience for the result card. setPresentation also calls it on a page
     * or style change.
     */
    fun dismissDrawResult() {
        resultDialog?.dismiss()
        resultDialog = null
    }

    /**
     * All audience-side dialogs are built here on presentationActivity rather than the constructor
     * activity. Only the portrait participate layout passes lucky_bag_audience_surface; every
     * other case passes -1.
     */
    private fun createAudienceDialog(layoutId: Int): LDialog {
        val dialog = AppDialog.create(
            presentationActivity,
            layoutId,
            null,
            false,
            false,
            if (!landscapeStyle && layoutId == R.layout.dialog_lucky_bag_audience) R.id.lucky_bag_audience_surface else -1
        )
        // 透明遮罩。
        dialog.setMaskValue(0f)
        return dialog
    }

    /**
     * Landscape participate layout: a right-edge drawer at the LiveFullHeightPanelStyle width and
     * full height. It slides in from the right and closes on outside touch.
     */
    private fun applyLandscapeParticipate(dialog: LDialog) {
        val width = LiveFullHeightPanelStyle.panelWidthPx()
        dialog.setGravity(Gravity.END)
        dialog.setWidthPX(width).setHeightPX(-1)
        dialog.setAnimations("right")
        dialog.setOnTouchOutside(true)
        dialog.setCanceledOnTouchOutside(true)
        LiveFullHeightPanelStyle.mark(dialog, width)
    }

    /**
     * Applied after show(). It sets width and height through both setLayout and the attributes,
     * uses end gravity and a transparent dim, and stretches the content container and the card to
     * fill the window.
     */
    private fun applyLandscapeParticipateWindow(dialog: LDialog) {
        val width = LiveFullHeightPanelStyle.panelWidthPx()
        dialog.window?.let { window ->
            window.setLayout(width, -1)
            window.attributes = window.attributes.apply {
                this.width = width
                this.height = -1
                gravity = Gravity.END
            }
            LiveFullHeightPanelStyle.applyTransparentDim(dialog)
            window.decorView.findViewById<View>(android.R.id.content)?.let { container ->
                // 内容容器同步撑满窗口。
                container.layoutParams = container.layoutParams.apply {
                    this.width = -1
                    this.height = -1
                }
            }
        }
        dialog.getView<View>(R.id.layout_lucky_bag_audience).apply {
            layoutParams = layoutParams.apply {
                this.width = -1
                this.height = -1
            }
            // 按卡片轮廓裁切，保留卡片自身的圆角。
            clipToOutline = true
        }
    }

    /**
     * Shared by the joined and result cards in landscape: wrap-content size and outside-touch
     * cancel. The 0.5 mask replaces the 0 set in createAudienceDialog.
     */
    private fun applyLandscapeCenterCard(dialog: LDialog) {
        dialog.setGravity(Gravity.CENTER)
        dialog.setWidthPX(-2).setHeightPX(-2)
        dialog.setOnTouchOutside(true)
        dialog.setCanceledOnTouchOutside(true)
        // 横屏居中卡片使用半透明遮罩。
        dialog.setMaskValue(0.5f)
    }

    /**
     * Resets the window to wrap-content and centre gravity after show(), so the card keeps its own
     * size.
     */
    private fun applyLandscapeCenterWindow(dialog: LDialog) {
        dialog.window?.let { window ->
            window.setLayout(-2, -2)
            window.attributes = window.attributes.apply {
                width = -2
                height = -2
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Fixes the result card to LAND_RESULT_WIDTH_DP in the builder, the window attributes, the
     * content container and its first child. Clipping is turned off on the container and child so
     * content can draw past the card edge. The class name is matched as a string, so only that
     * exact root view type switches to a software layer.
     */
    private fun applyLandscapeResultWindow(dialog: LDialog) {
        val width = SizeUtils.dp2px(LAND_RESULT_WIDTH_DP)
        dialog.setWidthPX(width)
        dialog.window?.let { window ->
            window.setLayout(width, -2)
            window.attributes = window.attributes.apply {
                this.width = width
                this.height = -2
                gravity = Gravity.CENTER
            }
            window.decorView.findViewById<ViewGroup>(android.R.id.content)?.let { container ->
                container.clipChildren = false
                container.clipToPadding = false
                container.layoutParams = container.layoutParams.apply {
                    this.width = width
                    this.height = -2
                }
                (container.getChildAt(0) as? ViewGroup)?.let { root ->
                    // 结果弹窗的根视图不裁切子视图，让内容可以超出边界绘制。
                    root.clipChildren = false
                    root.clipToPadding = false
                    if (root::class.java.name == "com.liys.dialoglib.LDialogRootView") {
                        // LDialogRootView 改用软件层绘制。
                        root.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                    root.layoutParams = root.layoutParams.apply {
                        this.width = width
                    }
                }
            }
        }
    }

    /** 观众侧弹窗关闭时回调。 */
    private fun LDialog.onAudienceDismiss(onDismiss: () -> Unit) {
        setOnDismissListener { onDismiss() }
    }

    /**
     * Closes the rule sheet explicitly too, although the host dismiss listener also closes it.
     */
    fun dismissHostDialog() {
        ruleDialog?.dismiss()
        hostDialog?.dismiss()
    }

}
