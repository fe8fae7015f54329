/*
 * Shows a bottom-sheet preview before joining a linked call, switching between a chooser view and
 * two editor views (beauty and effect) through the mode field. show() loads the caller's beauty
 * config into the per-scene beauty store, snapshots it, then hands the preview surface to
 * onPreview once laid out. The editors read category titles from the store; if none exist they
 * fetch the broadcast config once through LiveRequest and retry the pending open. Beauty edits go
 * out through onSubmitBeauty, and a successful submit refreshes the snapshot, while a close not
 * made through dismiss() restores it. releasePanels runs on every return to the chooser and on
 * close, so panels and requests never outlive the view they serve.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.Gravity
import android.view.TextureView
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog

/**
 * 连麦前视频预览弹窗：展示预览画面，并承载美化/特效入口。
 */
class LiveLinkAvPreviewDialog(
    private val activity: FragmentActivity,
    private val beautyConfig: () -> JSONObject?,
    private val defaultBeautyConfig: () -> JSONObject? = { null },
    private val onVoice: () -> Unit,
    private val onVideo: () -> Unit,
    private val onPreview: (TextureView) -> Unit,
    private val onFlip: () -> Unit,
    private val onSubmitBeauty: (JSONObject, (Boolean) -> Unit) -> Unit,
    private val chooseConfirm: Boolean = false,
    private val onChooseConfirm: ((JSONObject, (Boolean) -> Unit) -> Unit)? = null,
    private val onClosed: (Boolean) -> Unit = {},
) {

    // CHOOSE shows the voice/video chooser; BEAUTY and EFFECT share the editor container with the
    // matching panel bound, and confirmEditor and the background tap branch on it.
    private enum class Mode { CHOOSE, BEAUTY, EFFECT }

    private var dialog: LDialog? = null
    // Set true only by dismiss() before closing; the dismiss listener reads it to tell explicit
    // closes from touch-outside or back closes, and show() clears it again.
    private var explicitDismiss = false
    private var mode = Mode.CHOOSE
    // Blocks a second submit from submitBeauty, resetPreview or confirmChoose while a callback is
    // pending; showChoose also clears it.
    private var submitting = false
    // Becomes true after one successful broadcast load; from then on empty categories show a toast
    // instead of sending another request.
    private var broadcastLoaded = false
    private var loadingConfig = false
    // Only the latest open request is kept, so if beauty and then effect are tapped during one
    // load, only the effect panel opens when the response arrives.
    private var pendingOpen: (() -> Unit)? = null
    // Held so a new load or releasePanels can cancel the request still in flight.
    private var configRequest: LiveRequest? = null

    /** 连麦场景独立的美化/特效缓存。 */
    private val beautifyTool by lazy {
        BeautySessionStore.get(activity, BeautyScene.LIVE_LINK)
    }

    /** 打开弹窗时的美化配置快照，非主动关闭时用于恢复。 */
    private var openedSnapshot = JSONObject()

    /**
     * 重置美化效果时使用的默认分类。
     */
    private var previewDefaultBeautyCategories = JSONArray()

    // Copied from the broadcast response's effect_config categories; stays empty until
    // applyBroadcastConfig runs.
    private var effectCategories = JSONArray()

    private val specialEffectsTool: SpecialEffectsTool
        get() = beautifyTool.specialEffectsTool

    fun isShowing() = dialog?.isShowing == true

    fun show() {
        // Repeated calls while visible, or while the activity is closing, do nothing, so dialogs
        // never stack.
        if (activity.isFinishing || activity.isDestroyed || isShowing()) return
        explicitDismiss = false
        val next = AppDialog.create(activity, R.layout.dialog_live_link_av_preview)
        dialog = next
        // Runs before the dialog is shown so openedSnapshot already holds the incoming config that
        // a non-explicit close restores.
        applyIncomingBeauty()
        with(next) {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setMaskValue(0.3f)
            setOnClickListener(
                { view, _ ->
                    when (view.id) {
                        R.id.iv_link_av_back -> showChoose()
                        // A background tap leaves an editor for the chooser, but does nothing
                        // while already in chooser mode.
                        R.id.layout_link_av_preview_root -> if (mode != Mode.CHOOSE) showChoose()
                        R.id.iv_link_av_flip -> onFlip()
                        R.id.tv_link_av_beauty -> openBeauty()
                        R.id.tv_link_av_effect -> openEffect()
                        R.id.tv_link_av_reset -> resetPreview()
                        R.id.tv_link_av_voice -> onVoice()
                        R.id.tv_link_av_video -> onVideo()
                        R.id.tv_link_av_confirm -> confirmEditor()
                        R.id.tv_link_av_apply -> confirmChoose()
                    }
                },
                R.id.iv_link_av_back,
                R.id.layout_link_av_preview_root,
                R.id.iv_link_av_flip,
                R.id.tv_link_av_beauty,
                R.id.tv_link_av_effect,
                R.id.tv_link_av_reset,
                R.id.tv_link_av_voice,
                R.id.tv_link_av_video,
                R.id.tv_link_av_confirm,
                R.id.tv_link_av_apply,
            )
            setOnDismissListener {
                // The flag is read before being set true, so onClosed receives true exactly when
                // the close did not come from dismiss().
                val explicit = explicitDismiss
                explicitDismiss = true
                releasePanels()
                // Example: the user moves sliders and taps outside; the store is reset to a fresh
                // copy of the snapshot, which holds the opening values or the last successful
                // submit.
                if (!explicit && openedSnapshot.isNotEmpty()) {
                    beautifyTool.replaceBeautyConfigForSession(
                        JSONObject.parseObject(openedSnapshot.toJSONString())!!
                    )
                }
                onClosed(!explicit)
            }
            show()
        }
        // Height is recomputed after showing and after every mode switch, since the visible
        // sections change.
        AppDialog.wrapContentHeight(next, false)
        showChoose()
        // Posting defers onPreview until the texture view is laid out; the check skips it if this
        // dialog was closed or replaced by a later show() meanwhile.
        next.getView<TextureView>(R.id.texture_link_av_preview).post {
            if (dialog === next && next.isShowing) onPreview(next.getView(R.id.texture_link_av_preview))
        }
    }

    // Accepts a beauty config that arrives after opening, but only while showing, only when it has
    // categories, and only if the store is still "{}" or equal to the snapshot, so user edits are
    // never overwritten.
    fun applyLateBeautyConfig(config: JSONObject?) {
        if (!isShowing() || config.isNullOrEmpty()) return
        if (JsonTools.getList(config, "categories").isEmpty()) return
        val current = beautifyTool.beautyConfigData.toJSONString()
        if (current != "{}" && current != openedSnapshot.toJSONString()) return
        val defaultConfig = copiedBeauty(defaultBeautyConfig())
        beautifyTool.replaceBeautyConfigFromServer(config, defaultConfig)
        updatePreviewDefaults(defaultConfig)
        openedSnapshot = JSONObject.parseObject(beautifyTool.beautyConfigData.toJSONString())!!
        beautifyTool.reapplyBeautyFromCurrentConfig()
    }

    fun dismiss() {
        val current = dialog ?: return
        explicitDismiss = true
        // Clearing pendingOpen keeps a late config response from opening a panel.
        pendingOpen = null
        current.dismiss()
    }

    private fun applyIncomingBeauty() {
        val live = copiedBeauty(beautyConfig())
        val default = copiedBeauty(defaultBeautyConfig())
        beautifyTool.replaceBeautyConfigFromServer(live, default)
        updatePreviewDefaults(default)
        openedSnapshot = JSONObject.parseObject(beautifyTool.beautyConfigData.toJSONString())!!
        beautifyTool.reapplyBeautyFromCurrentConfig()
    }

    private fun copiedBeauty(config: JSONObject?): JSONObject {
        // Copies by serializing and reparsing, so the store never shares objects with the caller;
        // null yields an empty object.
        return config?.let { JSONObject.parseObject(it.toJSONString()) } ?: JSONObject()
    }

    private fun updatePreviewDefaults(config: JSONObject) {
        val categories = JsonTools.getList(config, "categories")
        // An empty categories list leaves the earlier defaults in place instead of wiping them.
        if (categories.isNotEmpty()) previewDefaultBeautyCategories = JSONArray.parseArray(categories.toJSONString())!!
    }

    private fun showChoose() {
        val current = dialog ?: return
        // Panels are unbound and any pending config load cancelled before the chooser is shown.
        releasePanels()
        mode = Mode.CHOOSE
        submitting = false
        current.setText(R.id.tv_link_av_title, "视频预览")
        current.setGone(R.id.iv_link_av_back, false)
        current.setGone(R.id.tv_link_av_subtitle, true)
        current.setGone(R.id.layout_link_av_choose, true)
        current.setGone(R.id.layout_link_av_editor, false)
        // With chooseConfirm the voice/video row is hidden and the single apply button shown;
        // without it the reverse.
        current.setGone(R.id.layout_link_av_actions, !chooseConfirm)
        current.setGone(R.id.tv_link_av_apply, chooseConfirm)
        AppDialog.wrapContentHeight(current, false)
    }

    private fun showEditor(next: Mode, title: String) {
        val current = dialog ?: return
        // Only the panel the new mode does not use is released, so switching from beauty to effect
        // unbinds the beauty panel.
        if (next != Mode.BEAUTY) beautifyTool.releaseEmbeddedPanel()
        if (next != Mode.EFFECT) specialEffectsTool.releaseEmbeddedPanel()
        mode = next
        current.setText(R.id.tv_link_av_title, title)
        current.setGone(R.id.iv_link_av_back, true)
        current.setGone(R.id.tv_link_av_subtitle, false)
        current.setGone(R.id.layout_link_av_choose, false)
        current.setGone(R.id.layout_link_av_editor, true)
        collapseProgressArea()
        AppDialog.wrapContentHeight(current, false)
    }

    // Hides slider rows and zeroes the touch area's minimum height inside the editor so the sheet
    // opens at its compact height.
    private fun collapseProgressArea() {
        val root = dialog?.getView<View>(R.id.layout_link_av_editor) ?: return
        root.findViewById<View>(R.id.layout_beautify_progress_touch_area)?.minimumHeight = 0
        root.findViewById<View>(R.id.layout_style_makeup_seekbar)?.visibility = View.GONE
        root.findViewById<View>(R.id.layout_style_makeup_filter_seekbar)?.visibility = View.GONE
        root.findViewById<View>(R.id.tv_seekbar_progress)?.visibility = View.GONE
        root.findViewById<View>(R.id.seekbar_beautify)?.visibility = View.GONE
    }

    // With no categories in the store, the first tap loads the broadcast config and calls this
    // again on success; after a load has succeeded it only toasts, so it cannot loop.
    private fun openBeauty() {
        val titles = beautyTitles()
        if (titles.isEmpty()) {
            if (!broadcastLoaded) {
                loadBroadcastConfig { openBeauty() }
                return
            }
            ToastTool.setCenterToast("当前美化配置未加载")
            return
        }
        showEditor(Mode.BEAUTY, "美化预览")
        val root = dialog?.getView<View>(R.id.layout_link_av_editor) ?: return
        root.findViewById<View>(R.id.tv_beautify_reset)?.visibility = View.VISIBLE
        val completed = beautifyTool.bindEmbeddedPanel(
            activity,
            root,
            dialog?.lifecycle ?: return,
            titles,
            object : LiveData.LiveDataBack {
                override fun onSure(value: Int, position: Int) {
                    // A value of 1 resets the category at position from a fresh copy of the
                    // preview defaults, leaving previewDefaultBeautyCategories itself untouched.
                    if (value == 1) beautifyTool.resetBeautifyEffect(
                        JSONArray.parseArray(previewDefaultBeautyCategories.toJSONString())!!,
                        position
                    )
                }
            },
            true,
        ) { showChoose() }
        // A false result from bindEmbeddedPanel means the panel could not be bound; the trailing
        // lambda passed above returns to the chooser.
        if (!completed) ToastTool.setCenterToast("当前美化配置未加载")
    }

    private fun openEffect() {
        if (effectCategories.isEmpty()) {
            if (!broadcastLoaded) {
                loadBroadcastConfig { openEffect() }
                return
            }
            ToastTool.setCenterToast("当前特效配置未加载")
            return
        }
        // Titles are each category object's name; entries that are not JSON objects get no title.
        val titles = ArrayList(
            effectCategories.filterIsInstance<JSONObject>()
                .map { JsonTools.getDataStr(it, "name") }
        )
        showEditor(Mode.EFFECT, "特效预览")
        val root = dialog?.getView<View>(R.id.layout_link_av_editor) ?: return
        if (!specialEffectsTool.bindEmbeddedPanel(
                activity,
                root,
                dialog?.lifecycle ?: return,
                titles,
                effectCategories,
            )
        ) ToastTool.setCenterToast("当前特效配置未加载")
    }

    private fun confirmChoose() {
        // Active only when chooseConfirm is set and onChooseConfirm was supplied.
        if (!chooseConfirm || submitting) return
        val callback = onChooseConfirm ?: return
        val config = JSONObject.parseObject(beautifyTool.beautyConfigData.toJSONString())!!
        submitting = true
        callback(config) { success ->
            submitting = false
            // Closing through dismiss() marks the close explicit, so the snapshot is not restored
            // and onClosed receives false.
            if (success && isShowing()) dismiss()
        }
    }

    private fun confirmEditor() {
        when (mode) {
            Mode.BEAUTY -> submitBeauty()
            // Effects have no submit step; confirm simply returns to the chooser.
            Mode.EFFECT -> showChoose()
            Mode.CHOOSE -> Unit
        }
    }

    private fun submitBeauty() {
        if (submitting) return
        val config = JSONObject.parseObject(beautifyTool.beautyConfigData.toJSONString())!!
        submitting = true
        onSubmitBeauty(config) { success ->
            submitting = false
            if (success && isShowing()) {
                // The submitted config becomes the restore point for a later non-explicit close.
                openedSnapshot = JSONObject.parseObject(config.toJSONString())!!
                showChoose()
            }
        }
    }

    // Needs default categories; overwrites the store with the defaults, clears the sticker,
    // submits, then restores the earlier config on failure or takes the new one as snapshot on
    // success.
    private fun resetPreview() {
        if (submitting) return
        val defaultConfig = copiedBeauty(defaultBeautyConfig())
        if (JsonTools.getList(defaultConfig, "categories").isEmpty()) {
            ToastTool.setCenterToast("默认美颜配置未加载")
            return
        }
        val previous = JSONObject.parseObject(beautifyTool.beautyConfigData.toJSONString())
        // 用默认配置覆盖当前美化配置，并清除贴纸。
        beautifyTool.replaceBeautyConfigFromServer(defaultConfig, defaultConfig)
        beautifyTool.reapplyBeautyFromCurrentConfig()
        specialEffectsTool.setSticker("")
        val config = JSONObject.parseObject(beautifyTool.beautyConfigData.toJSONString())!!
        submitting = true
        onSubmitBeauty(config) { success ->
            submitting = false
            // If the dialog closed meanwhile, the result is ignored.
            if (!isShowing()) return@onSubmitBeauty
            if (!success) {
                beautifyTool.replaceBeautyConfigFromServer(previous!!, defaultConfig)
                beautifyTool.reapplyBeautyFromCurrentConfig()
            } else {
                openedSnapshot = JSONObject.parseObject(config.toJSONString())!!
            }
        }
    }

    private fun beautyTitles(): ArrayList<String> {
        return JsonTools.getList(beautifyTool.beautyConfigData, "categories")
            .filterIsInstance<JSONObject>()
            .mapTo(arrayListOf()) { JsonTools.getDataStr(it, "name") }
    }

    private fun loadBroadcastConfig(onReady: () -> Unit) {
        // A load already in flight keeps running; only its follow-up callback is swapped.
        if (loadingConfig) {
            pendingOpen = onReady
            return
        }
        if (activity.isFinishing || activity.isDestroyed) return
        loadingConfig = true
        pendingOpen = onReady
        configRequest?.cancel()
        val request = LiveRequest(activity) { data, success ->
            loadingConfig = false
            // Responses after closing are ignored; on failure broadcastLoaded stays false, so the
            // next tap retries.
            if (dialog?.isShowing != true) return@LiveRequest
            if (!success) {
                pendingOpen = null
                ToastTool.setCenterToast("美化配置加载失败")
                return@LiveRequest
            }
            broadcastLoaded = true
            applyBroadcastConfig(data)
            val open = pendingOpen
            pendingOpen = null
            open?.invoke()
        }
        request.requestData(15)
        configRequest = request
    }

    // The caller's default config wins when it has categories, otherwise default_beauty_config
    // from the response is used; e.g. defaultBeautyConfig() returning null gives an empty copy, no
    // categories, so the broadcast default applies.
    private fun applyBroadcastConfig(data: JSONObject) {
        val broadcastDefault = JsonTools.getData(data, "default_beauty_config")
        val liveBeauty = copiedBeauty(beautyConfig())
        val default = copiedBeauty(defaultBeautyConfig())
        val defaultCategories = JsonTools.getList(default, "categories")
        val configDefault = if (defaultCategories.isNotEmpty()) default else broadcastDefault
        updatePreviewDefaults(configDefault!!)
        // The store and snapshot are replaced only while the store has no categories, so a config
        // applied earlier is kept.
        if (JsonTools.getList(beautifyTool.beautyConfigData, "categories").isEmpty()) {
            beautifyTool.replaceBeautyConfigFromServer(liveBeauty, configDefault)
            beautifyTool.reapplyBeautyFromCurrentConfig()
            openedSnapshot = JSONObject.parseObject(beautifyTool.beautyConfigData.toJSONString())!!
        }
        effectCategories = JsonTools.getList(JsonTools.getData(data, "effect_config"), "categories")
            .let { JSONArray.parseArray(it.toJSONString())!! }
    }

    // Unbinds both panels and cancels any load, resetting loadingConfig so the next open sends a
    // fresh request.
    private fun releasePanels() {
        pendingOpen = null
        configRequest?.cancel()
        configRequest = null
        loadingConfig = false
        beautifyTool.releaseEmbeddedPanel()
        specialEffectsTool.releaseEmbeddedPanel()
    }
}
