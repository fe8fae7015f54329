package com.welratix.mingqu.dialog.share

import kotlin.jvm.internal.Ref

/**
 * Returns a no-argument lambda that always passes the same BooleanRef, so its state carries across
 * calls.
 */
internal fun ShareChatNotifySent(
    sentNotified: Ref.BooleanRef,
    onSent: () -> Unit,
): () -> Unit = { notifySentOnce(sentNotified, onSent) }

/** Runs onSent the first time only; sentNotified remembers that it ran. */
internal fun notifySentOnce(sentNotified: Ref.BooleanRef, onSent: () -> Unit) {
    if (!sentNotified.element) {
        sentNotified.element = true
        onSent()
    }
}
