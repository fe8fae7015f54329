/*
 * Pairs a mutable primary comment id with its nested TwoCommentAdapter.
 */
package com.welratix.mingqu.adapter.home.comment

internal class NestedCommentRvHolder(
    var primaryCommentId: String,
    val nestedAdapter: TwoCommentAdapter,
)
