/*
 * On API 31 (Android 12) and later, after inflation it passes the ad_media and tv_ad_purchase
 * child views and the dp2 dimension to the inherited setBackdrop; on older versions it adds
 * nothing.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.welratix.mingqu.R

class RecommendAdLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AdBackdropLayout(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val media = findViewById<View>(R.id.ad_media)
            val button = findViewById<View>(R.id.tv_ad_purchase)
            setBackdrop(media, button, resources.getDimension(R.dimen.dp2))
        }
    }
}
