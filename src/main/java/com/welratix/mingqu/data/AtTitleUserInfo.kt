/*
 * Holds one title @-mention: user id, nickname, str, and its start and end positions.
 */
package com.welratix.mingqu.data

data class AtTitleUserInfo(
    val userId: String,
    val nickname: String,
    val str: String,
    val start: Int,
    val end: Int
)
