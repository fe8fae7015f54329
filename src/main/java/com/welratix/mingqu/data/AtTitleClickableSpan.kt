/*
 * A clickable span for an @-mention in a title: a tap requests the mentioned user by id, and the
 * text is drawn white with no underline.
 */
package com.welratix.mingqu.data

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welratix.mingqu.okhttp.DataRequest

class AtTitleClickableSpan(private val atUser: AtTitleUserInfo) : ClickableSpan() {
    override fun onClick(widget: View) {
        DataRequest.otherUser(atUser.userId)
    }

    override fun updateDrawState(ds: TextPaint) {
        // super runs first so the default link paint is set, then the colour and underline are
        // overridden.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = Color.WHITE
    }
}
