package com.welratix.mingqu.dialog.share

import kotlin.jvm.internal.Ref

/**
 * Returns a no-argument lambda that always passes the same BooleanRef, so its state carries across
 * calls.
 */
internal fun ShareChatNotifySent4(
    sentNotified: Ref.BooleanRef,
    onSent: () -> Unit,
): () -> Unit = { notifySentOnce(sentNotified, onSent) }
