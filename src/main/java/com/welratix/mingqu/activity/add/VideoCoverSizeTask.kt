/*
 * Reads a video's width, height, rotation and duration on a background thread and hands the result
 * back to SendVideoActivity. doInBackground returns null when width or height is missing or
 * non-positive, or when reading throws. onSuccess acts only if the task's generation and path are
 * still current and the activity is alive, so results from superseded tasks are dropped. A result
 * updates VideoData.publishData and TXRequest.videoTime and sets the cover orientation, and a
 * publish that was waiting for the metadata is resumed through publishCheck.
 */
package com.welratix.mingqu.activity.add

import android.media.MediaMetadataRetriever
import android.net.Uri

import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.log.LogTools
import com.blankj.utilcode.util.ThreadUtils

class VideoCoverSizeTask(
    private val videoPath: String,
    private val activity: SendVideoActivity,
    private val generation: Int
) : ThreadUtils.SimpleTask<SendVideoActivity.VideoMetadata?>() {

    override fun doInBackground(): SendVideoActivity.VideoMetadata? {
        return MediaMetadataRetriever().run {
            try {
                when {
                    videoPath.startsWith("content://", ignoreCase = true) ||
                        videoPath.startsWith("file://", ignoreCase = true) ->
                        setDataSource(activity, Uri.parse(videoPath))

                    videoPath.startsWith("http://", ignoreCase = true) ||
                        videoPath.startsWith("https://", ignoreCase = true) ->
                        setDataSource(videoPath, emptyMap())

                    else ->
                        setDataSource(videoPath)
                }

                // A missing or non-numeric width or height ends the task with null.
                val width =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        ?.toIntOrNull()
                        ?: return@run null

                val height =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        ?.toIntOrNull()
                        ?: return@run null

                val rotation =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                        ?.toIntOrNull()
                        ?: 0

                // Rotated videos report width and height swapped
                val swapDimensions =
                    rotation == 90 || rotation == 270

                // E.g. a 1920x1080 stream with rotation 90 becomes 1080 wide and 1920 tall, so it
                // counts as portrait with a ratio of 1920/1080, about 1.78.
                val effectiveWidth =
                    if (swapDimensions) {
                        height
                    } else {
                        width
                    }

                val effectiveHeight =
                    if (swapDimensions) {
                        width
                    } else {
                        height
                    }

                if (effectiveWidth <= 0 || effectiveHeight <= 0) {
                    return@run null
                }

                // Duration in milliseconds; 1500 ms becomes 2 s below, and a missing or zero value
                // yields 0.
                val durationMs =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull()
                        ?: 0L

                // Round up to whole seconds
                val durationSeconds =
                    if (durationMs > 0L) {
                        (durationMs + 999L) / 1_000L
                    } else {
                        0L
                    }

                SendVideoActivity.VideoMetadata(
                    isPortrait =
                        effectiveHeight > effectiveWidth,
                    heightWidthRatio =
                        effectiveHeight.toDouble() / effectiveWidth,
                    durationSeconds =
                        durationSeconds
                )
            } catch (error: Exception) {
                LogTools.getInstance().debug(
                    "SendVideoActivity read video orientation: ${error.message}"
                )
                null
            } finally {
                // Failures while releasing are ignored
                runCatching { release() }
            }
        }
    }

    override fun onSuccess(metadata: SendVideoActivity.VideoMetadata?) {
        // Drops stale results: a newer generation, a changed video path or TXRequest.videoUrl, or
        // a finishing or destroyed activity returns without touching any state, leaving
        // videoMetadataLoading as it is.
        if (
            generation != activity.videoCoverSizeGeneration ||
            activity.videoFilePath != videoPath ||
            TXRequest.videoUrl != videoPath ||
            activity.isFinishing ||
            activity.isDestroyed
        ) {
            return
        }

        // Loading ends even when metadata is null, so a failed read still clears the flag and can
        // resume a pending publish.
        activity.videoMetadataLoading = false
        activity.videoMetadataPath = videoPath
        metadata?.let { metadata ->
            VideoData.publishData["anyway"] =
                metadata.heightWidthRatio.toString()

            val existingDuration =
                VideoData.publishData["duration"]
                    ?.toString()
                    ?.toDoubleOrNull()

            // An existing positive duration is kept; only an absent, unparsable or non-positive
            // value is replaced, and only by a positive one.
            if (
                (existingDuration == null || !(existingDuration > 0.0)) &&
                metadata.durationSeconds > 0L
            ) {
                VideoData.publishData["duration"] =
                    metadata.durationSeconds
            }

            // Unlike publishData, videoTime is always overwritten, even with 0.
            TXRequest.videoTime =
                metadata.durationSeconds

            activity.applyVideoCoverSize(metadata.isPortrait)
        }

        // Runs whether or not metadata was read, and the flag is cleared first so the pending
        // publish is resumed only once.
        if (activity.publishAfterVideoMetadata) {
            activity.publishAfterVideoMetadata = false
            activity.publishCheck()
        }
    }
}
