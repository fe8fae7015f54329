/*
 * Handles the reply to a group status query for one share-card holder and drops it when the
 * holder's groupBindToken no longer equals the token given at creation. On success it builds a
 * GroupCardState from remote values, falling back to the passed-in ones, caches it by group id and
 * passes it to the holder.
 */
package com.welratix.mingqu.tuichat.message

import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult

/**
 * 群名片状态查询回调：用 token 守卫，回调时若 token 已被更新一次绑定取代则整个丢弃结果。
 */
internal class ShareCardGroupBindCallback(
    private val token: Int,
    private val holder: ShareCardMessageHolder,
    private val count: Int,
    private val groupId: String?,
    private val name: String?,
    private val desc: String?
) : AppApiCallback {

    override fun onSuccess(result: AppApiResult) {
        if (token != holder.groupBindToken) return
        // When a field is absent, the status defaults to 1, the role to 0 and the join type to 1,
        // and the member count falls back to the one passed in.
        val groupStatus = result.getInt("group_status", 1)
        val myRole = result.getInt("my_role", 0)
        val remoteName = result.getString("group_name")
        val remoteCount = result.getInt("member_count", count)
        val remoteDesc = result.getString("introduction")
        val joinType = result.getInt("apply_join_type", 1)
        val state = ShareCardMessageHolder.GroupCardState(
            groupStatus, myRole,
            remoteName.ifBlank { name!! },
            remoteCount,
            remoteDesc.ifBlank { desc.orEmpty() },
            joinType
        )
        ShareCardMessageHolder.groupStateCache[groupId!!] = state
        holder.applyGroupState(groupId, name!!, state, token)
    }

    override fun onError(code: Int, message: String) {
        if (token != holder.groupBindToken) return
        // Banned is tested first, so a message naming both banned and dissolved shows the banned
        // state.
        if (message.contains("封禁") || message.contains("群聊已停用")) { // 群被封
            holder.showGroupBannedStatus()
        } else if (message.contains("解散") || holder.isGroupUnavailable(message)) {
            // 群已解散：缓存解散状态并提示
            val state = ShareCardMessageHolder.GroupCardState(2, 0, name!!, count, desc.orEmpty())
            // The dissolved state is cached only for a non-blank group id; the status text is
            // shown either way.
            if (groupId!!.isNotBlank()) {
                ShareCardMessageHolder.groupStateCache[groupId] = state
            }
            holder.showGroupStatus("该群已被解散，暂时无法查看")
        } else {
            // Any other error falls back to showing the group action for this card.
            holder.showGroupAction(groupId!!, name!!, true)
        }
    }
}
