/*
 * Shows a bottom sheet fixed at 80% of the screen height, where the user pages through a friend
 * list, can filter it with a debounced keyword search, and picks members for a new group chat.
 * Typing schedules searchByKeyword after 300 ms. Both searchByKeyword and clearSearch reset paging
 * and call requestFriendList, which tags each first-page load with requestSeq so that only the
 * newest response reaches handleFriendListResult. Selections live in selectedUsers, keyed by IM
 * user id and shared with the adapter, and are capped by a member limit that fetchCreateLimits may
 * replace. Confirming builds the members and avatar inputs, asks the app bridge to create the
 * group, then caches display info, saves a grid avatar and opens the chat.
 */
package com.welratix.mingqu.tuichat.fragment

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.TuichatDialogCreateGroupFriendBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.adapter.CreateGroupFriendAdapter
import com.welratix.mingqu.tuichat.helper.TuiChatIMHelper
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils
import com.tencent.qcloud.tuikit.timcommon.util.GroupChatDisplayInfoCache
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ClassicUIUtils

/**
 * 创建群聊选人弹窗：固定屏幕80%高度，支持好友搜索、高亮和多选。
 * 点击列表项切换选中；确认按钮根据选中数量后发起群聊。
 */
class CreateGroupFriendBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Used until fetchCreateLimits returns a positive value; with 500 the user can select at
         * most 499 friends.
         */
        private const val DEFAULT_MAX_CREATE_MEMBER_COUNT = 500
        private const val MAX_GROUP_NAME_LENGTH = 32
        /**
         * Quiet period after the last keystroke before a search runs.
         */
        private const val SEARCH_DEBOUNCE_MS = 300L
    }

    private lateinit var binding: TuichatDialogCreateGroupFriendBinding
    private lateinit var adapter: CreateGroupFriendAdapter
    /**
     * Bumped on every first-page load. A response is handled only if its captured value still
     * matches, so a load-more reply is also dropped once a new first-page load starts.
     */
    private var requestSeq = 0

    private lateinit var request: MyNetRequest

    /**
     * The page sent with the next request; handleFriendListResult advances it only when has_next
     * is true.
     */
    private var currentPage = 1
    private var hasNext = false
    /**
     * Blocks overlapping requests. searchByKeyword and clearSearch reset it so a new query is
     * never blocked by an outstanding one, whose reply the sequence check then discards.
     */
    private var loading = false
    /**
     * Together with keyword, chooses the request code and parameters in requestFriendList.
     */
    private var isSearchMode = false
    private var keyword = ""

    /** 按用户 IM 账号记录是否已选中；切页或更新后按 key 重新匹配列表项。 */
    private val selectedUsers = LinkedHashMap<String, JSONObject>()
    /**
     * Read by maxSelectFriendCount and sent as max_member_count when the group is created.
     */
    private var maxCreateMemberCount = DEFAULT_MAX_CREATE_MEMBER_COUNT
    /** 创建群聊提交中：同一次点击只能发起一个群聊请求。 */
    private var creating = false

    /** 最多可选的好友数量（群成员上限减去自己，至少为 1）。 */
    private val maxSelectFriendCount: Int
        get() = (maxCreateMemberCount - 1).coerceAtLeast(1)
    /** 清空搜索框时跳过文本监听，避免触发搜索或重复拉列表。 */
    private var clearingSearch = false
    /** 最近一次真正提交搜索框交给 [searchRunnable] 的关键词。 */
    private var lastSearchInput = ""
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread; pending posts are
     * removed in onDestroyView and clearSearch.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Reads lastSearchInput when it fires rather than when it is posted, so the latest text always
     * wins.
     */
    private val searchRunnable = Runnable { searchByKeyword(lastSearchInput) }

    private var groupAvatarUrl: String? = null
    private var groupAvatarImageId = ""
    /**
     * Grid avatar inputs, either URL strings or a default resource id, filled by createGroupChat
     * and read again in its success callback.
     */
    private var groupAvatarUrlList: List<Any> = mutableListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous subclass that exists only to apply the custom sheet style.
        val dialog = object : BottomSheetDialog(requireContext(),
            R.style.ForwardFriendBottomSheetDialog) {}
        // Keeps the keyboard from resizing the window, so the fixed-height sheet does not jump
        // when the search field gains focus.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        AppDialog.followNavigationBar(dialog, Color.WHITE, true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The sheet container exists only once the dialog is shown, so sizing waits until onStart
        // and quietly skips if the view is missing.
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        sheetDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val bottomSheet = sheetDialog.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return
        applyBottomSheetFixedHeight(bottomSheet)
        applyBottomSheetRoundedBackground(bottomSheet)
    }

    /** 占据屏固定高度80%。 */
    private fun getFixedSheetHeight(): Int {
        // For example, a 2400 px tall display gives a 1920 px sheet.
        return (resources.displayMetrics.heightPixels * 0.8f).toInt()
    }

    /** 获取弹窗圆角半径，单位为 px（16dp）。 */
    private fun getSheetCornerRadius(): Float {
        return SizeUtils.dp2px(16f).toFloat()
    }

    /** 固定弹窗高度，并跳过半展开状态。 */
    private fun applyBottomSheetFixedHeight(bottomSheet: FrameLayout) {
        val fixedHeight = getFixedSheetHeight()
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = fixedHeight
        bottomSheet.layoutParams = layoutParams

        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Peek and max heights both equal the fixed height, so the collapsed and expanded
        // positions coincide.
        behavior.peekHeight = fixedHeight
        behavior.maxHeight = fixedHeight
        // Keeps the system gesture inset from being added to the peek height, which would push the
        // sheet past 80%.
        behavior.isGestureInsetBottomIgnored = true
        // 固定高度策略：只允许直接展开到 80%，不允许半展开。
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Dragging down then hides the sheet directly instead of stopping at a collapsed position.
        behavior.skipCollapsed = true
        bottomSheet.requestLayout()
    }

    /** 仅让底部弹窗顶部两个角保持圆角。 */
    private fun applyBottomSheetRoundedBackground(bottomSheet: FrameLayout) {
        val cornerRadius = getSheetCornerRadius()
        val shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius)
            .setTopRightCorner(CornerFamily.ROUNDED, cornerRadius)
            .setBottomLeftCorner(CornerFamily.ROUNDED, 0f)
            .setBottomRightCorner(CornerFamily.ROUNDED, 0f)
            .build()
        val drawable = MaterialShapeDrawable(shapeAppearanceModel)
        drawable.fillColor = ColorStateList.valueOf(Color.WHITE)
        // Copies the container's elevation so the new background keeps the shadow.
        drawable.elevation = bottomSheet.elevation
        bottomSheet.background = drawable
        // Clips child views to the rounded top corners of the drawable's outline.
        bottomSheet.clipToOutline = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TuichatDialogCreateGroupFriendBinding.inflate(inflater, container, false)
        // Created here, before onViewCreated, so the first requestFriendList already has a request
        // object.
        request = MyNetRequest(requireActivity())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 创建好友列表适配器；点击列表项切换选中状态
        adapter = CreateGroupFriendAdapter(mutableListOf(), selectedUsers)
        binding.rvFriend.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFriend.adapter = adapter

        // A null item, for example from a stale position, is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            toggleSelected(adapter.getItem(position) ?: return@setOnItemClickListener)
        }

        // 关闭弹窗
        binding.ivClose.setOnClickListener { dismiss() }

        // 创建群聊
        binding.tvConfirm.setOnClickListener {
            // The click checks only for a non-empty selection and no create in progress; the
            // at-least-two rule is enforced through isEnabled in updateConfirmButton.
            if (selectedUsers.isEmpty()){return@setOnClickListener}
            if (creating){return@setOnClickListener}
            createGroupChat()
        }
        // With focus disabled, a single tap fires the click instead of the first tap being spent
        // on gaining focus in touch mode.
        binding.tvConfirm.isFocusable = false
        binding.tvConfirm.isFocusableInTouchMode = false
        binding.cardConfirm.isFocusable = false
        binding.cardConfirm.isFocusableInTouchMode = false

        // 清空搜索框；键盘回车/搜索键只收起焦点与软键盘
        binding.ivClearSearch.setOnClickListener { clearSearch() }
        // The action key never starts a search, because searching is driven by the text watcher.
        // It only drops focus and hides the keyboard.
        binding.etSearch.setOnEditorActionListener { textView, actionId, event ->
            val doSearch = actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
            if (doSearch) {
                // Only the key-down of an Enter press acts; the matching key-up is consumed
                // without effect, so the keyboard is hidden once per press.
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    return@setOnEditorActionListener true
                }
                textView.clearFocus()
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(textView.windowToken, 0)
                true
            } else {
                false
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(text: Editable?) {
                // Set while clearSearch empties the field programmatically, so that edit does not
                // trigger a second reload.
                if (clearingSearch) {
                    return
                }
                // Trimmed, so a change that only adds spaces, such as "ab" to "ab ", counts as no
                // change and starts no search.
                val searchText = text?.toString()?.trim().orEmpty()
                binding.ivClearSearch.visibility = if (searchText.isEmpty()) View.GONE else View.VISIBLE

                // 执行防抖搜索
                if (searchText != lastSearchInput) {
                    val hadPreviousSearch = lastSearchInput.isNotEmpty()
                    lastSearchInput = searchText
                    searchHandler.removeCallbacks(searchRunnable)
                    if (searchText.isNotEmpty()) {
                        searchHandler.postDelayed(searchRunnable, SEARCH_DEBOUNCE_MS)
                    } else if (hadPreviousSearch) {
                        clearSearch()
                    }
                }
            }
        })

        // 滚动到底部时加载下一页
        binding.rvFriend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag hides the keyboard so the list is not covered while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSearchKeyboard()
                }
                // Paging is checked only once scrolling settles, and only when more pages exist
                // and no list load or group create is in progress.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !hasNext || loading || creating) return
                if (isSearchMode && keyword.isEmpty()) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                // Prefetches near the end: with 20 items loaded, the next page is requested once
                // item 16 or later is visible.
                if (lastVisible >= adapter.itemCount - 4) {
                    requestFriendList(true)
                }
            }
        })

        // Startup order: the button starts disabled, the list stays hidden until the first
        // response, highlighting is cleared, and the limit fetch runs alongside the first page
        // load.
        updateConfirmButton()
        showContentLoading()
        adapter.setSearchText(null)
        fetchCreateLimits()
        requestFriendList(false)
    }

    private fun fetchCreateLimits() {
        // Binds the current activity to MqAppActivityHolder before each bridge request, as
        // createGroupChat also does.
        MqAppActivityHolder.bind(requireActivity())
        AppApiBridge.request(AppApiRequest("group_chat_limits"), object : AppApiCallback {
            override fun onSuccess(result: AppApiResult) {
                val max = result.getInt("max_create_member_count", DEFAULT_MAX_CREATE_MEMBER_COUNT)
                // Non-positive values are ignored, and an error keeps the default. Only later
                // additions are checked against the new limit.
                if (max > 0) {
                    maxCreateMemberCount = max
                }
            }

            override fun onError(code: Int, message: String?) {
            }
        })
    }

    override fun onDestroyView() {
        // Drops a pending search so it cannot run after the view and binding are torn down.
        searchHandler.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    /** 根据关键词发起好友搜索。 */
    private fun searchByKeyword(input: String) {
        // An empty query is handled by clearSearch, not here.
        if (input.isEmpty()) return
        currentPage = 1
        hasNext = false
        keyword = input
        isSearchMode = true
        // Cleared so the new first-page request is not blocked by an outstanding one;
        // requestFriendList(false) then bumps requestSeq, so the older reply is discarded.
        loading = false
        adapter.setSearchText(input)
        showContentLoading()
        requestFriendList(false)
    }

    /** 清空搜索关键词并恢复普通列表。 */
    private fun clearSearch() {
        searchHandler.removeCallbacks(searchRunnable)
        // setText triggers afterTextChanged synchronously, so the flag must bracket the call for
        // the watcher to skip it.
        clearingSearch = true
        binding.etSearch.setText("")
        clearingSearch = false
        binding.ivClearSearch.visibility = View.GONE
        // Reset so that the next typed text always counts as a change and gets debounced.
        lastSearchInput = ""
        keyword = ""
        isSearchMode = false
        currentPage = 1
        hasNext = false
        loading = false
        adapter.setSearchText(null)
        showContentLoading()
        requestFriendList(false)
    }

    /** 收起搜索框焦点与软键盘。 */
    private fun hideSearchKeyboard() {
        binding.etSearch.clearFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    /**
     * 请求好友列表，支持分页加载与关键词搜索。
     * [loadMore] 为 true 时追加下一页；为 false 时重新从首页开始。
     */
    private fun requestFriendList(loadMore: Boolean) {
        // Returning here while a request is outstanding also swallows scroll-triggered load-more
        // calls.
        if (loading) return
        loading = true
        if (!loadMore) {
            currentPage = 1
            // A fresh load always starts at page 1 under a new sequence number; load-more keeps
            // the current one.
            requestSeq++
        }
        val seq = requestSeq

        val code: Int
        val param = HashMap<String, Any>()
        param["page"] = currentPage
        // page is sent as an Int, while per_page is the string "20".
        param["per_page"] = "20"

        // Search mode uses code 10 with type "3" and the keyword; the normal list uses code 9 with
        // only the paging parameters.
        if (isSearchMode) {
            code = 10
            param["type"] = "3"
            param["keywords"] = keyword
        } else {
            code = 9
        }

        UserRequest(request) { data, ok ->
            // 丢弃过期请求的响应，避免旧数据覆盖新结果
            if (seq == requestSeq) {
                handleFriendListResult(data, ok)
            }
        }.requestData(code, param)
    }

    /** 处理好友列表请求结果，更新列表视图或展示空状态。 */
    private fun handleFriendListResult(data: JSONObject, ok: Boolean) {
        // Reached only for current-sequence responses, so this clears the flag set by the matching
        // request.
        loading = false
        if (!ok) {
            // A failed load-more keeps the rows already shown. The empty state appears only on the
            // first page or when nothing is listed, and the toast only when the response body is
            // empty.
            if (currentPage == 1 || adapter.items.isEmpty()) showListEmpty()
            if (data.isEmpty()) ToastTool.setCenterToast("网络异常，请稍后重试")
            return
        }
        val responseInfo = JsonTools.getData(data, "data")
        // 列表数据转成 JSONObject 列表
        val rows = JsonTools.toLists(JsonTools.getList(responseInfo, "list"))

        // Page 1 replaces the list and later pages append. For example, page 1 with has_next
        // "true" moves currentPage to 2, and the next load-more appends page 2.
        if (currentPage == 1) {
            adapter.submitList(rows)
        } else {
            adapter.addAll(rows)
        }

        // The field is read as a string and parsed with toBoolean, so only a case-insensitive
        // "true" continues paging. A missing or other value stops it.
        hasNext = JsonTools.getDataStr(responseInfo, "has_next").toBoolean()
        if (hasNext) currentPage++

        if (adapter.items.isEmpty()) {
            // The empty state also covers a successful reply with no rows.
            showListEmpty()
        } else {
            showFriendList()
        }
    }

    /** 请求期间仅保留顶部固定控件，隐藏中间核心内容，避免出现加载类型组件。*/
    private fun showContentLoading() {
        // During loading, both the list and the empty state are hidden, leaving only the header
        // controls.
        binding.rvFriend.visibility = View.GONE
        binding.llListEmpty.visibility = View.GONE
    }

    /** 展示好友列表，隐藏空状态。 */
    private fun showFriendList() {
        binding.llListEmpty.visibility = View.GONE
        binding.rvFriend.visibility = View.VISIBLE
    }

    /** 展示空状态，并根据搜索/普通模式切换图片与文案。 */
    private fun showListEmpty() {
        binding.rvFriend.visibility = View.GONE
        binding.llListEmpty.visibility = View.VISIBLE
        // The extra description line appears only for an empty search result.
        binding.tvListEmptyDesc.visibility = if (isSearchMode) View.VISIBLE else View.GONE
        binding.ivEmpty.setBackgroundResource(
            if (isSearchMode) R.mipmap.ic_search_result else R.mipmap.ic_no_follow
        )
        binding.tvListEmptyTitle.text = if (isSearchMode) {
            "搜索结果为空"
        } else {
            "还没有互相关注的人"
        }
    }

    /** 点击列表项：切换是否选中，并刷新列表与确认按钮。 */
    private fun toggleSelected(item: JSONObject) {
        // Selection is keyed by the resolved IM id, so the same user stays selected across pages
        // and reloads; users without one cannot be selected.
        val imId = TuiChatIMHelper.resolveImUserId(item)
        if (imId.isEmpty()){
            ToastTool.setCenterToast("用户IM账号为空，无法选择")
            return
        }
        if (selectedUsers.containsKey(imId)) {
            selectedUsers.remove(imId)
        } else {
            // For example, with a limit of 500, the 499th pick succeeds and the 500th shows the
            // toast and is not added. Deselecting is never blocked.
            if (selectedUsers.size >= maxSelectFriendCount) {
                ToastTool.setCenterToast("最多选择${maxSelectFriendCount}人")
                return
            }
            selectedUsers[imId] = item
        }
        // Redraws every row, since the rows read their checked state from the shared map.
        adapter.notifyDataSetChanged()
        updateConfirmButton()
    }

    /** 更新确认按钮的文字和可用状态。 */
    private fun updateConfirmButton() {
        val count = selectedUsers.size
        // Fewer than two selected shows the plain label; three selected shows "发起群聊（3）".
        binding.tvConfirm.text = if (count < 2) "发起群聊" else "发起群聊（$count）"
        // Enabled only with at least two friends selected and no create in progress.
        binding.tvConfirm.isEnabled = count> 1 && !creating
        binding.tvConfirm.setBackgroundColor(
            Color.parseColor(
                if (binding.tvConfirm.isEnabled) {
                    "#FE3469"
                } else {
                    "#CCCCCC"
                }
            )
        )
    }

    /** 创建群聊：校验成员后调用接口创建群，再打开群会话。 */
    private fun createGroupChat() {
        // A re-entry guard; the button is also disabled right away through updateConfirmButton.
        if (creating) return
        creating = true
        updateConfirmButton()
        val memberInfos = buildGroupMembers()
        if (memberInfos.isEmpty()) {
            creating = false
            updateConfirmButton()
            ToastTool.setCenterToast("请选择群成员")
            return
        }

        // 先生成九宫格头像输入，创建成功后用于保存会话头像。
        groupAvatarImageId = buildGroupAvatarImageId(memberInfos)
        groupAvatarUrlList = if (TUIConfig.isEnableGroupGridAvatar()) {
            fillGroupGridAvatar(memberInfos, groupAvatarImageId)
        } else {
            mutableListOf<Any>()
        }
        groupAvatarUrl = null
        // The self nickname is placed before the friend names. For example, self "A" with friends
        // "B", "C", "D" and "E" gives "A、B、C、D", then capped at 32 code points.
        val selfUserId = TUIConfig.getSelfNickName()
        val groupName = buildGroupName(selectedUsers.values.toList())
            .let { "$selfUserId、$it" }.let { limitGroupNameLength(it) }
        val avatarUrlStrings = ArrayList<String>(groupAvatarUrlList.size)
        groupAvatarUrlList.forEach { avatarUrlStrings.add(it.toString()) }
        // Sends each selected user's "id" field, not the IM id used as the selection key.
        val memberImIds = buildCreateGroupUserIds(selectedUsers.values.toList())
        MqAppActivityHolder.bind(requireActivity())
        AppApiBridge.request(
            AppApiRequest("group_chat_create")
                .put("name", groupName)
                .put("is_name_set", 0)
                .put("user_ids", memberImIds)
                .put("apply_join_type", 1)
                .put("is_mute_member", 0)
                .put("max_member_count", maxCreateMemberCount),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) {
                    val imGroupId = result.getString("im_group_id")
                    // Prefers im_group_id and falls back to group_id; if both are empty, the
                    // create is treated as failed and the button is re-enabled.
                    val groupId = imGroupId.ifEmpty { result.getString("group_id") }
                    if (groupId.isEmpty()) {
                        creating = false
                        updateConfirmButton()
                        ToastTool.setCenterToast("创建群聊失败：群ID为空")
                        return
                    }
                    // The grid avatar is saved under the new group id before the chat opens.
                    saveGroupGridAvatarForConversation(groupId, groupAvatarUrlList)
                    val serverName = result.getString("group_name")
                    // The server's group name wins; the locally built name is used only when it is
                    // empty.
                    val resolvedName = serverName.ifEmpty { groupName }
                    // The member count falls back to the local member list size, which includes
                    // self.
                    GroupChatDisplayInfoCache.put(
                        groupId,
                        resolvedName,
                        result.getInt("is_name_set", 0) == 1,
                        result.getInt("member_count", memberInfos.size)
                    )
                    ClassicUIUtils.startChatActivity(groupId, 2, resolvedName, "Public")
                    // The bridge callback may arrive after the state is saved, so the
                    // loss-tolerant dismiss is used. creating stays true because the sheet is
                    // closing.
                    dismissAllowingStateLoss()
                }

                // On failure the guard is released and the message, or the code when the message
                // is null, is shown.
                override fun onError(code: Int, message: String?) {
                    creating = false
                    updateConfirmButton()
                    ToastTool.setCenterToast("创建群聊失败：${message ?: code.toString()}")
                }
            }
        )
    }

    /** 创建群聊仅需传递成员用户ID。 */
    private fun buildCreateGroupUserIds(users: List<JSONObject>): ArrayList<String> {
        return ArrayList(users.map { user -> JsonTools.getDataStr(user, "id") })
    }

    /** 创建群聊成功，头像保存 */
    private fun saveGroupGridAvatarForConversation(groupId: String, iconUrlList: List<Any>) {
        // Does nothing when grid avatars are disabled or there are no inputs to combine.
        if (!TUIConfig.isEnableGroupGridAvatar() || iconUrlList.isEmpty()) {
            return
        }
        val cacheId = GroupAvatarUtils.getCacheId(groupId)
        // The fragment may already be detached when this runs, so it falls back to the application
        // context.
        val view = SynthesizedImageView(context ?: TUIConfig.getAppContext())
        view.defaultImage(GroupAvatarUtils.resolveDefaultAvatarResId())
        // The combined avatar is rendered as a 50 dp square.
        view.synthesizedWidthHeight(
            ScreenUtil.getPxByDp(50f),
            ScreenUtil.getPxByDp(50f)
        )
        view.setImageId(cacheId)
        // The image is loaded under the group-based cache id, so later lookups by group id can
        // find it.
        view.displayImage(iconUrlList).load(cacheId)
    }

    /** 构造群成员：当前用户 + 已选好友。 */
    private fun buildGroupMembers(): ArrayList<GroupMemberInfo> {
        val members = ArrayList<GroupMemberInfo>()
        val selfMember = GroupMemberInfo().apply {
            // Self always comes first, identified by the IM SDK login user.
            userId = V2TIMManager.getInstance().loginUser
            nickName = TUIConfig.getSelfNickName()
            faceUrl = TUIConfig.getSelfFaceUrl()
        }
        members.add(selfMember)
        for (user in selectedUsers.values) {
            val friendId = TuiChatIMHelper.resolveImUserId(user)
            if (friendId.isEmpty()) continue
            // Ids are normalized to the "u_" form: "123" becomes "u_123", while "u_123" stays
            // unchanged.
            val memberId = if (friendId.startsWith("u_")) {
                friendId
            } else {
                "u_$friendId"
            }
            // Skips a selected entry that resolves to the logged-in user, so self is never listed
            // twice.
            if (memberId == selfMember.userId) continue
            members.add(GroupMemberInfo().apply {
                userId = memberId
                nickName = JsonTools.getDataStr(user, "nick_name")
                faceUrl = JsonTools.getDataStr(user, "avatar")
            })
        }
        return members
    }

    private fun buildGroupAvatarImageId(members: List<GroupMemberInfo>): String {
        val builder = StringBuilder()
        // Uses at most four members; for example, self "u_1" plus friends "u_2" and "u_3" gives
        // "u_1u_2u_3".
        for (i in 0 until minOf(members.size, 4)) {
            builder.append(members[i].userId)
        }
        return builder.toString()
    }

    /** 默认群名：取前 3 位成员昵称拼接。 */
    private fun buildGroupName(users: List<JSONObject>): String {
        // Empty nicknames are dropped before taking the first three, and "群聊" is used when none
        // remain.
        val names = users.map { JsonTools.getDataStr(it, "nick_name") }
            .filter { it.isNotEmpty() }
            .take(3)
        return if (names.isEmpty()) "群聊" else names.joinToString("、")
    }

    /** 群名超过 32 个字符时按码点截断。 */
    private fun limitGroupNameLength(name: String): String {
        // The count and the cut both use code points, so a surrogate pair is never
        // split.
        if (name.codePointCount(0, name.length) <= MAX_GROUP_NAME_LENGTH) {
            return name
        }
        // For example, a 40-code-point name keeps its first 32 code points.
        val end = name.offsetByCodePoints(0, MAX_GROUP_NAME_LENGTH)
        return name.substring(0, end)
    }

    /** 生成九宫格头像列表。 */
    private fun fillGroupGridAvatar(members: List<GroupMemberInfo>, imageId: String): List<Any> {
        val avatarList = mutableListOf<Any>()
        // A cached local avatar for this image id is used on its own and skips building the grid.
        val localGroupAvatar = ImageUtil.getGroupConversationAvatar(imageId)
        if (!TextUtils.isEmpty(localGroupAvatar)) {
            avatarList.add(localGroupAvatar)
            return avatarList
        }
        // Up to four entries in member order. A missing face URL becomes the default avatar
        // resource id, so the list mixes strings and ints.
        for (index in 0 until minOf(members.size, 4)) {
            val faceUrl = members[index].faceUrl
            if (!TextUtils.isEmpty(faceUrl)) {
                avatarList.add(faceUrl)
            } else {
                avatarList.add(GroupAvatarUtils.resolveDefaultAvatarResId())
            }
        }
        return avatarList
    }
}
