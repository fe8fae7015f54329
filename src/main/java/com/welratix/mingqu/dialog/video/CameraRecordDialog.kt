/*
 * Builds the in-page panels of the capture and preview screens. Each panel is added on a full-size
 * overlay to the activity's content root, with a back-press callback registered alongside. close
 * and closeEditor remove the overlay and the callback, and a shared closed flag turns later calls
 * into no-ops. Each panel function inflates its binding, wires listeners that report changes
 * through the caller's lambdas, and keeps panel state in local Ref holders shared with its
 * listener objects. The caption editor redraws its whole content through renderContent after tab
 * switches, material loads and resets.
 */
package com.welratix.mingqu.dialog.video

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.adapter.video.CameraRecordMusic
import com.welratix.mingqu.adapter.video.CameraRecordMusicAdapter
import com.welratix.mingqu.adapter.video.CameraRecordVoiceAdapter
import com.welratix.mingqu.adapter.video.CameraRecordVoiceEffect
import com.welratix.mingqu.databinding.DialogCameraRecordAdjustBinding
import com.welratix.mingqu.databinding.DialogCameraRecordCaptionBinding
import com.welratix.mingqu.databinding.DialogCameraRecordCountdownBinding
import com.welratix.mingqu.databinding.DialogCameraRecordMusicBinding
import com.welratix.mingqu.databinding.DialogCameraRecordMusicSearchBinding
import com.welratix.mingqu.databinding.DialogCameraRecordMusicTrimBinding
import com.welratix.mingqu.databinding.DialogCameraRecordVoiceBinding
import com.welratix.mingqu.tool.video.MeisheCaptionMaterialManager
import com.blankj.utilcode.util.KeyboardUtils
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import kotlin.jvm.internal.Ref

/**
 * 拍摄页与预览页的面板：都叠加在页面内容之上，返回键或点面板外关闭，关闭时只回调一次 onDismiss。
 */
object CameraRecordDialog {

    /** 字幕编辑状态：文字、时间线上的入出点（微秒）与所选样式素材 uuid。 */
    class CaptionEditorState(
        var text: String = "",
        var inPointUs: Long = 0L,
        var outPointUs: Long = 0L,
        var styleUuid: String = ""
    )

    /** 音乐搜索框：输入停顿后按关键字调用 search。 */
    class MusicSearchHandle(val search: (String) -> Unit) {
        companion object {
            /**
             * Only whether the text has non-blank content matters: a lone space disables search
             * and hides the clear action.
             */
            fun renderKeywordActions(searchAction: View, clearAction: View, s: Editable?) {
                val hasText = !s.isNullOrBlank()
                searchAction.isEnabled = hasText
                clearAction.visibility = if (hasText) View.VISIBLE else View.GONE
            }

            fun scheduleSearch(delayed: Ref.ObjectRef<Runnable?>, handler: Handler, input: EditText, handle: MusicSearchHandle) {
                // Each call cancels the pending search and posts a new one, so a search runs only
                // after 300 ms without a change; typing "abc" quickly runs one search, for "abc".
                delayed.element?.let { handler.removeCallbacks(it) }
                val task = Runnable { handle.search(input.text.toString().trim()) }
                delayed.element = task
                handler.postDelayed(task, 300L)
            }
        }
    }

    /** Shows content at the bottom of the page over a dim layer and returns the close action. */
    fun show(activity: FragmentActivity, content: View, onDismiss: () -> Any? = {}): () -> Unit {
        // Needs the activity's content root. The overlay fills it, and the panel sits at its
        // bottom with wrap-content height.
        val host = activity.requireViewById<ViewGroup>(android.R.id.content)
        // Wraps onDismiss so its return value, whatever its type, is dropped.
        val dismiss: () -> Unit = { onDismiss() }
        val overlay = FrameLayout(activity).apply { setBackgroundColor(Color.parseColor("#66000000")) }
        // A clickable panel takes its own taps, so only taps on the dim area around it reach the
        // overlay's close listener.
        content.isClickable = true
        overlay.addView(content, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        host.addView(overlay, -1, -1)
        val closed = Ref.BooleanRef()
        val callback = Ref.ObjectRef<OnBackPressedCallback?>()
        // The ref is filled after the callback is built so close can remove it later; with the
        // activity as owner, the dispatcher also drops it when the activity is destroyed.
        callback.element = StickerAnimationBackCallback(closed, callback, host, overlay, dismiss)
            .also { activity.onBackPressedDispatcher.addCallback(activity, it) }
        // The returned close is the one the overlay tap uses, so callers can close the panel from
        // their own buttons.
        val close = { close(closed, callback, host, overlay, dismiss) }
        overlay.setOnClickListener { close() }
        return close
    }

    fun close(closed: Ref.BooleanRef, callback: Ref.ObjectRef<OnBackPressedCallback?>, host: ViewGroup, overlay: FrameLayout, onDismiss: () -> Unit) {
        // Repeated calls from a back press, an overlay tap or a caller's button return here after
        // the first.
        if (closed.element) return
        closed.element = true
        // Removing the back callback stops it from catching back presses once the panel is gone.
        callback.element?.remove()
        callback.element = null
        host.removeView(overlay)
        onDismiss()
    }

    /** Like close, and also hides the keyboard and gives the window back its soft input mode. */
    fun closeEditor(
        closed: Ref.BooleanRef, captionBackCallback: Ref.ObjectRef<OnBackPressedCallback?>, host: ViewGroup,
        overlay: FrameLayout, activity: FragmentActivity, hostSoftInputMode: Int, onDismiss: () -> Unit
    ) {
        if (closed.element) return
        // Checking closed first means the keyboard and soft input mode change only on the first
        // close.
        KeyboardUtils.hideSoftInput(activity)
        // Restores the mode that was saved when the editor opened.
        activity.window.setSoftInputMode(hostSoftInputMode)
        close(closed, captionBackCallback, host, overlay, onDismiss)
    }

    /** Each pair is an option view and its action; a tap closes the panel first. */
    fun choose(activity: FragmentActivity, root: View, vararg actions: Pair<View, () -> Unit>) {
        val close = show(activity, root)
        // Closing before the action lets the action open another panel while this one is already
        // gone.
        actions.forEach { (view, action) -> view.setOnClickListener { close(); action() } }
    }

    fun adjust(
        activity: FragmentActivity, title: String, minValue: Int, maxValue: Int, value: Int,
        valueText: (Int) -> String, onValueChanged: (Int) -> Unit, onDismiss: () -> Any?
    ) {
        val b = DialogCameraRecordAdjustBinding.inflate(activity.layoutInflater)
        b.tvAdjustTitle.text = title
        b.tvAdjustMax.text = valueText(maxValue)
        b.tvAdjustValue.text = valueText(value)
        // The seek bar starts at 0, so the range is shifted by minValue; with min -50, max 50 and
        // value 10, max becomes 100 and progress 60.
        b.seekCameraAdjust.max = maxValue - minValue
        b.seekCameraAdjust.progress = value - minValue
        b.seekCameraAdjust.setOnSeekBarChangeListener(
            AdjustmentSeekBarListener(minValue, maxValue, b.tvAdjustValue, valueText, onValueChanged, b.seekCameraAdjust)
        )
        show(activity, b.root, onDismiss)
    }

    fun updateAdjustment(
        minValue: Int, maxValue: Int, valueView: TextView, valueText: (Int) -> String,
        onValueChanged: (Int) -> Unit, seekBar: SeekBar, progress: Int
    ) {
        // Shifts progress back and clamps it to the range; progress 60 with min -50 gives 10.
        val value = (minValue + progress).coerceIn(minValue, maxValue)
        valueView.text = valueText(value)
        // Copies the shown value into contentDescription so accessibility services read the
        // current value.
        seekBar.contentDescription = valueView.text
        onValueChanged(value)
    }

    /** Capture length (seconds) and countdown (3/5/10 s) before a hands-free capture. */
    fun countdown(
        activity: FragmentActivity, captureSeconds: Int, minSeconds: Int, maxSeconds: Int, countdownSeconds: Int,
        onCaptureDurationChanged: (Long) -> Unit, onCountdownChanged: (Int) -> Unit,
        onStart: () -> Any?, onDismiss: () -> Any?
    ) {
        val b = DialogCameraRecordCountdownBinding.inflate(activity.layoutInflater)
        b.seekCaptureDuration.max = maxSeconds - minSeconds
        b.seekCaptureDuration.progress = captureSeconds - minSeconds
        b.tvCaptureDuration.text = "${captureSeconds}s"
        b.seekCaptureDuration.setOnSeekBarChangeListener(
            CountdownSeekBarListener(minSeconds, maxSeconds, onCaptureDurationChanged, b.tvCaptureDuration) { "${it}s" }
        )
        // Only 3, 5 and 10 seconds have buttons; any other countdownSeconds highlights none but is
        // still reported.
        val options = mapOf(3 to b.tvCountdown3, 5 to b.tvCountdown5, 10 to b.tvCountdown10)
        val select = { seconds: Int ->
            options.forEach { (s, v) -> v.setTextColor(Color.parseColor(if (s == seconds) "#FE3469" else "#FFFFFF")) }
            onCountdownChanged(seconds)
        }
        options.forEach { (s, v) -> v.setOnClickListener { select(s) } }
        // Runs the selection once on opening, so the highlight and the caller start out in
        // agreement.
        select(countdownSeconds)
        val close = show(activity, b.root, onDismiss)
        // Start closes the panel before capture begins.
        b.tvStartCountdownCapture.setOnClickListener { close(); onStart() }
    }

    fun updateCaptureDuration(
        minCaptureDurationSeconds: Int, maxCaptureDurationSeconds: Int, onCaptureDurationChanged: (Long) -> Unit,
        durationText: TextView, formatDuration: (Long) -> String, progress: Int
    ) {
        // Same mapping as updateAdjustment: with min 3 and max 60, progress 12 gives 15 seconds.
        val seconds = (minCaptureDurationSeconds + progress).coerceIn(minCaptureDurationSeconds, maxCaptureDurationSeconds).toLong()
        durationText.text = formatDuration(seconds)
        onCaptureDurationChanged(seconds)
    }

    fun voice(
        activity: FragmentActivity, effects: List<CameraRecordVoiceEffect>, selectedVoiceId: String?,
        onSelect: (CameraRecordVoiceEffect) -> Any?, onDismiss: () -> Any?
    ) {
        val b = DialogCameraRecordVoiceBinding.inflate(activity.layoutInflater)
        val adapter = CameraRecordVoiceAdapter(effects, selectedVoiceId) { onSelect(it) }
        b.rvCaptureVoice.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        b.rvCaptureVoice.adapter = adapter
        b.layoutVoiceNone.setOnClickListener {
            // The none entry clears the adapter's selection and reports an effect built from the
            // none label, a null second value and a transparent color.
            adapter.selectVoice(null)
            onSelect(CameraRecordVoiceEffect(b.tvVoiceNone.text.toString(), null, "#00000000"))
        }
        show(activity, b.root, onDismiss)
    }

    private fun emptyState(adapter: RecyclerView.Adapter<*>, empty: View): RecyclerView.AdapterDataObserver {
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Shows the empty view whenever the adapter has no items, checked again on every
                // full data change.
                empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
        adapter.registerAdapterDataObserver(observer)
        // Called once right away so the empty view matches the current item count before any
        // notification arrives.
        observer.onChanged()
        return observer
    }

    /** 选音乐：推荐 / 本地两个页签共用调用方的列表 adapter。 */
    fun music(
        activity: FragmentActivity, adapter: CameraRecordMusicAdapter, onTab: (local: Boolean) -> Unit,
        onSearch: () -> Any?, onImport: () -> Unit, onDismiss: () -> Any?
    ): () -> Unit {
        val b = DialogCameraRecordMusicBinding.inflate(activity.layoutInflater)
        b.rvCameraRecordMusic.layoutManager = LinearLayoutManager(activity)
        b.rvCameraRecordMusic.adapter = adapter
        // The observer sits on the caller's adapter, which outlives the panel, so the dismiss
        // lambda below unregisters it.
        val observer = emptyState(adapter, b.linearMusicEmpty)
        val tab = { local: Boolean ->
            b.tvMusicLocal.setTextColor(Color.parseColor(if (local) "#FFFFFF" else "#80FFFFFF"))
            b.tvMusicRecommend.setTextColor(Color.parseColor(if (local) "#80FFFFFF" else "#FFFFFF"))
            b.linearImportMusic.visibility = if (local) View.VISIBLE else View.GONE
            onTab(local)
        }
        b.tvMusicRecommend.setOnClickListener { tab(false) }
        b.tvMusicLocal.setOnClickListener { tab(true) }
        b.tvMusicSearch.setOnClickListener { onSearch() }
        b.linearImportMusic.setOnClickListener { onImport() }
        // Opens on the recommend tab and reports that to the caller.
        tab(false)
        return show(activity, b.root) {
            adapter.unregisterAdapterDataObserver(observer)
            onDismiss()
        }
    }

    fun musicSearch(activity: FragmentActivity, adapter: CameraRecordMusicAdapter, onSearch: (String) -> Unit, onDismiss: () -> Unit) {
        val b = DialogCameraRecordMusicSearchBinding.inflate(activity.layoutInflater)
        b.rvMusicSearch.layoutManager = LinearLayoutManager(activity)
        b.rvMusicSearch.adapter = adapter
        val observer = emptyState(adapter, b.layoutMusicSearchEmpty)
        val handle = MusicSearchHandle(onSearch)
        val delayed = Ref.ObjectRef<Runnable?>()
        val handler = Handler(Looper.getMainLooper())
        val input = b.etMusicSearchKeyword
        // The watcher gets the same delayed ref and handler that the close lambda checks.
        input.addTextChangedListener(MusicSearchTextWatcher(b.tvMusicSearchAction, b.ivMusicSearchClear, delayed, handler, input, handle))
        // Draws the actions once for the starting text, before any change event.
        MusicSearchHandle.renderKeywordActions(b.tvMusicSearchAction, b.ivMusicSearchClear, input.text)
        b.ivMusicSearchClear.setOnClickListener { input.setText("") }
        // The search button searches at once, without waiting out the delay.
        b.tvMusicSearchAction.setOnClickListener { handle.search(input.text.toString().trim()) }
        val close = show(activity, b.root) {
            // Cancels a pending search so it cannot run after the panel is gone.
            delayed.element?.let { handler.removeCallbacks(it) }
            adapter.unregisterAdapterDataObserver(observer)
            onDismiss()
        }
        b.tvMusicSearchClose.setOnClickListener { close() }
    }

    /** Picks where a track starts: plays the window of windowUs from the chosen start in a loop. */
    fun musicTrim(
        activity: FragmentActivity, music: CameraRecordMusic, path: String, trimInUs: Long, windowUs: Long,
        onDone: (trimInUs: Long, trimOutUs: Long) -> Unit, onDismiss: () -> Unit
    ) {
        val b = DialogCameraRecordMusicTrimBinding.inflate(activity.layoutInflater)
        // The window is at most the track length and at least 1 µs; a 15 s window on a 10 s track
        // becomes 10 s.
        val window = windowUs.coerceAtMost(music.durationUs).coerceAtLeast(1L)
        // start, end and position are shared with the waveform listener and the progress ticker.
        val start = Ref.LongRef().apply { element = trimInUs }
        val end = Ref.LongRef().apply { element = trimInUs + window }
        val position = Ref.LongRef().apply { element = trimInUs }
        val dismissed = Ref.BooleanRef()
        val player = Ref.ObjectRef<MediaPlayer?>()
        val handler = Handler(Looper.getMainLooper())
        val label = {
            b.tvMusicTrimStart.text = formatUs(start.element)
            b.tvMusicTrimEnd.text = formatUs(end.element)
        }
        b.tvMusicTrimTitle.text = music.title
        b.viewMusicTrimWaveform.setWindow(music.durationUs, window, trimInUs)
        // Moving the start keeps the window length: a new start of 5 s with a 15 s window puts the
        // end at 20 s. The player seeks in milliseconds, hence the division by 1000.
        b.viewMusicTrimWaveform.onTrimInChanged = {
            start.element = it
            end.element = it + window
            position.element = it
            label()
            player.element?.let { p -> runCatching { p.seekTo((it / 1000L).toInt()) } }
        }
        label()
        // Preview is optional: if opening, preparing or starting fails, the player is released and
        // left null, and the panel works without sound.
        player.element = runCatching {
            MediaPlayer().apply {
                try {
                    setDataSource(path)
                    prepare()
                    seekTo((trimInUs / 1000L).toInt())
                    start()
                } catch (e: Throwable) {
                    release()
                    throw e
                }
            }
        }.getOrNull()
        player.element?.let {
            // The ticker is posted only when a player exists and gets the dismissed flag that
            // close sets.
            handler.post(TrimPreviewProgressTicker(dismissed, player, it, Ref.LongRef(), position, start, window, end, b.viewMusicTrimWaveform, handler))
        }
        val close = show(activity, b.root) {
            // Flags the panel as dismissed before the player is released and dropped.
            dismissed.element = true
            player.element?.release()
            player.element = null
            onDismiss()
        }
        b.tvMusicTrimCancel.setOnClickListener { close() }
        b.tvMusicTrimDone.setOnClickListener {
            // Reports the chosen range before closing, so onDone runs before onDismiss.
            onDone(start.element, end.element)
            close()
        }
    }

    private fun formatUs(us: Long): String {
        val seconds = us / 1_000_000L
        // Minutes and seconds, cut to whole seconds: 75,500,000 µs gives 01:15.
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /** 字幕编辑：第 0 页签为时长，其余页签按类型列出字幕素材。 */
    internal fun caption(
        activity: FragmentActivity, state: CaptionEditorState, timelineDurationUs: Long, previewTimeline: NvsTimeline?,
        onChanged: (CaptionEditorState) -> Unit, onDismiss: () -> Unit
    ) {
        val b = DialogCameraRecordCaptionBinding.inflate(activity.layoutInflater)
        val host = activity.requireViewById<ViewGroup>(android.R.id.content)
        // Unlike show, this overlay has no dim background and no tap-to-close; its confirm button
        // closes it.
        val overlay = FrameLayout(activity)
        overlay.addView(b.root, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        host.addView(overlay, -1, -1)
        // Saves the window's soft input mode and switches to adjust-resize so the keyboard shrinks
        // the page. closeEditor puts the saved mode back.
        val softInputMode = activity.window.attributes.softInputMode
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val closed = Ref.BooleanRef()
        val back = Ref.ObjectRef<OnBackPressedCallback?>()
        back.element = CaptionEditorBackCallback(closed, back, host, overlay, activity, softInputMode, onDismiss)
            .also { activity.onBackPressedDispatcher.addCallback(activity, it) }
        // Tab n above 0 maps to Type.values()[n - 1], so the material tab titles must follow the
        // order of the Type values.
        val types = MeisheCaptionMaterialManager.Type.values()
        val materials = HashMap<MeisheCaptionMaterialManager.Type, List<MeisheCaptionMaterialManager.Material>>()
        val loading = HashSet<MeisheCaptionMaterialManager.Type>()
        val pages = HashMap<MeisheCaptionMaterialManager.Type, Int>()
        val hasNext = HashMap<MeisheCaptionMaterialManager.Type, Boolean>()
        val tab = Ref.IntRef()
        // render holds the maps and the tab ref themselves, so entries added by load show up on
        // the next call.
        val render = CaptionEditorRenderAction(
            b.viewSpace, tab, Ref.IntRef(), b.layoutPreviewCaptionContent, activity, timelineDurationUs, state,
            previewTimeline, materials, loading, HashMap(), false, onChanged, closed, pages, hasNext, HashSet()
        )
        val load = { type: MeisheCaptionMaterialManager.Type ->
            if (type !in loading && type !in materials) {
                loading.add(type)
                // Always asks for page 1. The callback stores the list, its page number and
                // whether more pages exist, then redraws.
                MeisheCaptionMaterialManager.load(activity, type, 1) { list, more ->
                    loading.remove(type)
                    materials[type] = list
                    pages[type] = 1
                    hasNext[type] = more
                    render()
                }
            }
        }
        val titles = listOf("时长", "花字", "气泡", "入场", "出场", "组合")
        titles.forEachIndexed { index, title ->
            b.layoutPreviewCaptionTabs.addView(TextView(activity).apply {
                text = title
                setTextColor(Color.WHITE)
                setPadding(24, 12, 24, 12)
                setOnClickListener {
                    tab.element = index
                    // Tab 0 is the duration tab and loads nothing.
                    if (index > 0) load(types[index - 1])
                    render()
                }
            })
        }
        b.etPreviewCaptionText.setText(state.text)
        b.etPreviewCaptionText.addTextChangedListener(CaptionEditorTextWatcher(state, false, onChanged))
        b.tvPreviewCaptionConfirm.setOnClickListener { closeEditor(closed, back, host, overlay, activity, softInputMode, onDismiss) }
        // Reset sets the range to the whole timeline and clears the style; clearing the text also
        // fires the text watcher registered above.
        b.tvPreviewCaptionReset.setOnClickListener {
            state.inPointUs = 0L
            state.outPointUs = timelineDurationUs
            state.styleUuid = ""
            b.etPreviewCaptionText.setText("")
            render()
        }
        render()
    }

    fun refresh(value: TextView, state: CaptionEditorState) {
        // Shows the range in seconds with one decimal: 1,500,000 to 4,000,000 µs reads 1.5s -
        // 4.0s.
        value.text = String.format("%.1fs - %.1fs", state.inPointUs / 1e6, state.outPointUs / 1e6)
    }

    fun emit(internalUpdate: Boolean, onChanged: (CaptionEditorState) -> Unit, state: CaptionEditorState) {
        if (!internalUpdate) onChanged(state)
    }

    /**
     * Draws the duration tab or one material tab into content, taking all state from its arguments
     * so it can run again after any change.
     */
    internal fun renderContent(
        tabDivider: View, currentTab: Ref.IntRef, styleScrollY: Ref.IntRef, content: FrameLayout,
        activity: FragmentActivity, timelineDurationUs: Long, state: CaptionEditorState, previewTimeline: NvsTimeline?,
        captionMaterials: Map<MeisheCaptionMaterialManager.Type, List<MeisheCaptionMaterialManager.Material>>,
        captionMaterialLoading: Set<MeisheCaptionMaterialManager.Type>,
        captionMaterialScrollY: Map<MeisheCaptionMaterialManager.Type, Int>, internalUpdate: Boolean,
        onChanged: (CaptionEditorState) -> Unit, closed: Ref.BooleanRef,
        captionMaterialPages: Map<MeisheCaptionMaterialManager.Type, Int>,
        captionMaterialHasNext: Map<MeisheCaptionMaterialManager.Type, Boolean>, captionMaterialDownloading: Set<String>
    ) {
        // A load that finishes after the editor closed stops here instead of drawing into a
        // removed view.
        if (closed.element) return
        // Each call rebuilds the content from scratch, and the listeners of the previous draw go
        // away with its views.
        content.removeAllViews()
        tabDivider.visibility = if (currentTab.element == 0) View.GONE else View.VISIBLE
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val label = { text: String -> TextView(activity).apply { this.text = text; setTextColor(Color.WHITE); setPadding(24, 16, 24, 16) } }
        if (currentTab.element == 0) {
            // An empty or reversed range is widened to end at the timeline end; in 0 and out 0,
            // for example, set out to the full duration.
            if (state.outPointUs <= state.inPointUs) state.outPointUs = timelineDurationUs
            val value = label("")
            refresh(value, state)
            column.addView(value)
            for (isStart in listOf(true, false)) {
                column.addView(SeekBar(activity).apply {
                    // Seek steps are 0.1 s (100,000 µs), so a 12.3 s timeline gives max 123, and a
                    // very short one still gets at least 1.
                    max = (timelineDurationUs / 100_000L).toInt().coerceAtLeast(1)
                    progress = ((if (isStart) state.inPointUs else state.outPointUs) / 100_000L).toInt()
                    setOnSeekBarChangeListener(CaptionTrimSeekListener(isStart, state, timelineDurationUs, value, internalUpdate, onChanged))
                })
            }
            // Moves the preview timeline to the caption's start.
            previewTimeline?.let { NvsStreamingContext.getInstance().seekTimeline(it, state.inPointUs, 1, 0) }
            content.addView(column)
            return
        }
        val type = MeisheCaptionMaterialManager.Type.values()[currentTab.element - 1]
        val list = captionMaterials[type].orEmpty()
        // While a type loads, only the loading label shows; a list that is still empty after
        // loading shows the no-material label.
        if (type in captionMaterialLoading) column.addView(label("加载中…"))
        else if (list.isEmpty()) column.addView(label("暂无素材"))
        val rows = list.map { material ->
            label(material.name + if (material.uuid in captionMaterialDownloading) " 下载中" else "")
        }
        // Colors the row whose uuid matches the chosen style and turns the rest white; it runs
        // after each tap, so the highlight follows the latest choice.
        val mark = { rows.forEachIndexed { i, row -> row.setTextColor(if (list[i].uuid == state.styleUuid) Color.parseColor("#FE3469") else Color.WHITE) } }
        rows.forEachIndexed { i, row ->
            row.setOnClickListener {
                state.styleUuid = list[i].uuid
                mark()
                emit(internalUpdate, onChanged, state)
            }
            column.addView(row)
        }
        mark()
        // When more pages exist, a label shows the current page number, defaulting to 1.
        if (captionMaterialHasNext[type] == true) column.addView(label("第${captionMaterialPages[type] ?: 1}页"))
        val scroll = ScrollView(activity).apply { addView(column) }
        // Keeps styleScrollY up to date with the scroll position.
        scroll.setOnScrollChangeListener { _, _, y, _, _ -> styleScrollY.element = y }
        content.addView(scroll)
        // After layout, restores the position saved for this type, or the last tracked position
        // when the type has none.
        scroll.post { scroll.scrollTo(0, captionMaterialScrollY[type] ?: styleScrollY.element) }
    }
}
