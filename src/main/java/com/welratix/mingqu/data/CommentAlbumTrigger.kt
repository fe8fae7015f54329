/*
 * Exposes CommentDialog's triggerAlbum as a function value for callers.
 */
package com.welratix.mingqu.data

import com.welratix.mingqu.dialog.video.CommentDialog

val commentAlbumTrigger: (CommentDialog) -> Unit = CommentDialog::triggerAlbum
