package com.welratix.mingqu.dialog.live.start

import android.app.Dialog
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveVisibilitySelectActivity
import com.welratix.mingqu.adapter.live.LiveVisibilityAvatarAdapter
import com.welratix.mingqu.adapter.live.LiveVisibilitySubjectAdapter
import com.welratix.mingqu.databinding.DialogLiveVisibilityAppendBinding
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.SizeUtils
import kotlin.jvm.internal.Ref

class StartLiveDialog(private val activity: FragmentActivity) {
    companion object {
        private const val REQUEST_TYPE_LIVE_VISIBILITY = 71
        private const val SELECTED_AVATAR_SIZE_DP = 32
        private const val SEARCH_ACTIONS_WIDTH_DP = 108
        private const val SEARCH_METADATA_ACTIONS_WIDTH_DP = 136
    }

    /**
     * The key is "type:id", such as "2:57". Only subject types "1" and "2" with a numeric id above
     * zero get a key, so any other row has none and is skipped everywhere a key is needed.
     */
    private fun subjectKey(data: JSONObject): String? {
        val type = JsonTools.getDataInt(data, "subject_type")
        val id = JsonTools.getDataInt(data, "subject_id").toLongOrNull() ?: return null
        return if (type == "1" || type == "2") {
            "$type:$id".takeIf { id > 0 }
        } else null
    }

    private fun canSelect(data: JSONObject): Boolean {
        return !JsonTools.getDataBool(data, "already_invited")
    }

    private fun allSelected(
        appended: Boolean,
        subjects: LinkedHashMap<String, JSONObject>,
        selected: LinkedHashMap<String, JSONObject>,
    ): Boolean {
        // After a later page has been appended, select-all never shows as fully selected, whatever
        // is in the selection.
        val pageSelectableKeys = if (appended) {
            emptySet()
        } else {
            subjects.filterValues(::canSelect).keys
        }
        // With no selectable rows this is false, because containsAll on an empty set would
        // otherwise report true.
        return pageSelectableKeys.isNotEmpty() && selected.keys.containsAll(pageSelectableKeys)
    }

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
        binding.tvDone.text = "完成(${selected.size})"
        binding.tvDone.isEnabled = selected.isNotEmpty() && !submitting
        // Done is hidden only while a keyword search has found nothing.
        binding.tvDone.isVisible = keyword.isEmpty() || subjects.isNotEmpty()
        binding.tvDone.setTextColor(if (binding.tvDone.isEnabled) green else 0x4DFE3469)

        val canSelectAll = !submitting && subjects.values.any(::canSelect)
        binding.tvSelectAll.isEnabled = canSelectAll
        val allSelected = allSelected(appended, subjects, selected)
        binding.tvSelectAll.isSelected = allSelected
        binding.tvSelectAll.setTextAppearance(
            if (allSelected) R.style.fontMedium else R.style.fontRegular
        )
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

        // With no rows, the empty state waits until the load failed or there is no further page.
        // This keeps it from flashing while the next page can still arrive.
        binding.emptyState.isVisible =
            subjects.isEmpty() && (loadFailed || !hasNext)
        binding.ivEmpty.isVisible = !loadFailed
        // The spinner shows while submitting, or while the first page of the list is still
        // loading.
        binding.progress.isGone = !submitting && (!loading || subjects.isNotEmpty())
    }

    private fun updateAvatarWidth(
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
        // Clamped at zero because the search box is 0 wide before layout. Example: 3 selected ×
        // 32dp = 96dp, capped at the box width minus 108dp, or minus 136dp when ivClear is
        // visible.
        val maxWidth = (binding.searchBox.width - actionsWidth).coerceAtLeast(0)
        binding.selectedAvatars.updateLayoutParams<ViewGroup.LayoutParams> {
            width = minOf(
                maxWidth,
                selected.size * SizeUtils.dp2px(SELECTED_AVATAR_SIZE_DP.toFloat()),
            )
        }
    }

    private fun refreshAvatars(
        adapter: LiveVisibilityAvatarAdapter,
        selected: LinkedHashMap<String, JSONObject>,
        binding: DialogLiveVisibilityAppendBinding,
    ) {
        // Scrolling runs in the commit callback, so itemCount already reflects the new list.
        adapter.submitList(selected.values.toList()) {
            scrollToEnd(adapter, binding)
        }
        updateAvatarWidth(binding, selected)
    }

    private fun scrollToEnd(
        adapter: LiveVisibilityAvatarAdapter,
        binding: DialogLiveVisibilityAppendBinding,
    ) {
        if (adapter.itemCount > 0) {
            binding.selectedAvatars.scrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun toggle(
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
        // A row that was already invited can never be toggled, in either direction.
        if (submitting || !canSelect(data)) return
        val key = subjectKey(data) ?: return
        // A successful remove means deselect. The limit is only checked when adding, so
        // deselecting always works when full.
        if (selected.remove(key) == null) {
            if (selected.size >= limit) {
                ToastTool.setCenterToast(full)
                return
            }
            selected[key] = data
        }
        // After a user toggle, select-all is judged against every loaded row again.
        appended.element = false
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

    private fun containsSubject(
        subjects: LinkedHashMap<String, JSONObject>,
        data: JSONObject,
    ): Boolean {
        // A row without a valid key counts as absent.
        return subjectKey(data)?.let(subjects::containsKey) == true
    }

    private fun runLoad(load: Ref.ObjectRef<(() -> Unit)?>) {
        // This mirrors reading an unset lateinit property, so calling it before the loader is
        // assigned fails the same way.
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
        // The order here must match the order of tabs. The tab value must also appear in tabs, or
        // indexOf returns -1 and the lookup below throws.
        val views = listOf(binding.tabMutual, binding.tabFollow, binding.tabFans, binding.tabGroup)
        views.forEachIndexed { index, view ->
            val active = tabs[index] == tab.element
            view.setTextAppearance(if (active) R.style.fontMedium else R.style.fontRegular)
            view.setTextColor(
                if (active) green else ContextCompat.getColor(activity, R.color.color_99)
            )
            view.isSelected = active
        }
        val activeView = views[tabs.indexOf(tab.element)]
        binding.tabIndicator.updateLayoutParams<ConstraintLayout.LayoutParams> {
            startToStart = activeView.id
            endToEnd = activeView.id
        }

        val searching = search.element.isNotEmpty()
        binding.ivEmpty.setImageResource(
            if (searching) R.mipmap.ic_live_visibility_search_empty
            else R.mipmap.ic_live_visibility_empty
        )
        binding.tvEmpty.text =
            LiveVisibilitySelectActivity.emptyMessage(tab.element, searching, failed.element)
        // The empty text is tappable only in the failed state.
        binding.tvEmpty.isClickable = failed.element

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
        // Loading is cleared before the render so the spinner hides. An empty message shows no
        // toast.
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
        adapter2: LiveVisibilitySubjectAdapter,
        green: Int,
        submitting: Ref.BooleanRef,
        responseData: JSONObject,
    ) {
        // Re-sent rows overwrite their entry but keep their original position in the map, so
        // duplicates across pages never add a row.
        val beforeCount = subjects.size
        var selectedChanged = false
        JsonTools.toLists(JsonTools.getList(responseData, "list")).forEach { item ->
            val key = subjectKey(item) ?: return@forEach
            subjects[key] = item
            // Rows that can no longer be invited drop out of the selection
            if (!canSelect(item) && selected.remove(key) != null) selectedChanged = true
        }
        // A later page added rows, so the select-all state no longer applies
        if (beforeCount > 0 && subjects.size > beforeCount) appended.element = true
        if (selectedChanged) refreshAvatars(adapter, selected, binding)
        // The page number only advances on success, so a failed page is requested again with the
        // same number.
        page.element++
        hasNext.element = JsonTools.getDataBool(responseData, "has_next")
        loading.element = false
        render(
            binding,
            tabs,
            tab,
            search,
            failed,
            adapter2,
            subjects,
            hasNext,
            green,
            selected,
            submitting,
            loading,
            appended,
        )
    }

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
        adapter2: LiveVisibilitySubjectAdapter,
    ) {
        // Snapshot to recognise responses that belong to an older load
        val requestGeneration = generation.element
        // At most one request runs at a time, and none runs during submit. hasNext must start true
        // for the first page to load.
        if (submitting.element || loading.element || !hasNext.element) return
        loading.element = true
        // Failure is cleared up front so the empty state hides while the request runs.
        failed.element = false
        // This render shows the spinner before the response arrives.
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
        request.requestData(
            REQUEST_TYPE_LIVE_VISIBILITY,
            hashMapOf<String, Any>("scene" to "living", "tab" to tab.element, "page" to page.element, "per_page" to 20).apply {
                if (search.element.isNotEmpty()) put("keyword", search.element)
            },
            false,
        ) { responseData, isSuccess ->
            if (!dialog.isShowing || requestGeneration != generation.element) return@requestData
            if (!isSuccess) {
                loadFailed(
                    loading,
                    failed,
                    binding,
                    tabs,
                    tab,
                    search,
                    adapter2,
                    subjects,
                    hasNext,
                    green,
                    selected,
                    submitting,
                    appended,
                    responseData.getString("msg").orEmpty(),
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
                adapter2,
                green,
                submitting,
                responseData,
            )
        }
    }
}
