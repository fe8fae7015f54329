/*
 * Downloads a gift file to destFile, passing true as downloadFile's extra flag.
 */
package com.welratix.mingqu.tool.download

import java.io.File

internal suspend fun runGiftDownload(giftUrl: String, destFile: File, b: DownloadUtils.DownBack) {
    DownloadUtils.downloadFile(giftUrl, destFile, b, true)
}
