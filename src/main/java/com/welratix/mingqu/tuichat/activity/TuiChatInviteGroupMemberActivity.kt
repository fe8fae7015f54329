/*
 * Shows a searchable list of the user's contacts so that some of them can be invited into a group
 * chat, and returns the picked IDs to the calling screen. onCreate reads the group ID, the current
 * member IDs, the counts and two role flags from the intent. It then asks the app bridge for the
 * per-invite cap and loads the first page of contacts. Each reply to requestFriendList goes
 * through handleFriendList, which drops people already in the group and fetches the next page at
 * once while the server reports more. selectedMap is shared with the adapter and is capped by
 * remainingInviteSlots.
 */
package com.welratix.mingqu.tuichat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.TuichatActivitySelectGroupMemberBinding
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.adapter.TuiChatMemberListItem
import com.welratix.mingqu.tuichat.adapter.TuiChatSelectableMemberAdapter
import com.welratix.mingqu.tuichat.bean.TuiChatSelectableMember
import com.welratix.mingqu.tuichat.helper.TuiChatIMHelper
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout
import com.tencent.qcloud.tuikit.timcommon.util.SoftKeyBoardUtil
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min

/**
 * 邀请入群：选择联系人（与选择成员列表 UI 一致，标题为「邀请群成员」）
 */
class TuiChatInviteGroupMemberActivity : BaseLightActivity() {

    private lateinit var binding: TuichatActivitySelectGroupMemberBinding
    private lateinit var adapter: TuiChatSelectableMemberAdapter
    private lateinit var request: MyNetRequest

    private val allMembers = ArrayList<TuiChatSelectableMember>()
    private val displayItems = ArrayList<TuiChatMemberListItem>()
    /**
     * Keyed by user ID in insertion order. The adapter gets this same map, so toggleSelected only
     * has to mutate it and then refresh the list.
     */
    private val selectedMap = LinkedHashMap<String, TuiChatSelectableMember>()
    /**
     * Holds IDs in "u_"-prefixed form, because handleFriendList checks "u_" plus the resolved ID
     * against this set.
     */
    private val existingMemberSet = HashSet<String>()

    private var groupId: String = ""
    private var keyword: String = ""
    private var currentPage: Int = 1
    private var hasNext: Boolean = false
    /**
     * Stops a second page request from starting while one is still in flight.
     */
    private var loading: Boolean = false
    /**
     * Set when a search-driven reload arrives during an in-flight request. The reload is then run
     * as soon as that request answers.
     */
    private var pendingReload = false
    private var maxMemberCount: Int = 0
    private var currentMemberCount: Int = 0
    /** 单次选人上限 */
    private var maxInviteMemberCount: Int = DEFAULT_MAX_INVITE_MEMBER_COUNT
    /** 群是否开启「入群需后台审批」 */
    private var needAdminApprove = false
    /** 当前用户是否为普通成员 */
    private var isOrdinaryMember = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TuichatActivitySelectGroupMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)

        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
        intent.getStringArrayListExtra(EXTRA_EXISTING_MEMBER_IDS)?.let { existingMemberSet.addAll(it) }
        maxMemberCount = intent.getIntExtra(EXTRA_MAX_MEMBER_COUNT, 0)
        currentMemberCount = intent.getIntExtra(EXTRA_MEMBER_COUNT, 0)
        needAdminApprove = intent.getBooleanExtra(EXTRA_NEED_ADMIN_APPROVE, false)
        isOrdinaryMember = intent.getBooleanExtra(EXTRA_IS_ORDINARY_MEMBER, false)
        // A passed member list is treated as more exact than the count extra. For example, 30 IDs
        // with a count extra of 28 gives a count of 30.
        if (existingMemberSet.isNotEmpty()) {
            currentMemberCount = existingMemberSet.size
        }

        request = MyNetRequest(this)
        initViews()
        fetchInviteLimits()
        requestFriendList(loadMore = false)
    }

    /**
     * The activity is bound to the holder before the bridge call. An error, or a non-positive
     * value, leaves the cap at its default of 50.
     */
    private fun fetchInviteLimits() {
        MqAppActivityHolder.bind(this)
        AppApiBridge.request(
            AppApiRequest("group_chat_limits"),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) {
                    val max = result.getInt("max_invite_member_count", DEFAULT_MAX_INVITE_MEMBER_COUNT)
                    if (max > 0) {
                        maxInviteMemberCount = max
                    }
                }

                override fun onError(errCode: Int, errMessage: String) = Unit
            },
        )
    }

    private fun initViews() {
        binding.titleBar.setTitle("邀请群成员", ITitleBarLayout.Position.MIDDLE)
        binding.titleBar.rightIcon.visibility = View.GONE
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.titleBar.setOnRightClickListener { finishWithSelected() }

        adapter = TuiChatSelectableMemberAdapter(selectedMap) { member -> toggleSelected(member) }
        binding.memberList.layoutManager = LinearLayoutManager(this)
        binding.memberList.adapter = adapter
        SoftKeyBoardUtil.hideOnScroll(binding.memberList)
        // Once scrolling stops, the next page is loaded if any of the last four rows is visible.
        // This happens only when more pages exist and nothing is loading.
        binding.memberList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                if (!hasNext || loading) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (lastVisible >= adapter.itemCount - 4) {
                    requestFriendList(loadMore = true)
                }
            }
        })

        binding.searchEdit.hint = "搜索"
        binding.emptyView.text = "暂未找到群成员哦"
        binding.clearSearch.setOnClickListener { binding.searchEdit.setText("") }
        binding.searchCancel.setOnClickListener {
            binding.searchEdit.setText("")
            hideSoftInput()
        }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Each edit of the search text resets the list to page 1 with the trimmed keyword.
            // Because of that, clearing or cancelling the search also reloads the full list.
            override fun afterTextChanged(s: Editable?) {
                keyword = s?.toString()?.trim().orEmpty()
                binding.clearSearch.visibility = if (keyword.isNotEmpty()) View.VISIBLE else View.GONE
                binding.searchCancel.visibility = if (keyword.isNotEmpty()) View.VISIBLE else View.GONE
                requestFriendList(loadMore = false)
            }
        })

        updateRightTitle()
    }

    private fun requestFriendList(loadMore: Boolean) {
        // A fresh load that arrives while a request is busy is deferred rather than dropped. A
        // load-more in the same situation is ignored.
        if (loading) {
            if (!loadMore) {
                pendingReload = true
            }
            return
        }
        if (loadMore && !hasNext) return

        loading = true
        if (!loadMore) {
            currentPage = 1
            hasNext = false
        }

        val params: MutableMap<String, Any> = HashMap()
        params["im_group_id"] = groupId
        params["keyword"] = keyword
        params["page"] = currentPage
        params["per_page"] = 100

        // The results come back to handleFriendList. 100 contacts are fetched per page.
        QsRequest(request, this::handleFriendList).requestData(6, params)
    }

    private fun handleFriendList(jsonObject: JSONObject, success: Boolean) {
        // If a reload was deferred, this response is thrown away and page 1 is requested again
        // with the newest keyword. That keeps stale results for an old keyword from being shown.
        loading = false
        if (pendingReload) {
            pendingReload = false
            requestFriendList(loadMore = false)
            return
        }

        if (!success) {
            // On failure the list is redrawn from the members already collected, so earlier pages
            // stay visible.
            buildDisplayItems()
            return
        }

        val data = JsonTools.getData(jsonObject, "data")
        val listArray = JsonTools.getList(data, "list")
        val users = JsonTools.toLists(listArray)

        // Only a page-1 response replaces the list. Later pages are appended to it.
        if (currentPage == 1) {
            allMembers.clear()
        }

        for (user in users) {
            val imUserId = TuiChatIMHelper.resolveImUserId(user)
            // Contacts with no resolvable IM ID, or already in the group, are never listed.
            // Because of this, inGroup below is false for every member added here.
            if (imUserId.isEmpty() || existingMemberSet.contains("u_$imUserId")) {
                continue
            }
            val showName = JsonTools.getDataStr(user, "nick_name").ifEmpty {
                imUserId
            }
            allMembers.add(
                TuiChatSelectableMember(
                    userId = imUserId,
                    nickName = showName,
                    faceUrl = JsonTools.getDataStr(user, "avatar"),
                    inGroup = existingMemberSet.contains("u_$imUserId"),
                    joinTime = parseJoinTime(user),
                    raw = user,
                ),
            )
        }

        // The flag is read as a string, so only the text "true" in any letter case counts as more
        // pages.
        hasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
        // The page shown so far is drawn, and the next page is requested right away. All pages
        // therefore load one after another without the user scrolling.
        if (hasNext) {
            currentPage += 1
            buildDisplayItems()
            requestFriendList(loadMore = true)
            return
        }

        buildDisplayItems()
    }

    /**
     * Prefers joined_at and falls back to created_at. The value is parsed as "yyyy-MM-dd HH:mm:ss"
     * in the device time zone and returned as epoch seconds. Empty or unparsable text gives 0.
     */
    private fun parseJoinTime(user: JSONObject): Long {
        val raw = JsonTools.getDataStr(user, "joined_at").ifEmpty {
            JsonTools.getDataStr(user, "created_at")
        }
        if (raw.isEmpty()) return 0L
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            format.timeZone = TimeZone.getDefault()
            format.parse(raw.trim())?.time?.div(1000) ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * An ordinary member in a group that needs admin approval has no count limits at all.
     */
    private fun skipInviteLimits(): Boolean = isOrdinaryMember && needAdminApprove

    /**
     * Gives the free group seats, capped by the per-invite limit. For example, a max of 200 with
     * 180 members gives min(20, 50) = 20. A max of 0 means no seat limit, so the result is just
     * the cap of 50.
     */
    private fun remainingInviteSlots(): Int {
        if (skipInviteLimits()) return Int.MAX_VALUE
        return if (maxMemberCount > 0) {
            (maxMemberCount - currentMemberCount).coerceAtLeast(0)
        } else {
            Int.MAX_VALUE
        }.let { min(it, maxInviteMemberCount) }
    }

    private fun toggleSelected(member: TuiChatSelectableMember) {
        // The list item is not selectable here.
        if (member.inGroup) return
        if (selectedMap.containsKey(member.userId)) {
            selectedMap.remove(member.userId)
        } else {
            val remaining = remainingInviteSlots()
            // Adding is refused once the selection reaches the remaining slots. The toast then
            // names the cause: a full group (max 200, count 200), the per-invite cap (50 picked of
            // 50), or otherwise seats running out (20 picked with 20 seats left).
            if (selectedMap.size >= remaining) {
                val msg = when {
                    remaining <= 0 && maxMemberCount > 0 && currentMemberCount >= maxMemberCount ->
                        "群聊人数已达上限（$maxMemberCount 人）"
                    selectedMap.size >= maxInviteMemberCount ->
                        "单次最多邀请${maxInviteMemberCount}人"
                    else -> "群聊人数将达上限"
                }
                ToastTool.setCenterToast(msg)
                return
            }
            selectedMap[member.userId] = member
        }
        updateRightTitle()
        // The whole list is refreshed so every row can redraw its check state from selectedMap.
        adapter.notifyDataSetChanged()
    }

    private fun updateRightTitle() {
        val count = selectedMap.size
        // The confirm action shows the count, for example "添加(3)". It is dimmed and disabled while
        // nothing is selected.
        val title = if (count == 0) "添加" else "添加($count)"
        binding.titleBar.setTitle(title, ITitleBarLayout.Position.RIGHT)
        binding.titleBar.rightTitle.setTextColor(if (count == 0) 0xFFFFB6C8.toInt() else 0xFFFE3469.toInt())
        binding.titleBar.rightGroup.isEnabled = count > 0
    }

    private fun finishWithSelected() {
        // Returns nothing while the selection is empty.
        if (selectedMap.isEmpty()) return
        // Adds the "u_" prefix only where it is missing. For example, "123" becomes "u_123", while
        // "u_123" stays as it is.
        val result = ArrayList<String>(selectedMap.keys.map { userId ->
            if (userId.startsWith("u_")) userId else "u_$userId"
        })
        setResult(
            Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RESULT_SELECTED_LIST, result),
        )
        finish()
    }

    private fun buildDisplayItems() {
        val items = ArrayList<TuiChatMemberListItem>()
        for ((index, member) in allMembers.withIndex()) {
            // The rounded corners follow the position of the row in the list. A lone member is
            // drawn as a single card; otherwise the first and last rows get the top and bottom
            // corners.
            val cornerType = when {
                allMembers.size == 1 -> TuiChatMemberListItem.CORNER_SINGLE
                index == 0 -> TuiChatMemberListItem.CORNER_TOP
                index == allMembers.size - 1 -> TuiChatMemberListItem.CORNER_BOTTOM
                else -> TuiChatMemberListItem.CORNER_NONE
            }
            items.add(TuiChatMemberListItem.Member(member, cornerType))
        }
        // The keyword is passed along with the items. An empty result swaps the list for the
        // empty-state text.
        adapter.submitList(items, keyword)
        val isEmpty = items.isEmpty()
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.memberList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Callers use these keys to fill the launch intent. They read the chosen IDs back under
     * RESULT_SELECTED_LIST.
     */
    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_EXISTING_MEMBER_IDS = "extra_existing_member_ids"
        const val EXTRA_MAX_MEMBER_COUNT = "extra_max_member_count"
        const val EXTRA_MEMBER_COUNT = "extra_member_count"
        const val EXTRA_NEED_ADMIN_APPROVE = "extra_need_admin_approve"
        const val EXTRA_IS_ORDINARY_MEMBER = "extra_is_ordinary_member"
        const val RESULT_SELECTED_LIST = "result_selected_list"
        /**
         * Used until the bridge returns a positive limit.
         */
        private const val DEFAULT_MAX_INVITE_MEMBER_COUNT = 50
    }
}
