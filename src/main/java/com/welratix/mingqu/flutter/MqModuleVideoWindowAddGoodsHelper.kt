/*
 * Reads a Flutter method call's map arguments and decides whether they form a valid mount payload.
 * A valid payload is copied into the shared VideoData.publishData map before any branch runs.
 * Every jump_type branch then answers the channel with success(null) and finishes the activity on
 * the UI thread. With jump_type "open", a valid payload also starts StartVideoLiveActivity. Other
 * jump types set RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.welratix.mingqu.flutter

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodChannel

/**
 * 模块视频窗「添加商品」返回载荷处理。
 * 载荷有效时写入 VideoData.publishData（mount_source / source_id / promote_title），随后结束页面。
 */
object MqModuleVideoWindowAddGoodsHelper {

    fun handle(
        activity: Activity,
        arguments: Any?,
        result: MethodChannel.Result,
    ) {
        val payload = arguments as? Map<*, *>
        val mountSource = parsePayloadInt(payload?.get("mount_source"))
        val sourceId = parsePayloadInt(payload?.get("source_id"))
        val promoteTitle = payload?.get("promote_title")?.toString()?.trim().orEmpty()
        val jumpType = payload?.get("jump_type")?.toString()?.trim().orEmpty()

        LogTools.getInstance().debug(
            "videoWindowAddGoodsResult: mount_source=$mountSource source_id=$sourceId promote_title=$promoteTitle jumpType=$jumpType",
        )

        // This is true only when mount_source is 1 or 2, source_id is positive and the trimmed
        // title is non-empty. For example, mount_source 3 or a title of "  " gives false and
        // leaves publishData untouched.
        val hasValidMountPayload =
            mountSource != null &&
                mountSource in 1..2 &&
                sourceId != null &&
                sourceId > 0 &&
                promoteTitle.isNotEmpty()

        // The null checks are repeated so the compiler smart-casts both values to Int for the map
        // writes.
        if (mountSource != null && sourceId != null && hasValidMountPayload) {
            VideoData.publishData["mount_source"] = mountSource
            VideoData.publishData["source_id"] = sourceId
            VideoData.publishData["promote_title"] = promoteTitle
        }

        when (jumpType) {
            "open" -> {
                result.success(null)
                activity.runOnUiThread {
                    if (hasValidMountPayload && activity is FragmentActivity) {
                        StartVideoLiveActivity.onNewIntent(activity, 0)
                    }
                    activity.finish()
                }
            }
            "callback" -> {
                // This branch behaves the same as the else branch: the result code reflects
                // payload validity.
                activity.setResult(if (hasValidMountPayload) Activity.RESULT_OK else Activity.RESULT_CANCELED)
                result.success(null)
                activity.runOnUiThread { activity.finish() }
            }
            else -> {
                activity.setResult(if (hasValidMountPayload) Activity.RESULT_OK else Activity.RESULT_CANCELED)
                result.success(null)
                activity.runOnUiThread { activity.finish() }
            }
        }
    }

    /**
     * Doubles and out-of-range Longs are truncated by toInt(), so 1.9 becomes 1. A string such as
     * "12.5" gives null and fails validation.
     */
    private fun parsePayloadInt(value: Any?): Int? =
        when (value) {
            is Int -> value
            is Long -> value.toInt()
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }
}
