/*
 * Inflates the comment-list layout and, once its view exists, hands that view to the comment
 * dialog together with the author flag, work ID, target and parent comment IDs and callback; the
 * dialog then fills and drives the page.
 */
package com.welratix.mingqu.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.video.CommentDialog

class HomeCommentListFragment(
    private val controller: CommentDialog,
    private val isAuthor: Boolean,
    private val workId: String,
    private val targetCommentId: String,
    private val parentCommentId: String,
    private val back: CommentDialog.CommentBack
) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_comment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding waits for onViewCreated so the dialog receives the inflated view, not null.
        controller.bindCommentPage(view, isAuthor, workId, targetCommentId, parentCommentId, back)
    }
}
