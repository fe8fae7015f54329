/*
 * One share target, a person or a group; shareName appends a positive group member count in
 * full-width parentheses.
 */
package com.welratix.mingqu.tuichat.view

data class ShareFriendItem(
    val id: String,
    val name: String,
    val avatarUrl: String,
    val group: Boolean,
    val memberCount: Int = 0
){
    fun shareName(): String {
        return if (group && memberCount > 0) "$name（$memberCount）" else name
    }
}
