package com.welratix.mingqu.tool.system

import android.content.res.Resources
import android.util.TypedValue

/** dp to px, rounded to whole pixels. */
fun Int.getDp(): Int = (getDpf() + 0.5f).toInt()

/** dp to px, as [Int.getDp]. */
@JvmName("dpToPx")
fun getDp(dp: Int): Int = dp.getDp()

/** dp to px. */
fun Int.getDpf(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)
