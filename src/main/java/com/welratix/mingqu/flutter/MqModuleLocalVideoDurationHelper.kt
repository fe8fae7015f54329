/*
 * Answers getLocalVideoDurationMs with a video's duration in milliseconds, read through
 * MediaMetadataRetriever. The answer is null when the path is missing, unreadable or has no
 * positive duration. tryHandle filters by method name and delegates to handle, which takes the
 * path argument. readDurationMs does the reading and can also be called on its own.
 */
package com.welratix.mingqu.flutter

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object MqModuleLocalVideoDurationHelper {
    private const val TAG = "MqModuleLocalVideoDuration"
    const val METHOD = "getLocalVideoDurationMs"

    fun tryHandle(
        context: Context,
        call: MethodCall,
        result: MethodChannel.Result
    ): Boolean {
        if (call.method != METHOD) return false
        handle(context, call, result)
        return true
    }

    fun handle(
        context: Context,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        // A missing path and a blank path are both answered with null.
        val path = call.argument<String>("path")?.trim().orEmpty()
        if (path.isEmpty()) {
            result.success(null)
            return
        }
        result.success(readDurationMs(context, path))
    }

    fun readDurationMs(context: Context, path: String): Int? {
        val retriever = MediaMetadataRetriever()
        return try {
            when {
                path.startsWith("content://") -> {
                    retriever.setDataSource(context, Uri.parse(path))
                }
                path.startsWith("file://") -> retriever.setDataSource(path.removePrefix("file://"))
                else -> retriever.setDataSource(path)
            }
            val raw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing or non-numeric metadata becomes 0 and is then reported as null.
            val duration = raw?.toLongOrNull() ?: 0L
            if (duration > 0L) duration.toInt() else null
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: read failed path=$path err=${e.message}")
            null
        } finally {
            // Wrapped so that a failing release cannot replace the returned value or the caught
            // error.
            try {
                retriever.release()
            } catch (_: Exception) {
            }
        }
    }
}
