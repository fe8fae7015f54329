/*
 * Shows a bottom sheet of forward targets: recent IM conversations (C2C and groups) merged with a
 * paged friend list from the server. A first-page requestFriendList starts the conversation load
 * and the friend request in parallel. Each result is parked in pending fields with a finished
 * flag, and tryMergeDefaultList or tryMergeSearchList builds the list once both are in. Every
 * request bumps requestVersion, and callbacks compare it and the current view, so late results are
 * dropped. Scrolling near the end fetches more friend pages, deduplicated by key, and tapping send
 * hands a conversation id to OnForwardFriendListener.
 */
package com.welratix.mingqu.tuichat.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.TuichatDialogForwardFriendBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.SendRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.adapter.ForwardFriendAdapter
import com.welratix.mingqu.tuichat.helper.TuiChatIMHelper
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils
import com.tencent.qcloud.tuikit.timcommon.util.GroupChatDisplayInfoCache
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ForwardFriendsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Implemented by the host that actually sends the forwarded content; the sheet only picks the
     * target and shows progress.
     */
    interface OnForwardFriendListener {
        /**
         * conversationId is "u_<id>" for C2C or the raw group id for groups; the host must call
         * exactly one of the callback methods so the item leaves the SENDING state.
         */
        fun onForwardToFriend(
            conversationId: String,
            isGroup: Boolean,
            callback: ForwardFriendCallback
        )

        /**
         * Called from dismiss before the dialog closes.
         */
        fun onCancel()
    }

    /**
     * Results are mapped onto the adapter's send state of the tapped item: onSuccess to SENT,
     * onError back to IDLE.
     */
    interface ForwardFriendCallback {
        fun onSuccess(userId: String)
        fun onError(message: String?)
    }

    /**
     * Set in onCreateView, so any method touching it must run after the view exists.
     */
    private lateinit var binding: TuichatDialogForwardFriendBinding
    private lateinit var request: MyNetRequest
    private lateinit var adapter: ForwardFriendAdapter
    /**
     * While true, the scroll listener does not trigger load-more.
     */
    private var creating = false
    
    // 已选择的用户信息（id -> 用户信息），用于建群
    private val selectedUsers = LinkedHashMap<String, JSONObject>()
    /**
     * Page sent with the next friend request; reset to 1 on every first-page request and advanced
     * only when the server reports has_next.
     */
    private var currentPage = 1
    /**
     * Parsed from the has_next string with toBoolean, so only "true" in any case enables
     * load-more.
     */
    private var hasNext = false
    /**
     * True from the start of a request until a merge or page append finishes; a load-more call is
     * ignored while it is set.
     */
    private var loading = false
    /**
     * Trimmed search text sent as keywords and used for the local group filter.
     */
    private var keyword = ""
    /**
     * Chooses request type 10 with keywords and the search merge path, instead of type 9 and the
     * default merge.
     */
    private var isSearchMode = false
    /** 最新一次列表请求版本，用于丢弃过期请求或 View 已销毁后的回调。 */
    private var requestVersion = 0
    /**
     * Recent conversations waiting for the friend page in default mode; null until the
     * conversation load calls back.
     */
    private var pendingRecentList: List<JSONObject>? = null
    /**
     * First friend page waiting for the conversation load; an empty list is stored when the
     * request fails so the merge still runs.
     */
    private var pendingFriendList: List<JSONObject>? = null
    /**
     * Both flags must be true before tryMergeDefaultList builds the list; cleared at the start of
     * every first-page request.
     */
    private var recentLoadFinished = false
    private var friendLoadFinished = false
    /** 当前请求是否为第一页，用于与滚动加载更多区分。 */
    private var requestingFriendFirstPage = false
    /** 本次刷新中已出现的会话 key，避免重复。 */
    private val recentChatKeys = mutableSetOf<String>()
    /** 搜索模式合并用。 */
    private var pendingSearchGroupList: List<JSONObject>? = null
    /**
     * First page of keyword friend results waiting for the local group matches.
     */
    private var pendingSearchFriendList: List<JSONObject>? = null
    /**
     * Paired flags for the search merge; on a search load-more the group flag is set at once,
     * since groups are only matched on the first page.
     */
    private var searchGroupLoadFinished = false
    private var searchFriendLoadFinished = false
    /** 代码清空搜索框期间，afterTextChanged 不做处理。 */
    private var clearingSearch = false
    /** 上次输入的搜索内容；输入由非空变为空时触发重置列表。 */
    private var lastSearchInput = ""

    /**
     * Optional; without it, tapping send does nothing and dismiss reports no cancel.
     */
    private var onForwardFriendListener: OnForwardFriendListener? = null
    private var groupAvatarUrl: String? = null
    private var groupAvatarImageId: String = ""
    private var groupAvatarUrlList: List<Any> = listOf()

    fun setOnForwardListener(listener: OnForwardFriendListener?) {
        onForwardFriendListener = listener
    }

    /**
     * 80 percent of the screen height, e.g. 2400 px gives 1920 px.
     */
    private fun getFixedSheetHeight(): Int = (resources.displayMetrics.heightPixels * 0.8f).toInt()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the custom sheet style; the anonymous subclass gives a plain BottomSheetDialog
        // instance.
        val dialog = object : BottomSheetDialog(requireContext(), R.style.ForwardFriendBottomSheetDialog) {}
        // ADJUST_NOTHING keeps the keyboard from resizing or pushing the fixed-height sheet.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Delegates the dialog's navigation bar handling to the app's shared AppDialog helper.
        AppDialog.followNavigationBar(dialog, -1, true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let { d ->
            d.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            val bottomSheet =
                d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return
            applyBottomSheetFixedHeight(bottomSheet)
            applyBottomSheetRoundedBackground(bottomSheet)
        }
    }

    /**
     * Pins the sheet to one height and opens it fully expanded, so it never rests at a smaller
     * peek state.
     */
    private fun applyBottomSheetFixedHeight(bottomSheet: FrameLayout) {
        val fixedHeight = getFixedSheetHeight()
        bottomSheet.layoutParams = bottomSheet.layoutParams.apply { height = fixedHeight }
        BottomSheetBehavior.from(bottomSheet).apply {
            peekHeight = fixedHeight
            // peekHeight and maxHeight equal to the layout height leave no gap between collapsed
            // and expanded sizes.
            maxHeight = fixedHeight
            isGestureInsetBottomIgnored = true
            state = BottomSheetBehavior.STATE_EXPANDED
            // skipCollapsed makes a downward drag hide the sheet rather than stopping at a
            // collapsed state.
            skipCollapsed = true
        }
        // Layout params were replaced above, so a new layout pass applies the height.
        bottomSheet.requestLayout()
    }

    /**
     * 系统 BottomSheet 容器使用透明背景且不裁切外轮廓，圆角由内容布局自身呈现。
     */
    private fun applyBottomSheetRoundedBackground(bottomSheet: FrameLayout) {
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
        bottomSheet.clipToOutline = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TuichatDialogForwardFriendBinding.inflate(inflater, container, false)
        // Network helper bound to the host activity; used by every friend list request.
        request = MyNetRequest(requireActivity())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // selectedUsers is passed in so the adapter and the group-building helpers read the same
        // map.
        adapter = ForwardFriendAdapter(mutableListOf(), selectedUsers)
        binding.rvFriend.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFriend.adapter = adapter

        // Each row's send button routes here with that row's JSON.
        adapter.onSendClick = { user -> sendForwardToFriend(user) }

        binding.ivClearSearch.setOnClickListener { clearSearch() }

        binding.tvSearch.setOnClickListener {
            searchByButton()
        }

        // 输入变化即显示/隐藏搜索按钮与清除按钮；
        // 只有在「之前有过非空输入、当前变为空」时才触发重置列表，避免首次进入就请求接口。
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Skips the changes caused by clearSearch's own setText, which would otherwise
                // call clearSearch again.
                if (clearingSearch) return
                val searchInput = s?.toString()?.trim() ?: ""
                binding.ivClearSearch.visibility =
                    if (searchInput.isEmpty()) View.GONE else View.VISIBLE
                binding.viewSearchLine.visibility =
                    if (searchInput.isEmpty()) View.GONE else View.VISIBLE
                binding.tvSearch.visibility =
                    if (searchInput.isEmpty()) View.GONE else View.VISIBLE
                val previous = lastSearchInput
                lastSearchInput = searchInput
                // Only a change from non-empty to empty resets the list; the initial empty state,
                // or typing into an empty box, starts no request.
                if (searchInput.isEmpty() && previous.isNotEmpty()) {
                    clearSearch()
                }
            }
        })
        binding.rvFriend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Closing the keyboard as soon as a drag starts keeps the list area
                    // unobstructed.
                    hideSearchKeyboard()
                }
                // Load-more needs the list at rest, a server-reported next page, no request in
                // flight, and either default mode or a non-empty keyword.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !hasNext || loading || creating || (isSearchMode && keyword.isEmpty())) {
                    return
                }
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                // Prefetches when the last visible row is within four of the end: with 20 items,
                // index 16 or later triggers a request.
                if (lm.findLastVisibleItemPosition() >= adapter.itemCount - 4) {
                    requestFriendList(true)
                }
            }
        })

        showContentLoading()
        adapter.setSearchText(null)
        requestFriendList(isLoadMore = false)
    }

    /**
     * Search starts only from the button; typing alone only toggles the search controls.
     */
    private fun searchByButton() {
        val searchText = binding.etSearch.text?.toString()?.trim().orEmpty()
        currentPage = 1
        hasNext = false
        keyword = searchText
        isSearchMode = keyword.isNotEmpty()
        if (!isSearchMode) {
            // Bumping the version drops any in-flight callbacks, so a blank search leaves the list
            // empty with no request.
            requestVersion++
            loading = false
            adapter.setSearchText(null)
            adapter.submitList(mutableListOf())
            showSearchKeywordEmpty()
            return
        }
        adapter.setSearchText(searchText)
        showContentLoading()
        requestFriendList(isLoadMore = false)
    }

    private fun clearSearch() {
        // The flag must wrap setText, since the TextWatcher runs synchronously inside it.
        clearingSearch = true
        binding.etSearch.setText("")
        clearingSearch = false
        // clearingSearch 期间 afterTextChanged 不处理，这里直接设置可见性
        binding.ivClearSearch.visibility = View.GONE
        binding.viewSearchLine.visibility = View.GONE
        binding.tvSearch.visibility = View.GONE
        // Reset so the next non-empty-to-empty change is detected again.
        lastSearchInput = ""
        keyword = ""
        isSearchMode = false
        currentPage = 1
        hasNext = false
        adapter.setSearchText(null)
        showContentLoading()
        // Reloads the default list: recent conversations merged with friends.
        requestFriendList(isLoadMore = false)
    }

    private fun hideSearchKeyboard() {
        val editText = binding.etSearch
        editText.clearFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * 请求好友列表；首页请求时同时加载最近会话，两者都返回后合并展示。
     */
    private fun requestFriendList(isLoadMore: Boolean) {
        // Only a load-more is ignored while busy; a first-page call always proceeds and supersedes
        // the older one through the version number.
        if (loading && isLoadMore) return
        // Captured with the root view; callbacks run only if both still match when they return.
        val requestVersionLocal = ++requestVersion
        val view = binding.root
        loading = true
        requestingFriendFirstPage = !isLoadMore
        // A first page clears every pending list, finished flag and seen key, so nothing from an
        // earlier round reaches the new merge.
        if (!isLoadMore) {
            currentPage = 1
            recentChatKeys.clear()
            pendingRecentList = null
            pendingFriendList = null
            recentLoadFinished = false
            friendLoadFinished = false
            pendingSearchGroupList = null
            pendingSearchFriendList = null
            searchGroupLoadFinished = false
            searchFriendLoadFinished = false
        }
        val params = HashMap<String, Any>()
        params["page"] = currentPage
        // Page size is sent as a string while page is sent as a number.
        params["per_page"] = "20"
        val type: Int
        if (isSearchMode) {
            type = 10
            params["type"] = "3"
            params["keywords"] = keyword
            if (!isLoadMore) {
                // The search group list comes from recent conversations, filtered locally by the
                // keyword captured when the result arrives.
                loadRecentConversations({ getView() === view && requestVersion == requestVersionLocal }) { recentNewList ->
                    pendingSearchGroupList = filterGroupsByKeyword(recentNewList, keyword)
                    searchGroupLoadFinished = true
                    tryMergeSearchList()
                }
            } else {
                // Later search pages carry friends only, so the group half counts as done and
                // empty.
                searchGroupLoadFinished = true
                pendingSearchGroupList = emptyList()
            }
        } else {
            type = 9
            if (!isLoadMore) {
                loadRecentConversations({ getView() === view && requestVersion == requestVersionLocal }) { recentNewList ->
                    pendingRecentList = recentNewList
                    recentLoadFinished = true
                    tryMergeDefaultList()
                }
            }
        }
        // Drops the response when the sheet's view was recreated or a newer request was started.
        val friendFun: (JSONObject, Boolean) -> Unit = { response, ok ->
            if (getView() === view && requestVersion == requestVersionLocal) {
                handleFriendListResult(response, ok)
            }
        }
        UserRequest(request, friendFun).requestData(type, params)
    }

    /**
     * Loads joined groups first so conversations can be checked against membership; if that call
     * fails, the load runs without the membership filter.
     */
    private fun loadRecentConversations(isCurrent: () -> Boolean, onDone: (List<JSONObject>) -> Unit) {
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
            override fun onSuccess(joinedGroups: List<V2TIMGroupInfo>?) {
                loadRecentConversationsInternal(joinedGroups, isCurrent, onDone)
            }

            override fun onError(code: Int, desc: String?) {
                loadRecentConversationsInternal(null, isCurrent, onDone)
            }
        })
    }

    /**
     * 最近会话：按会话最后一条消息时间降序，会话部分最多保留 [RECENT_CHAT_MAX_COUNT] 条；
     * 已加入但没有会话的群追加在列表末尾（_last_msg_time 为 0）。
     */
    private fun loadRecentConversationsInternal(
        joinedGroups: List<V2TIMGroupInfo>?,
        isCurrent: () -> Boolean,
        onDone: (List<JSONObject>) -> Unit
    ) {
        // Null when the joined-group call failed, which turns off the membership check in
        // conversationToForwardItem.
        val joinedSet = joinedGroups?.mapNotNull { g ->
            val id = g.groupID
            if (id.isNullOrEmpty()) null else id
        }?.toSet()
        // Keys of every item kept from conversation pages, shared with the joined-group append so
        // a group is never added twice.
        val seen = LinkedHashSet<String>()
        val collected = ArrayList<JSONObject>()

        // Runs once the paging ends or fails; sorts by last message time, newest first, and keeps
        // the top RECENT_CHAT_MAX_COUNT.
        fun finish() {
            if (!isCurrent()) return
            fun sortKey(x: JSONObject) = x.getLongValue(KEY_LAST_MSG_TIME)
            val withRecentMsg = collected.sortedByDescending { sortKey(it) }.take(RECENT_CHAT_MAX_COUNT).toMutableList()
            // A group whose conversation was seen but cut by the top-100 limit is not re-added
            // here, since its key is already in seen.
            appendJoinedGroupsWithoutConversation(withRecentMsg, seen, joinedGroups)
            filterBannedGroups(withRecentMsg, isCurrent, onDone)
        }

        // Walks the conversation list in pages of RECENT_CONVERSATION_PAGE_SIZE, each callback
        // requesting the page after it from nextSeq.
        fun loadNext(nextSeq: Long) {
            if (!isCurrent()) return
            V2TIMManager.getConversationManager().getConversationList(
                nextSeq,
                RECENT_CONVERSATION_PAGE_SIZE,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult?) {
                    if (!isCurrent()) return
                    val list = result?.conversationList
                    if (!list.isNullOrEmpty()) {
                        for (conv in list) {
                            val item = conversationToForwardItem(conv, joinedSet) ?: continue
                            val key = recentKeyOf(item)
                            // Items with an empty key or one already seen are skipped, keeping the
                            // first occurrence.
                            if (key.isNotEmpty() && seen.add(key)) {
                                collected.add(item)
                            }
                        }
                    }
                    // A null result counts as finished, so paging stops instead of retrying.
                    val hasMore = result != null && !result.isFinished
                    val next = result?.nextSeq ?: 0L
                    if (!hasMore) {
                        finish()
                    } else {
                        loadNext(next)
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    if (!isCurrent()) return
                    // A failed page ends the walk and merges whatever was collected so far.
                    finish()
                }
            },
        )
        }

        // Sequence 0 starts at the beginning of the list.
        loadNext(0L)
    }

    /** 被封禁的群不展示为可转发目标（C2C 不受影响）。 */
    private fun filterBannedGroups(
        all: List<JSONObject>,
        isCurrent: () -> Boolean,
        onDone: (List<JSONObject>) -> Unit
    ) {
        // Without an attached activity the query cannot run, and the method returns without
        // calling onDone.
        val activity = activity ?: return
        val instance = TUIChatService.getInstance()
        // Only groups not already known as banned are queried; the final filter reads the ban
        // state again afterwards.
        val groupIds = all
            .filter { it.getBooleanValue("is_group") }
            .map { JsonTools.getDataStr(it, "group_id") }
            .filter { !instance.isGroupBanned(it) }
        val needQuery = groupIds.map {
            ShareFriendItem(it, "", "", true)
        }
        // Queries in batches of 50; e.g. 120 group ids make three batches of 50, 50 and 20.
        val batches = needQuery.chunked(50)
        if (batches.isEmpty()) {
            filterBannedGroupsFinish(all, instance, onDone)
            return
        }
        // Counts down in each batch callback; the final filter runs only after the last one
        // returns.
        var pending = batches.size
        for (batch in batches) {
            SendRequest.query(activity, batch, false) {
                // A stale callback returns without counting down, so the finish step never runs
                // for an old request.
                if (!isCurrent()) return@query
                pending--
                if (pending == 0) {
                    filterBannedGroupsFinish(all, instance, onDone)
                }
            }
        }
    }

    private fun filterBannedGroupsFinish(
        all: List<JSONObject>,
        instance: TUIChatService,
        onDone: (List<JSONObject>) -> Unit
    ) {
        // C2C items always pass; a group is dropped if its id is now marked banned.
        val out = all.filter { j: JSONObject ->
            if (!j.getBooleanValue("is_group")) {
                true
            } else {
                !instance.isGroupBanned(JsonTools.getDataStr(j, "group_id"))
            }
        }
        onDone(out)
    }

    /** 合并未出现在 getConversationList 里的已加入群聊（新建群 / 尚无普通消息的群仍应可转发）。 */
    private fun appendJoinedGroupsWithoutConversation(
        collected: MutableList<JSONObject>,
        seen: MutableSet<String>,
        joinedGroups: List<V2TIMGroupInfo>?,
    ) {
        // Adds joined groups that have no conversation yet, with last message time 0 so they stay
        // after the sorted conversations.
        for (g in joinedGroups ?: emptyList()) {
            val gid = g.groupID
            if (gid.isNullOrEmpty()) continue
            val key = groupRecentKey(gid)
            if (!seen.add(key)) continue
            // Groups of type "AVChatRoom", groups hidden after the user left them, and banned
            // groups are left out, as for conversations.
            if ("AVChatRoom" == g.groupType) continue
            if (TUIConversationService.isSelfExitedGroupHidden(gid)) continue
            if (TUIChatService.getInstance().isGroupBanned(gid)) continue
            val name = g.groupName?.takeIf { it.isNotEmpty() } ?: gid
            // Falls back to a cached grid avatar for the group, then to an empty string.
            val avatar = g.faceUrl?.takeIf { it.isNotEmpty() }
                ?: ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(gid))
                ?: ""
            collected.add(
                JSONObject().apply {
                    put("is_group", true)
                    put("group_id", gid)
                    put("im_user_id", gid)
                    put("id", gid)
                    // nick_name holds the display title from GroupChatDisplayInfoCache, while
                    // show_name keeps the raw name used for keyword matching.
                    put(
                        "nick_name",
                        GroupChatDisplayInfoCache.getDisplayTitle(gid, name),
                    )
                    put("show_name", name)
                    put("avatar", avatar)
                    put(KEY_LAST_MSG_TIME, 0L)
                },
            )
        }
    }

    /**
     * 单个 C2C 或群会话转为与好友列表同形的 JSON；非 C2C/Group 或无法解析目标 id 返回 null。
     */
    private fun conversationToForwardItem(
        conv: V2TIMConversation,
        joinedGroupIds: Set<String>?,
    ): JSONObject? {
        return when (conv.type) {
            V2TIMConversation.V2TIM_C2C -> {
                // Only C2C user ids with the "u_" prefix are kept; e.g. "u_42" becomes id 42, any
                // other id yields null.
                val raw = conv.userID ?: return null
                val uid =
                    when {
                        raw.startsWith("u_") -> raw.removePrefix("u_")
                        else -> return null
                    }
                if (uid.isEmpty()) return null
                JSONObject().apply {
                    put("is_group", false)
                    put("im_user_id", uid)
                    put("id", uid)
                    put("nick_name", conv.showName?.takeIf { it.isNotEmpty() } ?: uid)
                    put("avatar", conv.faceUrl ?: "")
                    put(KEY_LAST_MSG_TIME, conv.lastMessage?.timestamp ?: 0L)
                }
            }
            V2TIMConversation.V2TIM_GROUP -> {
                // Skips "AVChatRoom" groups, empty ids, banned groups, groups hidden after
                // leaving, and, when membership is known, groups the user has not joined.
                if ("AVChatRoom" == conv.groupType) return null
                val groupId = conv.groupID ?: return null
                if (groupId.isEmpty()) return null
                if (TUIChatService.getInstance().isGroupBanned(groupId)) return null
                if (TUIConversationService.isSelfExitedConversationHidden(conv)) return null
                if (joinedGroupIds != null && !joinedGroupIds.contains(groupId)) return null
                val avatar =
                    conv.faceUrl?.takeIf { it.isNotEmpty() }
                        ?: ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(groupId))
                        ?: ""
                val name = conv.showName?.takeIf { it.isNotEmpty() } ?: groupId
                JSONObject().apply {
                    put("is_group", true)
                    put("group_id", groupId)
                    put("im_user_id", groupId)
                    put("id", groupId)
                    put("nick_name", GroupChatDisplayInfoCache.getDisplayTitle(groupId, name))
                    put("show_name", name)
                    put("avatar", avatar)
                    // Without a last message the time is 0, so the conversation sorts after all
                    // ones with messages.
                    put(KEY_LAST_MSG_TIME, conv.lastMessage?.timestamp ?: 0L)
                }
            }
            else -> null
        }
    }

    /**
     * Only group items are returned; friends come from the server search, so the two halves do not
     * overlap.
     */
    private fun filterGroupsByKeyword(recentList: List<JSONObject>, kw: String): List<JSONObject> {
        if (kw.isEmpty()) return emptyList()
        return recentList.filter { user ->
            user.getBooleanValue("is_group") && matchesGroupKeyword(user, kw)
        }
    }

    /**
     * Matches case-insensitively on nick name, show name or group id; e.g. keyword "team" matches
     * "Team A".
     */
    private fun matchesGroupKeyword(user: JSONObject, kw: String): Boolean {
        val groupId = JsonTools.getDataStr(user, "group_id")
            .ifEmpty { TuiChatIMHelper.resolveImUserId(user) }
        val nickName = JsonTools.getDataStr(user, "nick_name")
        val showName = JsonTools.getDataStr(user, "show_name").ifEmpty { nickName }
        if (nickName.contains(kw, ignoreCase = true) ||
            showName.contains(kw, ignoreCase = true) ||
            groupId.contains(kw, ignoreCase = true)
        ) {
            return true
        }
        // Without a cache entry the group does not match; with one, its cached group name and
        // display title are also checked.
        val info = GroupChatDisplayInfoCache.get(groupId) ?: return false
        return info.groupName.orEmpty().contains(kw, ignoreCase = true) ||
            GroupChatDisplayInfoCache.getDisplayTitle(groupId, showName).contains(kw, ignoreCase = true)
    }

    /**
     * Routes each friend page to the right path: first pages go into the merge, later pages are
     * appended directly.
     */
    private fun handleFriendListResult(response: JSONObject, ok: Boolean) {
        if (!ok) {
            // An empty response is treated as a failed request and shows a toast after the list
            // state is updated.
            val isEmpty = response.isEmpty()
            if (isSearchMode) {
                pendingSearchFriendList = emptyList()
                searchFriendLoadFinished = true
                tryMergeSearchList()
            } else {
                // 默认模式首页请求失败时，以空好友列表参与合并
                if (requestingFriendFirstPage && (!isEmpty || !friendLoadFinished)) {
                    pendingFriendList = emptyList()
                    friendLoadFinished = true
                    tryMergeDefaultList()
                } else {
                    loading = false
                    // A failed load-more keeps the rows already shown; the empty state appears
                    // only if nothing was loaded.
                    if (adapter.items.isEmpty()) showListEmpty()
                }
            }
            if (isEmpty) showSheetToast("请求失败")
            return
        }
        val result = JsonTools.getData(response, "data")
        val list = JsonTools.toLists(JsonTools.getList(result, "list"))
        val sortedList = sortFriendsDescending(list)
        val isFirstPageRequest = requestingFriendFirstPage
        // has_next decides whether the page advances; e.g. page 1 with "true" makes the next
        // request ask for page 2.
        hasNext = JsonTools.getDataStr(result, "has_next").toBoolean()
        if (hasNext) {
            currentPage++
        }
        if (isSearchMode) {
            if (isFirstPageRequest) {
                pendingSearchFriendList = sortedList
                searchFriendLoadFinished = true
                tryMergeSearchList()
            } else {
                loading = false
                adapter.addAll(sortedList)
                if (adapter.items.isEmpty()) showListEmpty() else showFriendList()
            }
        } else {
            if (isFirstPageRequest) {
                pendingFriendList = sortedList
                friendLoadFinished = true
                tryMergeDefaultList()
            } else {
                loading = false
                // Rows already shown plus the keys from the last merge form the set new friends
                // are checked against.
                val displayedUserIds = adapter.items.mapNotNull { item ->
                    recentKeyOf(item).takeIf { it.isNotEmpty() }
                }.toMutableSet()
                displayedUserIds.addAll(recentChatKeys)
                // Friends whose key is empty or already present are dropped, so a friend shown
                // from a recent chat is not listed twice.
                val newOnly = sortedList.filter { friend ->
                    val key = c2cRecentKey(normalizeUserId(TuiChatIMHelper.resolveImUserId(friend)))
                    key.isNotEmpty() && key !in displayedUserIds
                }
                adapter.addAll(newOnly)
                if (adapter.items.isEmpty()) showListEmpty() else showFriendList()
            }
        }
    }

    /** 搜索模式：合并最近会话中匹配关键词的群聊与好友搜索结果。 */
    private fun tryMergeSearchList() {
        // Waits for both halves and ignores a merge after search mode was left.
        if (!isSearchMode || !searchGroupLoadFinished || !searchFriendLoadFinished) return
        loading = false
        val groupList = pendingSearchGroupList ?: emptyList()
        val friendList = pendingSearchFriendList ?: emptyList()
        // A first page replaces the list, groups first, then friends, deduplicated by key.
        if (requestingFriendFirstPage) {
            val merged = ArrayList<JSONObject>(groupList.size + friendList.size)
            val seenKeys = mutableSetOf<String>()
            for (item in groupList) {
                val key = recentKeyOf(item)
                if (key.isEmpty() || !seenKeys.add(key)) continue
                merged.add(item)
            }
            for (item in friendList) {
                val uid = TuiChatIMHelper.resolveImUserId(item)
                val key = c2cRecentKey(normalizeUserId(uid))
                if (key.isEmpty() || !seenKeys.add(key)) continue
                merged.add(item)
            }
            adapter.submitList(merged)
        } else {
            // On later pages only friends are appended, without the key check.
            adapter.addAll(friendList)
        }
        if (adapter.items.isEmpty()) showListEmpty() else showFriendList()
    }

    /** 默认模式：最近会话 + 好友列表按 user_id 合并 */
    private fun tryMergeDefaultList() {
        // Runs once both the conversation load and the first friend page have reported, in
        // whichever order they arrive.
        if (!recentLoadFinished || !friendLoadFinished) return
        loading = false
        val recent = pendingRecentList ?: emptyList()
        val friends = pendingFriendList ?: emptyList()
        // Indexes friends by their id without "u_", skipping empty ids, so a recent C2C chat can
        // use the friend's data.
        val friendByUserId = friends.associateBy { normalizeUserId(TuiChatIMHelper.resolveImUserId(it)) }.filterKeys { it.isNotEmpty() }
        // Refilled here so later pages can skip friends already listed from recent chats.
        recentChatKeys.clear()
        val merged = mutableListOf<JSONObject>()
        for (item in recent) {
            val key = recentKeyOf(item)
            if (key.isEmpty() || !recentChatKeys.add(key)) continue
            if (item.getBooleanValue("is_group")) {
                merged.add(item)
            } else {
                val userId = normalizeUserId(TuiChatIMHelper.resolveImUserId(item))
                val merged_ = friendByUserId[userId]
                // A recent C2C chat with a matching friend shows the friend's JSON but keeps the
                // conversation's position in the list.
                merged.add(merged_ ?: item)
            }
        }
        // Friends with no recent chat are appended after the recent items, in their sorted order.
        for (friend in friends) {
            val uid = TuiChatIMHelper.resolveImUserId(friend)
            val key = c2cRecentKey(normalizeUserId(uid))
            if (key.isEmpty() || key in recentChatKeys) continue
            merged.add(friend)
        }
        adapter.submitList(merged)
        if (merged.isEmpty()) showListEmpty() else showFriendList()
    }

    /**
     * Builds the common key used across all merges and dedupe steps: "group:<id>" for groups,
     * "c2c:<id without u_>" for C2C; e.g. "u_42" gives "c2c:42".
     */
    private fun recentKeyOf(item: JSONObject): String {
        if (item.getBooleanValue("is_group")) {
            val gid = JsonTools.getDataStr(item, "group_id").ifEmpty { TuiChatIMHelper.resolveImUserId(item) }
            return groupRecentKey(gid)
        }
        val uid = normalizeUserId(TuiChatIMHelper.resolveImUserId(item))
        return c2cRecentKey(uid)
    }

    private fun c2cRecentKey(rawUserId: String): String {
        // An empty id gives an empty key, which every caller treats as not listable.
        if (rawUserId.isEmpty()) return ""
        return "c2c:$rawUserId"
    }

    private fun groupRecentKey(groupId: String): String {
        if (groupId.isEmpty()) return ""
        return "group:$groupId"
    }

    /** 去掉 IM userID 的 u_ 前缀。 */
    private fun normalizeUserId(raw: String): String {
        return if (raw.startsWith("u_")) raw.removePrefix("u_") else raw
    }

    /**
     * Newest first by joined_at or created_at; entries whose time cannot be read get 0 and go
     * last.
     */
    private fun sortFriendsDescending(list: List<JSONObject>): List<JSONObject> {
        return list.sortedByDescending { friend ->
            parseFollowTime(friend)
        }
    }

    private fun parseFollowTime(user: JSONObject): Long {
        // joined_at is used first; created_at only when joined_at is empty.
        val timeStr = JsonTools.getDataStr(user, "joined_at")
            .ifEmpty { JsonTools.getDataStr(user, "created_at") }
        if (timeStr.isEmpty()) return 0L
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.timeZone = TimeZone.getDefault()
            // Parsed as "yyyy-MM-dd HH:mm:ss" in the device time zone; a bad format or a null
            // result gives 0.
            sdf.parse(timeStr.trim())?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Hides both the list and the empty view while a first page is loading.
     */
    private fun showContentLoading() {
        binding.rvFriend.visibility = View.GONE
        binding.llListEmpty.visibility = View.GONE
    }

    private fun showFriendList() {
        binding.llListEmpty.visibility = View.GONE
        binding.rvFriend.visibility = View.VISIBLE
    }

    private fun showSearchKeywordEmpty() {
        binding.rvFriend.visibility = View.GONE
        binding.llListEmpty.visibility = View.GONE
    }

    /**
     * Search mode shows the search-empty image, title and description; default mode shows the
     * no-mutual-follow image and hides the description.
     */
    private fun showListEmpty() {
        binding.rvFriend.visibility = View.GONE
        binding.llListEmpty.visibility = View.VISIBLE
        binding.tvListEmptyDesc.visibility = if (isSearchMode) View.VISIBLE else View.GONE
        binding.ivEmpty.setBackgroundResource(
            if (isSearchMode) R.mipmap.ic_search_result else R.mipmap.ic_no_follow,
        )
        binding.tvListEmptyTitle.text =
            if (isSearchMode) "搜索结果为空" else "还没有互相关注的人"
    }

    /**
     * Renders a grid avatar from up to the given image sources and stores it under the cache id of
     * the conversation; does nothing if grid avatars are disabled or the list is empty.
     */
    private fun saveGroupGridAvatarForConversation(conversationId: String, avatarUrlList: List<Any>) {
        if (!TUIConfig.isEnableGroupGridAvatar() || avatarUrlList.isEmpty()) return
        val imageId = GroupAvatarUtils.getCacheId(conversationId)
        val gatherImageView = SynthesizedImageView(requireContext())
        gatherImageView.defaultImage(TUIConfig.getDefaultAvatarImage())
        // The grid is drawn at 50 dp square.
        val imageSize = ScreenUtil.getPxByDp(50f)
        gatherImageView.synthesizedWidthHeight(imageSize, imageSize)
        gatherImageView.setImageId(imageId)
        gatherImageView.displayImage(avatarUrlList).load(imageId)
    }

    /**
     * Turns each selected user into a group member with a "u_"-prefixed IM id, in the map's
     * insertion order.
     */
    private fun buildGroupMembers(): ArrayList<GroupMemberInfo> {
        val list = ArrayList<GroupMemberInfo>()
        for (user in selectedUsers.values) {
            val imUserId = "u_" + TuiChatIMHelper.resolveImUserId(user)
            if (imUserId.isEmpty()) continue
            val member = GroupMemberInfo().apply {
                this.userId = imUserId
                this.nickName = JsonTools.getDataStr(user, "nick_name")
                this.faceUrl = JsonTools.getDataStr(user, "avatar")
            }
            list.add(member)
        }
        return list
    }

    /**
     * Concatenates the ids of the first nine members at most; e.g. three members give their three
     * ids in order.
     */
    private fun buildGroupAvatarImageId(members: List<GroupMemberInfo>): String {
        val sb = StringBuilder()
        val endIndex = if (members.size > 9) 9 else members.size
        for (i in 0 until endIndex) {
            sb.append(members[i].userId)
        }
        return sb.toString()
    }

    /**
     * Joins up to three non-empty nick names with "、"; e.g. A, B, C, D give "A、B、C", and no names
     * give "群聊".
     */
    private fun buildGroupName(users: List<JSONObject>): String {
        val names = users
            .map { JsonTools.getDataStr(it, "nick_name") }
            .filter { it.isNotEmpty() }
            .take(3)
        return if (names.isEmpty()) "群聊" else names.joinToString("、")
    }

    /**
     * A cached grid avatar for the id wins as the only entry; otherwise up to nine face urls are
     * used, with the default avatar for blank ones.
     */
    private fun fillGroupGridAvatar(members: List<GroupMemberInfo>, imageId: String): List<Any> {
        val res = mutableListOf<Any>()
        val gridAvatar = ImageUtil.getGroupConversationAvatar(imageId)
        if (!TextUtils.isEmpty(gridAvatar)) {
            res.add(gridAvatar!!)
            return res
        }

        val endIndex = if (members.size > 9) 9 else members.size
        for (i in 0 until endIndex) {
            val faceUrl = members[i].faceUrl
            if (faceUrl.isNullOrEmpty()) {
                res.add(TUIConfig.getDefaultAvatarImage())
            } else {
                res.add(faceUrl)
            }
        }
        return res
    }

    private fun sendForwardToFriend(user: JSONObject) {
        val isGroup = user.getBooleanValue("is_group")
        val idForUi = TuiChatIMHelper.resolveImUserId(user)
        // Groups use group_id, falling back to the resolved id; C2C always gets one "u_" prefix,
        // e.g. "42" or "u_42" both become "u_42".
        val conversationId = if (isGroup) {
            JsonTools.getDataStr(user, "group_id").ifEmpty { idForUi }
        } else {
            val uid = normalizeUserId(idForUi)
            if (uid.isEmpty()) "" else "u_$uid"
        }
        if (conversationId.isEmpty()) {
            showSheetToast(if (isGroup) "群聊 ID 为空" else "用户 IM 账号为空")
            return
        }
        // Without a listener nothing is sent and the row keeps its state.
        val listener = onForwardFriendListener ?: return
        // The send state is keyed by the row's resolved id, not by the conversation id given to
        // the listener.
        adapter.updateSendState(idForUi, ForwardFriendAdapter.ForwardSendState.SENDING)
        listener.onForwardToFriend(conversationId, isGroup, object : ForwardFriendCallback {
            override fun onSuccess(userId: String) {
                adapter.updateSendState(idForUi, ForwardFriendAdapter.ForwardSendState.SENT)
                showSheetToast("转发成功")
            }

            override fun onError(message: String?) {
                // A failure returns the row to IDLE so the user can retry.
                adapter.updateSendState(idForUi, ForwardFriendAdapter.ForwardSendState.IDLE)
                showSheetToast(message ?: "发送失败")
            }
        })
    }

    private fun showSheetToast(message: String) {
        ToastTool.setCenterToast(message)
    }

    override fun dismiss() {
        // The listener hears about the cancel before the dialog is torn down.
        onForwardFriendListener?.onCancel()
        super.dismiss()
    }

    companion object {
        /**
         * Limit on conversations kept after the sort; joined groups without a conversation are
         * added beyond it.
         */
        private const val RECENT_CHAT_MAX_COUNT = 100
        private const val RECENT_CONVERSATION_PAGE_SIZE = 50
        /**
         * Internal sort field added to each conversation item; not part of the friend data from
         * the server.
         */
        private const val KEY_LAST_MSG_TIME = "_last_msg_time"
        private const val KEY_IS_GROUP = "is_group"
    }
}
