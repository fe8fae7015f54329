/*
 * Plays one work: fetches its detail by works_id, then starts the player on the video_url it
 * returns. The player is created in initView before the request goes out. The started flag lets
 * onResume resume it only after playback has begun; it is paused on every pause and released on
 * destroy. A failed detail request shows a toast and closes the page.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityVideoPlayBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.video.VideoPlayerView

/**
 * 视频管理：根据 works_id 拉取作品详情后播放
 */
class VideoPlayActivity : BaseActivity<ActivityVideoPlayBinding>() {
    companion object {
        private const val EXTRA_WORKS_ID = "works_id"

        fun onNewIntent(context: FragmentActivity, worksId: String) {
            // Blank ids open nothing; other ids are trimmed before being stored in the intent.
            if (worksId.isBlank()) {
                return
            }
            val i = Intent(context, VideoPlayActivity::class.java)
            i.putExtra(EXTRA_WORKS_ID, worksId.trim())
            context.startActivity(i)
        }
    }

    private var videoPlayerView: VideoPlayerView? = null
    private var worksId: String = ""
    /**
     * Set once startPlay hands a URL to the player; onResume resumes only when it is true, so
     * coming back before the detail arrives leaves the player alone.
     */
    private var started = false

    /**
     * Opts out of the base class's default bars; initView and onResume set the nav bar and status
     * bar appearance themselves each time.
     */
    override fun shouldApplyDefaultSystemBars(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        worksId = intent.getStringExtra(EXTRA_WORKS_ID).orEmpty()

        initView()

        requestWorkDetail()
    }

    private fun initView() {
        AppView.setNavBar(activity, 1)
        statusBarAppearance(false)
        setFlagKeepScreenOn(true)

        val binding = viewBind ?: return
        setTopBar(binding.ivBack)
        binding.ivBack.setOnClickListener {
            finish()
        }

        videoPlayerView = VideoPlayerView().apply {
            initPlayer(activity)
        }
    }

    private fun requestWorkDetail() {
        val params = HashMap<String, Any?>()
        params["works_id"] = worksId

        VideoRequest(
            request
        ) { it, isRequest ->
            if (isRequest) {
                startPlay(DataRequest.getData(it))
            } else {
                // An empty response gets a generic network message; otherwise the server's message
                // is shown.
                val msg = if (it.isEmpty()) "网络错误，请稍后重试" else DataRequest.getMsg(it)
                ToastTool.setCenterToast(msg)
                finish()
            }
        }.requestData(
            6,
            params
        )
    }

    private fun startPlay(it: JSONObject) {
        val videoUrl = JsonTools.getDataStr(it, "video_url")
        val binding = viewBind ?: return
        // Returns without playing if the binding or video view is absent, leaving started false.
        val tcVideo = binding.txVideoView?.videoView ?: return
        videoPlayerView?.startVideoPlayer(tcVideo, videoUrl!!)
        started = true
    }

    override fun onResume() {
        super.onResume()
        AppView.setNavBar(activity, 1)
        statusBarAppearance(false)
        if (started) {
            videoPlayerView?.resume()
        }
    }

    override fun onPause() {
        videoPlayerView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        videoPlayerView?.let {
            val binding = viewBind
            it.release(binding?.txVideoView?.videoView)
        }
        videoPlayerView = null
        super.onDestroy()
    }
}
