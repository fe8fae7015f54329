/*
 * Shows the signed-in user's blacklist as a paged list and lets the user remove an entry or open a
 * listed user's profile. onCreate builds the views and asks for the first page. List and removal
 * calls both go through requestLiveData, which routes successful replies to handleLiveResult by
 * request tag. The loading flag allows one list request at a time; a refresh asked for during a
 * load is held in refreshPending and run after that list reply. A successful removal, or a profile
 * screen returning RESULT_OK, reloads the list from page one.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.BlacklistManageAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityBlacklistManageBinding
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.NestedScrollLoadMoreTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool

/**
 * 黑名单管理
 */
class BlacklistManageActivity : BaseActivity<ActivityBlacklistManageBinding>() {

    /**
     * True from the moment a list request is sent until its reply arrives; it gates
     * requestBlacklist and load-more. Removal requests never set it.
     */
    private var loading = false
    /**
     * Records a refresh asked for during a list load so the reset to page one is not lost; it is
     * cleared and replayed after the next list reply.
     */
    private var refreshPending = false
    private val blacklistAdapter = BlacklistManageAdapter(arrayListOf())
    // 从用户主页返回 RESULT_OK 时刷新列表
    private val profileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            refreshBlacklist()
        }
    }

    companion object {
        /**
         * Tags passed to requestData and checked in the callback to tell list replies from removal
         * replies.
         */
        private const val REQUEST_LIST = 0x36
        private const val REQUEST_REMOVE = 0x1E

        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, BlacklistManageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        requestBlacklist()
    }

    private fun initView() {
        viewBind?.apply {
            includeTitle.apply {
                setTopTitle("黑名单管理", this)
            }
            recycleBlacklist.apply {
                RecyclerViewTool.setLinearLayoutManager(
                    this,
                    activity,
                    8
                )
                setHasFixedSize(false)
                adapter = blacklistAdapter
            }
            // Load-more fires only while no list request is in flight and hasNext, updated by
            // getPagesNo from the last list reply, is true.
            NestedScrollLoadMoreTool.bind(
                nestedScrollBlacklist,
                canLoadMore = { !loading && hasNext },
                onLoadMore = ::requestBlacklist
            )
            blacklistAdapter.apply {
                // The empty state comes from the emptyBlacklist layout, which handleLiveResult
                // toggles after each list reply.
                isStateViewEnable = false
                emptyBlacklist.apply {
                    ivEmpty.setImageResource(R.mipmap.ic_no_black_list)
                    tvTitle.apply {
                        text = "暂无黑名单列表"
                        textSize = 16f
                    }
                    tvTxt.apply {
                        isVisible = true
                        text = "可以在他人主页右上角更多中设置"
                        textSize = 14f
                    }
                }
                // 跳转用户主页
                setOnItemClickListener { _, _, i ->
                    val blackUserId = JsonTools.getDataStr(getItem(i), "user_id")
                    // Passing profileLauncher means a RESULT_OK from the profile screen refreshes
                    // this list.
                    UserRequest.otherUser(activity, blackUserId, resultLauncher = profileLauncher)
                }
                // 移除拉黑
                addOnItemChildClickListener(R.id.tv_blacklist_remove) { _, _, i ->
                    val blackUserId = JsonTools.getDataStr(getItem(i), "user_id")
                    removeFromBlacklist(blackUserId)
                }
            }
        }
    }

    /** 请求黑名单列表 **/
    internal fun requestBlacklist() {
        // A call made while a list page is loading is dropped; a refresh waits for that reply.
        if (loading) return
        loading = true
        // The page size is fixed at 10, and the page number comes from currentPage, which
        // refreshBlacklist resets to 1.
        val params = hashMapOf<String, Any>(
            "page" to currentPage,
            "per_page" to 10,
            "anchor_user_id" to UserInfo.getUserId()
        )
        requestLiveData(REQUEST_LIST, params)
    }
    // 刷新黑名单列表
    private fun refreshBlacklist() {
        if (loading) {
            refreshPending = true
            return
        }
        // 从第一页重新拉取黑名单
        currentPage = 1
        // hasNext is cleared so load-more stays off until the first page's reply sets it again.
        hasNext = false
        viewBind?.tvBlacklistNoMore?.isVisible = false
        // 重新请求列表
        requestBlacklist()
    }

    // 移除拉黑
    private fun removeFromBlacklist(blackUserId: String) {
        // An empty id sends no request and only shows the failure toast.
        if (blackUserId.isEmpty()) {
            ToastTool.setCenterToast("移除拉黑失败")
            return
        }
        val params = hashMapOf<String, Any>(
            "anchor_user_id" to UserInfo.getUserId(),
            "user_id" to blackUserId
        )
        requestLiveData(REQUEST_REMOVE,params)
    }

    private fun requestLiveData(tag: Int, params: Map<String, Any>) {
        LiveRequest(activity) { data, success ->
            if (isFinishing || isDestroyed) return@LiveRequest
            // Only list replies clear loading.
            if (tag == REQUEST_LIST) {
                loading = false
            }
            if (success) {
                handleLiveResult(tag, data)
            }else {
                ToastTool.setCenterToast(when (tag) {
                    REQUEST_REMOVE -> "移除拉黑失败"
                    else -> "加载失败"
                })

            }
            // This runs after both success and failure. For example, a removal that succeeds while
            // page 2 is loading sets refreshPending; when page 2 arrives, the list reloads from
            // page 1.
            if (tag == REQUEST_LIST && refreshPending) {
                refreshPending = false
                refreshBlacklist()
            }
        }.requestData(tag,params)
    }

    // 处理列表与移除拉黑结果
    private fun handleLiveResult(tag: Int, data: JSONObject) {
        when (tag) {
            REQUEST_LIST -> {
                val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                // Page 1 replaces the adapter contents, and later pages are appended.
                if (currentPage == 1) {
                    blacklistAdapter.submitList(list)
                } else {
                    blacklistAdapter.appendPage(list)
                }
                getPagesNo(data)
                // Visibility follows the adapter count after merging. With 0 items the empty view
                // shows and the list hides; with 12 items and hasNext false, the list and the
                // no-more label show.
                viewBind?.emptyBlacklist?.root?.isVisible = blacklistAdapter.itemCount == 0
                viewBind?.recycleBlacklist?.isVisible = blacklistAdapter.itemCount != 0
                viewBind?.tvBlacklistNoMore?.isVisible =
                    blacklistAdapter.itemCount > 0 && !hasNext
                NestedScrollLoadMoreTool.requestRemeasure(viewBind?.recycleBlacklist)
            }

            REQUEST_REMOVE -> {
                ToastTool.setCenterToast("解除拉黑成功")
                // The removed user disappears through a reload from page one, not by editing the
                // adapter.
                refreshBlacklist()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 登录 Token 已变化时关闭当前页面
        if (logoToken != AppData.getToken()) {
            finish()
        }
    }
}
