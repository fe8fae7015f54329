/*
 * Exposes CommentDialog.showToast as a one-argument function bound to the given dialog; invoke
 * casts the stored receiver and shows the message.
 */
package com.welratix.mingqu.dialog.video

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowToastReference(dialog: CommentDialog?) : FunctionReferenceImpl(1, dialog, CommentDialog::class.java, "showToast", "showToast(Ljava/lang/String;)V", 0), Function1<String, Any?> {
    override fun invoke(p1: String) {
        (this.receiver as CommentDialog).showToast(p1)
    }
}
