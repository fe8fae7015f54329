/*
 * Runs the small live-room effects for one FragmentActivity: it styles the top bar, builds the
 * emoji grids, inserts @mentions, shows entry banners and system messages, places a floating
 * sticker, plays the host-leave animation, repeats a watch-time report and blocks vertical swipes
 * on the live detail list. Entry banners and system messages each wait in their own JSONArray
 * queue. When an item finishes, either its animation end action or its delayed callback shows the
 * next one. isFirstEnter tells whether the banner chain is idle. liveRoomDestroy stops the
 * animation and the timer and resets the banner queue and flag.
 */
package com.welratix.mingqu.viewmodel.live

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.home.comment.ExpressionAdapter
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.welratix.mingqu.databinding.IncludeLiveTopBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.GradientRoundRectDrawable
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.CountDownTime
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

import org.libpag.PAGView

/**
 * 作用:直播间的小事件
 */
class LiveRoomView(
    private var activity: FragmentActivity,
    private var chatAdapter: LiveChatAdapter? = null,
    private var liveDetailView: LiveDetailView? = null,//直播详情数据
    private var hostMessView: LiveMessView? = null,//主播数据
) {
    /**
     * Holds the PAG view started by showHostLeave, so liveRoomDestroy can stop it.
     */
    private var pagLivePga: PAGView? = null
    /**
     * Replaced by each upWatchTime call; liveRoomDestroy cancels it and sets it to null.
     */
    var watchTime: CountDownTime? = null// 观看时间定时器

    /**
     * 直播的顶部不同
     */
    fun setLiveTop(v: IncludeLiveTopBinding) {
        // Gives the avatar, follow button and online count their rounded backgrounds, with radii
        // of 36, 14 and 15.
        DrawableTool.strokeRound(v.layoutAvatar, "#801C1C1E", 36f)
        DrawableTool.strokeRound(v.tvFollow, "#FE3469", 14f)
        DrawableTool.strokeRound(v.tvOnlineNum, "#801C1C1E", 15f)
    }

    /**
     * 表情
     * @param type 1:常用表情,0:全部
     */
    fun setLatelyEmoji(type: Int): ExpressionAdapter {
        // Type 1 picks the recently used list; any other value picks the full list. The result is
        // copied into a mutable list for the adapter.
        val ds = if (type == 1) {
            EmojiManager.getLatelyEmojiJsonList()
        } else {
            EmojiManager.getEmojiJsonList()
        }
        return ExpressionAdapter(ds.toMutableList())
    }

    /**
     * 点击表情
     */
    fun bindEmojiClick(
        r: RecyclerView,
        eAdapter: ExpressionAdapter,
        edit: EditText,
        limit: Int? = 50,
    ) {
        // Sets up a 7-column grid layout before the adapter is attached.
        RecyclerViewTool.setGridLayoutManager(r, activity, 7, 7)
        r.adapter = eAdapter
        eAdapter.setOnItemClickListener { _, _, position ->
            val toadda = JsonTools.getDataStr(eAdapter.getItem(position), "code")
            EmojiManager.addEmoji(edit, toadda, 18, limit)
        }
    }

    //更新常用表情
    fun updateLatelyEmoji(adapter: ExpressionAdapter) {
        adapter.submitList(EmojiManager.getLatelyEmojiJsonList())
    }


    /**
     * 指定用户
     */
    fun appointUser(edit: EditText, str: String) {
        // Builds "[@name] " with only the @name part in blue and shows it in edit. The next step
        // moves the cursor to the end so typing continues after the mention.
        SpanUtil.create().apply {
            addSection("[")
            addForeColorSection("@${str}", Color.parseColor("#0088FF"))
            addSection("] ")
            showIn(edit)
        }
        edit.setSelection(edit.text.length)
    }

    /**
     * 进入直播间提示
     */
    private val enterList = JSONArray()

    /**
     * Every entry is queued. Display starts here only when the chain is idle; otherwise the
     * running chain picks the entry up when its current banner ends.
     */
    fun showEnter(v: IncludeLiveCommentBinding, data: JSONObject) {
        LogTools.getInstance().debug("==${data}======showEnter=====${enterList}=")
        enterList.add(data)
        if (isFirstEnter) showEnterDta(v)
    }

    /**
     * True while no banner chain is running. It is set false when a banner starts and recomputed
     * at the end of each banner.
     */
    private var isFirstEnter = true

    // 展示进入直播数据更新
    private fun showEnterDta(v: IncludeLiveCommentBinding) {
        // With an empty queue it returns and leaves isFirstEnter unchanged.
        if (enterList.isEmpty()) return
        isFirstEnter = false
        v.layoutEnterEffect.apply {
            // Resets alpha and translation so each banner starts invisible at its layout position
            // before sliding.
            alpha = 0f
            translationX = 0F
            // Takes the head of the queue and removes it, so banners play in arrival order.
            val data = enterList.getJSONObject(0)
            enterList.remove(data)
            ConfigData.getLevelIcon(JsonTools.getDataStr(data, "consume_level")).apply {
                GlideUtil.loadImage(this, v.ivEnterLevel)
            }
            v.tvEnterName.text = chatAdapter?.getAnonymousName(data, "nick_name")
            v.tvEnterTxt.text = " 进入了直播间"
            v.layoutEnterEffect.apply {
                // Expects the entry data to carry colour strings that Color.parseColor accepts and
                // numeric strings for thickness and directions; parseColor, toFloat and toInt
                // throw otherwise.
                val borderAColor = Color.parseColor(JsonTools.getDataStr(data, "border_color_a"))
                val borderBColor = Color.parseColor(JsonTools.getDataStr(data, "border_color_b"))
                val gradientAColor =
                    Color.parseColor(JsonTools.getDataStr(data, "gradient_color_a"))
                val gradientBColor =
                    Color.parseColor(JsonTools.getDataStr(data, "gradient_color_b"))
                val borderThickness = JsonTools.getDataStr(data, "border_thickness_px").toFloat()
                val gradientDirection = JsonTools.getDataStr(data, "gradient_direction").toInt()
                val borderGradientDirection =
                    JsonTools.getDataStr(data, "border_gradient_direction").toInt()
                // Direction 2 gives a top-to-bottom gradient; any other value gives left-to-right.
                // The border uses the same rule.
                val direction =
                    if (gradientDirection == 2) GradientRoundRectDrawable.Orientation.TOP_BOTTOM
                    else GradientRoundRectDrawable.Orientation.LEFT_RIGHT
                val stroctDirection =
                    if (borderGradientDirection == 2) GradientRoundRectDrawable.Orientation.TOP_BOTTOM
                    else GradientRoundRectDrawable.Orientation.LEFT_RIGHT
                background = GradientRoundRectDrawable().apply {
                    setFillColors(intArrayOf(gradientAColor, gradientBColor))
                    setStrokeColors(intArrayOf(borderAColor, borderBColor))
                    strokeWidth = borderThickness
                    cornerRadius = 66f
                    fillOrientation = direction
                    strokeOrientation = stroctDirection
                }
            }
            // Posted so that width is read after the new text and background have been laid out.
            v.layoutEnterEffect.post {
                startAnimationWithViewPropertyAnimator(v, width)
            }
        }
    }

    private fun startAnimationWithViewPropertyAnimator(v: IncludeLiveCommentBinding, width: Int) {
        val screenWidth = ScreenUtils.getScreenWidth()
        // Example: screen 1080px, banner 600px, 20dp = 60px. The banner moves left 420px in 817ms,
        // then 60px more over 1383ms, waits 533ms, and finally slides left by its own width in
        // 267ms.
        val targetX = screenWidth - width - SizeUtils.dp2px(20F)
        // 直接使用 ViewPropertyAnimator
        v.layoutEnterEffect.apply {
            animate().alpha(1f).translationXBy(-targetX.toFloat()).setDuration(817).withEndAction {
                animate()
                    .translationXBy(-SizeUtils.dp2px(20F).toFloat())
                    .setDuration(1383)
                    .withEndAction {
                        // 停留 533ms 后滑出，结束后展示下一条
                        postDelayed({
                            animate()
                                .translationXBy(-width.toFloat())
                                .setDuration(267)
                                .withEndAction {
                                    // If the queue is now empty, the chain stops and the next
                                    // showEnter restarts it; otherwise showEnterDta plays the next
                                    // banner at once.
                                    isFirstEnter = enterList.isEmpty()
                                    showEnterDta(v)
                                }.start()
                        }, 533)
                    }.start()
            }.start()
        }
    }

    /**
     * 系统消息
     */
    val systemMsgList = JSONArray()
    /**
     * If the text view is hidden or more than 20 messages are queued, the queue is cleared before
     * adding, which drops the backlog. When the view is visible, display starts only if the queue
     * was empty before this add, because a non-empty queue already has a pending callback. When
     * the view is hidden, the message is shown at once with entry animation type 2.
     */
    fun setSystemMsg(v: IncludeLiveCommentBinding, data: JSONObject) {
        val tv = v.tvSystemMsg
        var isEmpty = systemMsgList.isEmpty()
        systemMsgList.apply {
            if (tv.visibility != View.VISIBLE || (this.size > 20)) this.clear()
            add(data)
            if (tv.visibility == View.VISIBLE) {
                if (isEmpty) showSystemMsg(v)
            } else {
                showSystemMsg(v)
                AnimationUtil.inFromAnimation(2, tv)
            }

        }
    }

    private fun showSystemMsg(v: IncludeLiveCommentBinding) {
        val arr = systemMsgList
        if (arr.isEmpty()) return
        // Shows each message for less time under a backlog: 3000ms with fewer than 10 queued,
        // 2000ms with 10 or more.
        val time = if (arr.size < 10) 3000L else 2000L
        val data = systemMsgList.getJSONObject(0)
        val tv = v.tvSystemMsg
        // The head stays in the list while it is shown and is removed only in the delayed
        // callback. This keeps the list non-empty during display, so setSystemMsg does not start a
        // second chain.
        chatAdapter?.addMsgData(tv, data)
        tv.postDelayed({
            arr.removeAt(0)
            if (!arr.isEmpty()) showSystemMsg(v)
        }, time)
        // 消息列表滚动到底部
        tv.post {
            // Scrolls the detail view's message list if there is one, else the host's.
            liveDetailView?.getMessView()?.scrollToBottom() ?: hostMessView?.scrollToBottom()
        }

    }

    /**
     * 空闲时隐藏系统消息（仅当没有待展示消息时）
     */
    fun hideIdleSystemMsgIfNeeded(v: IncludeLiveCommentBinding) {
        // Hides the view only when no message is waiting or showing.
        if (systemMsgList.isEmpty()) v.tvSystemMsg.visibility = View.GONE
    }

    /**
     * 显示主播退场
     */
    fun showHostLeave(rlLivePga: RelativeLayout, tvHostLeave: TextView, view: View) {
        // Removes any earlier animation view so repeated calls don't stack PAG views.
        if (rlLivePga.childCount > 0) rlLivePga.removeAllViews()
        pagLivePga = PagTool.startPagRepeat(activity, "host_step_out.pag", rlLivePga)
        pagLivePga?.play()
        AppView.setGone(view, false)
        AppView.setGone(rlLivePga, false)
        AppView.setGone(tvHostLeave, false)
    }

    /**
     * 观看时间记录
     */
    fun upWatchTime() {
        // When the countdown ends it cancels itself, starts a fresh countdown through upWatchTime
        // and reports liveId. Reports therefore repeat while liveDetailView is set; without it the
        // cycle stops after one countdown.
        watchTime = object :
            CountDownTime(10) {
            override fun onFinish() {
                watchTime?.cancel()
                liveDetailView?.let {
                    upWatchTime()
                    DataRequest.upWatchTime(it.liveId)
                }

            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
        watchTime?.start()
    }

    /**
     * 飘屏道具动画
     */
    private var stickerLastLeft = 0
    private var stickerLastTop = 0
    /**
     * Only the first element of arr is used; an empty arr hides the sticker.
     */
    fun setLiveSticker(ivLiveSticker: ImageView?, arr: JSONArray) {
        ivLiveSticker?.let { iv ->
            if (arr.isEmpty()) {
                iv.visibility = View.GONE
                return
            }
            val data = arr.getJSONObject(0)
            GlideUtil.loadImage(JsonTools.getDataStr(data, "image_url"), iv, 0)
            val position = JsonTools.getData(data, "position") ?: JSONObject()
            // A missing or non-numeric coordinate falls back to 0.5, the centre.
            val relX = JsonTools.getDataStr(position, "x").toFloatOrNull() ?: 0.5f
            val relY = JsonTools.getDataStr(position, "y").toFloatOrNull() ?: 0.5f
            // 1. 获取控件宽高
            val stickerWidth = SizeUtils.dp2px(172F)
            val stickerHeight = SizeUtils.dp2px(40F)
            // 2. 获取屏幕参数
            val statusBarHeight = BarUtils.getStatusBarHeight()
            val screenWidth = ScreenUtils.getScreenWidth()
            // The usable height excludes the status bar and another 60dp.
            val screenHeight = ScreenUtils.getScreenHeight() - statusBarHeight - SizeUtils.dp2px(60F)
            // 3. 计算目标中心点
            val targetCenterX = (screenWidth * relX).toInt()
            val targetCenterY = (screenHeight * relY).toInt()
            // 4. 确保中心点不会让控件越界
            val safeCenterX = targetCenterX.coerceIn(stickerWidth / 2, screenWidth - stickerWidth / 2)
            val safeCenterY = targetCenterY.coerceIn(stickerHeight / 2, screenHeight - stickerHeight / 2)
            // 5. 根据中心点计算控件位置（左上角坐标）
            val targetLeft = (safeCenterX - stickerWidth / 2).coerceIn(0, screenWidth - stickerWidth)
            // Adds the status bar height back because the margins are measured from the top of the
            // screen.
            val targetTop = safeCenterY + statusBarHeight - stickerHeight / 2
            if (iv.visibility == View.VISIBLE) {
                // 已经显示，做平滑移动动画
                val lastLeft = stickerLastLeft
                val lastTop = stickerLastTop
                // 先更新 LayoutParams，再设置动画起点，避免瞬移
                (iv.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    leftMargin = targetLeft
                    topMargin = targetTop
                    iv.layoutParams = this
                }
                // 设置动画起点（平移相对于最终布局位置）
                iv.translationX = (lastLeft - targetLeft).toFloat()
                iv.translationY = (lastTop - targetTop).toFloat()
                // 平滑移动到新位置（归零 translation）
                iv.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .setDuration(300)
                    .start()
            } else {
                // 第一次显示，直接设置位置变为可见
                (iv.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    leftMargin = targetLeft
                    topMargin = targetTop
                    iv.layoutParams = this
                }
                iv.visibility = View.VISIBLE
            }
            // 6. 记录最新位置，供下次动画起点使用
            stickerLastLeft = targetLeft
            stickerLastTop = targetTop
        }
    }

    /**
     * 直播间不可滑动
     */
    private var touchStartY = 0f
    /**
     * Passing true disables nested scrolling and consumes moves of more than 10px from the down
     * point, which stops the list from paging; passing false restores both.
     */
    fun liveSlide(isSlide: Boolean) {
        LiveData.liveDetailPlayer?.getLiveDetailRecycleView()?.apply {
            if (isSlide) {
                isNestedScrollingEnabled = false
                setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Stored in a field shared across events, because each event arrives
                            // in a separate callback.
                            touchStartY = event.y  // 记录按下时的位置
                            false  // 事件继续传递
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val deltaY = Math.abs(event.y - touchStartY)
                            if (deltaY > 10f) {  // 垂直滑动超过10像素
                                true  // 消费事件，阻止列表滑动
                            } else {
                                false  // 微小移动，交给列表处理
                            }
                        }

                        // Up and cancel are never consumed, so taps and releases still reach the
                        // list.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            false
                        }

                        else -> {
                            false
                        }
                    }
                }

            } else {
                isNestedScrollingEnabled = true
                setOnTouchListener(null)
            }
        }

    }


    /**
     * Stops the host-leave animation and the watch timer, and resets the banner queue so the next
     * room starts from an idle chain.
     */
    fun liveRoomDestroy() {
        pagLivePga?.stop()
        watchTime?.cancel()
        watchTime = null
        enterList.clear()
        isFirstEnter = true
    }

}
