/*
 * Lets a group owner or admin pick members to remove from a group and hands their IDs back to the
 * calling screen. onCreate reads the group ID and the caller's role from the intent, then requests
 * member pages of 100 through AppApiBridge, chaining each page into the next until has_next is
 * false, and only then builds the list. Each accepted member goes through role filtering and ID
 * normalization before landing in allMembers, which the search box filters locally without new
 * requests. Taps toggle entries in selectedMap, which the adapter also receives and which drives
 * the right-hand title; confirming the dialog finishes with RESULT_OK and the selected IDs.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.welratix.mingqu.databinding.TuichatActivitySelectGroupMemberBinding
import com.welratix.mingqu.tuichat.adapter.TuiChatMemberListItem
import com.welratix.mingqu.tuichat.adapter.TuiChatSelectableMemberAdapter
import com.welratix.mingqu.tuichat.bean.TuiChatSelectableMember
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity
import com.tencent.qcloud.tuikit.timcommon.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout
import com.tencent.qcloud.tuikit.timcommon.util.AppApiResultUtil
import com.tencent.qcloud.tuikit.timcommon.util.SoftKeyBoardUtil
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class TuiChatRemoveGroupMemberActivity : BaseLightActivity() {
    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_MY_ROLE = "extra_my_role"
        const val EXTRA_OWNER_ID = "extra_owner_id"

        const val RESULT_SELECTED_LIST = "result_selected_list"
    }

    private lateinit var binding: TuichatActivitySelectGroupMemberBinding
    private lateinit var adapter: TuiChatSelectableMemberAdapter

    /**
     * Every member accepted from all loaded pages; only a page-1 response clears it, so later
     * pages accumulate.
     */
    private val allMembers = ArrayList<TuiChatSelectableMember>()
    /**
     * Keyed by the normalized "u_" user ID and kept in insertion order, so the returned list
     * follows tap order; the same instance is handed to the adapter.
     */
    private val selectedMap = linkedMapOf<String, TuiChatSelectableMember>()

    private var groupId = ""
    /**
     * If the intent carries no role, this default makes canShowInRemoveList reject everyone, so
     * the list stays empty.
     */
    private var myRole = TuiChatSelectableMember.ROLE_MEMBER

    private var keyword = ""
    private var currentPage = 1
    private var hasNextPage = true
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TuichatActivitySelectGroupMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
        myRole = intent.getIntExtra(EXTRA_MY_ROLE, TuiChatSelectableMember.ROLE_MEMBER)
        initViews()
        loadGroupMembers(page = 1)
    }

    private fun initViews() {
        binding.titleBar.setTitle("移出群成员", ITitleBarLayout.Position.MIDDLE)
        binding.titleBar.rightIcon.visibility = android.view.View.GONE
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.titleBar.setOnRightClickListener { finishWithSelected() }

        adapter = TuiChatSelectableMemberAdapter(
            selectedMap = selectedMap,
            onToggle = { toggleSelected(it) },
        )
        binding.memberList.layoutManager = LinearLayoutManager(this)
        binding.memberList.adapter = adapter
        SoftKeyBoardUtil.hideOnScroll(binding.memberList)

        binding.searchEdit.hint = "搜索"
        binding.emptyView.text = "暂未找到相关的内容哦"

        binding.clearSearch.setOnClickListener {
            binding.searchEdit.setText("")
        }
        binding.searchCancel.setOnClickListener {
            binding.searchEdit.setText("")
            hideSoftInput()
        }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                keyword = s?.toString()?.trim().orEmpty()
                val hasKeyword = keyword.isNotEmpty()
                binding.clearSearch.visibility = if (hasKeyword) android.view.View.VISIBLE else android.view.View.GONE
                binding.searchCancel.visibility = if (hasKeyword) android.view.View.VISIBLE else android.view.View.GONE
                buildDisplayItems()
            }
        })

        // Sets the initial zero-selection state, which disables the right action until something
        // is picked.
        updateRightTitle()
    }

    private fun loadGroupMembers(page: Int = 1) {
        // Blocks overlapping requests, and stops paging once the server has reported no further
        // page.
        if (isLoading) return
        if (page != 1 && !hasNextPage) return
        isLoading = true
        MqAppActivityHolder.bind(this)
        AppApiBridge.request(
            AppApiRequest("group_chat_members")
                .put("im_group_id", groupId)
                .put("keyword", "")
                .put("page", page)
                .put("per_page", 100),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) {
                    // Cleared before any further work, because the chained loadGroupMembers call
                    // below would otherwise hit the isLoading guard and stop.
                    isLoading = false
                    // A fresh first page replaces earlier data, so a reload does not duplicate
                    // members.
                    if (page == 1) {
                        allMembers.clear()
                    }
                    appendMembersFromApp(result)
                    hasNextPage = result.getBoolean("has_next", false)
                    currentPage = result.getInt("current_page", page)
                    // Pages are fetched back to back and the UI is built once at the end: with 250
                    // members, page 1 and page 2 report has_next, page 3 does not, and only then
                    // does buildDisplayItems run.
                    if (hasNextPage) {
                        loadGroupMembers(currentPage + 1)
                    } else {
                        buildDisplayItems()
                    }
                }

                override fun onError(code: Int, message: String?) {
                    isLoading = false
                    // Whatever pages arrived before the failure are still shown; hasNextPage keeps
                    // its last value.
                    buildDisplayItems()
                }
            },
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun appendMembersFromApp(result: AppApiResult) {
        // A missing or non-list member_list adds nothing, and the response is treated like an
        // empty page.
        val list = result.get("member_list") as? List<*> ?: return
        // The login ID goes through the same normalization as member IDs so the self comparison
        // matches either form.
        val selfImId = normalizeImUserId(V2TIMManager.getInstance().loginUser.orEmpty())
        list.forEach { item ->
            val member = item as? Map<String, Any?> ?: return@forEach
            val userId = AppApiResultUtil.getStringFromMap(member, "user_id")
            if (userId.isEmpty()) return@forEach
            val normalizedId = normalizeImUserId(userId)
            if (normalizedId.isEmpty()) return@forEach
            val role = AppApiResultUtil.getIntFromMap(member, "role", TuiChatSelectableMember.ROLE_MEMBER)
            val isSelf = normalizedId == selfImId
            if (!canShowInRemoveList(targetRole = role, isSelf = isSelf)) return@forEach
            // Display name falls back from group nickname to nick_name and then to the normalized
            // ID, so it is never blank.
            val nickName = AppApiResultUtil.getStringFromMap(member, "group_nickname").ifEmpty {
                AppApiResultUtil.getStringFromMap(member, "nick_name").ifEmpty { normalizedId }
            }
            allMembers.add(
                TuiChatSelectableMember(
                    userId = normalizedId,
                    nickName = nickName,
                    faceUrl = AppApiResultUtil.getStringFromMap(member, "avatar"),
                    raw = item,
                    selectable = !isSelf && canRemoveMember(role),
                    role = role,
                    joinTime = parseJoinTime(member),
                )
            )
        }
    }

    /**
     * Returns the join time in epoch seconds, reading "yyyy-MM-dd HH:mm:ss" in the device's
     * default time zone; a blank or unparsable value yields 0.
     */
    private fun parseJoinTime(member: Map<*, *>): Long {
        val s = AppApiResultUtil.getStringFromMap(member, "joined_at")
        if (s.isEmpty()) return 0L
        return try {
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            fmt.timeZone = TimeZone.getDefault()
            fmt.parse(s.trim())?.time?.div(1000L) ?: 0L
        } catch (_: Exception) {
            0L
        }
    }

    // Which members are listed depends on the caller's own role.
    private fun canShowInRemoveList(targetRole: Int, isSelf: Boolean): Boolean {
        // An admin sees only ordinary members other than themselves; an owner also sees admins and
        // their own entry; any other role sees nobody.
        return when (myRole) {
            TuiChatSelectableMember.ROLE_ADMIN -> !isSelf && targetRole == TuiChatSelectableMember.ROLE_MEMBER

            TuiChatSelectableMember.ROLE_OWNER -> isSelf ||
                    targetRole == TuiChatSelectableMember.ROLE_ADMIN ||
                    targetRole == TuiChatSelectableMember.ROLE_MEMBER

            else -> false
        }
    }

    /**
     * Same role rule as the visibility check but without the self case; appendMembersFromApp adds
     * the self exclusion separately.
     */
    private fun canRemoveMember(targetRole: Int): Boolean {
        return when (myRole) {
            TuiChatSelectableMember.ROLE_ADMIN -> targetRole == TuiChatSelectableMember.ROLE_MEMBER
            TuiChatSelectableMember.ROLE_OWNER -> {
                targetRole == TuiChatSelectableMember.ROLE_ADMIN ||
                        targetRole == TuiChatSelectableMember.ROLE_MEMBER
            }

            else -> false
        }
    }

    /**
     * "123" becomes "u_123" and "u_123" is unchanged; empty input stays empty so callers can drop
     * it.
     */
    private fun normalizeImUserId(raw: String): String {
        if (raw.isEmpty()) return ""
        return if (raw.startsWith("u_")) raw else "u_$raw"
    }

    private fun toggleSelected(member: TuiChatSelectableMember) {
        // Rows built with selectable = false ignore taps, so self and out-of-rank members never
        // enter selectedMap.
        if (!member.selectable) return
        if (selectedMap.containsKey(member.userId)) {
            selectedMap.remove(member.userId)
        } else {
            selectedMap[member.userId] = member
        }
        updateRightTitle()
        // The selection marks are read from selectedMap, which has no per-row change tracking, so
        // the whole list is redrawn.
        adapter.notifyDataSetChanged()
    }

    private fun updateRightTitle() {
        val selectedCount = selectedMap.size
        binding.titleBar.setTitle(
            if (selectedCount == 0) "移出" else "移出($selectedCount)",
            ITitleBarLayout.Position.RIGHT,
        )
        binding.titleBar.rightTitle.setTextColor(
            if (selectedCount == 0) {
                -18744
            } else {
                -117655
            },
        )
        // With nothing selected the right action is disabled, and finishWithSelected also returns
        // early as a second guard.
        binding.titleBar.rightGroup.isEnabled = selectedCount > 0
    }

    private fun finishWithSelected() {
        if (selectedMap.isEmpty()) return
        TUIKitDialog(this).builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle("确定将选中的成员移除群聊吗？")
            .setDialogWidth(0.75f)
            .setPositiveButton(getString(R.string.sure)) {
                val extra = Intent().apply {
                    // The keys are normalized IDs in the order they were selected.
                    putStringArrayListExtra(RESULT_SELECTED_LIST, ArrayList(selectedMap.keys))
                }
                setResult(RESULT_OK, extra)
                finish()
            }
            .setNegativeButton(getString(R.string.cancel)) { }
            .show()
    }

    private fun buildDisplayItems() {
        // Items keep the server's page order; filtering by nickname or ID is case-insensitive and
        // needs no new request.
        val sorted = if (keyword.isEmpty()) {
            allMembers
        } else {
            allMembers.filter {
                it.nickName.contains(keyword, ignoreCase = true) ||
                    it.userId.contains(keyword, ignoreCase = true)
            }
        }
        val items = ArrayList<TuiChatMemberListItem>()
        sorted.forEachIndexed { index, member ->
            // Row position: 3 single, 1 first, 2 last, 0 middle
            val pos = when {
                // For example, one match gives a single rounded row, and three give top, plain and
                // bottom rows.
                sorted.size == 1 -> TuiChatMemberListItem.CORNER_SINGLE
                index == 0 -> TuiChatMemberListItem.CORNER_TOP
                index == sorted.lastIndex -> TuiChatMemberListItem.CORNER_BOTTOM
                else -> TuiChatMemberListItem.CORNER_NONE
            }
            items.add(TuiChatMemberListItem.Member(member, pos))
        }
        // The keyword goes along with the list so the adapter receives the current search term
        // together with the rows.
        adapter.submitList(items, keyword)

        val isEmpty = items.isEmpty()
        // The empty view covers both a load that returned nobody and a search with no matches.
        binding.emptyView.visibility = if (isEmpty) android.view.View.VISIBLE else android.view.View.GONE
        binding.memberList.visibility = if (isEmpty) android.view.View.GONE else android.view.View.VISIBLE
    }
}
