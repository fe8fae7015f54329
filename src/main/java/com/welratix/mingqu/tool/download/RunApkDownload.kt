/*
 * Downloads an APK named mq_v_<name>.apk into the getFileStr directory, counting it in
 * activeApkDownloads while it runs.
 */
package com.welratix.mingqu.tool.download

import androidx.fragment.app.FragmentActivity
import java.io.File

internal suspend fun runApkDownload(c: FragmentActivity, name: String, apkUrl: String, b: DownloadUtils.DownBack) {
    DownloadUtils.activeApkDownloads.incrementAndGet()
    try {
        val destFile = File(DownloadUtils.getFileStr(c), "mq_v_$name.apk")
        DownloadUtils.downloadFile(apkUrl, destFile, b)
    } finally {
        // In finally, so the counter also drops when the download throws or is cancelled;
        // otherwise gift preloads would wait forever.
        DownloadUtils.activeApkDownloads.decrementAndGet()
    }
}
