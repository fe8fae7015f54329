/*
 * Checks that a path or uri string from the album points at readable data and wraps it in SafeUri.
 * A content uri is accepted when the resolver reports a MIME type for it or can open a stream on
 * it. A file uri or a plain path must name an existing, readable file. Anything else gives null.
 */
package com.welratix.mingqu.tool.file

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * 把相册返回的路径（content://、file:// 或本地文件路径）转成可读取的 Uri。
 */
object AdvancedUriUtils {

    data class SafeUri(val uri: Uri)

    /** Null when the text is blank or names a local file that cannot be read. */
    fun getSafeUri(activity: FragmentActivity, pathOrUri: String): SafeUri? {
        if (pathOrUri.isBlank()) return null
        if (pathOrUri.startsWith("content://", ignoreCase = true)) {
            val uri = Uri.parse(pathOrUri)
            // getType is asked first; opening a stream is the fallback for providers that report
            // no type.
            return if (activity.contentResolver.getType(uri) != null || canOpen(activity, uri)) SafeUri(uri) else null
        }
        val file = if (pathOrUri.startsWith("file://", ignoreCase = true)) {
            // A file uri whose path part is missing gives null instead of an empty File.
            Uri.parse(pathOrUri).path?.let { File(it) } ?: return null
        } else {
            File(pathOrUri)
        }
        return if (file.isFile && file.canRead()) SafeUri(Uri.fromFile(file)) else null
    }

    private fun canOpen(activity: FragmentActivity, uri: Uri): Boolean =
        runCatching { activity.contentResolver.openInputStream(uri)?.use { true } ?: false }.getOrDefault(false)
}
