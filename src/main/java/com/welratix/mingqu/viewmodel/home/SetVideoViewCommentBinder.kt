/*
 * Invoked with a CommentDialog, it delegates binding to WorkDetailView.bindCommentController and
 * keeps no state beyond the owner reference.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.dialog.video.CommentDialog

internal class SetVideoViewCommentBinder(private val owner: WorkDetailView) : (CommentDialog) -> Unit {
    override fun invoke(dialog: CommentDialog) {
        owner.bindCommentController(dialog)
    }
}
