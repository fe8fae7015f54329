/*
 * Builds QR code bitmaps with ZXing and renders views into bitmaps. Every encoder asks ZXing for a
 * BitMatrix with an error-correction level and a one-module margin. It then maps set modules to
 * one color and unset ones to another in a row-major pixel array and copies that into an ARGB_8888
 * bitmap. createQrWithLogo can then paint a logo on a white rounded square in the centre. The
 * generateQrBitmap variants do this work on one shared background thread and return the result, or
 * null on failure, through runOnUiThread.
 */
package com.welratix.mingqu.tool.image

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.blankj.utilcode.util.ImageUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object QrCodeTool {

    // 二维码样式配置
    private val QR_SIZE = 400        // 二维码尺寸
    private val BORDER_WIDTH = 20             // 边框宽度
    private val LIGHT_COLOR = Color.WHITE               // 明亮色
    private val DARK_COLOR = Color.parseColor("#1C1C1E")      // 暗部颜色（黑色）

    // LOGO配置
    private val LOGO_SCALE = 0.3f     // LOGO缩放比例（占二维码的30%）
    /**
     * Half of this width is added on each side of the logo, so 20 gives a white margin of 10 px.
     */
    private val LOGO_BORDER_WIDTH = 20      // LOGO边框宽度

    // LOGO背景圆角配置
    private val LOGO_BORDER_RADIUS = 20     // LOGO背景圆角半径
    /**
     * Background color when modules are drawn white, both in encodeQrBitmapWhite and in the white
     * mode of generateQrBitmap.
     */
    private val QR_INVITE_LIGHT_ON_COLOR: Int = Color.parseColor("#FFFE334C")
    /** 使用 ZXing 只生成二维码（无 LOGO、无边框），尺寸为 sizePx。 */
    fun encodeQrBitmap(content: String, sizePx: Int): Bitmap? = try {
        // Level H lets a scanner recover about 30% of damaged codewords. MARGIN 1 keeps the quiet
        // zone one module wide.
        val hints = mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 1)
        val bitMatrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
        // Width and height are read back from the matrix rather than assumed to equal sizePx.
        val w = bitMatrix.width
        val h = bitMatrix.height
        // Row-major layout: pixel (x, y) sits at y * w + x, so with w = 400 the pixel at x = 3, y
        // = 2 is index 803. setPixels below uses w as the stride to match.
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            val offset = y * w
            for (x in 0 until w) {
                pixels[offset + x] = if (bitMatrix[x, y]) DARK_COLOR else LIGHT_COLOR
            }
        }
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { it.setPixels(pixels, 0, w, 0, 0, w, h) }
    } catch (_: Exception) {
        // Any failure, such as content too long for a QR code, gives null instead of an exception.
        null
    }

    fun encodeQrBitmapWhite(content: String, sizePx: Int): Bitmap? = try {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val bitMatrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
        val w = bitMatrix.width
        val h = bitMatrix.height
        val pixels = IntArray(w * h)

        for (y in 0 until h) {
            val offset = y * w
            for (x in 0 until w) {
                // 黑 -> 白，白 -> 红
                pixels[offset + x] = if (bitMatrix[x, y]) LIGHT_COLOR else QR_INVITE_LIGHT_ON_COLOR
            }
        }

        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, w, 0, 0, w, h)
        }
    } catch (_: Exception) {
        null
    }

    /**
     * 生成用户二维码，内容为拼接当前用户ID的链接，异步执行，完成后回调结果（在主线程）。
     */
    fun generateQrBitmap(activity: FragmentActivity, onResult: (Bitmap?) -> Unit) {
        executor.execute {
            try {
                // The logo is decoded again on the executor thread for each call.
                val logoBitmap =
                    BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_qr_logo)
                // UserInfo.userId is read when the task runs, not when this method is called.
                val content = "www.invite.example/${UserInfo.userId}"
                val result = createQrWithLogo(
                    content = content,
                    size = QR_SIZE,
                    darkColor = DARK_COLOR,
                    lightColor = LIGHT_COLOR,
                    logoBitmap = logoBitmap,
                    logoScale = LOGO_SCALE,
                    logoBorderWidth = LOGO_BORDER_WIDTH,
                    logoBorderRadius = LOGO_BORDER_RADIUS
                )
                // Both this path and the catch below post to the UI thread, so onResult never runs
                // on the executor.
                activity.runOnUiThread { onResult(result) }
            } catch (_: Exception) {
                // Any exception, whether from decoding the logo or from encoding, reaches the
                // callback as null.
                activity.runOnUiThread { onResult(null) }
            }
        }
    }

    /** Group invite codes carry a centre logo, so they use the highest error correction. */
    val GROUP_ERROR_CORRECTION: ErrorCorrectionLevel = ErrorCorrectionLevel.H

    /** The logo drawn in the centre of the app's QR codes. */
    fun decodeCenterLogo(resources: Resources): Bitmap? =
        BitmapFactory.decodeResource(resources, R.mipmap.ic_qr_logo)

    /**
     * Encodes [content] with [logo] in the centre, off the main thread; [onResult] gets it (or
     * null) on the UI thread. [white] draws white modules on the invite red, as
     * [encodeQrBitmapWhite] does.
     */
    fun generateQrBitmap(
        activity: FragmentActivity,
        content: String,
        logo: Bitmap?,
        white: Boolean,
        errorCorrection: ErrorCorrectionLevel = ErrorCorrectionLevel.H,
        onResult: (Bitmap?) -> Unit,
    ) {
        // Same single thread as the other variant, so requests queue behind each other.
        executor.execute {
            val result = try {
                // white swaps the palette: LIGHT_COLOR modules on QR_INVITE_LIGHT_ON_COLOR,
                // otherwise DARK_COLOR on LIGHT_COLOR. A null logo gives a plain code.
                createQrWithLogo(
                    content = content,
                    size = QR_SIZE,
                    darkColor = if (white) LIGHT_COLOR else DARK_COLOR,
                    lightColor = if (white) QR_INVITE_LIGHT_ON_COLOR else LIGHT_COLOR,
                    logoBitmap = logo,
                    logoScale = LOGO_SCALE,
                    logoBorderWidth = LOGO_BORDER_WIDTH,
                    logoBorderRadius = LOGO_BORDER_RADIUS,
                    errorCorrection = errorCorrection
                )
            } catch (_: Exception) {
                null
            }
            // Posted exactly once, with either the bitmap or null.
            activity.runOnUiThread { onResult(result) }
        }
    }

    /** A stand-in code (encoding [seed]) shown until the real link arrives; same look as [generateQrBitmap]. */
    fun generatePlaceholderQrBitmap(
        activity: FragmentActivity,
        seed: String,
        logo: Bitmap?,
        white: Boolean,
        onResult: (Bitmap?) -> Unit,
    ) = generateQrBitmap(activity, seed, logo, white, GROUP_ERROR_CORRECTION, onResult)

    /**
     * One worker thread runs tasks from all generateQrBitmap calls one at a time in submission
     * order, so their callbacks are posted in that order too.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 将 View 转为 Bitmap（供二维码等使用）。
     * 若 View 尚未布局（宽高为 0），会先 measure + layout 再截图。
     */
    fun convertViewToBitmap(view: View): Bitmap? {
        // A view that has not been laid out reports zero size. UNSPECIFIED lets it take its
        // natural content size before it is laid out at 0,0.
        if (view.width == 0 || view.height == 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return ImageUtils.view2Bitmap(view)
    }

    /** 按给定宽度 measure + layout 后截图，高度随内容。 */
    fun convertViewToBitmap(view: View, width: Int): Bitmap? {
        // Width is forced with EXACTLY while height stays UNSPECIFIED, so the measured height
        // follows the content. This runs even if the view was already laid out.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return ImageUtils.view2Bitmap(view)
    }

    /**
     * 生成带 LOGO 的二维码 Bitmap。
     *
     * @param content    二维码内容
     * @param size       二维码尺寸（像素）
     * @param darkColor  暗部颜色
     * @param lightColor 明亮色
     * @param logoBitmap LOGO图片（可为null）
     * @param logoScale  LOGO缩放比例（相对于二维码尺寸）
     * @param logoBorderWidth LOGO边框宽度
     * @param logoBorderRadius LOGO背景圆角半径
     * @return 生成的二维码Bitmap
     */
    private fun createQrWithLogo(
        content: String,
        size: Int,
        darkColor: Int,
        lightColor: Int,
        logoBitmap: Bitmap?,
        logoScale: Float,
        logoBorderWidth: Int,
        logoBorderRadius: Int,
        errorCorrection: ErrorCorrectionLevel = ErrorCorrectionLevel.H
    ): Bitmap {
        // errorCorrection defaults to H. A centre logo hides some modules, and a lower level
        // leaves less room to recover them.
        val hints = mapOf(EncodeHintType.ERROR_CORRECTION to errorCorrection, EncodeHintType.MARGIN to 1)
        val bitMatrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val w = bitMatrix.width
        val h = bitMatrix.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            val offset = y * w
            for (x in 0 until w) {
                pixels[offset + x] = if (bitMatrix[x, y]) darkColor else lightColor
            }
        }

        val qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, w, 0, 0, w, h)
        }

        // 如果提供了LOGO，则在二维码中心绘制
        return if (logoBitmap != null && !logoBitmap.isRecycled) {
            // A recycled logo cannot be drawn, so it gets the plain code, just like a null logo.
            drawLogoOnCenter(qrBitmap, logoBitmap, logoScale, logoBorderWidth, logoBorderRadius)
        } else {
            qrBitmap
        }
    }

    /**
     * 在二维码中心绘制LOGO
     */
    private fun drawLogoOnCenter(qrBitmap: Bitmap, logo: Bitmap, logoScale: Float, logoBorderWidth: Int, logoBorderRadius: Int): Bitmap {
        // Drawing goes onto a new bitmap, and qrBitmap is copied into it first.
        val result = Bitmap.createBitmap(qrBitmap.width, qrBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        // 绘制原始二维码
        canvas.drawBitmap(qrBitmap, 0f, 0f, null)

        // 计算LOGO位置和大小
        val qrWidth = qrBitmap.width
        val qrHeight = qrBitmap.height

        // LOGO大小（占二维码的指定比例）
        val logoSize = (minOf(qrWidth, qrHeight) * logoScale).toInt()

        // 计算居中位置
        val logoLeft = (qrWidth - logoSize) / 2
        // Example with a 400 px matrix and scale 0.3: logoSize = 120 and logoLeft = logoTop = (400
        // - 120) / 2 = 140, so the logo covers 140..260 on both axes.
        val logoTop = (qrHeight - logoSize) / 2

        // 定义LOGO区域
        val logoRect = Rect(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize)

        // LOGO绘制画笔（抗锯齿 + 位图过滤）
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // 缩放LOGO图片以适应指定大小
        val scaledLogo = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true)

        // With a border width of 20 the offset is 10, so the white background spans 130..270. It
        // is drawn before the logo, so the logo sits on top.
        val borderOffset = logoBorderWidth / 2f
        val borderRect = RectF(
            (logoRect.left - borderOffset),
            (logoRect.top - borderOffset),
            (logoRect.right + borderOffset),
            (logoRect.bottom + borderOffset)
        )
        val radius = logoBorderRadius.toFloat()
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        // 绘制LOGO白色圆角背景
        canvas.drawRoundRect(borderRect, radius, radius, bgPaint)

        // 绘制LOGO
        canvas.drawBitmap(scaledLogo, null, logoRect, borderPaint)

        // 释放缩放后的临时bitmap
        if (scaledLogo != logo && !scaledLogo.isRecycled) {
            // createScaledBitmap can return the source bitmap itself when no scaling is needed.
            // The identity check keeps the caller's logo from being recycled, so only a temporary
            // copy is freed.
            scaledLogo.recycle()
        }
        return result
    }
}
