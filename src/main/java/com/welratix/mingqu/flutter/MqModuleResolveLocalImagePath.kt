/*
 * Turns the uri entry of a Flutter argument map into a readable local file path. Content URIs are
 * streamed into a new cache file named by timestamp, with an extension taken from the MIME type.
 * File URIs and bare absolute paths are returned only if they name an existing regular file. Any
 * other input, an empty copy or an exception yields null, and exceptions are logged.
 */
package com.welratix.mingqu.flutter

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.welratix.mingqu.tool.log.LogTools
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * 将 **content** URI 复制到应用缓存；**file** URI 或绝对路径校验存在后直接返回绝对路径。
 */
object MqModuleResolveLocalImagePath {

  private const val TAG = "MqModuleResolveLocalImagePath"

  fun resolveToCachedFilePath(context: Context, arguments: Any?): String? {
    // Non-map arguments and a missing or blank uri entry return null.
    val map = arguments as? Map<*, *> ?: return null
    val uriString = map["uri"]?.toString()?.trim().orEmpty()
    if (uriString.isEmpty()) return null

    val app = context.applicationContext
    return try {
      val uri = Uri.parse(uriString)
      val scheme = uri.scheme?.lowercase(Locale.ROOT)
      when {
        scheme == "content" -> copyContentUriToCache(app, uri)
        scheme == "file" -> {
          val p = uri.path ?: return null
          val f = File(p)
          if (f.exists() && f.isFile) f.absolutePath else null
        }
        // A string with no scheme but a leading slash, such as /sdcard/a.jpg, is treated as a
        // path.
        uriString.startsWith("/") -> {
          val f = File(uriString)
          if (f.exists() && f.isFile) f.absolutePath else null
        }
        else -> null
      }
    } catch (e: Exception) {
      LogTools.getInstance().debug("$TAG: ${e.message}")
      null
    }
  }

  private fun copyContentUriToCache(context: Context, uri: Uri): String? {
    val input = context.contentResolver.openInputStream(uri) ?: run {
      LogTools.getInstance().debug("$TAG: openInputStream null for $uri")
      return null
    }
    val ext = guessExtension(context, uri)
    // The timestamp name means each call writes a new cache file.
    val outFile = File(context.cacheDir, "mq_resolve_${System.currentTimeMillis()}.$ext")
    input.use { ins ->
      FileOutputStream(outFile).use { out ->
        ins.copyTo(out)
      }
    }
    // A zero-length copy returns null rather than a path to an empty file.
    return if (outFile.exists() && outFile.length() > 0) outFile.absolutePath else null
  }

  private fun guessExtension(context: Context, uri: Uri): String {
    val type = context.contentResolver.getType(uri)
    if (type == "image/png") return "png"
    if (type == "image/webp") return "webp"
    if (type == "image/gif") return "gif"
    if (type?.startsWith("video/") == true) return "mp4"
    if (type?.startsWith("image/") == true) return "jpg"
    MimeTypeMap.getFileExtensionFromUrl(uri.toString())?.takeIf { it.isNotBlank() }?.let { return it }
    return "jpg"
  }
}
