package com.welratix.mingqu.data

/**
 * Holds one comment @-mention: user id, nickname, str, and its start and end positions.
 */
data class AtUserInfo(
    val userId: String,
    val nickname: String,
    val str: String,
    val start: Int,
    val end: Int
)
