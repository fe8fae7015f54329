/*
 * Preloads a gift file while holding a giftPreloadSemaphore permit, waiting first until no APK
 * download is counted active.
 */
package com.welratix.mingqu.tool.download

import java.io.File
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal suspend fun runPreloadGift(giftUrl: String, destFile: File, b: DownloadUtils.DownBack) {
    val sem = DownloadUtils.giftPreloadSemaphore
    sem.acquire()
    try {
        // APK 下载进行中时让路，延后预拉礼物包。
        while (DownloadUtils.activeApkDownloads.get() > 0) {
            // The permit stays held while polling, so other preloads queued on the semaphore also
            // stay blocked.
            delay(250.milliseconds)
        }
        DownloadUtils.downloadFile(giftUrl, destFile, b, true)
    } finally {
        sem.release()
    }
}
