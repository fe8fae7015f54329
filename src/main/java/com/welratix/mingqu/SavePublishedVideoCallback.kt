/*
 * Shows a centered toast when saving a published video to the album finishes.
 */
package com.welratix.mingqu

import com.welratix.mingqu.tool.download.DownloadUtils
import com.welratix.mingqu.tool.log.ToastTool

class SavePublishedVideoCallback : DownloadUtils.DownBack {

    override fun onSure(type: Int, progress: Int) {
        // Type 0 shows the saved toast and 1 the failure toast; other types show nothing, and
        // progress is never read.
        when (type) {
            0 -> {
                ToastTool.setCenterToast("视频已保存到相册")
            }

            1 -> {
                ToastTool.setCenterToast("视频保存到相册失败")
            }
        }
    }
}
