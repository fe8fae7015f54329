package com.welratix.mingqu.dialog.share

import kotlin.jvm.internal.Ref

/**
 * Returns a no-argument lambda that always passes the same BooleanRef, so its state carries across
 * calls.
 */
internal fun ShareChatNotifySent2(
    sentNotified: Ref.BooleanRef,
    onSent: () -> Unit,
): () -> Unit = { shareChatDialogLambda0NotifySent(sentNotified, onSent) }

/** Runs onSent the first time only; sentNotified remembers that it ran. */
internal fun shareChatDialogLambda0NotifySent(sentNotified: Ref.BooleanRef, onSent: () -> Unit) {
    if (!sentNotified.element) {
        sentNotified.element = true
        onSent()
    }
}
