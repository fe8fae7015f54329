package com.welratix.mingqu.dialog.live.start

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.LiveVisibilityAvatarAdapter
import com.welratix.mingqu.adapter.live.LiveVisibilitySubjectAdapter
import com.welratix.mingqu.databinding.DialogLiveVisibilityAppendBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.common.LiveFullHeightPanelStyle
import com.welratix.mingqu.dialog.live.common.bindLiveSearchKeyboard
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.blankj.utilcode.util.SizeUtils
import kotlin.jvm.internal.Ref

class StartLiveDialog(private val activity: FragmentActivity) {

    companion object {
        /**
         * The same limit and message are passed to both the per-item selection listener and
         * select-all.
         */
        private const val VISIBILITY_APPEND_SELECT_LIMIT = 2000
        private const val VISIBILITY_APPEND_PANEL_HEIGHT_NUMERATOR = 516
        private const val VISIBILITY_APPEND_PANEL_HEIGHT_DENOMINATOR = 844
    }

    // Builds and shows the live visibility append dialog: it sets up the avatar and subject
    // lists, the tab and search controls, the window layout and the keyboard handling.
    private fun liveVisibilityAppendDialog(
        firstPage: JSONObject,
        onBack: () -> Unit
    ) {
        // The order must match the tab list below, because each tab picks its type as
        // TYPES[index].
        val TYPES = listOf("mutual", "follow", "fans", "group")

        val binding = DialogLiveVisibilityAppendBinding.inflate(activity.layoutInflater)
        val overlay = LiveVisibilityAppendOverlay(binding, activity)
        val dialog = AppDialog.createWindow(activity, R.style.transparentDialog, overlay, null)
        // Without a window nothing can be laid out, so the dialog is never shown.
        val window = dialog.window ?: return
        val request = LiveRequest(activity)

        // ── 状态 ──
        val selectedMap = linkedMapOf<String, JSONObject>()
        val loadedMap = linkedMapOf<String, JSONObject>()
        // The dialog opens on the first type, the same one the first tab maps to.
        val currentType = Ref.ObjectRef<String>().apply { element = TYPES.first() }
        val currentQuery = Ref.ObjectRef<String>().apply { element = "" }
        val currentPage = Ref.IntRef()
        val nextPage = Ref.IntRef().apply { element = 1 }
        // This starts true and the supplied firstPage is applied only at the end, after show(),
        // rather than being fetched here.
        val isRequesting = Ref.BooleanRef().apply { element = true }
        val isLoadingMore = Ref.BooleanRef()
        val canLoad = Ref.BooleanRef()
        val isFullMode = Ref.BooleanRef()
        val hasReachedLimit = Ref.BooleanRef()
        val primaryColor = ContextCompat.getColor(activity, R.color.color_3469)

        // ── Adapter ──
        val selectedAdapter = LiveVisibilityAvatarAdapter(liveVisibilityAppendDialogMapAvatarItem())
        // This is held in a Ref so the adapter and listeners built before it can call it. The real
        // body is assigned further down.
        val load = Ref.ObjectRef<() -> Unit>()
        val subjectAdapter = LiveVisibilitySubjectAdapter(
            { item ->
                liveVisibilityAppendDialogLambda4(selectedMap, item)
            },
            liveVisibilityAppendDialogSelectionListener(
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
                liveVisibilityAppendDialogLambda5(load)
            },
            true,
            liveVisibilityAppendDialogMapSubjectItem()
        )

        load.element = {
            liveVisibilityAppendDialogLambda7(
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
                this,
                hasReachedLimit,
                dialog,
                selectedAdapter,
                TYPES,
                subjectAdapter
            )
        }
        // The same Runnable instance is needed so it can be removed from the root's queue by
        // identity.
        val runSearchImmediately = Runnable {
            liveVisibilityAppendDialogLambda8(load)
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

            recyclerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginStart = 0
                marginEnd = 0
            }
            // Vertical padding is cleared and the side padding is kept as set in the layout.
            recyclerView.setPadding(recyclerView.paddingLeft, 0, recyclerView.paddingRight, 0)

            val layoutManager = LinearLayoutManager(activity)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = subjectAdapter
            // With no item animator, rows update in place without change animations on each
            // selection toggle.
            recyclerView.itemAnimator = null
            recyclerView.addOnScrollListener(
                liveVisibilityAppendDialogLoadMoreListener(
                    canLoad,
                    layoutManager,
                    loadedMap,
                    load
                )
            )

            selectedAvatars.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            selectedAvatars.adapter = selectedAdapter
            // Avatar width is recomputed only when the search box width changes, not on height or
            // position changes.
            searchBox.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
                if (r - l != or - ol) liveVisibilityAppendDialogUpdateAvatarWidth(binding, selectedMap)
            }

            // 返回
            ivBack.setOnClickListener {
                // Back is ignored while isFullMode is set.
                if (!isFullMode.element) liveVisibilityAppendDialogBackToMore(onBack, dialog, window, binding)
            }

            // 完成
            tvDone.setOnClickListener {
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
                    this@StartLiveDialog,
                    canLoad,
                    isRequesting,
                    isLoadingMore,
                    hasReachedLimit,
                    onBack
                )
            }

            // 全选
            tvSelectAll.setOnClickListener {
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
                    this@StartLiveDialog,
                    primaryColor,
                    isLoadingMore
                )
            }

            // 空状态重试按钮 → 重新请求
            tvEmpty.setOnClickListener {
                // Retry only fires when canLoad allows another request.
                if (canLoad.element) load.element.invoke()
            }

            // Tab 切换
            listOf(tabMutual, tabFollow, tabFans, tabGroup).forEachIndexed { index, tab ->
                tab.setOnClickListener {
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
                        this@StartLiveDialog,
                        primaryColor,
                        selectedMap,
                        TYPES[index],
                        currentQuery.element
                    )
                }
            }

            // 搜索
            etSearch.addTextChangedListener(
                LiveVisibilityAppendDialogSearchTextWatcher(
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
            ivClear.setOnClickListener { etSearch.text.clear() }
            etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
                // Drop any queued search first so the same query does not run again when that
                // callback fires.
                root.removeCallbacks(runSearchImmediately)
                // The IME search action only triggers a load while nextPage is still 1.
                if (nextPage.element == 1) {
                    load.element.invoke()
                }
                liveVisibilityAppendDialogHideKeyboard(window, binding)
                true
            }
        }

        // ── 窗口显示 ──
        LiveFullHeightPanelStyle.applyTransparentDim(dialog)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog_Animation)

        // The window draws edge to edge and ADJUST_NOTHING keeps it from resizing for the
        // keyboard. Keyboard movement is handled by bindLiveSearchKeyboard below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )

        val size = activity.window.decorView
        // Before layout the decor view can report a height of 0, so the display height is used
        // instead. The width can still be 0 then, which makes the portrait branch apply.
        val screenH = size.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels
        val screenW = size.width
        // In portrait the panel takes 516/844 of the height, multiplied before dividing so integer
        // division loses little. For example, a height of 1688 gives 1688 * 516 / 844 = 1032. In
        // landscape the panel takes the full height.
        val initialH = if (screenW <= screenH) {
            screenH * VISIBILITY_APPEND_PANEL_HEIGHT_NUMERATOR / VISIBILITY_APPEND_PANEL_HEIGHT_DENOMINATOR
        } else screenH

        // The window fills the screen, and the visible panel height comes from the root's layout
        // params inside the overlay, pinned to the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        overlay.addView(
            binding.root,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                initialH,
                Gravity.BOTTOM
            )
        )
        // The root takes focus so the search field does not grab it when the dialog opens.
        binding.root.requestFocus()
        AppDialog.followNavigationBar(
            dialog = dialog,
            color = Color.WHITE,
            surfaceViewId = binding.root.id
        )
        AppDialog.drawBottomSurfaceInWindow(dialog, binding.root)
        bindLiveSearchKeyboard(activity, overlay, binding.root) {
            liveVisibilityAppendDialogLambda15(isFullMode, dialog, window, binding)
        }

        // Touches outside never cancel the dialog. Only the back paths and Done close it.
        dialog.setCanceledOnTouchOutside(false)
        // On dismiss the pending search runnable and the request are handed over for teardown.
        dialog.setOnDismissListener {
            liveVisibilityAppendDialogLambda16(binding, runSearchImmediately, request, it)
        }
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            liveVisibilityAppendDialogLambda17(isFullMode, onBack, dialog, window, binding, dialogInterface, keyCode, event)
        }
        dialog.show()

        // The first page is applied after show(), so the views it fills are already attached.
        liveVisibilityAppendDialogApplyPage(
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
            this,
            primaryColor,
            isFullMode,
            firstPage
        )
    }
}
