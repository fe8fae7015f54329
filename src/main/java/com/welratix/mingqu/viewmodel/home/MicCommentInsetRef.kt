/*
 * Forwards the Boolean and the nullable String, null included, to
 * LiveDetailView.applyMicCommentInset on each invoke.
 */
package com.welratix.mingqu.viewmodel.home

internal class MicCommentInsetRef(private val receiver: LiveDetailView) : (Boolean, String?) -> Unit{
    override fun invoke(p1: Boolean, p2: String?) {
        receiver.applyMicCommentInset(p1, p2)
    }
}
