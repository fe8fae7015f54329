/*
 * Turns a (JSONObject, Int) callback into a call to StartLiveDialog.toggle, bundling the selection
 * maps, limit, views and state flags that toggle needs. Each Ref holder is read when invoke runs,
 * so toggle sees the current submitting, keyword, failed, hasNext and loading values, not the ones
 * from construction. allSelectionReset is passed as the Ref itself, so toggle can change it.
 */
package com.welratix.mingqu.dialog.live.start

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveVisibilityAvatarAdapter
import com.welratix.mingqu.databinding.DialogLiveVisibilityAppendBinding
import kotlin.jvm.internal.Ref

internal class LiveVisibilityToggleListener(
    private val submitting: Ref.BooleanRef,
    private val selected: LinkedHashMap<String, JSONObject>,
    private val selectionLimit: Int,
    private val limitMessage: String,
    private val allSelectionReset: Ref.BooleanRef,
    private val binding: DialogLiveVisibilityAppendBinding,
    private val avatarAdapter: LiveVisibilityAvatarAdapter,
    private val currentKeyword: Ref.ObjectRef<String>,
    private val rows: LinkedHashMap<String, JSONObject>,
    private val accent: Int,
    private val startLiveDialog: StartLiveDialog,
    private val failed: Ref.BooleanRef,
    private val hasNext: Ref.BooleanRef,
    private val loading: Ref.BooleanRef,
) : Function2<JSONObject, Int, Unit> {
    override fun invoke(item: JSONObject, position: Int) {
        // selected and rows are shared map instances, so any change toggle makes to them stays for
        // later clicks.
        startLiveDialog.toggle(
            item,
            position,
            selected,
            selectionLimit,
            limitMessage,
            submitting.element,
            allSelectionReset,
            binding,
            avatarAdapter,
            currentKeyword.element,
            rows,
            accent,
            failed.element,
            hasNext.element,
            loading.element,
        )
    }
}
