/*
 * Shows one tab of live-room gifts, either the recommended list or the fans-group list, in a paged
 * grid, and tracks which single gift is selected. Each fetch goes through requestData, which tags
 * its parameters with a request generation, cancels any earlier request and hands the result to
 * handleGiftList. handleGiftList then replaces or appends rows and either selects a default gift
 * or keeps loading pages until a requested gift id turns up. Item clicks, scrolling and the fans
 * join bar are passed to the bound GiftView, which is also asked whether a gift can be sent. Loads
 * asked for before the view and adapter exist are deferred through pendingLoad until init runs.
 */
package com.welratix.mingqu.fragment.live.gift

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.gift.LiveFansGiftListAdapter
import com.welratix.mingqu.adapter.live.gift.LiveGiftListAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentLiveGiftBinding
import com.welratix.mingqu.okhttp.live.FansRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.viewmodel.live.GiftView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import java.util.ArrayList

class LiveGiftFragment : BaseFragment<FragmentLiveGiftBinding>() {

    companion object {
        private const val ARG_TYPE = "type"
        const val TYPE_RECOMMEND = 0
        const val TYPE_FANS_GROUP = 1

        private const val SORT_ASC = "asc"
        private const val SORT_DESC = "desc"
        private const val SORT_BY_DEFAULT = "sort"
        private const val SORT_BY_PRICE = "coin_price"
        /**
         * Sent with every request and read back from the same map in handleGiftList, so a page is
         * applied only while its generation is still current.
         */
        private const val PARAM_GIFT_REQUEST_GENERATION = "gift_req_gen"

        /**
         * The type stored here is read back in init; a missing argument falls back to
         * TYPE_RECOMMEND.
         */
        fun newInstance(type: Int): LiveGiftFragment = LiveGiftFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }

    private var type: Int = TYPE_RECOMMEND
    private var giftAdapter: BaseQuickAdapter<JSONObject, QuickViewHolder>? = null
    private var giftView: GiftView? = null
    /**
     * Blocks overlapping fetches. It is cleared on failure, on a current response, by resetState,
     * by invalidateRequests and in onDestroyView.
     */
    private var isLoading = false
    private var giftPage = 1
    private var giftHasNext = false
    private var loaded = false
    /**
     * Set when a load is asked for before the binding or adapter exists; init consumes it once.
     */
    private var pendingLoad = false
    /**
     * Bumped on every reset or invalidate. Callbacks carrying an older value are dropped, so a
     * slow earlier page cannot overwrite a newer list.
     */
    private var requestGeneration = 0
    /**
     * Gift id to select once it appears in any loaded page; blank means use the default selection.
     */
    private var checkedGiftId: String = ""
    private var checkedGiftMatched = false
    /**
     * Adapter index of the selected row. selectGift relies on it to clear the previous "isVis"
     * flag.
     */
    private var lastPosition = 0
    private var sort = SORT_DESC
    private var sortBy = SORT_BY_DEFAULT
    private var liveRequest: LiveRequest? = null
    private var fansRequest: FansRequest? = null

    fun getRecyclerView(): RecyclerView? = viewBind?.recycleLiveGift

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    fun bindGiftView(owner: GiftView?) {
        giftView = owner
    }

    fun loadIfNeeded() {
        // Only clears the rows when the adapter is already empty, so an existing list stays
        // visible while it reloads.
        if (!loaded) resetAndLoad(clearOldList = giftAdapterOrNull()?.itemCount == 0)
    }

    fun resetState(
        clearOldList: Boolean = true,
        clearCheckedGiftId: Boolean = true,
        resetPosition: Boolean = true
    ) {
        giftPage = 1
        giftHasNext = false
        loaded = false
        isLoading = false
        // Invalidates any in-flight response even though that request is not cancelled here.
        requestGeneration += 1
        if (clearCheckedGiftId) checkedGiftId = ""
        checkedGiftMatched = false
        if (resetPosition) lastPosition = 0
        if (clearOldList) giftAdapterOrNull()?.submitList(ArrayList())
    }

    fun resetAndLoad(
        checkedGiftId: String = "",
        clearOldList: Boolean = true,
        resetSort: Boolean = false,
        preserveSelectedGift: Boolean = false
    ) {
        // A blank argument with preserveSelectedGift set reuses the currently selected gift's id,
        // so a reload can keep the user's choice.
        val normalizedGiftId = checkedGiftId.trim().ifBlank {
            if (preserveSelectedGift) currentSelectedGiftId() else ""
        }
        this.checkedGiftId = normalizedGiftId
        checkedGiftMatched = false
        if (resetSort) resetDefaultSort()
        // clearCheckedGiftId is false so the id just stored survives. The position is kept only
        // when preserving the selection.
        resetState(
            clearOldList = clearOldList,
            clearCheckedGiftId = false,
            resetPosition = !preserveSelectedGift
        )
        // Without a view or adapter the load is deferred to init instead of being dropped.
        if (viewBind == null || giftAdapter == null) {
            pendingLoad = true
            return
        }
        requestData()
    }

    fun invalidateRequests() {
        // Unlike resetState, this keeps the page, list and selection, and only makes pending
        // responses stale.
        requestGeneration += 1
        isLoading = false
        pendingLoad = false
    }

    fun requestSort(sortType: Int, resetList: Boolean = true) {
        // 0 restores the default order, 1 is price high to low, 2 is price low to high; any other
        // value leaves the current sort unchanged.
        when (sortType) {
            0 -> resetDefaultSort()
            1 -> {
                sort = SORT_DESC
                sortBy = SORT_BY_PRICE
            }

            2 -> {
                sort = SORT_ASC
                sortBy = SORT_BY_PRICE
            }
        }
        if (resetList) {
            // Goes through resetAndLoad with no gift id, so the target id and selected position
            // are cleared too.
            resetAndLoad(clearOldList = true)
        } else {
            requestData()
        }
    }

    private fun resetDefaultSort() {
        sort = SORT_DESC
        sortBy = SORT_BY_DEFAULT
    }

    fun updateFansJoinBar() {
        if (type != TYPE_FANS_GROUP) return
        val binding = viewBind ?: return
        // The bar shows only when GiftView answers true; a missing GiftView hides it.
        val shouldShow = giftView?.isFansGiftJoinBarVisibleForFragment() == true
        AppView.setGone(binding.layoutFansJoinBar, !shouldShow)
        if (!shouldShow) return
        binding.tvFansHint.text = giftView?.fansGiftJoinTitleForFragment().orEmpty()
        binding.tvFansJoin.text = giftView?.fansGiftJoinButtonTextForFragment().orEmpty()
        GlideUtil.loadImage(giftView?.userAvatarForGiftFragment().orEmpty(), binding.civFansAvatar)
    }

    fun postAdjustSelectedGiftArea() {
        val recyclerView = getRecyclerView() ?: return
        val adapter = giftAdapter ?: return
        if (adapter.itemCount <= 0) return
        recyclerView.post {
            // Checked again because the list may have emptied before the posted block runs.
            if (adapter.itemCount <= 0) return@post
            giftView?.onGiftItemPositionReadyFromFragment(
                type,
                recyclerView,
                lastPosition.coerceIn(0, adapter.itemCount - 1)
            )
        }
    }

    fun scrollSelectedGiftIntoView(position: Int = lastPosition) {
        val recyclerView = getRecyclerView() ?: return
        val adapter = giftAdapter ?: return
        if (adapter.itemCount <= 0) return
        val safePosition = position.coerceIn(0, adapter.itemCount - 1)
        recyclerView.post {
            val manager = recyclerView.layoutManager as? LinearLayoutManager
            // An offset of 0 puts the row at the top edge; other layout managers fall back to a
            // plain scroll.
            manager?.scrollToPositionWithOffset(safePosition, 0) ?: recyclerView.scrollToPosition(safePosition)
            // Waits for the scroll's layout pass before asking GiftView to adjust the selected
            // area.
            recyclerView.postOnAnimation { postAdjustSelectedGiftArea() }
        }
    }

    fun requestData() {
        if (isLoading) return
        if (viewBind == null || giftAdapter == null) {
            pendingLoad = true
            return
        }
        isLoading = true
        // Page and generation are captured now, because later resets change the fields before the
        // response arrives.
        val page = giftPage
        val requestGen = requestGeneration
        val param = hashMapOf<String, Any>(
            "page" to page,
            "per_page" to 20,
            "sort" to sort,
            "sort_by" to sortBy,
            "is_all" to "1",
            "type" to (type + 1),
            PARAM_GIFT_REQUEST_GENERATION to requestGen
        )
        if (type == TYPE_FANS_GROUP) {
            param["anchor_user_id"] = giftView?.anchorUserIdForGiftFragment().orEmpty()
        }
        // Responses from superseded requests are ignored.
        val onDataResult: (JSONObject, Boolean) -> Unit = { data, isSuccess ->
            if (viewBind != null && requestGen == requestGeneration) {
                if (isSuccess) {
                    handleGiftList(param, data)
                } else {
                    isLoading = false
                }
            }
        }
        // Only one request is kept alive at a time, whichever type issued it.
        liveRequest?.cancel()
        fansRequest?.cancel()
        if (type == TYPE_FANS_GROUP) {
            fansRequest = FansRequest(requireActivity(), onDataResult).also {
                it.requestData(10, param)
            }
        } else {
            liveRequest = LiveRequest(requireActivity(), onDataResult).also {
                it.requestData(67, param)
            }
        }
    }

    override fun onDestroyView() {
        liveRequest?.cancel(); liveRequest = null
        fansRequest?.cancel(); fansRequest = null
        isLoading = false
        // Cleared so loadIfNeeded fetches again after the view is recreated.
        loaded = false
        super.onDestroyView()
    }

    private fun init() {
        // The type has to be read before the adapter is chosen, because the fans group uses its
        // own adapter class.
        type = arguments?.getInt(ARG_TYPE, TYPE_RECOMMEND) ?: TYPE_RECOMMEND
        giftAdapter = if (type == TYPE_FANS_GROUP) {
            LiveFansGiftListAdapter(ArrayList())
        } else {
            LiveGiftListAdapter(ArrayList())
        }
        viewBind?.let { binding ->
            AppView.setGone(binding.layoutFansJoinBar, type != TYPE_FANS_GROUP)
            RecyclerViewTool.setGridLayoutManager(binding.recycleLiveGift, requireActivity(), 9, 4)
            giftView?.attachGiftRecyclerFromFragment(type, binding.recycleLiveGift)
            binding.recycleLiveGift.adapter = giftAdapter
            // Drops listeners left from an earlier view so scroll events are not delivered twice.
            binding.recycleLiveGift.clearOnScrollListeners()
            binding.recycleLiveGift.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    giftView?.onGiftRecyclerScrolledFromFragment(recyclerView, dx, dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val manager = recyclerView.layoutManager as? LinearLayoutManager
                        if (manager != null) {
                            val end = manager.findLastVisibleItemPosition()
                            // Loads more when the last visible row is one of the final two. For
                            // example, with 20 rows a last visible index of 19 gives 19 > 18,
                            // which fetches the next page if has_next was true.
                            if (end > giftAdapter!!.itemCount - 2 && giftHasNext) {
                                requestData()
                            }
                        }
                    }
                }
            })
            binding.layoutFansJoinBar.setOnClickListener { giftView?.handleFansGroupActionClickFromFragment() }
        }
        bindGiftClicks()
        updateFansJoinBar()
        // Runs a load that was asked for while the view was not ready.
        if (pendingLoad) {
            pendingLoad = false
            requestData()
        }
    }

    private fun bindGiftClicks() {
        giftAdapter!!.setOnItemClickListener { _, _, position ->
            selectGift(position)
            getRecyclerView()?.let { giftView?.onGiftItemSelectedFromFragment(type, it, position) }
        }
        giftAdapter!!.addOnItemChildClickListener(R.id.tv_send_gift) { _, _, position ->
            val gift = giftAdapter!!.getItem(position) ?: return@addOnItemChildClickListener
            getRecyclerView()?.let { giftView?.onGiftSendClickedFromFragment(type, gift, position, it) }
        }
    }

    private fun handleGiftList(params: Map<String, Any>, data: JSONObject) {
        val requestJson = JSONObject(params)
        // Read from the request's own parameters, not the response, so page and generation
        // describe what was asked for.
        val dataGenerationText = JsonTools.getDataInt(requestJson, PARAM_GIFT_REQUEST_GENERATION)
        if (dataGenerationText?.toIntOrNull() != requestGeneration) return
        val dataPageText = JsonTools.getDataInt(requestJson, "page")
        val dataPage = dataPageText?.toIntOrNull() ?: giftPage
        // Cleared before any follow-up fetch below, so resolveCheckedGiftAfterPage can call
        // requestData again.
        isLoading = false
        loaded = true
        val list = JsonTools.getList(data, "list")
        if (type == TYPE_FANS_GROUP) {
            giftView?.applyFansGroupGiftDataFromFragment(data, list)
            updateFansJoinBar()
        }
        val newData = JsonTools.toLists(list)
        // Every new row starts unselected; the default selection or selectGift marks one row
        // afterwards.
        newData.forEach { it.put("isVis", "0") }
        if (dataPage == 1) {
            // With a pending gift id, the default is skipped so resolveCheckedGiftAfterPage can
            // pick the row instead.
            if (checkedGiftId.isBlank()) applyDefaultSelectedState(newData)
            giftAdapter!!.submitList(newData)
        } else {
            giftAdapter!!.addAll(newData)
        }
        // parseBoolean gives true only for "true" in any letter case, so a missing or other value
        // ends paging.
        giftHasNext = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(data, "has_next"))
        // The next page is set only while more pages exist. Page 2 with has_next true moves to 3;
        // otherwise it stays at 2.
        giftPage = if (giftHasNext) dataPage + 1 else dataPage
        // An unmatched target id takes priority over adjusting the selected area on page 1.
        if (checkedGiftId.isNotBlank() && !checkedGiftMatched) {
            resolveCheckedGiftAfterPage()
        } else if (dataPage == 1) {
            postAdjustSelectedGiftArea()
        }
    }

    private fun applyDefaultSelectedState(list: List<JSONObject>) {
        // Keeps the previous index when it lies within the new list and GiftView allows that gift;
        // a null GiftView counts as allowed.
        val keptPosition = lastPosition.takeIf { position ->
            list.isNotEmpty() && position in list.indices &&
                (giftView?.canSendGiftForFragment(type, list[position]) ?: true)
        }
        // Otherwise takes the first sendable gift. If none qualifies, the result is -1 and every
        // row stays "0".
        val targetPosition = keptPosition ?: list.indices.firstOrNull { index ->
            giftView?.canSendGiftForFragment(type, list[index]) ?: true
        } ?: -1
        list.forEachIndexed { index, gift ->
            gift.put("isVis", if (index == targetPosition) "1" else "0")
        }
        // lastPosition is left unchanged when no row could be selected.
        if (targetPosition >= 0) lastPosition = targetPosition
    }

    private fun resolveCheckedGiftAfterPage() {
        val targetId = checkedGiftId
        val matchedPosition = findGiftPosition(targetId)
        if (matchedPosition >= 0) {
            checkedGiftMatched = true
            selectGift(matchedPosition)
            scrollSelectedGiftIntoView(matchedPosition)
            giftView?.onGiftIdMatchedFromFragment(type, targetId)
            return
        }
        // The gift is not loaded yet, so the next page is fetched. This repeats page by page until
        // it matches or has_next is false.
        if (giftHasNext) {
            requestData()
            return
        }
        // The last page has no match, so the default selection is used without the area
        // adjustment.
        applyDefaultSelectionToAdapter(adjustGiftArea = false)
    }

    private fun findGiftPosition(giftId: String): Int {
        if (giftId.isBlank()) return -1
        val adapter = giftAdapter ?: return -1
        for (index in 0 until adapter.itemCount) {
            // Matches only on the "id" field.
            if (JsonTools.getDataStr(adapter.getItem(index), "id") == giftId) return index
        }
        return -1
    }

    private fun applyDefaultSelectionToAdapter(adjustGiftArea: Boolean = true) {
        val adapter = giftAdapter ?: return
        if (adapter.itemCount <= 0) return
        // Same rule as applyDefaultSelectedState, but it works on the rows already in the adapter
        // and updates them through selectGift.
        val keptPosition = lastPosition.takeIf { position ->
            position in 0 until adapter.itemCount &&
                (giftView?.canSendGiftForFragment(type, adapter.getItem(position) ?: JSONObject()) ?: true)
        }
        val targetPosition = keptPosition ?: (0 until adapter.itemCount).firstOrNull { index ->
            giftView?.canSendGiftForFragment(type, adapter.getItem(index) ?: JSONObject()) ?: true
        } ?: -1
        if (targetPosition >= 0) selectGift(targetPosition)
        if (adjustGiftArea) postAdjustSelectedGiftArea()
    }

    private fun selectGift(position: Int) {
        if (position < 0 || position >= giftAdapter!!.itemCount) return
        // Clears the previous row first. When position equals lastPosition, the same row ends up
        // set to "1".
        giftAdapter!!.getItem(lastPosition)?.let { oldGift ->
            oldGift.put("isVis", "0")
            giftAdapter!!.set(lastPosition, oldGift)
        }
        val newGift = giftAdapter!!.getItem(position) ?: return
        newGift.put("isVis", "1")
        giftAdapter!!.set(position, newGift)
        lastPosition = position
    }

    private fun currentSelectedGiftId(): String {
        val adapter = giftAdapter ?: return ""
        if (adapter.itemCount <= 0) return ""
        // Prefers the row at lastPosition and falls back to the first row flagged "isVis" "1" that
        // has an id.
        val positionGiftId = giftIdOf(
            if (lastPosition in 0 until adapter.itemCount) adapter.getItem(lastPosition) else null
        )
        if (positionGiftId.isNotBlank()) return positionGiftId
        for (index in 0 until adapter.itemCount) {
            val gift = adapter.getItem(index)
            val giftId = giftIdOf(gift)
            if (JsonTools.getDataInt(gift, "isVis") == "1" && giftId.isNotBlank()) {
                return giftId
            }
        }
        return ""
    }

    private fun giftIdOf(gift: JSONObject?): String {
        // Uses "id" and falls back to "gift_id" when "id" is blank.
        return JsonTools.getDataStr(gift, "id").ifBlank {
            JsonTools.getDataStr(gift, "gift_id")
        }
    }

    private fun giftAdapterOrNull(): BaseQuickAdapter<JSONObject, QuickViewHolder>? = giftAdapter
}
