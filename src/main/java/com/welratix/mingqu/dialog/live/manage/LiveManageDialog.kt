/*
 * Shows two bottom dialogs for a live room's managers: one searches the anchor's users page by
 * page and adds a picked user as manager, and the other reads and saves one user's mic
 * permissions. In the search dialog, the search button, the clear button, the first load and
 * scrolling near the end all call searchManage. bindSearchUsers then fills fansAdapter, and
 * getPagesNo moves currentPage and hasNext on for the next request. The permission dialog loads
 * the switch states first, and only after that do switch changes send savePermission.
 */
package com.welratix.mingqu.dialog.live.manage

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.settings.LiveManageAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

/**
 * 直播管理员弹窗
 */
class LiveManageDialog(private val activity: FragmentActivity) {

    /**
     * Shared request object that searchManage hands to UserRequest; the other requests in this
     * class are built from the activity.
     */
    private var request: MyNetRequest = MyNetRequest(activity)
    private var swipe: SmartRefreshLayout? = null
    /**
     * One adapter holds the search results and takes the add-manager clicks; its type picks the
     * empty-state texts in bindSearchUsers.
     */
    internal var fansAdapter: LiveManageAdapter = LiveManageAdapter(ArrayList())
    /**
     * Page number sent in the next search; callers reset it to 1 for a new query, and getPagesNo
     * sets it after each response.
     */
    private var currentPage = 1
    internal var hasNext = false
    /**
     * Position of the last tapped row, read by addManage to capture that row's item.
     */
    private var index = 0
    /**
     * Stops the scroll listener from starting a second page request while one is in flight.
     */
    private var isLoadingMore = false

    // 添加管理
    fun addManageDialog(onBack: () -> Unit = {}) {
        val dialog = AppDialog.create(activity, R.layout.dialog_add_live_manage)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            onBack()
        }, R.id.iv_back)
        dialog.setOnDismissListener {
            KeyboardUtils.hideSoftInput(activity)
        }
        dialog.show()

        val search: EditText = dialog.getView(R.id.manage_search)
        val tvSearch: TextView = dialog.getView(R.id.tv_manage_search)
        val recyclerView: RecyclerView = dialog.getView(R.id.recycle_fans)
        // Kept as a field so bindSearchUsers and getPagesNo can toggle load-more; pull-to-refresh
        // stays off.
        swipe = dialog.getView(R.id.swipe_load_refresh)
        swipe?.setEnableRefresh(false)

        // Local query captured by the scroll listener, the clear button and the search button, so
        // later pages keep using the same keywords.
        var keywords = ""
        RecyclerViewTool.setLinearLayoutManager(
            recyclerView,
            activity,
            5
        )
        recyclerView.adapter = fansAdapter
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // Loads more only when the last item is visible: with 10 items, position 9 > 8
                    // passes and position 8 does not.
                    if (lastVisibleItem > fansAdapter.items.size - 2 && hasNext && !isLoadingMore) {
                        isLoadingMore = true
                        searchManage(keywords)
                    }
                }
            }
        })
        // 设置适配器
        fansAdapter.type = 2
        fansAdapter.isStateViewEnable = true

        // The position is stored before addManage runs, because addManage reads the item back
        // through index.
        fansAdapter.addOnItemChildClickListener(R.id.tv_live_button) { adapter, view, position ->
            index = position
            val userId = JsonTools.getDataStr(fansAdapter.getItem(position), "id")
            addManage(userId)
        }

        search.isFocusable = true
        search.isFocusableInTouchMode = true
        // 显示键盘
        val showInputRunnable = Runnable {
            if (dialog.isShowing && search.isAttachedToWindow && search.hasWindowFocus() && search.hasFocus()) {
                val inputMethodManager: InputMethodManager? =
                    search.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager!!.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Drops a pending keyboard runnable so it cannot run after the dialog has closed.
        dialog.setOnDismissListener {
            search.removeCallbacks(showInputRunnable)
            KeyboardUtils.hideSoftInput(activity)
        }
        dialog.setOnClickListener({ _, _ ->
            if (search.requestFocus()) {
                // Removing before posting leaves at most one pending show request, even after
                // repeated taps.
                search.removeCallbacks(showInputRunnable)
                search.post(showInputRunnable)
            }
        }, R.id.manage_search)
        dialog.setOnClickListener({ _, _ ->
            if (search.requestFocus()) {
                search.removeCallbacks(showInputRunnable)
                search.post(showInputRunnable)
            }
        }, R.id.layout_manage_search)
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val s = editable.toString().trim()
                // Passes whether the trimmed text is non-empty, so the clear icon follows the
                // field's content.
                dialog.setGone(R.id.iv_clear, s.isNotEmpty())
            }

        })
        // Clearing empties the field and the query and reloads from page 1.
        dialog.setOnClickListener({ _, _ ->
            dialog.setText(R.id.manage_search, "")
            keywords = ""
            currentPage = 1
            searchManage(keywords)
        }, R.id.iv_clear)
        // 设置搜索按钮的防抖点击
        ClickUtils.applySingleDebouncing(
            tvSearch
        ) {
            currentPage = 1
            keywords = search.text.toString().trim()
            searchManage(keywords)
        }
        // First load runs with an empty query.
        currentPage = 1
        searchManage(keywords)
    }

    /**
     * User whose permissions are showing; requestPermission compares it so that a reply for an
     * earlier user is ignored.
     */
    private var permissionUserId = 0
    private var switchHandleApply: SwitchView? = null
    private var switchOperateMic: SwitchView? = null

    // 管理权限
    fun permissionDialog(
        userId: String,
        linkRoom: Boolean,
        onBack: () -> Unit = {},
    ) {
        // A non-numeric id returns before any dialog is created.
        val id = userId.toIntOrNull() ?: return
        permissionUserId = id
        val dialog = AppDialog.create(activity, R.layout.dialog_live_manage_permission)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.show()
        AppDialog.wrapContentHeight(dialog)
        dialog.setGone(R.id.layout_manage_permission_mic, linkRoom)
        // The switches are looked up and loaded only for a link room.
        if (linkRoom) {
            switchHandleApply = dialog.getView(R.id.switch_manage_handle_apply)
            switchOperateMic = dialog.getView(R.id.switch_manage_operate_mic)
            requestPermission(id)
        }
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            onBack()
        }, R.id.iv_manage_permission_back)
    }

    private fun requestPermission(userId: Int) {
        val map = HashMap<String, Any>()
        map["user_id"] = userId
        MicRequest(activity) { it, status ->
            if (status && permissionUserId == userId && !activity.isFinishing && !activity.isDestroyed) {
                bindPermission(it)
            }
        }.requestData(
            24,
            map
        )
    }

    private fun bindPermission(data: JSONObject) {
        val canHandleApply = isPermissionOn(data, "can_handle_mic_apply")
        val canOperateMic = isPermissionOn(data, "can_operate_mic")
        // Listeners are removed before setChecked so the loaded values do not trigger
        // savePermission, then they are attached again.
        switchHandleApply?.setOnCheckedChangeListener(null)
        switchOperateMic?.setOnCheckedChangeListener(null)
        switchHandleApply?.setChecked(canHandleApply)
        switchOperateMic?.setChecked(canOperateMic)
        switchHandleApply?.setOnCheckedChangeListener { _, _ -> savePermission() }
        switchOperateMic?.setOnCheckedChangeListener { _, _ -> savePermission() }
    }

    private fun isPermissionOn(data: JSONObject, key: String): Boolean {
        // getDataInt's result is compared with the string "1"; any other value counts as off.
        return JsonTools.getDataInt(data, key) == "1"
    }

    private fun savePermission() {
        // Both switches are always sent together, so one change also resends the other switch's
        // current state.
        val canHandleApply = permissionValue(switchHandleApply?.isChecked == true)
        val canOperateMic = permissionValue(switchOperateMic?.isChecked == true)
        val map = HashMap<String, Any>()
        map["user_id"] = permissionUserId
        map["can_handle_mic_apply"] = canHandleApply
        map["can_operate_mic"] = canOperateMic
        MicRequest(activity).requestData(
            25,
            map
        )
    }

    private fun permissionValue(enabled: Boolean): Int {
        // Encoding sent to the server: 1 for enabled, 2 for disabled.
        return if (enabled) 1 else 2
    }

    /**
     * 搜索管理
     */
    internal fun searchManage(keywords: String) {
        val map = HashMap<String, Any>()
        map["page"] = currentPage
        map["per_page"] = 10
        map["type"] = "2"
        map["keywords"] = keywords
        map["anchor_user_id"] = UserInfo.getUserId()
        UserRequest(
            request
        ) { it, status ->
            isLoadingMore = false
            // json处理
            if (status) {
                bindSearchUsers(DataRequest.getData(it))
            }
        }.requestData(
            10,
            map
        )
    }

    private fun bindSearchUsers(data: JSONObject) {
        val adapter = fansAdapter
        val jsons = JsonTools.getList(data, "list")
        val list = JsonTools.toLists(jsons)
        // Page 1 means a fresh query: hasNext is forced false so the list is replaced instead of
        // appended to.
        if (currentPage == 1) {
            swipe?.setEnableLoadMore(false)
            hasNext = false
        }
        if (!hasNext) {
            adapter.submitList(list)
        } else {
            adapter.addAll(list)
        }
        val title = if (adapter.type == 1) "你还没有粉丝" else "没有找到粉丝"
        val des = if (adapter.type == 1) "去发布精彩作品吸引更多人关注吧～" else "暂无更多内容，试试搜索其他"
        val emptyView = AppView.setEmptyView(activity, title, des, R.mipmap.ic_no_friend)
        adapter.stateView = emptyView
        getPagesNo(data)
    }

    private fun addManage(id: String) {
        val map = HashMap<String, Any>()
        map["user_id"] = id
        map["anchor_user_id"] = UserInfo.getUserId()
        // The item is captured when the request starts, because index can change before the reply
        // arrives.
        val item = fansAdapter.getItem(index)
        LiveRequest(activity) { _, status ->
            if (status && !activity.isFinishing && !activity.isDestroyed) {
                ToastTool.setCenterToast("添加成功")
                (item as MutableMap<String, Any>)["is_manager"] = true
                // 按引用查找该条目的位置
                val pos = fansAdapter.items.indexOfFirst { it === item }
                if (pos >= 0) fansAdapter.notifyItemChanged(pos)
            }
        }.requestData(25, map)
    }

    /**
     * 获取分页数据
     */
    private fun getPagesNo(jsonObject: JSONObject) {
        // A missing or non-numeric current_page becomes 0.
        val page = JsonTools.getDataInt(jsonObject, "current_page").toIntOrNull() ?: 0
        val hasNexts = JsonTools.getDataStr(jsonObject, "has_next").toBoolean()
        // Example: current_page 1 with has_next true sets currentPage to 2, and the next scroll
        // requests page 2. Page 3 with has_next false leaves currentPage at 3.
        currentPage = if (hasNexts) {
            page + 1
        } else {
            page
        }
        hasNext = hasNexts
        // Load-more is turned on only after the last page of a query that went past page 1.
        if (!hasNext && currentPage != 1) {
            swipe?.setEnableLoadMore(true)
        }
    }
}
