/*
 * Hands a video URL and target file name to downloadVideoToAlbumInternal, which reports through
 * the same callback.
 */
package com.welratix.mingqu.tool.download

import androidx.fragment.app.FragmentActivity

internal suspend fun runVideoToAlbumDownload(c: FragmentActivity, videoUrl: String, fileName: String, b: DownloadUtils.DownBack) {
    DownloadUtils.downloadVideoToAlbumInternal(c, videoUrl, fileName, b)
}
