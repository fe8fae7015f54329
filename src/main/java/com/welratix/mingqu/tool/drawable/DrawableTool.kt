/*
 * Builds colored shape backgrounds and installs each one directly as a View's background: ovals,
 * rounded rectangles with chosen corners, outlines, and two- or three-stop linear gradients. Every
 * method creates a fresh ShapeDrawable or GradientDrawable, parses its color strings with
 * Color.parseColor and turns dp radii into Float pixels through SmartUtil.dp2px, so the object
 * keeps no state and calls need no order. Integer type codes pick the rounded corners or the
 * gradient direction. The codes differ per method, and unlisted values fall back to a default
 * rather than failing. A malformed color string makes Color.parseColor throw
 * IllegalArgumentException before the background is touched, because the assignment is always the
 * last step.
 */
package com.welratix.mingqu.tool.drawable

import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View

import com.scwang.smart.refresh.layout.util.SmartUtil

object DrawableTool {


    /**
     * Fills the whole view bounds with an oval, so the result is a circle only when the view is
     * square; the previous background is replaced, not layered.
     */
    fun ovalShape(view: View, colorString: String) {
        val drawable = ShapeDrawable(OvalShape())
        drawable.paint.color = Color.parseColor(colorString)
        view.background = drawable
    }

    fun ovalStrokeShape(view: View, colorStrokeString: String, colorString: String) {
        val drawable = GradientDrawable()
        // Stroke width here is 2 raw pixels, not dp, so the outline looks thinner on denser
        // screens.
        drawable.setStroke(2, Color.parseColor(colorStrokeString))
        drawable.setColor(Color.parseColor(colorString))
        drawable.shape = GradientDrawable.OVAL
        view.background = drawable
    }

    // type 1 rounds the top corners, type 2 the bottom corners
    fun topRound(
        view: View,
        colorString: String,
        dpValue: Float,
        type: Int
    ) {
        // dp2px returns an Int, so the radius is widened to Float before going into the radii
        // array.
        val floatDpRadius = SmartUtil.dp2px(dpValue).toFloat()
        // RoundRectShape reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right, bottom-left; type 1 gives [r,r,r,r,0,0,0,0], type 2 gives
        // [0,0,0,0,r,r,r,r], and any other type gives all zeros, i.e. square corners.
        val borderRadius =
            floatArrayOf( // TopLeft, TopRight, BottomRight, BottomLeft
                if (type == 1) floatDpRadius else 0F, // TopLeft
                if (type == 1) floatDpRadius else 0F,
                if (type == 1) floatDpRadius else 0F,
                if (type == 1) floatDpRadius else 0F, // TopRight
                if (type == 2) floatDpRadius else 0F, // BottomRight
                if (type == 2) floatDpRadius else 0F,
                if (type == 2) floatDpRadius else 0F,
                if (type == 2) floatDpRadius else 0F // BottomLeft
            )
        val roundRectShape = RoundRectShape(
            borderRadius, RectF(
                0f, 0f, 0f,
                0f
            ), floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
        )
        val backGroundDrawable = ShapeDrawable(roundRectShape)
        backGroundDrawable.paint.color = Color.parseColor(colorString)
        view.background = backGroundDrawable
    }

    // type 3 rounds the left corners, type 4 the right corners
    fun horRound(
        view: View,
        colorString: String,
        dpValue: Float,
        type: Int
    ) {
        val floatDpRadius = SmartUtil.dp2px(dpValue).toFloat()
        // Type 3 yields [r,r,0,0,0,0,r,r] (top-left and bottom-left pairs), type 4 yields
        // [0,0,r,r,r,r,0,0] (top-right and bottom-right); any other value leaves every corner
        // square.
        val borderRadius =
            floatArrayOf( // TopLeft, TopRight, BottomRight, BottomLeft
                if (type == 3) floatDpRadius else 0F, // TopLeft
                if (type == 3) floatDpRadius else 0F,
                if (type == 4) floatDpRadius else 0F,
                if (type == 4) floatDpRadius else 0F, // TopRight
                if (type == 4) floatDpRadius else 0F, // BottomRight
                if (type == 4) floatDpRadius else 0F,
                if (type == 3) floatDpRadius else 0F,
                if (type == 3) floatDpRadius else 0F // BottomLeft
            )
        val roundRectShape = RoundRectShape(
            borderRadius, RectF(
                0f, 0f, 0f,
                0f
            ), floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
        )
        val backGroundDrawable = ShapeDrawable(roundRectShape)
        backGroundDrawable.paint.color = Color.parseColor(colorString)
        view.background = backGroundDrawable
    }

    // type 5 rounds the top-left corner, type 6 the bottom-left corner, any other type both left corners
    fun leftRound(
        view: View,
        colorString: String,
        dpValue: Float,
        type: Int
    ) {
        val r = SmartUtil.dp2px(dpValue).toFloat()
        // Each left corner is rounded unless the other single-corner code was given: type 5 zeroes
        // only bottom-left, type 6 zeroes only top-left, so e.g. type 0 rounds both.
        val topLeft = if (type != 6) r else 0F
        val bottomLeft = if (type != 5) r else 0F
        // Passing null for inset and inner radii makes the shape a plain filled rounded rectangle
        // with no hole.
        val roundRectShape = RoundRectShape(
            floatArrayOf(topLeft, topLeft, 0F, 0F, 0F, 0F, bottomLeft, bottomLeft), null, null
        )
        val backGroundDrawable = ShapeDrawable(roundRectShape)
        backGroundDrawable.paint.color = Color.parseColor(colorString)
        view.background = backGroundDrawable
    }

    /**
     * Despite being an outline helper, this draws a rounded-rectangle ring, not an oval; corners
     * use the dp radius and the interior stays transparent.
     */
    fun ovalStroke(view: View, colorString: String, dpValue: Float) {
        val floatDpRadius = SmartUtil.dp2px(dpValue).toFloat()
        val radius = floatArrayOf(
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius
        )
        // Insets the inner rectangle 2 px on each side; the band between outer and inner outline
        // is the painted 2 px ring.
        val padding = RectF(2f, 2f, 2f, 2f)
        // Inner radii match the outer ones, so the ring keeps the same corner radius on both
        // edges.
        val innerRadii = floatArrayOf(
           floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius,
            floatDpRadius
        )
        val shape: RoundRectShape = RoundRectShape(radius, padding, innerRadii)
        val stroke: ShapeDrawable = ShapeDrawable(shape)
        stroke.paint.color = Color.parseColor(colorString)
        view.background = stroke
    }

    /**
     * Stroke and fill share one color, so the 1 px stroke blends into the fill; a null view still
     * parses both colors, then skips the assignment, so a bad color throws even when nothing is
     * set.
     */
    fun strokeRound(view: View?, colorString: String, dpValue: Float) {
        val drawable = GradientDrawable()
        drawable.setStroke(1, Color.parseColor(colorString))
        drawable.setColor(Color.parseColor(colorString))
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = SmartUtil.dp2px(dpValue).toFloat()
        view?.background = drawable
    }

    /**
     * Same as the nullable overload but with a separate 2 px stroke color and a non-null view.
     */
    fun strokeRound(view: View, colorStrokeString: String, colorString: String, dpValue: Float) {
        val drawable = GradientDrawable()
        drawable.setStroke(2, Color.parseColor(colorStrokeString))
        drawable.setColor(Color.parseColor(colorString))
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = SmartUtil.dp2px(dpValue).toFloat()
        view.background = drawable
    }

    /**
     * Square-cornered variant: no cornerRadius is set, so the rectangle keeps the GradientDrawable
     * default of no rounding.
     */
    fun strokeRectangle(view: View, colorStrokeString: String, colorString: String) {
        val drawable = GradientDrawable()
        drawable.setStroke(2, Color.parseColor(colorStrokeString))
        drawable.setColor(Color.parseColor(colorString))
        drawable.shape = GradientDrawable.RECTANGLE
        view.background = drawable
    }

    fun strokeGradRound(
        view: View,
        colorLeft: String,
        colorRight: String,
        dpValue: Float
    ) {
        val drawable = GradientDrawable()
        // With two colors GradientDrawable spaces them evenly, colorLeft at the left edge and
        // colorRight at the right.
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        drawable.colors = intArrayOf(
            Color.parseColor(colorLeft),
            Color.parseColor(colorRight)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        // The 1 px transparent stroke shows no visible border.
        drawable.setStroke(1, Color.TRANSPARENT)
        drawable.cornerRadius = SmartUtil.dp2px(dpValue).toFloat()
        view.background = drawable
    }

    fun strokeGradRound(
        v: View,
        left: String,
        center: String,
        right: String,
        dpValue: Float
    ) {
        val drawable = GradientDrawable()
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        // Three colors are spread evenly, so center lands at the horizontal midpoint.
        drawable.colors = intArrayOf(
            Color.parseColor(left),
            Color.parseColor(center),
            Color.parseColor(right)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setStroke(1, Color.TRANSPARENT)
        drawable.cornerRadius = SmartUtil.dp2px(dpValue).toFloat()
        v.background = drawable
    }

    fun strokeTopRound(
        view: View,
        colorLeft: String,
        colorRight: String,
        dpValue: Float
    ) {
        val drawable = GradientDrawable()
        // TOP_BOTTOM places colorLeft at the top edge and colorRight at the bottom.
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        drawable.colors = intArrayOf(
            Color.parseColor(colorLeft),
            Color.parseColor(colorRight)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setStroke(1, Color.TRANSPARENT)
        drawable.cornerRadius = SmartUtil.dp2px(dpValue).toFloat()
        view.background = drawable
    }

    fun strokeTopRound(
        v: View,
        left: String,
        center: String,
        right: String,
        dpValue: Float
    ) {
        val drawable = GradientDrawable()
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        // left is drawn at the top, center at the vertical middle, right at the bottom.
        drawable.colors = intArrayOf(
            Color.parseColor(left),
            Color.parseColor(center),
            Color.parseColor(right)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setStroke(1, Color.TRANSPARENT)
        drawable.cornerRadius = SmartUtil.dp2px(dpValue).toFloat()
        v.background = drawable
    }


    fun strokeGradRoundShape(
        view: View,
        colorLeft: String,
        colorRight: String,
        strokeColor: String,
        dpValue: Float,
        orientationType: Int
    ) {
        val drawable = GradientDrawable()
        // Only orientationType == 1 gives a horizontal gradient; every other value is vertical.
        drawable.orientation = if (orientationType == 1) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM
        drawable.colors = intArrayOf(
            Color.parseColor(colorLeft),
            Color.parseColor(colorRight)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        // Unlike the other gradient helpers, the border here uses a visible caller-supplied color,
        // still 1 px wide.
        drawable.setStroke(1, Color.parseColor(strokeColor))
        drawable.cornerRadius = SmartUtil.dp2px(dpValue).toFloat()
        view.background = drawable
    }

    /**
     * Overload choice depends on the last argument's type: an Int literal such as 8 selects this
     * type-code version with square corners, while 8f selects the dp-radius version.
     */
    fun strokeGradRound(
        view: View,
        colorLeft: String,
        colorRight: String,
        type: Int
    ) {
        val drawable = GradientDrawable()
        // Note the inverted convention compared with strokeGradRoundShape: here only type 2 is
        // vertical and every other value, including 1, is horizontal.
        drawable.orientation = if (type == 2) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT
        drawable.colors = intArrayOf(
            Color.parseColor(colorLeft),
            Color.parseColor(colorRight)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setStroke(1, Color.TRANSPARENT)
        // Corner radius is forced to zero; there is no radius parameter in this overload.
        drawable.cornerRadius = 0F
        view.background = drawable
    }

    // type 3 rounds the left corners, type 4 the right corners
    fun gradientHorRound(
        view: View,
        colorLeft: String,
        colorRight: String,
        dpValue: Float,
        type: Int
    ) {
        val floatDpRadius = SmartUtil.dp2px(dpValue).toFloat()
        val drawable = GradientDrawable()
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        drawable.colors = intArrayOf(
            Color.parseColor(colorLeft),
            Color.parseColor(colorRight)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        // GradientDrawable cornerRadii uses the same eight-value x/y pair layout as
        // RoundRectShape; type 3 rounds the left corners ([r,r,0,0,0,0,r,r]), type 4 the right
        // ([0,0,r,r,r,r,0,0]), and other values leave all corners square.
        drawable.cornerRadii = floatArrayOf(
            if (type == 3) floatDpRadius else 0F,
            if (type == 3) floatDpRadius else 0F,
            if (type == 4) floatDpRadius else 0F,
            if (type == 4) floatDpRadius else 0F,
            if (type == 4) floatDpRadius else 0F,
            if (type == 4) floatDpRadius else 0F,
            if (type == 3) floatDpRadius else 0F,
            if (type == 3) floatDpRadius else 0F
        )
        view.background = drawable
    }
}
