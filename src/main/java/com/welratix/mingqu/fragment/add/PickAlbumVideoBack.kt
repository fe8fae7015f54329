/*
 * Handles the album picker result. It shows the chosen video's thumbnail, then opens the preview
 * screen with that single clip at speed 1.0. It also passes the current music path, trim range and
 * title, plus the draft and same-style configurations as JSON strings.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.activity.add.CameraRecordPreviewActivity
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.PictureTool

internal class PickAlbumVideoBack(
    private val fragment: CameraRecordFragment,
) : PictureTool.PictureBack {
    override fun onSure(type: Int, url: String, size: String) {
        // A blank URL skips both the thumbnail and the preview launch.
        if (url.isBlank()) return
        val root = fragment.viewBind
        if (root != null) {
            GlideUtil.loadLocalVideoThumbnail(root.ivAlbumCover, url)
        }
        // The value is multiplied by 1,000,000 into microseconds, with negatives clamped to 0, so
        // 15 becomes 15000000.
        val selectedUs = TXRequest.videoTime.coerceAtLeast(0L) * 1000000L
        fragment.suspendCapturePipelineForPreview()
        CameraRecordPreviewActivity.onNewIntent(
            fragment.requireActivity(),
            arrayListOf(url),
            selectedUs,
            floatArrayOf(1.0f),
            fragment.selectedMusicLocalPath,
            fragment.musicTrimInUs,
            fragment.musicTrimOutUs,
            fragment.selectedMusic?.title.orEmpty(),
            "",
            false,
            fragment.buildDraftPreConfig().toJSONString(),
            fragment.buildDraftMusicConfig().toJSONString(),
            fragment.sameStylePostConfig.toJSONString(),
            true,
        )
    }
}
