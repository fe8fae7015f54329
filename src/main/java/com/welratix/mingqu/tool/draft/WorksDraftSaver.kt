/*
 * Saves a work draft by uploading its cover, video and, when needed, locally recorded music, and
 * then submitting one draft record that holds the resulting remote URLs. The chain runs in this
 * order: save, then uploadVideo, then uploadCoverThenVideo or startVideoUpload, then
 * uploadOriginalMusicIfNeeded, then submit. Each step starts the next one only on success and
 * sends any failure to fail. The URLs collected along the way live in shared fields, and the
 * saving flag blocks a second save until success or fail clears it. Cover frame extraction runs on
 * a worker thread, and the final upload results are handled on the UI thread.
 */
package com.welratix.mingqu.tool.draft

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.file.TXRequest
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil

class WorksDraftSaver(
    private val activity: FragmentActivity,
    private val request: MyNetRequest,
    private val callback: Callback
) {

    /**
     * onProgress has an empty default, so implementers may ignore it; within one save it only
     * receives values in 0..100 that strictly increase.
     */
    interface Callback {
        fun onSuccess()
        fun onProgress(progress: Int) {}
        fun onFailure(message: String)
    }

    data class Input(
        val draftId: Long = 0L,
        val videoLocalPath: String = "",
        val videoUrl: String = "",
        val coverLocalPath: String = "",
        val coverUrl: String = "",
        val durationMs: Long = 0L,
        val shootType: Int = 1,
        val segmentLocalPaths: List<String> = emptyList(),
        val preConfig: JSONObject = JSONObject(),
        val postConfig: JSONObject = JSONObject(),
        val music: Music? = null
    )

    /**
     * A sourceType of 3 marks locally recorded music whose file is uploaded; any other positive
     * value sends id instead, and a non-positive value is sent as 2.
     */
    data class Music(
        val id: Long = 0L,
        val sourceType: Int = 2,
        val localPath: String = "",
        val fileUrl: String = "",
        val name: String = "",
        val singer: String = "",
        val coverUrl: String = "",
        val durationMs: Long = 0L,
        val trimInMs: Long = 0L,
        val trimOutMs: Long = 0L,
        val volume: Int = 50
    )

    private var input: Input? = null
    private var saving = false
    private var uploadedVideoUrl = ""
    private var uploadedCoverUrl = ""
    private var uploadedOriginalMusicUrl = ""
    /**
     * Starts at -1 so that a first reported progress of 0 still passes the strictly-greater check
     * in reportUploadProgress.
     */
    private var lastUploadProgress = -1

    fun save(value: Input) {
        if (saving) return
        val localPath = value.videoLocalPath.takeIf { it.isNotBlank() && (File(it).isFile || it.startsWith("content://", true) || it.startsWith("file://", true)) }
        val remoteVideo = value.videoUrl.takeIf { it.startsWith("http://", true) || it.startsWith("https://", true) }.orEmpty()
        if (remoteVideo.isBlank() && localPath == null) {
            // This early failure calls the callback directly, so no state is touched and any save
            // already running is unaffected.
            callback.onFailure("草稿视频不存在")
            return
        }
        input = value
        saving = true
        uploadedVideoUrl = remoteVideo
        uploadedCoverUrl = value.coverUrl
        uploadedOriginalMusicUrl = ""
        lastUploadProgress = -1
        trace(
            "save start source=${localPath?.let { File(it).name } ?: "remote"} " +
                "durationMs=${resolvedDurationMs(value)} shootType=${value.shootType}"
        )
        // Only when both the video URL and the cover URL are already present are uploads skipped.
        // A remote video without a cover URL still goes through the full upload using the local
        // path.
        if (uploadedVideoUrl.isBlank() || uploadedCoverUrl.isBlank()) {
            uploadVideo(localPath ?: value.videoLocalPath)
        } else {
            uploadOriginalMusicIfNeeded()
        }
    }

    private fun uploadVideo(path: String) {
        val saveInput = input ?: run {
            fail("草稿参数已失效")
            return
        }
        Thread {
            // An http(s) cover URL always wins, so a valid local cover file is ignored when a
            // remote cover already exists.
            val existingCover = saveInput.coverUrl.takeIf { it.startsWith("http://", true) || it.startsWith("https://", true) }.orEmpty()
            val local = saveInput.coverLocalPath.takeIf { File(it).isFile && File(it).length() > 0L }
            // A frame is extracted only when there is neither a usable local cover nor a remote
            // one. This decode and file write is the reason the step runs off the UI thread.
            val generatedCover = if (local == null && existingCover.isBlank()) createVideoCover(path) else null
            val coverPath = local ?: generatedCover?.absolutePath.orEmpty()
            trace("cover prepared path=$coverPath bytes=${if (coverPath.isBlank()) 0L else File(coverPath).length()} remote=${existingCover.isNotBlank()}")
            activity.runOnUiThread {
                TXRequest.init(activity)
                TXRequest.clearData()
                if (existingCover.isNotBlank()) {
                    startVideoUpload(path, existingCover)
                } else if (coverPath.isBlank()) {
                    fail("草稿封面生成失败")
                } else {
                    uploadCoverThenVideo(path, coverPath, generatedCover)
                }
            }
        }.start()
    }

    private fun uploadCoverThenVideo(videoPath: String, coverPath: String, generatedCover: File?) {
        val coverFile = File(coverPath)
        // The uploaded URL is read from the shared TXRequest.avatar field rather than from the
        // callback arguments.
        TXRequest.upImage("3121", coverPath, coverFile.length().toString(), object : TXRequest.TXBack {
            override fun onSure(type: Int, progress: Int) {
                // -1 and 3 (TXRequest's in-progress states) are not final, 0 is success and any
                // other value is failure. Only a final result is acted on.
                if (type == -1 || type == 3) return
                activity.runOnUiThread {
                    generatedCover?.delete()
                    val coverUrl = TXRequest.avatar
                    trace("cover upload result type=$type url=$coverUrl")
                    if (type != 0 || coverUrl.isBlank()) {
                        fail("草稿封面上传失败")
                    } else {
                        startVideoUpload(videoPath, coverUrl)
                    }
                }
            }
        })
    }

    private fun startVideoUpload(path: String, coverRemoteUrl: String) {
        uploadedCoverUrl = coverRemoteUrl
        // The cover URL is placed into TXRequest's shared fields before upVideo, and the result is
        // read back from TXRequest.videoUrl and coverUrl once the upload finishes.
        TXRequest.coverUrl = coverRemoteUrl
        TXRequest.coverPath = ""
        TXRequest.coverVideoPath = path
        TXRequest.upVideo(path, object : TXRequest.TXBack {
            override fun onSure(type: Int, progress: Int) {
                // Progress values are forwarded straight from the upload callback without
                // switching to the UI thread.
                if (type == -1) {
                    reportUploadProgress(progress)
                    return
                }
                if (type != 0) {
                    activity.runOnUiThread { fail("草稿视频上传失败") }
                    return
                }
                activity.runOnUiThread {
                    uploadedVideoUrl = TXRequest.videoUrl
                    // The cover URL held by TXRequest after the upload takes priority, and the URL
                    // passed in is used only when that field is blank.
                    uploadedCoverUrl = TXRequest.coverUrl.takeIf { it.isNotBlank() } ?: coverRemoteUrl
                    trace("video upload success url=$uploadedVideoUrl cover=$uploadedCoverUrl")
                    if (uploadedVideoUrl.isBlank()) {
                        fail("草稿视频上传失败")
                    } else {
                        uploadOriginalMusicIfNeeded()
                    }
                }
            }
        })
    }

    /**
     * Values are clamped, and anything not above the last reported value is dropped. For example,
     * 40, 35 and 120 report 40, skip 35, and report 100.
     */
    private fun reportUploadProgress(progress: Int) {
        val value = progress.coerceIn(0, 100)
        if (value <= lastUploadProgress) return
        lastUploadProgress = value
        callback.onProgress(value)
    }

    private fun createVideoCover(videoPath: String): File? {
        val retriever = MediaMetadataRetriever()
        val bitmap = try {
            if (videoPath.startsWith("content://", true) || videoPath.startsWith("file://", true)) {
                retriever.setDataSource(activity, Uri.parse(videoPath))
            } else {
                retriever.setDataSource(videoPath)
            }
            // Takes the sync frame closest to the start of the video. A null frame or any
            // exception makes the method return null, and the retriever is released in every case.
            retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            trace("cover frame failed error=${e.message}")
            null
        } finally {
            runCatching { retriever.release() }
        } ?: return null
        val directory = File(activity.cacheDir, "works_draft_covers").apply { mkdirs() }
        // The millisecond timestamp keeps successive covers in the cache folder from sharing a
        // name.
        val output = File(directory, "cover_${System.currentTimeMillis()}.jpg")
        return try {
            val compressed = FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            if (compressed) output else null
        } catch (e: Exception) {
            trace("cover write failed error=${e.message}")
            null
        } finally {
            // The bitmap is recycled on every path, and an output file that is missing or zero
            // bytes is deleted.
            bitmap.recycle()
            if (!output.isFile || output.length() <= 0L) output.delete()
        }
    }

    private fun uploadOriginalMusicIfNeeded() {
        val music = input?.music
        if (music == null || music.sourceType != 3) {
            submit()
            return
        }
        // A non-blank fileUrl that is not an existing local file is treated as already uploaded
        // and reused. A fileUrl that points at a local file falls through and localPath is
        // uploaded instead.
        if (music.fileUrl.isNotBlank() && !File(music.fileUrl).isFile) {
            uploadedOriginalMusicUrl = music.fileUrl
            submit()
            return
        }
        val file = File(music.localPath)
        // There is no fallback when the recorded file is missing or empty; the whole save fails.
        if (!file.isFile || file.length() <= 0L) {
            fail("本地音乐上传失败")
            return
        }
        TXRequest.upImage("3120", file.absolutePath, file.length().toString(), object : TXRequest.TXBack {
            override fun onSure(type: Int, progress: Int) {
                if (type == -1 || type == 3) return
                activity.runOnUiThread {
                    if (type != 0 || TXRequest.avatar.isBlank()) {
                        fail("本地音乐上传失败")
                    } else {
                        uploadedOriginalMusicUrl = TXRequest.avatar
                        submit()
                    }
                }
            }
        })
    }

    private fun submit() {
        val saveInput = input ?: run {
            fail("草稿参数已失效")
            return
        }
        // Both URLs must be set at this point, whichever path was taken to get here.
        if (uploadedVideoUrl.isBlank() || uploadedCoverUrl.isBlank()) {
            fail("草稿资源上传失败")
            return
        }
        val params = buildParams(saveInput)
        trace(
            "request videoUrl=$uploadedVideoUrl duration=${params["duration"]} " +
                "musicSourceType=${params["music_source_type"]}"
        )
        VideoRequest(request) { json, success ->
            if (success) {
                saving = false
                callback.onSuccess()
            } else {
                fail(json.getString("message").orEmpty().ifBlank { "草稿保存失败" })
            }
        }.requestData(37, params)
    }

    private fun buildParams(value: Input): MutableMap<String, Any?> {
        // A missing music entry, or a non-positive type, is sent as type 2, so music_id is then
        // sent as 0.
        val sourceType = value.music?.sourceType?.takeIf { it > 0 } ?: 2
        val durationMs = resolvedDurationMs(value)
        val params = hashMapOf<String, Any?>(
            "version" to 1,
            "draft_id" to (value.draftId.takeIf { it > 0L } ?: ""),
            "cover_url" to uploadedCoverUrl,
            "video_url" to uploadedVideoUrl,
            "duration_ms" to durationMs,
            "duration" to ceil(durationMs / 1000.0).toLong(),
            "shoot_type" to (value.shootType.takeIf { it in 1..2 } ?: 1),
            "music_source_type" to sourceType
        )
        // Original (locally recorded) music is sent as an uploaded file instead of a library id
        if (sourceType == 3) {
            params["original_music"] = JSONObject(
                mapOf(
                    "file_url" to uploadedOriginalMusicUrl,
                    "duration" to ceil((value.music?.durationMs ?: 0L) / 1000.0).toLong()
                )
            )
        } else {
            params["music_id"] = value.music?.id ?: 0L
        }
        // Local paths and segment paths are always sent empty; only the uploaded remote URLs are
        // carried.
        params["media"] = JSONObject(
            mapOf(
                "video_local_path" to "",
                "video_url" to uploadedVideoUrl,
                "file_id" to "",
                "cover_local_path" to "",
                "cover_url" to uploadedCoverUrl,
                "segment_local_paths" to JSONArray()
            )
        )
        // This block is sent even when there is no music at all, filled with zeros, empty strings
        // and a volume of 50.
        params["music"] = JSONObject(
            mapOf(
                "music_id" to (value.music?.id ?: 0L),
                "music_source_type" to sourceType,
                "local_path" to "",
                "file_url" to if (sourceType == 3) uploadedOriginalMusicUrl else value.music?.fileUrl.orEmpty(),
                "name" to value.music?.name.orEmpty(),
                "singer" to value.music?.singer.orEmpty(),
                "cover_url" to value.music?.coverUrl.orEmpty(),
                "duration_ms" to (value.music?.durationMs ?: 0L),
                "trim_in_ms" to (value.music?.trimInMs ?: 0L),
                "trim_out_ms" to (value.music?.trimOutMs ?: 0L),
                "volume" to (value.music?.volume ?: 50)
            )
        )
        params["config"] = JSONObject(
            mapOf(
                "pre_config" to value.preConfig,
                "post_config" to value.postConfig
            )
        )
        return params
    }

    private fun resolvedDurationMs(value: Input): Long {
        // A supplied duration is used as-is. Otherwise the video's metadata is read each time this
        // is called, and any failure or missing value gives 0.
        if (value.durationMs > 0L) return value.durationMs
        if (value.videoLocalPath.isBlank()) return 0L
        val retriever = MediaMetadataRetriever()
        return try {
            val path = value.videoLocalPath
            if (path.startsWith("content://", true) || path.startsWith("file://", true)) {
                retriever.setDataSource(activity, Uri.parse(path))
            } else {
                retriever.setDataSource(path)
            }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (_: Exception) {
            0L
        } finally {
            runCatching { retriever.release() }
        }
    }

    private fun fail(message: String) {
        // After a save has ended, meaning saving is false and input is set, later failures from
        // stray callbacks are dropped so each save reports at most one result. Before the first
        // save, input is null and the failure is still reported.
        if (!saving && input != null) return
        saving = false
        callback.onFailure(message)
    }

    private fun trace(message: String) {
        // Every step logs under one tag, so a single save can be followed through the log.
        Log.d("DraftMusicTrace", "draft saver | $message")
    }
}
