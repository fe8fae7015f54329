/*
 * Shows a preview of the video being published, laid out like the home feed, using the shared
 * VideoData.publishData map and TXRequest.videoUrl. The "type" extra picks the mode. Type 1 shows
 * the publish panel and dims the interaction buttons. Any other type makes those buttons show a
 * toast saying the action is unavailable, and may show a scheduled publish time. The player is
 * created during setup, paused and resumed with the lifecycle, and released in onDestroy, where
 * the shared publish data is also cleared depending on the type.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityPublishOkBinding
import com.welratix.mingqu.dialog.VideoDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.viewmodel.video.VideoPlayerView

class PublishOkActivity : BaseActivity<ActivityPublishOkBinding>() {
    private var videoPlayerView: VideoPlayerView? = null
    /**
     * Holds the "type" extra; it is read during setup and again in onDestroy to decide which
     * shared data to clear.
     */
    private var publishType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
    }

    private fun initLogin() {
        viewBind?.apply {
            setTopBar(ivBack)
            ivBack.setOnClickListener { finish() }
            tvSendBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(tvSendBack, "#66FFFFFF", "#161616", 24f)
            DrawableTool.strokeGradRound(tvImmediatelyPublish, "#FEF11F", "#05D9FE", 24f)

            // A missing extra defaults to 1, which is the only value that keeps layoutPublish
            // visible.
            publishType = intent.getIntExtra("type", 1)
            isVisible(layoutPublish, publishType == 1)

            // 把作品的View搞成首页展示效果
            val home = includeHomeVideo
            DrawableTool.strokeRound(home.tvVideoLocation, "#CC1C1C1E", 4f)
            home.tvName.text = "@" + UserInfo.getUserName()
            // Missing keys become empty strings, which hide the title and location views below.
            val mediaTitle = VideoData.publishData["title"]?.toString() ?: ""
            val address = VideoData.publishData["address"]?.toString() ?: ""
            home.tvReadMore.apply {
                setTrimCollapsedText("展开")
                setTrimExpandedText("收起")
                text = mediaTitle
            }
            isVisible(home.tvReadMore, mediaTitle.isNotEmpty())
            home.tvVideoLocation.text = address
            isVisible(home.tvVideoLocation, address.isNotEmpty())
            isVisible(home.ivFollowNo, false)
            GlideUtil.loadImage(UserInfo.getUserAvatar(), home.civAvatar)

            // 类型1时点赞、评论等按钮半透明，其他类型点击时提示无法操作
            when (publishType) {
                1 -> {
                    home.apply {
                        civVideoAvatar.alpha = 0.5f
                        rlLikeView.alpha = 0.5f
                        tvComment.alpha = 0.5f
                        rlCollectView.alpha = 0.5f
                        tvShare.alpha = 0.5f
                    }
                }

                else -> {
                    // For example, type 3 makes tapping like show "视频审核中，无法点赞"; type 2 or any
                    // other non-1 value uses "未发布" instead.
                    val typeText = when (publishType) {
                        3 -> "审核中"
                        else -> "未发布"
                    }
                    home.apply {
                        rlLikeView.setOnClickListener { ToastTool.setCenterToast("视频${typeText}，无法点赞") }
                        tvComment.setOnClickListener { ToastTool.setCenterToast("视频${typeText}，无法评论") }
                        rlCollectView.setOnClickListener { ToastTool.setCenterToast("视频${typeText}，无法收藏") }
                        tvShare.setOnClickListener { ToastTool.setCenterToast("视频${typeText}，无法分享") }
                    }
                }
            }

            tvImmediatelyPublish.setOnClickListener {
                // 立即发布
                setResult(2, intent)
                finish()
            }

            // 播放视频
            videoPlayerView = VideoPlayerView()
            videoPlayerView?.initPlayer(activity)
            videoPlayerView?.startVideoPlayer(txVideoLive, TXRequest.videoUrl)

            // 编辑发布时间时，可重新设置时间
            GlideUtil.setDrawable(activity, 1, tvPublishTime, R.mipmap.ic_white_clock)
            tvPublishTime.gravity = Gravity.START or Gravity.CENTER
            tvPublishTime.compoundDrawablePadding = 10
            tvPublishTime.setOnClickListener {
                // Only the type chosen in the dialog is used to refresh the time line; the string
                // argument is ignored.
                VideoDialog(activity).setModifyTimingDialog(object : VideoDialog.DialogBack {
                    override fun onSure(type: Int, str: String) {
                        setPublishTime(type)
                    }
                })
            }
            // The first display uses the launch type, so in type 1 the time line stays hidden.
            setPublishTime(publishType)
        }
    }

    /**
     * Formats publishData["scheduled_at"] as text. A missing key is turned into the string "null"
     * before formatting. The line is shown only when the formatted text is longer than five
     * characters and type is not 1.
     */
    fun setPublishTime(type: Int) {
        viewBind?.apply {
            val publishTime = DateUtils.formatDateTime(VideoData.publishData["scheduled_at"].toString())
            tvPublishTime.text = "作品将于 " + publishTime + " 发布"
            LogTools.getInstance().debug("=$type====setPublishTime====$publishTime=")
            isVisible(tvPublishTime, publishTime.length > 5 && type != 1)
        }
    }

    override fun onResume() {
        super.onResume()
        videoPlayerView?.resume()
    }

    override fun onPause() {
        super.onPause()
        videoPlayerView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released with the same view it was started on.
        videoPlayerView?.release(viewBind?.txVideoLive)
        // Type 1 leaves publishData intact when this screen closes after returning result 2.
        if (publishType != 1) {
            VideoData.publishData.clear()
        }
        // Only type 3 also clears the shared TXRequest data.
        if (publishType == 3) {
            TXRequest.clearData()
        }
    }

    companion object {
        fun onNewIntent(context: FragmentActivity, type: Int) {
            val intent = Intent(context, PublishOkActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
