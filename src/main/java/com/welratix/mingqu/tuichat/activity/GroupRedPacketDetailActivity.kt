/*
 * Shows one group red packet: a header with sender, blessing, the user's own amount, progress and
 * refund note, followed by a paged list of claims. The static open call fetches page 1 first,
 * parks the validated JSON in a small in-memory map under a random token, and starts the activity
 * with that token; onCreate takes it out or else loads the detail itself. Each loadDetail call
 * bumps generation, so only the newest request chain reaches handleResult and bind. Refreshes keep
 * paging until the previously last item reappears; load-more appends with duplicate item_ids
 * removed. Static pendingReveal and pendingTear carry the opener's completion callback and tear
 * cover into the new instance, which calls the callback at most once.
 */
package com.welratix.mingqu.tuichat.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityGroupRedPacketDetailBinding
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.adapter.GroupRedPacketClaimAdapter
import com.welratix.mingqu.tuichat.adapter.GroupRedPacketFooterAdapter
import com.welratix.mingqu.tuichat.dialog.GroupRedPacketOpenDialog
import com.welratix.mingqu.tuichat.dialog.GroupRedPacketOpenDialog.TearCover
import com.welratix.mingqu.tuichat.util.GroupRedPacketDisplay
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import java.util.UUID
import kotlin.jvm.JvmStatic

/** 群聊红包详情。 */
class GroupRedPacketDetailActivity : BaseActivity<ActivityGroupRedPacketDetailBinding>() {
    /**
     * Read from the "packet_id" extra; zero or negative makes onCreate report failure and return
     * before any view setup or request.
     */
    private var packetId = 0L
    /**
     * When true the "more" button is hidden.
     */
    private var fromRecords = false
    /**
     * Layout manager state from the saved bundle. The first bind applies it and clears it, so
     * later binds restore the live position instead.
     */
    private var scrollState: Parcelable? = null
    private val claims = GroupRedPacketClaimAdapter()
    /**
     * Page number last bound, taken from current_page; load-more asks for page + 1.
     */
    private var page = 0
    /**
     * item_id of the last row of the most recently bound page, sent as the last_item_id cursor; an
     * empty page leaves it unchanged.
     */
    private var lastItemId = 0L
    private var hasMore = false
    private var loading = false
    /**
     * Incremented by every loadDetail. Network callbacks and list-commit callbacks compare the
     * value they captured and drop themselves when it has moved on, so a refresh supersedes an
     * in-flight load-more.
     */
    private var generation = 0
    /**
     * Skips the first onResume so the initial load is not doubled; every later resume triggers a
     * full refresh.
     */
    private var resumed = false
    /**
     * Becomes true on the first successful bind; after that failures only show a retry footer
     * instead of finishing.
     */
    private var hasDetail = false
    /**
     * Records whether the failed chain was a refresh so the footer retry repeats the same kind of
     * load.
     */
    private var retryRefresh = false
    /**
     * Rows currently submitted to the claims adapter; load-more merges new pages onto these.
     */
    private var rows = emptyList<JSONObject>()
    /**
     * Rows gathered across the pages of one refresh chain until the target item is found.
     */
    private var refreshItems = emptyList<JSONObject>()
    /**
     * Set by loadDetail; tells handleResult whether to treat the response as part of a refresh.
     */
    private var pendingReset = true
    /**
     * item_id a refresh must reach before binding; 0 means bind after the first page. bind resets
     * it to 0.
     */
    private var refreshUntilId = 0L
    /**
     * True only when opened with the reveal flag; the enter transition stays postponed until
     * content has drawn.
     */
    private var holdForContent = false
    private val footer = GroupRedPacketFooterAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tear cover is taken only on a fresh launch that asked for it, and the static slot is
        // cleared so no later instance picks it up again.
        val tear =
            if (savedInstanceState == null &&
                intent.getBooleanExtra(EXTRA_TEAR_OPEN, false)
            ) {
                GroupRedPacketDetailActivity.pendingTear.also { GroupRedPacketDetailActivity.pendingTear = null }
            } else null
        // Reveal mode needs a fresh launch, the reveal extra, no tear cover, and a callback still
        // waiting in the static slot.
        val reveal =
            tear == null &&
                savedInstanceState == null &&
                intent.getBooleanExtra(EXTRA_REVEAL, false) &&
                GroupRedPacketDetailActivity.pendingReveal != null
        // Applied before super.onCreate so the theme is set before the base class builds the
        // views.
        if (reveal) setTheme(R.style.GroupRedPacketDetailRevealTheme)
        AppView.overrideNoAnimOpen(this)
        super.onCreate(savedInstanceState)
        packetId = intent.getLongExtra("packet_id", 0)
        fromRecords = intent.getBooleanExtra(EXTRA_FROM_RECORDS, false)
        if (packetId <= 0) {
            fail()
            return
        }
        // The saved scroll state and the saved last item id both come back only after recreation.
        scrollState =
            savedInstanceState?.let {
                BundleCompat.getParcelable(it, "claims_scroll", Parcelable::class.java)
            }
        // Restored as the refresh target, so the first load pages forward until that item is
        // present and the restored scroll position has rows to land on.
        refreshUntilId = savedInstanceState?.getLong("claims_last_item_id") ?: 0
        holdForContent =
            reveal
        if (reveal) postponeEnterTransition()
        initView()
        // Removing the entry consumes the preload once. It is used only when its packet_id matches
        // this intent; otherwise the page is requested normally.
        val preloadedData =
            intent.getStringExtra(EXTRA_DETAIL_PRELOAD)?.let { PENDING_DETAILS.remove(it) }
        if (preloadedData != null &&
            JsonTools.getDataInt(preloadedData, "packet_id").toLongOrNull() == packetId
        ) {
            bind(preloadedData)
        } else {
            loadDetail()
        }
        // Mounted last so the cover is laid over the already-bound content.
        tear?.let(::mountTear)
    }

    private fun initView() {
        val binding = viewBind ?: return
        // Content draws edge to edge: the bottom system bar inset becomes root padding, and the
        // top is handled by the margin shift below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        statusBarAppearance(false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.root.setPadding(
                0,
                0,
                0,
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            )
            insets
        }
        // Status bar height minus 44dp, in pixels. For example, a 72px status bar at 3x density
        // (44dp = 132px) gives -60, pulling each header view up by 60px.
        val topInset = BarUtils.getStatusBarHeight() - SizeUtils.dp2px(44f)
        listOf<View>(binding.ivBack, binding.tvMore, binding.ivAvatar, binding.ivRibbon).forEach {
            it.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin += topInset
            }
        }
        // The top background grows by the same amount as the margins move.
        binding.ivTop.updateLayoutParams { height += topInset }
        binding.ivBack.setOnClickListener { finish() }
        binding.tvMore.visibility = if (fromRecords) View.GONE else View.VISIBLE
        binding.tvMore.setOnClickListener { GroupRedPacketRecordsActivity.start(this) }
        binding.recyclerClaims.layoutManager = LinearLayoutManager(activity)
        // Claims come first and the single footer row after them, so the footer always sits at the
        // end of the list.
        binding.recyclerClaims.adapter = ConcatAdapter(claims, footer)
        // Scroll restoration waits until the claims adapter has rows, which lets a restored
        // position apply after the first page arrives.
        claims.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        binding.recyclerClaims.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Fires only while scrolling down and already at the bottom; loadDetail(false)
                    // ignores it while loading or when has_next was false.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadDetail(false)
                    }
                }
            }
        )
        // Retry repeats a refresh if the failed chain was one, otherwise the next page.
        footer.onClick = { loadDetail(retryRefresh) }
    }

    override fun finish() {
        // On API 34 and above the no-animation close is applied before super.finish; below that,
        // after it.
        if (Build.VERSION.SDK_INT >= 34) {
            AppView.overrideNoAnimClose(this)
            super.finish()
        } else {
            super.finish()
            AppView.overrideNoAnimClose(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Full refresh on every resume after the first, keeping the list and header current after
        // returning from another screen.
        if (resumed && packetId > 0) loadDetail()
        resumed = true
    }

    private fun loadDetail(reset: Boolean = true) {
        // Load-more is refused while loading or when there are no more pages; a refresh always
        // proceeds and cancels older callbacks by bumping generation.
        if (isFinishing || isDestroyed || !reset && (loading || !hasMore)) return
        generation++
        pendingReset = reset
        retryRefresh = false
        if (reset) {
            // The refresh target becomes the last visible row's item_id, or keeps the restored
            // target when nothing is shown yet.
            refreshUntilId =
                rows.lastOrNull()?.let { JsonTools.getDataInt(it, "item_id").toLong() } ?: refreshUntilId
            refreshItems = emptyList()
        }
        loading = true
        // Before the first detail the footer stays blank, since a failure then finishes the screen
        // instead.
        footer.text = if (hasDetail) "加载中…" else ""
        // A refresh asks for page 1 with no cursor. Load-more with page 2 and lastItemId 5040 asks
        // for page 3 with last_item_id 5040.
        requestPage(if (reset) 1 else page + 1, if (reset) 0 else lastItemId)
    }

    private fun requestPage(nextPage: Int, cursor: Long) {
        // Business error toasts are off here; failures are reported through showLoadFailure and
        // fail.
        request.setBusinessErrorToastEnabled(false)
        // Captured so the response can be matched against the generation at the time it arrives.
        val currentGeneration = generation
        // Same parameters as detailParams builds: 20 rows per page, plus a cursor only when it is
        // positive.
        val params =
            hashMapOf<String, Any>(
                "packet_id" to packetId,
                "page" to nextPage,
                "per_page" to 20
            ).also { request ->
                if (cursor > 0) request["last_item_id"] = cursor
            }
        // Stale responses, or ones arriving after finish or destroy, are discarded without
        // touching loading or the footer.
        QsRequest(request) { root, ok ->
            if (currentGeneration == generation && !isFinishing && !isDestroyed) {
                handleResult(root, ok, nextPage, cursor)
            }
        }.requestData(16, params)
    }

    private fun handleResult(root: JSONObject, ok: Boolean, nextPage: Int, requestCursor: Long) {
        // Codes in the session set only clear the loading flag, with no toast, footer change or
        // finish.
        val code = JsonTools.getDataStr(root, "code").toIntOrNull()
        if (code in SESSION_ERROR_CODES) {
            loading = false
            return
        }
        if (!ok || code != 0) {
            showLoadFailure()
            return
        }
        // Beyond structural validation, the payload must belong to this packet and report the page
        // that was requested.
        val data = validDetail(DataRequest.getData(root))
        if (data == null || JsonTools.getDataInt(data, "packet_id").toLongOrNull() != packetId ||
            JsonTools.getDataInt(data, "current_page") != nextPage.toString()
        ) {
            showLoadFailure()
            return
        }
        val list = JsonTools.toLists(JsonTools.getList(data, "list"))
        // Last item_id of this page, or 0 when the page is empty.
        val nextCursor =
            list.lastOrNull()?.let { JsonTools.getDataInt(it, "item_id").toLong() } ?: 0L
        // A page whose last item equals the cursor that was sent means no progress; treating it as
        // failure stops paging from looping on the same page.
        if (nextCursor > 0 && nextCursor == requestCursor) {
            showLoadFailure()
            return
        }
        val items: List<JSONObject>
        // Refresh: pages accumulate in refreshItems, and the HashSet keeps the first row seen for
        // each item_id.
        if (pendingReset) {
            val seen = HashSet<Long>()
            refreshItems =
                (refreshItems + list).filter { seen.add(JsonTools.getDataInt(it, "item_id").toLong()) }
            // 刷新时一直翻页到包含上次最后一条为止
            if (refreshUntilId > 0 &&
                list.none { JsonTools.getDataInt(it, "item_id").toLong() == refreshUntilId } &&
                JsonTools.getDataBool(data, "has_next")
            ) {
                requestPage(JsonTools.getDataInt(data, "current_page").toInt() + 1, nextCursor)
                return
            }
            // Binding happens only once the target is found, has_next is false, or no target was
            // set.
            items = refreshItems
        } else {
            // Load-more: existing rows come first, so a repeated item_id keeps its current row and
            // the new copy is dropped.
            val seen = HashSet<Long>()
            items =
                (rows + list).filter { seen.add(JsonTools.getDataInt(it, "item_id").toLong()) }
        }
        bind(data, items)
    }

    private fun showLoadFailure() {
        loading = false
        refreshItems = emptyList()
        // Remembers the failed kind for the footer retry before fail possibly finishes the
        // activity.
        retryRefresh = pendingReset
        if (hasDetail) footer.text = "加载失败，点击重试"
        fail()
    }

    /**
     * The default items are the page's own list, which is what the preloaded path in onCreate
     * relies on.
     */
    private fun bind(
        data: JSONObject,
        items: List<JSONObject> = JsonTools.toLists(JsonTools.getList(data, "list"))
    ) {
        val binding = viewBind ?: return
        hasDetail = true
        rows = items
        page = JsonTools.getDataInt(data, "current_page").toInt()
        // Taken from this page's list only, not the merged items, so the cursor follows server
        // pages; an empty page keeps the previous cursor.
        lastItemId =
            JsonTools.toLists(JsonTools.getList(data, "list")).lastOrNull()
                ?.let { JsonTools.getDataInt(it, "item_id").toLong() } ?: lastItemId
        hasMore = JsonTools.getDataBool(data, "has_next")
        // Clearing the target and the accumulator ends any refresh chain.
        refreshUntilId = 0L
        refreshItems = emptyList()
        // Captured for the list-commit callback, which may run after a newer load has started.
        val currentGeneration = generation
        val sender = JsonTools.getData(data, "sender")
        val amount = JsonTools.getDataInt(data, "my_amount").toLong()
        val senderText = "${JsonTools.getDataStr(sender, "nick_name")}发出的鸣钻红包"
        binding.tvSender.text =
            if (JsonTools.getDataInt(data, "packet_type").toInt() == 1) {
                SpannableStringBuilder(senderText).append("拼").apply {
                    val icon =
                        ContextCompat.getDrawable(
                            activity,
                            R.mipmap.ic_group_red_packet_random
                        )!!
                    // The span reports a width of size + gap and draws the icon after the gap,
                    // centred between top and bottom. For example, top 0, bottom 60 and size 48
                    // give a vertical offset of 6.
                    val size = SizeUtils.dp2px(16f)
                    val gap = SizeUtils.dp2px(6f)
                    icon.setBounds(0, 0, size, size)
                    // 用图标替换末尾的“拼”字，左侧留出间距
                    val span =
                        object : ReplacementSpan() {
                            override fun getSize(
                                paint: Paint,
                                text: CharSequence?,
                                start: Int,
                                end: Int,
                                fm: Paint.FontMetricsInt?
                            ): Int = size + gap

                            override fun draw(
                                canvas: Canvas,
                                text: CharSequence?,
                                start: Int,
                                end: Int,
                                x: Float,
                                top: Int,
                                y: Int,
                                bottom: Int,
                                paint: Paint
                            ) {
                                canvas.save()
                                canvas.translate(x + gap, (top + bottom - size) / 2f)
                                icon.draw(canvas)
                                canvas.restore()
                            }
                        }
                    // Covers just the appended last character, so the sender text itself is left
                    // as plain text.
                    setSpan(
                        span,
                        length - 1,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else senderText
        binding.tvBlessing.text = JsonTools.getDataStr(data, "blessing")
        // The amount block and the credited note appear only when my_amount is positive.
        binding.layoutAmount.visibility = if (amount > 0) View.VISIBLE else View.GONE
        binding.tvCredited.visibility = if (amount > 0) View.VISIBLE else View.GONE
        binding.tvAmount.text = amount.toString()
        // 金额过宽时按比例缩小
        binding.layoutAmount.doOnPreDraw { amountView ->
            val available = binding.root.width - binding.root.paddingLeft - binding.root.paddingRight
            val scale =
                if (available > 0 && amountView.width > available) available.toFloat() / amountView.width else 1f
            amountView.scaleX = scale
            amountView.scaleY = scale
        }
        binding.tvProgress.text = GroupRedPacketDisplay.progress(data)
        val total = JsonTools.getDataInt(data, "total_coin").toLong()
        val claimedCoins = JsonTools.getDataInt(data, "claimed_coin").toLong()
        // Clamped so the refund note never shows a negative amount.
        val remaining = (total - claimedCoins).coerceAtLeast(0)
        // The refund note needs status 3, coins left over, and the sender's user_id equal to the
        // current user's.
        binding.tvRefund.visibility =
            if (JsonTools.getDataInt(data, "status").toInt() == 3 && remaining > 0 &&
                JsonTools.getDataInt(sender, "user_id") == UserInfo.userId
            ) View.VISIBLE else View.GONE
        binding.tvRefund.text = "剩余 $remaining 鸣钻，退款请以实际到账为准"
        binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // A blank avatar URL becomes null, so Glide shows the default avatar drawable instead of
        // requesting an empty address.
        Glide.with(activity)
            .load(JsonTools.getDataStr(sender, "avatar").ifBlank { null })
            .circleCrop()
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .into(binding.ivAvatar)
        loadBackground(JsonTools.getDataStr(data, "detail_top_url"))
        // Either the state saved before recreation or the current position captured before the
        // list changes; it is reapplied after the diff commits so the view does not jump.
        val restoredScrollState =
            scrollState ?: binding.recyclerClaims.layoutManager?.onSaveInstanceState()
        scrollState = null
        // getOrNull gives no best item when the returned index falls outside the list.
        val bestItem =
            items.getOrNull(GroupRedPacketDisplay.bestLuckIndex(data, items))
        val newBestItemId = bestItem?.let { JsonTools.getDataInt(it, "item_id").toLong() }
        // If the best row changed, every claim row is rebound below so the old highlight is
        // cleared as well as the new one drawn.
        val bestChanged = claims.bestItemId != newBestItemId
        claims.bestItemId = newBestItemId
        // The callback runs after the diff is committed; only then is loading cleared, so
        // load-more cannot start against a list that is still updating.
        claims.submitList(items) {
            if (currentGeneration != generation || isFinishing || isDestroyed) return@submitList
            loading = false
            if (bestChanged && claims.itemCount > 0) claims.notifyItemRangeChanged(0, claims.itemCount)
            binding.recyclerClaims.layoutManager?.onRestoreInstanceState(restoredScrollState)
            // 列表不足一屏时继续加载下一页
            binding.recyclerClaims.doOnPreDraw {
                if (currentGeneration == generation && !binding.recyclerClaims.canScrollVertically(1)) {
                    loadDetail(false)
                }
            }
            // In reveal mode the enter transition is released once the content has been drawn.
            revealWhenReady()
        }
    }

    /**
     * Temporarily wraps the content root so the tear cover can be stacked on top of it.
     */
    private fun mountTear(cover: TearCover) {
        val binding = viewBind ?: return
        // The root is replaced at the same index by a FrameLayout that keeps the root's original
        // layout params; the root fills the host and the inflated cover is added above it.
        val source = binding.root
        val parent = source.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(source)
        val originalLayoutParams = source.layoutParams
        parent.removeView(source)
        val host =
            FrameLayout(this).apply {
                clipChildren = false
                clipToPadding = false
                layoutParams = originalLayoutParams
            }
        source.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        host.addView(source)
        val tearCover =
            layoutInflater.inflate(
                R.layout.dialog_group_red_packet_open,
                host,
                false
            )
        host.addView(
            tearCover,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        parent.addView(host, index)
        // Clipping is turned off on the host and every ancestor so the cover can draw outside its
        // parents' bounds.
        var ancestor = host.parent
        while (ancestor is ViewGroup) {
            ancestor.clipChildren = false
            ancestor.clipToPadding = false
            ancestor = ancestor.parent
        }
        GroupRedPacketOpenDialog.bindTearCover(tearCover, cover)
        // Single-use flag: whichever comes first, the cover's first draw or the 300 ms fallback,
        // hands the opener true and starts the tear; the other does nothing.
        val started = BooleanArray(1)
        val startRunnable = Runnable {
            if (!started[0]) {
                started[0] = true
                val done = pendingReveal
                pendingReveal = null
                done?.invoke(true)
                GroupRedPacketOpenDialog.playTear(tearCover)
            }
        }
        tearCover.doOnPreDraw { startRunnable.run() }
        tearCover.postDelayed(startRunnable, 300)
    }

    /**
     * Two triggers, the first draw and a 500 ms fallback; finishReveal clears its state on the
     * first call, so the second returns early.
     */
    private fun revealWhenReady() {
        if (!holdForContent) return
        val content = viewBind?.root ?: return
        content.doOnPreDraw { finishReveal(true) }
        content.postDelayed(Runnable { finishReveal(true) }, 500)
    }

    /**
     * Returns at once when nothing is held and no callback is waiting, which makes repeated calls
     * harmless.
     */
    private fun finishReveal(show: Boolean) {
        val hold = holdForContent
        val start = hold || pendingReveal != null
        if (!start) return
        holdForContent = false
        // Started only when it was actually postponed in onCreate.
        if (hold) startPostponedEnterTransition()
        val done = pendingReveal
        pendingReveal = null
        if (done != null) {
            val content = viewBind?.root
            // On success the callback waits for the next draw plus one posted frame, with a 300 ms
            // fallback, and the flag stops it from firing twice; on failure or with no view it
            // gets the result right away.
            if (show && content != null) {
                val called = BooleanArray(1)
                val once = Runnable {
                    if (!called[0]) {
                        called[0] = true
                        done(true)
                    }
                }
                content.doOnPreDraw { content.post(once) }
                content.postDelayed(once, 300)
            } else done(show)
        }
    }

    /**
     * A blank URL becomes null, so the default top background is shown.
     */
    private fun loadBackground(url: String): ViewTarget<ImageView, Drawable>? =
        viewBind?.let {
            Glide.with(activity)
                .load(url.ifBlank { null })
                .placeholder(R.mipmap.bg_group_red_packet_top)
                .error(R.mipmap.bg_group_red_packet_top)
                .into(it.ivTop)
        }

    /**
     * Always shows the toast and tells any waiting opener false; the screen closes only when
     * nothing has been bound yet.
     */
    private fun fail() {
        ToastTool.setCenterToast("红包详情加载失败，请重试")
        finishReveal(false)
        if (!hasDetail) finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(
            "claims_scroll",
            viewBind?.recyclerClaims?.layoutManager?.onSaveInstanceState()
        )
        // Saves the last loaded cursor, or the pending refresh target when no page has been bound,
        // so recreation can page back to the same length.
        outState.putLong("claims_last_item_id", lastItemId.takeIf { it > 0 } ?: refreshUntilId)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Detaching the adapter releases the claims and footer adapters from the list.
        viewBind?.recyclerClaims?.adapter = null
        // An opener still waiting for the reveal receives false, so it is not left pending after
        // this screen is gone.
        if (holdForContent) {
            holdForContent = false
            pendingReveal?.invoke(false)
            pendingReveal = null
        }
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_FROM_RECORDS = "from_records"
        private const val EXTRA_DETAIL_PRELOAD = "detail_preload"
        private const val EXTRA_REVEAL = "reveal_when_ready"
        private const val EXTRA_TEAR_OPEN = "tear_open"
        /**
         * Static handoff from open to the next instance; a second launch before the first is
         * consumed overwrites it.
         */
        private var pendingReveal: ((Boolean) -> Unit)? = null
        private var pendingTear: TearCover? = null

        /** 先请求首页详情，成功后带着预加载数据打开详情页。 */
        @JvmStatic
        @JvmOverloads
        fun open(
            activity: FragmentActivity,
            packetId: Long,
            fromRecords: Boolean = false,
            network: MyNetRequest = MyNetRequest(activity),
            reveal: Boolean = false,
            tear: TearCover? = null,
            onComplete: (Boolean) -> Unit = {}
        ) {
            // Invalid id or a finishing or destroyed opener reports false without any request.
            if (packetId <= 0 || activity.isFinishing || activity.isDestroyed) return onComplete(false)
            network.setBusinessErrorToastEnabled(false)
            QsRequest(network) { root, ok ->
                val visible = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                if (!visible && (ok || root.isNotEmpty())) return@QsRequest onComplete(false)
                val code = JsonTools.getDataStr(root, "code").toIntOrNull()
                // Session error codes also report false with no toast.
                if (code in SESSION_ERROR_CODES) return@QsRequest onComplete(false)
                val preloaded =
                    if (ok && code == 0) validDetail(DataRequest.getData(root)) else null
                // A preload is accepted only for this packet and page 1. Only a random token goes
                // through the Intent; the JSON stays in PENDING_DETAILS until onCreate removes it.
                if (preloaded != null &&
                    JsonTools.getDataInt(preloaded, "packet_id").toLongOrNull() == packetId &&
                    JsonTools.getDataInt(preloaded, "current_page").toInt() == 1
                ) {
                    val token = UUID.randomUUID().toString()
                    PENDING_DETAILS[token] = preloaded
                    launch(
                        activity,
                        packetId,
                        fromRecords,
                        token,
                        reveal,
                        tear,
                        onComplete
                    )
                } else if (tear != null && visible &&
                    !activity.isFinishing && !activity.isDestroyed
                ) {
                    launch(
                        activity,
                        packetId,
                        fromRecords,
                        null,
                        reveal,
                        tear,
                        onComplete
                    )
                } else {
                    ToastTool.setCenterToast("红包详情加载失败，请重试")
                    onComplete(false)
                }
            }.requestData(
                16,
                detailParams(packetId, 1, 0)
            )
        }

        /**
         * Cursor is added only when positive, so a first page carries no last_item_id.
         */
        private fun detailParams(packetId: Long, page: Int, lastItemId: Long) =
            hashMapOf<String, Any>(
                "packet_id" to packetId,
                "page" to page,
                "per_page" to 20
            ).also {
                if (lastItemId > 0) it["last_item_id"] = lastItemId
            }

        /** 校验详情数据结构完整，不合格时返回 null。 */
        private fun validDetail(data: JSONObject): JSONObject? {
            fun JSONObject.str(key: String): String = JsonTools.getDataStr(this, key)
            fun JSONObject.int(key: String) = str(key).toIntOrNull()
            fun JSONObject.long(key: String) = str(key).toLongOrNull()
            fun JSONObject.bool(key: String) = get(key) as? Boolean
            fun JSONObject.obj(key: String) = get(key) as? JSONObject
            fun JSONObject.rows(key: String) = get(key) as? JSONArray
            val id = data.long("packet_id")
            val type = data.int("packet_type")
            val status = data.int("status")
            val count = data.int("packet_count")
            val claimed = data.int("claimed_count")
            val amount = data.long("my_amount")
            val page = data.int("current_page")
            val total = data.int("total")
            val ok =
                id != null && id > 0 &&
                    type != null && type in 1..2 &&
                    status != null && status in 1..3 &&
                    count != null && count > 0 &&
                    claimed != null && claimed >= 0 && claimed <= count &&
                    amount != null && amount >= 0 &&
                    data.obj("sender") != null &&
                    page != null && page >= 1 &&
                    total != null && total >= 0 &&
                    data.bool("has_next") != null &&
                    data.rows("list") != null &&
                    JsonTools.getList(data, "list").all {
                        (it as? JSONObject)?.long("item_id")?.let { itemId -> itemId > 0 } == true
                    } &&
                    !(JsonTools.getDataBool(data, "has_next") && JsonTools.getList(data, "list").isEmpty())
            return data.takeIf { ok }
        }

        /**
         * Insertion-ordered map capped at four: after each put, removeEldestEntry drops the oldest
         * entry once size reaches five. An activity whose token was evicted finds nothing and
         * requests the page itself.
         */
        private val PENDING_DETAILS =
            object : LinkedHashMap<String, JSONObject>() {
                override fun removeEldestEntry(
                    eldest: MutableMap.MutableEntry<String, JSONObject>?
                ): Boolean = size > 4
            }

        /**
         * In reveal or tear mode the callback is parked for the new instance to call later;
         * otherwise true is reported right after startActivity.
         */
        private fun launch(
            activity: FragmentActivity,
            packetId: Long,
            fromRecords: Boolean,
            preloadKey: String?,
            reveal: Boolean,
            tear: TearCover?,
            onComplete: (Boolean) -> Unit
        ) {
            if (reveal || tear != null) pendingReveal = onComplete
            if (tear != null) pendingTear = tear
            activity.startActivity(
                Intent(
                    activity,
                    GroupRedPacketDetailActivity::class.java
                ).apply {
                    putExtra("packet_id", packetId)
                    putExtra(EXTRA_FROM_RECORDS, fromRecords)
                    preloadKey?.let { putExtra(EXTRA_DETAIL_PRELOAD, it) }
                    putExtra(EXTRA_REVEAL, reveal)
                    putExtra(EXTRA_TEAR_OPEN, tear != null)
                }
            )
            AppView.overrideNoAnimTransitionCompat(activity)
            if (!reveal && tear == null) onComplete(true)
        }

        @JvmStatic
        fun start(activity: Activity, packetId: Long) {
            if (packetId <= 0 || activity.isFinishing || activity.isDestroyed) return
            activity.startActivity(
                Intent(
                    activity,
                    GroupRedPacketDetailActivity::class.java
                ).putExtra("packet_id", packetId)
            )
            AppView.overrideNoAnimTransitionCompat(activity)
        }

        /**
         * Response codes that end a load without a toast, a footer change or finishing, both in
         * open and in handleResult.
         */
        private val SESSION_ERROR_CODES =
            setOf(401, 402, 4006, 20020)
    }
}
