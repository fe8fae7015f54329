/*
 * Turns double taps on a live-room container into likes. A touch listener remembers the first
 * tap's time and position, and a second tap within the system double-tap timeout and slop plays a
 * randomly chosen PAG animation at that point and increases a group counter through the IM SDK. A
 * tap on an excluded region, on visible chat content, or while rlClearLive is shown clears the tap
 * state instead. Two main-thread Handlers run the timers: one clears a lone first tap, and the
 * other ends the continuous-like state when no tap refreshes it in time. setupClickLike must run
 * first to install the listener, and likeDestroy clears the timers and drops the state listener.
 */
package com.welratix.mingqu.viewmodel.live.like

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.time.CountDownTime
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

import java.util.Random

import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 直播间点赞功能
 * 使用 View.OnTouchListener 监听双击位置和手势事件消费
 */
class LiveLikeView(private var activity: FragmentActivity, private var liveDetailView: LiveDetailView? = null) {

    // 请求网络工具
    private val liveRequest = LiveRequest(activity)

    /**
     * PAG 动画文件列表
     */
    private val likePagFiles = arrayOf(
        "like_balloon.pag",
        "like_fireworks.pag",
        "like_flower.pag",
        "like_gift_box.pag",
        "like_microphone.pag",
        "like_smile.pag",
        "like_spark.pag",
        "like_thumb.pag"
    )

    /**
     * 直播间点赞背景
     */
    private val likeEffectFiles = arrayOf(
        "like_balloon_effect.pag",
        "like_fireworks_effect.pag",
        "like_flower_effect.pag",
        "like_gift_box_effect.pag",
        "like_microphone_effect.pag",
        "like_smile_effect.pag",
        "like_spark_effect.pag",
        "like_thumb_effect.pag"
    )

    // 随机数生成器，用于随机选择动效文件
    private val random = Random()

    // 双击判定重置的主线程 Handler
    private val resetHandler = Handler(Looper.getMainLooper())

    // 连续点赞状态的主线程 Handler
    private val continuousLikeHandler = Handler(Looper.getMainLooper())

    // 双击时间窗口
    private val doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout().toLong()

    // 双击距离阈值
    private val doubleTapSlop by lazy {
        // Lazy because it reads the activity's ViewConfiguration; the value is in pixels and is
        // squared in isNearFirstClick.
        ViewConfiguration.get(activity).scaledDoubleTapSlop
    }
    /**
     * Posted by keepContinuousLikeActive and run only if no tap refreshes it within
     * doubleTapTimeout; the guard reports false only when the state was actually on.
     */
    private val continuousLikeEndRunnable = Runnable {
        if (isContinuousLikeActive) {
            isContinuousLikeActive = false
            continuousLikeStateListener?.invoke(false)
        }
    }
    /**
     * True from a recognized second tap until UP or CANCEL, so MOVE events of that gesture stay
     * consumed.
     */
    private var isConsumingLikeGesture = false
    private var continuousLikeStateListener: ((Boolean) -> Unit)? = null

    // 点赞计时器
    internal var likeTime: CountDownTime? = null

    // 计时器是否进行中
    internal var isTime = false

    /**
     * 设置点赞监听
     * - v: 点赞动画容器，同时接收触摸事件
     * - rlClearLive: 显示时不触发双击点赞
     * - chatView: 聊天区，点击命中可见聊天内容时屏蔽双击
     * - onDoubleClick: 双击点赞回调（可选）
     * - onContinuousLikeChanged: 连续点赞状态变化钩子，true=进入连续点赞，false=超时结束
     * - onEdgeVerticalSwipe: 优先处理的触摸事件钩子，true 表示本次事件已被消费
     */
    fun setupClickLike(
        v: RelativeLayout,
        rlClearLive: RelativeLayout,
        chatView: View,
        onDoubleClick: (() -> Unit)? = null,
        onContinuousLikeChanged: ((Boolean) -> Unit)? = null,
        onEdgeVerticalSwipe: ((MotionEvent) -> Boolean)? = null
    ) {
        // Kept so that keepContinuousLikeActive and the end runnable can report state changes;
        // likeDestroy sets it back to null.
        continuousLikeStateListener = onContinuousLikeChanged
        v.setOnTouchListener { view, event ->
            if (onEdgeVerticalSwipe?.invoke(event) == true) {
                return@setOnTouchListener true
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isConsumingLikeGesture = false
                    // 命中排除区、聊天内容或 rlClearLive 显示时不触发点赞
                    val eventTime = event.eventTime
                    val x = event.x
                    val y = event.y
                    // Event x and y are relative to v. Adding the origin of v's visible rect gives
                    // window-level coordinates, e.g. v at top 200 and a tap at (100, 50) gives
                    // (100, 250).
                    val rect = Rect()
                    v.getGlobalVisibleRect(rect)
                    val absX = rect.left + x.toInt()
                    val absY = rect.top + y.toInt()
                    // Each exclusion branch clears the tap state, so this tap cannot pair with an
                    // earlier one, and returns false so views underneath still get the event.
                    if (touchExclusionCheck != null && touchExclusionCheck!!(absX, absY)) {
                        resetDoubleClickState()
                        return@setOnTouchListener false
                    } else if (isPointInChatArea(x, y, v, chatView)) {
                        resetDoubleClickState()
                        return@setOnTouchListener false
                    } else if (rlClearLive.visibility == View.VISIBLE) {
                        resetDoubleClickState()
                        return@setOnTouchListener false
                    } else {
                        // 连续点赞进行中时，每次按下都刷新其超时
                        if (isContinuousLikeActive) {
                            keepContinuousLikeActive()
                        }
                        if (isWaitingForDoubleClick) {
                            val timeDelta = eventTime - firstClickTime
                            // Time and distance must both pass. With a 300 ms timeout and a first
                            // tap at 1000 ms, a nearby tap at 1250 ms likes, and one at 1350 ms
                            // becomes a new first tap.
                            if (timeDelta <= doubleTapTimeout && isNearFirstClick(x, y)) {
                                isConsumingLikeGesture = true
                                // Keeps the parent from intercepting the rest of this gesture;
                                // this is undone on UP or CANCEL.
                                view.parent?.requestDisallowInterceptTouchEvent(true)
                                keepContinuousLikeActive()
                                onDoubleClick?.invoke()
                                playLikeAnimation(x, y, v)
                                // Clearing here makes the third tap a new first tap, so rapid
                                // tapping likes on the 2nd, 4th and 6th taps.
                                resetDoubleClickState()
                                return@setOnTouchListener true
                            }
                            // The second tap came too late or too far away, so it replaces the
                            // first tap and restarts the reset timer.
                            firstClickTime = eventTime
                            firstClickX = x
                            firstClickY = y
                            scheduleReset()
                        } else {
                            firstClickTime = eventTime
                            firstClickX = x
                            firstClickY = y
                            isWaitingForDoubleClick = true
                            scheduleReset()
                        }
                        // Single taps are not consumed, so other handlers still see them.
                        return@setOnTouchListener false
                    }
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // Returns true only for a gesture that produced a like, and gives interception
                    // back to the parent.
                    val shouldResetInterception = isConsumingLikeGesture
                    if (shouldResetInterception) {
                        view.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                    isConsumingLikeGesture = false
                    return@setOnTouchListener shouldResetInterception
                }
                MotionEvent.ACTION_MOVE -> {
                    // 按了，就只有离开的时候才放开
                    return@setOnTouchListener isConsumingLikeGesture
                }
            }
            false
        }
    }

    // 双击判定状态
    private var firstClickTime = 0L
    private var firstClickX = 0f
    private var firstClickY = 0f
    private var isWaitingForDoubleClick = false

    /**
     * 校验是否命中第一次点击附近区域，防止远距离第二下被误识别为连点。
     */
    private fun isNearFirstClick(x: Float, y: Float): Boolean {
        val dx = x - firstClickX
        val dy = y - firstClickY
        // Compares squared values to avoid a square root; with a slop of 24, dx 10 and dy 20 give
        // 500 ≤ 576, which counts as near.
        return dx * dx + dy * dy <= doubleTapSlop * doubleTapSlop
    }

    /**
     * 清空双击判定状态，让下一次点击重新开始计时。
     */
    private fun resetDoubleClickState() {
        isWaitingForDoubleClick = false
        firstClickTime = 0L
        // A null token removes every pending callback on this handler, which here is only the
        // reset task.
        resetHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 交给主线程在双击窗口结束后清理首次点击，避免孤立单击残留状态。
     */
    private fun scheduleReset() {
        // Keeps at most one pending reset, so each new first tap moves the deadline.
        resetHandler.removeCallbacksAndMessages(null)
        resetHandler.postDelayed({ resetDoubleClickState() }, doubleTapTimeout)
    }

    /**
     * 进入或延续连续点赞状态，超过双击时间窗口未刷新则结束。
     */
    private fun keepContinuousLikeActive() {
        // Removing first keeps a single end task, so the state ends doubleTapTimeout after the
        // last refresh.
        continuousLikeHandler.removeCallbacks(continuousLikeEndRunnable)
        if (!isContinuousLikeActive) {
            isContinuousLikeActive = true
            // The listener hears true only on the change from inactive to active.
            continuousLikeStateListener?.invoke(true)
        }
        continuousLikeHandler.postDelayed(continuousLikeEndRunnable, doubleTapTimeout)
    }

    /**
     * 移除连续点赞超时任务，并清空状态与监听。
     */
    private fun clearContinuousLikeState() {
        continuousLikeHandler.removeCallbacks(continuousLikeEndRunnable)
        isContinuousLikeActive = false
        // With the listener gone, later state changes are not reported until setupClickLike runs
        // again.
        continuousLikeStateListener = null
    }

    /**
     * 检查当前触摸点是否落在可见的聊天内容上。
     */
    private fun isPointInChatArea(x: Float, y: Float, hostView: View, chatAreaView: View): Boolean {
        // Any exception is logged and counted as a miss, so the tap may still like.
        return try {
            if (chatAreaView.visibility != View.VISIBLE) {
                false
            } else {
                val rect = Rect()
                hostView.getGlobalVisibleRect(rect)
                val absoluteX = rect.left + x.toInt()
                val absoluteY = rect.top + y.toInt()
                // Only leaf views count, so a tap on the chat container's empty background does
                // not block a like.
                containsVisibleChatContent(chatAreaView, absoluteX, absoluteY)
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("判断点击位置是否在聊天区域失败: ${e.message}")
            false
        }
    }

    /**
     * 递归判断可见聊天区是否在当前点位上累积出真实内容命中，而不是只覆盖空白容器区域。
     */
    private fun containsVisibleChatContent(view: View, absoluteX: Int, absoluteY: Int): Boolean {
        // Checks only this view's own visibility, and a hidden group skips all its children.
        if (view.visibility != View.VISIBLE) {
            return false
        }
        if (view is ViewGroup) {
            // Children are walked from last to first, and the walk stops at the first hit; an
            // empty group yields false.
            for (index in view.childCount - 1 downTo 0) {
                if (containsVisibleChatContent(view.getChildAt(index), absoluteX, absoluteY)) {
                    return true
                }
            }
            return false
        }
        val rect = Rect()
        // A leaf hits only if part of it is on screen and its visible rect contains the point.
        return view.getGlobalVisibleRect(rect) && rect.contains(absoluteX, absoluteY)
    }

    /**
     * 播放 like 动效
     */
    private fun playLikeAnimation(x: Float, y: Float, rlLikeContainer: RelativeLayout) {
        try {
            val (pagFile, _) = getRandomLikePagFile()
            // The counter is increased before the view is built, so it counts the like even if
            // loading the animation throws.
            increase("live_like_count", 1)
            val pagView = createPagViewAtPosition(pagFile, x, y)
            // x and y are local to the container, so they work directly as margins.
            rlLikeContainer.addView(pagView)
            pagView.play()
            // The view removes itself when it ends or is cancelled, so views do not pile up in the
            // container.
            pagView.addListener(object : PAGView.PAGViewListener {
                override fun onAnimationEnd(view: PAGView) {
                    rlLikeContainer.removeView(pagView)
                }

                override fun onAnimationCancel(view: PAGView) {
                    rlLikeContainer.removeView(pagView)
                }

                override fun onAnimationStart(view: PAGView) {
                }

                override fun onAnimationUpdate(view: PAGView) {
                }

                override fun onAnimationRepeat(view: PAGView) {
                }
            })
        } catch (e: Exception) {
            LogTools.getInstance().debug("播放 like 动效失败: ${e.message}")
        }
    }

    /**
     * 播放直播间点赞动效
     */
    fun playLikeEffect(rlLikeEffect: RelativeLayout) {
        // Picks one of the eight effect files with equal chance.
        val typeId = random.nextInt(likeEffectFiles.size)
        if (typeId < likeEffectFiles.size) {
            // 创建 PAGView
            val pagView = createPagViewForEffect(likeEffectFiles[typeId])
            // Fills the container and is removed when it ends or is cancelled.
            rlLikeEffect.addView(pagView)
            pagView.play()
            pagView.addListener(object : PAGView.PAGViewListener {
                override fun onAnimationEnd(view: PAGView) {
                    rlLikeEffect.removeView(pagView)
                }

                override fun onAnimationCancel(view: PAGView) {
                    rlLikeEffect.removeView(pagView)
                }

                override fun onAnimationStart(view: PAGView) {
                }

                override fun onAnimationUpdate(view: PAGView) {
                }

                override fun onAnimationRepeat(view: PAGView) {
                }
            })
        }
    }

    /**
     * 随机选择一个 PAG 文件，并返回文件名和索引
     */
    private fun getRandomLikePagFile(): Pair<String, Int> {
        val index = random.nextInt(likePagFiles.size)
        val fileName = likePagFiles[index]
        return try {
            // 尝试读取随机选择的文件
            activity.assets.open(fileName).use { }
            Pair(fileName, index)
        } catch (_: Exception) {
            // 如果随机选择的文件不可用，返回微笑文件
            Pair("like_smile.pag", 5)
        }
    }

    /**
     * 创建 PAGView 并设置到指定位置
     */
    private fun createPagViewAtPosition(pagFileName: String, x: Float, y: Float): PAGView {
        val pagFile = PAGFile.Load(activity.assets, pagFileName)
        val pagView = PAGView(activity)
        pagView.setComposition(pagFile)

        // 设置 PAGView 的大小和位置
        val params = RelativeLayout.LayoutParams(450, 450)
        params.leftMargin = (x - 225).toInt()
        params.topMargin = (y - 225).toInt()
        pagView.layoutParams = params

        return pagView
    }

    /**
     * 创建用于特效的全屏 PAGView
     */
    private fun createPagViewForEffect(pagFileName: String): PAGView {
        val pagFile = PAGFile.Load(activity.assets, pagFileName)
        val pagView = PAGView(activity)
        pagView.setComposition(pagFile)

        // 设置 PAGView 的大小
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        pagView.layoutParams = params

        return pagView
    }

    /**
     * 连续点赞状态 true--点赞状态中未结束 false--点赞状态中已结束
     */
    private var isContinuousLikeActive = false

    /**
     * 点赞数自增
     */
    private fun increase(key: String, num: Long) {
        val chatRoomId = LiveIMTool.currentChatRoomId
        // The counter lives on the current chat room's group; setCountBack gets the result.
        V2TIMManager.getGroupManager().increaseGroupCounter(chatRoomId, key, num, setCountBack)
    }

    /**
     * 设置计数器回调
     */
    private val setCountBack: V2TIMValueCallback<Map<String, Long>> = object : V2TIMValueCallback<Map<String, Long>> {
        override fun onSuccess(data: Map<String, Long>) {
            // isTime lets the live_like message go out once per timer period; successes while the
            // timer runs skip it.
            if (!isTime) {
                isTime = true
                liveDetailView?.sendMsg("live_like")

                //开启计时器
                likeTime = object : CountDownTime(120) {
                    override fun onTick(t: Long) {

                    }

                    // Clearing isTime here lets the next successful increase send the message
                    // again.
                    override fun onFinish() {
                        likeTime?.cancel()
                        isTime = false
                    }
                }
                likeTime?.start()
            }
            //执行业务
            liveDetailView?.let{
                // Sent on every success, whether or not the timer was running.
                val map: HashMap<String, Any?> = hashMapOf(Pair("live_record_id", it.liveId))
                liveRequest.requestData(58, map)
            }
            LogTools.getInstance().debug("===设置计时器递增成功===${data}==")
        }

        override fun onError(code: Int, desc: String) {
            LogTools.getInstance().debug("=${code}==设置计时器递增失败===${desc}==")
            // Only code 6014 leads to DataRequest.updateUserSign; other errors are only logged.
            if (code == 6014) {
                DataRequest.updateUserSign()
            }
        }
    }

    /**
     * Clears the tap state and empties the given containers, removing any animations they are
     * showing; the continuous-like state and the like timer are left as they are.
     */
    fun clearTransientEffects(vararg containers: RelativeLayout) {
        resetDoubleClickState()
        isConsumingLikeGesture = false
        // 清空外部传入的动效容器
        containers.forEach { it.removeAllViews() }
    }

    /**
     * 重置点赞相关状态并取消计时器
     */
    fun likeDestroy() {
        // Also stops the continuous-like timer, drops its listener and cancels the like timer, so
        // the next success sends the message again.
        resetDoubleClickState()
        clearContinuousLikeState()
        isConsumingLikeGesture = false
        likeTime?.cancel()
        isTime = false
    }

    /**检测是否 UI 排除区（用于点击相关 UI 处不处理触发页面手势）*/
    var touchExclusionCheck: ((Int, Int) -> Boolean)? = null
}
