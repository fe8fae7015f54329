/*
 * Wraps PictureSelector's gallery and camera screens in one-call helpers. Each helper opens a
 * picker, checks every returned LocalMedia for a usable path, its media type and size or duration
 * limits, and passes accepted files on. Most helpers report through PictureBack.onSure. The
 * Flutter entry point instead answers once with a map of items. Both path helpers try
 * availablePath, path and realPath in that order, and the Flutter one also resolves each candidate
 * through CosUploadPathHelper. The video branches of pickImageOrVideo and pickVideo also write the
 * shared TXRequest.videoTime and VideoData.publishData before calling back, and refused videos get
 * a delayed centred toast instead of a callback.
 */
package com.welratix.mingqu.tool.image

import android.content.Context
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.tool.file.CosUploadPathHelper
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.ThreadUtils
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.interfaces.OnResultCallbackListener

object PictureTool {
    private const val REQUEST_CAMERA = 1002
    private const val REQUEST_MEDIA_PICK = 1001

    /**
     * Returns the first non-blank of availablePath, path and realPath, or null when all three are
     * null or blank. For example, availablePath "" and path "/a.jpg" gives "/a.jpg". Every
     * PictureBack picker treats null as "skip this item".
     */
    fun pathForCallback(media: LocalMedia): String? =
        media.availablePath?.takeIf { it.isNotBlank() }
            ?: media.path?.takeIf { it.isNotBlank() }
            ?: media.realPath?.takeIf { it.isNotBlank() }

    /** 返回第一个可用于上传的候选路径。 */
    fun pathForFlutterFile(media: LocalMedia, context: Context): String? {
        // True for anything that is not an image, such as a video. It is passed unchanged to
        // resolveForUpload for every candidate.
        val expectOriginal = !PictureMimeType.isHasImage(media.mimeType)
        // Candidates are collected in the same priority order as pathForCallback, and the
        // LinkedHashSet drops duplicates while keeping that order, so an identical path is not
        // resolved twice.
        val candidates =
            buildList {
                media.availablePath?.takeIf { it.isNotBlank() }?.let { add(it) }
                media.path?.takeIf { it.isNotBlank() }?.let { add(it) }
                media.realPath?.takeIf { it.isNotBlank() }?.let { add(it) }
            }.toCollection(LinkedHashSet())
        // The first candidate that resolveForUpload turns into a non-null result wins. Null means
        // nothing resolved, and the Flutter picker then drops the item without a toast.
        for (candidate in candidates) {
            val resolved = CosUploadPathHelper.resolveForUpload(context, candidate, expectOriginal)
            if (resolved != null) {
                return resolved.path
            }
        }
        return null
    }

    /**
     * Builds one Flutter item where type 2 marks a video and any other value an image. For
     * example, (2, "/v.mp4") gives path "/v.mp4", isVideo true and type "video".
     */
    fun pickImageFlutterPayload(pictureBackType: Int, localPath: String): Map<String, Any> {
        val isVideo = pictureBackType == 2
        return mapOf(
            "path" to localPath,
            "isVideo" to isVideo,
            "type" to if (isVideo) "video" else "image",
        )
    }

    /** 系统相册选图/视频，供 Flutter 使用。 */
    fun pickGalleryMediaForFlutter(
        maxCount: Int,
        showCamera: Boolean,
        onComplete: (Map<String, Any>) -> Unit,
    ) {
        // Clamps the request into 1..20, so 0 or a negative count becomes single selection and 50
        // becomes 20. The same limit is applied to images and to videos.
        val limit = maxCount.coerceIn(1, 20)
        val single = limit == 1
        // A one-element array works as a mutable flag shared by both listener methods, so
        // onComplete fires at most once however many of onResult and onCancel are invoked.
        val callbackSent = booleanArrayOf(false)
        PictureSelector.create(AppData.context)
            .openGallery(SelectMimeType.ofAll())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectionMode(
                if (single) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE,
            )
            .setMaxSelectNum(limit)
            .setMaxVideoSelectNum(limit)
            .isPageStrategy(true)
            .isDisplayCamera(showCamera)
            .forResult(
                object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        val context = AppData.context
                        val items =
                            buildList {
                                result.forEach { media ->
                                    if (media == null) return@forEach
                                    // context!! throws if AppData.context is null when the result
                                    // arrives. Items without a resolvable, non-blank path are
                                    // skipped silently.
                                    val path =
                                        pathForFlutterFile(media, context!!)
                                            ?.takeIf { it.isNotBlank() } ?: return@forEach
                                    when {
                                        PictureMimeType.isHasImage(media.mimeType) ->
                                            add(pickImageFlutterPayload(1, path))
                                        else -> {
                                            // Videos larger than 200L * 1024 * 1024 = 209,715,200
                                            // bytes are dropped with a toast while the rest of the
                                            // selection still goes through. Images have no size
                                            // limit here.
                                            if (media.size > 200L * 1024 * 1024) {
                                                setToast("视频大小不能超过200MB")
                                                return@forEach
                                            }
                                            add(pickImageFlutterPayload(2, path))
                                        }
                                    }
                                }
                            }
                        // Runs even when every item was filtered out, so Flutter receives
                        // {"items": []} rather than no answer.
                        pickGalleryMediaForFlutterComplete(callbackSent, onComplete, mapOf("items" to items))
                    }

                    // Cancel sends the same shape as a result with an empty list, so the Flutter
                    // side needs no separate cancel branch.
                    override fun onCancel() {
                        pickGalleryMediaForFlutterComplete(
                            callbackSent,
                            onComplete,
                            mapOf("items" to emptyList<Map<String, Any>>()),
                        )
                    }
                },
            )
    }

    /**
     * The first call sets the flag and forwards the payload. Any later call with the same array
     * returns without calling onComplete.
     */
    private fun pickGalleryMediaForFlutterComplete(
        callbackSent: BooleanArray,
        onComplete: (Map<String, Any>) -> Unit,
        payload: Map<String, Any>,
    ) {
        if (callbackSent[0]) return
        callbackSent[0] = true
        onComplete(payload)
    }

    /**
     * Single-item picker for images or videos with no camera button. Images are reported as type 0
     * and videos as type 1, with the byte size as a decimal string.
     */
    fun pickMedia(back: PictureBack) {
        PictureSelector.create(AppData.context)
            .openGallery(SelectMimeType.ofAll())    //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .setImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setMaxSelectNum(1)// 最多选择模式下的最多选择数量
            .setMaxVideoSelectNum(1)// 混选模式下视频最多可选数量 为0时与setMaxSelectNum一致
            .isPageStrategy(true)// 分页模式
            .isDisplayCamera(false) //是否显示拍照按钮
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    for (media in result) {
                        if (media != null) {
                            val pathStr = pathForCallback(media)
                            LogTools.getInstance().debug("=${media.size}==${media.duration}==${media}=视频信息===${pathStr}=")
                            // Items without a usable path are ignored with no feedback to the
                            // caller.
                            when {
                                (pathStr.isNullOrBlank()) -> {

                                }
                                (PictureMimeType.isHasImage(media.mimeType)) -> {
                                    back.onSure(0, pathStr, "${media.size}")

                                }
                                else -> { //处理视频，需要根据配置的大小和时间进行处理
                                    // Duration is in milliseconds. A 31,000 ms clip exceeds 30,000
                                    // and is refused before its size is checked, so an over-long
                                    // video shows only the duration toast.
                                    if (media.duration > 30 * 1000L) {
                                        setToast("视频时长不能超过30s")
                                    } else {
                                        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes, which
                                        // fits in Int arithmetic.
                                        if (media.size > 50 * 1024 * 1024) {
                                            setToast("视频大小不能超过50MB")
                                        } else {
                                            back.onSure(1, pathStr, "${media.size}")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Cancelling calls nothing on back, so the caller gets no signal.
                override fun onCancel() {
                }
            })
    }

    /**
     * Posts the toast to the UI thread after a 500 ms delay, so it can be called from inside a
     * picker callback.
     */
    private fun setToast(text: String) {
        ThreadUtils.runOnUiThreadDelayed({ ToastTool.setCenterToast(text) }, 500)
    }

    /**
     * 选择图
     */
    fun pickImage(num: Int, isSingle: Boolean, back: PictureBack, isUrl: Boolean = false) {
        // Image-only picker that shows the camera button. Each accepted image triggers its own
        // onSure with type 1, so a multiple selection calls back several times.
        PictureSelector.create(AppData.context)
            .openGallery(SelectMimeType.ofImage())    //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .setImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .setSelectionMode(if (isSingle) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(num)// 最多选择模式下的最多选择数量
            .isDisplayCamera(true) //是否显示拍照按钮
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    for (media in result) {
                        if (media != null) {
                            val pathStrCode = pathForCallback(media)
                            LogTools.getInstance().debug("=${media.size}==${media.duration}===只选择图片===${pathStrCode}=")
                            // With isUrl set, realPath is passed through without the blank check.
                            // Otherwise pathForCallback's fallback order applies and blank results
                            // are skipped.
                            if (isUrl) {
                                back.onSure(1, media.realPath, "${media.size}")
                            } else {
                                if (pathStrCode.isNullOrBlank()) {
                                } else {
                                    back.onSure(1, pathStrCode, "${media.size}")
                                }
                            }
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Showing the camera forces single selection, while without it up to num items of either kind
     * may be chosen. Images report type 1 and videos type 2.
     */
    fun pickImageOrVideo(num: Int, showCamera: Boolean, back: PictureBack, cropEngine: CropFileEngine? = null) {
        PictureSelector.create(AppData.context)
            .openGallery(SelectMimeType.ofAll())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(cropEngine)
            // The album speaks the app's Chinese whatever the system language.
            .setLanguage(LanguageConfig.CHINESE)
            .setSelectionMode(if (showCamera) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(num)
            .setMaxVideoSelectNum(num)
            .isPageStrategy(true)
            .isDisplayCamera(showCamera)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    for (media in result) {
                        if (media != null) {
                            val pathStr = pathForCallback(media)
                            LogTools.getInstance().debug(
                                "pickImageOrVideo: size=${media.size} duration=${media.duration} mime=${media.mimeType} path=$pathStr"
                            )
                            when {
                                // Unit simply skips items with no usable path.
                                pathStr.isNullOrBlank() -> Unit
                                PictureMimeType.isHasImage(media.mimeType) -> {
                                    back.onSure(1, pathStr, "${media.size}")
                                }

                                else -> {
                                    // Uses the same 209,715,200-byte ceiling as the Flutter
                                    // picker. Here an oversized video leaves videoTime and
                                    // publishData untouched.
                                    if (media.size > 200L * 1024 * 1024) {
                                        setToast("视频大小不能超过200MB")
                                    } else {
                                        // Integer division turns 45,500 ms into 45 seconds.
                                        // Because the field is shared, a later video in the same
                                        // result overwrites the value from an earlier one.
                                        TXRequest.videoTime = media.duration / 1000
                                        // VideoData.isVideoLandscape chooses between two fixed
                                        // values, which are stored as text such as "0.75" under
                                        // the "anyway" key of the shared publishData map.
                                        val anyway = if (VideoData.isVideoLandscape(media)) {
                                            0.75
                                        } else {
                                            1.75
                                        }
                                        VideoData.publishData["anyway"] = anyway.toString()
                                        back.onSure(2, pathStr, "${media.size}")
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Video-only picker without the camera. Each accepted video is reported with type 1.
     */
    fun pickVideo(num: Int, isSingle: Boolean, back: PictureBack) {
        PictureSelector.create(AppData.context)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectionMode(if (isSingle) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
            .setMaxVideoSelectNum(num)
            .isDisplayCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    for (media in result) {
                        if (media != null) {
                            // videoTime and "anyway" are written for every non-null item before
                            // the path and size checks, so a pathless or oversized video still
                            // overwrites them.
                            TXRequest.videoTime = media.duration / 1000
                            val anyway = if (VideoData.isVideoLandscape(media)) {
                                0.75
                            } else {
                                1.75
                            }
                            VideoData.publishData["anyway"] = anyway.toString()
                            val pathStr = pathForCallback(media)
                            LogTools.getInstance().debug("=${media.size}==${media.duration}===视频信息===$pathStr=")
                            if (pathStr.isNullOrBlank()) {

                            } else {
                                // 200 * 1024 * 1024 is computed in Int and equals 209,715,200, the
                                // same limit as the Long form used elsewhere.
                                if (media.size > 200 * 1024 * 1024) {
                                    setToast("视频大小不能超过200MB")
                                } else {
                                    back.onSure(1, pathStr, media.size.toString())
                                }
                            }
                        }

                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Opens the photo camera with empty callbacks, so nothing from the shot is passed on.
     */
    private fun takePhoto() {
        PictureSelector.create(AppData.context).openCamera(SelectMimeType.ofImage()).forResult(object : OnResultCallbackListener<LocalMedia?> {
            override fun onResult(result: ArrayList<LocalMedia?>) {
                // onResult Callback
            }

            override fun onCancel() {
                // onCancel Callback
            }
        })
    }

    /**
     * Camera variant that sends each captured photo with a usable path to back as type 1, together
     * with its byte size.
     */
    fun takePhoto(back: PictureBack) {
        PictureSelector.create(AppData.context).openCamera(SelectMimeType.ofImage()).forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                for (media in result) {
                    if (media != null) {
                        val pathStr = pathForCallback(media)
                        LogTools.getInstance().debug("=${media.size}==${media.duration}===拍照结果===${pathStr}=")
                        if (pathStr.isNullOrBlank()) {

                        } else {
                            back.onSure(1, pathStr, "${media.size}")
                        }
                    }
                }

            }

            override fun onCancel() {
                // onCancel Callback
            }
        })
    }

    /**
     * Opens the video camera. Any clip over 100 * 1024 * 1024 = 104,857,600 bytes is removed
     * through the iterator, which avoids a concurrent-modification error while looping, and a
     * toast names the clip.
     */
    private fun recordVideo() {
        PictureSelector.create(AppData.context).openCamera(SelectMimeType.ofVideo())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    val iterator = result.iterator()
                    while (iterator.hasNext()) {
                        val localMedia = iterator.next()
                        if (localMedia?.size != null && localMedia.size > 100 * 1024 * 1024) {
                            iterator.remove()
                            // When fileName is null, falls back to the last path segment of
                            // realPath, and then to a fixed label.
                            val fileName = localMedia.fileName
                                ?: (localMedia.realPath?.substringAfterLast('/') ?: "视频")
                            ToastTool.setCenterToast("$fileName 超过100MB限制，已自动取消选择")
                        }
                    }
                }

                override fun onCancel() {
                    // onCancel Callback
                }
            })

    }

    /**
     * Starts the preview screen at index 0 over selectList, which is created empty here.
     */
    private fun previewImages() {
        val selectList = ArrayList<LocalMedia>()
        PictureSelector.create(AppData.context)
            .openPreview()
            .setImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
            .startActivityPreview(0, false, selectList)
    }


    /**
     * Declared as a fun interface so callers can pass a lambda. type is the kind code each picker
     * sets (0 or 1 in pickMedia, 1 or 2 in pickImageOrVideo, 1 elsewhere), url is the chosen path
     * and size is the byte count as a string.
     */
    fun interface PictureBack {
        fun onSure(type: Int, url: String, size: String)
    }
}
