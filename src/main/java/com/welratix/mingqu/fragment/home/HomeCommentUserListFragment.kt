/*
 * Shows a paged list of users who interacted with one work; type 1 reads as likes and any other
 * type as favorites. Setup builds the adapter, which sends user clicks and toasts back to the
 * dialog, then loads page 1. An idle scroll at the end of the list loads the next page. Each
 * response goes through bindUsers, which replaces or appends rows, updates the favorites tab count
 * and toggles the empty-state panel. The page, hasNext and loading fields, shared by the scroll
 * listener and the request callback, keep a single request in flight.
 */
package com.welratix.mingqu.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.comment.CommentUserAdapter
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

/**
 * A non-empty aggregateId narrows the request, and page 1 is checked against latestUsers, a JSON
 * array text.
 */
class HomeCommentUserListFragment(
    private val controller: CommentDialog,
    private val workId: String,
    private val aggregateId: String,
    private val latestUsers: String,
    private val type: Int
) : Fragment() {
    private lateinit var request: MyNetRequest
    private val users = arrayListOf<JSONObject>()
    private lateinit var userAdapter: CommentUserAdapter
    private lateinit var layoutNot: LinearLayoutCompat
    private lateinit var tvNotTitle: TextView
    private lateinit var tvNotHint: TextView

    /**
     * Holds the page of the last request or response; it never drops below 1.
     */
    private var page = 1
    /**
     * Stays false until the first response arrives, so scrolling cannot load more before page 1 is
     * shown.
     */
    private var hasNext = false
    /**
     * Set while a request is pending, so the scroll listener does not start a second one.
     */
    private var loading = false
    /**
     * Lets the latest-users check run at most once per fragment instance.
     */
    private var latestUsersChecked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_comment_user_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        request = MyNetRequest(requireActivity())
        userAdapter = CommentUserAdapter(
            users,
            request,
            controller::showToast
        ) { userId, index ->
            controller.openUserHome(userId, index)
        }
        userAdapter.isStateViewEnable = true
        layoutNot = view.findViewById(R.id.layout_not)
        tvNotTitle = view.findViewById(R.id.tv_not_title)
        tvNotHint = view.findViewById(R.id.tv_not_hint)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycle_comment_user).apply {
            adapter = userAdapter
            RecyclerViewTool.setLinearLayoutManager(this, requireActivity(), 8)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a settled scroll, with more pages and no pending request, may load more.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !hasNext || loading) return
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                // Fires only when the last item is visible: with 20 items, position 19 exceeds 18
                // and loads page 2, while position 18 does not.
                if (lastVisibleItemPosition > userAdapter.itemCount - 2) {
                    // Advanced before the request; the callback rolls it back if the call fails.
                    page++
                    requestUserList()
                }
            }
        })
        if (USE_FAKE_USER_LIST) {
            loadFakeUserList()
        } else {
            requestUserList()
        }
    }

    private fun requestUserList() {
        loading = true
        // Captured so the callback knows which page it answered.
        val requestPage = page
        val params = hashMapOf<String, Any?>()
        params["works_id"] = workId
        // When aggregateId is empty, the aggregate_id key is left out of the request.
        if (aggregateId.isNotEmpty()) {
            params["aggregate_id"] = aggregateId
        }
        params["page"] = page
        params["per_page"] = "20"
        VideoRequest(request) { json, status ->
            loading = false
            // A failed page 3 leaves page at 2, and a failed page 1 stays at 1, so the next scroll
            // retries the same page.
            if (!status) page = (requestPage - 1).coerceAtLeast(1)
            // A response that arrives after the view is gone is dropped rather than bound.
            if (status && view != null) {
                bindUsers(JsonTools.getData(json, "data"), requestPage)
            }
        }.requestData(if (type == 1) 12 else 13, params)
    }

    private fun loadFakeUserList() {
        loading = false
        hasNext = false
        page = 1
        val fakeUsers = createFakeUserList()
        controller.updateUserTabCount(type, fakeUsers.size.toString())
        userAdapter.submitList(fakeUsers)
    }

    private fun createFakeUserList(): ArrayList<JSONObject> {
        val names = if (type == 1) {
            listOf(
                "芭芭拉巴小魔仙", "可爱呀", "黑猫警长", "山海旅人", "星河漫游",
                "南风知我意", "小满未满", "落日邮差", "云边有个店", "夏日晚风",
                "橘子汽水", "月亮收藏家", "青柠不酸", "松间鹿影", "白日梦想家",
                "海盐芝士", "晚霞贩卖机", "北岛信笺", "雾里看花", "风吹麦浪"
            )
        } else {
            listOf(
                "芭芭拉巴小魔仙", "可爱呀", "黑猫警长", "收藏小队长", "胶片日记",
                "晴天娃娃", "半糖主义", "人间观察员", "银河便利店", "清晨六点",
                "春日迟迟", "冬眠计划", "远山如黛", "薄荷星球", "旧巷咖啡",
                "蓝莓派", "风景备忘录", "黄昏车站", "林间来信", "微光森林"
            )
        }
        val avatars = listOf(
            "https://randomuser.me/api/portraits/women/68.jpg",
            "https://randomuser.me/api/portraits/men/32.jpg",
            "https://randomuser.me/api/portraits/women/44.jpg",
            "https://randomuser.me/api/portraits/men/45.jpg",
            "https://randomuser.me/api/portraits/women/12.jpg"
        )
        return ArrayList(names.mapIndexed { index, name ->
            JSONObject().apply {
                put("user_id", 900000 + type * 100 + index)
                put("nick_name", name)
                put("avatar", avatars[index % avatars.size])
                put("uuid", "MQ${type}${100000 + index}")
                put("is_store", if (index % 3 == 0) 1 else 0)
                put("is_fans", if (index % 4 == 0) 1 else 0)
                put("is_highlight", if (index < 3) 1 else 0)
                put("interacted_at", "2026-06-29 12:${(index + 10).toString().padStart(2, '0')}:00")
            }
        })
    }

    private fun bindUsers(dataJson: JSONObject, requestPage: Int) {
        val list = JsonTools.getList(dataJson, "list")
        // has_next is parsed from text, so any value other than "true", ignoring case, ends
        // paging.
        hasNext = JsonTools.getDataStr(dataJson, "has_next").toBoolean()
        // The server's current_page wins, and the requested page is used when that field is
        // missing or not a number.
        page = (JsonTools.getDataInt(dataJson, "current_page").toIntOrNull() ?: requestPage).coerceAtLeast(1)
        // 点赞列表不更新 Tab 数量；收藏列表用总数做 Tab 文案。
        if (type != 1) {
            controller.updateUserTabCount(type, JsonTools.getDataInt(dataJson, "total"))
        }
        val pageData = JsonTools.toLists(list)
        // Page 1 replaces the list, which covers a reload; later pages append.
        if (page == 1) {
            userAdapter.submitList(pageData)
            checkLatestUsers(pageData)
        } else {
            userAdapter.addAll(pageData)
        }
        // The check uses the adapter's whole list, so an empty later page leaves existing users
        // visible.
        if (userAdapter.items.isEmpty()) {
            layoutNot.visibility = View.VISIBLE
            tvNotTitle.text = if (type == 1) "暂无点赞" else "暂无收藏"
            tvNotHint.text = if (type == 1) "可以成为第一个点赞的人" else "可以成为第一个收藏的人"
        } else {
            layoutNot.visibility = View.GONE
        }
    }

    // 检查最近交互的用户是否都出现在第一页列表中，缺失时提示一次。
    private fun checkLatestUsers(list: List<JSONObject>) {
        if (latestUsersChecked) return
        if (aggregateId.isEmpty() || latestUsers.isEmpty()) return
        // The flag is set before parsing, so even a malformed latestUsers is examined only once.
        latestUsersChecked = true
        // A parse error or null array yields an empty set, entries that are not objects are
        // skipped, and empty or "0" IDs are ignored.
        val latestIds = runCatching {
            JSONArray.parseArray(latestUsers)!!
                .mapNotNull { it as? JSONObject }
                .map { JsonTools.getDataInt(it, "id") }
                .filter { it.isNotEmpty() && it != "0" }
                .toSet()
        }.getOrDefault(emptySet())
        if (latestIds.isEmpty()) return
        // Matches each row by user_id and falls back to id when user_id is empty.
        val pageIds = list.map {
            JsonTools.getDataInt(it, "user_id").ifEmpty { JsonTools.getDataInt(it, "id") }
        }.toSet()
        // A single missing recent user is enough: latest IDs {5, 7} against page IDs {5, 9}
        // trigger the hint.
        if (latestIds.any { it !in pageIds }) {
            controller.showInteractionMismatchHintOnce(type)
        }
    }

    companion object {
        private const val USE_FAKE_USER_LIST = false
    }

}
