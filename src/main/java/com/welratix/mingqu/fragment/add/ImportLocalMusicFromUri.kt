/*
 * Copies a picked audio URI into the app cache, reads its duration, and wraps it as a local music
 * entry. The pair holds either the entry or a user-facing error message, never both. The copied
 * file is deleted on either failure path.
 */
package com.welratix.mingqu.fragment.add

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

import com.welratix.mingqu.adapter.video.CameraRecordMusic

import java.io.File

internal suspend fun importLocalMusicFromUri(
    displayName: String,
    context: Context,
    resolver: ContentResolver,
    uri: Uri,
): Pair<CameraRecordMusic?, String?> {
    // The extension falls back to m4a when there is no dot or when the suffix is empty or longer
    // than 8 chars. For example, "song.mp3" gives mp3 and "song" gives m4a.
    val ext = displayName.substringAfterLast('.', "m4a").let { if (it.length in 1..8) it else "m4a" }
    val dir = File(context.cacheDir, "imported_music").apply { mkdirs() }
    val outFile = File(dir, "music_${System.currentTimeMillis()}.$ext")
    // This succeeds only if the stream opened and at least one byte was written. A null stream or
    // any exception yields false.
    val ok = runCatching {
        resolver.openInputStream(uri)?.use { input ->
            outFile.outputStream().use { out -> input.copyTo(out) }
            outFile.length() > 0L
        } ?: false
    }.getOrDefault(false)
            if (!ok) {
                outFile.delete()
                return null to "无法读取该音乐文件"
            }
    // The duration metadata in milliseconds is multiplied by 1000 to get microseconds, so 180000
    // ms becomes 180000000 us. Missing, non-numeric or unreadable values give 0, which is rejected
    // below.
    val durationUs = MediaMetadataRetriever().let { r ->
        try {
            r.setDataSource(outFile.absolutePath)
            (r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000L
        } catch (e: Exception) {
            0L
        } finally {
            r.release()
        }
    }
    if (durationUs <= 0L) {
        outFile.delete()
        return null to "无法识别该音乐时长"
    }
    // Only the last extension is dropped, so "a.b.mp3" becomes "a.b". A blank result falls back to
    // the cached file's name.
    val title = displayName.substringBeforeLast('.').ifBlank { outFile.nameWithoutExtension }
    return CameraRecordMusic(
        id = "local_${System.currentTimeMillis()}",
        title = title,
        artist = "本地音乐",
        sourcePath = outFile.absolutePath,
        durationUs = durationUs,
        local = true,
    ) to null
}
