/*
 * Immutable snapshot of one member a chat picker can show, with group membership, role, mute state
 * and join time beside the display fields.
 */
package com.welratix.mingqu.tuichat.bean

/**
 * 可选择成员的快照，[raw] 保存原始数据。
 */
data class TuiChatSelectableMember(
    val userId: String,
    val nickName: String,
    val faceUrl: String,
    val sortKey: String = "",
    val raw: Any? = null,
    val inGroup: Boolean = false,
    val role: Int = ROLE_MEMBER,
    val selectable: Boolean = true,
    val muted: Boolean = false,
    val joinTime: Long = 0L,
) {
    /**
     * Role codes rise from member to admin to owner, and role defaults to member.
     */
    companion object {
        const val ROLE_MEMBER = 1
        const val ROLE_ADMIN = 2
        const val ROLE_OWNER = 3
    }
}
