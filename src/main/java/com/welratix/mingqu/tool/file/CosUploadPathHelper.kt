package com.welratix.mingqu.tool.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import com.welratix.mingqu.tool.log.LogTools
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * 将相册/系统返回的 URI 解析为可上传的本地路径。
 *
 * - content:// 会先复制到缓存目录，生成临时文件。
 * - 在 [Build.VERSION_CODES.P]+ 上，**HEIC/HEIF** 会**尝试转成 JPEG** 再上传；失败时回退原文件。
 *
 * 调用方上传结束后应删除 [ResolvedUpload.tempFile]。
 */
object CosUploadPathHelper {

    data class ResolvedUpload(
        val path: String,
        /** 非 null 表示为复制/转码产生的临时文件，上传结束后应删除 */
        val tempFile: File?,
    )

    fun resolveForUpload(
        context: Context,
        pathOrUri: String,
        isVideo: Boolean = false,
    ): ResolvedUpload? {
        if (pathOrUri.isBlank()) return null
        if (pathOrUri.startsWith("content://", ignoreCase = true)) {
            val uri = Uri.parse(pathOrUri)
            val mime = context.contentResolver.getType(uri)
            val ext = extensionForUri(context, uri, defaultExt = if (isVideo) ".mp4" else ".jpg")
            val dir = cacheDir(context)
            // The name comes from the current millisecond, e.g. sdk_upload_<millis>.png for an
            // image/png URI.
            var target = File(dir, "sdk_upload_${System.currentTimeMillis()}$ext")
            if (!copyUriToFile(context, uri, target)) {
                LogTools.getInstance().debug("CosUploadPathHelper copy fail: $pathOrUri")
                return null
            }
            // The transcode may delete this copy and return a new JPEG, so target is reassigned
            // before it is returned.
            target = maybeTranscodeHeicHeifToJpeg(target, mime)
            return ResolvedUpload(target.absolutePath, target)
        }
        if (pathOrUri.startsWith("file://", ignoreCase = true)) {
            val u = Uri.parse(pathOrUri)
            val p = u.path ?: return null
            val f = File(p)
            if (f.exists() && f.canRead()) return ResolvedUpload(f.absolutePath, null)
            return null
        }
        val f = File(pathOrUri)
        if (f.exists() && f.canRead()) return ResolvedUpload(f.absolutePath, null)
        return null
    }

    private fun cacheDir(context: Context): File {
        // External cache may be null when that storage is unavailable, so the internal cache is
        // used instead.
        return context.externalCacheDir ?: context.cacheDir
    }

    private fun copyUriToFile(context: Context, uri: Uri, dest: File): Boolean {
        return try {
            // A null stream exits with false before dest is created.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(dest).use { input.copyTo(it) }
            } ?: return false
            true
        } catch (e: Exception) {
            LogTools.getInstance().debug("CosUploadPathHelper: ${e.message}")
            // Removes any partly written copy.
            dest.delete()
            false
        }
    }

    private fun extensionForUri(context: Context, uri: Uri, defaultExt: String): String {
        val mime = context.contentResolver.getType(uri) ?: return defaultExt
        return when {
            // Order matters: "image/heic" reaches the .heic branch before the generic image/ rule,
            // and any video type maps to .mp4.
            mime.startsWith("video/") -> ".mp4"
            mime.contains("png", ignoreCase = true) -> ".png"
            mime.contains("webp", ignoreCase = true) -> ".webp"
            mime.contains("gif", ignoreCase = true) -> ".gif"
            mime.contains("heic", ignoreCase = true) || mime.contains("heif", ignoreCase = true) -> ".heic"
            mime.startsWith("image/") -> ".jpg"
            else -> defaultExt
        }
    }

    private fun maybeTranscodeHeicHeifToJpeg(src: File, mime: String?): File {
        val m = mime?.lowercase(Locale.US).orEmpty()
        val name = src.name.lowercase(Locale.US)
        val heic = m.contains("heic") || m.contains("heif") || name.endsWith(".heic") || name.endsWith(".heif")
        if (!heic) return src
        // ImageDecoder needs API 28 (P), so older devices upload the HEIC file as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return src
        return try {
            val bm = ImageDecoder.decodeBitmap(ImageDecoder.createSource(src))
            val out = File(src.parent, "sdk_heic_${System.currentTimeMillis()}.jpg")
            val ok = FileOutputStream(out).use { os ->
                bm.compress(Bitmap.CompressFormat.JPEG, 92, os)
            }
            bm.recycle()
            if (!ok) {
                out.delete()
                return src
            }
            // The source is deleted only after the JPEG is fully written, so exactly one temp file
            // remains.
            src.delete()
            out
        } catch (e: Exception) {
            LogTools.getInstance().debug("CosUploadPathHelper HEIC→JPEG: ${e.message}")
            src
        }
    }
}
