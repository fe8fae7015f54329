/*
 * Handles likes in a live room. The touch listener from setupClickLike watches for two ACTION_DOWN
 * events within 1000 ms that fall outside the chat area while rlClearLive is hidden. On such a
 * double tap it plays a random PAG like animation centred on the second touch. It also increases
 * the "live_like_count" group counter through the IM SDK. The counter callback shares isTime and
 * likeTime with likeDestroy(). On the first success it sends a "live_like" message and starts a
 * CountDownTime. Later successes skip the message until onFinish clears isTime. Every success
 * calls upRoomLike when a LiveDetailView is present. playLikeEffect is a separate entry point that
 * fills the given container with a random effect.
 */
package com.welratix.mingqu.viewmodel.live

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.time.CountDownTime
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.util.Random
import org.libpag.PAGComposition
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 直播点赞视图逻辑
 */
class LiveLikeView (
    private var activity: FragmentActivity,
    private var liveDetailView: LiveDetailView? = null,
    )   {
    private var firstClickTime = 0L // 第一次点击的时间
    private var lastClickTime = 0L // 上次点击的时间（用于防止快速连续点击）
    private var firstClickX = 0f // 第一次点击的X坐标
    private var firstClickY = 0f // 第一次点击的Y坐标
    /**
     * Becomes true on the first accepted tap. It goes back to false after a successful double tap,
     * after the posted 1000 ms reset, or when a tap lands in the chat area or while rlClearLive is
     * visible.
     */
    private var isWaitingForDoubleClick = false // 是否正在等待第二次点击

    // PAG 文件列表
    private val likePagFiles = arrayOf(
        "like_balloon.pag",      // 气球
        "like_fireworks.pag",    // 烟花
        "like_flower.pag",       // 花朵
        "like_gift_box.pag",     // 礼物盒
        "like_microphone.pag",   // 麦克风
        "like_smile.pag",        // 笑脸
        "like_spark.pag",        // 火花
        "like_thumb.pag"         // 大拇指
    )

    // 点赞动效文件列表
    private val likeEffectFiles = arrayOf(
        "like_balloon_effect.pag", // 气球效果
        "like_fireworks_effect.pag", // 烟花效果
        "like_flower_effect.pag", // 花朵效果
        "like_gift_box_effect.pag", // 礼物盒效果
        "like_microphone_effect.pag", // 麦克风效果
        "like_smile_effect.pag", // 笑脸效果
        "like_spark_effect.pag", // 火花效果
        "like_thumb_effect.pag" // 大拇指效果
    )

    // 随机数生成器
    private val random = Random()

    // 用于重置双击状态的 Handler
    private val resetHandler = Handler(Looper.getMainLooper())

    /**
     * 设置点击监听器
     */
    fun setupClickLike(v: RelativeLayout, rlClearLive: RelativeLayout, chatView: View){
        // The listener always returns false, so touches still reach other handlers. Returning
        // false on ACTION_DOWN also means the rest of that gesture is not delivered here, which is
        // fine because only ACTION_DOWN is examined.
        v.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val currentTime = System.currentTimeMillis()
                    val x = event.x
                    val y = event.y

                    // 1. 检查是否在聊天区域内，如果在则不显示点赞动效
                    if (isPointInChatArea(x, y,v, chatView)) {
                        // 重置双击状态，避免在聊天区域内也能双击产生动效
                        resetDoubleClickState()
                        return@setOnTouchListener false
                    }

                    // 2. rlClearLive 显示时不显示点赞动效
                    if (rlClearLive.visibility == View.VISIBLE) {
                        // 不拦截事件，让点击事件继续传递
                        // 重置双击状态，避免此时也能双击产生动效
                        resetDoubleClickState()
                        return@setOnTouchListener false
                    }

                    // 防止快速连续点击（100ms内忽略）
                    if (currentTime - lastClickTime < 100) {
                        // A tap within 100 ms of the last accepted tap is dropped without updating
                        // lastClickTime. For example, taps at 1000, 1050 and 1120 ms: the one at
                        // 1050 is ignored, and the one at 1120 is measured against 1000, so it is
                        // accepted.
                        return@setOnTouchListener false
                    }
                    lastClickTime = currentTime

                    // 检查双击
                    if (isWaitingForDoubleClick) {
                        // 已经有一次点击，检查时间间隔
                        val timeDiff = currentTime - firstClickTime
                        // Example: a first tap at 5000 ms and a second at 5600 ms give a
                        // difference of 600, which is at most 1000, so the animation plays. A
                        // second tap at 6200 ms gives 1200, so that tap becomes the new first tap
                        // and the window restarts.
                        if (timeDiff <= 1000) {
                            // 双击成功，播放动效
                            playLikeAnimation(x, y, v)
                            // 重置状态
                            resetDoubleClickState()
                        } else {
                            // 超过1秒，重新开始计时
                            firstClickTime = currentTime
                            firstClickX = x
                            firstClickY = y
                            // 继续等待第二次点击
                            scheduleReset()
                        }
                    } else {
                        // 第一次点击
                        firstClickTime = currentTime
                        firstClickX = x
                        firstClickY = y
                        isWaitingForDoubleClick = true
                        // 设置定时器，1秒后自动重置
                        scheduleReset()
                    }
                }
            }
            false // 不拦截事件，让其他点击事件正常传递
        }
    }

    /**
     * 重置双击状态
     */
    private fun resetDoubleClickState() {
        isWaitingForDoubleClick = false
        firstClickTime = 0L
        // Clearing the handler drops any pending reset, so an old timer cannot wipe a newly
        // started wait later on.
        resetHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 调度重置任务
     */
    private fun scheduleReset() {
        // Only one reset is pending at a time, and each new first tap restarts the 1000 ms window.
        resetHandler.removeCallbacksAndMessages(null)
        resetHandler.postDelayed({
            resetDoubleClickState()
        }, 1000)
    }

    /**
     * 检查点击位置是否在聊天区域内
     */
    private fun isPointInChatArea(x: Float, y: Float, v: View, chatAreaView: View): Boolean {
        try {
            // 检查聊天区域是否可见
            if (chatAreaView.visibility != View.VISIBLE) {
                return false
            }

            // 获取聊天区域在屏幕上的位置
            val chatLocation = Rect()
            // Both rectangles come from getGlobalVisibleRect, so they share one coordinate space.
            // Adding the touch's view-local x and y to v's left and top converts the touch into
            // that space. Example: v at left 0, top 200 with a touch at (50, 30) is tested as (50,
            // 230).
            chatAreaView.getGlobalVisibleRect(chatLocation)

            // 获取点击视图在屏幕上的位置
            val clickLocation = Rect()
            v.getGlobalVisibleRect(clickLocation)

            // 将点击位置转换为屏幕坐标
            val screenX = (clickLocation.left + x).toInt()
            val screenY = (clickLocation.top + y).toInt()

            // 检查点击位置是否在聊天区域内
            return chatLocation.contains(screenX, screenY)
        } catch (e: Exception) {
            // 如果出现异常，记录日志并返回 false（不拦截点击）
            LogTools.getInstance().debug("判断点击位置是否在聊天区域失败: ${e.message}")
            // Any failure counts as outside the chat area, so the tap still takes part in
            // double-tap detection.
            return false
        }
    }

    /**
     * 播放点赞动效（随机选择一个动效）
     */
    private fun playLikeAnimation(x: Float, y: Float, rlLikeContainer: RelativeLayout) {
        // The event coordinates are local to v, and v is the container the PAG view is added to,
        // so they can be used directly as margins.
        try {
            // 随机选择一个like动效
            val (randomPagFile, randomLike) = getRandomLikePagFile()

            // 增加点赞计数
            increase("live_like_count", 1L)

            // 创建PAG视图
            val pagView = createPagViewAtPosition(randomPagFile, x, y)

            // 添加到容器
            rlLikeContainer.addView(pagView)

            // 播放动画
            pagView.play()

            // 监听动画结束，自动移除视图
            pagView.addListener(object : PAGView.PAGViewListener {
                override fun onAnimationStart(view: PAGView) {}

                // Removing the view on end or cancel keeps finished animations from piling up in
                // the container.
                override fun onAnimationEnd(view: PAGView) {
                    // 动画结束后移除视图
                    rlLikeContainer.removeView(pagView)
                }

                override fun onAnimationCancel(view: PAGView) {
                    // 动画取消时也移除视图
                    rlLikeContainer.removeView(pagView)
                }

                override fun onAnimationRepeat(view: PAGView) {}

                override fun onAnimationUpdate(view: PAGView) {}
            })

        } catch (e: Exception) {
            // 捕获异常，避免应用闪退
            LogTools.getInstance().debug("播放 like 动效失败: ${e.message}")
        }
    }

    /**
     * 播放点赞动效
     */
    fun playLikeEffect(rlLikeEffect: RelativeLayout) {
        // 随机选择一个点赞动效
        val randomEffect = likeEffectFiles[random.nextInt(likeEffectFiles.size)]

        // 创建PAG视图
        val pagView = createPagViewForEffect(randomEffect)

        // 添加到容器
        rlLikeEffect.addView(pagView)

        // 播放动画
        pagView.play()

        // 监听动画结束，自动移除视图
        pagView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView) {}

            // The full-screen effect view is removed the same way once it ends or is cancelled.
            override fun onAnimationEnd(view: PAGView) {
                // 动画结束后移除视图
                rlLikeEffect.removeView(pagView)
            }

            override fun onAnimationCancel(view: PAGView) {
                // 动画取消时也移除视图
                rlLikeEffect.removeView(pagView)
            }

            override fun onAnimationRepeat(view: PAGView) {}

            override fun onAnimationUpdate(view: PAGView) {}
        })
    }

    /**
     * 获取随机的PAG文件
     */
    private fun getRandomLikePagFile(): Pair<String, Int> {
        val index = random.nextInt(likePagFiles.size)
        val randomFile = likePagFiles[index]

        // 检查文件是否存在，如果不存在则使用默认文件
        try {
            // Opening and closing the asset only checks that it exists. If it is missing,
            // like_smile.pag is used with index 5, which is its position in likePagFiles.
            activity.assets.open(randomFile).close()
        } catch (e: Exception) {
            // 如果文件不存在，使用默认文件
            return Pair("like_smile.pag", 5)
        }

        return Pair(randomFile, index)
    }

    /**
     * 在指定位置创建PAG视图
     */
    private fun createPagViewAtPosition(pagFileName: String, x: Float, y: Float): PAGView {
        // 加载PAG文件
        val pagFile = PAGFile.Load(activity.assets, pagFileName)

        // 创建PAG视图
        val pagView = PAGView(activity)
        pagView.setComposition(pagFile)

        // 设置布局参数，居中显示
        val size = 300 // 动画大小
        val layoutParams = RelativeLayout.LayoutParams(size, size)
        // The size is 300 and size / 2 is 150, so a touch at (500, 800) gives margins of 350 and
        // 650. This centres the 300×300 view on the touch.
        layoutParams.leftMargin = (x - size / 2).toInt()
        layoutParams.topMargin = (y - size / 2).toInt()

        pagView.layoutParams = layoutParams

        return pagView
    }

    /**
     * 创建点赞动效PAG视图
     */
    private fun createPagViewForEffect(pagFileName: String): PAGView {
        // 加载PAG文件
        val pagFile = PAGFile.Load(activity.assets, pagFileName)

        // 创建PAG视图
        val pagView = PAGView(activity)
        pagView.setComposition(pagFile)

        // 设置布局参数，铺满父容器
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // MATCH_PARENT on both axes makes the effect cover the whole rlLikeEffect container.
        pagView.layoutParams = layoutParams

        return pagView
    }

    /**
     * 点赞增加总数
     */
    private fun increase(key: String,num: Long){
        var groupID = LiveIMTool.currentChatRoomId
        // The counter is changed on the group in LiveIMTool.currentChatRoomId, and the result goes
        // to setCountBack.
        V2TIMManager.getGroupManager().increaseGroupCounter(groupID,key,num,setCountBack)
    }

    /**
     * 点赞计数回调与计时器
     */
    internal var likeTime : CountDownTime ? = null
    internal var isTime = false
    /**
     * isTime gates the "live_like" chat message: it is sent on the first successful increment and
     * then not again until the countdown's onFinish sets isTime back to false.
     */
    private val setCountBack: V2TIMValueCallback<Map<String, Long>> = object : V2TIMValueCallback<Map<String, Long>> {
        override fun onSuccess(t: Map<String, Long>?) {
            if(!isTime) {
                isTime =true
                liveDetailView?.sendMsg("live_like")
                likeTime = object : CountDownTime(120L) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        likeTime?.cancel()
                        isTime = false
                    }

                }
                likeTime?.start()
            }
            // upRoomLike runs on every successful increment, including those inside the countdown
            // window.
            liveDetailView?.let { DataRequest.upRoomLike(it.liveId) }
            LogTools.getInstance().debug("===设置计时器递增成功===${t}==")

        }

        override fun onError(code: Int, desc: String?) {
            // On failure nothing else happens: no message is sent and upRoomLike is not called.
            LogTools.getInstance().debug("=${code}==设置计时器递增失败===${desc}==")
        }

    }

    /**
     * 页面销毁事件
     */
    fun likeDestroy() {
        // Clearing isTime here lets the next successful increment send "live_like" and start a new
        // countdown.
        likeTime?.cancel()
        isTime = false
    }

}
