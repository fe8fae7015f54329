/*
 * Shows a paged list of watched live records and lets the user open a room, follow or unfollow an
 * anchor, or select records and delete them. Every request goes through request with a numeric
 * tag: 1 loads a page, 2 deletes, and 3 follows or unfollows. All replies come back to onReceive,
 * which dispatches on that tag. The click handlers, the delete-mode toggle and the replies share
 * the adapter's deleteMap, index, beforeIndex and isDelete, plus currentPage and hasNext. A page
 * load is triggered by onResume, by pull-to-refresh and by scrolling to the end of the list.
 */
package com.welratix.mingqu.fragment.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.LiveRecordActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.live.LiveRecordAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ActivityLiveRecordBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class LiveWatchHistoryFragment : BaseFragment<ActivityLiveRecordBinding>(), HttpListener {
    private var callBack: LiveDialog.DialogBack? = null
    /**
     * Created in init() from onViewCreated, so deleteRecord, setNum or requestData(2) called
     * before the view exists throw UninitializedPropertyAccessException.
     */
    internal lateinit var liveAdapter: LiveRecordAdapter
    /**
     * Holds the flipped copy of the row being followed until the tag 3 reply writes it back.
     */
    private var followData = JSONObject()
    /**
     * Prevents a second page request while one is in flight; set by requestData(1) and cleared by
     * a tag 1 reply or by any failure.
     */
    private var isLoading = false
    private var topButtonCallback: TopButtonCallback? = null
    /**
     * Told on every enter or leave of delete mode through deleteRecord.
     */
    interface TopButtonCallback {
        fun updateTopButtonVisibility(isDeleteMode: Boolean)
    }
    fun setTopButtonCallback(callback: TopButtonCallback) {
        topButtonCallback = callback
    }
    companion object {

        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, LiveRecordActivity::class.java))
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }
    private fun init() {
        // If the binding is null, no listener or adapter is installed at all.
        viewBind?.run {
            rlTitle.visibility = View.GONE
            val activity = requireActivity()
            DrawableTool.strokeRound(tvDeleteRecord, "#1AFFFFFF", 24f)
            liveAdapter = LiveRecordAdapter(activity, mutableListOf())
            RecyclerViewTool.setLinearLayoutManager(recycleLive, this@LiveWatchHistoryFragment.activity, 10)
            recycleLive.adapter = liveAdapter
            val layoutManager = recycleLive.layoutManager
            // This cast throws if the manager installed by the previous call is not a
            // LinearLayoutManager.
            val manager = layoutManager as LinearLayoutManager
            recycleLive.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val findLastVisibleItemPosition = manager.findLastVisibleItemPosition()
                        // Loads only when scrolling stops with the last row showing; with 10
                        // items, size - 2 is 8, so only a last visible position of 9 triggers it.
                        if (findLastVisibleItemPosition > liveAdapter.items.size - 2 && hasNext && !isLoading) {
                            requestData(1)
                        }
                    }
                }
            })
            liveAdapter.isStateViewEnable = true
            liveAdapter.setOnItemClickListener { _, _, position ->
                liveAdapter.getItem(position)?.let { js ->
                    val isLive = js.getBooleanValue("is_live", false)
                    // In delete mode a tap toggles the row's selection by id instead of
                    // navigating, and unselecting any row clears the select-all check.
                    if (liveAdapter.isDelete) {
                        val id = JsonTools.getDataStr(js, "id")
                        if (liveAdapter.deleteMap.containsKey(id)) {
                            if (deleteAllBt.isChecked) deleteAllBt.isChecked = false
                            liveAdapter.deleteMap.remove(id)
                        } else liveAdapter.deleteMap.put(id, js)
                        setNum()
                        liveAdapter.notifyItemChanged(position)
                    } else {
                        // A row that is live opens the room and first notifies the dialog callback
                        // and hides any detail player; any other row requests its anchor's user
                        // data with the row position.
                        if (isLive) {
                            callBack?.onSure(-1, "")
                            LiveData.liveDetailPlayer?.hideLiveDetail()
                            val recordId = JsonTools.getDataStr(js, "live_record_id")
                            LiveDetailActivity.onNewIntent(activity, recordId, "top_view_history")
                        } else {
                            val anchor = JsonTools.getData(js, "anchor")
                            val userId = JsonTools.getDataStr(anchor, "id")
                            DataRequest.otherUser(userId, position)
                        }
                    }
                }
            }
            liveAdapter.addOnItemChildClickListener(R.id.tv_follow) { _, _, position ->
                liveAdapter.getItem(position)?.let { js ->
                    liveAdapter.index = position
                    val follow = JsonTools.getData(js, "anchor")
                    val userId = JsonTools.getDataStr(follow, "id")
                    val isFollow = js.getBooleanValue("is_store")
                    // Only unfollowing asks for confirmation, and only the "0" answer proceeds;
                    // following is sent at once.
                    if (isFollow) {
                        val bean = DialogBean(2, "确定不再关注此主播?", "", "确定", "取消", true)
                        HintDialog.horizontalDialog(
                            activity,
                            bean,
                            object : HintDialog.HintBack {
                                override fun onSure(str: String) {
                                    if (str == "0") liveFollow(userId, isFollow, js)
                                }
                            })
                    } else liveFollow(userId, isFollow, js)
                }
            }
            // The row's delete checkbox toggles selection exactly as a tap in delete mode does.
            liveAdapter.addOnItemChildClickListener(R.id.ct_delete) { _, _, position ->
                liveAdapter.getItem(position)?.let { js ->
                    val id = JsonTools.getDataStr(js, "id")
                    if (liveAdapter.deleteMap.containsKey(id)) {
                        if (deleteAllBt.isChecked) deleteAllBt.isChecked = false
                        liveAdapter.deleteMap.remove(id)
                    } else liveAdapter.deleteMap.put(id, js)
                    setNum()
                    liveAdapter.notifyItemChanged(position)
                }
            }
            deleteAllBt.setOnClickListener {
                // Select-all covers only the rows loaded so far, keyed by id, so duplicate ids
                // collapse into one entry.
                if (deleteAllBt.isChecked) for (item in liveAdapter.items) liveAdapter.deleteMap.put(JsonTools.getDataStr(item, "id"), item)
                else liveAdapter.deleteMap.clear()
                setNum()
                liveAdapter.notifyDataSetChanged()
            }
            tvDeleteRecord.setOnClickListener {
                // With nothing selected the button does nothing.
                if (liveAdapter.deleteMap.isNotEmpty()) {
                    val bean = DialogBean(2, "确定删除观看直播记录?", "", "确定", "取消", true)
                    HintDialog.horizontalDialog(
                        activity,
                        bean,
                        object : HintDialog.HintBack {
                            override fun onSure(str: String) {
                                if (str == "0") requestData(2)
                            }
                        })
                }
            }
            swipeLoadRefresh.setOnRefreshListener {
                // Load-more is switched off and the page reset so the reply replaces the list
                // instead of appending.
                swipeLoadRefresh.setEnableLoadMore(false)
                currentPage = 1
                requestData(1)
            }
        }
    }
    fun setBack(back: LiveDialog.DialogBack) {
        callBack = back
    }
    /**
     * Entering and leaving delete mode both start from an empty selection, and the full rebind
     * redraws every checkbox.
     */
    fun deleteRecord(isOpen: Boolean) {
        viewBind?.recordDeleteLayout?.visibility = if (isOpen) View.VISIBLE else View.GONE
        liveAdapter.isDelete = isOpen
        liveAdapter.deleteMap.clear()
        liveAdapter.notifyDataSetChanged()
        setNum()
        topButtonCallback?.updateTopButtonVisibility(isOpen)
    }
    private fun setNum() {
        val num = liveAdapter.deleteMap.size
        viewBind?.run {
            // For example, three selected rows show "删除(3)" with the highlighted border, and zero
            // shows plain "删除".
            tvDeleteRecord.text = if (num == 0) "删除" else "删除(" + num + ")"
            DrawableTool.strokeRound(tvDeleteRecord, if (num == 0) "#1AFFFFFF" else "#FE3469", 24f)
        }
    }
    internal fun requestData(type: Int) {
        val map = HashMap<String, Any>()
        // The type is also the tag the reply carries into onReceive.
        when (type) {
            1 -> {
                isLoading = true
                map["page"] = currentPage
                map["per_page"] = 10
                request.okhttpRequestGet(type, Url.liveRecordList, map, this)
            }
            2 -> {
                val hintMap = HashMap<String, Any>()
                // Only the selected ids are sent; the rows stay in the adapter until a successful
                // reply.
                hintMap["ids"] = liveAdapter.deleteMap.keys.toTypedArray()
                request.jsonListRequestPost(type, Url.deleteLiveRecord, hintMap, this)
            }
        }
    }
    internal fun liveFollow(userId: String, isFollow: Boolean, js: JSONObject) {
        // A copy of the row with the flag flipped is kept before the request; on success followData
        // is written back at liveAdapter.index, which the child click set.
        followData = JSONObject(js)
        followData["is_store"] = !isFollow
        val hintMap = HashMap<String, Any>()
        hintMap["anchor_user_id"] = userId
        // The same user id is sent as both anchor_user_id and user_id.
        hintMap["action"] = if (isFollow) "unfollow" else "follow"
        hintMap["user_id"] = userId
        request.jsonRequestPosts(3, Url.liveFollow, hintMap, this)
    }
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        // The refresh spinner stops on every reply, whether or not the code is 0.
        cancelRefresh(viewBind?.swipeLoadRefresh)
        // Only list replies clear isLoading, because only requestData(1) sets it.
        if (model.tag == 1) isLoading = false
        LogTools.getInstance().debug(model.tag.toString() + "----LiveWatchHistoryFragment----" + json)
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> getList(json)
                2 -> {
                    // For example, if "earlier" starts at 5 and two within_week rows are deleted,
                    // beforeIndex drops to 3 before the rows are removed.
                    for ((_, value) in liveAdapter.deleteMap) {
                        // Removing a recent record shifts the start of the "earlier" section up by one
                        if (liveAdapter.beforeIndex > 0 && JsonTools.getDataStr(value, "time_period") == "within_week") {
                            liveAdapter.beforeIndex = liveAdapter.beforeIndex - 1
                        }
                        liveAdapter.remove(value)
                    }
                    // Leaves delete mode, which clears deleteMap and tells the top-button
                    // callback.
                    deleteRecord(false)
                    LiveData.isDelete = true
                    setNum()
                }
                3 -> {
                    // Replaces the row with the flipped copy; the change is shown only if the
                    // reply code is 0.
                    liveAdapter.set(liveAdapter.index, followData)
                    liveAdapter.notifyItemChanged(liveAdapter.index)
                }
            }
        }
    }
    private fun getList(json: JSONObject) {
        val data = DataRequest.getData(json)
        val list: JSONArray? = JsonTools.getList(data, "list")
        // On the first page, hasNext is cleared so the list is replaced, and the earlier-section
        // start is reset for a fresh search.
        if (currentPage == 1) {
            hasNext = false
            liveAdapter.beforeIndex = -1
        }
        // hasNext here is the value left by the previous reply, since getPagesNo runs only after
        // the rows are placed.
        if (!hasNext) liveAdapter.submitList(JsonTools.toLists(list))
        else liveAdapter.addAll(JsonTools.toLists(list))
        // Finds the first "earlier" row across all loaded rows; for example, with statuses
        // within_week, within_week, earlier, beforeIndex becomes 2. It stays -1 until such a row
        // arrives.
        if (liveAdapter.beforeIndex == -1) {
            var index = 0
            for (obj in liveAdapter.items) {
                val time = JsonTools.getDataStr(obj, "time_period")
                if (time == "earlier") {
                    liveAdapter.beforeIndex = index
                    break
                }
                index++
            }
        }
        // The empty view is set again on every successful page load.
        liveAdapter.stateView = AppView.setEmptyView(requireActivity(), "暂无内容", "快去观看更多直播吧～", R.mipmap.ic_no_record)
        getPagesNo(data)
    }
    /**
     * A failed request keeps the current rows and only stops the spinner and unblocks paging.
     */
    override fun onFailure(info: String?) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        isLoading = false
    }
    override fun onResume() {
        super.onResume()
        // Reloads on every resume with the current currentPage, which is not reset to 1 here.
        requestData(1)
    }
}
