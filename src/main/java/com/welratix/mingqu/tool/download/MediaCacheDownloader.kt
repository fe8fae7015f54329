/*
 * Downloads a URL into a file with at most one download running per absolute path at a time, and
 * records finished downloads in a multi-process MMKV store. Each record is keyed by a SHA-256 of
 * the path and holds the file's length. `download` takes a reference-counted mutex for the path
 * and returns early when the recorded length still matches the file. Otherwise it calls
 * `downloadLocked`, which wraps OkHttp's asynchronous callback in a cancellable coroutine. The
 * record is removed before the file is overwritten and written only after a complete, nonempty
 * copy, so a partial file never passes the check.
 */
package com.welratix.mingqu.tool.download

import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object MediaCacheDownloader {
    /**
     * 300 MiB, that is 314,572,800 bytes, used as the size cap when the caller gives none.
     */
    private const val DEFAULT_MAX_BYTES = 300L * 1024 * 1024
    /**
     * Maps an absolute path to its mutex and user count; an entry is removed once its count drops
     * to zero.
     */
    private val locks = ConcurrentHashMap<String, LockEntry>()
    private val completionKv by lazy {
        MMKV.mmkvWithID("media_cache_downloads", MMKV.MULTI_PROCESS_MODE)
    }
    /**
     * `callTimeout` limits the whole call, including reading the body, to two minutes.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(2, TimeUnit.MINUTES)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * 同一个目标文件并发预缓存时只下载一次。
     */
    suspend fun download(
        url: String,
        destination: File,
        maxBytes: Long = DEFAULT_MAX_BYTES
    ): Boolean {
        // A blank URL returns false before any lock entry is created, so the finally block below
        // has nothing to balance.
        if (url.isBlank()) return false
        val path = destination.absolutePath
        // compute 把引用计数更新放进同一原子操作，取消后的清理不会误删仍被等待的 Mutex。
        val entry = locks.compute(path) { _, current ->
            current?.also { it.users.incrementAndGet() } ?: LockEntry()
        }!!
        // The user count was raised or started at 1 just above, so the finally block must run on
        // every exit, including cancellation.
        return try {
            entry.mutex.withLock {
                // 完成标记有效时跳过重复下载。
                if (isDownloadComplete(destination, maxBytes)) return@withLock true
                downloadLocked(url, destination, maxBytes)
            }
        } finally {
            // The decrement and removal run inside computeIfPresent, so no other caller can pick up
            // this entry between the count reaching zero and the mapping being dropped.
            locks.computeIfPresent(path) { _, current ->
                if (current === entry && entry.users.decrementAndGet() == 0) null else current
            }
        }
    }

    /**
     * A zero byte follows each value, so ("ab", "c") and ("a", "bc") hash differently; the result
     * is 64 lowercase hex characters.
     */
    fun cacheKey(vararg values: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        values.forEach { value ->
            digest.update(value.toByteArray(Charsets.UTF_8))
            digest.update(0.toByte())
        }
        // Masking with 0xff turns a signed byte such as -1 into 255, which formats as "ff".
        return digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    private suspend fun downloadLocked(url: String, destination: File, maxBytes: Long): Boolean {
        // Completed on every path that ends this attempt, so the cancellation handler below can
        // wait until no callback can still touch the file.
        val finished = CompletableDeferred<Unit>()
        return try { suspendCancellableCoroutine { continuation ->
            destination.parentFile?.mkdirs()
            // 文件覆盖前先清掉旧完成标记，写入中途崩溃也不会留下有效标记。
            clearDownloadCompletion(destination)
            // If the old file cannot be removed, no request is made and the result is false.
            if (destination.exists() && !destination.delete()) {
                finished.complete(Unit)
                continuation.resume(false)
                return@suspendCancellableCoroutine
            }
            // Building the request throws on a malformed URL; `runCatching` turns that into a
            // false result.
            val call = runCatching {
                client.newCall(Request.Builder().url(url).get().build())
            }.getOrNull() ?: run {
                finished.complete(Unit)
                continuation.resume(false)
                return@suspendCancellableCoroutine
            }

            // The enqueued callback still runs after `cancel()`, reaching `onFailure` or
            // `onResponse`, and completes `finished` there.
            continuation.invokeOnCancellation {
                call.cancel()
                destination.delete()
                clearDownloadCompletion(destination)
            }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    destination.delete()
                    clearDownloadCompletion(destination)
                    finished.complete(Unit)
                    // The continuation may already be cancelled, and resuming it then is skipped.
                    if (continuation.isActive) continuation.resume(false)
                }

                override fun onResponse(call: Call, response: Response) {
                    val success = runCatching {
                        response.use { httpResponse ->
                            if (!httpResponse.isSuccessful) return@use false
                            val body = httpResponse.body!!
                            val contentLength = body.contentLength()
                            // `contentLength` is -1 when the length is unknown, so this only
                            // rejects declared sizes. For example, with `maxBytes` 100 a declared
                            // 150 is refused before reading, while an undeclared body is stopped
                            // by the loop once its total passes 100.
                            if (contentLength > maxBytes) return@use false
                            var copiedBytes = 0L
                            body.byteStream().use { input ->
                                FileOutputStream(destination).use { output ->
                                    val buffer = ByteArray(64 * 1024)
                                    while (true) {
                                        val read = input.read(buffer)
                                        if (read < 0) break
                                        copiedBytes += read
                                        // The exception is caught by `runCatching`, which yields
                                        // false, and the partial file is deleted below.
                                        if (copiedBytes > maxBytes) throw IOException("media too large")
                                        output.write(buffer, 0, read)
                                    }
                                }
                            }
                            // An unknown or zero declared length accepts any byte count; otherwise
                            // the counts must match exactly, so a truncated body fails.
                            contentLength <= 0L || copiedBytes == contentLength
                        } &&
                            continuation.isActive &&
                            destination.length() > 0L
                    }.getOrDefault(false)
                    if (success) {
                        // The stored length is what `isDownloadComplete` later compares against
                        // the file.
                        markDownloadComplete(destination)
                    } else {
                        destination.delete()
                        clearDownloadCompletion(destination)
                    }
                    finished.complete(Unit)
                    if (continuation.isActive) continuation.resume(success)
                }
            })
        } } catch (e: CancellationException) {
            // 等待回调结束后再释放锁，旧回调不会影响后续下载的文件和完成标记。
            withContext(NonCancellable) { finished.await() }
            // The cancellation is rethrown, so `download`'s finally still releases the user count.
            throw e
        }
    }

    private fun isDownloadComplete(file: File, maxBytes: Long): Boolean {
        // The default of -1 can never equal a length in 1..maxBytes, so a file without a record is
        // always treated as incomplete.
        val expectedBytes = completionKv.decodeLong(completionKey(file), -1L)
        val valid = file.isFile &&
            file.length() in 1L..maxBytes &&
            file.length() == expectedBytes
        // A record that no longer matches the file is dropped, so the next check finds no record.
        if (!valid) clearDownloadCompletion(file)
        return valid
    }

    internal fun markDownloadComplete(file: File) {
        completionKv.encode(completionKey(file), file.length())
    }

    internal fun clearDownloadCompletion(file: File) {
        completionKv.removeValueForKey(completionKey(file))
    }

    private fun completionKey(file: File): String = "completed:${cacheKey(file.absolutePath)}"

    /**
     * The count starts at 1 for the caller whose `compute` created the entry.
     */
    private data class LockEntry(
        val mutex: Mutex = Mutex(),
        val users: AtomicInteger = AtomicInteger(1)
    )
}
