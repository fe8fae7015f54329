/*
 * Defines the two row kinds the adapter's list holds: a titled header, and a member row wrapping
 * selection data and a corner-type constant.
 */
package com.welratix.mingqu.tuichat.adapter

import com.welratix.mingqu.tuichat.bean.TuiChatSelectableMember

sealed class TuiChatMemberListItem {
    data class Header(val title: String) : TuiChatMemberListItem()

    data class Member(
        val data: TuiChatSelectableMember,
        val cornerType: Int
    ) : TuiChatMemberListItem()

    companion object {
        const val CORNER_NONE = 0
        const val CORNER_TOP = 1
        const val CORNER_BOTTOM = 2
        const val CORNER_SINGLE = 3
    }
}
