/*
 * Runs the auto-enter-room PAG flow on a home live card. A single PAGView normally loops a default
 * file, and startAutoEnterAnimation swaps in an enter file for one play with a cancel button.
 * pagType is set as a side effect of pagFile; it records which file is loaded (1 enter, 0 default)
 * and gates the PAG callbacks. Callback type 0 during the enter play leads to playOk and
 * onAutoEnter. setPagShow is the one place that toggles the cancel button, hint, data row and
 * landscape button, and it puts the default loop back. initPag must run first, or the PAG calls do
 * nothing.
 */
package com.welratix.mingqu.tool.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.IncludeHomeLiveBinding

import org.libpag.PAGView

/** 自动进直播间的 PAG 动画流程 */
class HomeLiveAutoEnterPagHelper(
    private val activity: FragmentActivity,
    private val binding: IncludeHomeLiveBinding,
    private val isCurrentRoom: () -> Boolean,
    private val onAutoEnter: () -> Unit,
) {
    /**
     * Guard so the progress branch fires once per enter play. start, cancel, stop and cancel-enter
     * all reset it.
     */
    private var isCancel = false
    var pagLive: PAGView? = null
        private set
    private var pagType = 0
    /** 是否正在显示自动进房 UI，用于控制横屏按钮可见性 */
    private var showingEnterUi = false

    /** 是否支持横屏，用于自动进房 UI / 恢复直播封面时控制横屏按钮可见性 */
    private var supportsLandscape: Boolean = false

    fun setLayoutType(layoutType: Int?) {
        // Only layout type 1 allows landscape. The button stays hidden while the enter UI shows,
        // whatever the layout.
        supportsLandscape = layoutType == 1
        AppView.setGone(binding.ivBtnLandscape, showingEnterUi || !supportsLandscape)
    }

    fun initPag() {
        // Repeat calls are ignored, so the callback and the click listener are attached once.
        if (pagLive != null) return
        pagLive = PagTool.startPag(
            activity,
            pagFile(0),
            binding.rlEnterLive,
            object : PagTool.PagPlay {
                override fun onSure(type: Int, progress: Any?) {
                    // Callbacks while the default file is loaded are ignored.
                    if (pagType != 1) return
                    if (type == 0) {
                        playOk()
                    } else if (progress.toString().toDouble() > 0.6 && !isCancel) {
                        binding.tvHit.post {
                            // Rechecked after posting, because a cancel may have reset pagType
                            // before the runnable runs.
                            if (pagType != 1) return@post
                            isCancel = true
                            setPagShow(true)
                        }
                    }
                }
            },
        ).also { it.setRepeatCount(-1) }

        binding.tvCancelEnter.setOnClickListener { onCancelEnter() }
    }

    /** @return false 表示未开始自动进房动画 */
    fun startAutoEnterAnimation(): Boolean {
        if (LiveData.isFullScreenLiveDetailOpen()) return false
        if (!isCurrentRoom()) return false
        // The count comes from UserInfo, which onCancelEnter updates through setCancelNum. At 3 or
        // more, no auto-enter animation starts.
        if (UserInfo.getCancelNum() < 3) {
            pagLive?.apply {
                isCancel = false
                if (isPlaying) stop()
                // pagFile(1) sets pagType to 1 before the view loads the file, so the callbacks
                // are live from the first frame.
                PagTool.tabPagView(activity, this, pagFile(1))
                setProgress(0.0)
                setRepeatCount(1)
                setPagShow(true)
                visibility = View.VISIBLE
                play()
            } ?: return false
            return true
        }
        return false
    }

    fun cancelAutoEnterAnimation() {
        pagLive?.let {
            // Acts only while the enter file is loaded; otherwise the default loop is left alone.
            if (pagType == 1) {
                it.stop()
                isCancel = false
                PagTool.tabPagView(activity, it, pagFile(0))
                it.setRepeatCount(-1)
                setPagShow(false)
            }
        }
    }

    /** 恢复默认直播作品 PAG */
    fun restoreDefaultPagAnimation() {
        if (LiveData.isFullScreenLiveDetailOpen()) return
        if (!isCurrentRoom()) return
        if (pagType == 1) {
            cancelAutoEnterAnimation()
        }
        pagLive?.apply {
            visibility = View.VISIBLE
            setRepeatCount(-1)
            if (!isPlaying) {
                play()
            }
        }
    }

    fun stopPag() {
        pagLive?.apply {
            stop()
            // INVISIBLE keeps the layout space. allowPlayback false stops setPagShow from
            // replaying it.
            visibility = View.INVISIBLE
        }
        isCancel = false
        setPagShow(false, allowPlayback = false)
    }

    private fun playOk() {
        isCancel = false
        setPagShow(false)
        AppView.setVisible(binding.tvCancelEnter, false)
        AppView.setGone(binding.rlLiveData, false)
        onAutoEnter()
    }

    private fun onCancelEnter() {
        UserInfo.setCancelNum()
        // Cleared before stopping so pending progress callbacks and posted runnables bail out.
        pagType = 0
        pagLive?.stop()
        isCancel = false
        AppView.setVisible(binding.tvCancelEnter, false)
        // Slides the enter area up 180 px over 200 ms. When it ends, the default file is reloaded,
        // then enterPag slides the area back.
        val title = TranslateAnimation(0f, 0f, 0f, -180f)
        title.duration = 200
        title.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                binding.rlEnterLive.apply {
                    AppView.isVisible(1, this)
                    postDelayed({
                        pagLive?.let { pag ->
                            PagTool.tabPagView(activity, pag, pagFile(0))
                        }
                        pagLive?.setRepeatCount(-1)
                    }, 200L)
                    // Posted after the reload with the same delay, so it runs once the default
                    // file is loaded.
                    postDelayed({
                        AppView.isVisible(2, this)
                        enterPag(this)
                    }, 200L)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.rlEnterLive.startAnimation(title)
    }

    private fun enterPag(view: View) {
        // Slides from 180 px below back to 0. After the same 200 ms, setPagShow(false) restores
        // the card.
        TranslateAnimation(0f, 0f, 180f, 0f).apply {
            duration = 200
            view.startAnimation(this)
            view.postDelayed({
                setPagShow(false)
            }, 200L)
        }
    }

    private fun setPagShow(showEnterUi: Boolean, allowPlayback: Boolean = true) {
        showingEnterUi = showEnterUi
        AppView.setGone(binding.ivBtnLandscape, showEnterUi || !supportsLandscape)
        AppView.setVisible(binding.rlLiveData, !showEnterUi)
        AppView.setVisible(binding.tvCancelEnter, showEnterUi)
        AppView.setGone(binding.tvHit, !showEnterUi)
        if (!showEnterUi) {
            pagLive?.let { pag ->
                val shouldPlay = allowPlayback && isCurrentRoom()
                // Non-zero means the enter file is loaded, so it is swapped back, and pagFile(0)
                // resets pagType. With type 0 the default is already loaded and is only stopped
                // before a possible replay.
                if (pagType != 0) {
                    PagTool.tabPagView(activity, pag, pagFile(0), false)
                } else {
                    pag.stop()
                }
                pag.setRepeatCount(-1)
                // Stays INVISIBLE unless playback is allowed and this card is the current room.
                pag.visibility = if (shouldPlay) View.VISIBLE else View.INVISIBLE
                if (shouldPlay) {
                    pag.play()
                }
            }
        }
    }

    private fun pagFile(type: Int): String {
        // Callers depend on this side effect: asking for a file name also records it as the loaded
        // type.
        pagType = type
        return if (type == 1) "enter_live.pag" else "living.pag"
    }
}
