/*
 * Lists the user's common phrases in pages of 20, with pull-to-refresh and load-more at the
 * bottom, and lets the user add, edit or delete them. Adding and editing both open
 * AddPhrasesActivity through one result launcher. The returned phrase is inserted at the top, and
 * for an edit the row saved in index is removed first. A delete asks for confirmation, sends a
 * DELETE request with the id and removes the row only after a success response. All responses
 * arrive in onReceive, told apart by tag 1 for the list and tag 2 for deletes.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.settings.CommonPhrasesAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityCommonPhrasesBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class CommonPhrasesActivity : BaseActivity<ActivityCommonPhrasesBinding>(), HttpListener {

    private val mAdapter = CommonPhrasesAdapter(mutableListOf())
    /**
     * Set when a load-more request starts, and cleared on a list response or any failure. While it
     * is set, further idle scrolls send no second page request.
     */
    private var loadingMore = false
    /**
     * This is the position of the row last tapped for edit or delete. The edit result uses it
     * to find that row.
     */
    private var index = 0
    /**
     * Holds the row confirmed for deletion until the delete response arrives, so that the row is
     * then found by equality rather than by a position that may have shifted.
     */
    private var deleteItem: JSONObject? = null
    /**
     * Acts only when the result carries data; backing out of AddPhrasesActivity changes nothing.
     * Result code 2 (edit) removes the row at index and then inserts the returned copy at 0. Any
     * other code, such as 1 for an add, only inserts. For example, editing row 3 drops position 3
     * and puts the new copy at the top, and the list then scrolls to position 0.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (viewBind != null && it.data != null) {
            val jsonObject = JSONObject.parseObject(it.data?.getStringExtra("data"))
            mAdapter.run {
                // 编辑返回时先移除旧条目
                if (it.resultCode == 2) {
                    removeAt(index)
                }
                add(0, jsonObject)
            }
            viewBind?.recycleExpression?.scrollToPosition(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(rlTitle)
            ivBack.setOnClickListener {
                //返回
                finish()
            }
            DrawableTool.strokeRound(tvAddPhrases, "#FE3469", 24f)
            recycleExpression.run {
                RecyclerViewTool.setLinearLayoutManager(this, activity, 5)
                adapter = mAdapter
                // The cast throws unless the tool call above installed a LinearLayoutManager.
                val linearManager = layoutManager as LinearLayoutManager
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            //可以用它来判断是否滚动到底部，只有滚动状态改变为静止状态时才来做处理
                            if (linearManager.findLastVisibleItemPosition() > mAdapter.items.size - 2 && hasNext && !loadingMore) {
                                loadingMore = true
                                requestList()
                            }
                        }
                    }
                })
            }
            mAdapter.run {
                isStateViewEnable = true
                // The position is stored before launching so that the result handler can remove
                // this row when the edit returns.
                addOnItemChildClickListener(R.id.tv_edit) { _, _, position ->
                    index = position
                    val jsonObject = getItem(position)
                    val intent = Intent(activity, AddPhrasesActivity::class.java)
                    intent.putExtra("id", JsonTools.getDataStr(jsonObject, "id"))
                    intent.putExtra("text", JsonTools.getDataStr(jsonObject, "content"))
                    launcher.launch(intent)
                }
                addOnItemChildClickListener(R.id.tv_delete) { _, _, position ->
                    index = position
                    val bean = DialogBean(1, "删除提示", "确定要删除该常用语？", "确定", "取消", true)
                    HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                        override fun onSure(str: String) {
                            if (str == "0") {
                                //确定
                                deleteItem = getItem(position)
                                val id = JsonTools.getDataStr(deleteItem, "id")
                                deletePhrases(id)
                            }
                        }
                    })
                }
            }

            tvAddPhrases.setOnClickListener {
                launcher.launch(Intent(activity, AddPhrasesActivity::class.java))
            }
            swipeLoadRefresh.run {
                //设置刷新事件
                setOnRefreshListener {
                    // A refresh resets to page 1, which onReceive treats as replacing the whole
                    // list.
                    currentPage = 1
                    requestList()
                }
            }
            requestList()
        }
    }

    /**
     * 获取列表
     */
    fun requestList() {
        val map = hashMapOf<String, Any?>()
        map["page"] = currentPage
        // Page size is fixed at 20 rows.
        map["per_page"] = 20
        request.okhttpRequestGet(1, Url.phrasesList, map, this)
    }

    /**
     * 删除常用语
     */
    fun deletePhrases(id: String) {
        val map = hashMapOf<String, Any?>()
        // The id is appended to the path, and the request sends an empty parameter map.
        request.okhttpRequestDelete(2, Url.deletePhrases + id, map, this)
    }

    override fun onReceive(model: HttpModel) {
        // The refresh spinner stops on every response, whether it answers a list request or a
        // delete.
        cancelRefresh(viewBind?.swipeLoadRefresh)
        // Only list responses clear the load-more guard.
        if (model.tag == 1) loadingMore = false
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--CommonPhrasesActivity--${jsonObject}")
        if (DataRequest.getCode(jsonObject) == 0) {
            when (model.tag) {
                1 -> {
                    val dataJson = DataRequest.getData(jsonObject)
                    val list = JsonTools.getList(dataJson, "list")
                    // On page 1, hasNext is cleared first, so submitList replaces all rows. Later
                    // pages with hasNext true append through addAll. getPagesNo runs after this
                    // branch, so the hasNext used here comes from the previous response.
                    if (currentPage == 1) {
                        hasNext = false
                    }
                    if (!hasNext) {
                        mAdapter.submitList(JsonTools.toLists(list))
                    } else {
                        mAdapter.addAll(JsonTools.toLists(list))
                    }
                    // The empty view is set again on every list response. Because
                    // isStateViewEnable is on, it appears when the adapter has no items.
                    mAdapter.stateView = AppView.setEmptyView(activity, "暂无常用语哦", "赶快去添加常用语吧～", R.mipmap.ic_no_phrases)
                    getPagesNo(dataJson)
                }

                2 -> {
                    ToastTool.setCenterToast("删除成功")
                    // This removes the row whose delete was confirmed, found by the item saved
                    // when its delete was confirmed.
                    val pos = mAdapter.items.indexOf(deleteItem)
                    // If the item is no longer in the list, pos is -1 and nothing is removed.
                    if (pos >= 0) mAdapter.removeAt(pos)
                }
            }
        }
    }

    override fun onFailure(info: String?) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        // Clearing the guard on failure lets the next idle scroll at the bottom retry the page.
        loadingMore = false
    }

    companion object {
        /**
         * Starts this screen from any FragmentActivity.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, CommonPhrasesActivity::class.java)
            context.startActivity(intent)
        }
    }
}
