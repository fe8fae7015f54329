/*
 * Shows the user's watched live-stream records as a paged list. Each network call carries a tag,
 * and onReceive branches on it: 1 loads a page, 2 deletes the selected records and 3 follows or
 * unfollows an anchor. Scrolling to the bottom and pull-to-refresh both go through requestData(1),
 * and isLoading stops a second page request while one is open. In delete mode, taps fill the
 * adapter's deleteMap, keyed by record id, and a confirmed delete sends those keys. The follow
 * button saves the row position in liveAdapter.index so the tag 3 response can update that row.
 */
package com.welratix.mingqu.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.live.LiveRecordAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityLiveRecordBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class LiveRecordActivity : BaseActivity<ActivityLiveRecordBinding>(), HttpListener {
    lateinit var liveAdapter: LiveRecordAdapter
    /**
     * Holds the updated row for the follow request in flight. It is replaced on each liveFollow
     * call and read only by the tag 3 response.
     */
    private var followData: JSONObject = JSONObject()
    /**
     * Set when a page request starts and cleared by the tag 1 response or by any failure, so the
     * scroll listener cannot ask for the same page twice.
     */
    private var isLoading = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarAppearance(false)
        initView()
    }

    private fun initView() {
        viewBind?.let { binding ->
            setTopBar(binding.rlTitle)
            binding.ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(binding.tvDeleteRecord,"#1AFFFFFF",24f)
            liveAdapter = LiveRecordAdapter(activity, ArrayList<JSONObject>())
            RecyclerViewTool.setLinearLayoutManager(binding.recycleLive, activity, 10)
            binding.recycleLive.adapter = liveAdapter
            val manager: LinearLayoutManager = binding.recycleLive.layoutManager as LinearLayoutManager
            //滑动监听
            binding.recycleLive.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    //当前状态为停止滑动
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Loads more only when the list stops moving. With 20 items, the last
                        // index is 19, which is greater than 20 - 2 = 18, so the request fires
                        // only once the final row is visible.
                        val lastItemPosition: Int = manager.findLastVisibleItemPosition()
                        if (lastItemPosition > liveAdapter.items.size - 2 && hasNext && !isLoading) {
                            requestData(1)
                        }
                    }
                }
            })
            liveAdapter.isStateViewEnable = true
            liveAdapter.setOnItemClickListener { _, _, position ->
                val js: JSONObject? = liveAdapter.getItem(position)
                js?.let {
                    val isLive: Boolean = it.getBooleanValue("is_live",false)
                    // In delete mode a tap toggles the row's selection instead of opening
                    // anything.
                    if (liveAdapter.isDelete){
                        val id: String = JsonTools.getDataStr(it, "id")
                        if (liveAdapter.deleteMap.containsKey(id)) {
                            // Removing any single selection also unchecks select-all, so the
                            // checkbox never claims more than is selected.
                            if (binding.deleteAllBt.isChecked) binding.deleteAllBt.isChecked = false
                            liveAdapter.deleteMap.remove(id)
                        } else liveAdapter.deleteMap[id] = it
                        setNum()
                        liveAdapter.notifyItemChanged(position)
                    }else{
                        // Live rows open the live room by live_record_id. Finished rows hand the
                        // anchor id and row position to DataRequest.otherUser.
                        if (isLive) {
                            val liveRecordId: String = JsonTools.getDataStr(it, "live_record_id")
                            //跳转直播间
                            LiveDetailActivity.onNewIntent(
                                activity, liveRecordId,"top_view_history"
                            )
                        } else { //跳转个人主页
                            val anchor: JSONObject = JsonTools.getData(it, "anchor")
                            val anchorId: String = JsonTools.getDataStr(anchor, "id")
                            DataRequest.otherUser(anchorId, position)
                        }
                    }
                }
            }
            liveAdapter.addOnItemChildClickListener(R.id.tv_follow) { _, _, position ->
                val js: JSONObject? = liveAdapter.getItem(position)
                js?.let {
                    // Saved before any dialog so the tag 3 response knows which row to replace.
                    liveAdapter.index = position
                    val anchor: JSONObject = JsonTools.getData(it, "anchor")
                    val anchorId: String = JsonTools.getDataStr(anchor, "id")
                    val isStore: Boolean = it.getBooleanValue("is_store")
                    // Unfollowing needs a confirm dialog, but following is sent at once. The
                    // callback proceeds only when it returns "0".
                    if (isStore) {
                        val bean = DialogBean(
                            2, "确定不再关注此主播?", "", "确定", "取消",true
                        )
                        HintDialog.horizontalDialog(
                            activity, bean,
                            object : HintDialog.HintBack {
                                override fun onSure(num: String) {
                                    if ("0" == num) {
                                        liveFollow(anchorId,isStore, it)
                                    }
                                }
                            })
                    }else  liveFollow(anchorId,false, it)
                }
            }
            binding.ivDelete.setOnClickListener { deleteRecord(true) }
            binding.tvCancel.setOnClickListener { deleteRecord(false) }
            binding.deleteAllBt.setOnClickListener {
                val adapter: LiveRecordAdapter = liveAdapter
                if (binding.deleteAllBt.isChecked) {
                    // Select-all puts every loaded item into deleteMap under its id, which can be
                    // several pages. Unchecking drops all selections.
                    for (js in adapter.items) {
                        val id: String = JsonTools.getDataStr(js, "id")
                        adapter.deleteMap[id] = js
                    }
                } else adapter.deleteMap.clear()
                setNum()
                adapter.notifyDataSetChanged()
            }
            binding.tvDeleteRecord.setOnClickListener {
                // With nothing selected, the delete button does nothing. Otherwise, a confirm
                // dialog leads to the tag 2 request.
                if (!liveAdapter.deleteMap.isEmpty()){
                    val bean = DialogBean(
                        2, "确定删除观看直播记录?", "", "确定", "取消",true
                    )
                    HintDialog.horizontalDialog(
                        activity, bean,
                        object : HintDialog.HintBack {
                            override fun onSure(num: String) {
                                if ("0" == num) requestData(2)
                            }
                        })
                }
            }
            binding.swipeLoadRefresh.setOnRefreshListener {
                // A refresh restarts at page 1 with load-more turned off, and the tag 1 response
                // then replaces the list.
                binding.swipeLoadRefresh.setEnableLoadMore(false)
                currentPage = 1
                requestData(1)
            }
            requestData(1)
        }
    }
    /**
     * Switches between delete mode and normal mode, swapping the delete icon, the cancel text and
     * the bottom bar. Both directions clear the selection, so each session starts empty.
     */
    private fun deleteRecord(isOpen: Boolean){
        viewBind?.let {
            it.ivDelete.visibility = if (isOpen) View.GONE else View.VISIBLE
            it.tvCancel.visibility = if (isOpen) View.VISIBLE else View.GONE
            it.recordDeleteLayout.visibility = if (isOpen) View.VISIBLE else View.GONE
        }
        liveAdapter.isDelete = isOpen
        liveAdapter.deleteMap.clear()
        liveAdapter.notifyDataSetChanged()
    }
    private fun setNum() {
        val num: Int = liveAdapter.deleteMap.size
        viewBind?.let {
            // Shows the selection count, for example "删除(3)" with three rows selected. The
            // highlight color is used only when the count is above zero.
            it.tvDeleteRecord.text = if (num == 0) "删除" else "删除($num)"
            DrawableTool.strokeRound(it.tvDeleteRecord,if (num == 0) "#1AFFFFFF" else "#FE3469",24f)
        }
    }
    override fun onResume() {
        super.onResume()
        UserInfo.upFollow(liveAdapter)
    }
    /**
     * Tag 1 asks for page currentPage, 20 rows per page. Tag 2 posts the ids of all selected
     * records. Any other tag sends nothing.
     */
    internal fun requestData(tag: Int) {
        val map = HashMap<String, Any>()
        when (tag) {
            1 -> {
                isLoading = true
                map["page"] = currentPage
                map["per_page"] = 20
                request.okhttpRequestGet(
                    tag, Url.liveRecordList,
                    map, this
                )
            }
            2 -> {
                map["ids"] = liveAdapter.deleteMap.keys.toTypedArray()
                request.jsonListRequestPost(tag, Url.deleteLiveRecord, map, this)
            }
        }
    }

    internal fun liveFollow(anchorId: String, isStore: Boolean, js: JSONObject) {
        // A copy of the item with is_store flipped is kept before the request. The tag 3 response
        // writes that copy back at liveAdapter.index.
        followData = JSONObject(js)
        followData["is_store"] = !isStore
        val map = HashMap<String, Any>()
        map["anchor_user_id"] = anchorId
        // The action comes from the current state: a followed anchor (isStore true) gets
        // "unfollow".
        map["action"] = if (isStore) "unfollow" else "follow"
        map["user_id"] = anchorId
        request.jsonRequestPosts(3, Url.liveFollow,  map, this)
    }

    override fun onReceive(model: HttpModel) {
        // Every response stops the refresh spinner. isLoading is cleared for tag 1 even when the
        // code is not 0.
        cancelRefresh(viewBind?.swipeLoadRefresh)
        if (model.tag == 1) isLoading = false
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "----LiveRecordActivity----" + json)
        val code: Int = DataRequest.getCode(json)
        // Only code 0 changes the list. Other codes are logged and ignored.
        if (code == 0) {
            when (model.tag) {
                1 -> {
                    val data: JSONObject = DataRequest.getData(json)
                    val records: JSONArray = JsonTools.getList(data, "list")
                    // On the first page, hasNext is cleared, so the submitList below replaces the
                    // old rows instead of appending. beforeIndex is also reset so the scan runs
                    // again.
                    if (currentPage == 1) {
                        hasNext = false
                        liveAdapter.beforeIndex = -1
                    }
                    val list = JsonTools.toLists(records)
                    if (!hasNext) liveAdapter.submitList(list) else liveAdapter.addAll(list)
                    // The scan runs only while no "earlier" row has been found, so later pages
                    // cannot move a found index. For example, if the periods are today,
                    // within_week, earlier, beforeIndex becomes 2. If no row has that period, it
                    // stays -1 and the next page scans again.
                    if (liveAdapter.beforeIndex == -1) {
                        // index of the first "earlier" record, -1 if none
                        var i = -1
                        var position = 0
                        for (js in liveAdapter.items) {
                            if (JsonTools.getDataStr(js, "time_period") == "earlier") {
                                i = position
                                break
                            }
                            position++
                        }
                        liveAdapter.beforeIndex = i
                    }
                    // The empty view is set after each load, so an empty list shows the no-record
                    // hint.
                    liveAdapter.stateView = (
                        AppView.setEmptyView(
                            activity, "暂无内容",
                            "快去观看更多直播吧～", R.mipmap.ic_no_record
                        )
                    )
                    // Receives the response data after the rows are shown.
                    getPagesNo(data)
                }
                3 -> {
                    // Puts the saved copy with is_store flipped back into the row tapped earlier,
                    // then redraws only that row.
                    liveAdapter.set(liveAdapter.index,followData)
                    liveAdapter.notifyItemChanged(liveAdapter.index)
                }
                2 -> {
                    for ((_, js) in liveAdapter.deleteMap) {
                        // Each deleted "within_week" row sat above the first "earlier" row, so the
                        // index moves up one. For example, an index of 5 with two such deletions
                        // becomes 3.
                        if (liveAdapter.beforeIndex > 0){
                            val time: String = JsonTools.getDataStr(js, "time_period")
                            if ("within_week" == time) liveAdapter.beforeIndex--
                        }
                        liveAdapter.remove(js)
                    }
                    // Marks that records were deleted, then leaves delete mode and clears the
                    // selection. setNum then resets the label to "删除".
                    LiveData.isDelete = true
                    deleteRecord(false)
                    setNum()
                }
            }
        }
    }
    override fun onFailure(info: String?) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        // Clears isLoading for failures of any tag, so the next scroll can try the page again.
        isLoading = false
    }

    companion object {
        /**
         * Opens this screen from any FragmentActivity. No extras are needed.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, LiveRecordActivity::class.java))
        }
    }
}
