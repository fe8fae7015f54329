/*
 * Shows a bottom-sheet window listing the viewers on this live record's removed list, and lets the
 * user take them off it or switch to a paged, searchable list of candidates to add to it. The
 * outer class owns the request object and the JSON parsing, and both loadCount and the inner Sheet
 * read the list through loadRemoved. Sheet keeps rows keyed by user id, an adding mode flag and a
 * queryVersion counter. Each Sheet callback captures the version, and isCurrent drops it once the
 * mode or search has changed or the window is gone. render rebuilds the adapter list from rows
 * after every state change, and updating blocks navigation and new requests while one add or
 * take-off call is pending.
 */
package com.welratix.mingqu.dialog.live.manage

import android.icu.text.BreakIterator
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.DialogLiveRemovedViewersBinding
import com.welratix.mingqu.databinding.ItemLiveRemovedViewerBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.common.bindLiveSearchKeyboard
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils

class LiveRemovedViewersDialog(
    private val activity: FragmentActivity,
    private val liveRecordId: Long,
) {
    /**
     * One request object is shared by loadCount, loadRemoved and every call the Sheet makes.
     */
    private val request = LiveRequest(activity)

    /**
     * Reports only on success; if the request fails, onResult is never called.
     */
    fun loadCount(onResult: (Int) -> Unit) {
        loadRemoved { if (it != null) onResult(it.size) }
    }

    fun show(onBack: () -> Unit) {
        // Each call builds a fresh Sheet, so rows, paging and versions never carry over between
        // two openings.
        if (!activity.isFinishing && !activity.isDestroyed) Sheet(onBack).show()
    }

    private inner class Sheet(private val onBack: () -> Unit) {
        /**
         * Full-screen content view of the window; getChildAt(0) is binding.root, which show adds
         * before the dialog is shown.
         */
        private val overlay = object : FrameLayout(activity) {
            override fun onTouchEvent(event: MotionEvent): Boolean {
                val card = getChildAt(0)
                // Touches that start on the sheet itself are not handled by the overlay
                if (event.actionMasked == MotionEvent.ACTION_DOWN &&
                    event.y >= card.y && event.y < card.y + card.height
                ) return false
                return super.onTouchEvent(event)
            }
        }
        private val dialog = AppDialog.createWindow(activity, R.style.liveRemovedViewersDialog, overlay, null)
        /**
         * Inflated against overlay without attaching, so its layoutParams are
         * FrameLayout.LayoutParams, which show casts and reuses when adding the view.
         */
        private val binding = DialogLiveRemovedViewersBinding.inflate(activity.layoutInflater, overlay, false)
        private val layoutManager = LinearLayoutManager(activity)
        private val adapter = ViewerAdapter { onAction(it) }
        
        /**
         * Insertion-ordered and keyed by userId, so an id that shows up again on a later page
         * keeps its first position but takes the newer data.
         */
        private val rows = LinkedHashMap<Long, Viewer>()
        /**
         * Ids added to the removed list during the current search; later pages mark these ids as
         * removed so they stay shown as added. It is cleared on every startSearch.
         */
        private val removedDuringSearch = LinkedHashSet<Long>()
        /**
         * Null until the first successful removed-list load; while null the header count text is
         * empty and additions do not change it.
         */
        private var removedCount: Int? = null
        private var keyword = ""
        private var nextPage = 1
        private var hasNext = false
        private var adding = false
        private var loading = false
        private var loadFailed = false
        private var updating = false
        /**
         * Bumped by showRemoved and startSearch; async callbacks compare their captured value
         * against it through isCurrent.
         */
        private var queryVersion = 0

        fun show() {
            val window = dialog.window ?: return
            val params = binding.root.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.BOTTOM
            overlay.addView(binding.root, params)
            dialog.setCanceledOnTouchOutside(false)
            
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            window.setWindowAnimations(R.style.BottomDialog_Animation)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            
            AppDialog.followNavigationBar(dialog, bottomSurfaceId = binding.root.id)
            AppDialog.drawBottomSurfaceInWindow(dialog, binding.root)

            bindLiveSearchKeyboard(activity, overlay, binding.root) { dismiss() }
            // In adding mode or while updating, the back key is consumed; on its ACTION_UP, if
            // nothing is pending, it returns to the removed list. Otherwise it returns false, so
            // the dialog's default back handling runs without calling onBack.
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode != KeyEvent.KEYCODE_BACK || !adding && !updating) return@setOnKeyListener false
                if (event.action == KeyEvent.ACTION_UP && !updating) showRemoved()
                true
            }

            binding.recyclerViewers.layoutManager = layoutManager
            binding.recyclerViewers.adapter = adapter
            // The list-end footer depends on the viewport height, so the list is re-rendered
            // whenever the RecyclerView's height changes while the window is showing.
            binding.recyclerViewers.addOnLayoutChangeListener { _, _, t, _, b, _, ot, _, ob ->
                if (dialog.isShowing && b - t != ob - ot) render()
            }
            binding.recyclerViewers.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Prefetch threshold: with 20 rows, reaching last visible position 17 or
                    // beyond loads the next page. This happens only while scrolling down and only
                    // if the last load did not fail; tvRetryPage covers failures.
                    val needMore = adding && layoutManager.findLastVisibleItemPosition() >= rows.size - 3
                    if (dy > 0 && needMore && !loadFailed) loadCandidates()
                }
            })
            // In adding mode the back icon returns to the removed list; otherwise it closes the
            // sheet and hands control to onBack.
            binding.ivBack.setOnClickListener {
                if (updating) return@setOnClickListener
                if (adding) showRemoved() else {
                    dismiss()
                    onBack()
                }
            }
            // adding must be set before startSearch, which returns early unless adding is true.
            binding.ivAdd.setOnClickListener {
                if (updating) return@setOnClickListener
                adding = true
                updateHeader()
                startSearch("")
            }
            binding.etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    binding.ivClearSearch.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            binding.ivClearSearch.setOnClickListener { binding.etSearch.text.clear() }
            // The keyword is trimmed, so a blank entry searches with no keyword.
            binding.tvSearch.setOnClickListener { startSearch(binding.etSearch.text.toString().trim()) }
            binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
                startSearch(binding.etSearch.text.toString().trim())
                true
            }
            // The empty text only acts as a retry after a failure, and reloads whichever list the
            // current mode shows.
            binding.tvEmpty.setOnClickListener {
                if (!loadFailed) return@setOnClickListener
                if (adding) loadCandidates() else showRemoved()
            }
            // nextPage advances only on success, so a retry asks again for the page that failed.
            binding.tvRetryPage.setOnClickListener { loadCandidates() }
            binding.root.requestFocus()
            dialog.show()
            showRemoved()
        }

        /**
         * A callback counts only if the window is still showing, the activity is alive and no
         * newer query has started.
         */
        private fun isCurrent(version: Int) = dialog.isShowing && !activity.isFinishing &&
            !activity.isDestroyed && queryVersion == version

        private fun updateHeader() {
            binding.tvTitle.text = if (adding) "添加成员" else "移出直播间"
            binding.layoutSearch.visibility = if (adding) View.VISIBLE else View.GONE
            binding.layoutRemovedHeader.visibility = if (adding) View.GONE else View.VISIBLE
            binding.removedDivider.visibility = if (adding) View.GONE else View.VISIBLE
        }

        private fun hideKeyboard(): Boolean {
            KeyboardUtils.hideSoftInput(binding.etSearch)
            // Moving focus to the root takes it off the search field.
            return binding.root.requestFocus()
        }

        fun dismiss() {
            hideKeyboard()
            dialog.dismiss()
        }

        /**
         * Bumping the version discards any pending candidate page or add callback. The whole
         * removed list is then fetched again from scratch, and the search text is cleared for the
         * next time adding mode opens.
         */
        private fun showRemoved() {
            if (adding) hideKeyboard()
            adding = false
            val version = ++queryVersion
            rows.clear()
            loading = true
            loadFailed = false
            hasNext = false
            binding.etSearch.setText("")
            updateHeader()
            render()
            loadRemoved { result ->
                if (!isCurrent(version)) return@loadRemoved
                loading = false
                loadFailed = result == null
                result?.forEach { rows[it.userId] = it }
                // On failure the previous removedCount is kept; on success it becomes the number
                // of distinct ids loaded.
                result?.let { removedCount = rows.size }
                render()
            }
        }

        /**
         * loading is reset so loadCandidates' guard passes even while an older page request is
         * still pending; that older callback is then dropped because the version has changed.
         */
        private fun startSearch(query: String) {
            if (!adding || updating) return
            hideKeyboard()
            queryVersion++
            keyword = query
            nextPage = 1
            hasNext = true
            loading = false
            rows.clear()
            removedDuringSearch.clear()
            binding.recyclerViewers.scrollToPosition(0)
            loadCandidates()
        }

        private fun loadCandidates() {
            // Skips the request outside adding mode, while a page or action is pending, or once
            // the server has reported no further pages.
            if (!adding || loading || !hasNext || updating) return
            loading = true
            loadFailed = false
            render()
            val version = queryVersion
            val page = nextPage
            val args = hashMapOf<String, Any>("live_record_id" to liveRecordId, "page" to page)
            if (keyword.isNotEmpty()) args["keyword"] = keyword
            // A failure toasts only on the first page. Later pages keep their rows and show
            // tvRetryPage, and hasNext and nextPage stay unchanged so the same page can be
            // retried.
            request.requestData(75, args, false) { json, ok ->
                if (!isCurrent(version)) return@requestData
                loading = false
                if (!ok) {
                    loadFailed = true
                    if (page == 1) ToastTool.setCenterToast(JsonTools.getDataStr(json, "message"))
                } else {
                    val data = JsonTools.getData(json, "data")
                    readViewers(data, "list", false).forEach {
                        // Candidates already added during this search are forced to removed =
                        // true, even if the server's is_removed flag says otherwise.
                        rows[it.userId] = if (it.userId in removedDuringSearch) it.copy(removed = true) else it
                    }
                    // nextPage is built from the captured page, not the field, so it is correct
                    // even if other state moved while the request was pending.
                    hasNext = JsonTools.getDataBool(data, "has_next")
                    nextPage = page + 1
                }
                render()
            }
        }

        /**
         * The count span is refreshed only in removed-list mode, where its header is visible.
         */
        private fun render() {
            if (!adding) {
                binding.tvRemovedCount.text = removedCount?.let { count ->
                    buildSpannedString {
                        append('（')
                        color(
                            ContextCompat.getColor(
                                binding.tvRemovedCount.context,
                                R.color.color_1C1E,
                            ),
                        ) { append(count.toString()) }
                        append('）')
                    }
                } ?: ""
            }
            val visibleRows = rows.values.toMutableList<Viewer?>()
            // These heights match the minimum row heights set in onBindViewHolder. For example,
            // with a 66 dp row of 198 px and a 600 px viewport, four rows need 792 px and so get
            // the footer. Before the first layout the viewport is 0 and no footer is added; the
            // layout listener renders again once a height is known.
            val rowHeight = ConvertUtils.dp2px(if (adding) 60f else 66f)
            val viewport = binding.recyclerViewers.height - binding.recyclerViewers.paddingTop
            // A trailing null row shows the list-end footer when the rows overflow the viewport
            if (!loading && !hasNext && viewport > 0 && visibleRows.size * rowHeight > viewport) {
                visibleRows += null
            }
            adapter.submitList(visibleRows)
            // The spinner and the empty text appear only when no rows exist; with rows present, a
            // pending page shows neither.
            binding.progress.visibility = if (loading && visibleRows.isEmpty()) View.VISIBLE else View.GONE
            binding.tvEmpty.visibility = if (!loading && visibleRows.isEmpty()) View.VISIBLE else View.GONE
            binding.tvEmpty.text = when {
                loadFailed -> "加载失败，点击重试"
                adding && keyword.isNotEmpty() -> "未查询到相关用户"
                adding -> "暂无可选择的观众"
                else -> "当前暂无移出的用户哦"
            }
            binding.tvEmpty.isClickable = loadFailed
            // A failure with rows already on screen is offered as a page retry instead of the
            // empty-state retry.
            binding.tvRetryPage.visibility = if (loadFailed && visibleRows.isNotEmpty()) View.VISIBLE else View.GONE
        }

        /**
         * Ignores stale clicks: a row no longer in rows, a row bound in the other mode
         * (inRemovedList differs), or a candidate already added.
         */
        private fun onAction(viewer: Viewer) {
            val current = rows[viewer.userId] ?: return
            if (updating || current.inRemovedList != viewer.inRemovedList ||
                adding && current.removed
            ) {
                return
            }
            updating = true
            val version = queryVersion
            val request = hashMapOf<String, Any>("live_record_id" to liveRecordId)
            // Adding sends the id inside a list under user_ids; taking off sends one user_id.
            if (adding) request["user_ids"] = listOf(viewer.userId) else request["user_id"] = viewer.userId
            this@LiveRemovedViewersDialog.request.requestData(
                if (adding) 76 else 77,
                request,
                false,
            ) { json, ok ->
                if (!isCurrent(version)) return@requestData
                updating = false
                // A missing or non-numeric removed_count becomes 0, so an add counts as successful
                // only if the server reports at least one id was removed.
                val removed = JsonTools.getDataInt(JsonTools.getData(json, "data"), "removed_count")
                    .toIntOrNull() ?: 0
                val success = ok && (!adding || removed > 0)
                ToastTool.setCenterToast(
                    when {
                        adding -> if (success) "添加成功" else "添加失败"
                        success -> "操作成功"
                        else -> "操作失败"
                    },
                )
                if (success) {
                    if (adding) {
                        removedDuringSearch += viewer.userId
                        rows[viewer.userId] = current.copy(removed = true)
                        // Adds the server's count, but only if a count was loaded before; a null
                        // count stays null.
                        removedCount = removedCount?.plus(removed)
                    } else {
                        rows.remove(viewer.userId)
                        // Taking an id off the list recounts from the rows that remain.
                        removedCount = rows.size
                    }
                    render()
                } else if (adding && ok) {
                    startSearch(keyword)
                }
            }
        }
    }

    /**
     * Loads the whole removed list in one request with no paging, and passes null on failure.
     */
    private fun loadRemoved(onResult: (List<Viewer>?) -> Unit) {
        val args = hashMapOf<String, Any>("live_record_id" to liveRecordId)
        request.requestData(74, args, false) { json, ok ->
            onResult(if (ok) readViewers(json, "data", true) else null)
        }
    }

    /**
     * Skips entries that are not JSON objects or whose user_id does not parse as a positive Long.
     * Rows from the removed list are always marked removed, and candidates take is_removed; dashes
     * in blocked_at become dots.
     */
    private fun readViewers(data: JSONObject, key: String, removed: Boolean) =
        JsonTools.getList(data, key).filterIsInstance<JSONObject>().mapNotNull {
            val id = JsonTools.getDataInt(it, "user_id").toLongOrNull()?.takeIf { value -> value > 0 }
                ?: return@mapNotNull null
            Viewer(
                userId = id,
                nickname = JsonTools.getDataStr(it, "nick_name"),
                avatar = JsonTools.getDataStr(it, "avatar"),
                inRemovedList = removed,
                removed = removed || JsonTools.getDataBool(it, "is_removed"),
                operator = JsonTools.getDataStr(it, "operator_nick_name"),
                removedAt = JsonTools.getDataStr(it, "blocked_at").replace('-', '.'),
            )
        }

    /**
     * inRemovedList records which list produced the row; removed also covers candidates that are
     * already on the removed list.
     */
    private data class Viewer(
        val userId: Long,
        val nickname: String,
        val avatar: String,
        val inRemovedList: Boolean,
        val removed: Boolean,
        val operator: String,
        val removedAt: String,
    )

    /**
     * Items are nullable: a null item is the list-end footer that render appends.
     */
    private class ViewerAdapter(private val onAction: (Viewer) -> Unit) :
        ListAdapter<Viewer?, RecyclerView.ViewHolder>(
            object : DiffUtil.ItemCallback<Viewer?>() {
                /**
                 * Identity includes inRemovedList, so the same user seen in the other list is
                 * treated as a new item and bound again.
                 */
                override fun areItemsTheSame(oldItem: Viewer, newItem: Viewer) =
                    oldItem.userId == newItem.userId &&
                        oldItem.inRemovedList == newItem.inRemovedList

                override fun areContentsTheSame(oldItem: Viewer, newItem: Viewer) =
                    oldItem == newItem
            },
        ) {
        // View type 1 is the footer; type 0 is the viewer row.
        override fun getItemViewType(position: Int) = if (getItem(position) == null) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LayoutInflater.from(parent.context).run {
                if (viewType == 1) {
                    object : RecyclerView.ViewHolder(
                        inflate(R.layout.item_live_viewers_end, parent, false),
                    ) {}
                } else {
                    ViewerHolder(ItemLiveRemovedViewerBinding.inflate(this, parent, false))
                }
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Footer rows have nothing to bind.
            val viewer = getItem(position) ?: return
            val binding = (holder as ViewerHolder).binding
            val context = binding.root.context
            val inRemovedList = viewer.inRemovedList
            // Removed-list rows can always be acted on; candidates only until they are added.
            val enabled = inRemovedList || !viewer.removed
            binding.root.minimumHeight = ConvertUtils.dp2px(if (inRemovedList) 66f else 60f)
            GlideUtil.loadCropCircle(viewer.avatar, binding.ivAvatar, R.mipmap.ic_default_avatar)
            binding.tvNickname.text = viewer.nickname
            holder.bindOperator(if (inRemovedList) viewer.operator else "")
            binding.tvRemovedAt.isVisible = inRemovedList && viewer.removedAt.isNotEmpty()
            binding.tvRemovedAt.text = viewer.removedAt
            val actionWidth = ConvertUtils.dp2px(if (inRemovedList) 60f else 72f)
            binding.tvAction.updateLayoutParams { width = actionWidth }
            binding.tvAction.text = when {
                inRemovedList -> "解除"
                viewer.removed -> "已添加"
                else -> "添加"
            }
            binding.tvAction.setBackgroundResource(
                when {
                    inRemovedList -> R.drawable.bg_live_removed_action
                    viewer.removed -> R.drawable.bg_live_removed_added
                    else -> R.drawable.bg_fe3469_radius_15
                },
            )
            binding.tvAction.setTextColor(
                ContextCompat.getColor(
                    context,
                    when {
                        inRemovedList -> R.color.color_1C1E
                        viewer.removed -> R.color.color_99
                        else -> android.R.color.white
                    },
                ),
            )
            // Disabled rows get no listener, so a recycled holder cannot keep the previous
            // viewer's click action.
            binding.tvAction.setOnClickListener(if (enabled) View.OnClickListener { onAction(viewer) } else null)
            binding.tvAction.isEnabled = enabled
        }

        // Truncation depends on the operator view's measured width, so the text is rebuilt
        // whenever that width changes.
        private class ViewerHolder(val binding: ItemLiveRemovedViewerBinding) :
            RecyclerView.ViewHolder(binding.root) {
            private var operatorName = ""

            init {
                binding.tvOperator.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
                    if (right - left != oldRight - oldLeft) updateOperatorText()
                }
            }

            fun bindOperator(name: String) {
                // Line breaks become spaces so the name is measured as a single line.
                operatorName = name.replace('\n', ' ').replace('\r', ' ')
                binding.tvOperator.isVisible = operatorName.isNotEmpty()
                updateOperatorText()
            }

            private fun updateOperatorText() {
                val view = binding.tvOperator
                // The width is 0 before layout; formatOperator then returns the full text, and the
                // layout listener formats it again once the width is known.
                val width = (view.width - view.compoundPaddingLeft - view.compoundPaddingRight)
                    .toFloat()
                val text = if (operatorName.isEmpty()) "" else formatOperator(width)
                // Identical text is not set again, which avoids requesting another layout pass.
                if (view.text != text) view.text = text
            }

            // Truncates the operator name on character boundaries so that "...处理" still fits
            private fun formatOperator(availableWidth: Float): String {
                // Returns the full text when it fits or when no width is known yet. If even the
                // suffix does not fit, only the trailing label is shown.
                val full = "${operatorName}处理"
                val paint = binding.tvOperator.paint
                if (availableWidth <= 0f || paint.measureText(full) <= availableWidth) return full

                val suffix = "...处理"
                val textWidth = availableWidth - paint.measureText(suffix)
                if (textWidth < 0f) return "处理"

                val breaks = BreakIterator.getCharacterInstance().apply { setText(operatorName) }
                // breakText gives how many characters fit in the remaining width. This is capped
                // at one less than the name length, because the full text already failed to fit.
                var end = paint.breakText(operatorName, true, textWidth, null)
                    .coerceAtMost(operatorName.length - 1)
                // Snapping back to a character boundary avoids splitting surrogate pairs or
                // combined characters.
                if (!breaks.isBoundary(end)) end = breaks.preceding(end)
                // Name and suffix are measured together, and the cut shrinks one boundary at a
                // time while the whole string is still too wide.
                while (end > 0 && paint.measureText(operatorName.take(end) + suffix) > availableWidth) {
                    end = breaks.preceding(end)
                }
                // The cut then grows one boundary at a time while the longer prefix plus the
                // suffix still fits. It stops before using the whole name. For example, a
                // 10-character name cut at 6 tries 7, 8 and 9 at most.
                while (true) {
                    val next = breaks.following(end)
                    if (next == BreakIterator.DONE || next >= operatorName.length ||
                        paint.measureText(operatorName.take(next) + suffix) > availableWidth
                    ) {
                        return operatorName.take(end) + suffix
                    }
                    end = next
                }
            }
        }
    }
}
