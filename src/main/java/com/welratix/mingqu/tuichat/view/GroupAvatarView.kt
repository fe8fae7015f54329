/*
 * Shows up to four images from URLs as one circular group avatar. setAvatarList starts a Glide
 * bitmap load for each URL, and each finished load appends to bitmaps and schedules a redraw.
 * onDraw picks the tile layout from how many bitmaps have arrived so far, so the picture can grow
 * from one tile to the full set as loads complete. A generation counter shared by the setter and
 * the load callbacks drops results belonging to an older list.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 群聊头像组合 View：
 * 1人：铺满；2人：左右各占半；3人：左1右2；4人：四宫格
 */
class GroupAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val avatarUrls = mutableListOf<String>()
    private val gap = 4f // 小图之间的间隙 px
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmaps = mutableListOf<Bitmap>()
    private var loadGeneration = 0

    fun setAvatarList(urls: List<String>) {
        // Bumped before clearing, so callbacks still pending from the previous list see a mismatch
        // and are ignored. Only the first four URLs are kept.
        loadGeneration++
        avatarUrls.clear()
        bitmaps.clear()
        avatarUrls.addAll(urls.take(4))
        loadAllBitmap()
    }

    private fun loadAllBitmap() {
        val generation = loadGeneration
        avatarUrls.forEach { url ->
            Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (generation != loadGeneration) return
                        // Bitmaps are appended in the order their loads finish, which need not
                        // match URL order. A load that never succeeds adds nothing, so the view
                        // keeps the layout for fewer tiles.
                        bitmaps.add(resource)
                        postInvalidate()
                    }
                })
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = bitmaps.size
        if (n == 0) return

        // 圆形裁剪
        val clipPath = Path().apply {
            // The radius is width/2 around the centre, so a non-square view is clipped to a circle
            // sized by its width.
            addCircle(width / 2f, height / 2f, width / 2f, Path.Direction.CW)
        }
        canvas.clipPath(clipPath)

        val w = width.toFloat()
        val h = height.toFloat()

        when (n) {
            1 -> drawSingle(canvas, w, h)
            2 -> drawTwo(canvas, w, h)
            3 -> drawThree(canvas, w, h)
            4 -> drawFour(canvas, w, h)
        }
    }

    /** 1张：铺满整个 View */
    private fun drawSingle(canvas: Canvas, w: Float, h: Float) {
        val bm = bitmaps[0] ?: return
        // A null source rect scales the whole bitmap into the destination rectangle, ignoring its
        // aspect ratio.
        canvas.drawBitmap(bm, null, RectF(0f, 0f, w, h), paint)
    }

    /** 2张：左右各占半，中间留间隙 */
    private fun drawTwo(canvas: Canvas, w: Float, h: Float) {
        val halfW = (w - gap) / 2f
        val bm0 = bitmaps[0] ?: return
        val bm1 = bitmaps[1] ?: return
        canvas.drawBitmap(bm0, null, RectF(0f, 0f, halfW, h), paint)
        canvas.drawBitmap(bm1, null, RectF(halfW + gap, 0f, w, h), paint)
    }

    /** 3张：左侧 1 张大图占45%，右侧 2 张小图竖排 */
    private fun drawThree(canvas: Canvas, w: Float, h: Float) {
        val leftW = w * 0.45f
        // For example, with w = h = 100, the left tile spans 0..45. The right tiles start at 49
        // and are 51 wide, the top one spanning 0..48 and the bottom one 52..100.
        val smallH = (h - gap) / 2f
        val bm0 = bitmaps[0] ?: return
        val bm1 = bitmaps[1] ?: return
        val bm2 = bitmaps[2] ?: return
        canvas.drawBitmap(bm0, null, RectF(0f, 0f, leftW, h), paint)
        val rx = leftW + gap
        canvas.drawBitmap(bm1, null, RectF(rx, 0f, w, smallH), paint)
        canvas.drawBitmap(bm2, null, RectF(rx, smallH + gap, w, h), paint)
    }

    /** 4张：四宫格 */
    private fun drawFour(canvas: Canvas, w: Float, h: Float) {
        // With a gap of 4 and w = 100, halfW is 48, so the columns span 0..48 and 52..100. Rows
        // follow the same rule using h.
        val halfW = (w - gap) / 2f
        val halfH = (h - gap) / 2f
        val bm0 = bitmaps[0] ?: return
        val bm1 = bitmaps[1] ?: return
        val bm2 = bitmaps[2] ?: return
        val bm3 = bitmaps[3] ?: return
        canvas.drawBitmap(bm0, null, RectF(0f, 0f, halfW, halfH), paint)
        canvas.drawBitmap(bm1, null, RectF(halfW + gap, 0f, w, halfH), paint)
        canvas.drawBitmap(bm2, null, RectF(0f, halfH + gap, halfW, h), paint)
        canvas.drawBitmap(bm3, null, RectF(halfW + gap, halfH + gap, w, h), paint)
    }
}
