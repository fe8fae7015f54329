/*
 * Plays queued gift animations one at a time on an AnimView, always taking from userAnimViewList
 * before animViewList. initAnimView installs a listener whose onVideoDestroy takes the next item
 * and plays it, or clears the view's tag when both queues are empty. activateAnimView treats a
 * null tag as an idle view and starts the chain again. playAnimView builds a cache file name from
 * gift_id plus updated_at, plays that file at once if it exists, and otherwise downloads it and
 * plays it from the download callback. The queues live on the object, so every view that calls
 * these methods draws from the same two lists.
 */
package com.welratix.mingqu.tool.animation

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.download.DownloadUtils
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.blankj.utilcode.util.FileUtils
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType

object AnimViewTool {


    /**
     * Items are read with getJSONObject(0) and then removed, so the list works as a first-in,
     * first-out queue.
     */
    val animViewList = JSONArray()  //动画播放队列

    /**
     * Checked first by both activateAnimView and onVideoDestroy, so its items play ahead of
     * anything in animViewList.
     */
    val userAnimViewList = JSONArray()  //优先播放动画队列





    /** Plays the next queued gift animation (priority queue first) when the view is idle, e.g. back in a room. */
    fun activateAnimView(animView: AnimView?) {
        animView ?: return
        // A non-null tag is taken to mean an animation is still running, and returning here leaves
        // both queues untouched.
        if (animView.tag != null) return
        val c = animView.context as? FragmentActivity ?: return
        val queue = if (userAnimViewList.isNotEmpty()) userAnimViewList else animViewList
        if (queue.isEmpty()) return
        val giftData = queue.getJSONObject(0)
        queue.remove(giftData)
        playAnimView(animView, c, giftData)
    }

    fun initAnimView(animView: AnimView?, c: FragmentActivity) {
        if (animView != null) {
            animView.setScaleType(ScaleType.FIT_XY) //铺满整个容器
            animView.setAnimListener(object : IAnimListener {
                override fun onFailed(errorType: Int, errorMsg: String?) {
                    LogTools.getInstance().debug("="+errorType+"=====onFailed=====" + errorMsg+"==")
                }

                override fun onVideoComplete() {
                }

                // The next item starts from onVideoDestroy, not onVideoComplete, and onFailed only
                // logs. The chain therefore moves on only when a destroy callback arrives.
                override fun onVideoDestroy() {
                    if (userAnimViewList.isNotEmpty()){
                        val giftData = userAnimViewList.getJSONObject(0)  //礼物动画
                        userAnimViewList.remove(giftData)
                        playAnimView(animView, c, giftData)
                    }else if (animViewList.isNotEmpty()) {
                        val giftData = animViewList.getJSONObject(0)  //礼物动画
                        animViewList.remove(giftData)
                        playAnimView(animView, c, giftData)
                    } else {
                        // The tag is cleared only when no queued animation was started.
                        animView.tag = null
                    }
                }

                override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                }

                override fun onVideoStart() {
                }
            })
        }
    }


    fun playAnimView(animView: AnimView?, c: FragmentActivity, data: JSONObject) {
        val giftAnimation =
            JsonTools.getDataStr(data, "gift_animation")
        val giftId = JsonTools.getDataStr(data, "gift_id")
        val giftUpdatedAt =
            JsonTools.getDataStr(data, "updated_at")
        val isPlaySound = JsonTools.getDataStr(data, "is_play_sound")
        // Example: gift_id "12" and updated_at "1700" give the key "121700". A new updated_at
        // gives a new file name, so an older cached file is not reused.
        val giftIAnimation = giftId + giftUpdatedAt
        val animFile = FileUtils.getFileByPath(DownloadUtils.giftPath(c, giftIAnimation))
        if (animFile.exists()) {
            if (animView != null) {
                // Sound is muted only when is_play_sound is exactly "0"; any other value leaves
                // sound on.
                animView.setMute(isPlaySound == "0")
                animView.startPlay(animFile)
            }
        } else {
            DownloadUtils.downloadGift(
                c,
                giftAnimation,
                giftIAnimation,
                object : DownloadUtils.DownBack {
                    override fun onSure(t: Int, progress: Int) {
                        // Only callback type 0 starts playback; every other t value and the
                        // progress argument are ignored.
                        when (t) {
                            0 -> {
                                if (animView != null) {
                                    animView.setMute(
                                        isPlaySound == "0"
                                    )
                                    // Plays the File resolved from giftPath before the download
                                    // began, so playback depends on the download being stored at
                                    // that same path.
                                    animView.startPlay(animFile)
                                }
                            }
                        }
                    }
                })
        }
    }
}
