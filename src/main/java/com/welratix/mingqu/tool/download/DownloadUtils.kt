package com.welratix.mingqu.tool.download

import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.view.progressbar.CircleProgress
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object DownloadUtils {
    fun downloadVideoAsync(url: String,f: File, bar: CircleProgress, p: (Int) -> Unit) {
        // A fresh scope per call, bound to no lifecycle, so the download keeps running after the
        // caller goes away.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            try {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(url)
                    .build()
                val response = client.newCall(request).execute()
                if(!response.isSuccessful){
                    println("Download failed: ${response.code}")
                    return@launch
                }
                val responseBody = response.body
                responseBody?.let { body ->
                    val contentLength = body.contentLength()
                    var downloadedBytes: Long = 0
                    val inputStream = body.byteStream()
                    val file = f
                    val outputStream = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        downloadedBytes += bytesRead
                        // Percent of the declared length, e.g. 512000 of 1024000 bytes gives 50.
                        val progress = (downloadedBytes * 100 / contentLength).toInt()
                        // Each chunk of up to 1024 bytes hops to the main thread so p can update
                        // views.
                        withContext(Dispatchers.Main) {
                            p(progress)
                        }
                    }
                    outputStream.close()
                    inputStream.close()
                    withContext(Dispatchers.Main) {
                        bar.visibility = View.GONE
                        ToastTool.setCenterToast("下载完成")
                        // Makes the media index pick up the new file.
                        MediaScannerConnection.scanFile(AppData.context, arrayOf(file.absolutePath), null, null)
                    }
                }
            } catch (e: IOException) {
                println("Download failed: ${e.message}")
            }
        }
    }

    fun downloadFileAsync(url: String,f: File,b:DownBack?=null) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            try {
                val client = OkHttpClient()
                val request = Request.Builder().url(url).build()
                val response = client.newCall(request).execute()
                if(response.isSuccessful) {
                    response.body?.let { body ->
                        val contentLength = body.contentLength()
                        var downloadedBytes: Long = 0
                        val inputStream = body.byteStream()
                        val file = f
                        val outputStream = FileOutputStream(file)
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        var progress=0
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            downloadedBytes += bytesRead
                            progress = (100 * downloadedBytes / contentLength).toInt()
                            // Called on the IO thread for every chunk read, so implementations
                            // must switch threads before touching views.
                            b?.onSure(-1,progress)
                        }
                        outputStream.close()
                        inputStream.close()
                        withContext(Dispatchers.Main) {
                            // Repeats the last progress value with type 0 to mark completion.
                            b?.onSure(0, progress)
                            LogTools.getInstance().debug("======下载完成===")
                            MediaScannerConnection.scanFile(AppData.context, arrayOf(file.absolutePath), null, null)
                        }
                    }
                }else{
                    println("Download failed: ${response.code}")
                    b?.onSure(1,response.code)
                }
            } catch (e: IOException) {
                // I/O failures report type 1 with 0, since there is no HTTP code.
                b?.onSure(1,0)
                println("Download failed: ${e.message}")
            }
        }
    }

    fun downloadGift(c:FragmentActivity,giftUrl: String,name:String,b:DownBack?=null){
        val fileName = "mq_gift_${name}.mp4"
        if (!isPlainFileName(fileName)) {
            b?.onSure(1,0)
            return
        }
        downloadFileAsync(giftUrl,File(getFileStr(c),fileName),b)
    }

    fun downloadApk(c:FragmentActivity,apkUrl: String,name: String,b:DownBack?=null){
        val fileName = "mq_v_${name}.apk"
        if (!isPlainFileName(fileName)) {
            b?.onSure(1,0)
            return
        }
        downloadFileAsync(apkUrl,File(getFileStr(c),fileName),b)
    }

    /**
     * Rejects names holding either separator or other path parts, so the file stays directly in
     * the downloads directory; "mq_gift_a/b.mp4" fails.
     */
    private fun isPlainFileName(fileName: String): Boolean {
        return fileName.indexOf('/') < 0 && fileName.indexOf(File.separatorChar) < 0 && File(fileName).name == fileName
    }

    /**
     * Same path downloadGift writes to, without its name check.
     */
    fun giftPath(c:FragmentActivity,name:String): String {
        return getFileStr(c)+"/mq_gift_${name}.mp4"
    }

    fun getApkFile(c:FragmentActivity,name: String):File{
        return File(getFileStr(c),"mq_v_${name}.apk")
    }

    fun getFileStr(c:FragmentActivity): String {
        // Empty string when no external files directory is available.
        return c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path?:""
    }

    /**
     * t is -1 for progress (IO thread), 0 for completion (main thread) and 1 for failure, where
     * progress holds the HTTP code, or 0 for an I/O error or rejected name.
     */
    interface DownBack{
        fun onSure(t:Int,progress:Int)
    }
}
