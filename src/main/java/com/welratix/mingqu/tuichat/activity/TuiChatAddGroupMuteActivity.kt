/*
 * Lets the user pick members of one group and mute them for a duration the server offers. onCreate
 * reads the group id, then loadGroupMembers pages through the member API 100 at a time, chaining
 * requests until has_next is false and restarting from page 1 whenever the search keyword changed
 * while a request was running. Rows toggle entries in selectedMap, which the adapter shares, and
 * each toggle refreshes the title button and the strip of selected avatars. The title button
 * fetches durations and shows a bottom-sheet picker, and confirming sends the selected ids with
 * their "u_" prefix stripped; success closes the screen. The isLoading, durationLoading and
 * submitting flags, plus two click timestamps, stop overlapping or repeated requests.
 */
package com.welratix.mingqu.tuichat.activity

import android.graphics.Outline
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.databinding.DialogGroupMuteDurationBinding
import com.welratix.mingqu.databinding.TuichatActivityAddGroupMuteBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tuichat.adapter.TuiChatAddGroupMuteMemberAdapter
import com.welratix.mingqu.tuichat.adapter.TuiChatMemberListItem
import com.welratix.mingqu.tuichat.bean.TuiChatSelectableMember
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIThemeManager
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.timcommon.R
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout
import com.tencent.qcloud.tuikit.timcommon.util.AppApiResultUtil
import com.tencent.qcloud.tuikit.timcommon.util.SoftKeyBoardUtil

class TuiChatAddGroupMuteActivity : BaseLightActivity() {

    /**
     * Name is what the picker shows; minutes is sent as mute_time, and 0 is also sent as a
     * permanent mute.
     */
    private data class MuteDuration(val name: String, val minutes: Int)

    private lateinit var binding: TuichatActivityAddGroupMuteBinding
    private lateinit var adapter: TuiChatAddGroupMuteMemberAdapter
    /**
     * Members gathered across pages for the current keyword; a page-1 response clears it before
     * appending.
     */
    private val allMembers = mutableListOf<TuiChatSelectableMember>()
    /**
     * Keyed by "u_"-prefixed user id; the linked map keeps selection order, which sets the avatar
     * order, and the adapter is given this same instance.
     */
    private val selectedMap = linkedMapOf<String, TuiChatSelectableMember>()
    private var groupId = ""
    private var keyword = ""
    private var currentPage = 1
    private var hasNextPage = true
    /**
     * True while a member request is in flight; any further load call returns at once until the
     * callback clears it.
     */
    private var isLoading = false
    private var submitting = false
    private var durationLoading = false
    /**
     * Times of the last accepted taps, compared with elapsedRealtime against CLICK_DEBOUNCE_MS.
     */
    private var lastAddClickAt = 0L
    private var lastConfirmClickAt = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TuichatActivityAddGroupMuteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
        // Without a group id the screen closes before any view is set up or request is sent.
        if (groupId.isEmpty()) {
            finish()
            return
        }

        initViews()
        loadGroupMembers()
    }

    private fun initViews() {
        binding.titleBar.setTitle("添加群内禁言", ITitleBarLayout.Position.MIDDLE)
        binding.titleBar.rightIcon.visibility = android.view.View.GONE
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.titleBar.setOnRightClickListener { showDurationDialog() }
        // The adapter reads selectedMap directly, so toggleSelected only has to change the map and
        // notify the adapter.
        adapter = TuiChatAddGroupMuteMemberAdapter(selectedMap) { member -> toggleSelected(member) }
        binding.memberList.layoutManager = LinearLayoutManager(this)
        binding.memberList.clipToOutline = true
        binding.memberList.adapter = adapter
        SoftKeyBoardUtil.hideOnScroll(binding.memberList)
        binding.searchEdit.hint = "搜索"
        binding.clearSearch.setOnClickListener { binding.searchEdit.setText("") }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit asks for page 1 again; if a request is still running the call is dropped,
            // and that request's callback notices the changed keyword and reloads.
            override fun afterTextChanged(s: Editable?) {
                keyword = s?.toString()?.trim().orEmpty()
                binding.clearSearch.visibility = if (keyword.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                loadGroupMembers()
            }
        })
        updateRightTitle()
    }

    private fun loadGroupMembers(page: Int = 1) {
        // Page 1 ignores hasNextPage so a new search can always start, but an in-flight request
        // still blocks it.
        if (isLoading || (page != 1 && !hasNextPage)) return
        isLoading = true
        // Captured so the callbacks can tell whether the keyword changed after this request was
        // sent.
        val requestKeyword = keyword
        AppApiBridge.request(
            AppApiRequest("group_chat_members")
                .put("im_group_id", groupId)
                .put("keyword", requestKeyword)
                .put("page", page)
                .put("per_page", 100),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) {
                    isLoading = false
                    // The keyword changed while this request was running: start over with the new one
                    if (requestKeyword != keyword) {
                        loadGroupMembers()
                        return
                    }
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        allMembers.clear()
                    }
                    appendMembers(result)
                    hasNextPage = result.getBoolean("has_next", false)
                    // Falls back to the requested page when the response has no current_page.
                    currentPage = result.getInt("current_page", page)
                    buildDisplayItems()
                    // Keep fetching until the server reports no further pages
                    if (hasNextPage) {
                        // With 250 matching members, pages 1, 2 and 3 are fetched one after
                        // another, and the list is rebuilt after each.
                        loadGroupMembers(currentPage + 1)
                    }
                }

                // On failure the loaded members are kept and no further page is requested; the
                // list is just redrawn.
                override fun onError(code: Int, message: String?) {
                    isLoading = false
                    if (requestKeyword != keyword) {
                        loadGroupMembers()
                        return
                    }
                    buildDisplayItems()
                }
            }
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun appendMembers(result: AppApiResult) {
        // A missing or non-list member_list adds nothing, though the caller still reads the paging
        // fields.
        val memberList = result.get("member_list") as? List<*> ?: return
        // The login id is normalized the same way, so the match works whether or not the SDK id
        // has the prefix.
        val loginUser = normalizeImUserId(V2TIMManager.getInstance().loginUser.orEmpty())
        memberList.forEach { element ->
            val item = element as? Map<String, Any?> ?: return@forEach
            val userId = AppApiResultUtil.getStringFromMap(item, "user_id")
            if (userId.isEmpty()) return@forEach
            val normalizedUserId = normalizeImUserId(userId)
            if (normalizedUserId.isEmpty()) return@forEach
            val role = AppApiResultUtil.getIntFromMap(item, "role", TuiChatSelectableMember.ROLE_MEMBER)
            // Skip the group owner (role 3) and the current user
            if (role == TuiChatSelectableMember.ROLE_OWNER || normalizedUserId == loginUser) return@forEach
            // The name falls back from group_nickname to nick_name and then to the id itself.
            val nickname = AppApiResultUtil.getStringFromMap(item, "group_nickname").ifEmpty {
                AppApiResultUtil.getStringFromMap(item, "nick_name").ifEmpty { normalizedUserId }
            }
            allMembers.add(
                TuiChatSelectableMember(
                    userId = normalizedUserId,
                    nickName = nickname,
                    faceUrl = AppApiResultUtil.getStringFromMap(item, "avatar"),
                    role = role,
                    muted = AppApiResultUtil.getIntFromMap(item, "is_muted", 0) == 1
                )
            )
        }
    }

    /**
     * "123" becomes "u_123", "u_123" stays as it is, and an empty id stays empty so the caller can
     * skip it.
     */
    private fun normalizeImUserId(raw: String): String {
        if (raw.isEmpty()) return ""
        return if (raw.startsWith("u_")) raw else "u_$raw"
    }

    private fun toggleSelected(member: TuiChatSelectableMember) {
        // Muted members cannot be selected, so they never reach the mute request.
        if (member.muted) return
        if (selectedMap.containsKey(member.userId)) {
            selectedMap.remove(member.userId)
        } else {
            selectedMap[member.userId] = member
        }
        updateRightTitle()
        refreshSelectedAvatars()
        // The whole list is redrawn because each row's selected state comes from selectedMap.
        adapter.notifyDataSetChanged()
    }

    private fun refreshSelectedAvatars() {
        val container = binding.selectedAvatarContainer
        val members = selectedMap.values.toList()

        if (members.isEmpty()) {
            container.removeAllViews()
            binding.selectedAvatarScroll.visibility = android.view.View.GONE
            binding.searchIcon.visibility = android.view.View.VISIBLE
            return
        }

        binding.searchIcon.visibility = android.view.View.GONE
        binding.selectedAvatarScroll.visibility = android.view.View.VISIBLE

        val avatarSize = dp(30)
        val avatarGap = dp(2)
        val defaultAvatar = TUIThemeManager.getAttrResId(this, R.attr.core_default_user_icon)
        val selectedIds = members.map { it.userId }.toSet()

        // Walks backwards so removing a child does not shift the indexes still to be checked;
        // views for deselected members go away.
        for (index in container.childCount - 1 downTo 0) {
            val view = container.getChildAt(index)
            val tagUserId = view.tag as? String
            if (tagUserId == null || !selectedIds.contains(tagUserId)) {
                container.removeViewAt(index)
            }
        }

        members.forEachIndexed { index, member ->
            val lp = LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
                if (index > 0) marginStart = avatarGap
            }
            // After the removals the kept avatars are still in selection order, and new picks are
            // at the end of selectedMap, so a tag match at the same index means that view can be
            // reused; otherwise a new avatar is inserted there.
            val existing = if (index < container.childCount) container.getChildAt(index) else null
            if (existing != null && existing.tag == member.userId) {
                existing.layoutParams = lp
            } else {
                val avatarView = createSelectedAvatar(member, avatarSize, defaultAvatar)
                container.addView(avatarView, index, lp)
            }
        }

        // At density 3 each avatar is 90 px with a 6 px gap: 5 avatars give 474 px, while 8 give
        // 762 px, which is capped at 672 px and then scrolls.
        val contentWidth = (avatarSize * members.size + avatarGap * (members.size - 1))
            .coerceAtMost(dp(224))
        binding.selectedAvatarScroll.layoutParams.width = contentWidth
        binding.selectedAvatarScroll.requestLayout()
        // Posted so it runs after the new width is laid out, keeping the newest avatar in view.
        binding.selectedAvatarScroll.post {
            binding.selectedAvatarScroll.fullScroll(android.view.View.FOCUS_RIGHT)
        }
    }

    private fun createSelectedAvatar(
        member: TuiChatSelectableMember,
        size: Int,
        defaultAvatar: Int
    ): FrameLayout {
        return FrameLayout(this).apply {
            // The tag holds the user id, which refreshSelectedAvatars matches to reuse or remove
            // this view.
            tag = member.userId
            val imageView = ImageView(this.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // An oval outline together with clipToOutline crops the image to a circle.
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setOval(0, 0, view.width, view.height)
                    }
                }
                clipToOutline = true
            }
            addView(imageView, FrameLayout.LayoutParams(size, size))
            GlideEngine.loadImageSetDefaultCircle(imageView, member.faceUrl, defaultAvatar)
            // The stroke drawable is mutated so each avatar has its own drawable state.
            foreground = resources.getDrawable(
                com.welratix.mingqu.R.drawable.bg_mute_selected_avatar_stroke,
                theme
            ).mutate()
        }
    }

    private fun dp(value: Int): Int {
        // Rounds to the nearest pixel: 30 dp at density 2.75 is 82.5, plus 0.5, which gives 83.
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun updateRightTitle() {
        val count = selectedMap.size
        binding.titleBar.setTitle(
            if (count == 0) "添加" else "添加($count)",
            ITitleBarLayout.Position.RIGHT
        )
        binding.titleBar.rightTitle.setTextColor(
            if (count == 0) 0xFFFFB6C8.toInt() else 0xFFFE3469.toInt()
        )
        // With nothing selected the right group is disabled, and showDurationDialog also checks
        // for an empty selection.
        binding.titleBar.rightGroup.isEnabled = count > 0
    }

    private fun showDurationDialog() {
        // Nothing selected, a submit running or a duration request in flight all ignore the tap.
        if (selectedMap.isEmpty() || submitting || durationLoading) return
        val now = SystemClock.elapsedRealtime()
        if (now - lastAddClickAt < CLICK_DEBOUNCE_MS) return
        lastAddClickAt = now
        durationLoading = true
        MqAppActivityHolder.bind(this)
        AppApiBridge.request(
            AppApiRequest("group_chat_mute_durations"),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) {
                    durationLoading = false
                    val durations = parseDurations(result.get("list"))
                    // An empty or unparsable list only shows a toast, and no picker opens.
                    if (durations.isEmpty()) {
                        ToastUtil.toastShortMessage("暂无可选禁言时长")
                        return
                    }
                    showDurationPicker(durations)
                }

                override fun onError(code: Int, message: String?) {
                    durationLoading = false
                    ToastUtil.toastShortMessage(message)
                }
            }
        )
    }

    private fun parseDurations(raw: Any?): List<MuteDuration> {
        // Anything other than a fastjson2 JSONArray yields an empty list.
        val array = raw as? JSONArray ?: return emptyList()
        val result = mutableListOf<MuteDuration>()
        for (index in 0 until array.size) {
            val item = array.getJSONObject(index) ?: continue
            val name = item.getString("name").orEmpty()
            val minutes = item.getIntValue("minutes")
            // Entries without a name or with negative minutes are dropped, so the picker shows
            // only usable options.
            if (name.isNotEmpty() && minutes >= 0) {
                result.add(MuteDuration(name, minutes))
            }
        }
        return result
    }

    private fun showDurationPicker(durations: List<MuteDuration>) {
        val sheetBinding = DialogGroupMuteDurationBinding.inflate(layoutInflater)
        val dialog = AppDialog.createBottomSheet(
            this,
            com.welratix.mingqu.R.style.GroupRedPacketYearDialogTheme,
            android.view.WindowManager.LayoutParams.MATCH_PARENT,
            sheetBinding.root
        )
        sheetBinding.pickerDuration.minValue = 0
        // Picker indexes line up one-to-one with durations, and index 0 is preselected.
        sheetBinding.pickerDuration.maxValue = durations.lastIndex
        sheetBinding.pickerDuration.displayedValues = durations.map { it.name }.toTypedArray()
        sheetBinding.pickerDuration.wrapSelectorWheel = false
        sheetBinding.pickerDuration.value = 0

        sheetBinding.tvCancel.setOnClickListener { dialog.dismiss() }
        sheetBinding.tvConfirm.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Taps within the debounce window or while a submit is running are ignored.
            if (now - lastConfirmClickAt < CLICK_DEBOUNCE_MS || submitting) return@setOnClickListener
            lastConfirmClickAt = now
            // The chosen index is read before the sheet is dismissed.
            val selected = durations[sheetBinding.pickerDuration.value]
            dialog.dismiss()
            submitMute(selected)
        }

        dialog.show()
        // The sheet opens fully expanded and cannot be dragged or collapsed.
        dialog.behavior.isDraggable = false
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.window?.setDimAmount(0.45f)
    }

    private fun submitMute(duration: MuteDuration) {
        // Negative minutes are rejected here as well as in parseDurations.
        if (selectedMap.isEmpty() || submitting || duration.minutes < 0) return
        // The API expects numeric user ids without the IM "u_" prefix
        val userIds = selectedMap.keys.mapNotNull { imUserId ->
            val clean = if (imUserId.startsWith("u_")) {
                imUserId.substring(2)
            } else {
                imUserId
            }
            // "u_42" becomes 42, and ids that are not integers, such as "u_abc", are dropped.
            clean.toIntOrNull()
        }
        // If no id is numeric, no request is sent and the selection is kept.
        if (userIds.isEmpty()) return
        submitting = true
        MqAppActivityHolder.bind(this)
        // Zero minutes is sent with is_permanent set to 1, and any other value with 0.
        AppApiBridge.request(
            AppApiRequest("group_chat_member_mute")
                .put("im_group_id", groupId)
                .put("user_ids", userIds)
                .put("mute_time", duration.minutes)
                .put("is_permanent", if (duration.minutes == 0) 1 else 0),
            object : AppApiCallback {
                override fun onSuccess(result: AppApiResult) {
                    submitting = false
                    ToastUtil.toastShortMessage(result.getString("message"))
                    // Success closes the screen, while an error keeps the selection so the user
                    // can try again.
                    finish()
                }

                override fun onError(code: Int, message: String?) {
                    submitting = false
                    ToastUtil.toastShortMessage(message)
                }
            }
        )
    }

    private fun buildDisplayItems() {
        // With three members the corners are TOP, NONE, BOTTOM; a single member gets SINGLE.
        val items = allMembers.mapIndexed { index, member ->
            // 3: single item, 1: first, 2: last, 0: middle
            val cornerType = when {
                allMembers.size == 1 -> TuiChatMemberListItem.CORNER_SINGLE
                index == 0 -> TuiChatMemberListItem.CORNER_TOP
                index == allMembers.size - 1 -> TuiChatMemberListItem.CORNER_BOTTOM
                else -> TuiChatMemberListItem.CORNER_NONE
            }
            TuiChatMemberListItem.Member(member, cornerType)
        }
        // The rows are given to the adapter along with the current keyword.
        adapter.submitList(items, keyword)
        val isEmpty = items.isEmpty()
        binding.searchEmptyView.visibility = if (isEmpty) android.view.View.VISIBLE else android.view.View.GONE
        // The empty text depends on whether a search keyword is active.
        binding.searchEmptyText.text = if (keyword.isNotEmpty()) {
            "没有搜索到相关的联系人"
        } else {
            "暂无可添加的群聊成员"
        }
        binding.memberList.visibility = if (isEmpty) android.view.View.GONE else android.view.View.VISIBLE
    }

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        /**
         * Window in milliseconds within which a repeated add or confirm tap is ignored.
         */
        private const val CLICK_DEBOUNCE_MS = 800L
    }
}
