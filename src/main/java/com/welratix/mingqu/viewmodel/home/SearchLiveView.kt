/*
 * Drives one live item on the search page. setLiveData shows the cover and stores play_url,
 * startLive plays that URL into txLive through the SearchActivity's shared player and fades the
 * cover out, and stopLive stops the player and brings the cover back. isPlaying stops start and
 * stop from running twice and lets resumeLive choose between restarting and resuming. init must
 * run first; outside a SearchActivity the player calls are skipped, but the cover still fades.
 */
package com.welratix.mingqu.viewmodel.home

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.databinding.ItemSearchLiveBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.SizeUtils

/**
 * 搜索页直播列表项：封面与小窗直播预览。
 */
class SearchLiveView(private var viewBind: ItemSearchLiveBinding) {
    private var activity: FragmentActivity? = null
    /**
     * Stays empty until setLiveData runs, and startLive will not start while it is empty.
     */
    var playUrl: String = ""
    private var searchActivity: SearchActivity? = null
    /** 当前是否正在搜索页播放中 */
    private var isPlaying: Boolean = false

    fun init(context: FragmentActivity) {
        this.activity = context
        this.searchActivity = context as? SearchActivity
    }

    fun setLiveData(data: JSONObject) {
        val binding = viewBind
        playUrl = JsonTools.getDataStr(data, "play_url")

        GlideUtil.loadImage(JsonTools.getDataStr(data, "cover"), viewBind.rivLiveThumb)
        binding.rivLiveThumb.visibility = View.VISIBLE
        binding.rivLiveThumb.alpha = 1f

        // 只给「小直播视图 txLive」圆角裁剪，不给封面 / 描述自己裁圆角
        val txLive = binding.txLive

        // With clipToOutline set, txLive's content is cut to the rounded rectangle its outline
        // provider returns.
        binding.txLive.clipToOutline = true
        txLive.post {
            txLive.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The 8 dp radius is converted to pixels on each outline request, and the
                    // rectangle uses the view's size at that moment.
                    val radius = SizeUtils.dp2px(8f)
                    outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
                }
            }
        }

    }

    /** 开始预览播放：用复用播放器播放小直播视图，并淡出封面 */
    fun startLive() {
        // This guard means a second call while already playing never restarts the player.
        if (isPlaying || playUrl.isEmpty()) return
            val binding = viewBind

        // The flag is set even when searchActivity is null and no player call happens.
        isPlaying = true
        searchActivity?.searchPlayerView?.startLivePlay(playUrl, binding.txLive)

            // AlphaAnimation leaves the view's alpha property untouched, so the cover would come
            // back opaque when the fade ends; the end listener sets it GONE instead.
            val fade = AlphaAnimation(1f, 0f).apply {
                duration = 500
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        binding.rivLiveThumb.visibility = View.GONE
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }
        binding.rivLiveThumb.startAnimation(fade)
    }

    /** 停止预览：回到封面并停止复用播放器 */
    fun stopLive() {
        if (!isPlaying) return
        val binding = viewBind

        isPlaying = false
        searchActivity?.searchPlayerView?.stop()

            // The cover is made fully opaque and visible again, so the next start fades from 1. A fade
            // still running loses its listener first: clearing it ends it, and its end would hide the cover.
            binding.rivLiveThumb.visibility = View.VISIBLE
            binding.rivLiveThumb.alpha = 1f
            binding.rivLiveThumb.animation?.setAnimationListener(null)
            binding.rivLiveThumb.clearAnimation()
    }

    /** 离场暂停（保留最后一帧） */
    fun pauseLive() {
        // Pausing keeps isPlaying true, so a later resumeLive takes the resume branch and not a
        // fresh start.
        if (isPlaying) searchActivity?.searchPlayerView?.pauseKeepFrame()
    }

    /** 回到可见恢复播放 */
    fun resumeLive() {
        // When nothing is playing, this falls back to a full startLive, which itself does nothing
        // if playUrl is empty.
        if (!isPlaying) {
            startLive()
        } else {
            searchActivity?.searchPlayerView?.resumeOrReconnect(viewBind.txLive)
        }
    }

    fun getLiveUrl(): String = playUrl

    /**
     * Because it goes through stopLive, destroying an item that is not playing changes nothing.
     */
    fun onDestroyView() {
        stopLive()
    }
}
