/*
 * Downloads a slip PDF into a bounded cache directory, checks that PdfRenderer can open it, and
 * renders its pages to white-backed ARGB_8888 bitmaps for display or for saving to the album.
 * prepare runs downloadPdf and then readPageCount, retrying the download once if the cached file
 * cannot be parsed, and hands back a Document that renderPage and saveAllPages consume. An MMKV
 * record, keyed by a hash of the file path, stores the byte length of each fully written file, so
 * a partial file never counts as a cache hit. One semaphore serializes downloads and another
 * allows at most two renders at once.
 */
package com.welratix.mingqu.tool.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.blankj.utilcode.util.ImageUtils
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 回单 PDF 的安全下载与原生渲染。Bitmap 在 IO 线程渲染。
 */
object PdfSlipHelper {
    /**
     * 30 MiB limit, applied to Content-Length, to the bytes actually streamed, and to cached files
     * accepted as complete.
     */
    private const val MAX_PDF_BYTES = 30L * 1024 * 1024
    /**
     * Per-page pixel budget: at 4 bytes per ARGB_8888 pixel, 8,000,000 pixels is about 32 MB per
     * bitmap.
     */
    private const val MAX_PAGE_PIXELS = 8_000_000L
    private const val MAX_CACHE_FILES = 10

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(45, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()
    /**
     * Shared by renderPage and saveAllPages, so no more than two page bitmaps are being produced
     * at the same time.
     */
    private val renderSemaphore = Semaphore(2)
    /**
     * A single permit keeps cache trimming, completion records and writes to the target file from
     * interleaving between two downloads.
     */
    private val downloadSemaphore = Semaphore(1)
    private val completionKv by lazy { MMKV.mmkvWithID("bank_slip_downloads", MMKV.MULTI_PROCESS_MODE) }

    /**
     * pageCount comes from readPageCount, which rejects zero, so it is at least 1.
     */
    data class Document(internal val file: File, val pageCount: Int)

    /** 下载并验证结构；缓存损坏时删除后重新下载一次。 */
    suspend fun prepare(context: Context, slipId: String, url: String): Document = withContext(Dispatchers.IO) {
        var file = downloadPdf(context.applicationContext, slipId, url.trim())
        val count = try {
            readPageCount(file)
        } catch (error: Throwable) {
            // If the coroutine was cancelled, this rethrows cancellation instead of treating the
            // failure as a corrupt cache and downloading again.
            coroutineContext.ensureActive()
            // The original parse error surfaces if the file cannot be removed; after deletion,
            // isDownloadComplete misses, so the file is fetched again, and a second parse failure
            // propagates.
            if (!file.delete()) throw error
            file = downloadPdf(context.applicationContext, slipId, url.trim())
            readPageCount(file)
        }
        Document(file, count)
    }

    /** 每个 PdfRenderer 在各自渲染调用内打开与关闭。 */
    suspend fun renderPage(document: Document, pageIndex: Int, targetWidth: Int): Bitmap = withContext(Dispatchers.IO) {
        renderSemaphore.withPermit {
            coroutineContext.ensureActive()
            val bitmap = renderPageInternal(document.file, pageIndex, targetWidth)
            try {
                // A cancellation that arrives during rendering recycles the finished bitmap so the
                // caller never receives it.
                coroutineContext.ensureActive()
                bitmap
            } catch (error: CancellationException) {
                if (!bitmap.isRecycled) bitmap.recycle()
                throw error
            }
        }
    }

    suspend fun saveAllPages(document: Document, targetWidth: Int, baseName: String) =
        withContext(Dispatchers.IO) {
            for (pageIndex in 0 until document.pageCount) {
                coroutineContext.ensureActive()
                renderSemaphore.withPermit {
                    val bitmap = renderPageInternal(document.file, pageIndex, targetWidth)
                    try {
                        coroutineContext.ensureActive()
                        // With baseName "slip", a three-page document saves slip_1, slip_2 and
                        // slip_3, while a single page saves as plain "slip".
                        val name = if (document.pageCount == 1) baseName else "${baseName}_${pageIndex + 1}"
                        // A null result aborts the remaining pages; the finally block still
                        // recycles this page's bitmap.
                        if (ImageUtils.save2Album(bitmap, name, Bitmap.CompressFormat.JPEG) == null) {
                            throw IOException("第${pageIndex + 1}页保存失败")
                        }
                    } finally {
                        if (!bitmap.isRecycled) bitmap.recycle()
                    }
                }
            }
        }

    /**
     * Needed for the invokeOnCompletion overload that takes onCancelling.
     */
    @OptIn(InternalCoroutinesApi::class)
    private suspend fun downloadPdf(context: Context, slipId: String, url: String): File = downloadSemaphore.withPermit {
        if (url.isBlank()) throw IOException("回单地址为空")
        val dir = File(context.cacheDir, "bank_slip").apply { mkdirs() }
        // The NUL separator keeps ("a","bc") and ("ab","c") apart, and the same slip at a
        // different url gets its own file.
        val fileName = "slip_${sha256("$slipId\u0000$url")}.pdf"
        val target = File(dir, fileName)
        if (isDownloadComplete(target)) {
            // Touching the timestamp makes the hit the newest entry, so trimCache's newest-first
            // ordering keeps it.
            target.setLastModified(System.currentTimeMillis())
            trimCache(dir, reserveSlot = false)
            return@withPermit target
        }
        // Keeps 9 files so the new download brings the count back to 10.
        trimCache(dir, reserveSlot = true)
        // The record is cleared before the file is rewritten, so an interrupted write leaves no
        // matching length record.
        clearDownloadCompletion(target)
        if (target.exists() && !target.delete()) throw IOException("无法清理旧PDF缓存")
        val request = Request.Builder().url(url).get().build()
        val call = client.newCall(request)
        val coroutineJob = coroutineContext[Job]
        // Runs as soon as the job starts cancelling and cancels the blocking execute or read from
        // outside; normal completion leaves the call alone.
        val cancellation = coroutineJob?.invokeOnCompletion(onCancelling = true) {
            if (coroutineJob.isCancelled) call.cancel()
        }
        try {
            val temp = target
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("下载失败(${response.code})")
                val body = response.body!!
                val contentLength = body.contentLength()
                // An unknown length (-1) passes here, and the streaming counter below enforces the
                // cap instead.
                if (contentLength > MAX_PDF_BYTES) throw IOException("PDF文件过大")
                var downloadedBytes = 0L
                body.byteStream().use { input ->
                    FileOutputStream(temp).use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            // Cancellation is checked once per 8 KiB chunk.
                            coroutineContext.ensureActive()
                            downloadedBytes += read
                            if (downloadedBytes > MAX_PDF_BYTES) throw IOException("PDF文件过大")
                            output.write(buffer, 0, read)
                        }
                        // The data is flushed to disk before its length is recorded as complete.
                        output.fd.sync()
                    }
                }
                coroutineContext.ensureActive()
                if (temp.length() <= 0) throw IOException("PDF文件无效")
                // Example: a header of 1000 bytes with a stream that ends at 900 is rejected,
                // while an unknown length skips this check.
                if (contentLength > 0 && downloadedBytes != contentLength) {
                    throw IOException("PDF文件下载不完整")
                }
                // Written only after every check passes; isDownloadComplete later requires the
                // file length to equal this value.
                markDownloadComplete(temp)
            }
            target
        } catch (error: Throwable) {
            // On any failure, including cancellation, the partial file and its record are removed,
            // and ensureActive reports cancellation in place of the IO error that call.cancel
            // causes.
            target.delete()
            clearDownloadCompletion(target)
            coroutineContext.ensureActive()
            throw error
        } finally {
            cancellation?.dispose()
        }
    }

    /**
     * Any failure to open the file as a PDF propagates, which triggers the single retry in
     * prepare.
     */
    private fun readPageCount(file: File): Int =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                if (renderer.getPageCount() <= 0) throw IOException("PDF没有可显示页面")
                renderer.getPageCount()
            }
        }

    private fun renderPageInternal(file: File, pageIndex: Int, targetWidth: Int): Bitmap =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                if (pageIndex !in 0 until renderer.getPageCount()) throw IOException("PDF页码无效")
                renderer.openPage(pageIndex).use { page ->
                    var width = targetWidth.coerceAtLeast(1)
                    // Height keeps the page aspect ratio: a 612x792 page at width 1080 gives
                    // 792*1080/612 = 1397.
                    var height = (page.getHeight().toDouble() * width / page.getWidth().coerceAtLeast(1))
                        .toInt().coerceAtLeast(1)
                    if (width.toLong() * height > MAX_PAGE_PIXELS) {
                        // Example: 4000x5176 is 20,704,000 pixels, so ratio = sqrt(8e6/20.704e6) ≈
                        // 0.6216, giving 2486x3217 ≈ 7.997M pixels.
                        val ratio = sqrt(MAX_PAGE_PIXELS.toDouble() / (width.toLong() * height))
                        width = (width * ratio).toInt().coerceAtLeast(1)
                        height = (height * ratio).toInt().coerceAtLeast(1)
                    }
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    // The page is drawn over the bitmap's existing content, so this pre-fill gives
                    // it a white rather than transparent background.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    bitmap
                }
            }
        }

    /**
     * Keeps the newest maxFiles PDFs by lastModified and deletes the rest along with their
     * records; a null listing does nothing.
     */
    private fun trimCache(dir: File, reserveSlot: Boolean) {
        val maxFiles = if (reserveSlot) MAX_CACHE_FILES - 1 else MAX_CACHE_FILES
        dir.listFiles { file -> file.isFile && file.extension.equals("pdf", ignoreCase = true) }
            ?.sortedByDescending { it.lastModified() }
            ?.drop(maxFiles)
            ?.forEach {
                clearDownloadCompletion(it)
                it.delete()
            }
    }

    private fun isDownloadComplete(file: File): Boolean {
        // The -1 default never matches a real length, so a missing record means incomplete.
        val completedLength = completionKv.decodeLong(completionKey(file), -1L)
        val valid = file.isFile && file.length() in 1..MAX_PDF_BYTES && file.length() == completedLength
        // A stale record is removed as soon as the file fails validation, for example when it is
        // empty or has been deleted.
        if (!valid) clearDownloadCompletion(file)
        return valid
    }

    private fun markDownloadComplete(file: File) {
        completionKv.encode(completionKey(file), file.length())
    }

    private fun clearDownloadCompletion(file: File) {
        completionKv.removeValueForKey(completionKey(file))
    }

    // 以文件绝对路径的 SHA-256 作为完成标记的键。
    private fun completionKey(file: File) = "completed:${sha256(file.absolutePath)}"

    /**
     * Produces 64 lowercase hex characters; toByteArray uses UTF-8.
     */
    private fun sha256(value: String): String = MessageDigest.getInstance("SHA-256")
        .digest(value.toByteArray()).joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
