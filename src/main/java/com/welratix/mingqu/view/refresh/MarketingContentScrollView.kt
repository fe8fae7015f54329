/*
 * A NestedScrollView whose top fading edge never gets stronger than a 16 dp fade over the
 * configured fading edge length.
 */
package com.welratix.mingqu.view.refresh

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class MarketingContentScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    private val topFadeHeight = context.resources.displayMetrics.density * 16

    override fun getTopFadingEdgeStrength(): Float {
        val fadingEdgeLength = verticalFadingEdgeLength
        if (fadingEdgeLength <= 0) return 0f
        // Example: at density 2 with a 64 px edge, the strength is capped at 0.5.
        return super.getTopFadingEdgeStrength().coerceAtMost(
            topFadeHeight / fadingEdgeLength,
        )
    }
}
