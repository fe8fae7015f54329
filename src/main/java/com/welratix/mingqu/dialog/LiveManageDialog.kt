/*
 * Shows bottom dialogs that list users from Url.searchUserList and post a chosen user to
 * Url.addManage. addManageDialog loads the list with an empty keyword. Its search text dismisses
 * it and opens searchManageDialog on a new instance, so the search gets its own adapter, page
 * counter and request. Both dialogs load further pages through searchManage when the list is
 * scrolled to its end. Replies come back through onReceive by tag: tag 1 replaces or appends list
 * rows and updates paging through getPagesNo, and tag 2 marks the tapped row as a manager.
 * currentPage, hasNext, loading and index are shared by every dialog one instance opens.
 */
package com.welratix.mingqu.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.settings.LiveManageAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.ClickUtils
import com.liys.dialoglib.LDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class LiveManageDialog(private val activity: FragmentActivity) : HttpListener {
    /**
     * Page to ask for next; getPagesNo sets it from each list reply and adds one while has_next
     * holds.
     */
    private var currentPage = 1
    var hasNext = false
    private var request: MyNetRequest = MyNetRequest(activity)
    private var swipe: SmartRefreshLayout? = null
    var fansAdapter = LiveManageAdapter(ArrayList())
    /**
     * Position of the row whose button was last tapped. The add reply updates this row, so with
     * two taps before a reply, both replies update the second row.
     */
    private var index = 0
    /**
     * True from a list request until its reply or any failure. It blocks scroll paging meanwhile,
     * so one page is not requested twice.
     */
    private var loading = false

    /*
    * 新增管理
    * type = 2
    * */
    fun addManageDialog() {
        val dialog = LDialog.newInstance(activity, R.layout.dialog_add_live_manage)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        // Opens the search on a new instance rather than this one, so its list and paging start
        // fresh.
        dialog.setOnClickListener({ v, _ ->
            if (v.id == R.id.tv_fans_search) {
                dialog.dismiss()
                LiveManageDialog(activity).searchManageDialog()
            }
        }, R.id.tv_fans_search)
        dialog.show()
        val recyclerUser = dialog.getView<RecyclerView>(R.id.recycle_fans)
        swipe = dialog.getView(R.id.swipe_load_refresh)
        // Pull to refresh stays off; load-more is switched by the paging code.
        swipe?.setEnableRefresh(false)
        RecyclerViewTool.setLinearLayoutManager(recyclerUser, activity, 5)
        recyclerUser.adapter = fansAdapter
        val manager = recyclerUser.layoutManager as LinearLayoutManager
        recyclerUser.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部   是否到了最后一个可以看见的item
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    // Fires when the last row is visible, e.g. with 10 rows it needs position 9 >
                    // 8. It also needs a next page to exist and no list request to be pending.
                    if (lastVisibleItem > fansAdapter.items.size - 2 && hasNext && !loading) {
                        searchManage("")
                    }
                }
            }
        })
        fansAdapter.type = 2
        // Lets the adapter show the state view that onReceive sets.
        fansAdapter.isStateViewEnable = true
        fansAdapter.addOnItemChildClickListener(R.id.tv_live_button) { adapter, _, i ->
            index = i
            val item = fansAdapter.getItem(i)
            val id = JsonTools.getDataStr(item, "id")
            addManage(id)
        }
        // First load with an empty keyword; currentPage is still 1, so the reply replaces the
        // list.
        searchManage("")
    }

    /*
    * 搜索管理
    * */
    fun searchManageDialog() {
        val dialogSearch = LDialog.newInstance(activity, R.layout.dialog_search_live_manage)
        dialogSearch!!.setGravity(Gravity.BOTTOM)
        dialogSearch.setAnimations("bottom")
        dialogSearch.setOnTouchOutside(true)
        dialogSearch.show()
        val manageSearch = dialogSearch.getView<EditText>(R.id.manage_search)
        val ivClear = dialogSearch.getView<ImageView>(R.id.iv_clear)
        val tvSearch = dialogSearch.getView<TextView>(R.id.tv_manage_search)
        val recyclerSearch = dialogSearch.getView<RecyclerView>(R.id.recycle_search)
        swipe = dialogSearch.getView(R.id.swipe_load_refresh)
        swipe?.setEnableRefresh(false)
        // Holds the last submitted keyword, which scroll paging reuses, so text typed but not
        // submitted does not change later pages.
        var search = ""
        RecyclerViewTool.setLinearLayoutManager(recyclerSearch, activity, 5)
        recyclerSearch.adapter = fansAdapter
        val manager = recyclerSearch.layoutManager as LinearLayoutManager
        recyclerSearch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部   是否到了最后一个可以看见的item
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    if (lastVisibleItem > fansAdapter.items.size - 2 && hasNext && !loading) {
                        searchManage(search)
                    }
                }
            }
        })
        fansAdapter.type = 2
        fansAdapter.addOnItemChildClickListener(R.id.tv_live_button) { adapter, _, i ->
            index = i
            val item = fansAdapter.getItem(i)
            val id = JsonTools.getDataStr(item, "id")
            addManage(id)
        }
        manageSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val text = s.trim().toString()
                if (text.isNotEmpty()) {
                    ivClear.visibility = View.VISIBLE
                } else {
                    // Clearing the field empties the list; paging state stays until the next
                    // search resets currentPage.
                    fansAdapter.submitList(ArrayList())
                    ivClear.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        manageSearch.requestFocus()
        // Setting empty text runs the watcher above, which empties the list.
        ivClear.setOnClickListener { manageSearch.setText("") }
        ClickUtils.applySingleDebouncing(tvSearch) {
            // Resetting to page 1 makes the reply replace the list rather than append. An empty
            // field sends nothing, while text of only spaces is sent as typed.
            currentPage = 1
            search = manageSearch.text.toString()
            if (search.isNotEmpty()) {
                searchManage(search)
            }
        }
    }

    // 关注粉丝列表
    internal fun searchManage(keyword: String) {
        // Requests currentPage with 10 rows per page, type "2", the keyword and the current user's
        // id as anchor_user_id.
        val map = HashMap<String, Any>()
        map["page"] = currentPage
        map["per_page"] = 10
        map["type"] = "2"
        map["keywords"] = keyword
        map["anchor_user_id"] = UserInfo.getUserId()
        // Tag 1 routes the reply to the list branch of onReceive.
        loading = true
        request.okhttpRequestGet(1, Url.searchUserList, map, this)
    }

    /*
    * 添加管理员
    * */
    private fun addManage(userId: String) {
        // Tag 2 routes the reply to the branch that marks the row; this request does not set
        // loading.
        val map = HashMap<String, Any>()
        map["user_id"] = userId
        map["anchor_user_id"] = UserInfo.getUserId()
        request.jsonRequestPosts(2, Url.addManage, map, this)
    }


    /**
     * 页码判断
     * @param data JSONObject
     */
    private fun getPagesNo(data: JSONObject) {
        // current_page is read as a string and parsed, so a non-numeric value makes parseInt
        // throw. Trace: current_page 3 with has_next "true" leaves currentPage 4 and hasNext true;
        // with "false", currentPage stays 3. toBoolean gives true only for "true" in any letter
        // case.
        val currentPages = JsonTools.getDataInt(data, "current_page")
        currentPage = Integer.parseInt(currentPages)
        hasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
        if (hasNext) currentPage++
        if (!hasNext && currentPage != 1) {
            swipe?.setEnableLoadMore(true)
        }
    }

    override fun onReceive(model: HttpModel) {
        // Only list replies clear loading; the add reply leaves it as it is.
        if (model.tag == 1) loading = false
        val response = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("--LiveManageDialog--$response")
        // Responses with a non-zero code are dropped without feedback. onFailure only clears
        // the loading state.
        if (DataRequest.getCode(response) == 0) {
            when (model.tag) {
                1 -> {
                    val data = DataRequest.getData(response)
                    val list = JsonTools.getList(data, "list")
                    val friendsList = JsonTools.toLists(list)
                    val adapter = fansAdapter
                    // Page 1 means a first load or a new search, so hasNext is forced false and
                    // the rows below replace the list.
                    if (currentPage == 1) {
                        swipe?.setEnableLoadMore(false)
                        hasNext = false
                    }
                    // hasNext still holds the previous reply's value here, so true means this is a
                    // later page. Trace: after page 1, getPagesNo sets currentPage 2 and hasNext
                    // true, and the page-2 reply is appended.
                    if (hasNext) adapter.addAll(friendsList) else adapter.submitList(friendsList)
                    // Type 1 picks the first title and text, and any other type the second; both
                    // dialogs set type 2.
                    val title = if (adapter.type == 1) "你还没有粉丝" else "没有找到粉丝"
                    val content = if (adapter.type == 1) "去发布精彩作品吸引更多人关注吧～" else "暂无更多内容，试试搜索其他"
                    // The state view is set again on each list reply.
                    adapter.stateView = (
                        AppView.setEmptyView(
                            activity,
                            title,
                            content,
                            R.mipmap.ic_no_friend
                        )
                    )
                    // Paging is updated only after the rows are applied, because the checks above
                    // need the previous reply's page and hasNext.
                    getPagesNo(data)
                }
                2 -> {
                    //添加管理
                    ToastTool.setCenterToast("添加成功")
                    // Updates the row saved in index in place with is_manager true; if no item is
                    // at that position, the update is skipped.
                    val data = fansAdapter.getItem(index)
                    if (data != null) {
                        data["is_manager"] = true
                        fansAdapter.set(index, data)
                    }
                }
            }
        }
    }

    /**
     * Any failure, list or add, clears loading so scroll paging can resume, and nothing is shown.
     */
    override fun onFailure(info: String?) { loading = false }
}
