package com.welratix.mingqu.tool.animation

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

// 封面动画时长（毫秒）
    private const val FADE_OUT_COVER_OVER_VIDEO_MS = 480L
    private const val FADE_OUT_THUMB_COVER_MS = 200L
    /**
     * Cubic Bézier with control points (0.25, 0.1) and (0.25, 1). It ends flat, so the motion
     * eases to a stop.
     */
    private val THUMB_COVER_EASE_OUT: TimeInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
