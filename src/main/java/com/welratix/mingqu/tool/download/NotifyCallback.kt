/*
 * Forwards a download event type and its progress value to the callback's onSure.
 */
package com.welratix.mingqu.tool.download

internal fun notifyCallback(callback: DownloadUtils.DownBack, type: Int, progress: Int) {
    callback.onSure(type, progress)
}
