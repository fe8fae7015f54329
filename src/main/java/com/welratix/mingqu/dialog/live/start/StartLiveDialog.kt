/*
 * Builds the host-side bottom sheets and alerts for setting up and running a live room, and all of
 * them share one mutable liveData JSON object. Each sheet writes the host's choice into liveData
 * and then reports a numeric code through configCallback, or through a DialogBack passed by the
 * caller, so the owner can apply or persist it. Sheets move between each other by dismissing
 * themselves and passing a lambda that reopens the previous sheet with the same arguments. Stream
 * clarity is kept in the companion object, so every instance and every registered listener sees
 * one selection, and that selection is reset whenever liveData is replaced. Server calls go
 * through LiveRequest: the manager, filter, type-search, sticker and share calls use numbered
 * request types whose successful results are routed into handleLiveResult, while the
 * visibility-append sheet runs its own paged requests with its state held in Ref boxes.
 */
package com.welratix.mingqu.dialog.live.start

import android.graphics.Color
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.settings.LiveFilterAdapter
import com.welratix.mingqu.adapter.live.settings.LiveManageAdapter
import com.welratix.mingqu.adapter.live.settings.LiveResolutionAdapter
import com.welratix.mingqu.adapter.live.settings.LiveResolutionItem
import com.welratix.mingqu.adapter.live.settings.LiveTypeAdapter
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog
import com.welratix.mingqu.activity.add.CommonPhrasesActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import com.welratix.mingqu.adapter.live.LiveVisibilityAvatarAdapter
import com.welratix.mingqu.adapter.live.LiveVisibilitySubjectAdapter
import com.welratix.mingqu.databinding.DialogLiveVisibilityAppendBinding
import com.welratix.mingqu.dialog.live.common.LiveFullHeightPanelStyle
import com.welratix.mingqu.dialog.live.common.bindLiveSearchKeyboard
import com.blankj.utilcode.util.SizeUtils
import kotlin.jvm.internal.Ref
import android.app.Dialog
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.welratix.mingqu.activity.live.LiveVisibilitySelectActivity
import android.os.Build
import android.view.KeyEvent
import android.view.Window
import android.widget.EditText
import androidx.core.view.WindowInsetsCompat
import com.welratix.mingqu.databinding.DialogFansEditBinding
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.doOnLayout
import androidx.viewpager2.widget.ViewPager2
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.callback.LiveTypeCallback
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.dialog.live.share.LiveShareDialog
import com.welratix.mingqu.fragment.add.LiveTypeFragment
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.flyco.tablayout.CommonTabLayout
import kotlin.math.max
import android.text.method.ScrollingMovementMethod
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.TextViewUtils
import com.blankj.utilcode.util.ThreadUtils
import android.content.Context
import android.graphics.Rect
import android.view.inputmethod.InputMethodManager
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import com.welratix.mingqu.dialog.live.manage.LiveManageDialog
import com.welratix.mingqu.dialog.live.manage.LiveRemovedViewersDialog
import java.text.SimpleDateFormat
import java.util.Locale
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.adapter.live.effect.LiveStickerAdapter
import com.welratix.mingqu.fragment.live.LiveViolationFragment
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.share.ShareTool
import com.blankj.utilcode.util.ClipboardUtils

/**
 * Holds the activity that every dialog is created from, plus adapters and counters that are reused
 * each time the type, search, filter and manager sheets are reopened, so their contents carry over
 * between openings until a new response replaces them.
 */
class StartLiveDialog(private val activity: FragmentActivity) {
    // 主播配置回调
    interface DialogBack {
        /**
         * type is the numeric code of the setting that changed, for example 11 after a clarity
         * change or 12 after a fans-club change; every call made in this class passes an empty
         * string as str.
         */
        fun onSure(type: Int, str: String)
    }

    companion object {
        /**
         * First tab of the append sheet. liveMoreDialog prefetches this tab's first page, and it
         * equals TYPES.first() in liveVisibilityAppendDialog, so the prefetched rows match the tab
         * that the sheet shows as active when it opens.
         */
        private const val APPEND_INITIAL_TAB = "mutual"
        private const val NETWORK_ERROR_COUNTDOWN_MILLIS = 300000L

        // 清晰度选择在各实例间共享
        private var persistedLiveResolution = 0
        /**
         * The name always belongs to the clarity in persistedLiveResolution; it is empty when that
         * clarity is 0 or is not in the current list.
         */
        private var persistedLiveResolutionName = ""
        /**
         * A LinkedHashSet keeps listeners in registration order and stores a given lambda instance
         * only once. Removing a listener only works when the caller passes the exact instance it
         * registered.
         */
        private val liveResolutionListeners: MutableSet<(Int) -> Unit> = LinkedHashSet()
        /**
         * Upper bound on the size of selectedMap in the append sheet. Both toggle and select-all
         * enforce it, and each shows the "最多选择2000个" toast when it is hit.
         */
        private const val VISIBILITY_APPEND_SELECT_LIMIT = 2000
        /**
         * The portrait panel height is screenH * 516 / 844 in integer arithmetic; see the sizing
         * step near the end of liveVisibilityAppendDialog.
         */
        private const val VISIBILITY_APPEND_PANEL_HEIGHT_NUMERATOR = 516
        private const val VISIBILITY_APPEND_PANEL_HEIGHT_DENOMINATOR = 844
        /**
         * Request type for the paged candidate list. It is used both for the prefetch in
         * liveMoreDialog and for every later page in loadPage, so both send the same scene, tab,
         * page and per_page fields.
         */
        private const val REQUEST_TYPE_LIVE_VISIBILITY = 71
        /**
         * Width of one selected avatar in dp. updateAvatarWidth multiplies it by the number of
         * selected subjects before capping the result at the free width of the search box.
         */
        private const val SELECTED_AVATAR_SIZE_DP = 32
        private const val SEARCH_ACTIONS_WIDTH_DP = 108
        /**
         * Space kept free for the search box's trailing controls. The wider value applies while
         * the clear icon is visible, so the avatar strip shrinks whenever text is present.
         */
        private const val SEARCH_METADATA_ACTIONS_WIDTH_DP = 136
        /**
         * Builds the map key shared by loadedMap and selectedMap. Only subject types "1" and "2"
         * with a positive numeric id produce a key; for example type "2" and id 15 give "2:15". A
         * missing, zero or non-numeric id, or any other type, returns null, and callers then skip
         * the row.
         */
        internal fun subjectKey(data: JSONObject): String? {
            val type = JsonTools.getDataInt(data, "subject_type")
            val id = JsonTools.getDataInt(data, "subject_id").toLongOrNull() ?: return null
            return if (type == "1" || type == "2") {
                "$type:$id".takeIf { id > 0 }
            } else null
        }

        /**
         * A row is selectable unless the server marks it already_invited. applyPage also uses this
         * to drop rows from the selection once they become invited.
         */
        internal fun canSelect(data: JSONObject): Boolean {
            return !JsonTools.getDataBool(data, "already_invited")
        }

        // Lifts the fans-edit panel so that its tips area stays above the keyboard
        internal fun movePanel(panel: View, binding: DialogFansEditBinding, navigationBottom: Ref.IntRef, imeBottom: Ref.IntRef) {
            panel.translationY = -max(navigationBottom.element, imeBottom.element - (panel.height - binding.layoutTips.bottom)).toFloat()
        }
        /**
         * Other screens read the shared clarity through these accessors. They return whatever the
         * most recent applyResolution or liveData assignment stored, from any instance.
         */
        fun currentLiveResolution(): Int = persistedLiveResolution
        fun currentLiveResolutionName(): String = persistedLiveResolutionName
        /**
         * Listeners are called by applyResolution and by every liveData assignment, with the new
         * clarity, or with 0 when none is valid.
         */
        fun addLiveResolutionListener(listener: (Int) -> Unit) { liveResolutionListeners.add(listener) }
        fun removeLiveResolutionListener(listener: (Int) -> Unit) { liveResolutionListeners.remove(listener) }
        /**
         * Iterates over a copy, so a listener may add or remove listeners while it is being
         * notified without a ConcurrentModificationException.
         */
        private fun notifyLiveResolutionChanged(resolution: Int) {
            liveResolutionListeners.toList().forEach { it.invoke(resolution) }
        }
    }

    /**
     * Receives the numeric change codes from every sheet except liveTypeDialog and shopTypeDialog,
     * which report through the DialogBack they are given. A null callback silently drops the
     * codes, although liveData is still updated.
     */
    internal var configCallback: DialogBack? = null
    fun setConfig(config: DialogBack) {
        configCallback = config
    }

    /**
     * Assigning a new object always re-parses its "clarities" array. This replaces the clarity
     * list and resets the shared selection for all instances and listeners.
     */
    var liveData: JSONObject = JSONObject()
        set(value) {
            field = value
            applyLiveResolutionConfig(value)
        }
    /**
     * Only entries with clarity 1 to 4 survive parsing; an empty list makes liveResolutionDialog
     * show its no-resolution text instead of the options list.
     */
    private var availableLiveResolutions: List<LiveResolutionItem> = emptyList()
    /**
     * Backed by the companion field, so a write here is seen by every StartLiveDialog instance and
     * by currentLiveResolution().
     */
    private var selectedLiveResolution: Int
        get() = persistedLiveResolution
        set(value) {
            persistedLiveResolution = value
        }
    private var selectedLiveResolutionName: String
        get() = persistedLiveResolutionName
        set(value) {
            persistedLiveResolutionName = value
        }
    /**
     * These adapters live as fields, so reopening a sheet binds the same adapter again.
     * handleLiveResult fills them from responses that may arrive after the sheet was opened.
     */
    private var recentAdapter = LiveTypeAdapter(ArrayList())
    private var typeAdapter = LiveTypeAdapter(ArrayList())
    private var filterAdapter = LiveFilterAdapter(ArrayList())
    private var manageAdapter = LiveManageAdapter(ArrayList())

    /**
     * Kept as a field so callers outside the class can reach the sheet that liveIntroduceDialog
     * opened last.
     */
    internal var introduceDialog: LDialog? = null
    /**
     * networkErrorDialog reads this field and does not open while a ban dialog is showing.
     */
    internal var liveBanDialog: LDialog? = null
    /**
     * Only one layout listener is tracked at a time; removeLiveManageKeyboardListener clears this
     * field after detaching it.
     */
    private var liveManageKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Points at the manager sheet that is currently open. setTextNum and the request handlers
     * write into it, and it is cleared on dismiss only when it still refers to that same dialog.
     */
    private var manageDialog: LDialog? = null
    /**
     * Held so that dismissNetworkErrorDialog and the close button can stop the 300-second
     * countdown before it auto-closes the live.
     */
    private var networkErrorCountDownTimer: CountDownTimer? = null
    private var networkErrorDialog: LDialog? = null
    var onStickerSelected: ((String, String) -> Unit)? = null

    /**
     * Counts and limits for the blocked-word and manager lists. They are filled by responses 50
     * and 49 and compared in liveManageDialog before the host is allowed to add more.
     */
    private var filterTotal = 0
    /**
     * The trimmed text last typed in the type search sheet. Response 48 is applied only when its
     * keyword still equals this value.
     */
    private var typeSearchKeyword = ""
    var stickerId = ""
    var stickImageUrl = ""
    var stickText = ""
    var stickTextFontColor = ""
    var stickerPositionX = "0.5"
    var stickerPositionY = "0.5"
    private var managerTotal = 0
    private var manageMax = "0"
    /**
     * The limits are kept as the strings the server returned and are converted with toInt() when
     * compared against the totals.
     */
    private var filterMax = "0"
    var stickerLimit = 0

    // 直播可见范围选择弹窗
    fun liveVisibilityDialog(
        selectedViewerCount: Int,
        onPublicSelected: () -> Unit = {},
        onEditViewers: () -> Unit,
    ): LDialog {
        // Shows the public / partial visibility picker and returns the dialog, so the caller can
        // dismiss it after onEditViewers, which this sheet never does itself.
        val dialog = AppDialog.create(activity, R.layout.dialog_start_live_visibility)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        // Any positive count switches the sheet to the partial state. Zero or a negative count
        // leaves the public row checked.
        val hasLimitedViewers = selectedViewerCount > 0
        dialog.setText(R.id.tv_live_selection_item, "公开：所有人可见")
        // setGone here takes true to show a view, as the paired container and empty-text calls in
        // liveResolutionDialog rely on; the public check mark shows only when no viewers are
        // limited.
        dialog.setGone(R.id.iv_live_selection_checked, !hasLimitedViewers)
        if (hasLimitedViewers) {
            dialog.setText(R.id.tv_live_visibility_partial, "部分可见 · ${selectedViewerCount}人")
            dialog.setGone(R.id.iv_live_visibility_edit, true)
            dialog.setGone(R.id.iv_live_visibility_partial_checked, true)
            dialog.setGone(R.id.iv_live_visibility_arrow, false)
        }
        // 关闭弹窗
        dialog.setOnClickListener(
            { _, _ ->
                dialog.dismiss()
            },
            R.id.iv_live_visibility_close
        )
        // Choosing public dismisses first and then notifies the caller, so the callback runs with
        // the sheet already closing.
        dialog.setOnClickListener(
            { _, _ ->
                dialog.dismiss()
                onPublicSelected()
            },
            R.id.layout_public
        )
        // The partial row and its edit icon share one handler that leaves the sheet open; the
        // caller decides whether to dismiss the dialog it got back.
        dialog.setOnClickListener(
            { _, _ ->
                onEditViewers()
            },
            R.id.layout_visibility,
            R.id.iv_live_visibility_edit
        )
        // show() runs before returning, so the returned dialog is always already visible.
        dialog.show()
        return dialog
    }

    // 链接房间影响到分辨率，停止选择
    private fun StartLiveDialog.blockWhileLinked(isLive: Boolean, linkRoom: () -> Boolean): Boolean {
        // linkRoom is evaluated only while live, and it is asked again at every call, so a link
        // that starts while a sheet is open still blocks the next tap.
        if (isLive && linkRoom()) {
            ToastTool.setCenterToast(activity.getString(R.string.live_link_definition_unavailable))
            return true
        }
        return false
    }

    // 直播清晰度选择弹窗
    fun liveResolutionDialog(
        isLive: Boolean,
        onSelected: (Int) -> Unit,
        linkRoom: () -> Boolean = { false },
        onBack: () -> Unit = {},
    ) {
        // lateinit lets the click lambda refer to the adapter that this same constructor call
        // creates; the lambda only runs on a tap, after the assignment has completed.
        lateinit var adapter: LiveResolutionAdapter
        // Checked before the sheet is even built: a linked live room gets the toast and no sheet.
        if (blockWhileLinked(isLive, linkRoom)) return
        val dialog = AppDialog.create(activity, R.layout.dialog_start_live_resolution)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        val optionsRv = dialog.getView(R.id.resolution_options_container) as RecyclerView
        // Works on a copy of the available list; the shared list is only replaced through
        // liveData.
        adapter = LiveResolutionAdapter(availableLiveResolutions.toMutableList()) { item ->
            if (blockWhileLinked(isLive, linkRoom)) return@LiveResolutionAdapter
            // While live, switching to a different clarity needs confirmation first; tapping the
            // clarity already selected, or any tap before going live, applies it directly.
            if (isLive && item.clarity != selectedLiveResolution) {
                HintDialog.horizontalDialog(
                    activity,
                    DialogBean(
                        2,
                        "提示",
                        "切换清晰度可能出现短暂画面波动是否确认切换？",
                        "确认",
                        "取消",
                        true
                    ),
                    object : HintDialog.HintBack {
                        override fun onSure(type: String) {
                            // Only the confirm answer "0" applies the item; applyResolution checks
                            // the link state again, because a link may have started while the
                            // confirmation was open.
                            if (type == "0") applyResolution(item, adapter, onSelected, dialog, isLive, linkRoom)
                        }
                    })
                return@LiveResolutionAdapter
            }
            applyResolution(item, adapter, onSelected, dialog, isLive, linkRoom)
        }
        // Highlights the shared selection; 0 highlights nothing, because parsing never keeps a
        // clarity of 0.
        adapter.selectedClarity = selectedLiveResolution
        optionsRv.layoutManager = LinearLayoutManager(activity)
        optionsRv.adapter = adapter
        // With an empty list only the no-resolution text shows; with entries only the list shows.
        dialog.setGone(R.id.resolution_options_container, availableLiveResolutions.isNotEmpty())
        dialog.setGone(R.id.tv_no_live_resolution, availableLiveResolutions.isEmpty())
        // The back arrow dismisses and then runs onBack, which liveMoreDialog uses to reopen
        // itself.
        dialog.setOnClickListener({ view, _ ->
            if (view.id == R.id.iv_live_resolution_back) {
                dialog.dismiss()
                onBack()
            }
        }, R.id.iv_live_resolution_back)
        dialog.show()
    }

    // 处理选择的清晰度，通知清晰度更新和回调
    internal fun applyResolution(
        item: LiveResolutionItem,
        adapter: LiveResolutionAdapter,
        onSelected: (Int) -> Unit,
        dialog: LDialog,
        isLive: Boolean,
        linkRoom: () -> Boolean
    ) {
        // A third link check covers the direct path and the confirmed path, since both end here.
        if (blockWhileLinked(isLive, linkRoom)) return
        // The steps run in a fixed order: shared state and liveData change first, then the adapter
        // highlight, then the listeners and code 11, then onSelected, and last the dismiss. Every
        // observer therefore already sees the new clarity when it is notified.
        selectedLiveResolution = item.clarity
        selectedLiveResolutionName = item.name
        liveData.put("clarity", item.clarity)
        adapter.selectedClarity = item.clarity
        adapter.notifyDataSetChanged()
        notifyLiveResolutionChanged(item.clarity)
        configCallback?.onSure(11, "")
        onSelected(item.clarity)
        dialog.dismiss()
    }

    // 应用直播清晰度配置，解析服务器返回的清晰度列表，更新当前可用清晰度和选中项
    private fun applyLiveResolutionConfig(config: JSONObject) {
        // Non-object entries and clarities outside 1..4 are skipped; a missing array gives an
        // empty list. For example clarities 1, 2 and 5 keep only 1 and 2.
        availableLiveResolutions = config.getJSONArray("clarities")?.mapNotNull { item ->
            val data = item as? JSONObject ?: return@mapNotNull null
            val clarity = data.getIntValue("clarity")
            if (clarity !in 1..4) return@mapNotNull null
            LiveResolutionItem(clarity, data.getString("name").orEmpty(), data.getString("sub_stream_name").orEmpty())
        }.orEmpty()
        // The saved clarity is kept only if it is still offered; otherwise the selection becomes
        // 0. For example a saved 5 with options 1 and 2 gives 0 and an empty name.
        val selected = config.getIntValue("clarity").takeIf { saved -> availableLiveResolutions.any { it.clarity == saved } } ?: 0
        selectedLiveResolution = selected
        selectedLiveResolutionName = availableLiveResolutions.firstOrNull { it.clarity == selectedLiveResolution }?.name.orEmpty()
        // Notifies even when nothing changed, so every liveData assignment pushes the current
        // value to all listeners.
        notifyLiveResolutionChanged(selectedLiveResolution)
    }

    // 直播方向/比例设置
    fun liveOrientationRatioDialog(currentRatio: Int, onSelected: (Int) -> Unit, onClosed: ((Int) -> Unit)? = null) {
        // Shows three ratio choices. A pick reports through onSelected, and closing the sheet in
        // any way reports the final ratio through onClosed.
        val dialog = AppDialog.create(activity, R.layout.dialog_start_live_orientation_ratio)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)

        // 维护当前选中比例值（1=16:9，2=4:3，3=原始）
        var selectedRatio = currentRatio
        // 比例选项配置列表，方便批量刷新选中态
        val ratioItems = listOf(
            Triple(3, R.id.item_orientation_original, "原始"),
            Triple(2, R.id.item_orientation_four_three, "4:3"),
            Triple(1, R.id.item_orientation_sixteen_nine, "16:9"),
        )
        // Declared lateinit and then assigned a lambda, so the name is bound before the initial
        // refresh call and the click handler use it.
        lateinit var refreshSelected: (Int) -> Unit
        refreshSelected = { target ->
            // 逐个更新选项的文字与选中标记
            ratioItems.forEach { (ratio, itemId, label) ->
                val item = dialog.getView<View>(itemId)
                item.findViewById<TextView>(R.id.tv_live_selection_item).apply {
                    text = label
                    setTextColor(Color.parseColor(if (ratio == target) "#FF2D6E" else "#1C1C1E"))
                }
                item.findViewById<ImageView>(R.id.iv_live_selection_checked)
                    .setVisibility(if (ratio == target) View.VISIBLE else View.GONE)
            }
        }
        // Marks the caller's current ratio; a value that matches none of the three leaves every
        // row unmarked.
        refreshSelected(selectedRatio)
        // Each ratio row sets the value, redraws the marks, reports through onSelected and
        // dismisses; onClosed therefore fires after onSelected with the same value.
        dialog.setOnClickListener({ view: View?, _: LDialog? ->
            when (view?.id) {
                R.id.iv_live_orientation_close -> dialog.dismiss()
                R.id.item_orientation_original -> {
                    selectedRatio = 3
                    refreshSelected(selectedRatio)
                    onSelected(selectedRatio)
                    dialog.dismiss()
                }
                R.id.item_orientation_four_three -> {
                    selectedRatio = 2
                    refreshSelected(selectedRatio)
                    onSelected(selectedRatio)
                    dialog.dismiss()
                }
                R.id.item_orientation_sixteen_nine -> {
                    selectedRatio = 1
                    refreshSelected(selectedRatio)
                    onSelected(selectedRatio)
                    dialog.dismiss()
                }
            }
        }, R.id.iv_live_orientation_close, R.id.item_orientation_original, R.id.item_orientation_four_three, R.id.item_orientation_sixteen_nine)
        // Also fires after the close button, where selectedRatio still holds the ratio the sheet
        // opened with.
        dialog.setOnDismissListener {
            onClosed?.invoke(selectedRatio)
        }
        dialog.show()
    }

    fun liveMoreDialog(isLive: Boolean, isPartialVisibility: Boolean,
                       liveRecordId: String, linkRoom: () -> Boolean){
        // The "more" sheet for a live room. Each entry dismisses this sheet and opens another, and
        // most of them pass a lambda that rebuilds this sheet with the same four arguments when
        // the user goes back.
        val dialog = AppDialog.create(activity, R.layout.dialog_start_live_config)
        var liveRequest: LiveRequest?=null
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.iv_close)
        // Cancels the prefetch request if the sheet closes while it is still running, so a late
        // answer cannot open the append sheet.
        dialog.setOnDismissListener {
            liveRequest?.cancel()
        }
        // The visibility entry is disabled until the prefetch answers, so repeated taps send only
        // one request; the same LiveRequest is created lazily and reused for later taps.
        dialog.setOnClickListener({ view, _ ->
            view.isEnabled=false
            val live = liveRequest?:LiveRequest(activity).apply { liveRequest = this }
            // Fetches the first page of the initial tab before the append sheet opens, so that
            // sheet can render rows immediately instead of showing an empty list.
            live.requestData(REQUEST_TYPE_LIVE_VISIBILITY, hashMapOf("scene" to "living", "tab" to APPEND_INITIAL_TAB, "page" to 1, "per_page" to 20), false) { json, res ->
                if (!dialog.isShowing) return@requestData
                view.isEnabled=true
                if (!res){
                    ToastTool.setCenterToast(
                        JsonTools.getDataStr(
                            json,
                            "message"
                        ).ifEmpty { "加载失败，请重试" })
                    return@requestData
                }
                // On success this sheet closes and the append sheet opens with the "data" object;
                // its onBack rebuilds this sheet with the original arguments.
                dialog.dismiss()
                liveVisibilityAppendDialog(JsonTools.getData(json, "data")){
                    liveMoreDialog(isLive,isPartialVisibility,liveRecordId,linkRoom)
                }
            }
        }, R.id.tv_live_visibility)
        // All other entries dismiss first and then route by view id. The flip entry has no sheet
        // of its own and only reports code 8.
        dialog.setOnClickListener({ view, _ ->
            dialog.dismiss()
            when (view.id){
                R.id.tv_live_share -> openHostLiveShareDialog()
                R.id.tv_live_introduce -> liveIntroduceDialog()
                R.id.tv_live_word -> CommonPhrasesActivity.onNewIntent(activity)
                R.id.tv_live_gift -> liveGiftDialog()
                R.id.tv_live_barrage -> barrageDialog()
                R.id.tv_live_flip -> configCallback?.onSure(8, "")
                R.id.tv_live_audience -> liveAnonymousDialog()
                // Passes an empty onSelected because the shared clarity and code 11 already carry
                // the change; going back rebuilds this sheet.
                R.id.tv_live_resolution -> liveResolutionDialog(isLive,{ },linkRoom) {
                    liveMoreDialog(isLive,isPartialVisibility,liveRecordId,linkRoom)
                }
                // The removed-viewers record id is passed only for a partial-visibility live room;
                // otherwise the manager sheet hides that entry.
                R.id.tv_live_manage -> liveManageDialog(UserInfo.userId, linkRoom(), if (isLive && isPartialVisibility) liveRecordId else null){
                    liveMoreDialog(isLive,isPartialVisibility,liveRecordId,linkRoom)
                }
                R.id.layout_fans_club -> fansEditDialog()
            }
        }, R.id.tv_live_share, R.id.tv_live_introduce,
            R.id.tv_live_word, R.id.tv_live_gift, R.id.tv_live_flip,R.id.tv_live_barrage,R.id.tv_live_audience,
            R.id.tv_live_resolution,R.id.tv_live_manage,R.id.layout_fans_club)
        // Visibility is set after show(). Word and audience appear only before going live; share
        // only when live and public; the visibility entry only when live and partial; flip and
        // manage only when live; the fans-club switch only before going live.
        dialog.show()
        dialog.setGone(R.id.tv_live_word, !isLive)
        dialog.setGone(R.id.word_line, !isLive)
        dialog.setGone(R.id.tv_live_audience, !isLive)
        dialog.setGone(R.id.audience_line, !isLive)
        dialog.setGone(R.id.tv_live_share, isLive && !isPartialVisibility)
        dialog.setGone(R.id.share_line, isLive && !isPartialVisibility)
        dialog.setGone(R.id.tv_live_visibility, isLive && isPartialVisibility)
        dialog.setGone(R.id.visibility_line, isLive && isPartialVisibility)
        dialog.setGone(R.id.flip_line, isLive)
        dialog.setGone(R.id.tv_live_flip, isLive)
        dialog.setGone(R.id.manage_line, isLive)
        dialog.setGone(R.id.tv_live_manage, isLive)
        dialog.setGone(R.id.layout_fans_club_switch, !isLive)
        dialog.setGone(R.id.layout_fans_club, !isLive)
        // May be null when liveData has no fans_club_config; the fans switch then starts off and
        // the club name is blank.
        val fansJson = liveData.getJSONObject("fans_club_config")
        val switchMirror = dialog.getView<SwitchView>(R.id.switch_mirror_image)
        val switchFans = dialog.getView<SwitchView>(R.id.switch_fans_club)
        switchMirror.setChecked(JsonTools.getDataInt(liveData, "mirror_enabled")=="1")
        val enabled = JsonTools.getDataInt(fansJson, "feature_status")=="1"
        switchFans.setChecked(enabled)
        // Overrides the earlier setting for this row: the club-name row shows only before going
        // live and while the feature is on.
        dialog.setGone(R.id.layout_fans_club, !isLive && enabled)
        val clubName = JsonTools.getDataStr(fansJson, "club_name")
        dialog.setText(R.id.tv_fans_club, clubName ?: "")
        // The mirror setting is stored as 1 or 0 in liveData and reported as code 9 on every
        // change.
        switchMirror.setOnCheckedChangeListener { _, isChecked ->
            //暂存是否开启
            liveData.put("mirror_enabled", if (isChecked){1}else{0})
            ToastTool.setCenterToast(if (isChecked){"开启成功"}else{"关闭成功"})
            configCallback?.onSure(9, "")
        }
        // 为 true 时忽略代码触发的开关回调
        var notUpdate = false
        // Switching on applies immediately. Switching off is held back behind a confirmation, and
        // notUpdate keeps the programmatic setChecked calls below from re-entering this handler.
        switchFans.setOnCheckedChangeListener { bt, isChecked ->
            if (notUpdate){
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                dialog.setGone(R.id.layout_fans_club, !isLive && isChecked)
                var fans = liveData.getJSONObject("fans_club_config")
                if (fans==null){
                    fans = JSONObject()
                }
                // Inside this branch isChecked is true, so the status written is always 1; a
                // missing fans_club_config object is created first.
                fans.put("feature_status", if (!isChecked){2}else{1})
                liveData.put("fans_club_config", fans)
                ToastTool.setCenterToast(if (isChecked){"开启成功"}else{"关闭成功"})
                configCallback?.onSure(12, "")
            } else {
                // Raises the guard and flips the switch back on, so the feature stays on while the
                // confirmation is open and after a cancel.
                notUpdate = true
                bt.setChecked(true)
                HintDialog.horizontalDialog(activity, DialogBean(2, "提示",
                    "关闭粉丝团后，本场直播不允许观众加入粉丝团，且发放的福袋只能所有观众参加，请确认要关闭吗？","确认关闭","取消", true), object : HintDialog.HintBack { override fun onSure(type: String) {
                    if (type == "0"){
                        // On confirm the switch is turned off while the guard is still up, so this
                        // handler ignores that change; only then is the guard lowered and status 2
                        // stored, reported as code 12.
                        bt.setChecked(false)
                        notUpdate = false
                        dialog.setGone(R.id.layout_fans_club, false)
                        var fans = liveData.getJSONObject("fans_club_config")
                        if (fans==null){
                            fans = JSONObject()
                        }
                        fans.put("feature_status", 2)
                        liveData.put("fans_club_config", fans)
                        ToastTool.setCenterToast("关闭成功")
                        configCallback?.onSure(12, "")
                    }else{
                        // Cancel only lowers the guard; the switch was already put back on above.
                        notUpdate = false
                    }
                } })
            }
        }
    }

    // Builds and shows the live visibility append dialog: it sets up the avatar and subject
    // lists, the tab and search controls, the window layout and the keyboard handling.
    private fun liveVisibilityAppendDialog(
        firstPage: JSONObject,
        onBack: () -> Unit
    ) {
        // The order of these tab keys must match tabMutual, tabFollow, tabFans and tabGroup,
        // because both the tab click handler and render map the two lists by index.
        val TYPES = listOf("mutual", "follow", "fans", "group")

        val binding = DialogLiveVisibilityAppendBinding.inflate(activity.layoutInflater)
        val overlay = LiveVisibilityOverlay(binding, activity)
        // The overlay is the window content, and binding.root is added to it further down with a
        // computed height.
        val dialog = AppDialog.createWindow(activity, R.style.transparentDialog, overlay, null)
        // Without a window nothing is shown and no request object is created.
        val window = dialog.window ?: return
        val request = LiveRequest(activity)

        // ── 状态 ──
        val selectedMap = linkedMapOf<String, JSONObject>()
        // Both maps are keyed by subjectKey and keep insertion order. loadedMap holds every row of
        // the current tab and search; selectedMap survives tab and search changes.
        val loadedMap = linkedMapOf<String, JSONObject>()
        // Active tab key; render indexes the tab views with it, so it must always be one of TYPES.
        val currentType = Ref.ObjectRef<String>().apply { element = TYPES.first() }
        val currentQuery = Ref.ObjectRef<String>().apply { element = "" }
        // Serves as the request generation: loadPage snapshots it, and a tab or search change
        // increments it so that older responses are ignored.
        val currentPage = Ref.IntRef()
        // Page number sent with the next request. It starts at 1, applyPage increments it after
        // every page, and a tab or search change resets it to 1.
        val nextPage = Ref.IntRef().apply { element = 1 }
        // Passed to loadPage and applyPage as their has-next flag. It starts true, so the first
        // load is allowed, and each page's has_next overwrites it.
        val isRequesting = Ref.BooleanRef().apply { element = true }
        // Passed as the loading flag; it blocks a second page request while one is still in
        // flight.
        val isLoadingMore = Ref.BooleanRef()
        // Passed as the failed flag: set by loadFailed, cleared by the next load. The empty-state
        // retry only reloads while it is true.
        val canLoad = Ref.BooleanRef()
        // Passed as the submitting flag: set when 完成 sends the append, it blocks loading, tab
        // changes, toggles, select-all, back and outside dismissal.
        val isFullMode = Ref.BooleanRef()
        // Passed as the appended flag: set when a later page adds rows, and cleared by toggle,
        // select-all and query changes. While it is set, allSelected reports false, so select-all
        // adds rows instead of clearing them.
        val hasReachedLimit = Ref.BooleanRef()
        val primaryColor = ContextCompat.getColor(activity, R.color.color_3469)

        // ── Adapter ──
        val selectedAdapter = LiveVisibilityAvatarAdapter(AvatarSubjectKey)
        // The loader is stored in a box because the subject adapter must be built before the
        // loader that refers to it; the adapter reaches it only through runLoad at call time.
        val load = Ref.ObjectRef<(() -> Unit)?>()
        // The subject adapter receives a selection test, a toggle listener sharing the same state
        // boxes, a load-more callback and canSelect. Its rows therefore reflect selectedMap
        // directly and never keep a copy of it.
        val subjectAdapter = LiveVisibilitySubjectAdapter(
            { item ->
                containsSubject(selectedMap, item)
            },
            LiveVisibilityToggleListener(
                isFullMode,
                selectedMap,
                VISIBILITY_APPEND_SELECT_LIMIT,
                "最多选择${VISIBILITY_APPEND_SELECT_LIMIT}个用户或群聊",
                hasReachedLimit,
                binding,
                selectedAdapter,
                currentQuery,
                loadedMap,
                primaryColor,
                this,
                canLoad,
                isRequesting,
                isLoadingMore
            ),
            {
                runLoad(load)
            },
            true,
            LiveVisibilityCanSelect
        )

        // Every load path, including the scroll listener, the retry, the IME search and query
        // changes, goes through this one lambda, so the busy, loading and has-next guards in
        // loadPage apply to all of them.
        load.element = {
            loadPage(
                currentPage,
                isFullMode,
                isLoadingMore,
                isRequesting,
                canLoad,
                currentType,
                nextPage,
                currentQuery,
                request,
                binding,
                selectedMap,
                loadedMap,
                primaryColor,
                hasReachedLimit,
                dialog,
                selectedAdapter,
                TYPES,
                subjectAdapter
            )
        }
        // Posted with a delay by liveVisibilityAppendDialogChangeQuery when debouncing, and
        // removed again by the IME search action, by later query changes and on dismiss.
        val runSearchImmediately = Runnable {
            runLoad(load)
        }

        // ── 视图 ──
        binding.apply {
            root.setBackgroundResource(R.drawable.bg_white_radius_top_16)
            header.setBackgroundColor(Color.TRANSPARENT)

            (searchBox.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = SizeUtils.dp2px(6f)
                searchBox.layoutParams = this
            }

            (tabMutual.parent as ViewGroup).let {
                (it.layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = SizeUtils.dp2px(16f)
                    it.layoutParams = this
                }
            }

            // Removes the list's side margins and vertical padding so the rows span the full panel
            // width.
            recyclerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginStart = 0
                marginEnd = 0
            }
            recyclerView.setPadding(recyclerView.paddingLeft, 0, recyclerView.paddingRight, 0)

            val layoutManager = LinearLayoutManager(activity)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = subjectAdapter
            recyclerView.itemAnimator = null
            recyclerView.addOnScrollListener(
                LiveVisibilityScrollListener(
                    canLoad,
                    layoutManager,
                    loadedMap,
                    load
                )
            )

            selectedAvatars.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            selectedAvatars.adapter = selectedAdapter
            // The avatar strip's maximum width depends on the search box width, which is 0 before
            // the first layout, so the width is recomputed whenever that width changes.
            searchBox.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
                if (r - l != or - ol) updateAvatarWidth(binding, selectedMap)
            }

            // 返回
            ivBack.setOnClickListener {
                // Back is ignored while an append is being submitted; otherwise the sheet closes
                // and the more sheet is rebuilt.
                if (!isFullMode.element) liveVisibilityAppendDialogBackToMore(onBack, dialog, window, binding)
            }

            // 完成
            tvDone.setOnClickListener {
                // Sends the selected subjects; the argument order maps the state boxes onto the
                // function's parameters, for example isFullMode as its busy flag.
                liveVisibilityAppendDialogAppend(
                    isFullMode,
                    selectedMap,
                    binding,
                    dialog,
                    request,
                    window,
                    currentQuery,
                    loadedMap,
                    primaryColor,
                    canLoad,
                    isRequesting,
                    isLoadingMore,
                    hasReachedLimit,
                    onBack
                )
            }

            // 全选
            tvSelectAll.setOnClickListener {
                // Toggles between selecting every selectable loaded row, up to the limit, and
                // clearing them.
                liveVisibilityAppendDialogSelectAll(
                    isFullMode,
                    loadedMap,
                    selectedMap,
                    VISIBILITY_APPEND_SELECT_LIMIT,
                    "最多选择${VISIBILITY_APPEND_SELECT_LIMIT}个用户或群聊",
                    hasReachedLimit,
                    selectedAdapter,
                    binding,
                    TYPES,
                    currentType,
                    currentQuery,
                    canLoad,
                    subjectAdapter,
                    isRequesting,
                    primaryColor,
                    isLoadingMore
                )
            }

            // 空状态重试按钮 → 重新请求
            tvEmpty.setOnClickListener {
                // tvEmpty is only clickable after a failure, and this check skips reloading
                // otherwise.
                if (canLoad.element) runLoad(load)
            }

            // Tab 切换
            listOf(tabMutual, tabFollow, tabFans, tabGroup).forEachIndexed { index, tab ->
                tab.setOnClickListener {
                    // Passes the tapped tab key and the current search text; tapping the active
                    // tab with unchanged text returns without reloading.
                    liveVisibilityAppendDialogChangeQuery(
                        isFullMode,
                        currentType,
                        currentQuery,
                        binding,
                        runSearchImmediately,
                        request,
                        currentPage,
                        loadedMap,
                        hasReachedLimit,
                        nextPage,
                        isRequesting,
                        isLoadingMore,
                        canLoad,
                        load,
                        TYPES,
                        subjectAdapter,
                        primaryColor,
                        selectedMap,
                        TYPES[index],
                        currentQuery.element
                    )
                }
            }

            // 搜索
            etSearch.addTextChangedListener(
                KeywordTextWatcher(
                    binding,
                    currentType,
                    binding,
                    selectedMap,
                    isFullMode,
                    currentQuery,
                    runSearchImmediately,
                    request,
                    currentPage,
                    loadedMap,
                    hasReachedLimit,
                    nextPage,
                    isRequesting,
                    isLoadingMore,
                    canLoad,
                    load,
                    TYPES,
                    subjectAdapter,
                    this@StartLiveDialog,
                    primaryColor
                )
            )
            // Clearing the text fires the keyword watcher like any other edit.
            ivClear.setOnClickListener { etSearch.text.clear() }
            // Only the search IME action is handled. It drops any pending debounced search and
            // loads at once when no page of the current query has arrived yet (page is still 1);
            // then the keyboard is hidden and the action is consumed.
            etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
                root.removeCallbacks(runSearchImmediately)
                if (nextPage.element == 1) {
                    runLoad(load)
                }
                liveVisibilityAppendDialogHideKeyboard(window, binding)
                true
            }
        }

        // ── 窗口显示 ──
        LiveFullHeightPanelStyle.applyTransparentDim(dialog)
        // The window fills the screen and keeps its layout when the keyboard opens; the panel is
        // placed inside the overlay instead, and bindLiveSearchKeyboard is given the overlay and
        // panel.
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog_Animation)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The keyboard stays hidden on open, and with ADJUST_NOTHING the window is not resized
        // when it does appear.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )

        val size = activity.window.decorView
        // The decor height is 0 before the activity has been laid out, and the display height is
        // used in that case.
        val screenH = size.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels
        val screenW = size.width
        // Portrait panels take 516/844 of the height; for example a height of 2532 gives 2532 *
        // 516 / 844 = 1548. In landscape the panel takes the full height.
        val initialH = if (screenW <= screenH) {
            screenH * VISIBILITY_APPEND_PANEL_HEIGHT_NUMERATOR / VISIBILITY_APPEND_PANEL_HEIGHT_DENOMINATOR
        } else screenH

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The panel is bottom-aligned inside the full-screen overlay with the computed height,
        // which is what the window animation then moves.
        overlay.addView(
            binding.root,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                initialH,
                Gravity.BOTTOM
            )
        )
        // Focus starts on the panel root rather than on the search field, which keeps the keyboard
        // closed.
        binding.root.requestFocus()
        AppDialog.followNavigationBar(
            dialog = dialog,
            navigationBarColor = Color.WHITE,
            bottomSurfaceId = binding.root.id
        )
        AppDialog.drawBottomSurfaceInWindow(dialog, binding.root)
        // Touches outside the panel go to liveVisibilityAppendDialogOnOutsideTouch, which closes
        // the sheet only when no append is running.
        bindLiveSearchKeyboard(activity, overlay, binding.root) {
            liveVisibilityAppendDialogOnOutsideTouch(isFullMode, dialog, window, binding)
        }

        // Outside touches are handled by the overlay callback above instead of by the dialog
        // itself.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {
            liveVisibilityAppendDialogOnDismiss(binding, runSearchImmediately, request)
        }
        dialog.setOnKeyListener { _, keyCode, event ->
            liveVisibilityAppendDialogOnKey(isFullMode, onBack, dialog, window, binding, keyCode, event)
        }
        dialog.show()

        // Applies the prefetched page after show(): page becomes 2, has-next comes from the
        // response, and the list renders without a second request.
        applyPage(
            loadedMap,
            selectedMap,
            hasReachedLimit,
            nextPage,
            isRequesting,
            isLoadingMore,
            selectedAdapter,
            binding,
            TYPES,
            currentType,
            currentQuery,
            canLoad,
            subjectAdapter,
            primaryColor,
            isFullMode,
            firstPage
        )
    }

    /**
     * True only when the loaded rows contain at least one selectable row and all of them are
     * selected. While appended is set the check always fails, so a later page never counts as
     * already selected.
     */
    private fun allSelected(
        appended: Boolean,
        subjects: LinkedHashMap<String, JSONObject>,
        selected: LinkedHashMap<String, JSONObject>,
    ): Boolean {
        val pageSelectableKeys = if (appended) {
            emptySet()
        } else {
            subjects.filterValues(::canSelect).keys
        }
        return pageSelectableKeys.isNotEmpty() && selected.keys.containsAll(pageSelectableKeys)
    }

    /**
     * Recomputes the footer and header controls from the current state; it does not touch the list
     * rows, which render and toggle update separately.
     */
    private fun renderControls(
        binding: DialogLiveVisibilityAppendBinding,
        selected: LinkedHashMap<String, JSONObject>,
        submitting: Boolean,
        keyword: String,
        subjects: LinkedHashMap<String, JSONObject>,
        green: Int,
        loadFailed: Boolean,
        hasNext: Boolean,
        loading: Boolean,
        appended: Boolean,
    ) {
        // The label shows the selection size; the button is enabled only with at least one
        // selection and no running append.
        binding.tvDone.text = "完成(${selected.size})"
        binding.tvDone.isEnabled = selected.isNotEmpty() && !submitting
        // Hidden while a search returned no rows, so there is nothing to confirm against an empty
        // result.
        binding.tvDone.isVisible = keyword.isEmpty() || subjects.isNotEmpty()
        // The literal is an ARGB int used as the disabled text color.
        binding.tvDone.setTextColor(if (binding.tvDone.isEnabled) green else 0x4DFE3469)

        // Select-all is available only while some loaded row can still be invited and nothing is
        // being submitted.
        val canSelectAll = !submitting && subjects.values.any(::canSelect)
        binding.tvSelectAll.isEnabled = canSelectAll
        val allSelected = allSelected(appended, subjects, selected)
        binding.tvSelectAll.isSelected = allSelected
        binding.tvSelectAll.setTextAppearance(
            if (allSelected) R.style.fontMedium else R.style.fontRegular
        )
        // Grey when nothing is loaded, dark when everything is selected, medium otherwise.
        binding.tvSelectAll.setTextColor(
            ContextCompat.getColor(
                activity,
                when {
                    subjects.isEmpty() -> R.color.color_CC
                    allSelected -> R.color.color_1C
                    else -> R.color.color_66
                },
            )
        )

        // The empty state appears only once loading has ended without rows: either after a failure
        // or when no further page exists. While more pages may follow, an empty list shows no
        // empty state.
        binding.emptyState.isVisible =
            subjects.isEmpty() && (loadFailed || !hasNext)
        binding.ivEmpty.isVisible = !loadFailed
        // The spinner shows during an append, and during a load only while the list is still
        // empty; a load-more with rows already visible shows no spinner.
        binding.progress.isGone = !submitting && (!loading || subjects.isNotEmpty())
    }

    /**
     * The avatar strip replaces the search icon as soon as something is selected. Its width is the
     * selection count times 32 dp, capped by the search box width minus the reserved action width
     * and never below 0.
     */
    internal fun updateAvatarWidth(
        binding: DialogLiveVisibilityAppendBinding,
        selected: LinkedHashMap<String, JSONObject>,
    ) {
        binding.selectedAvatars.isVisible = selected.isNotEmpty()
        binding.ivSearch.isVisible = selected.isEmpty()
        val actionsWidth = SizeUtils.dp2px(
            (if (binding.ivClear.isVisible) {
                SEARCH_METADATA_ACTIONS_WIDTH_DP
            } else {
                SEARCH_ACTIONS_WIDTH_DP
            }).toFloat()
        )
        // For example a 300 dp box with the clear icon visible leaves 164 dp, so at most five 32
        // dp avatars fit before the strip scrolls.
        val maxWidth = (binding.searchBox.width - actionsWidth).coerceAtLeast(0)
        binding.selectedAvatars.updateLayoutParams<ViewGroup.LayoutParams> {
            width = minOf(
                maxWidth,
                selected.size * SizeUtils.dp2px(SELECTED_AVATAR_SIZE_DP.toFloat()),
            )
        }
    }

    /**
     * Submits a fresh list of the selection in insertion order; the callback scrolls to the last
     * avatar so the newest pick stays in view.
     */
    private fun refreshAvatars(
        adapter: LiveVisibilityAvatarAdapter,
        selected: LinkedHashMap<String, JSONObject>,
        binding: DialogLiveVisibilityAppendBinding,
    ) {
        adapter.submitList(selected.values.toList()) {
            scrollToEnd(adapter, binding)
        }
        updateAvatarWidth(binding, selected)
    }

    /**
     * An empty list is skipped, since scrolling to position -1 is not possible.
     */
    private fun scrollToEnd(
        adapter: LiveVisibilityAvatarAdapter,
        binding: DialogLiveVisibilityAppendBinding,
    ) {
        if (adapter.itemCount > 0) {
            binding.selectedAvatars.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Adds or removes one row from the selection. Rows that are already invited, rows without a
     * key, and any tap during an append are ignored, and adding past the limit only shows the
     * toast.
     */
    internal fun toggle(
        data: JSONObject,
        position: Int,
        selected: LinkedHashMap<String, JSONObject>,
        limit: Int,
        full: String,
        submitting: Boolean,
        appended: Ref.BooleanRef,
        binding: DialogLiveVisibilityAppendBinding,
        adapter: LiveVisibilityAvatarAdapter,
        keyword: String,
        subjects: LinkedHashMap<String, JSONObject>,
        green: Int,
        loadFailed: Boolean,
        hasNext: Boolean,
        loading: Boolean,
    ) {
        if (submitting || !canSelect(data)) return
        val key = subjectKey(data) ?: return
        // A null result from remove means the key was absent, so the row is added, unless the
        // selection is already at the limit.
        if (selected.remove(key) == null) {
            if (selected.size >= limit) {
                ToastTool.setCenterToast(full)
                return
            }
            selected[key] = data
        }
        // Any manual change clears the appended flag, so the select-all state is computed from the
        // loaded rows again.
        appended.element = false
        // Only the tapped row is rebound, since its position in the list is known.
        binding.recyclerView.adapter?.notifyItemChanged(position)
        refreshAvatars(adapter, selected, binding)
        renderControls(
            binding,
            selected,
            submitting,
            keyword,
            subjects,
            green,
            loadFailed,
            hasNext,
            loading,
            appended.element,
        )
    }

    /**
     * Rows without a valid key never count as selected.
     */
    private fun containsSubject(
        subjects: LinkedHashMap<String, JSONObject>,
        data: JSONObject,
    ): Boolean {
        return subjectKey(data)?.let(subjects::containsKey) == true
    }

    /**
     * Fails loudly if the loader box has not been assigned yet; the adapter's callbacks run only
     * after the assignment, which happens before any view is shown.
     */
    private fun runLoad(load: Ref.ObjectRef<(() -> Unit)?>) {
        val loader = load.element
            ?: throw UninitializedPropertyAccessException("lateinit property load has not been initialized")
        loader()
    }

    private fun render(
        binding: DialogLiveVisibilityAppendBinding,
        tabs: List<String>,
        tab: Ref.ObjectRef<String>,
        search: Ref.ObjectRef<String>,
        failed: Ref.BooleanRef,
        adapter: LiveVisibilitySubjectAdapter,
        subjects: LinkedHashMap<String, JSONObject>,
        hasNext: Ref.BooleanRef,
        green: Int,
        selected: LinkedHashMap<String, JSONObject>,
        submitting: Ref.BooleanRef,
        loading: Ref.BooleanRef,
        appended: Ref.BooleanRef,
    ) {
        // Styles every tab and moves the indicator under the active one by constraining it to that
        // view's start and end.
        val views = listOf(binding.tabMutual, binding.tabFollow, binding.tabFans, binding.tabGroup)
        views.forEachIndexed { index, view ->
            val active = tabs[index] == tab.element
            view.setTextAppearance(if (active) R.style.fontMedium else R.style.fontRegular)
            view.setTextColor(
                if (active) green else ContextCompat.getColor(activity, R.color.color_99)
            )
            view.isSelected = active
        }
        // tab.element must be one of tabs, otherwise indexOf returns -1 and the lookup throws.
        val activeView = views[tabs.indexOf(tab.element)]
        binding.tabIndicator.updateLayoutParams<ConstraintLayout.LayoutParams> {
            startToStart = activeView.id
            endToEnd = activeView.id
        }

        // The empty illustration and message depend on whether a search is active and whether the
        // last load failed.
        val searching = search.element.isNotEmpty()
        binding.ivEmpty.setImageResource(
            if (searching) R.mipmap.ic_live_visibility_search_empty
            else R.mipmap.ic_live_visibility_empty
        )
        binding.tvEmpty.text =
            LiveVisibilitySelectActivity.emptyMessage(tab.element, searching, failed.element)
        // The empty text doubles as a retry button only after a failure.
        binding.tvEmpty.isClickable = failed.element

        // Hands the adapter every loaded row plus the tab, search text, paging flags and current
        // list height, and then refreshes the controls with the same state.
        adapter.submitRows(
            subjects.values.toList(),
            tab.element,
            search.element,
            hasNext.element,
            failed.element,
            binding.recyclerView.height,
        )
        renderControls(
            binding,
            selected,
            submitting.element,
            search.element,
            subjects,
            green,
            failed.element,
            hasNext.element,
            loading.element,
            appended.element,
        )
    }

    /**
     * Ends the load as failed: the loading flag drops, the failed flag enables the retry, and the
     * server message, if any, is shown as a toast.
     */
    private fun loadFailed(
        loading: Ref.BooleanRef,
        failed: Ref.BooleanRef,
        binding: DialogLiveVisibilityAppendBinding,
        tabs: List<String>,
        tab: Ref.ObjectRef<String>,
        search: Ref.ObjectRef<String>,
        adapter: LiveVisibilitySubjectAdapter,
        subjects: LinkedHashMap<String, JSONObject>,
        hasNext: Ref.BooleanRef,
        green: Int,
        selected: LinkedHashMap<String, JSONObject>,
        submitting: Ref.BooleanRef,
        appended: Ref.BooleanRef,
        message: String,
    ) {
        loading.element = false
        failed.element = true
        if (message.isNotEmpty()) {
            ToastTool.setCenterToast(message)
        }
        render(
            binding,
            tabs,
            tab,
            search,
            failed,
            adapter,
            subjects,
            hasNext,
            green,
            selected,
            submitting,
            loading,
            appended,
        )
    }

    /**
     * Merges one page response into loadedMap, drops rows that can no longer be invited from the
     * selection, advances the page and redraws everything. It serves both the prefetched first
     * page and every later load.
     */
    private fun applyPage(
        subjects: LinkedHashMap<String, JSONObject>,
        selected: LinkedHashMap<String, JSONObject>,
        appended: Ref.BooleanRef,
        page: Ref.IntRef,
        hasNext: Ref.BooleanRef,
        loading: Ref.BooleanRef,
        adapter: LiveVisibilityAvatarAdapter,
        binding: DialogLiveVisibilityAppendBinding,
        tabs: List<String>,
        tab: Ref.ObjectRef<String>,
        search: Ref.ObjectRef<String>,
        failed: Ref.BooleanRef,
        subjectAdapter: LiveVisibilitySubjectAdapter,
        green: Int,
        submitting: Ref.BooleanRef,
        responseData: JSONObject,
    ) {
        // The size before merging tells a first page, which starts from 0, apart from later pages.
        val beforeCount = subjects.size
        var selectedChanged = false
        // Rows without a key are skipped. A repeated key overwrites the earlier object but keeps
        // its original position in the map.
        JsonTools.toLists(JsonTools.getList(responseData, "list")).forEach { item ->
            val key = subjectKey(item) ?: return@forEach
            subjects[key] = item
            // Rows that can no longer be invited drop out of the selection
            if (!canSelect(item) && selected.remove(key) != null) selectedChanged = true
        }
        // A later page added rows, so the select-all state no longer applies
        if (beforeCount > 0 && subjects.size > beforeCount) appended.element = true
        // The avatar strip is rebuilt only when rows actually left the selection.
        if (selectedChanged) refreshAvatars(adapter, selected, binding)
        // The page advances even when the response added nothing, so the next request asks for the
        // following page.
        page.element++
        hasNext.element = JsonTools.getDataBool(responseData, "has_next")
        loading.element = false
        render(
            binding,
            tabs,
            tab,
            search,
            failed,
            subjectAdapter,
            subjects,
            hasNext,
            green,
            selected,
            submitting,
            loading,
            appended,
        )
    }

    /**
     * Requests the next page for the current tab and search. It returns at once while an append is
     * running, while a load is in flight, or when no further page exists; otherwise it marks
     * loading and shows the spinner before sending.
     */
    private fun loadPage(
        generation: Ref.IntRef,
        submitting: Ref.BooleanRef,
        loading: Ref.BooleanRef,
        hasNext: Ref.BooleanRef,
        failed: Ref.BooleanRef,
        tab: Ref.ObjectRef<String>,
        page: Ref.IntRef,
        search: Ref.ObjectRef<String>,
        request: LiveRequest,
        binding: DialogLiveVisibilityAppendBinding,
        selected: LinkedHashMap<String, JSONObject>,
        subjects: LinkedHashMap<String, JSONObject>,
        green: Int,
        appended: Ref.BooleanRef,
        dialog: Dialog,
        adapter: LiveVisibilityAvatarAdapter,
        tabs: List<String>,
        subjectAdapter: LiveVisibilitySubjectAdapter,
    ) {
        // Snapshot to recognise responses that belong to an older load
        val requestGeneration = generation.element
        // The generation snapshot is taken first, so a query change made while this request runs
        // makes the response stale.
        if (submitting.element || loading.element || !hasNext.element) return
        loading.element = true
        failed.element = false
        // Updates the controls before sending, so the spinner shows and the failure state is
        // cleared immediately.
        renderControls(
            binding,
            selected,
            submitting.element,
            search.element,
            subjects,
            green,
            failed.element,
            hasNext.element,
            loading.element,
            appended.element,
        )
        // Twenty rows per page; the keyword field is sent only while the search box holds text.
        request.requestData(
            REQUEST_TYPE_LIVE_VISIBILITY,
            hashMapOf<String, Any>("scene" to "living", "tab" to tab.element, "page" to page.element, "per_page" to 20).apply {
                if (search.element.isNotEmpty()) put("keyword", search.element)
            },
            false,
        ) { responseData, isSuccess ->
            if (!dialog.isShowing || requestGeneration != generation.element) return@requestData
            // A response is dropped when the sheet is gone or the generation changed. A failure
            // hands the server message to loadFailed; a success passes the "data" object to
            // applyPage.
            if (!isSuccess) {
                loadFailed(
                    loading,
                    failed,
                    binding,
                    tabs,
                    tab,
                    search,
                    subjectAdapter,
                    subjects,
                    hasNext,
                    green,
                    selected,
                    submitting,
                    appended,
                    JsonTools.getDataStr(responseData, "message"),
                )
                return@requestData
            }
            applyPage(
                subjects,
                selected,
                appended,
                page,
                hasNext,
                loading,
                adapter,
                binding,
                tabs,
                tab,
                search,
                failed,
                subjectAdapter,
                green,
                submitting,
                JsonTools.getData(responseData, "data"),
            )
        }
    }

    // Handles one page of candidates; responses of outdated requests are ignored
    private fun liveVisibilityAppendDialogPageResponse(
        dialog: Dialog,
        requestId: Int,
        latestRequest: Ref.IntRef,
        candidates: LinkedHashMap<String, JSONObject>,
        selected: LinkedHashMap<String, JSONObject>,
        allSelected: Ref.BooleanRef,
        pageState: Ref.IntRef,
        hasMoreState: Ref.BooleanRef,
        loadingState: Ref.BooleanRef,
        avatarAdapter: LiveVisibilityAvatarAdapter,
        binding: DialogLiveVisibilityAppendBinding,
        subjects: List<String>,
        queryState: Ref.ObjectRef<String>,
        subjectState: Ref.ObjectRef<String>,
        refreshing: Ref.BooleanRef,
        localAdapter: LiveVisibilitySubjectAdapter,
        maxSelect: Int,
        busyState: Ref.BooleanRef,
        response: JSONObject,
        success: Boolean
    ) {
        if (!dialog.isShowing || requestId != latestRequest.element) return
        if (success) {
            val data = JsonTools.getData(response, "data")
            applyPage(
                candidates,
                selected,
                allSelected,
                pageState,
                hasMoreState,
                loadingState,
                avatarAdapter,
                binding,
                subjects,
                queryState,
                subjectState,
                refreshing,
                localAdapter,
                maxSelect,
                busyState,
                data
            )
        } else {
            loadFailed(
                loadingState,
                refreshing,
                binding,
                subjects,
                queryState,
                subjectState,
                localAdapter,
                candidates,
                hasMoreState,
                maxSelect,
                selected,
                busyState,
                allSelected,
                JsonTools.getDataStr(response, "message")
            )
        }
    }

    // Runs the page loader; it must have been assigned before
    private fun liveVisibilityAppendDialogRunLoad(loadPage: Ref.ObjectRef<() -> Unit>) {
        val load = loadPage.element
            ?: throw UninitializedPropertyAccessException("lateinit property load has not been initialized")
        load()
    }

    /**
     * Switches to a new tab or search text. The first argument is the busy flag, queryState holds
     * the tab key and subjectState the search text, as the render call below uses them. Nothing
     * happens during an append or when neither value changed.
     */
    internal fun liveVisibilityAppendDialogChangeQuery(
        busyState: Ref.BooleanRef,
        queryState: Ref.ObjectRef<String>,
        subjectState: Ref.ObjectRef<String>,
        binding: DialogLiveVisibilityAppendBinding,
        searchRunnable: Runnable,
        request: LiveRequest,
        requestState: Ref.IntRef,
        candidates: LinkedHashMap<String, JSONObject>,
        allSelected: Ref.BooleanRef,
        pageState: Ref.IntRef,
        hasMoreState: Ref.BooleanRef,
        loadingState: Ref.BooleanRef,
        refreshing: Ref.BooleanRef,
        loadPage: Ref.ObjectRef<(() -> Unit)?>,
        subjects: List<String>,
        localAdapter: LiveVisibilitySubjectAdapter,
        maxSelect: Int,
        selected: LinkedHashMap<String, JSONObject>,
        newQuery: String,
        newSubject: String,
        debounce: Boolean = false
    ) {
        if (busyState.element
            || !(queryState.element != newQuery || subjectState.element != newSubject)
        ) {
            return
        }
        // Any pending debounced search and any in-flight page request are dropped before the state
        // changes, so no old result can land in the cleared list.
        binding.root.removeCallbacks(searchRunnable)
        request.cancelPending()
        queryState.element = newQuery
        subjectState.element = newSubject
        // Bumping the generation makes responses of earlier loads stale even if they were already
        // on their way back.
        requestState.element += 1
        // Resets the paging state to a fresh first page: no rows, page 1, more pages assumed, not
        // loading, not failed, appended cleared. The selection is kept.
        candidates.clear()
        allSelected.element = false
        pageState.element = 1
        hasMoreState.element = true
        loadingState.element = false
        refreshing.element = false
        // Scrolls to the top and renders the empty state before the load starts, so rows from the
        // previous query disappear at once.
        binding.recyclerView.scrollToPosition(0)
        render(
            binding,
            subjects,
            queryState,
            subjectState,
            refreshing,
            localAdapter,
            candidates,
            hasMoreState,
            maxSelect,
            selected,
            busyState,
            loadingState,
            allSelected
        )
        // With debounce and a non-empty search text the load waits 250 ms, and a newer change
        // removes that callback first; otherwise it loads immediately.
        if (debounce && newSubject.isNotEmpty()) {
            binding.root.postDelayed(searchRunnable, 250)
        } else {
            val load = loadPage.element
                ?: throw UninitializedPropertyAccessException("lateinit property load has not been initialized")
            load()
        }
    }

    /**
     * Select-all for the loaded rows. When every selectable loaded row is already selected, they
     * are all removed; otherwise unselected selectable rows are added in list order until the
     * limit is reached.
     */
    private fun liveVisibilityAppendDialogSelectAll(
        busyState: Ref.BooleanRef,
        candidates: LinkedHashMap<String, JSONObject>,
        selected: LinkedHashMap<String, JSONObject>,
        limit: Int,
        tooMany: String,
        allSelected: Ref.BooleanRef,
        avatarAdapter: LiveVisibilityAvatarAdapter,
        binding: DialogLiveVisibilityAppendBinding,
        subjects: List<String>,
        queryState: Ref.ObjectRef<String>,
        subjectState: Ref.ObjectRef<String>,
        refreshing: Ref.BooleanRef,
        listAdapter: LiveVisibilitySubjectAdapter,
        hasMoreState: Ref.BooleanRef,
        maxSelect: Int,
        loadingState: Ref.BooleanRef
    ) {
        // Does nothing during an append or before any row has loaded.
        if (busyState.element || candidates.isEmpty()) return
        if (allSelected(
                allSelected.element,
                candidates,
                selected
            )
        ) {
            selected.keys.removeAll(
                candidates.filterValues { value ->
                    canSelect(value)
                }.keys
            )
        } else {
            // remain is the room left under the limit; for example a limit of 2000 with 1990
            // selected and 15 eligible rows adds the first 10 and shows the toast.
            val remain = limit - selected.size
            val unselected = candidates.filterKeys { key -> !selected.containsKey(key) }
                .filterValues { value ->
                    canSelect(value)
                }
            unselected.entries.take(remain).forEach { (key, value) -> selected[key] = value }
            if (unselected.size > remain) {
                ToastTool.setCenterToast(tooMany)
            }
        }
        // The appended flag is cleared afterwards, so the next tap compares against the rows that
        // are loaded now.
        allSelected.element = false
        refreshAvatars(
            avatarAdapter,
            selected,
            binding
        )
        render(
            binding,
            subjects,
            queryState,
            subjectState,
            refreshing,
            listAdapter,
            candidates,
            hasMoreState,
            maxSelect,
            selected,
            busyState,
            loadingState,
            allSelected
        )
    }

    /**
     * Hides the keyboard and moves focus to the panel root, so the search field does not take
     * focus and reopen the keyboard.
     */
    private fun liveVisibilityAppendDialogHideKeyboard(
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        WindowCompat.getInsetsController(
            window,
            binding.etSearch
        ).hide(WindowInsetsCompat.Type.ime())
        binding.etSearch.clearFocus()
        binding.root.requestFocus()
    }

    /**
     * The keyboard is hidden before dismissing.
     */
    private fun liveVisibilityAppendDialogDismissAppendDialog(
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        liveVisibilityAppendDialogHideKeyboard(window, binding)
        appendDialog.dismiss()
    }

    /**
     * Closes the append sheet and then runs restore, which rebuilds the more sheet.
     */
    private fun liveVisibilityAppendDialogBackToMore(
        restore: () -> Unit,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        liveVisibilityAppendDialogDismissAppendDialog(appendDialog, window, binding)
        restore()
    }

    /**
     * Returns to the more sheet and shows the server message, or a default text when it is empty.
     */
    private fun liveVisibilityAppendDialogAppendFailed(
        restore: () -> Unit,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding,
        message: String
    ) {
        liveVisibilityAppendDialogBackToMore(restore, appendDialog, window, binding)
        ToastTool.setCenterToast(message.ifEmpty { "追加失败，请重试" })
    }

    /**
     * Sends the whole selection as one append request. Nothing happens during a running append or
     * with an empty selection; otherwise the sheet locks itself until the answer arrives.
     */
    private fun liveVisibilityAppendDialogAppend(
        busyState: Ref.BooleanRef,
        appendSelection: LinkedHashMap<String, JSONObject>,
        binding: DialogLiveVisibilityAppendBinding,
        appendDialog: Dialog,
        request: LiveRequest,
        window: Window,
        queryState: Ref.ObjectRef<String>,
        candidates: LinkedHashMap<String, JSONObject>,
        maxSelect: Int,
        refreshing: Ref.BooleanRef,
        hasMoreState: Ref.BooleanRef,
        loadingState: Ref.BooleanRef,
        allSelected: Ref.BooleanRef,
        restore: () -> Unit
    ) {
        if (busyState.element || appendSelection.isEmpty()) return
        // From here on toggles, loads, tab changes, back and outside touches are ignored, and the
        // sheet cannot be cancelled.
        busyState.element = true
        binding.etSearch.isEnabled = false
        appendDialog.setCancelable(false)
        liveVisibilityAppendDialogHideKeyboard(window, binding)
        // Redraws the controls with the busy flag set, which disables 完成 and shows the spinner.
        renderControls(
            binding,
            appendSelection,
            busyState.element,
            queryState.element,
            candidates,
            maxSelect,
            refreshing.element,
            hasMoreState.element,
            loadingState.element,
            allSelected.element
        )
        // The selection is converted with LiveVisibilitySelectActivity.toSubjects before sending.
        request.requestData(
            73,
            hashMapOf(
                "subjects" to LiveVisibilitySelectActivity.toSubjects(appendSelection.values)
            ),
            false
        ) { response: JSONObject, success: Boolean ->
            if (!appendDialog.isShowing) return@requestData
            // A failure returns to the more sheet with the server message; the busy flag is not
            // cleared because this sheet is closed.
            if (!success) {
                liveVisibilityAppendDialogAppendFailed(
                    restore,
                    appendDialog,
                    window,
                    binding,
                    JsonTools.getDataStr(response, "message")
                )
            } else {
                // On success the sheet closes without rebuilding the more sheet, and the toast
                // depends on whether the "added" count is "0".
                val data = JsonTools.getData(response, "data")
                val added = JsonTools.getDataInt(data, "added")
                liveVisibilityAppendDialogDismissAppendDialog(appendDialog, window, binding)
                ToastTool.setCenterToast(if (added == "0") "未新增观众" else "已新增观众")
            }
        }
    }

    // Touch outside the append dialog closes it unless an append is running
    private fun liveVisibilityAppendDialogOnOutsideTouch(
        busyState: Ref.BooleanRef,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        if (!busyState.element) {
            liveVisibilityAppendDialogDismissAppendDialog(appendDialog, window, binding)
        }
    }

    // Stops the pending search and all requests once the append dialog is gone
    private fun liveVisibilityAppendDialogOnDismiss(
        binding: DialogLiveVisibilityAppendBinding,
        searchRunnable: Runnable,
        request: LiveRequest
    ) {
        binding.root.removeCallbacks(searchRunnable)
        request.cancel()
    }

    // Back key returns to the previous dialog; consumed while an append is running
    private fun liveVisibilityAppendDialogOnKey(
        busyState: Ref.BooleanRef,
        restore: () -> Unit,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only the key-up of back is handled. It is consumed even while an append is running, so
        // back cannot close the locked sheet.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (!busyState.element) {
                liveVisibilityAppendDialogBackToMore(restore, appendDialog, window, binding)
            }
            return true
        }
        return false
    }

    /**
     * Sheet for renaming the fans club. The new name is stored in liveData and reported as code
     * 12, and the sheet closes in two steps: the keyboard is hidden first, then the sheet is
     * dismissed.
     */
    fun fansEditDialog(){
        val binding = DialogFansEditBinding.inflate(activity.layoutInflater)
        // From API 30 the panel sits in a full-screen overlay that is positioned from window
        // insets; on older versions the panel itself is the window content and the window resizes
        // for the keyboard.
        val overlay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) FrameLayout(activity) else null
        val dialog = AppDialog.createWindow(
            activity,
            if (overlay != null) R.style.transparentDialog else R.style.liveFloatingDialog,
            overlay ?: binding.root,
            null
        )
        // Neither back nor outside touches close this sheet; only the back arrow and a valid
        // submit do.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // 初步配置粉丝名称
        val etXsmz = binding.editFansClub
        val submit = binding.tvSubmit

        // 配置窗口
        val window = dialog.window ?: return
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setWindowAnimations(0)
        // The floating variant is a bottom-aligned, wrap-content window resized by ADJUST_RESIZE;
        // the overlay variant fills the screen with ADJUST_NOTHING and moves the panel itself.
        if (overlay == null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        // Set once closing starts; from then on outside touches, submit and back are ignored.
        val busy = Ref.BooleanRef()

        // Runs after the keyboard hide; the isShowing check prevents a second dismiss.
        val dismissDialog = Runnable {
            if (dialog.isShowing) dialog.dismiss()
        }

        // 点击外部时收起键盘
        val hideDialogFunc: () -> Unit = {
            if (!busy.element) {
                fansEditDialogHideKeyboard(window, etXsmz)
            }
        }

        // Each variant gets its own outside-touch handling and navigation-bar treatment; the
        // overlay variant handles outside taps on its container.
        if (overlay != null) {
            configureFansEditOverlay(overlay, binding, hideDialogFunc)
            AppDialog.followNavigationBar(dialog, WindowManager.LayoutParams.MATCH_PARENT, extendSurfaceIntoGestureArea = false)
        } else {
            onDialogOutsideTouch(dialog, hideDialogFunc)
            AppDialog.followNavigationBar(dialog, bottomSurfaceId = R.id.root_layout)
            AppDialog.drawBottomSurfaceInWindow(dialog, binding.root)
        }

        // 当前组内粉丝名称
        var clubName = liveData.getJSONObject("fans_club_config")?.getString("club_name")
        // Prefills the current club name with the cursor at the end and sets the submit button
        // state before any text change arrives.
        etXsmz.setText(clubName ?: "")
        etXsmz.setSelection(etXsmz.text.length)
        updateSubmit(submit, etXsmz.text.toString())
        etXsmz.requestFocus()

        etXsmz.addTextChangedListener(FansEditTextWatcher(etXsmz, this, submit))
        submit.setOnClickListener {
            if (busy.element) return@setOnClickListener
            // Surrounding spaces are trimmed; a name that is empty after trimming shows a toast
            // and keeps the sheet open.
            val club = etXsmz.text.toString().trim()

            if (club.isEmpty()){
                ToastTool.setCenterToast("请输入名称")
                return@setOnClickListener
            }

            // A missing fans_club_config object is created so the name can be stored; code 12 is
            // reported before the sheet starts closing.
            var fansClubConfig = liveData.getJSONObject("fans_club_config") ?: JSONObject()
            fansClubConfig["club_name"] = club
            liveData["fans_club_config"] = fansClubConfig
            configCallback?.onSure(12, "")
            fansEditDialogCloseDialog(busy, window, dismissDialog, etXsmz)

        }

        binding.ivBack.setOnClickListener {
            fansEditDialogCloseDialog(busy, window, dismissDialog, etXsmz)
        }

        // Removes a dismiss that is still pending if the sheet closes some other way first.
        dialog.setOnDismissListener { window.decorView.removeCallbacks(dismissDialog) }
        dialog.show()
    }

    private fun fansEditDialogHideKeyboard(window: Window, editText: EditText) {
        WindowCompat.getInsetsController(window, editText).hide(WindowInsetsCompat.Type.ime())
    }

    // Hides the keyboard first and dismisses the dialog shortly after
    private fun fansEditDialogCloseDialog(
        busy: Ref.BooleanRef,
        window: Window,
        dismissDialog: Runnable,
        editText: EditText
    ) {
        // The busy guard makes repeated taps harmless: only the first call hides the keyboard and
        // schedules the dismiss 80 ms later.
        if (busy.element) return
        busy.element = true
        fansEditDialogHideKeyboard(window, editText)
        window.decorView.postDelayed(dismissDialog, 80)
    }

    /**
     * Puts the fan-edit panel at the bottom of the container and keeps it above the system bars and the keyboard.
     */
    private fun configureFansEditOverlay(
        container: FrameLayout,
        binding: DialogFansEditBinding,
        onOutsideTouch: () -> Unit
    ) {
        // The container dims the screen, and tapping it counts as an outside touch; the panel is
        // made clickable so taps on it are not passed to the container.
        val panel = binding.root
        container.setBackgroundResource(R.color.black_30)
        container.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        container.setOnClickListener { onOutsideTouch() }
        panel.isClickable = true

        // White strip behind the navigation bar area
        val bottomFill = View(container.context)
        // A white strip at the bottom whose height always equals the bottom system inset, so the
        // area under the raised panel is never left transparent.
        bottomFill.setBackgroundColor(Color.WHITE)
        container.addView(
            bottomFill,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM)
        )
        container.addView(
            panel,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )

        val imeType = WindowInsetsCompat.Type.ime()
        // System bars are read with getInsetsIgnoringVisibility, so the value stays stable while
        // the bars are hidden.
        val systemTypes = WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.mandatorySystemGestures()
        var systemBottom = 0
        var imeBottom = 0
        // While the keyboard animates, onProgress owns imeBottom and the plain insets listener
        // does not overwrite it.
        var imeAnimating = false

        // Lifts the panel so that its tips area stays above the keyboard
        fun movePanel() {
            // tipsOffset is the space below the tips area. For example a 600 px panel with its
            // tips ending at 520 gives 80; a 900 px keyboard over a 48 px bar then lifts the panel
            // by max(48, 820) = 820, and with no keyboard by 48.
            val tipsOffset = panel.height - binding.layoutTips.bottom
            panel.translationY = -max(systemBottom, imeBottom - tipsOffset).toFloat()
        }

        // Each inset pass resizes the bottom strip when needed, updates the keyboard height unless
        // an animation is running, and moves the panel.
        ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
            systemBottom = insets.getInsetsIgnoringVisibility(systemTypes).bottom
            val params = bottomFill.layoutParams
            if (params.height != systemBottom) {
                params.height = systemBottom
                bottomFill.layoutParams = params
            }
            if (!imeAnimating) {
                imeBottom = insets.getInsets(imeType).bottom
            }
            movePanel()
            insets
        }
        // panel.height is 0 before the first layout, so the panel is positioned again once it has
        // been measured.
        panel.doOnLayout { movePanel() }
        // DISPATCH_MODE_STOP keeps these animation callbacks from being passed on to the
        // container's children.
        ViewCompat.setWindowInsetsAnimationCallback(
            container,
            object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    if ((animation.typeMask and imeType) != 0) {
                        imeAnimating = true
                    }
                }

                // While the keyboard animates, the panel follows its height frame by frame.
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    if (imeAnimating) {
                        imeBottom = insets.getInsets(imeType).bottom
                        movePanel()
                    }
                    return insets
                }

                // When the keyboard animation ends, the final height is read from the current root
                // insets, since the plain listener skipped updates during the animation.
                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    if ((animation.typeMask and imeType) != 0) {
                        imeAnimating = false
                        ViewCompat.getRootWindowInsets(container)?.let {
                            imeBottom = it.getInsets(imeType).bottom
                        }
                        movePanel()
                    }
                }
            })
    }

    /**
     * A blank or whitespace-only text disables submit and shows the faded color.
     */
    fun updateSubmit(submit: TextView, text: String) {
        val blank = text.isBlank()
        submit.isEnabled = !blank
        val color = if (!blank) R.color.color_3469 else R.color.color_3469_4f
        submit.setTextColor(ContextCompat.getColor(submit.context, color))
    }

    /**
     * Opens the share sheet for the host; StartLiveShareCallback receives both the share dialog
     * and this instance.
     */
    private fun openHostLiveShareDialog() {
        LiveShareDialog(activity).apply {
            dialog("3", StartLiveShareCallback(this, this@StartLiveDialog), null, true)
        }
    }

    /**
     * 直播类型列表弹窗
     */
    fun liveTypeDialog(data: JSONObject, back: DialogBack) {
        // Lets the host pick a second-level live type, either from recent picks or from one page
        // per parent class. A pick writes three liveData fields and reports code 1 through back.
        val ldBtm = AppDialog.create(activity, R.layout.dialog_live_type)

        ldBtm.setGravity(Gravity.BOTTOM)
        ldBtm.setAnimations("bottom")
        ldBtm.setOnTouchOutside(true)
        ldBtm.setCancelBtn(R.id.iv_close)
        // The search button closes this sheet and opens the type search sheet with the same
        // callback.
        ldBtm.setOnClickListener(
            { v, _ ->
                ldBtm.dismiss()
                if (v.id == R.id.tv_type_search) {
                    searchTypeDialog(back)
                }
            }, R.id.tv_type_search
        )
        ldBtm.show()

        // The recent grid and every page fragment share this, so a pick from either path writes
        // the same three liveData fields.
        fun submitSelection(id: String, secondId: String, name: String) {
            liveData.put("live_class_id", id)
            liveData.put("second_class_id", secondId)
            liveData.put("second_class_name", name)
            back.onSure(1, "")
            ldBtm.dismiss()
        }

        val recent = JsonTools.getList(data, "recent_classes")

        val tabTitle = ArrayList<String>()
        val liveTypeFragments = ArrayList<LiveTypeFragment>()

        val parentClasses = JsonTools.getList(data, "parent_classes")

        val viewPager2 = ldBtm.getView<ViewPager2>(R.id.viewPager2_type)
        // The recent row is shown only when the server returned recent classes; it uses a 3-column
        // grid of the shared recent adapter.
        if (recent.isNotEmpty()) {
            ldBtm.setGone(R.id.tv_recent_tab, true)
            val recyclerView = ldBtm.getView<RecyclerView>(R.id.recycle_recent_type)
            ldBtm.setGone(R.id.recycle_recent_type, true)
            RecyclerViewTool.setGridLayoutManager(recyclerView, activity, 3, 3)
            recyclerView.adapter = recentAdapter
            recentAdapter.submitList(JsonTools.toLists(recent))
            recentAdapter.setOnItemClickListener { _, _, position: Int ->
                val dataPos = recentAdapter.getItem(position)
                val id: String = JsonTools.getDataInt(dataPos, "parent_id")
                val secondId: String = JsonTools.getDataInt(dataPos, "id")
                val name: String = JsonTools.getDataStr(dataPos, "name")
                submitSelection(id, secondId, name)
            }
        }

        // One fragment per parent class, each given the class id as its "id" argument; the tab
        // titles are kept in the same order.
        for (i in 0..<parentClasses.size) {
            val item = parentClasses.getJSONObject(i)
            val liveTypeFragment = LiveTypeFragment()
            liveTypeFragment.setTypeCallback(object : LiveTypeCallback {
                override fun typeSelect(id: String, secondId: String, name: String) {
                    submitSelection(id, secondId, name)
                }
            })
            val typeId: String = JsonTools.getDataInt(item, "id")
            val intent = Bundle()
            intent.putString("id", typeId)
            liveTypeFragment.setArguments(intent)
            liveTypeFragments.add(liveTypeFragment)
            tabTitle.add(JsonTools.getDataStr(item, "name"))
        }

        viewPager2.setSaveEnabled(false)
        // Keeps every page alive beside the visible one, for example 3 offscreen pages for 4
        // classes; with one class or none the limit is 1.
        viewPager2.setOffscreenPageLimit(if (liveTypeFragments.size > 1) liveTypeFragments.size - 1 else 1)
        // The adapter is tied to the dialog's lifecycle, and saving state is disabled above, so
        // fragments are not restored when the sheet is reopened.
        viewPager2.setAdapter(ViewPagerAdapter(activity.supportFragmentManager, ldBtm.lifecycle, liveTypeFragments))
        AppView.tabInit(
            tabTitle.toTypedArray(),
            ldBtm.getView<CommonTabLayout>(R.id.tab_live_type),
            viewPager2,
            false
        )
        viewPager2.setCurrentItem(0, false)
    }

    /**
     * 商品类型
     */
    fun shopTypeDialog(back: DialogBack) {
        // Commerce type picker. The goods and group options appear only when liveData allows them,
        // and a pick writes commerce_type and reports the type itself as the code.
        val ldBtm = AppDialog.create(activity, R.layout.dialog_shop_type)

        ldBtm.setGravity(Gravity.BOTTOM)
        ldBtm.setAnimations("bottom")
        ldBtm.setOnTouchOutside(true)
        ldBtm.setCancelBtn(R.id.iv_close)

        ldBtm.show()
        // Each flag must be "1" for its option to appear.
        val shopGoods = JsonTools.getDataInt(liveData, "is_can_promotion_goods") == "1"
        val shopGroup = JsonTools.getDataInt(liveData, "is_can_promotion_local_goods") == "1"
        ldBtm.setGone(R.id.layout_shop_goods, shopGoods)
        ldBtm.setGone(R.id.layout_shop_group, shopGroup)

        val layoutShopGoods = ldBtm.getView<View>(R.id.layout_shop_goods)
        val layoutShopGroup = ldBtm.getView<View>(R.id.layout_shop_group)
        val layoutShopNone = ldBtm.getView<View>(R.id.layout_shop_none)
        val commerce_type: String = JsonTools.getDataInt(liveData, "commerce_type")

        // Outlines and checks exactly the option matching commerce_type: "1" goods, "2" group, "0"
        // none; any other value highlights nothing.
        fun renderShopType(
            layoutShopGoods: View,
            layoutShopGroup: View,
            layoutShopNone: View,
            ldBtm: LDialog,
            commerce_type: String
        ) {
            DrawableTool.strokeRound(layoutShopGoods, if (commerce_type == "1") "#FE3469" else "#F3F3F5", "#F3F3F5", 8f)
            DrawableTool.strokeRound(layoutShopGroup, if (commerce_type == "2") "#FE3469" else "#F3F3F5", "#F3F3F5", 8f)
            DrawableTool.strokeRound(layoutShopNone, if (commerce_type == "0") "#FE3469" else "#F3F3F5", "#F3F3F5", 8f)
            ldBtm.setGone(R.id.iv_shop_goods_check, commerce_type == "1")
            ldBtm.setGone(R.id.iv_shop_group_check, commerce_type == "2")
            ldBtm.setGone(R.id.iv_shop_none_check, commerce_type == "0")
        }

        // Writes the choice, reports it through back with the same number, and closes.
        fun selectShopType(type: Int) {
            liveData.put("commerce_type", type)
            back.onSure(type, "")
            ldBtm.dismiss()
        }

        renderShopType(layoutShopGoods, layoutShopGroup, layoutShopNone, ldBtm, commerce_type)

        // Debouncing drops rapid repeat taps, so one pick reports once.
        ClickUtils.applySingleDebouncing(layoutShopGoods) { selectShopType(1) }
        ClickUtils.applySingleDebouncing(layoutShopGroup) { selectShopType(2) }
        ClickUtils.applySingleDebouncing(layoutShopNone) { selectShopType(0) }
    }

    /**
     * 搜索直播类型
     */
    private fun searchTypeDialog(back: DialogBack) {
        // Keyword search over live types. Each edit sends request 48 with the trimmed text, and
        // tapping a result writes the same three liveData fields as liveTypeDialog and reports
        // code 1.
        val ldBtm = AppDialog.create(activity, R.layout.dialog_type_search)

        ldBtm.setGravity(Gravity.BOTTOM)
        ldBtm.setAnimations("bottom")
        ldBtm.setOnTouchOutside(true)
        ldBtm.setCancelBtn(R.id.iv_close)
        ldBtm.show()
        val etSearch = ldBtm.getView<EditText>(R.id.type_search)

        val recyclerView = ldBtm.getView<RecyclerView>(R.id.recycle_search)
        RecyclerViewTool.setGridLayoutManager(recyclerView, activity, 9, 3)
        recyclerView.setAdapter(typeAdapter)
        // The shared adapter and keyword are reset so results from an earlier search are not
        // shown.
        typeAdapter.submitList(mutableListOf<JSONObject>())
        typeSearchKeyword = ""

        typeAdapter.isStateViewEnable = true
        typeAdapter.setOnItemClickListener { _, _, position: Int ->
            val dataPos = typeAdapter.getItem(position)
            val parentid = JsonTools.getDataInt(dataPos, "parent_id")
            val id = JsonTools.getDataInt(dataPos, "id")
            val name = JsonTools.getDataStr(dataPos, "name")
            KeyboardUtils.hideSoftInput(activity)
            liveData.put("live_class_id", parentid)
            liveData.put("second_class_id", id)
            liveData.put("second_class_name", name)
            back.onSure(1, "")
            ldBtm.dismiss()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // An empty trimmed text clears the list without a request; otherwise index is reset to
            // -1 and a search is sent.
            override fun afterTextChanged(str: Editable) {
                val text: CharSequence = str.trim()
                typeSearchKeyword = text.toString()
                if (text.length > 0) {
                    typeAdapter.index = -1
                    searchType(text.toString())
                } else {
                    typeAdapter.submitList(mutableListOf<JSONObject>())
                }
                ldBtm.setGone(R.id.iv_clear, text.isNotEmpty())
            }
        })
        etSearch.requestFocus()

        ldBtm.setOnClickListener({ _, _ ->
            ldBtm.setText(R.id.type_search, "")
        }, R.id.iv_clear)
    }

    /**
     * 直播间介绍
     */
    private fun liveIntroduceDialog() {
        // Announcement sheet. Turning the switch off hides the editor and sets notice_status to 0
        // if it was not already; submit stores the text with status 1. Both report code 1, and
        // submit leaves the sheet open.
        introduceDialog = AppDialog.create(activity, R.layout.dialog_live_introduce)
        introduceDialog?.run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val switchLiveIntroduce = getView(R.id.switch_live_introduce) as SwitchView
            val editIntroduce = getView(R.id.edit_live_introduce) as EditText
            val tvNum = getView(R.id.tv_introduce_num) as TextView
            val tvSubmit = getView(R.id.tv_introduce_submit) as TextView
            DrawableTool.strokeRound(tvSubmit, "#FE3469", 25f)
            EditTextUtils.setEditButton(editIntroduce, tvSubmit, tvNum, "50")

            switchLiveIntroduce.setOnCheckedChangeListener { _, isChecked ->
                setGone(R.id.iv_introduce_demo, !isChecked)
                // The switch only controls the editor's visibility; the notice is only turned on
                // through submit.
                if (isChecked) {//开启
                    setGone(R.id.edit_live_introduce, true)
                    setGone(R.id.tv_introduce_num, true)
                    setGone(R.id.tv_introduce_submit, true)
                } else {//关闭
                    setGone(R.id.edit_live_introduce, false)
                    setGone(R.id.tv_introduce_num, false)
                    setGone(R.id.tv_introduce_submit, false)
                    val openState = JsonTools.getDataInt(liveData, "notice_status")
                    // Code 1 is reported only when the status actually changes to 0.
                    if (openState != "0") {
                        liveData.put("notice_status", 0)
                        configCallback?.onSure(1, "")
                    }
                }
            }
            // The listener above is registered before the switch is set from notice_status.
            switchLiveIntroduce.isChecked = JsonTools.getDataInt(liveData, "notice_status") == "1"

            setText(R.id.edit_live_introduce, JsonTools.getDataStr(liveData, "notice"))
            setOnClickListener({ _, _ ->
                liveData["notice_status"] = 1
                liveData["notice"] = editIntroduce.text.toString()
                configCallback?.onSure(1, "")
            }, R.id.tv_introduce_submit)

        }
    }

    /**
     * 直播间礼物
     */
    private fun liveGiftDialog() {
        // Gift effect switch: the choice is stored as 1 or 0 and reported as code 2 on every
        // change.
        AppDialog.create(activity, R.layout.dialog_live_gift).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val switchLiveIntroduce = getView(R.id.switch_live_gift) as SwitchView
            val effectVisible = JsonTools.getDataInt(liveData, "gift_effect_enabled")
            switchLiveIntroduce.isChecked = effectVisible == "1"
            switchLiveIntroduce.setOnCheckedChangeListener { _, isChecked ->
                liveData["gift_effect_enabled"] = if (isChecked) 1 else 0
                ToastTool.setCenterToast(if (isChecked) "开启成功" else "关闭成功")
                configCallback?.onSure(2, "")
            }
        }
    }

    /**
     * 聊天权限
     */
    private fun barrageDialog() {
        // Chat permission picker: fans is "2", friends "3", and any other tap "1" (public). The
        // choice is written, the check marks are redrawn, and code 3 is reported; the sheet stays
        // open.
        AppDialog.create(activity, R.layout.dialog_live_barrage).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setOnClickListener({ view, _ ->
                val type = when (view.id) {
                    R.id.layout_my_fans -> "2"
                    R.id.layout_my_friends -> "3"
                    else -> "1"
                }
                liveData["barrage_permission"] = type
                setVisible(R.id.iv_public, type == "1")
                setVisible(R.id.iv_my_fans, type == "2")
                setVisible(R.id.iv_my_friends, type == "3")
                configCallback?.onSure(3, "")
            }, R.id.layout_publish, R.id.layout_my_fans, R.id.layout_my_friends)
            show()
            // The initial mark follows barrage_permission; any value other than "2" or "3" marks
            // public.
            val typeBarrage = JsonTools.getDataInt(liveData, "barrage_permission")
            when (typeBarrage) {
                "2" -> setVisible(R.id.iv_my_fans, true)
                "3" -> setVisible(R.id.iv_my_friends, true)
                else -> setVisible(R.id.iv_public, true)
            }
        }
    }

    /**
     * 观众互动
     */
    private fun liveAnonymousDialog() {
        // Anonymous mode switch: stored as 1 or 0 and reported as code 4.
        AppDialog.create(activity, R.layout.dialog_live_anonymous).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val switchLiveIntroduce = getView(R.id.switch_live_audience) as SwitchView
            val effectVisible = JsonTools.getDataInt(liveData, "anonymous_mode")
            switchLiveIntroduce.isChecked = effectVisible == "1"
            switchLiveIntroduce.setOnCheckedChangeListener { _, isChecked ->
                liveData["anonymous_mode"] = if (isChecked) 1 else 0
                configCallback?.onSure(4, "")
                ToastTool.setCenterToast(if (isChecked) "开启成功" else "关闭成功")
            }
        }
    }

    /**
     * 开播时，违规提示
     */
    fun startBanDialog(data: JSONObject) {
        // Centered ban notice shown when going live; it can only be closed through tv_cancel,
        // which reports code 5.
        AppDialog.create(activity, R.layout.dialog_start_live_ban).run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setOnClickListener({ _, _ ->
                dismiss()
                configCallback?.onSure(5, "")
            }, R.id.tv_cancel)
            show()
            DrawableTool.strokeRound(getView(R.id.tv_cancel), "#FE3469", 6f)
            setText(R.id.tv_ban_title, JsonTools.getDataStr(data, "violation_reason"))
            setText(R.id.tv_ban_time, JsonTools.getDataStr(data, "ban_start_at"))
            setText(R.id.tv_ban_duration, JsonTools.getDataStr(data, "ban_duration"))
            setText(R.id.tv_end_time, JsonTools.getDataStr(data, "ban_end_at"))
            setText(R.id.tv_violation_time, JsonTools.getDataStr(data, "violation_at"))
            (getView(R.id.tv_suggestion) as TextView).movementMethod =
                ScrollingMovementMethod.getInstance()
            setText(R.id.tv_suggestion, JsonTools.getDataStr(data, "suggestion"))
        }
    }

    /**
     * 警告弹窗
     */
    fun liveWarnDialog(data: JSONObject) {
        // Warning notice; only the count digits are highlighted. For example a count of "3"
        // becomes "3次" with the span covering the first character.
        AppDialog.create(activity, R.layout.dialog_live_warn).run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(true)
            setCancelBtn(R.id.tv_cancel)
            show()
            DrawableTool.strokeRound(getView(R.id.tv_cancel), "#FE3469", 6f)
            setText(R.id.tv_warn_title, JsonTools.getDataStr(data, "content"))
            val countViolation = JsonTools.getDataStr(data, "today_violation_count")
            val spannableStringBuilder = TextViewUtils.setSpan(
                "${countViolation}次", "#FE3469", 0, countViolation.length
            )
            setText(R.id.tv_warn_count, spannableStringBuilder)
        }
    }

    /**
     * 封禁弹窗
     */
    fun liveBanDialog(data: JSONObject) {
        // Ban dialog with a countdown before continuing is allowed. Close asks for confirmation
        // and reports code 6; continue reports code 7 one second after the tap.
        liveBanDialog = AppDialog.create(activity, R.layout.dialog_live_ban)
        var liveBanCountDownTimer: CountDownTimer? = null
        var confirmDialog: LDialog? = null
        liveBanDialog?.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            show()

            val violationTime = JsonTools.getDataStr(data, "violation_time")//开始时间
            val banEndAt = JsonTools.getDataStr(data, "ban_end_at") //结束时间
            setText(R.id.tv_ban_title, JsonTools.getDataStr(data, "content"))
            setText(R.id.tv_warn_count, JsonTools.getDataStr(data, "today_violation_count"))
            setText(R.id.tv_ban_result, JsonTools.getDataStr(data, "typeText"))
            setText(R.id.tv_ban_time, violationTime)
            (getView(R.id.tv_suggestion) as TextView).movementMethod =
                ScrollingMovementMethod.getInstance()
            setText(R.id.tv_suggestion, JsonTools.getDataStr(data, "suggestion"))
            val tvStartTime = getView(R.id.tv_start_time) as TextView
            DrawableTool.strokeRound(tvStartTime, "#12FE3469", 12f)

            val tvClose = getView(R.id.tv_close) as TextView
            DrawableTool.strokeRound(tvClose, "#1A1C1C1C", 6f)
            setOnClickListener({ _, _ ->
                if (confirmDialog?.isShowing == true) return@setOnClickListener
                val dialogBean = DialogBean(
                    2, "关播提示", "观众正在赶来中，确定关闭直播？", "确定", "取消", true
                )
                confirmDialog = HintDialog.horizontalDialog(
                    activity, dialogBean, object : HintDialog.HintBack {
                        override fun onSure(type: String) {
                            // Only the confirm answer "0" stops the countdown and reports code 6.
                            // The ban dialog itself stays open here.
                            if (type == "0") {
                                liveBanCountDownTimer?.cancel()
                                configCallback?.onSure(6, "")
                            }
                        }
                    })
            }, R.id.tv_close)

            val tvContinueLive = getView(R.id.tv_continue_live) as TextView
            DrawableTool.strokeRound(tvContinueLive, "#FE3469", 6f)
            // The delayed action closes any open confirmation, stops the countdown, dismisses this
            // dialog and reports code 7.
            ClickUtils.applySingleDebouncing(tvContinueLive) {
                ThreadUtils.runOnUiThreadDelayed({
                    confirmDialog?.dismiss()
                    liveBanCountDownTimer?.cancel()
                    dismiss()
                    configCallback?.onSure(7, "")
                }, 1000)
            }

            //封禁时间
            val endTimeMillis = parseTimeToMillis(banEndAt)
            // The wait is ban_end_at minus violation_time, both parsed from strings; a value that
            // cannot be parsed counts as 0. For example 10:00:00 to 10:05:00 gives 300000 ms.
            val nowTimeMillis = parseTimeToMillis(violationTime)
            val differenceMillis = endTimeMillis - nowTimeMillis
            // With a positive wait, continue stays unclickable while the timer shows the remaining
            // time; otherwise it is clickable at once.
            if (differenceMillis > 0) {
                tvContinueLive.isClickable = false
                liveBanCountDownTimer =
                    object : CountDownTimer(differenceMillis, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val second = millisUntilFinished / 1000 //剩余秒数
                            // Minutes are not capped at 59, so a two-hour wait starts as "120:00".
                            val content = String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60)
                            setText(R.id.tv_continue_live, "后继续直播：$content")
                            if (millisUntilFinished < 1000) {
                                setText(R.id.tv_continue_live, "继续直播")
                                tvContinueLive.isClickable = true
                            }
                        }

                        override fun onFinish() {
                        }
                    }.start()
            } else {
                // No wait, or an unparsable time, enables continue immediately.
                setText(R.id.tv_continue_live, "继续直播")
                tvContinueLive.isClickable = true
            }
        }

    }

    /**
     * 网络异常倒计时弹窗
     */
    fun networkErrorDialog() {
        // Only one network dialog at a time, and none while a ban dialog is showing.
        if (networkErrorDialog?.isShowing == true) return //已经显示了
        if (liveBanDialog?.isShowing == true) return //封禁弹窗显示
        networkErrorDialog = AppDialog.create(activity, R.layout.dialog_live_warn)
        networkErrorDialog?.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            show()
            // Reuses the warning layout: the count and hint are hidden, tv_cancel becomes the
            // reconnect button, and tv_close becomes close live.
            setGone(R.id.tv_warn_count, false)
            setGone(R.id.tv_error_hint, false)
            val tvCancel = getView(R.id.tv_cancel) as TextView
            DrawableTool.strokeRound(tvCancel, "#FE3469", 6f)

            setText(R.id.tv_cancel, "重连直播")
            // Reconnect reports code 13 with a 2-second debounce and leaves the dialog and
            // countdown running; dismissNetworkErrorDialog closes it.
            ClickUtils.applySingleDebouncing(tvCancel, 2000) {
                configCallback?.onSure(13, "")
            }
            val tvClose = getView(R.id.tv_close) as TextView
            setGone(R.id.tv_close, true)
            DrawableTool.strokeRound(tvClose, "#F3F3F5", 6f)
            setText(R.id.tv_close, "关闭直播")
            // Close live stops the countdown, dismisses and reports code 6.
            setOnClickListener({ _, _ ->
                networkErrorCountDownTimer?.cancel()
                networkErrorCountDownTimer = null
                dismiss()
                configCallback?.onSure(6, "")
            }, R.id.tv_close)
            setText(R.id.tv_warn_title, "当前网络异常，请检测并调整网络后重新连接直播")

            // 剩余时间高亮显示在提示语前面
            fun applyWarnCountdown(millis: Long) {
                // The remaining time leads the text and is the only highlighted part. For example
                // 299000 ms gives "4分59秒", a span of length 5.
                val countdown = formatNetworkErrorCountdown(millis)
                val content = countdown + "后未重连直播，将会自动关闭直播"
                setText(
                    R.id.tv_warn_tab,
                    TextViewUtils.setSpan(content, "#FFFE3469", 0, countdown.length)
                )
            }

            // Five minutes; the text is filled once before the first tick so it never appears
            // empty.
            val time = 300 * 1000L
            applyWarnCountdown(time)

            val timer = object : CountDownTimer(time, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    applyWarnCountdown(millisUntilFinished)
                }

                // When time runs out the dialog closes and code 6 is reported without any user
                // action.
                override fun onFinish() {
                    networkErrorCountDownTimer = null
                    dismiss()
                    configCallback?.onSure(6, "")
                }
            }
            timer.start()
            networkErrorCountDownTimer = timer
        }
    }

    /**
     * Runs on the UI thread, so it can be called from any thread; clearing both fields lets
     * networkErrorDialog open again later.
     */
    fun dismissNetworkErrorDialog() {
        activity.runOnUiThread {
            networkErrorCountDownTimer?.cancel()
            networkErrorCountDownTimer = null
            networkErrorDialog?.dismiss()
            networkErrorDialog = null
        }
    }

    /**
     * No zero padding: 61000 ms gives "1分1秒", and hours are shown as minutes.
     */
    private fun formatNetworkErrorCountdown(millis: Long): String {
        val totalSeconds = millis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return "${minutes}分${seconds}秒"
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default locale and time zone; any failure or
     * null parse result gives 0.
     */
    private fun parseTimeToMillis(timeStr: String): Long {
        try {
            val format = "yyyy-MM-dd HH:mm:ss"
            val sdf = SimpleDateFormat(format, Locale.getDefault())
            return sdf.parse(timeStr)?.time ?: 0L
        } catch (e: Exception) {
            return 0L
        }
    }

    /**
     * Drops leading zero units but always shows seconds when nothing else is shown. For example
     * 3725000 ms gives "1小时2分钟5秒", 3600000 gives "1小时" and 500 gives "0秒".
     */
    internal fun formatCountDownTime(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        val parts = ArrayList<String>()
        if (hours > 0) {
            parts.add("${hours}小时")
        }
        if (minutes > 0) {
            parts.add("${minutes}分钟")
        }
        // 时分都为 0 时仍显示秒
        if (seconds > 0 || parts.isEmpty()) {
            parts.add("${seconds}秒")
        }
        return parts.joinToString("")
    }

    /**
     * Manager sheet for blocked words, managers, blacklist and removed viewers. Every entry hides
     * the keyboard and closes this sheet first, and each sub-sheet gets a lambda that rebuilds
     * this sheet with the same arguments.
     */
    fun liveManageDialog(
        anchorId: String,
        linkRoom: Boolean = false,
        removedViewersRecordId: String? = null,
        onBack: () -> Unit = {}
    ) {
        val dialog = AppDialog.create(activity, R.layout.dialog_live_manage)
        // The removed-viewers entry exists only when the record id parses to a positive number.
        val liveRemovedViewersDialog = removedViewersRecordId?.toLongOrNull()?.takeIf { it > 0 }?.let {
            LiveRemovedViewersDialog(activity, it)
        }
        val edit = dialog.getView<EditText>(R.id.filter_search)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setOnClickListener(
            { dialogView, _ ->
                KeyboardUtils.hideSoftInput(edit)
                dialog.dismiss()
                when (dialogView.id) {
                    R.id.iv_manage_back -> {
                        onBack()
                    }
                    R.id.tv_live_black -> {
                        violationDialog(anchorId) {
                            liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
                        }
                    }
                    R.id.layout_live_removed_viewers -> {
                        if (liveRemovedViewersDialog != null) {
                            liveRemovedViewersDialog.show {
                                liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
                            }
                        }
                    }
                    R.id.iv_manager_add -> {
                        // Adding is refused once the total reaches the server's maximum; both
                        // values come from response 49.
                        if (manageMax.toInt() <= managerTotal) {
                            ToastTool.setCenterToast("已添加到上限,请先移除")
                        } else {
                            val liveManageDialog = LiveManageDialog(activity)
                            liveManageDialog.addManageDialog {
                                liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
                            }
                        }
                    }
                }
            },
            R.id.iv_manage_back,
            R.id.tv_live_black,
            R.id.iv_manager_add,
            R.id.layout_live_removed_viewers
        )

        // The entry and its divider show only when a removed-viewers dialog exists.
        val hasRemovedViewersEntry = liveRemovedViewersDialog != null
        dialog.setGone(R.id.layout_live_removed_viewers, hasRemovedViewersEntry)
        dialog.setGone(R.id.line_live_removed_viewers, hasRemovedViewersEntry)

        dialog.setOnDismissListener {
            // A rebuilt sheet may already be stored in manageDialog by the time this listener
            // runs, so only this same dialog clears the field.
            if (manageDialog === dialog) {
                manageDialog = null
            }
            // On dismiss the keyboard is hidden, the layout listener is detached, and the global
            // soft-input listener registered below is unregistered.
            hideLiveManageKeyboard(dialog, edit)
            removeLiveManageKeyboardListener(dialog)
            KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
        }
        manageDialog = dialog
        dialog.show()
        // The count is written only if the sheet is still open when it arrives, inside full-width
        // brackets with the number colored.
        liveRemovedViewersDialog?.loadCount { count ->
            if (dialog.isShowing) {
                val tvLiveRemovedCount = dialog.getView<TextView>(R.id.tv_live_removed_count)
                dialog.setText(R.id.tv_live_removed_count, buildSpannedString {
                    append('（')
                    color(ContextCompat.getColor(tvLiveRemovedCount.context, R.color.color_1C1E)) {
                        append(count.toString())
                    }
                    append('）')
                })
            }
        }

        // The window resizes for the keyboard, and a touch outside the window hides the keyboard
        // before the dialog handles the touch.
        dialog.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        onDialogOutsideTouch(dialog) {
            hideLiveManageKeyboard(dialog, edit)
        }

        val recyclerFilter = dialog.getView<RecyclerView>(R.id.recycle_filter)
        // Flexbox layout for the blocked words; the first item is an empty placeholder that
        // carries the add button (see response 50).
        RecyclerViewTool.setFlexboxLayoutManager(recyclerFilter, activity, 5)
        recyclerFilter.adapter = filterAdapter
        val layout = dialog.getView<LinearLayout>(R.id.layout_filter_edit)
        val add = dialog.getView<TextView>(R.id.tv_filter_add)
        val contentView = layout.parent as View

        // The parent of the word editor is moved up by the keyboard height through the layout
        // listener.
        setupLiveManageKeyboardListener(dialog, contentView)
        DrawableTool.strokeRound(edit, "#1A1C1C1E", 23f)
        DrawableTool.strokeRound(add, "#999999", 23f)
        val isUserSelf = anchorId == UserInfo.userId
        // The manager section shows only in the host's own room, and it is hidden while a word is
        // being typed.
        if (isUserSelf) {
            dialog.setGone(R.id.layout_manager, true)
        }
        // Opening the word editor hides the manager section and shows the keyboard after 300 ms,
        // unless the word limit is reached.
        filterAdapter.addOnItemChildClickListener(R.id.iv_filter_add) { _, _, _ ->
            if (filterMax.toInt() <= filterTotal) {
                ToastTool.setCenterToast("已添加到上限,请先移除")
            } else {
                dialog.setGone(R.id.layout_manager, false)
                edit.postDelayed({ KeyboardUtils.showSoftInput(edit) }, 300)
            }
        }

        // Deletion asks for confirmation; LiveManageFilterHintBack receives this instance, the
        // word and the anchor id.
        filterAdapter.addOnItemChildClickListener(R.id.iv_filter_delete) { _, _, position ->
            val item = filterAdapter.getItem(position)
            val dialogBean = DialogBean(
                2,
                "提示",
                "确认移除屏蔽词?",
                "确定",
                "取消",
                true
            )
            HintDialog.horizontalDialog(
                activity, dialogBean,
                LiveManageFilterHintBack(this, item.orEmpty(), anchorId))
        }

        // Adding sends the typed word as operation 5 and clears the field at once; the list grows
        // only when response 51 succeeds.
        dialog.setOnClickListener({ _, _ ->
            if (edit.text.isEmpty()) return@setOnClickListener
            filterOperate(5, edit.text.toString(), anchorId)
            dialog.setText(R.id.filter_search, "")
        }, R.id.tv_filter_add)


        // The add button turns blue while the field holds text and grey when it is empty.
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    add.setTextColor(Color.parseColor("#3D7DFF"))
                    DrawableTool.strokeRound(add, "#3D7DFF", 23f)
                } else {
                    add.setTextColor(Color.parseColor("#666666"))
                    DrawableTool.strokeRound(add, "#999999", 23f)
                }
            }
        })
        KeyboardUtils.fixSoftInputLeaks(activity)
        // Keyboard open fades the placeholder item and shows the editor row; keyboard closed hides
        // the row and restores the manager section in the host's own room.
        KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
            filterAdapter.isAlpha = height > 0
            filterAdapter.notifyItemChanged(0)
            if (height <= 0 && isUserSelf) {
                dialog.setGone(R.id.layout_manager, true)
            }
            dialog.setGone(R.id.layout_filter_edit, !(height <= 0))
        }

        val recyclerManager = dialog.getView<RecyclerView>(R.id.recycle_manager)
        RecyclerViewTool.setLinearLayoutManager(recyclerManager, activity, 5)
        recyclerManager.adapter = manageAdapter
        // Removing a manager asks for confirmation first; LiveManageRemoveHintBack receives the
        // user id.
        manageAdapter.addOnItemChildClickListener(R.id.tv_live_button) { _, _, position ->
            val userId = JsonTools.getDataStr(manageAdapter.getItem(position), "user_id")
            val dialogBean = DialogBean(
                2,
                "提示",
                "确认移除管理员?",
                "确定",
                "取消",
                true
            )
            HintDialog.horizontalDialog(
                activity, dialogBean,
                LiveManageRemoveHintBack(this, userId))
        }

        // Permission editing closes this sheet and rebuilds it when the permission sheet returns.
        manageAdapter.addOnItemChildClickListener(R.id.tv_live_permission) { _, _, position ->
            val userId = JsonTools.getDataStr(manageAdapter.getItem(position), "user_id")
            dialog.dismiss()
            val liveManageDialog = LiveManageDialog(activity)
            liveManageDialog.permissionDialog(userId!!, linkRoom) {
                liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
            }
        }

        // Both lists are requested after the sheet exists, because their handlers write into
        // manageDialog.
        getManages()
        getFilter(anchorId)
    }

    /**
     * Wraps the window callback by delegation. A touch-down beyond the decor bounds plus the
     * window touch slop runs onTouch, and every event is still forwarded.
     */
    private fun onDialogOutsideTouch(dialog: Dialog, onTouch: () -> Unit) {
        val originalCallback = dialog.window?.callback ?: return
        val decorView = dialog.window?.decorView ?: return
        val touchSlop = android.view.ViewConfiguration.get(decorView.context).scaledWindowTouchSlop

        dialog.window?.callback = object : android.view.Window.Callback by originalCallback {
            override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean {
                if (ev.action == android.view.MotionEvent.ACTION_DOWN) {
                    val x = ev.x.toInt()
                    val y = ev.y.toInt()

                    // Coordinates are relative to the dialog window; for example with a slop of 16
                    // px a touch at y = -20 counts as outside.
                    if (x < -touchSlop || y < -touchSlop || x > decorView.width + touchSlop || y > decorView.height + touchSlop) {
                        onTouch()
                    }
                }
                // Forwarding after onTouch keeps the normal handling, so outside-touch dismissal
                // still happens after the keyboard is hidden.
                return originalCallback.dispatchTouchEvent(ev)
            }
        }
    }

    /**
     * Tries every window token that is available, because the keyboard may be bound to the field,
     * the dialog or the activity window.
     */
    private fun hideLiveManageKeyboard(dialog: LDialog, edit: EditText) {
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val windowTokens = listOf(
            edit.windowToken,
            dialog.window?.decorView?.windowToken,
            activity.currentFocus?.windowToken,
            activity.window.decorView.windowToken
        ).mapNotNull { it }

        windowTokens.forEach { token ->
            imm.hideSoftInputFromWindow(token, 0)
        }

        dialog.window?.let { window ->
            KeyboardUtils.hideSoftInput(window)
            // Setting ALWAYS_HIDDEN keeps the dialog window from reopening the keyboard.
            window.setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
        KeyboardUtils.hideSoftInput(activity)
        edit.clearFocus()
    }

    // 键盘弹出时将内容区上移键盘高度，收起时复位
    private fun setupLiveManageKeyboardListener(dialog: LDialog, contentView: View) {
        // Measures against the dialog's content view, or the decor view when there is none.
        val listener = dialog.window?.decorView?.findViewById<View?>(android.R.id.content) ?: dialog.window?.decorView
        val rootView = listener ?: return
        val listenerInstance = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.height
            // The keyboard height is the root height minus the bottom of the visible frame.
            val keypadHeight = screenHeight - r.bottom

            // Counts as a keyboard only above 15% of the root height; for example 900 px on a 2400
            // px root moves the content up by 900, while a 100 px gap resets it.
            if (keypadHeight > screenHeight * 0.15 && keypadHeight > 0) { // 键盘显示
                contentView.translationY = -keypadHeight.toFloat()
            } else { // 键盘收起
                contentView.translationY = 0f
            }
        }
        // Stored so that the dismiss listener can detach exactly this listener.
        liveManageKeyboardListener = listenerInstance
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listenerInstance)
    }

    private fun removeLiveManageKeyboardListener(dialog: LDialog) {
        val listener = liveManageKeyboardListener ?: return
        val rootView = dialog.window?.decorView?.findViewById<View?>(android.R.id.content) ?: dialog.window?.decorView
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        liveManageKeyboardListener = null
    }

    /** 主播违规 */
    private fun violationDialog(anchorId: String, onBack: () -> Unit) {
        // Blacklist and mute pages, with the fragments given types 0 and 1 in the same order as
        // the tab titles.
        AppDialog.create(activity, R.layout.dialog_live_violation).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()

            // 返回
            setOnClickListener({ _, _ ->
                dismiss()
                onBack()
            }, R.id.iv_violation_back)

            // 初始化 Fragment
            val fragments = (0 until 2).map { pos ->
                LiveViolationFragment().apply {
                    arguments = Bundle().apply {
                        putString("anchorId", anchorId)
                        putInt("type", pos)
                    }
                }
            }

            // With two pages, one offscreen page keeps both alive.
            val viewPager: ViewPager2 = getView<ViewPager2>(R.id.viewPager2_violation).apply {
                isSaveEnabled = false
                offscreenPageLimit = fragments.size - 1
                adapter = ViewPagerAdapter(activity.supportFragmentManager, lifecycle, fragments)
                setCurrentItem(0, false)
            }

            val tabLayout = getView<CommonTabLayout>(R.id.tab_violation)
            AppView.tabInit(
                arrayOf("拉黑", "禁言"),
                tabLayout,
                viewPager,
                false
            )
        }
    }

    /** 贴纸 */
    fun liveStickerDialog(array: com.alibaba.fastjson2.JSONArray) {
        // Sticker picker. A tap closes it, stores the sticker's id, image, text, color and text
        // limit in the public fields, and calls onStickerSelected with the id and image URL.
        AppDialog.create(activity, R.layout.dialog_live_sticker).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            // 初始化tab
            AppView.tabInit(
                arrayOf("选择贴纸"),
                getView<CommonTabLayout>(R.id.tab_sticker)
            )

            // 初始化adapter
            val stickerAdapter = LiveStickerAdapter(JsonTools.toLists(array))
            getView<RecyclerView>(R.id.recycle_sticker).apply {
                RecyclerViewTool.setGridLayoutManager(this, activity, 9, 3)
                adapter = stickerAdapter
            }

            // 点击事件
            stickerAdapter.setOnItemClickListener { _, _, position ->
                dismiss()
                val item = stickerAdapter.getItem(position)
                stickerId = JsonTools.getDataStr(item, "id")
                stickImageUrl = JsonTools.getDataStr(item, "image_url")
                stickText = JsonTools.getDataStr(item, "default_text")
                stickTextFontColor = JsonTools.getDataStr(item, "text_font_color")
                // A missing or non-numeric limit is stored as 0.
                stickerLimit = JsonTools.getDataInt(item, "text_length_limit").toIntOrNull() ?: 0
                onStickerSelected?.invoke(stickerId, stickImageUrl)
            }
        }
    }

    /** 请求分类 */
    private fun searchType(keyword: String) {
        // The keyword travels in params, so response 48 can compare it with the current search
        // text.
        val params = mutableMapOf<String, Any>("keyword" to keyword)
        requestLiveData(48, params)
    }

    /** 获取管理 */
    private fun getManages() {
        // Fetches the first 20 managers of the current user's room.
        val params = mutableMapOf<String, Any>(
            "page" to 1,
            "per_page" to 20,
            "anchor_user_id" to UserInfo.getUserId()
        )
        requestLiveData(49, params)
    }

    /** 移除管理 */
    internal fun removeManage(userId: String) {
        val params = mutableMapOf<String, Any>(
            "anchor_user_id" to UserInfo.getUserId(),
            "user_id" to userId
        )
        requestLiveData(26, params)
    }

    /** 获取过滤词 */
    private fun getFilter(anchorId: String) {
        val params = mutableMapOf<String, Any>("anchor_user_id" to anchorId)
        requestLiveData(50, params)
    }

    /** 操作过滤词 */
    internal fun filterOperate(t: Int, word: String, anchorId: String) {
        // Operation 5 adds and 6 removes a blocked word; any other value sends nothing.
        val params = mutableMapOf<String, Any>(
            "anchor_user_id" to anchorId,
            "word" to word
        )
        when (t) {
            5 -> requestLiveData(51, params)
            6 -> requestLiveData(52, params)
        }
    }

    /** 贴纸列表 */
    fun stickerList() {
        // The response opens the sticker sheet directly.
        requestLiveData(53, mutableMapOf())
    }

    /** 直播分享信息 */
    internal fun fetchShareLiveInfo(type: Int) {
        // The caller chooses the request type; responses 7, 8 and 9 are the share cases in
        // handleLiveResult.
        val params = mutableMapOf<String, Any>("user_id" to UserInfo.getUserId())
        requestLiveData(type, params)
    }

    /**
     * Each call gets its own LiveRequest. Only successful responses are handled, and only while
     * the activity is alive; params are passed along so handlers know which keyword, word or user
     * the request was for.
     */
    private fun requestLiveData(type: Int, params: MutableMap<String, Any>) {
        val liveRequest = LiveRequest(activity) { data, success ->
            if (success && !activity.isFinishing && !activity.isDestroyed) {
                handleLiveResult(type, data, params)
            }
        }
        liveRequest.requestData(type, params)
    }

    /** 直播数据互动 */
    private fun handleLiveResult(type: Int, data: JSONObject, params: MutableMap<String, Any>) {
        // Routes a response by its request type; types that are not listed are ignored.
        when (type) {
            48 -> {
                // Results for a keyword other than the current search text are ignored.
                if (params["keyword"] != typeSearchKeyword) return
                typeAdapter.submitList(JsonTools.toLists(DataRequest.getArray(data)))
                typeAdapter.stateView = AppView.setEmptyView(
                    activity,
                    "没有找到分类",
                    "暂无更多内容，试试搜索其他分类",
                    R.mipmap.ic_search_no_data
                )
            }
            // Stores the manager count and limit, updates the title and list, and shows the hint
            // only when there are no managers.
            49 -> {
                managerTotal = JsonTools.getDataInt(data, "total").toIntOrNull() ?: 0
                manageMax = JsonTools.getDataInt(data, "max_count")
                setTextNum(R.id.tv_manager_num, managerTotal, manageMax)
                manageAdapter.submitList(JsonTools.toLists(JsonTools.getList(data, "list")))
                manageDialog?.setGone(R.id.tv_manage_hint, managerTotal == 0)
            }
            // Removes the matching manager locally instead of reloading; the count never drops
            // below 0.
            26 -> {
                ToastTool.setCenterToast("移除成功")
                val userId = params["user_id"]?.toString()
                val removeIndex = manageAdapter.items.indexOfFirst { item ->
                    JsonTools.getDataStr(item, "user_id") == userId
                }
                if (removeIndex >= 0) {
                    manageAdapter.removeAt(removeIndex)
                    managerTotal = (managerTotal - 1).coerceAtLeast(0)
                }
                setTextNum(R.id.tv_manager_num, managerTotal, manageMax)
                if (managerTotal == 0) manageDialog?.setGone(R.id.tv_manage_hint, true)
            }
            50 -> {
                // The words arrive as a JSON string that is parsed into a list; an empty
                // placeholder is put first so the flexbox shows the add slot.
                val list: MutableList<String> =
                    com.alibaba.fastjson2.JSONArray.parseArray(
                        JsonTools.getDataStr(data, "words"),
                        String::class.java
                    )
                list.add(0, "")
                filterTotal = JsonTools.getDataInt(data, "current_count").toIntOrNull() ?: 0
                filterMax = JsonTools.getDataInt(data, "max_count")
                setTextNum(R.id.tv_filter_num, filterTotal, filterMax)
                filterAdapter.submitList(list)
            }
            // The new word is added to the end after the placeholder and counted.
            51 -> {
                ToastTool.setCenterToast("添加成功")
                filterAdapter.add(params["word"]?.toString() ?: "")
                filterTotal++
                setTextNum(R.id.tv_filter_num, filterTotal, filterMax)
            }
            52 -> {
                ToastTool.setCenterToast("移除成功")
                val word = params["word"]?.toString()
                // Removes the first matching word; the count never drops below 0.
                val removeIndex = filterAdapter.items.indexOfFirst { item -> item == word }
                if (removeIndex >= 0) {
                    filterAdapter.removeAt(removeIndex)
                    filterTotal = (filterTotal - 1).coerceAtLeast(0)
                }
                setTextNum(R.id.tv_filter_num, filterTotal, filterMax)
            }
            53 -> liveStickerDialog(DataRequest.getArray(data))
            // Both share types report code 10 first; type 8 shares with tag "2", type 7 with tag
            // "1".
            7,
            8 -> {
                configCallback?.onSure(10, "")
                val tag = if (type == 8) "2" else "1"
                ShareTool.wxShare(activity, tag, data)
            }
            // Copies the share link and confirms with a toast.
            9 -> {
                ClipboardUtils.copyText(JsonTools.getDataStr(data, "link"))
                ToastTool.setCenterToast("复制成功")
            }
        }
    }

    /** 更新管理/过滤标题 */
    private fun setTextNum(viewId: Int, count: Int, max: String) {
        // Does nothing when no manager sheet is open. The span covers only the count, for example
        // "(3/5)" colors "3", from index 1 to 1 plus the digit count.
        val dialog = manageDialog ?: return
        val prefixLength = "(".length + count.toString().length
        dialog.setText(viewId, TextViewUtils.setSpan("($count/$max)", "#1C1C1E", 1, prefixLength))
    }
}
