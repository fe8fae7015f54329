/*
 * Reacts to edits of the search keyword in the live visibility append dialog. After each change it
 * shows the clear button only for non-empty text, recalculates the width of the selected avatars,
 * and hands the trimmed keyword to StartLiveDialog.liveVisibilityAppendDialogChangeQuery. The
 * paging state goes along with it: tab, keyword, query version, page, has-next, loading and failed
 * flags, the loader and the row map. That state lives in Ref wrappers and maps shared with the
 * dialog and the scroll listener, so whatever the query call writes there is seen by them too.
 */
package com.welratix.mingqu.dialog.live.start

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.welratix.mingqu.adapter.live.LiveVisibilitySubjectAdapter
import com.welratix.mingqu.databinding.DialogLiveVisibilityAppendBinding
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.alibaba.fastjson2.JSONObject
import kotlin.jvm.internal.Ref

internal class KeywordTextWatcher(
    private val withBinding: DialogLiveVisibilityAppendBinding,
    private val currentTab: Ref.ObjectRef<String>,
    private val binding: DialogLiveVisibilityAppendBinding,
    private val selected: LinkedHashMap<String, JSONObject>,
    private val submitting: Ref.BooleanRef,
    private val currentKeyword: Ref.ObjectRef<String>,
    private val searchTask: Runnable,
    private val request: LiveRequest,
    private val queryVersion: Ref.IntRef,
    private val rows: LinkedHashMap<String, JSONObject>,
    private val allSelectionReset: Ref.BooleanRef,
    private val nextPage: Ref.IntRef,
    private val hasNext: Ref.BooleanRef,
    private val loading: Ref.BooleanRef,
    private val failed: Ref.BooleanRef,
    private val load: Ref.ObjectRef<(() -> Unit)?>,
    private val tabs: List<String>,
    private val listAdapter: LiveVisibilitySubjectAdapter,
    private val dialog: StartLiveDialog,
    private val accent: Int
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(text: Editable?) {
        val length = text?.length ?: 0
        // The clear button is hidden while the field is empty; a null editable counts as length 0.
        withBinding.ivClear.visibility = if (length == 0) View.GONE else View.VISIBLE
        // The avatar width is recomputed from the current selection before the query runs.
        dialog.updateAvatarWidth(binding, selected)
        // The tab stays at currentTab.element, so only the keyword changes. Surrounding whitespace
        // is trimmed, so typing only spaces passes an empty keyword.
        dialog.liveVisibilityAppendDialogChangeQuery(
            submitting,
            currentTab,
            currentKeyword,
            binding,
            searchTask,
            request,
            queryVersion,
            rows,
            allSelectionReset,
            nextPage,
            hasNext,
            loading,
            failed,
            load,
            tabs,
            listAdapter,
            accent,
            selected,
            currentTab.element,
            text.toString().trim(),
            true
        )
    }
}
