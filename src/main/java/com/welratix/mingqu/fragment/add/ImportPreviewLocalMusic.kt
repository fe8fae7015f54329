/*
 * Copies a content URI into a timestamped file under the cache's imported_music folder, asks the
 * fragment for the copy's audio duration, and builds a local CameraRecordMusic from it; each
 * failure path deletes the copy first.
 */
package com.welratix.mingqu.fragment.add

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.welratix.mingqu.adapter.video.CameraRecordMusic
import java.io.File
import java.io.FileOutputStream

/**
 * 将选中的本地音乐拷贝到缓存目录并读取时长。
 * 返回 Pair<导入成功的 music, toast 提示>：成功时 music 非空（此时 toast 为 null）；失败时 music 为 null。
 */
fun importPreviewLocalMusic(
    displayName: String,
    context: Context,
    fragment: CameraRecordPreviewFragment,
    resolver: ContentResolver,
    uri: Uri
): Pair<CameraRecordMusic?, String?> {
    // Falls back to m4a when the name has no dot or the suffix is empty or longer than 8
    // characters, e.g. "song.flac" gives flac.
    val ext = displayName.substringAfterLast('.', "m4a")
        .takeIf { it.length in 1..8 } ?: "m4a"
    val targetDir = File(context.cacheDir, "imported_music").apply { mkdirs() }
    val targetFile = File(targetDir, "music_${System.currentTimeMillis()}.$ext")
    // A null stream from the resolver, a zero-length copy or any thrown exception all become
    // false.
    val copied = runCatching {
        resolver.openInputStream(uri)?.use { input ->
            FileOutputStream(targetFile).use { output ->
                input.copyTo(output)
            }
        } != null && targetFile.length() > 0
    }.getOrDefault(false)
    if (!copied) {
        targetFile.delete()
        // A copy failure returns no toast text, unlike the duration failure below.
        return null to null
    }
    val durationUs = fragment.readAudioDurationUs(targetFile.absolutePath)
    if (durationUs <= 0L) {
        targetFile.delete()
        return null to "无法识别该音乐时长"
    }
    // The title drops the last extension and falls back to the file's base name when nothing
    // remains, e.g. ".mp3" gives music_<millis>.
    val music = CameraRecordMusic(
        id = "local_${System.currentTimeMillis()}",
        title = displayName.substringBeforeLast('.').ifBlank { targetFile.nameWithoutExtension },
        artist = "本地音乐",
        sourcePath = targetFile.absolutePath,
        durationUs = durationUs,
        local = true
    )
    return music to null
}
