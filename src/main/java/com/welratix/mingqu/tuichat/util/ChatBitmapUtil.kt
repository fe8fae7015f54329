/*
 * Decodes local images into upright bitmaps, saves bitmaps as uniquely named PNG files, and blurs
 * a bitmap in place. The blur copies the pixels out once, then alternates horizontal and vertical
 * passes between that array and a scratch array of the same size. It does this through the axis
 * helper, whose index helper maps rows or columns onto one row-major array.
 */
package com.welratix.mingqu.tuichat.util

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil
import java.io.File
import java.util.UUID

/**
 * 聊天页位图处理：解码、落 PNG 缓存、模糊 blur 全部集中在这里。
 */
object ChatBitmapUtil {

    /**
     * 把本地图片路径通过 [ImageUtils.getBitmap] 解码，再按 EXIF 方向修正。
     *
     * [path] 为 null 或空字符串、解码失败时返回 null。
     */
    fun decodeBitmap(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        // An out-of-memory error is treated like a failed decode, so the caller gets null instead
        // of a crash.
        val raw = try {
            ImageUtils.getBitmap(path)
        } catch (outOfMemory: OutOfMemoryError) {
            null
        } ?: return null
        val degree = ImageUtil.getBitmapDegree(path)
        return if (degree != 0) ImageUtil.rotateBitmapByDegree(raw, degree) else raw
    }

    /**
     * 把 [bitmap] 落到 [directory] 下的一个 uuid.png 里。
     *
     * 写盘成功返回绝对路径，失败返回 null。
     */
    fun savePngToCache(bitmap: Bitmap, directory: File): String? {
        // A random UUID name stops repeated saves into one directory from overwriting each other.
        val target = File(directory, UUID.randomUUID().toString() + ".png")
        val saved = ImageUtils.save(bitmap, target, Bitmap.CompressFormat.PNG)
        return if (saved) target.absolutePath else null
    }

    /**
     * 两遍近似 box blur，原地修改 [bitmap]。
     *
     * 位图宽高为 0 或 [radius] 小于 1 时不做处理。
     */
    fun blurBitmapInPlace(bitmap: Bitmap, radius: Int) {
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 0 || height <= 0 || radius < 1) return

        // setPixels at the end throws unless the bitmap is mutable.
        val pixels = IntArray(width * height)
        val scratch = IntArray(pixels.size)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Each round blurs rows into scratch, then columns back into pixels, so the result always
        // ends in pixels; two box passes give a smoother falloff than one.
        repeat(2) {
            blurAxis(pixels, scratch, width, height, radius, horizontal = true)
            blurAxis(scratch, pixels, width, height, radius, horizontal = false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    private fun blurAxis(
        src: IntArray,
        dst: IntArray,
        width: Int,
        height: Int,
        radius: Int,
        horizontal: Boolean
    ) {
        val primary = if (horizontal) width else height
        val secondary = if (horizontal) height else width
        val divisor = radius * 2 + 1

        for (secondaryIndex in 0 until secondary) {
            var aSum = 0
            var rSum = 0
            var gSum = 0
            var bSum = 0
            // Out-of-range indices are clamped, so edge pixels repeat: with radius 2 on a 5-pixel
            // line, the first window reads indices 0,0,0,1,2.
            for (offset in -radius..radius) {
                val primaryIndex = offset.coerceIn(0, primary - 1)
                val pixel = src[blurPixelIndex(width, secondaryIndex, primaryIndex, horizontal)]
                aSum += pixel ushr 24 and 0xFF
                rSum += pixel shr 16 and 0xFF
                gSum += pixel shr 8 and 0xFF
                bSum += pixel and 0xFF
            }
            for (primaryIndex in 0 until primary) {
                // The divisor stays 2*radius+1 because clamped samples still count, and integer
                // division truncates.
                val out = (aSum / divisor shl 24) or
                    (rSum / divisor shl 16) or
                    (gSum / divisor shl 8) or
                    (bSum / divisor)
                dst[blurPixelIndex(width, secondaryIndex, primaryIndex, horizontal)] = out

                // Sliding one step drops index i-radius and adds i+radius+1, both clamped: for
                // radius 2 at i=0 it drops 0 and adds 3, giving 0,0,1,2,3 for i=1.
                val removeIndex = (primaryIndex - radius).coerceIn(0, primary - 1)
                val addIndex = (primaryIndex + radius + 1).coerceIn(0, primary - 1)
                val removePixel = src[blurPixelIndex(width, secondaryIndex, removeIndex, horizontal)]
                val addPixel = src[blurPixelIndex(width, secondaryIndex, addIndex, horizontal)]
                aSum += (addPixel ushr 24 and 0xFF) - (removePixel ushr 24 and 0xFF)
                rSum += (addPixel shr 16 and 0xFF) - (removePixel shr 16 and 0xFF)
                gSum += (addPixel shr 8 and 0xFF) - (removePixel shr 8 and 0xFF)
                bSum += (addPixel and 0xFF) - (removePixel and 0xFF)
            }
        }
    }

    private fun blurPixelIndex(
        width: Int,
        secondaryIndex: Int,
        primaryIndex: Int,
        horizontal: Boolean
    ): Int = if (horizontal) {
        secondaryIndex * width + primaryIndex
    } else {
        primaryIndex * width + secondaryIndex
    }
}
