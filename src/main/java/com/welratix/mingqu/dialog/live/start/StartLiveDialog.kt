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
import com.welratix.mingqu.dialog.common.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog

class StartLiveDialog(private val activity: FragmentActivity) {
    // 主播配置回调
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

    companion object {
        private const val APPEND_INITIAL_TAB = "mutual"
        private const val NETWORK_ERROR_COUNTDOWN_MILLIS = 300000L

        // 清晰度选择在各实例间共享
        private var persistedLiveResolution = 0
        private var persistedLiveResolutionName = ""
        /**
         * Listeners sit in a process-wide set, so entries stay registered after the owning dialog
         * is gone.
         */
        private val liveResolutionListeners: MutableSet<(Int) -> Unit> = LinkedHashSet()
    }

    private var configCallback: DialogBack? = null
    fun setConfig(config: DialogBack) {
        configCallback = config
    }

    /**
     * Assigning a new object reparses the clarity list and may reset the shared selection to 0;
     * changing keys inside the current object does not.
     */
    var liveData: JSONObject = JSONObject()
        set(value) {
            field = value
            applyLiveResolutionConfig(value)
        }
    private var availableLiveResolutions: List<LiveResolutionItem> = emptyList()
    /**
     * Both selection properties only forward to the companion fields, so a write from one instance
     * is seen by all.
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
    private var recentAdapter = LiveTypeAdapter(ArrayList())
    private var typeAdapter = LiveTypeAdapter(ArrayList())
    private var filterAdapter = LiveFilterAdapter(ArrayList())
    private var manageAdapter = LiveManageAdapter(ArrayList())

    private var introduceDialog: LDialog? = null
    private var liveBanDialog: LDialog? = null
    private var liveManageKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var manageDialog: LDialog? = null
    private var networkErrorCountDownTimer: CountDownTimer? = null
    private var networkErrorDialog: LDialog? = null
    private var onStickerSelected: ((String, String) -> Unit)? = null

    private var filterTotal = 0
    private var stickerId = ""
    private var stickImageUrl = ""
    private var stickText = ""
    private var stickTextFontColor = ""
    private var stickerPositionX = "0.5"
    private var stickerPositionY = "0.5"
    private var managerTotal = 0
    private var manageMax = "0"
    private var filterMax = "0"
    private var stickerLimit = 0

    // 直播可见范围选择弹窗
    fun liveVisibilityDialog(
        selectedViewerCount: Int,
        onPublicSelected: () -> Unit = {},
        onEditViewers: () -> Unit,
    ): LDialog {
        val dialog = AppDialog.create(activity, R.layout.dialog_start_live_visibility)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        // A count of zero or less is treated as public.
        val hasLimitedViewers = selectedViewerCount > 0
        dialog.setText(R.id.tv_live_selection_item, "公开：所有人可见")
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
        dialog.setOnClickListener(
            { _, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the callback runs, so the callback can open
                // another dialog.
                onPublicSelected()
            },
            R.id.layout_public
        )
        // This does not dismiss; the caller keeps the returned dialog to close it.
        dialog.setOnClickListener(
            { _, _ ->
                onEditViewers()
            },
            R.id.layout_visibility,
            R.id.iv_live_visibility_edit
        )
        dialog.show()
        return dialog
    }

    // 链接房间影响到分辨率，停止选择
    private fun StartLiveDialog.blockWhileLinked(isLive: Boolean, linkRoom: () -> Boolean): Boolean {
        // linkRoom is only evaluated while live, because of short-circuit evaluation.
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
        // This is lateinit because the click lambda passed to the constructor refers to the
        // adapter being built, and clicks only arrive after it is assigned.
        lateinit var adapter: LiveResolutionAdapter
        if (blockWhileLinked(isLive, linkRoom)) return
        val dialog = AppDialog.create(activity, R.layout.dialog_start_live_resolution)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        val optionsRv = dialog.getView(R.id.resolution_options_container) as RecyclerView
        adapter = LiveResolutionAdapter(availableLiveResolutions.toMutableList()) { item ->
            if (blockWhileLinked(isLive, linkRoom)) return@LiveResolutionAdapter
            // Only a live change to a different clarity asks for confirmation; tapping the current
            // one, or any tap before going live, applies at once.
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
                        override fun onSure(type: Int, str: String) {
                            applyResolution(item, adapter, onSelected, dialog, isLive, linkRoom)
                        }
                    })
                return@LiveResolutionAdapter
            }
            applyResolution(item, adapter, onSelected, dialog, isLive, linkRoom)
        }
        adapter.setSelectedClarity(selectedLiveResolution)
        optionsRv.layoutManager = LinearLayoutManager(activity)
        optionsRv.adapter = adapter
        // The list and the empty-state text get opposite flags, so only one of them shows.
        dialog.setGone(R.id.resolution_options_container, availableLiveResolutions.isNotEmpty())
        dialog.setGone(R.id.tv_no_live_resolution, availableLiveResolutions.isEmpty())
        dialog.setOnClickListener({ view, _ ->
            if (view.id == R.id.iv_live_resolution_back) {
                dialog.dismiss()
                onBack()
            }
        }, R.id.iv_live_resolution_back)
        dialog.show()
    }

    // 处理选择的清晰度，通知清晰度更新和回调
    private fun applyResolution(
        item: LiveResolutionItem,
        adapter: LiveResolutionAdapter,
        onSelected: (Int) -> Unit,
        dialog: LDialog,
        isLive: Boolean,
        linkRoom: () -> Boolean
    ) {
        // The confirmation can be accepted after a link has started, so the check runs again here.
        if (blockWhileLinked(isLive, linkRoom)) return
        selectedLiveResolution = item.clarity
        selectedLiveResolutionName = item.name
        // This writes into the existing JSON without reassigning liveData, so the setter's reparse
        // does not run.
        liveData.put("clarity", item.clarity)
        adapter.setSelectedClarity(item.clarity)
        adapter.notifyDataSetChanged()
        // Order: listeners first, then config callback 11, then the caller, then dismiss.
        notifyLiveResolutionChanged(item.clarity)
        configCallback?.onSure(11, "")
        onSelected(item.clarity)
        dialog.dismiss()
    }

    // 应用直播清晰度配置，解析服务器返回的清晰度列表，更新当前可用清晰度和选中项
    private fun applyLiveResolutionConfig(config: JSONObject) {
        // Non-object entries and clarities outside 1..4 are dropped, and a missing "clarities"
        // array gives an empty list.
        availableLiveResolutions = config.getJSONArray("clarities")?.mapNotNull { item ->
            val data = item as? JSONObject ?: return@mapNotNull null
            val clarity = data.getIntValue("clarity")
            if (clarity !in 1..4) return@mapNotNull null
            LiveResolutionItem(clarity, data.getString("name").orEmpty(), data.getString("sub_stream_name").orEmpty())
        }.orEmpty()
        // A saved clarity absent from the list falls back to 0. For example, with saved clarity 3
        // and a list of 1 and 2, the selection becomes 0 and the name becomes "".
        val selected = config.getIntValue("clarity").takeIf { saved -> availableLiveResolutions.any { it.clarity == saved } } ?: 0
        selectedLiveResolution = selected
        selectedLiveResolutionName = availableLiveResolutions.firstOrNull { it.clarity == selectedLiveResolution }?.name.orEmpty()
        // Listeners are notified even when the selection falls back to 0.
        notifyLiveResolutionChanged(selectedLiveResolution)
    }

    // 直播方向/比例设置
    fun liveOrientationRatioDialog(currentRatio: Int, onSelected: (Int) -> Unit, onClosed: ((Int) -> Unit)? = null) {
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
        // The initial state reflects currentRatio, which may match none of 1–3, leaving nothing
        // marked.
        refreshSelected(selectedRatio)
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
        // This runs on every close, including the close button and a tap outside. An unchanged
        // close reports currentRatio, and a selection reaches both onSelected and onClosed.
        dialog.setOnDismissListener {
            onClosed?.invoke(selectedRatio)
        }
        dialog.show()
    }

}
