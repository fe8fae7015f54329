/*
 * Downloads the given music into the cache and, if that track is still selected, points the
 * preview at the file and rebuilds the beauty timeline.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic
import com.welratix.mingqu.tool.download.MediaCacheDownloader
import java.io.File

internal suspend fun CameraRecordPreviewFragment.cachePreviewMusic(
    music: CameraRecordMusic,
    destination: File = File(requireContext().cacheDir, "preview_music/${music.id}"),
    rebuildAfterReady: Boolean = false
) {
    // Music downloads are capped at 50 MiB
    val ready = MediaCacheDownloader.download(music.sourcePath, destination, 52428800L)
    // A download that finishes after the user picked other music is discarded.
    if (!ready || selectedMusic?.id != music.id || viewBind == null) return

    musicPath = destination.absolutePath
    rebuildBeautyTimelinePreview()
    if (rebuildAfterReady && !previewPausedByUser && !compiling) {
        resumeBeautyTimelinePreview()
    }
    // The playback icon reads the playing state 80 ms later rather than at once.
    viewBind?.root?.postDelayed({ updatePlaybackIcon(isPreviewPlaying()) }, 80L)
}
