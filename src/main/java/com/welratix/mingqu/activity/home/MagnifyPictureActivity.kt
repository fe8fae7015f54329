/*
 * Shows a profile background full screen, as a picture or as a looping video, and lets the owner
 * replace it. initBackground picks the picture or video layout, and initVideoPlayer builds a
 * TXVodPlayer whose progress events feed the shared fields currentProgress, each and isOperate.
 * initVideoControls reads those same fields to turn slide bar positions into times and seeks. A
 * new picture goes through cropping, then onActivityResult uploads it; a new video is previewed,
 * then uploaded by uploadVideo. Both uploads end in updateUserBackground, which saves the new
 * background on the server and finishes with a result.
 */
package com.welratix.mingqu.activity.home

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityMagnifyPictureBinding
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.AdvancedUriUtils
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.file.UriPathUtils
import com.welratix.mingqu.tool.image.BitmapSizeUtils
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.ImageCrop
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.view.progressbar.SlideSeekBar
import com.blankj.utilcode.util.ImageUtils
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.yalantis.ucrop.UCrop
import java.util.HashMap

/**
 * 描述:放大查看背景图片/视频
 */
class MagnifyPictureActivity : BaseActivity<ActivityMagnifyPictureBinding>() {
    /**
     * Seek bar position taken from the latest playback progress event; it is used to move the
     * slide bar back when a slide is cancelled.
     */
    private var currentProgress = 0
    /**
     * Last position reported by the slide bar; it becomes the seek target when the slide is
     * confirmed.
     */
    private var endProgress = 0
    /**
     * True while the user drags the slide bar, so playback events stop overwriting the
     * current-time label.
     */
    private var isOperate = false
    private var player: TXVodPlayer? = null
    /**
     * Set only when a video is picked; uploadVideo refuses to run while it is empty.
     */
    private var selectedVideoPath: String = ""
    /**
     * Decides both the play/pause icon and whether the play button calls resume or pause.
     */
    private var isPlay = true
    /**
     * Factor stored as a string and built from the video duration; a slide position multiplied by
     * it gives milliseconds. It stays "0" until a progress event arrives with a positive duration.
     */
    private var each = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppView.setNavBar(activity, 1)
        initView()
    }

    private fun initView() {
        val binding = viewBind ?: return

        binding.ivBack.setOnClickListener { finish() }
        setTopBar(binding.ivBack)

        DrawableTool.strokeRound(binding.tvSave, "#1AFFFFFF", 24f)
        DrawableTool.strokeRound(binding.tvCancel, "#1AFFFFFF", 24f)

        // Only the owner sees the stored background type and the change button; anyone else always
        // gets the picture layout.
        val isMine = intent.getBooleanExtra("isMine", false)
        initBackground(if (isMine) UserInfo.bgType else "0")

        val tvChange = binding.tvChange
        DrawableTool.strokeRound(tvChange, "#1AFFFFFF", 24f)
        tvChange.text = "更换(支持视频)"
        if (!isMine)
            tvChange.visibility = View.GONE
        // tvChange, tvChangeBg and tvCancel all open the same picker, so cancelling a picked video
        // simply starts another pick.
        tvChange.setOnClickListener { upPickMedia() }
        binding.tvChangeBg.setOnClickListener { upPickMedia() }

        initVideoControls()
        binding.tvVideoUploadBt.setOnClickListener { uploadVideo() }
        binding.tvCancel.setOnClickListener { upPickMedia() }
    }

    private fun initBackground(type: String) {
        val binding = viewBind ?: return
        // Depending on the type, this extra is either a picture address or a video address.
        val img = intent.getStringExtra("img").toString()
        if (type == "0") {

            binding.rlPictureBg.visibility = View.VISIBLE
            binding.rlVideoBg.visibility = View.GONE
            if (img.isNotEmpty()) {
                GlideUtil.loadImage(img, binding.ivPicture, R.mipmap.ic_my_top)
            } else {
                binding.ivPicture.setImageResource(R.mipmap.ic_my_top)
            }
            // The save-to-album button is wired only in the picture branch.
            binding.tvSave.setOnClickListener {
                val save = { bitmap: Bitmap ->
                    val saved = ImageUtils.save2Album(bitmap, "背景", Bitmap.CompressFormat.JPEG)
                    ToastTool.setCenterToast(if (saved != null) "保存成功" else "保存失败")
                }
                // With no address, the bundled default image is saved instead of a loaded one.
                if (img.isNotEmpty()) GlideUtil.loadImageBitmap(img, binding.ivPicture, save)
                else ImageUtils.getBitmap(R.mipmap.ic_my_top)?.let(save)
            }
        } else {

            binding.rlPictureBg.visibility = View.GONE
            binding.rlVideoBg.visibility = View.VISIBLE
            if (img.isNotEmpty()) initVideoPlayer(img)
        }
    }

    fun initVideoPlayer(videoUrl: String) {
        val binding = this.viewBind ?: return

        // Stopping the old player first means a second call, such as after picking another video,
        // never leaves two players rendering into bgVideo.
        cleanupPlayer()

        // Clears the previous video's values so its duration factor and positions are not used for
        // time and seek maths on the new one.
        isPlay = true
        isOperate = false
        currentProgress = 0
        endProgress = 0
        each = "0"

        binding.tvCurrentTime.text = "00:00"
        binding.tvTotalTime.text = "00:00"
        binding.videoSeekbar.progress =0
        binding.slideSeekbar.progress=0
        binding.ivVideoBt.setImageResource(R.mipmap.ic_video_bg_pause)

        player = TXVodPlayer(activity).apply {

            setConfig(VideoData.buildStandardVodPlayConfig())
            setLoop(true)
            setAutoPlay(true)
            setRenderMode(1)
            setPlayerView(binding.bgVideo)

            startVodPlay(videoUrl)

            // The listener is attached right after startVodPlay on the same player; every state
            // change below runs in its progress events.
            setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(txPlayer: TXVodPlayer?, event: Int, param: Bundle?) {
                    when (event) {
                        // 播放进度事件
                        TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                            val progress = param?.getInt("EVT_PLAY_PROGRESS_MS", 0) ?: 0
                            val duration = param?.getInt("EVT_PLAY_DURATION_MS", 0) ?: 0
                            // Before the duration is known it is 0; the guard keeps both divisions
                            // from running with a zero divisor.
                            if (duration > 0) {
                                // each is derived from 100 and the duration, and currentProgress
                                // from each and the played milliseconds, so the seek bar tracks
                                // playback on its own scale.
                                each = Arith.div("100", duration.toString(), 0).toString()
                                currentProgress =
                                    Arith.div(each, progress.toString(), 0).toInt()

                                binding.tvTotalTime.text =
                                    DateUtils.milliseconds(duration.toString())
                                // While the user is sliding, the label shows the slide time from
                                // onProgressChanged rather than the playback time.
                                if (!isOperate) {
                                    binding.tvCurrentTime.text =
                                        DateUtils.milliseconds(progress.toString())
                                }
                                binding.videoSeekbar.apply {
                                    this.progress = currentProgress
                                    // The touch listener returns true and so consumes every touch,
                                    // which keeps videoSeekbar display-only; all seeking goes
                                    // through slideSeekbar.
                                    setOnTouchListener { v, event -> true }
                                }
                            }
                        }
                    }
                }

                override fun onNetStatus(txPlayer: TXVodPlayer?, status: Bundle?) {
                }
            })
        }
    }

    private fun cleanupPlayer() {
        player?.apply {
            // Removing the listener before stopping keeps late progress events of the old player
            // from writing into the views.
            setVodListener(null)
            stopPlay(false)
            // Inside apply, this assignment clears the activity's field, not a property of the
            // player.
            player = null
        }
    }

    private fun initVideoControls() {
        val binding = viewBind ?: return

        binding.slideSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is true only for drags, so updates made in code leave isOperate false.
                isOperate = fromUser
                // 计算time
                val curTime = Arith.mul(progress.toString(), each).toString()
                binding.tvCurrentTime.text = DateUtils.milliseconds(curTime)
                endProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })


        // SlideSeekBar reports the end of a slide through onSure; result 1 commits the seek and
        // any other value restores the bars.
        binding.slideSeekbar.setSlideParent(binding.rlSeekbarTime,
            object : SlideSeekBar.SlideBack {
                override fun onSure(result: Int) {
                    binding.slideSeekbar.visibility = if (result == 1) View.INVISIBLE
                    else View.VISIBLE
                    if (result == 1) {
                        // The product is in milliseconds; dividing by 1000 gives the seconds that
                        // TXVodPlayer.seek takes.
                        val time = Arith.mul(endProgress.toString(), each)
                        player?.apply {
                            seek(time.toFloat() / 1000, true)
                            isPlay = true
                            binding.ivVideoBt.setImageResource(R.mipmap.ic_video_bg_pause)
                            player?.resume()
                        }
                        isOperate = false
                        // The display-only bar comes back 200 ms later, after the slide bar has
                        // been hidden.
                        binding.videoSeekbar.postDelayed({
                            binding.videoSeekbar.visibility = View.VISIBLE
                        }, 200)
                    } else {
                        // On cancel, the slide bar snaps back to the position of the latest
                        // playback event.
                        binding.videoSeekbar.visibility = View.INVISIBLE
                        binding.slideSeekbar.progress = currentProgress
                    }
                }
            })


        binding.ivVideoBt.setOnClickListener {
            // The flag is flipped first, and the icon and the player call both follow its new
            // value.
            isPlay = !isPlay
            binding.ivVideoBt.setImageResource(if (isPlay) R.mipmap.ic_video_bg_pause else R.mipmap.ic_video_bg_play)
            player?.apply {
                if (isPlay) resume() else pause()
            }
        }
    }

    private fun upPickMedia() {
        // The callback does not check the permission result value; the picker opens whenever it is
        // called.
        PermissionTool.cameraPhotoPermission(
            activity,
            object : PermissionTool.PermissionBack {
                override fun onSure(result: Int) {
                    PictureTool.pickMedia(object : PictureTool.PictureBack {
                        override fun onSure(type: Int, url: String, size: String) {
                            val binding = viewBind ?: return
                            // Type 0 is a picture: it goes to cropping, and onActivityResult
                            // handles the UCrop.REQUEST_CROP result.
                            if (type == 0) {
                                val uri = AdvancedUriUtils.getSafeUri(activity, url)
                                ImageCrop.cropBackImage(uri?.uri, activity)
                            } else {
                                // Any other type is treated as a video: it is previewed locally
                                // and the upload panel replaces the change button.
                                selectedVideoPath = url
                                binding.apply {
                                    rlPictureBg.visibility = View.GONE
                                    rlVideoBg.visibility = View.VISIBLE
                                    tvChangeBg.visibility = View.GONE
                                    layoutVideoUpload.visibility = View.VISIBLE
                                }
                                initVideoPlayer(selectedVideoPath)
                                isPlay = true
                                currentProgress = 0
                                endProgress = 0
                                binding.apply {
                                    tvCurrentTime.text = "00:00"
                                    videoSeekbar.progress = 0
                                    slideSeekbar.progress=0
                                }
                            }
                        }
                    })
                }
            })
    }

    private fun uploadVideo() {
        if (selectedVideoPath.isEmpty()) {
            ToastTool.setCenterToast("请先选择视频")
            return
        }
        // The loading dialog stays open until the upload fails or updateUserBackground finishes.
        request.showLoading()
        TXRequest.upVideo(selectedVideoPath, object : TXRequest.TXBack {
            override fun onSure(result: Int, progress: Int) {
                // Only results 0 and 1 are handled; other values, including progress reports,
                // change nothing.
                when (result) {
                    // 上传失败
                    1 -> {
                        request.dismissLoading()
                        ToastTool.setCenterToast("视频上传失败")
                    }

                    // 上传成功
                    0 -> {
                        updateUserBackground("1")
                    }
                }
            }

        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code other than RESULT_ERROR counts as success here; the null check on data
        // stops the cancelled case.
        if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) {
            if (data != null) {
                val back = UCrop.getOutput(data)
                back?.let {
                    val inputStream = contentResolver.openInputStream(it)
                    // The stream is closed by use; the bitmap is decoded only to measure its
                    // memory size for the upload call.
                    val bitmap = inputStream.use { stream -> ImageUtils.getBitmap(stream) }
                    val size = BitmapSizeUtils.getBitmapMemorySize(bitmap)
                    UriPathUtils.getPath(activity, back)?.let {
                        request.showLoading()
                        // A successful upload goes on to updateUserBackground with type "0", which
                        // reads the uploaded address from TXRequest.avatar.
                        TXRequest.upImage("3092", it, size.toString(), object : TXRequest.TXBack {
                            override fun onSure(result: Int, progress: Int) {
                                when (result) {
                                    // 上传失败
                                    1 -> {
                                        request.dismissLoading()
                                        ToastTool.setCenterToast("图片上传失败")
                                    }

                                    // 上传成功
                                    0 -> {
                                        updateUserBackground("0")
                                    }
                                }
                            }

                        })
                    }
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            if (data != null) {
                // The returned error is discarded; only the intent is logged.
                UCrop.getError(data)
            }
            LogTools.getInstance().debug("=====error=====${data}")
        }
    }

    private fun updateUserBackground(type: String) {
        val params = HashMap<String, Any>()
        // The address comes from whichever upload matches the type: TXRequest.avatar for "0",
        // TXRequest.videoUrl otherwise.
        val bg = if (type == "0") TXRequest.avatar else TXRequest.videoUrl
        // With no address, the loading dialog is closed and no request is sent or message shown.
        if (bg.isNotEmpty()) {
            params["bg_img"] = bg
            params["bg_type"] = type
            UserRequest(request, { _, result ->
                request.dismissLoading()
                // Only on success are the cached UserInfo values updated; a failure just closes
                // the loading dialog.
                if (result) {
                    UserInfo.bgImg = bg
                    UserInfo.bgType = type
                    ToastTool.setCenterToast("保存成功")
                    // Result code 4 with an empty intent tells the calling screen that the
                    // background changed.
                    setResult(4, Intent())
                    finish()
                }
            }).requestData(1, params)
        } else {
            request.dismissLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes whenever the screen returns, even if it was paused before leaving.
        player?.resume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing in onPause keeps the video from playing while the screen is hidden.
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewBind?.apply {
            // The player is stopped and detached before bgVideo releases its own resources.
            cleanupPlayer()
            bgVideo.onDestroy()
        }

    }
}
