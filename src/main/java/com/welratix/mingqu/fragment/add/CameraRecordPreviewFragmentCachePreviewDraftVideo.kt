/*
 * Downloads a draft video into a local file, then makes it the only preview clip and rebuilds the
 * preview, followed by beauty config and music setup.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.tool.download.MediaCacheDownloader
import com.welratix.mingqu.tool.log.ToastTool
import java.io.File

internal suspend fun CameraRecordPreviewFragment.cachePreviewDraftVideo(videoUrl: String, targetFile: File) {
    val ready = try {
        MediaCacheDownloader.download(videoUrl, targetFile)
    } finally {
        draftVideoLoading = false
    }
    if (!ready || !isAdded || viewBind == null) {
        if (isAdded) ToastTool.setCenterToast("草稿视频加载失败")
        return
    }

    mediaPaths = arrayListOf(targetFile.absolutePath)
    editableClips.clear()
    editableClips.add(CameraRecordPreviewFragment.PreviewEditableClip(targetFile.absolutePath))
    bindPreview()
    // Beauty config is requested only when no snapshot is held yet.
    if (previewBeautyConfigSnapshot.isBlank()) requestPreviewBeautyConfig()
    selectedMusic?.let { cachePreviewMusic(it) }
}
