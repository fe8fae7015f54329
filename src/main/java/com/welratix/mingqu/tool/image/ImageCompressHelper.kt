/*
 * Shrinks an image file for upload by capping its longer edge and re-encoding it.
 * compressForUpload rejects missing or empty sources. It returns GIFs and files of 1 MB or less
 * unchanged. Otherwise it tries decoders in a fixed order until one yields a file: ImageDecoder
 * with the default allocator, then with the software allocator, then BitmapFactory with a growing
 * inSampleSize, then both again at edge 1536 and quality 82. Every successful path ends in
 * writeCompressed, which writes a temp file into destDir. Each strategy recycles its bitmaps
 * whether it succeeds or fails.
 */
package com.welratix.mingqu.tool.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.media.ExifInterface
import com.welratix.mingqu.tool.log.LogTools
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.roundToInt

/**
 * 上传图片压缩：限制长边与 JPEG 质量。
 */
object ImageCompressHelper {

    private const val TAG = "ImageCompressHelper"

    private const val MAX_LONG_EDGE = 2048
    private const val JPEG_QUALITY = 88
    /**
     * Files at or below 1 MiB are returned untouched, so the result can be src itself rather than
     * a temp copy.
     */
    private const val MIN_COMPRESS_SIZE_BYTES = 1024L * 1024L

    /**
     * 压缩为上传用临时文件；输出 .jpg 或 png
     */
    fun compressForUpload(src: File, destDir: File): File? {
        // Invalid input yields null instead of an exception.
        if (!src.exists() || !src.isFile || src.length() == 0L) {
            LogTools.getInstance().debug("ImageCompressHelper: 源文件无效 ${src.absolutePath}")
            return null
        }
        // writeCompressed later creates its temp file in this directory.
        if (!destDir.exists()) destDir.mkdirs()
        val ext = src.extension.lowercase()
        if (ext == "gif") return src

        // 原图已经很小就不压缩
        if (src.length() <= MIN_COMPRESS_SIZE_BYTES) {
            LogTools.getInstance().debug("ImageCompressHelper: 跳过压缩 size=${src.length()} <= 1MB")
            return src
        }

        // Bounds only feed logging, the starting sample size of strategy 3 and whether the final
        // BitmapFactory retry runs; ImageDecoder reads its own size.
        val bounds = readBounds(src)
        if (bounds != null) {
            LogTools.getInstance().debug("ImageCompressHelper: 开始压缩 ${formatSize(src.length())} ${bounds.first}x${bounds.second}")
        } else {
            LogTools.getInstance().debug("ImageCompressHelper: 无法读取尺寸，尝试 ImageDecoder 解码 ${formatSize(src.length())}")
        }

        // 策略 1：ImageDecoder（默认分配器）
        compressWithImageDecoder(src, destDir, MAX_LONG_EDGE, JPEG_QUALITY)?.let { return it }

        // 策略 2：ImageDecoder 软件分配器
        compressWithImageDecoder(src, destDir, MAX_LONG_EDGE, JPEG_QUALITY, useSoftware = true)?.let { return it }

        // 策略 3：BitmapFactory 手动降 inSampleSize（2 的幂）
        if (bounds != null) {
            // For 4000x3000, calcSampleSize gives 2, so the decode is about 2000x1500 and needs no
            // further scaling.
            compressWithBitmapFactory(src, destDir, bounds.first, bounds.second, MAX_LONG_EDGE, JPEG_QUALITY)?.let { return it }
        } else {
            // 没有 bounds 时从 inSampleSize=1 开始递进
            compressWithBitmapFactory(src, destDir, 0, 0, MAX_LONG_EDGE, JPEG_QUALITY)?.let { return it }
        }

        // 策略 4：降级兜底 —— 软件分配 + 长边 1536 + 质量 82，最后一道
        compressWithImageDecoder(src, destDir, 1536, 82, useSoftware = true)?.let { return it }
        // Without bounds, the last-resort BitmapFactory pass is skipped and the method falls
        // through to null.
        bounds?.let { (w, h) ->
            compressWithBitmapFactory(src, destDir, w, h, 1536, 82)?.let { return it }
        }

        LogTools.getInstance().debug("ImageCompressHelper: 所有压缩策略均失败 ${src.absolutePath}")
        return null
    }

    // ---- 读尺寸：优先 File 路径；失败再流解码 ----

    private fun readBounds(src: File): Pair<Int, Int>? {
        // Only the header is parsed, so no pixel memory is allocated; dimensions stay non-positive
        // when the file can't be read.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.absolutePath, opts)
        if (opts.outWidth > 0 && opts.outHeight > 0) return opts.outWidth to opts.outHeight
        // 流解码兜底
        return try {
            // The stream retry covers sources that decodeFile could not size.
            FileInputStream(src).use { fis ->
                val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeStream(fis, null, o)
                if (o.outWidth > 0 && o.outHeight > 0) o.outWidth to o.outHeight else null
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("ImageCompressHelper: readBounds stream fail ${e.message}")
            null
        }
    }

    // ---- 策略 1/2：ImageDecoder ----

    private fun compressWithImageDecoder(
        src: File,
        destDir: File,
        maxEdge: Int,
        quality: Int,
        useSoftware: Boolean = false
    ): File? {
        var bitmap: Bitmap? = null
        return try {
            val source = ImageDecoder.createSource(src)
            // The header callback runs before pixels are decoded, so setTargetSize limits the
            // allocation: 4032x3024 with maxEdge 2048 gives scale 1.96875 and a target of
            // 2048x1536.
            bitmap = ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                if (useSoftware) {
                    // Forces a bitmap in ordinary memory instead of letting the decoder pick its
                    // default allocation.
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                }
                val w = info.size.width
                val h = info.size.height
                val longEdge = maxOf(w, h)
                if (longEdge > maxEdge) {
                    val scale = longEdge.toFloat() / maxEdge
                    decoder.setTargetSize(
                        (w / scale).roundToInt().coerceAtLeast(1),
                        (h / scale).roundToInt().coerceAtLeast(1)
                    )
                }
            }
            val result = writeCompressed(src, destDir, bitmap, quality)
            // ImageDecoder already applies the EXIF orientation, so only this bitmap is left to
            // free.
            bitmap.recycle()
            result
        } catch (e: Exception) {
            LogTools.getInstance().debug("ImageCompressHelper: ImageDecoder fail software=$useSoftware ${e.message}")
            bitmap?.recycle()
            null
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is not an Exception, so it is caught on its own; returning null
            // lets the caller try the next, cheaper strategy.
            LogTools.getInstance().debug("ImageCompressHelper: ImageDecoder OOM software=$useSoftware")
            bitmap?.recycle()
            null
        } catch (e: Throwable) {
            // Any other error still frees the bitmap before propagating.
            bitmap?.recycle()
            throw e
        }
    }

    // ---- 策略 3：BitmapFactory + 手动 inSampleSize ----

    /**
     * @param origW/origH 原图尺寸（任一 <=0 则从 sampleSize=1 开始递进）
     */
    private fun compressWithBitmapFactory(
        src: File,
        destDir: File,
        origW: Int,
        origH: Int,
        maxEdge: Int,
        quality: Int
    ): File? {
        // With unknown size, decoding starts at full resolution and relies on doubling.
        val startSample = if (origW > 0 && origH > 0) calcSampleSize(origW, origH, maxEdge) else 1
        // 从 startSample 开始，失败则加倍，最多尝试 6 次
        var sample = startSample
        // Six attempts give samples of start, 2x, 4x, 8x, 16x and 32x start, unless a caught
        // failure moves it on.
        repeat(6) {
            var bmp: Bitmap? = null
            try {
                val opts = BitmapFactory.Options().apply {
                    inSampleSize = sample
                    // RGB_565 uses half the memory of ARGB_8888 and holds no alpha channel.
                    inPreferredConfig = Bitmap.Config.RGB_565
                }
                // 优先 decodeFile，失败再流解码
                bmp = BitmapFactory.decodeFile(src.absolutePath, opts)
                if (bmp == null) {
                    FileInputStream(src).use { bmp = BitmapFactory.decodeStream(it, null, opts) }
                }
                // A null decode doubles the sample here; return@repeat ends this iteration, so the
                // doubling at the loop end is skipped.
                val result = bmp ?: run {
                    sample *= 2
                    return@repeat
                }
                // 再按原始比例精确缩放到 maxEdge
                val scaled: Bitmap = run {
                    // A power-of-two sample can leave the edge above maxEdge: an unsized 4000x3000
                    // decoded at sample 1 is scaled by 0.512 to 2048x1536.
                    val longEdge = maxOf(result.width, result.height)
                    if (longEdge > maxEdge) {
                        val scale = maxEdge.toFloat() / longEdge
                        Bitmap.createScaledBitmap(
                            result,
                            (result.width * scale).roundToInt().coerceAtLeast(1),
                            (result.height * scale).roundToInt().coerceAtLeast(1),
                            true
                        ).also { if (it !== result) result.recycle() }
                    } else result
                }
                // bmp always points at the newest live bitmap, so the catch blocks recycle the
                // right one.
                bmp = scaled
                // BitmapFactory ignores EXIF orientation, unlike the ImageDecoder path, so JPEGs
                // are rotated here.
                val final = if (isJpegExt(src)) applyExifRotation(src, scaled) else scaled
                bmp = final
                val out = writeCompressed(src, destDir, final, quality)
                final.recycle()
                if (out != null) {
                    LogTools.getInstance().debug("ImageCompressHelper: BitmapFactory 成功 sample=$sample maxEdge=$maxEdge")
                    return out
                }
            } catch (e: OutOfMemoryError) {
                LogTools.getInstance().debug("ImageCompressHelper: BitmapFactory OOM sample=$sample")
                bmp?.recycle(); bmp = null
            } catch (e: Exception) {
                LogTools.getInstance().debug("ImageCompressHelper: BitmapFactory fail sample=$sample ${e.message}")
                bmp?.recycle(); bmp = null
            } catch (e: Throwable) {
                bmp?.recycle()
                throw e
            }
            // Reached after a caught failure or a null write; the next round decodes at half the
            // size.
            sample *= 2 // 下一轮加倍降采样
        }
        return null
    }

    // ---- 内部工具 ----

    private fun calcSampleSize(w: Int, h: Int, maxEdge: Int): Int {
        // Integer division: for edge 5000 and maxEdge 2048, s=1 gives 5000 and s=2 gives 2500,
        // both too large, while s=4 gives 1250, so 4 is returned.
        var s = 1
        val longEdge = maxOf(w, h)
        while (longEdge / s > maxEdge) s *= 2
        return s
    }

    private fun writeCompressed(src: File, destDir: File, bitmap: Bitmap, quality: Int): File? {
        // PNG is kept only when the source is .png and the bitmap has alpha; everything else
        // becomes JPEG.
        val isPng = isPngExt(src) && bitmap.hasAlpha()
        // createTempFile gives a unique name in destDir, and the caller owns the returned file.
        val outFile = File.createTempFile(
            "upload_compress_",
            if (isPng) ".png" else ".jpg",
            destDir
        )
        val ok = FileOutputStream(outFile).use { fos ->
            if (isPng) {
                // PNG is lossless, so the quality argument is ignored here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
        }
        // An empty or failed output is deleted so no stray temp file is left.
        return if (ok && outFile.exists() && outFile.length() > 0) {
            LogTools.getInstance().debug("ImageCompressHelper: 输出 ${formatSize(outFile.length())} → ${outFile.absolutePath}")
            outFile
        } else {
            outFile.delete()
            null
        }
    }

    private fun isJpegExt(file: File): Boolean {
        val ext = file.extension.lowercase()
        return ext == "jpg" || ext == "jpeg"
    }

    private fun isPngExt(file: File): Boolean = file.extension.lowercase() == "png"

    private fun applyExifRotation(src: File, bitmap: Bitmap): Bitmap {
        return try {
            val exif = ExifInterface(src.absolutePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three pure rotations are handled; mirrored or transposed orientations map
            // to 0 and stay as decoded.
            val degrees = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            if (degrees == 0) bitmap
            else {
                val m = Matrix().apply { postRotate(degrees.toFloat()) }
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                // The input is recycled only when createBitmap returned a new instance.
                if (rotated != bitmap) bitmap.recycle()
                rotated
            }
        } catch (_: Exception) {
            // If EXIF can't be read, the image is uploaded without rotation instead of failing.
            bitmap
        }
    }

    /**
     * Uses binary units, so 1536000 bytes shows as 1500.0KB because it is below 1024*1024.
     */
    private fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "${bytes}B"
        bytes < 1024 * 1024 -> "${"%.1f".format(bytes / 1024.0)}KB"
        else -> "${"%.1f".format(bytes / (1024.0 * 1024.0))}MB"
    }
}
