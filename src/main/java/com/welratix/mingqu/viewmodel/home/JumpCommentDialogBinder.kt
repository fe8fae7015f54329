/*
 * Acts as a function object that hands each CommentDialog it receives to the owning
 * WorkDetailView's bindCommentController, with no logic of its own.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.dialog.video.CommentDialog

internal class JumpCommentDialogBinder(private val owner: WorkDetailView) : (CommentDialog) -> Unit {
    override fun invoke(dialog: CommentDialog) {
        owner.bindCommentController(dialog)
    }
}
