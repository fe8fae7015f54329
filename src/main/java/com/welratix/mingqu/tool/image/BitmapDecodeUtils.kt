/*
 * Decodes images from file paths, streams, content URIs and resources into bitmaps shrunk to fit a
 * requested edge. Each entry point makes two passes: a bounds-only decode that reads the
 * dimensions, returning null when either is not positive, then a full decode using options from
 * buildDecodeOptions. calculateInSampleSize turns the measured size and the target into a
 * power-of-two sample factor.
 */
package com.welratix.mingqu.tool.image

import android.content.ContentResolver
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.BufferedInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Bitmap 解码工具，使用二次采样 + RGB_565 降低峰值内存。
 */
object BitmapDecodeUtils {
    /**
     * A missing or unreadable file leaves the bounds width or height non-positive, so null is
     * returned without a second decode.
     */
    fun decodeFile(path: String, maxEdge: Int = 2048): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = buildDecodeOptions(bounds, maxEdge, maxEdge)
        return BitmapFactory.decodeFile(path, options)
    }

    fun decodeStream(inputStream: InputStream, maxEdge: Int = 2048): Bitmap? {
        // The bounds pass consumes the stream. A stream without mark support is buffered so it can
        // be reset; reset only works if the header fits in this 1 MiB read limit. A failed reset is ignored.
        val stream = if (inputStream.markSupported()) inputStream else BufferedInputStream(inputStream)
        stream.mark(1 shl 20)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeStream(stream, null, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            runCatching { stream.reset() }
            return null
        }
        runCatching { stream.reset() }
        val options = buildDecodeOptions(bounds, maxEdge, maxEdge)
        return BitmapFactory.decodeStream(stream, null, options)
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun decodeUri(contentResolver: ContentResolver, uri: Uri, maxEdge: Int = 2048): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // 仅读取尺寸时 decodeStream 返回 null，只判断流是否打开成功
        val stream = contentResolver.openInputStream(uri) ?: return null
        stream.use {
            BitmapFactory.decodeStream(it, null, bounds)
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        return contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, buildDecodeOptions(bounds, maxEdge, maxEdge))
        }
    }

    /**
     * targetSize limits both width and height, as maxEdge does in the other decoders.
     */
    fun decodeResource(resources: Resources, resId: Int, targetSize: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(resources, resId, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = buildDecodeOptions(bounds, targetSize, targetSize)
        return BitmapFactory.decodeResource(resources, resId, options)
    }

    private fun buildDecodeOptions(bounds: BitmapFactory.Options, reqWidth: Int, reqHeight: Int) =
        BitmapFactory.Options().apply {
            inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight)
            // RGB_565 stores 2 bytes per pixel and has no alpha channel, so transparent areas are
            // not kept.
            inPreferredConfig = Bitmap.Config.RGB_565
        }

    internal fun calculateInSampleSize(
        width: Int,
        height: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Zero or negative requests are treated as 1.
        val targetWidth = reqWidth.coerceAtLeast(1)
        val targetHeight = reqHeight.coerceAtLeast(1)
        var sample = 1
        // Doubles the sample until both scaled edges fit, using integer division; e.g. 4000x3000
        // with target 2048: 4000/1 exceeds 2048, so sample becomes 2, then 2000 and 1500 both fit,
        // giving 2.
        while (width / sample > targetWidth || height / sample > targetHeight) {
            sample *= 2
        }
        return sample
    }
}
