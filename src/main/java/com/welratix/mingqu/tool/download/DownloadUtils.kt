/*
 * Downloads files over HTTP with OkHttp into local files or the shared Movies collection, and
 * reports progress and outcome to the caller. Most entry points start their own coroutine scope or
 * suspend. Each creates a fresh client, streams the response body in chunks and turns the bytes
 * written into a percentage, or -1 when the server sends no length. Results arrive as DownBack
 * codes (-1 progress, 0 done, 1 failed), through a DownloadListener, or as a progress lambda plus
 * a CircleProgress that is hidden at the end. Gift and APK names pass through isPlainFileName
 * before a path is built under the app's external Downloads directory, and giftPath and getApkFile
 * rebuild those same paths.
 */
package com.welratix.mingqu.tool.download

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.view.progressbar.CircleProgress
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object DownloadUtils {
    /**
     * Calls p on the main thread with a 0–100 value, and only when the size is known. bar is
     * hidden after a completed download, an HTTP failure or an IOException.
     */
    fun downloadVideoAsync(url: String,f: File, bar: CircleProgress, p: (Int) -> Unit) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            try {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(url)
                    .build()
                // use closes the response on every exit, including the return@launch below.
                client.newCall(request).execute().use { response ->
                if(!response.isSuccessful){
                    println("Download failed: ${response.code}")
                    withContext(Dispatchers.Main) {
                        bar.visibility = View.GONE
                        ToastTool.setCenterToast("下载失败")
                    }
                    return@launch
                }
                val responseBody = response.body
                responseBody?.let { body ->
                    val contentLength = body.contentLength()
                    var downloadedBytes: Long = 0
                    val inputStream = body.byteStream()
                    val file = f
                    FileOutputStream(file).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        downloadedBytes += bytesRead
                        // The math is done in Long, so 512000 of 1024000 bytes gives 50. OkHttp
                        // reports contentLength as -1 when the length is unknown, which makes
                        // progress -1.
                        val progress = if (contentLength > 0) (downloadedBytes * 100 / contentLength).toInt() else -1
                        // Each chunk of up to 1024 bytes hops to the main thread so p can update
                        // views, unless the length is unknown.
                        if (progress >= 0) withContext(Dispatchers.Main) {
                            p(progress)
                        }
                    }
                    outputStream.close()
                    }
                    inputStream.close()
                    withContext(Dispatchers.Main) {
                        bar.visibility = View.GONE
                        ToastTool.setCenterToast("下载完成")
                        // Registers the finished file with the media index through the application
                        // context.
                        MediaScannerConnection.scanFile(AppData.context, arrayOf(file.absolutePath), null, null)
                    }
                }
                }
            } catch (e: IOException) {
                println("Download failed: ${e.message}")
                // Removes whatever part of f was written before the error.
                deletePartialFile(f)
                withContext(Dispatchers.Main) {
                    bar.visibility = View.GONE
                    ToastTool.setCenterToast("下载失败")
                }
            }
        }
    }

    /**
     * Returns the Job so the caller can track it. Per-chunk progress (-1) and both failure codes
     * are sent from the IO thread, and only completion (0) is sent on the main thread.
     */
    fun downloadFileAsync(url: String,f: File,b:DownBack?=null): Job {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        return coroutineScope.launch {
            try {
                val client = OkHttpClient()
                val request = Request.Builder().url(url).build()
                client.newCall(request).execute().use { response ->
                if(response.isSuccessful) {
                    response.body?.let { body ->
                        val contentLength = body.contentLength()
                        var downloadedBytes: Long = 0
                        val inputStream = body.byteStream()
                        val file = f
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        var progress=0
                        FileOutputStream(file).use { outputStream ->
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            downloadedBytes += bytesRead
                            // For example, 1024 of 4096 bytes gives 25. It is -1 for every chunk
                            // when the length is unknown.
                            progress = if (contentLength > 0) (100 * downloadedBytes / contentLength).toInt() else -1
                            b?.onSure(-1,progress)
                        }
                        outputStream.close()
                        }
                        inputStream.close()
                        withContext(Dispatchers.Main) {
                            // Completion passes the last computed percentage, so an unknown length
                            // ends with onSure(0, -1).
                            b?.onSure(0, progress)
                            LogTools.getInstance().debug("======下载完成===")
                            MediaScannerConnection.scanFile(AppData.context, arrayOf(file.absolutePath), null, null)
                        }
                    }
                }else{
                    println("Download failed: ${response.code}")
                    // The second argument carries the HTTP status code here, not a percentage.
                    b?.onSure(1,response.code)
                }
                }
            } catch (e: IOException) {
                // An IOException reports 0 in place of a status code.
                b?.onSure(1,0)
                println("Download failed: ${e.message}")
            }
        }
    }

    fun downloadGift(c:FragmentActivity,giftUrl: String,name:String,b:DownBack?=null){
        // A rejected name is reported as onSure(1, 0) on the caller's thread, and no request is
        // made.
        val fileName = "mq_gift_${name}.mp4"
        if (!isPlainFileName(fileName)) {
            b?.onSure(1,0)
            return
        }
        downloadFileAsync(giftUrl,File(getFileStr(c),fileName),b)
    }

    /** The running download, or null when the name is rejected. */
    fun downloadApk(c:FragmentActivity,apkUrl: String,name: String,b:DownBack?=null): Job? {
        // Same name check and rejection report as downloadGift, but the caller also gets null
        // instead of a Job.
        val fileName = "mq_v_${name}.apk"
        if (!isPlainFileName(fileName)) {
            b?.onSure(1,0)
            return null
        }
        return downloadFileAsync(apkUrl,File(getFileStr(c),fileName),b)
    }

    private fun isPlainFileName(fileName: String): Boolean {
        // Rejects any name that contains a separator or that File would shorten. For example, a
        // name of "a/b" gives "mq_gift_a/b.mp4", which fails the first test.
        return fileName.indexOf('/') < 0 && fileName.indexOf(File.separatorChar) < 0 && File(fileName).name == fileName
    }

    fun giftPath(c:FragmentActivity,name:String): String {
        // Builds the same name that downloadGift writes, so a finished gift is found at this path.
        return getFileStr(c)+"/mq_gift_${name}.mp4"
    }

    fun getApkFile(c:FragmentActivity,name: String):File{
        // Matches the file that downloadApk writes for the same name.
        return File(getFileStr(c),"mq_v_${name}.apk")
    }

    fun getFileStr(c:FragmentActivity): String {
        // Uses the app-specific external Downloads directory, and returns an empty string when
        // that storage is unavailable.
        return c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path?:""
    }

    /** APK downloads running now; gift preloads wait while it is above zero. */
    val activeApkDownloads = AtomicInteger(0)

    /** One gift preload at a time. */
    val giftPreloadSemaphore = Semaphore(1)

    /**
     * Downloads [url] into [dest] on the IO dispatcher and reports through [b] like
     * [downloadFileAsync]: -1 progress (-1 when the size is unknown), 0 done, 1 failed (a partial
     * file is deleted). Gift files are not added to the media index.
     */
    suspend fun downloadFile(url: String, dest: File, b: DownBack?, isGift: Boolean = false) {
        // Because fetchTo runs inside the IO context, the progress callbacks fire on the IO
        // thread.
        val ok = withContext(Dispatchers.IO) { fetchTo(url, dest) { b?.onSure(-1, it) } }
        withContext(Dispatchers.Main) {
            if (ok) {
                if (!isGift) MediaScannerConnection.scanFile(AppData.context, arrayOf(dest.absolutePath), null, null)
                // Success always reports 100, even when the length was unknown and progress had
                // been -1.
                b?.onSure(0, 100)
            } else {
                b?.onSure(1, 0)
            }
        }
    }

    /** Streams the body into [dest]; false (and no file left) on any failure. */
    private fun fetchTo(url: String, dest: File, progress: (Int) -> Unit): Boolean {
        // Any IOException turns into false after removing dest. Other exception types are not
        // caught here.
        return try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // Because use is inline, this return leaves fetchTo directly. The response is
                // still closed, and dest is never opened.
                if (!response.isSuccessful || body == null) return false
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    FileOutputStream(dest).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n == -1) break
                            output.write(buffer, 0, n)
                            done += n
                            // done is a Long, so done * 100 cannot overflow for large files. For
                            // example, 4096 of 8192 bytes gives 50.
                            progress(if (total > 0) (done * 100 / total).toInt() else -1)
                        }
                    }
                }
                true
            }
        } catch (e: IOException) {
            LogTools.getInstance().debug("DownloadUtils: $url failed ${e.message}")
            deletePartialFile(dest)
            false
        }
    }

    /** Downloads a video into the public Movies collection under [fileName]; progress as [downloadFile]. */
    fun downloadVideoToAlbum(c: FragmentActivity, videoUrl: String, fileName: String, b: DownBack) {
        CoroutineScope(Dispatchers.Main).launch { runVideoToAlbumDownload(c, videoUrl, fileName, b) }
    }

    /**
     * Fetches into a cache file first, then copies it into a new MediaStore Video row under
     * Movies, and finally reports a single 0 or 1 on the main thread.
     */
    internal suspend fun downloadVideoToAlbumInternal(c: FragmentActivity, videoUrl: String, fileName: String, b: DownBack) {
        val temp = File(c.cacheDir, fileName)
        val ok = withContext(Dispatchers.IO) {
            // && short-circuits, so when fetchTo fails the try block and its finally are skipped.
            // fetchTo has already left no file in that case.
            fetchTo(videoUrl, temp) { b.onSure(-1, it) } && try {
                val values = ContentValues().apply {
                    put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                }
                val resolver = c.contentResolver
                val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                // A null uri or a null output stream makes the result false, because a null use
                // result is not equal to true.
                uri != null && resolver.openOutputStream(uri)?.use { out -> temp.inputStream().use { it.copyTo(out) }; true } == true
            } catch (e: Exception) {
                LogTools.getInstance().debug("DownloadUtils: save to album failed ${e.message}")
                false
            } finally {
                // Runs whether the copy succeeded or not, so the cache file is always removed once
                // the copy has been tried.
                temp.delete()
            }
        }
        // Progress arrives on the IO thread, but the final report is always sent here on the main
        // thread.
        withContext(Dispatchers.Main) { b.onSure(if (ok) 0 else 1, if (ok) 100 else 0) }
    }

    /** Where the downloaded effect-SDK licence file is kept. */
    fun beautyLicenseFile(context: Context): File = File(context.filesDir, "beauty/license.licbag")

    /**
     * downLoadFile calls downLoadStart first, then calls either downLoadSuccess or downLoadFail
     * for the outcomes it catches.
     */
    interface DownloadListener {
        fun downLoadStart()
        fun downLoadSuccess(file: File)
        fun downLoadFail(ex: Throwable?)
    }

    /** Downloads [url] into [file] on a background thread and tells [listener] from that thread. */
    fun downLoadFile(url: String, file: File, listener: DownloadListener) {
        CoroutineScope(Dispatchers.IO).launch {
            // Called on the IO thread before the request, so the listener must switch threads
            // itself before touching views.
            listener.downLoadStart()
            try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    // Throwing here sends HTTP failures and a missing body down the same
                    // downLoadFail path as network errors.
                    if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
                    FileOutputStream(file).use { out -> body.byteStream().use { it.copyTo(out) } }
                }
                listener.downLoadSuccess(file)
            } catch (e: IOException) {
                listener.downLoadFail(e)
            }
        }
    }

    /** Removes a file left half-written by a failed download. */
    fun deletePartialFile(file: File) {
        if (file.exists()) file.delete()
    }

    /**
     * t is -1 for progress, 0 for done and 1 for failure. progress holds a percentage (or -1), an
     * HTTP status code on HTTP failure, or 0.
     */
    interface DownBack{
        fun onSure(t:Int,progress:Int)
    }
}
