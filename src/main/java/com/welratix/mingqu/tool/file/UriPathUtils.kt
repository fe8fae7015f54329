/*
 * Returns a local path for a uri: file uris give their own path, and any other uri goes through
 * CosUploadPathHelper.resolveForUpload, giving null when that returns null.
 */
package com.welratix.mingqu.tool.file

import android.app.Activity
import android.net.Uri

/**
 * Uri 转本地文件路径：file:// 直接取路径，content:// 复制到缓存后返回副本路径。
 */
object UriPathUtils {

    fun getPath(activity: Activity, uri: Uri): String? {
        if (uri.scheme.equals("file", ignoreCase = true)) return uri.path
        return CosUploadPathHelper.resolveForUpload(activity, uri.toString())?.path
    }
}
