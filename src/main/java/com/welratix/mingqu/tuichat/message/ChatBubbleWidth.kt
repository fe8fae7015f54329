/*
 * Computes the usable width inside a chat bubble: the content maximum width minus the left and
 * right padding.
 */
package com.welratix.mingqu.tuichat.message

import android.content.res.Resources
import com.tencent.qcloud.tuikit.timcommon.R

fun Resources.bubbleContentWidth(): Int {
    val maxWidth = getDimensionPixelSize(R.dimen.chat_message_content_max_width)
    val padding = getDimensionPixelSize(
            com.tencent.qcloud.tuikit.timcommon.R.dimen.chat_message_area_padding_left_right
    )
    // For example, a maximum of 600px with 40px padding gives 520; padding of 320px or more gives
    // 0.
    return (maxWidth - padding * 2).coerceAtLeast(0)
}
