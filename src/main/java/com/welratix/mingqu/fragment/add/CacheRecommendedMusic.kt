/*
 * Downloads a recommended track to a local file, capped at 50 MiB, and stores the path on the
 * fragment only if that track is still selected.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic
import com.welratix.mingqu.tool.download.MediaCacheDownloader

import java.io.File

internal suspend fun CameraRecordFragment.cacheRecommendedMusic(music: CameraRecordMusic, out: File) {
    if (MediaCacheDownloader.download(music.sourcePath, out, maxBytes = 50L * 1024L * 1024L)) {
        // This keeps a slow download from replacing a newer selection, or from writing after the
        // view is gone.
        if (selectedMusic?.id == music.id && viewBind != null) {
            selectedMusicLocalPath = out.absolutePath
        }
    }
}
