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
