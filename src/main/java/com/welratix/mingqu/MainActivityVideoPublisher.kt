/*
 * Uploads the current video from the main screen: it shows a progress overlay with a cover image,
 * uploads TXRequest.videoUrl through TXRequest and shows the percentage from each callback. A
 * callback with a stage other than -1 ends the attempt: it calls onUploadComplete on 0 or opens a
 * retry dialog otherwise, then clears VideoData.isVideoUploadInProgress and hides the overlay.
 * That flag blocks a second publish while one runs.
 */
package com.welratix.mingqu

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.log.LogTools
import java.io.File

/**
 * MainActivity 视频发布：封面渲染、上传进度与失败重试编排。
 *
 * @param bindingProvider 提供宿主当前的 binding，为空时不发布。
 * @param onUploadComplete 上传成功后的回调。
 */
internal class MainActivityVideoPublisher(
    private val activity: FragmentActivity,
    private val bindingProvider: () -> ActivityMainBinding?,
    private val onUploadComplete: () -> Unit,
) {

    fun publish() {
        if (VideoData.isVideoUploadInProgress) return
        // With no binding nothing is changed, so a later call can still start.
        val binding = bindingProvider() ?: return
        VideoData.isPublish = false
        VideoData.isVideoUploadInProgress = true
        val sourceFile = File(TXRequest.videoUrl)
        Log.d(
            "PublishRatioTrace",
            "uploader | source=${sourceFile.path} " +
                "exists=${sourceFile.isFile} bytes=${sourceFile.length()}",
        )
        binding.tvProgress.text = "0%"
        binding.rlProgress.visibility = View.VISIBLE
        val localCoverPath = TXRequest.coverPath
        // A saved cover is used only if it was made for this same video path and still exists;
        // otherwise a thumbnail is taken from the video file.
        val coverBelongsToCurrentVideo =
            TXRequest.coverVideoPath == TXRequest.videoUrl && File(localCoverPath).isFile
        if (coverBelongsToCurrentVideo) {
            GlideUtil.loadImagePickerPath(localCoverPath, binding.rivVideoCover)
        } else {
            GlideUtil.loadLocalVideoThumbnail(binding.rivVideoCover, TXRequest.videoUrl)
        }
        // init runs before every upload, including retries from the failure dialog.
        TXRequest.init(activity)
        TXRequest.upVideo(TXRequest.videoUrl, object : TXRequest.TXBack {
            override fun onSure(stage: Int, percent: Int) {
                // The percent is written for every stage, so a final callback also shows its value
                // before the overlay is hidden.
                binding.tvProgress.text = "$percent%"
                LogTools.getInstance().debug("==${stage}======返回的视频====${percent}=")
                // -1 为上传进行中，0 为成功，其余为失败
                if (stage != -1) {
                    when (stage) {
                        0 -> onUploadComplete()
                        else -> showPublishFailedDialog()
                    }
                    VideoData.isVideoUploadInProgress = false
                    binding.rlProgress.visibility = View.GONE
                }
            }
        })
    }

    private fun showPublishFailedDialog() {
        val dialogBean = DialogBean(
            1,
            "发布失败",
            "作品发布失败，请稍后再试",
            "重新发布",
            "返回编辑",
            false,
        )
        HintDialog.dialog(activity, dialogBean, object : HintDialog.HintBack {
            override fun onSure(id: String) {
                // "0" runs publish again with the current TXRequest.videoUrl; "1" hands off to
                // StartVideoLiveActivity.onNewIntent.
                when (id) {
                    "0" -> publish()
                    "1" -> StartVideoLiveActivity.onNewIntent(activity)
                }
            }
        })
    }
}
