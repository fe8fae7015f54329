/*
 * Models rows of a notice settings list as a sealed hierarchy, where every row carries type, resId
 * and name and is either a switch row or a scope row.
 */
package com.welratix.mingqu.activity.my.set

sealed class NoticeSetItem {

    abstract val type: Int

    abstract val resId: Int

    abstract val name: String

    /**
     * As data classes, rows with equal fields compare equal, and receiveScope is 1 when not given.
     */
    data class SwitchItem(
        override val type: Int,
        override val resId: Int,
        override val name: String,
        val isOpen: Boolean,
        val receiveScope: Int = 1,
    ) : NoticeSetItem()

    /**
     * 接收范围
     */
    data class ScopeItem(
        override val type: Int,
        override val resId: Int,
        override val name: String,
        val scope: String,
        val isEnabled: Int = 1
    ) : NoticeSetItem()
}
