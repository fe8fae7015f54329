/*
 * Drives the interactive UI pieces of a live room screen: the top bar styling, emoji pickers and
 * @mentions in an input box, a queued banner for users entering the room, a rotating system-notice
 * strip, the host-away animation, periodic watch-time reporting and a positioned sticker overlay.
 * All state lives in instance fields shared across calls, so one instance belongs to one room
 * screen. Enter banners run one at a time: showEnter queues an entry, showEnterDta takes the head,
 * and the end of the animation chain calls showEnterDta again until the queue is empty. System
 * notices flow from setSystemMsg to showSystemMsg, which posts a rotation callback that drops the
 * head and recurses. clearSystemMsgOnScrollAway parks the last rendered notice and
 * restoreSystemMsgAtBottom shows it again. liveRoomDestroy stops the timers and resets the queues.
 */
package com.welratix.mingqu.viewmodel.live.common

import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.home.comment.ExpressionAdapter
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.welratix.mingqu.databinding.IncludeLiveTopBinding
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.GradientRoundRectDrawable
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveChatScrollAnchor
import com.welratix.mingqu.tool.live.LiveCommentTopInset
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.CountDownTime
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import org.libpag.PAGView

/**
 * The three collaborators are optional and null-checked where used; when messView is null,
 * canShowSystemMsg() != true holds, so no system notice is ever shown, and when chatAdapter is
 * null the enter banner name and notice text are never filled.
 */
class LiveRoomView(private var activity: FragmentActivity,
                        private var chatAdapter: LiveChatAdapter? = null,
                        private var liveDetailView: LiveDetailView? = null,
                        private var messView: LiveMessView? = null) {

    // 存储当前正在显示的 PAG 动画视图
    private var pagLivePga: PAGView? = null

    /**
     * Only decorates three views of the top bar with stroke or rounded backgrounds; it binds no
     * data.
     */
    fun setLiveTop(v: IncludeLiveTopBinding) {
        DrawableTool.strokeRound(v.layoutAvatar, "#801C1C1E", 36f)
        DrawableTool.strokeRound(v.tvFollow, "#FE3469", 14f)
        DrawableTool.strokeRound(v.tvOnlineNum, "#801C1C1E", 15f)
    }

    /**
     * 设置最近常用表情列表
     * @param type 表情来源类型
     * @param displayLimit 显示的表情数量限制
     * @return ExpressionAdapter 表情适配器实例
     */
    fun setLatelyEmoji(type: Int, displayLimit: Int = 7): ExpressionAdapter {
        // A type of 1 selects the recently used emojis, capped at displayLimit; any other value
        // returns the full emoji list and ignores the limit.
        val emojiJsonList = if (type == 1) {
            EmojiManager.getLatelyEmojiJsonList(displayLimit)
        } else {
            EmojiManager.getEmojiJsonList()
        }
        // The list is copied into a mutable list so the adapter can own and change its items.
        return ExpressionAdapter(emojiJsonList.toMutableList())
    }

    /**
     * 绑定表情点击事件
     * @param r 表情列表的 RecyclerView
     * @param eAdapter 表情适配器
     * @param edit 目标输入框
     * @param limit 输入框最大字符数限制
     * @param spanCount 网格布局每行显示的列数
     */
    fun bindEmojiClick(
        r: RecyclerView,
        eAdapter: ExpressionAdapter,
        edit: EditText,
        limit: Int? = 50,
        spanCount: Int = 7
    ) {
        RecyclerViewTool.setGridLayoutManager(r, activity, spanCount, spanCount)
        r.adapter = eAdapter
        // Each click reads the clicked item's "code" field and inserts that emoji into the input
        // at size 18, subject to limit.
        eAdapter.setOnItemClickListener { adapter, view, position ->
            val emoji = eAdapter.getItem(position)
            val code = JsonTools.getDataStr(emoji, "code")
            //表情插入
            EmojiManager.addEmoji(edit, code, 18, limit) {
                // The toast text is fixed at 50 characters, so it is shown only when limit is
                // exactly 50; with any other limit the overflow callback does nothing.
                if (limit == 50) {
                    ToastTool.setCenterToast("最多输入50个字")
                }
            }
        }
    }

    /**
     * 更新最近表情列表
     * @param adapter 表情适配器
     * @param displayLimit 显示数量限制
     */
    fun updateLatelyEmoji(adapter: ExpressionAdapter, displayLimit: Int = 7) {
        val emojiJsonList = EmojiManager.getLatelyEmojiJsonList(displayLimit)
        // Replaces the adapter's items with the current recent-emoji list, so an emoji just used
        // can move into the recent row.
        adapter.submitList(emojiJsonList)
    }

    /**
     * 艾特某个人
     * @param edit 目标输入框
     * @param str 用户名
     * @param styled 是否应用富文本格式
     */
    fun appointUser(edit: EditText, str: String, styled: Boolean = true) {
        // The plain form replaces the whole input with "@name " and moves the cursor to the end.
        if (!styled) {
            edit.setText("@$str ")
            edit.setSelection(edit.text.length)
            return
        }
        // The styled form is "[@name] " with only the "@name" part coloured blue; the cursor is
        // then moved after the trailing space so typing continues after the mention.
        val builder = SpanUtil.create().apply {
            addSection("[")
            addForeColorSection("@$str", Color.parseColor("#0088FF"))
            addSection("] ")
        }
        builder.showIn(edit)
        edit.setSelection(edit.text.length)
    }

    /** 
     * 进入直播间的队列
     */
    private val enterList = JSONArray()
    /**
     * 是否第一次显示观看提示
     */
    private var isFirstEnter = true

    /**
     * 显示观看
     * @param v 布局绑定
     * @param data 观看用户信息
     */
    fun showEnter(v: IncludeLiveCommentBinding, data: JSONObject) {
        LogTools.getInstance().debug("==$data======showEnter=====$enterList=")
        // Every entry is queued first; isFirstEnter is true only while no banner chain is running,
        // so only an idle banner starts playback and later entries wait for the chain to pick them
        // up.
        enterList.add(data)
        if (isFirstEnter) {
            showEnterDta(v)
        }
    }

    /**
     * 显示观看动画
     */
    private fun showEnterDta(binding: IncludeLiveCommentBinding) {
        // Guards the recursive call from the animation end; with an empty queue the banner state
        // is left as it is.
        if (enterList.isEmpty()) return
        // Cleared before the animation starts so showEnter calls made while it runs only add to
        // the queue.
        isFirstEnter = false
        val enterLayout = binding.layoutEnterEffect
        enterLayout.visibility = View.VISIBLE
        // Alpha and translation are reset because every phase uses relative translationXBy;
        // without this reset a second banner would start from the first one's final off-screen
        // offset.
        enterLayout.alpha = 0f
        enterLayout.translationX = 0f
        // The top inset is recalculated after every change to the banner's visibility, both here
        // and when the chain ends.
        LiveCommentTopInset.update(binding)
        // FIFO: the head entry is taken and removed, so each queued entry is shown exactly once.
        val data = enterList.getJSONObject(0)
        enterList.remove(data)
        // Fan-group entries ignore the payload's colours and directions below and use a fixed
        // palette chosen by intimacy level.
        val isFansGroup = JsonTools.getDataStr(data, "effect_type") == "fans_group"
        binding.tvEnterName.text = chatAdapter?.getAnonymousName(data, "nick_name")
        binding.tvEnterTxt.text = " 进入了直播间"

        // Each colour comes from the payload and falls back to the default orange palette when it
        // is missing or cannot be parsed.
        var outlineColor = getEnterColor(data, "border_color_a", "#FFFFDAAE")
        var outlineEndColor = getEnterColor(data, "border_color_b", "#00FFDAAE")
        var fillStartColor = getEnterColor(data, "gradient_color_a", "#FFFF8C00")
        var fillEndColor = getEnterColor(data, "gradient_color_b", "#E6FF8C00")
        // The border width is parsed as a float; a missing or non-numeric value gives 0.8.
        var outlineWidth = JsonTools.getDataStr(data, "border_thickness_px").toFloatOrNull() ?: 0.8f
        val fillDirection = JsonTools.getDataStr(data, "gradient_direction")
            .toIntOrNull() ?: 1
        val outlineDirection = JsonTools.getDataStr(data, "border_gradient_direction")
            .toIntOrNull() ?: 1
        // Only a direction of 2 on a non-fan-group entry gives a vertical gradient; for example
        // "2" gives TOP_BOTTOM, while "3", a blank value or an unparsable one (which defaults to
        // 1) gives LEFT_RIGHT.
        val fillOrientation = if (fillDirection == 2 && !isFansGroup) {
            GradientRoundRectDrawable.Orientation.TOP_BOTTOM
        } else {
            GradientRoundRectDrawable.Orientation.LEFT_RIGHT
        }
        val outlineOrientation = if (outlineDirection == 2 && !isFansGroup) {
            GradientRoundRectDrawable.Orientation.TOP_BOTTOM
        } else {
            GradientRoundRectDrawable.Orientation.LEFT_RIGHT
        }

        if (isFansGroup) {
            // Fan-group entries show a 24x24 dp badge; other entries show a 36x16 dp consume-level
            // icon.
            AppView.setViewWH(binding.ivEnterLevel, SizeUtils.dp2px(24f), SizeUtils.dp2px(24f))
            val medal = JsonTools.getData(data, "fan_club_member")
            // A missing medal or level counts as level 0 when the badge is chosen.
            val intimacyLevel =
                JsonTools.getDataInt(medal, "fan_club_intimacy_level").toIntOrNull() ?: 0
            val iconUrl = AppData.getResourceBadges(1, 6, intimacyLevel, 1)
            GlideUtil.loadImage(iconUrl, binding.ivEnterLevel, R.color.transparent)

            // The threshold is strict: level 10 keeps the default orange palette and level 11
            // switches to the deeper one.
            val highLevel = intimacyLevel > 10
            fillStartColor = if (highLevel) Color.parseColor("#FFFF6A2F") else Color.parseColor("#FFFF8C00")
            fillEndColor = if (highLevel) Color.parseColor("#E6FF7F2F") else Color.parseColor("#E6FF8C00")
            outlineColor = if (highLevel) Color.parseColor("#FFFFCBB6") else Color.parseColor("#FFFFDAAE")
            outlineEndColor = if (highLevel) Color.parseColor("#00FFAC8B") else Color.parseColor("#00FFDAAE")
            outlineWidth = 0.8f
        } else {
            AppView.setViewWH(binding.ivEnterLevel, SizeUtils.dp2px(36f), SizeUtils.dp2px(16f))
            val level = JsonTools.getDataInt(data, "consume_level")
            val levelIcon = ConfigData.getLevelIcon(level)
            LogTools.getInstance().debug("=========当前等级==$levelIcon==")
            GlideUtil.loadImage(levelIcon, binding.ivEnterLevel, R.color.transparent)
        }

        enterLayout.background = GradientRoundRectDrawable().apply {
            setFillColors(intArrayOf(fillStartColor, fillEndColor))
            setStrokeColors(intArrayOf(outlineColor, outlineEndColor))
            setStrokeWidth(outlineWidth)
            setCornerRadius(66f)
            setFillOrientation(fillOrientation)
            setStrokeOrientation(outlineOrientation)
        }

        // The width can be used directly only if the banner has been laid out and no layout is
        // pending; the banner was just made VISIBLE, possibly from GONE, so its width is often
        // still 0 and must be read after the next layout.
        if (enterLayout.isLaidOut && !enterLayout.isLayoutRequested) {
            startAnimationWithViewPropertyAnimator(binding, enterLayout.width)
        } else {
            enterLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on the first callback so the animation chain
                    // starts only once per banner.
                    view.removeOnLayoutChangeListener(this)
                    startAnimationWithViewPropertyAnimator(binding, view.width)
                }
            })
        }
    }

    /**
     * A blank value uses the fallback, and a value Color.parseColor rejects (it throws
     * IllegalArgumentException) also falls back through runCatching.
     */
    private fun getEnterColor(data: JSONObject, key: String, fallback: String): Int {
        val colorText = JsonTools.getDataStr(data, key)
        val safeColorText = if (colorText.isNullOrBlank()) fallback else colorText
        return runCatching { Color.parseColor(safeColorText) }
            .getOrElse { Color.parseColor(fallback) }
    }

    //动画
    private fun startAnimationWithViewPropertyAnimator(
        v: IncludeLiveCommentBinding,
        viewWidth: Int
    ) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val gap = SizeUtils.dp2px(20f)
        // The three phases together move the banner exactly one screen width: with a 1080 px
        // screen, a 600 px banner and a 20 dp gap of 60 px, it moves 420 px while fading in over
        // 817 ms, then 60 px over 1383 ms, waits 533 ms, and moves 600 px out over 267 ms, for
        // 1080 px in total.
        val totalDistance = (screenWidth - viewWidth - gap).toFloat()
        val layoutEnterEffect = v.layoutEnterEffect

        // 动画1：淡入并向左移动
        layoutEnterEffect.animate()
            .alpha(1f)
            .translationXBy(-totalDistance)
            .setDuration(817)
            .withEndAction {
                // 动画1结束后，立即开始动画2
                layoutEnterEffect.animate()
                    .translationXBy(-gap.toFloat()) // 继续向左移动 20dp
                    .setDuration(1383)
                    .withEndAction {
                        // 动画2结束后，延迟执行动画3
                        layoutEnterEffect.postDelayed({
                            // 开始动画3
                            layoutEnterEffect.animate()
                                .translationXBy(-viewWidth.toFloat()) // 向左移出自身宽度
                                .setDuration(267)
                                .withEndAction {
                                    // 所有动画结束
                                    if (enterList.isNotEmpty()) {
                                        // Starts the next queued banner; showEnterDta resets alpha
                                        // and translation first, so the relative offsets start
                                        // from zero again.
                                        showEnterDta(v)
                                    } else {
                                        // Restores the idle state so the next showEnter call
                                        // starts a new chain instead of only queueing.
                                        isFirstEnter = true
                                        layoutEnterEffect.visibility = View.GONE
                                        layoutEnterEffect.alpha = 0f
                                        layoutEnterEffect.translationX = 0f
                                        LiveCommentTopInset.update(v)
                                    }
                                }
                                .start()
                        }, 533) // 动画2结束后延迟 533ms 开始动画3
                    }
                    .start()
            }
            .start()
    }

    /** 系统消息队列 */
    private val systemMsgList = JSONArray()
    /**
     * Set only when liveDetailView is present; this is the notice that is parked and shown again
     * when the chat returns to the bottom.
     */
    private var lastRenderedSystemMsg: JSONObject? = null
    /**
     * While true, the queue holds only the parked notice and no rotation is scheduled.
     */
    private var isHoldingLastSystemMsg = false
    /**
     * The observed view and its listener are stored together so the listener is added once per
     * view and can be detached later.
     */
    private var observedSystemMsgView: TextView? = null
    private var systemMsgLayoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Holds the pending rotation callback so it can be cancelled before another is posted; two
     * live callbacks would each advance the queue.
     */
    private var systemMsgRotationRunnable: Runnable? = null

    /**
     * 获取系统消息列表
     * @return 系统消息 JSON 数组
     */
    fun getSystemMsgList(): JSONArray = systemMsgList

    /**
     * 让直播聊天区与系统公告按当前内容真实高度错位，避免高系统文案遮住历史消息。
     */
    private fun applySystemMsgAvoidance(v: IncludeLiveCommentBinding) {
        val systemMsgView = v.tvSystemMsg
        // A hidden strip or an empty queue removes the chat offset at once, without waiting for a
        // measure pass.
        if (systemMsgView.visibility != View.VISIBLE || systemMsgList.isEmpty()) {
            updateSystemMsgBottomInset(v, 0)
            return
        }

        // Posted so the height is read after the new text has been measured; the conditions are
        // checked again because the strip may have been hidden before the runnable runs.
        v.tvSystemMsg.post {
            if (systemMsgView.visibility != View.VISIBLE || systemMsgList.isEmpty()) {
                updateSystemMsgBottomInset(v, 0)
            } else {
                // The offset is the strip height plus 4 dp; at 3x density a 90 px strip gives a
                // bottom margin of 102 px.
                val safetyExtraSpace = SizeUtils.dp2px(4f)
                val messageHeight = v.tvSystemMsg.height
                updateSystemMsgBottomInset(v, messageHeight + safetyExtraSpace)
            }
        }
    }

    /**
     * 调整聊天列表的底部间距，并保持其滚动位置。
     */
    private fun updateSystemMsgBottomInset(v: IncludeLiveCommentBinding, bottomInset: Int) {
        val chatRecyclerView = v.recycleLiveChat
        // The chat list is offset only through its bottom margin, so any leftover translation is
        // cleared first.
        chatRecyclerView.translationY = 0f
        // Layout params of another type leave the chat list unchanged.
        val layoutParams = chatRecyclerView.layoutParams as? RelativeLayout.LayoutParams ?: return
        // The margin is set only when it changes, and the scroll anchor is captured before and
        // restored after so the visible messages do not jump when the list shrinks or grows.
        if (layoutParams.bottomMargin != bottomInset) {
            val systemMsgToggleAnchor = LiveChatScrollAnchor.capture(chatRecyclerView)
            LiveChatScrollAnchor.prepareForLayoutChange(chatRecyclerView, systemMsgToggleAnchor)
            layoutParams.bottomMargin = bottomInset
            chatRecyclerView.layoutParams = layoutParams
            LiveChatScrollAnchor.restore(chatRecyclerView, systemMsgToggleAnchor)
        }
        chatRecyclerView.invalidate()
    }

    /**
     * 监听系统公告的高度变化，以便重新避让。
     */
    private fun observeSystemMsgLayout(v: IncludeLiveCommentBinding) {
        // Observing the same view again is a no-op, which avoids duplicate listeners; a different
        // view first has the old listener detached.
        if (observedSystemMsgView === v.tvSystemMsg) return
        stopObservingSystemMsgLayout()

        val listener = View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val systemMsgView = v.tvSystemMsg
            // Only a real height change re-applies the offset, and only while the strip is visible
            // with queued notices, so moves without a resize do nothing.
            val newHeight = bottom - top
            if (newHeight != oldBottom - oldTop) {
                if (systemMsgView.visibility == View.VISIBLE && systemMsgList.isNotEmpty()) {
                    updateSystemMsgBottomInset(v, newHeight + SizeUtils.dp2px(4f))
                }
            }
        }
        observedSystemMsgView = v.tvSystemMsg
        systemMsgLayoutChangeListener = listener
        v.tvSystemMsg.addOnLayoutChangeListener(listener)
    }

    /**
     * 取消系统消息布局监听
     * 释放布局变化监听器资源
     */
    private fun stopObservingSystemMsgLayout() {
        // Detaches from the view it was attached to, which may not be the view of the binding
        // passed later.
        systemMsgLayoutChangeListener?.let { listener ->
            observedSystemMsgView?.removeOnLayoutChangeListener(listener)
        }
        observedSystemMsgView = null
        systemMsgLayoutChangeListener = null
    }

    /** 没有待显示的系统消息时隐藏系统消息视图。 */
    fun hideIdleSystemMsgIfNeeded(v: IncludeLiveCommentBinding) {
        // Hides the strip only when nothing is queued; a parked notice also counts as queued and
        // keeps the strip.
        if (systemMsgList.isEmpty()) hideSystemMsgView(v)
    }

    /**
     * 隐藏系统消息视图
     * @param v 直播评论页面布局绑定对象
     */
    fun hideSystemMsgView(v: IncludeLiveCommentBinding) {
        // The height listener is removed here; showSystemMsg adds it again through
        // observeSystemMsgLayout the next time a notice is shown.
        stopObservingSystemMsgLayout()
        v.tvSystemMsg.clearAnimation()
        v.tvSystemMsg.visibility = View.GONE
        updateSystemMsgBottomInset(v, 0)
    }

    /**
     * 设置系统消息
     * @param v 直播评论页面布局绑定对象
     * @param data 系统消息数据
     * @param t 消息类型，28 为粉丝团消息
     */
    fun setSystemMsg(v: IncludeLiveCommentBinding, data: JSONObject, t: Int = 0) {
        // A type 28 notice about the current user updates the local fan-club data: club name,
        // medal status and intimacy level, with a blank status or level stored as "1".
        if (JsonTools.getDataStr(data, "user_id") == UserInfo.userId && t == 28) {
            val fansData = liveDetailView?.fanClubData
            if (fansData != null) {
                val fanData = JsonTools.getData(data, "fan_club")
                fansData.put("fan_club_name", JsonTools.getDataStr(fanData, "club_short_name"))
                val status = JsonTools.getDataStr(fanData, "medal_status").ifBlank { "1" }
                val intimacyLevel = JsonTools.getDataStr(fanData, "intimacy_level").ifBlank { "1" }
                fansData.put("fan_club_medal_status", status)
                liveDetailView?.setFanStatus(status)
                fansData.put("fan_club_intimacy_level", intimacyLevel)
            }
        }
        // A new notice ends the parked state, and the parked notice is dropped instead of being
        // replayed.
        if (isHoldingLastSystemMsg) {
            // 收到新系统公告后，立即退出离开底部的兜底状态。
            systemMsgList.clear()
            isHoldingLastSystemMsg = false
        }
        // When notices cannot be shown, the incoming notice is discarded rather than queued; only
        // the last rendered notice is parked.
        if (messView?.canShowSystemMsg() != true) {
            clearSystemMsgOnScrollAway(v)
            return
        }
        val systemMsgView = v.tvSystemMsg
        // Read before the queue may be cleared, so it reflects whether a rotation was already
        // running.
        val wasEmpty = systemMsgList.isEmpty()

        // 如果当前未显示消息或队列大于20，则先清空队列
        if (systemMsgView.visibility != View.VISIBLE || systemMsgList.size > 20) {
            // A hidden strip or a backlog of more than 20 restarts the queue; for example, with 21
            // queued notices the new one leaves a queue of just one.
            systemMsgList.clear()
        }

        // 将新消息添加到队列
        systemMsgList.add(data)

        // While the strip is visible with a non-empty queue, a rotation is already scheduled and
        // will reach the new notice without help.
        if (systemMsgView.visibility == View.VISIBLE) {
            // 消息正在显示时，仅在队列原本为空时开始轮播
            if (wasEmpty) {
                showSystemMsg(v)
                applySystemMsgAvoidance(v)
            }
        } else {
            // 没有消息正在显示，立即显示第一条消息
            showSystemMsg(v)
            // Only a strip that was hidden gets the entrance animation; a strip that is already
            // visible changes its text in place.
            AnimationUtil.inFromAnimation(2, systemMsgView)
            applySystemMsgAvoidance(v)
        }
    }

    private fun cancelSystemMsgRotation(v: IncludeLiveCommentBinding) {
        systemMsgRotationRunnable?.let { v.tvSystemMsg.removeCallbacks(it) }
        systemMsgRotationRunnable = null
    }

    //系统消息显示
    /**
     * 显示系统消息
     * @param v 直播评论页面布局绑定对象
     */
    private fun showSystemMsg(v: IncludeLiveCommentBinding) {
        // Checked again on every recursive call, because the chat may have scrolled away during
        // the delay.
        if (messView?.canShowSystemMsg() != true) {
            clearSystemMsgOnScrollAway(v)
            return
        }
        observeSystemMsgLayout(v)
        // The parked notice is already in the view, so it is only made visible again and no timer
        // is started.
        if (isHoldingLastSystemMsg) {
            // 公屏回到底部后仍保留最后一条公告，不再启动自动轮播。
            v.tvSystemMsg.visibility = View.VISIBLE
            applySystemMsgAvoidance(v)
            return
        }
        if (systemMsgList.isEmpty()) return

        // 根据剩余消息条数决定延迟时间
        val delayTime = if (systemMsgList.size < 10) 3000L else 2000L

        // The head stays in the queue while it is displayed and is removed only when its timer
        // fires. The display time is 3000 ms with fewer than 10 queued and 2000 ms with 10 or
        // more, so a backlog drains faster.
        val data = systemMsgList.getJSONObject(0)
        val systemMsgView = v.tvSystemMsg
        chatAdapter?.addMsgData(systemMsgView, data)
        // Recording the notice only when liveDetailView is present means that parking and
        // restoring work only on the detail screen.
        if (liveDetailView != null) {
            lastRenderedSystemMsg = data
        }
        // Applied at once and again after 120 ms, because wrapped text may reach its final height
        // only after a later layout.
        applySystemMsgAvoidance(v)
        // 换行后再次获取高度
        systemMsgView.postDelayed(
            { applySystemMsgAvoidance(v) },
            2 * 60L,
        )
        // Any previous timer is cancelled so only one callback can advance the queue.
        cancelSystemMsgRotation(v)
        val rotationCallback = Runnable {
            // Cleared first so the stored reference never points at a callback that has already
            // run.
            systemMsgRotationRunnable = null
            if (messView?.canShowSystemMsg() != true) {
                clearSystemMsgOnScrollAway(v)
                return@Runnable
            }
            // On the detail screen, the final notice stays on screen and is parked instead of
            // removed, so the strip does not empty once the queue runs out.
            if (liveDetailView != null && systemMsgView.visibility == View.VISIBLE &&
                systemMsgList.size == 1
            ) {
                // 只有最后一条公告播完后才进入悬浮底端兜底，前面的消息仍然完整播放。
                systemMsgList[0] = data
                isHoldingLastSystemMsg = true
                return@Runnable
            }
            // Removes the notice that just finished; showing the next one or hiding the strip
            // depends on what remains.
            if (systemMsgList.isNotEmpty()) {
                systemMsgList.removeAt(0)
            }
            if (systemMsgList.isNotEmpty()) {
                showSystemMsg(v)
            } else {
                hideSystemMsgView(v)
            }
        }
        systemMsgRotationRunnable = rotationCallback
        systemMsgView.postDelayed(rotationCallback, delayTime)
    }

    /**
     * 公屏离开底部时隐藏系统公告，只保留最后一条已显示的公告以便恢复。
     */
    fun clearSystemMsgOnScrollAway(v: IncludeLiveCommentBinding) {
        // The timer is cancelled first so it cannot show a notice after the strip is hidden.
        cancelSystemMsgRotation(v)
        systemMsgList.clear()
        // The queue becomes just the last rendered notice, if there is one; with none, the queue
        // stays empty and parking is off.
        lastRenderedSystemMsg?.let { systemMsgList.add(it) }
        isHoldingLastSystemMsg = systemMsgList.isNotEmpty()
        hideSystemMsgView(v)
    }

    /** 公屏回到底部后只恢复最后一条公告，不重放已经被新消息顶掉的旧公告。 */
    fun restoreSystemMsgAtBottom(v: IncludeLiveCommentBinding) {
        // Restores only when a notice is parked, the strip is hidden and showing is allowed again;
        // otherwise nothing happens.
        if (!isHoldingLastSystemMsg || v.tvSystemMsg.visibility == View.VISIBLE ||
            messView?.canShowSystemMsg() != true
        ) return
        showSystemMsg(v)
    }

    /** 重置所有与系统公告相关的队列状态。 */
    fun resetSystemMsg(v: IncludeLiveCommentBinding) {
        // Cleared first so that clearSystemMsgOnScrollAway leaves an empty queue and parking
        // turned off.
        lastRenderedSystemMsg = null
        clearSystemMsgOnScrollAway(v)
    }

    // ==================== 直播间相关 ====================

    /**
     * 显示主播离开动画
     * @param rlLivePga PAG 动画容器
     * @param tvHostLeave 主播离开提示文本框
     * @param view 遮罩视图
     * @param showMask 是否显示遮罩
     */
    fun showHostLeave(rlLivePga: RelativeLayout, tvHostLeave: TextView, view: View, showMask: Boolean = true) {
        // 清除之前的动画（如果有）
        if (rlLivePga.childCount > 0) {
            // Removes any earlier animation view so repeated calls do not stack animations in the
            // container.
            rlLivePga.removeAllViews()
        }

        // 显示新的主播离开动画
        pagLivePga = PagTool.startPagRepeat(
            activity,
            "host_step_out.pag",
            rlLivePga,
        )
        // The returned view is stored in pagLivePga so liveRoomDestroy can stop it.
        pagLivePga?.play()

        // showMask changes only the flag passed for the mask view; the animation container and the
        // tip text get the same value in both branches.
        if (showMask) {
            AppView.setGone(view, false)
            AppView.setGone(rlLivePga, false)
            AppView.setGone(tvHostLeave, false)
        } else {
            AppView.setGone(view, true)
            AppView.setGone(rlLivePga, false)
            AppView.setGone(tvHostLeave, false)
        }
    }

    /** 观看时长上报请求 */
    private val liveRequest by lazy { LiveRequest(activity) }
    /** 观看时长定时器 */
    private var watchTime: CountDownTime? = null
    /** 当前正在观看的直播 ID */
    private var watchingLiveId = ""
    /**
     * Called before each report; a false result or a missing function stops reporting.
     */
    private var canReportWatchTime: (() -> Boolean)? = null

    /**
     * 启动观看时长统计
     * @param canReport 是否继续上报
     * @param liveId 当前直播场次 ID
     */
    fun startWatchTime(canReport: () -> Boolean, liveId: String) {
        // Stops any running timer first so only one countdown exists and the previous live id is
        // never reported after a switch.
        stopWatchTime()
        this.canReportWatchTime = canReport
        this.watchingLiveId = liveId
        scheduleWatchTimeTick()
    }

    /**
     * 停止观看时长统计
     * 释放观看时长上报资源
     */
    fun stopWatchTime() {
        watchTime?.cancel()
        watchTime = null
        canReportWatchTime = null
        // An empty id also makes any callback that still fires stop instead of reporting.
        watchingLiveId = ""
    }

    private fun scheduleWatchTimeTick() {
        // Each countdown runs once for 10 seconds; onFinish reports and starts a new one, which
        // gives one report every 10 seconds while allowed.
        watchTime = object : CountDownTime(WATCH_REPORT_INTERVAL_SECONDS) {
            override fun onTick(seconds: Long) {
            }

            override fun onFinish() {
                // Cleared before the checks so that stopWatchTime, when called here, cancels
                // nothing that has already finished.
                watchTime = null
                val currentLiveId = watchingLiveId
                // Reporting stops for good, not just for this tick, when there is no token, no
                // live id, or canReport is not true.
                if (AppData.getToken().isEmpty() || currentLiveId.isEmpty() ||
                    canReportWatchTime?.invoke() != true
                ) {
                    stopWatchTime()
                    return
                }
                // Each report claims exactly the 10-second interval as the viewing duration.
                val params = hashMapOf<String, Any>(
                    "live_record_id" to currentLiveId,
                    "view_duration" to WATCH_REPORT_INTERVAL_SECONDS.toInt(),
                )
                liveRequest.requestData(59, params)
                // Rescheduled only after a report is sent, so timing resumes from this moment.
                scheduleWatchTimeTick()
            }
        }.apply { start() }
    }

    private companion object {
        /** 观看时长上报周期（秒） */
        const val WATCH_REPORT_INTERVAL_SECONDS = 10L
    }

    // ==================== 直播贴纸相关 ====================

    /**
     * 当前展示的贴纸视图
     */
    private var stickerDisplayRoot: StickerInterceptRelativeLayout? = null
    /**
     * A value of 0 means no earlier position, which skips the slide animation the next time
     * setLiveSticker runs.
     */
    private var stickerLastLeft = 0
    private var stickerLastTop = 0
    private var lastStickerData: JSONObject? = null

    /**
     * Audience sticker views are recognised by having a sticker image and no barrage layout; other
     * children of the container are left alone.
     */
    private fun isAudienceStickerView(child: View): Boolean {
        return child.findViewById<View>(R.id.iv_sticker_image) != null && child.findViewById<View>(R.id.layout_barrage) == null
    }

    /**
     * 根据 position.x / position.y 重新计算贴纸在容器内的坐标
     */
    fun relayoutLiveSticker(container: FrameLayout?) {
        // Clearing the stored margins makes the sticker jump to its new position with no slide
        // animation, for example after the container is resized.
        val data = lastStickerData ?: return
        stickerLastLeft = 0
        stickerLastTop = 0
        setLiveSticker(container, data, false)
    }

    /**
     * 清除直播贴纸
     * @param container 贴纸容器
     */
    fun clearLiveSticker(container: FrameLayout?) {
        if (container == null) return
        stickerDisplayRoot?.let {
            // The view is removed only if it is still inside this container.
            if (it.parent === container) container.removeView(it)
        }
        stickerDisplayRoot = null
        stickerLastLeft = 0
        stickerLastTop = 0
        lastStickerData = null
        // Walks backwards so that removing a child does not shift the index of children not yet
        // visited.
        for (i in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(i)
            if (isAudienceStickerView(child)) {
                container.removeView(child)
            }
        }
    }

    /**
     * 设置直播贴纸，支持移动动画；容器尚未测量时延后加载
     *
     * @param container 贴纸容器
     * @param data 贴纸数据
     * @param layerOnTop 是否将贴纸置顶显示
     */
    fun setLiveSticker(container: FrameLayout?, data: JSONObject, layerOnTop: Boolean = false) {
        container ?: return
        val imageUrl = JsonTools.getDataStr(data, "image_url")
        val text = JsonTools.getDataStr(data, "text")
        // Blank text colour defaults to white.
        val textFontColor = JsonTools.getDataStr(data, "text_font_color").ifEmpty { "#FFFFFF" }
        val position = JsonTools.getData(data, "position") ?: JSONObject()
        // Position values are fractions of the usable area; missing or non-numeric values give
        // 0.5, the centre.
        val posX = JsonTools.getDataStr(position,"x").toFloatOrNull() ?: 0.5f
        val posY = JsonTools.getDataStr(position,"y").toFloatOrNull() ?: 0.5f

        // Stored before the size check so relayoutLiveSticker can lay out this data again later.
        lastStickerData = data
        val stickerW = SizeUtils.dp2px(170f)
        val stickerH = SizeUtils.dp2px(46f)
        val statusBarH = BarUtils.getStatusBarHeight()
        val leaveRoomTipH = SizeUtils.dp2px(60f)
        // Before the first layout, both sizes are 0; the call is retried after a post only while
        // the container is attached, and otherwise it is dropped.
        val cw = container.width.takeIf { it > 0 } ?: container.measuredWidth
        val ch = container.height.takeIf { it > 0 } ?: container.measuredHeight
        if (cw <= 0 || ch <= 0) {
            if (container.isAttachedToWindow) {
                container.post { setLiveSticker(container, data, layerOnTop) }
            }
            return
        }
        // The usable height excludes the status bar and a 60 dp tip area, and is never less than
        // 1.
        val usableH = (ch - statusBarH - leaveRoomTipH).coerceAtLeast(1)
        val halfW = stickerW / 2
        // The centre is clamped so the sticker stays inside: with cw 1080, a stickerW of 510 (170
        // dp at 3x) and posX 0.9, the centre becomes 972, is clamped to 825, and the left margin
        // is 570.
        val centerX = (cw * posX).toInt().coerceIn(halfW, cw - halfW)
        val halfH = stickerH / 2
        val centerY = (usableH * posY).toInt().coerceIn(halfH, usableH - halfH)
        val leftMargin = (centerX - halfW).coerceIn(0, cw - stickerW)
        // The status bar height is added back: with ch 2340, a 90 px status bar and a 180 px tip
        // area, usable is 2070; posY 0.5 gives a centre of 1035 and a top margin of 90 + 1035 - 69
        // = 1056.
        val topMargin = statusBarH + centerY - halfH

        var view = stickerDisplayRoot
        // The existing view is reused only while it is still in this container; otherwise stale
        // stickers are cleared and a new one is inflated.
        if (view == null || view.parent !== container) {
            clearLiveSticker(container)
            // Set again because clearLiveSticker has just cleared it.
            lastStickerData = data
            view = LayoutInflater.from(container.context)
                .inflate(R.layout.view_live_sticker, container, false) as StickerInterceptRelativeLayout
            // Audience stickers cannot be removed, so the remove button is hidden.
            view.findViewById<View>(R.id.iv_sticker_remove).visibility = View.GONE
            container.addView(view, FrameLayout.LayoutParams(stickerW, stickerH))
            stickerDisplayRoot = view
        }

        if (layerOnTop) {
            view.bringToFront()
            container.invalidate()
        }

        GlideUtil.loadImage(imageUrl, view.findViewById<ImageView>(R.id.iv_sticker_image), 0)
        view.findViewById<TextView>(R.id.tv_sticker_text).apply {
            this.text = text
            // A colour string that cannot be parsed falls back to white.
            setTextColor(runCatching { Color.parseColor(textFontColor) }.getOrDefault(Color.WHITE))
        }

        val lp = view.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.TOP or Gravity.START
        lp.leftMargin = leftMargin
        lp.topMargin = topMargin
        view.layoutParams = lp
        view.visibility = View.VISIBLE

        // A slide is animated only when the sticker is on screen, an earlier position exists and
        // the position changed: the new margins are applied, a translation puts the view back at
        // its old spot, and the translation animates to 0 over 300 ms, so an old left of 570 and a
        // new left of 300 start from translationX 270.
        if (view.isShown && stickerLastLeft != 0 && stickerLastTop != 0 &&
            (leftMargin != stickerLastLeft || topMargin != stickerLastTop)
        ) {
            view.animate().cancel()
            view.translationX = (stickerLastLeft - leftMargin).toFloat()
            view.translationY = (stickerLastTop - topMargin).toFloat()
            view.animate().translationX(0f).translationY(0f).setDuration(300).start()
        } else {
            // Otherwise any running slide is cancelled and the view is placed directly at its
            // margins.
            view.animate().cancel()
            view.translationX = 0f
            view.translationY = 0f
        }

        stickerLastLeft = leftMargin
        stickerLastTop = topMargin
    }

    /**
     * Expects screen coordinates; returns false if there is no sticker, it is not shown, or it is
     * fully clipped.
     */
    fun stickerContainsPoint(screenX: Int, screenY: Int): Boolean {
        val view = stickerDisplayRoot ?: return false
        if (!view.isShown) return false
        val rect = Rect()
        return view.getGlobalVisibleRect(rect) && rect.contains(screenX, screenY)
    }

    // ==================== 直播间适配相关 ====================

    /**
     * 直播间滑动控制
     * @param b true: 禁止滑动，false: 允许滑动
     */
    fun liveSlide(b: Boolean) {
        (activity as? LiveDetailActivity)?.setRoomPagingBlocked(b)
    }

    /**
     * 销毁直播间，释放资源
     */
    fun liveRoomDestroy() {
        // Stops the animation, the watch timer and the notice height listener, then empties both
        // queues and resets their flags.
        pagLivePga?.stop()
        stopWatchTime()
        stopObservingSystemMsgLayout()
        systemMsgRotationRunnable = null
        systemMsgList.clear()

        isHoldingLastSystemMsg = false
        lastRenderedSystemMsg = null
        // Resetting the flag lets the next showEnter call start a new banner chain.
        enterList.clear()
        isFirstEnter = true
    }
}
