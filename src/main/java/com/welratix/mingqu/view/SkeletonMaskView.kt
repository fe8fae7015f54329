/*
 * Fills a rectangle, rounded rectangle or circle with a horizontal three-stop gradient whose light
 * middle band sweeps left to right on an endless loop. onSizeChanged builds the clip shape and one
 * gradient per size, the animator only moves a single offset value, and onDraw turns that offset
 * into a translation of the gradient. The animator is created in the constructor, dropped on
 * detach and rebuilt on attach, and checkAnimationState starts or cancels it as visibility and
 * attachment change.
 */
package com.welratix.mingqu.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.welratix.mingqu.R
import kotlin.math.min

class SkeletonMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // --- 配置 ---
    private var shape = SHAPE_RECTANGLE
    private var baseColor = Color.parseColor("#E5E5E5") // 层级较深颜色
    private var shimmerColor = Color.parseColor("#F3F3F3") // 层级较浅颜色
    private var cornerRadius = 0f
    /**
     * Cycle length in milliseconds, copied into the animator when it is built.
     */
    private var duration = 1200

    // --- 绘制相关变量 ---
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shimmerShader: LinearGradient? = null
    private val clipPath = Path()
    private val rectF = RectF() // 复用视图边界

    // --- 动画状态 ---
    private var animatedOffset = -1.5f

    // --- 动画对象 ---
    private var animator: ValueAnimator? = null

    // --- 复用变量 ---
    private val shaderColors = IntArray(3)
    /**
     * Stops within the gradient span: base color up to 10 percent and from 90 percent, highlight
     * in the middle.
     */
    private val shaderPositions = floatArrayOf(0.1f, 0.5f, 0.9f)
    // 复用的 Matrix，避免在 onDraw 中 new 对象
    private val shaderMatrix = Matrix()

    /**
     * Any shape value other than SHAPE_CIRCLE takes the rounded rectangle branch in onSizeChanged.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkeletonMaskView, defStyleAttr, 0)
        shape = typedArray.getInt(R.styleable.SkeletonMaskView_sk_shape, SHAPE_RECTANGLE)
        baseColor = typedArray.getColor(R.styleable.SkeletonMaskView_sk_base_color, baseColor)
        shimmerColor = typedArray.getColor(R.styleable.SkeletonMaskView_sk_shimmer_color, shimmerColor)
        cornerRadius = typedArray.getDimension(R.styleable.SkeletonMaskView_sk_corner_radius, cornerRadius)
        duration = typedArray.getInt(R.styleable.SkeletonMaskView_sk_duration, duration)
        typedArray.recycle()

        // 预先填充颜色数组
        shaderColors[0] = baseColor
        shaderColors[1] = shimmerColor
        shaderColors[2] = baseColor

        initAnimator()
    }

    private fun initAnimator() {
        // The offset runs from -1.5 to 1.5 and jumps back to -1.5 each cycle; onDraw maps it to
        // pixels.
        animator = ValueAnimator.ofFloat(-1.5f, 1.5f).apply {
            this.duration = this@SkeletonMaskView.duration.toLong()
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { anim ->
                animatedOffset = anim.animatedValue as Float
                invalidate() // 动画每一帧都必须通过 invalidate 通知 View 重绘
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size keeps the previous path and shader; onDraw also skips drawing then.
        if (w == 0 || h == 0) return

        val width = w.toFloat()
        val height = h.toFloat()

        // 1. 更新复用的 RectF
        rectF.set(0f, 0f, width, height)

        // 2. 更新裁剪 Path (只有尺寸变了才重新计算)
        clipPath.reset()
        if (shape == SHAPE_CIRCLE) {
            // A non-square view shows a centered disc with radius half the smaller side.
            val r = min(w, h) / 2f
            clipPath.addCircle(width / 2f, height / 2f, r, Path.Direction.CW)
        } else {
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        }

        // 3. 初始化 Shader
        // 创建一个基于原点 (0,0) 的 Shader，范围是 -width 到 0
        // 后续我们通过 Matrix 平移它，而不是重新创建它
        shimmerShader = LinearGradient(
            -width, 0f, 0f, 0f,
            shaderColors, shaderPositions, Shader.TileMode.CLAMP
        )
        paint.shader = shimmerShader
    }

    override fun onDraw(canvas: Canvas) {
        if (visibility != VISIBLE || width == 0 || height == 0) return

        val savedCount = canvas.save()
        try {
            canvas.clipPath(clipPath)

            // 计算当前偏移像素
            val currentOffsetPx = (animatedOffset + 1.5f) * width

            // 核心优化：通过 Matrix 平移 Shader
            // 相比于 new LinearGradient，这里非常轻量，没有 GC
            shimmerShader?.let { shader ->
                shaderMatrix.setTranslate(currentOffsetPx, 0f)
                shader.setLocalMatrix(shaderMatrix)
            }

            // 绘制整个矩形区域 (复用 rectF)
            canvas.drawRect(rectF, paint)
        } finally {
            canvas.restoreToCount(savedCount)
        }
    }

    // --- 生命周期管理 ---

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val shouldRun = (visibility == VISIBLE && isAttachedToWindow)
        checkAnimationState(shouldRun)
    }

    /**
     * After canceling, the animator is dropped; onAttachedToWindow builds a fresh one from the
     * current duration.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        checkAnimationState(false)
        // 清理监听引用；重新挂载时再创建动画
        animator?.removeAllUpdateListeners()
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (animator == null) initAnimator()
        checkAnimationState(visibility == VISIBLE)
    }

    /**
     * Does nothing while no animator exists. Calls from other threads are posted back and rerun on
     * the main thread. Starting only when not running keeps a live sweep from jumping back to
     * -1.5.
     */
    private fun checkAnimationState(shouldRun: Boolean) {
        animator?.let {
            // 线程安全检查：确保在主线程操作
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post { checkAnimationState(shouldRun) }
                return
            }

            if (shouldRun) {
                if (!it.isRunning) it.start()
            } else {
                if (it.isRunning) it.cancel() // 停止时取消以节省资源
            }
        }
    }

    companion object {
        private const val SHAPE_RECTANGLE = 0
        private const val SHAPE_CIRCLE = 1
    }
}
