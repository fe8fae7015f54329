/*
 * Drives one live-stream card in the home live list, recommend feed or follow feed (listType 0, 1
 * or 2). It runs the card's PAG animations and host-leave overlay, and it starts or stops playback
 * on players owned by MainActivity. setLiveData must run first, because it assigns activity,
 * request, mActivity and pagLive, and most other methods use these without checks. From there,
 * upLiveData fills the views and starts the stream when this card is the current one. startLive
 * sends a status check and sometimes a detail request, and onReceive either refreshes the card
 * through upLiveData or removes it from its list. pagType is changed as a side effect of
 * getPagFile, and the PAG callback reads it to decide whether to react.
 */
package com.welratix.mingqu.viewmodel.home

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ItemLiveListBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.rtmp.ui.TXCloudVideoView

import org.libpag.PAGView

// 首页直播列表 / 推荐 / 关注中的直播卡片，对应 item_live_list 布局。
// 负责进房 PAG 动画、主播离开提示，并把拉流分派给 MainActivity 持有的播放器。
class HomeLiveView(
    private var viewBind: ItemLiveListBinding? = null,   // item 的绑定对象
    private var position: Int,                    // 当前 item 在列表里的位置
    private var listType: Int                     // 0=直播列表；1=推荐；2=关注
) : HttpListener {
    /**
     * Assigned only in setLiveData; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var activity: FragmentActivity
    /**
     * Used by requestData, so no request can be sent before setLiveData.
     */
    private lateinit var request: MyNetRequest

    // 持有各播放器实例与列表适配器的 MainActivity
    private var mActivity: MainActivity? = null
    /**
     * setPagShow, startLive and onDestroyView all touch this view, so it must already be created
     * by setLiveData.
     */
    internal lateinit var pagLive: PAGView          // 进房 / 直播中 PAG 动画
    private var pagHostLeave: PAGView? = null       // 主播离开 PAG
    /**
     * Changes every time getPagFile is called, even when the call only picks a file name, so it
     * always reflects the most recent file choice.
     */
    private var pagType: Int = 0                    // 当前 PAG：0=living.pag、1=enter_live.pag
    /**
     * Nothing shown here resets it, so the progress callback reveals the cancel button at most
     * once per instance.
     */
    private var isCancel = false                    // 是否已显示过取消进房按钮
    /**
     * Set by the first startLive call and by playOk; after that, every startLive resets the
     * overlay to the live-data state.
     */
    private var isFirst = false                     // 是否已处理过首次进房动画

    private var playUrl = ""                        // 拉流地址
    private var liveId = ""                         // 直播记录 ID
    /**
     * The lambda given to the player reads this field when the first frame arrives, so clearing it
     * beforehand means nothing is invoked.
     */
    private var returnFirstFrameCallback: (() -> Unit)? = null  // 详情返回预拉的首帧回调
    /**
     * True only while a detail reply runs upLiveData; startLive checks it so that a reply without
     * a play URL does not trigger yet another detail request.
     */
    private var isDetailReply = false               // 正在处理直播详情返回

    // 初始化该卡片：绑定点击、邀请进房动画、数据填充
    fun setLiveData(data: JSONObject, context: FragmentActivity) {
        activity = context
        request = MyNetRequest(context)
        // The context must really be a MainActivity, or this cast throws ClassCastException.
        mActivity = context as MainActivity
        viewBind?.includeHomeLive?.apply {
            // 封面遮罩与标签背景
            DrawableTool.strokeTopRound(tvLiveMask, "#001C1C1C", "#661C1C1C", 0.toFloat())
            DrawableTool.strokeGradRound(tvLiving, "#FF12A0", "#FC0E58", 4.toFloat())
            DrawableTool.strokeRound(tvYouFollow, "#FFFFFF", 4.toFloat())
            DrawableTool.strokeRound(tvYouFriend, "#FFFFFF", 4.toFloat())
            DrawableTool.strokeRound(tvLiveLocation, "#4D1C1C1E", 4.toFloat())

            // 初次加载用 "enter_live.pag"（邀请进房动画）
            var file = getPagFile(1)
            pagLive = PagTool.startPag(
                activity, file, rlEnterLive,
                object : PagTool.PagPlay {
                    override fun onSure(type: Int, s: Any?) {
                        // 动画播放回调：只在"邀请进房动画"阶段响应
                        if (pagType == 1) {
                            // The callback treats type 0 as the end of playback and any other type
                            // as a progress value carried in s.
                            if (type == 0) {
                                // 进房动画播完 → 进入直播间
                                playOk()
                            } else {
                                // 播放进度超过 0.6 时显示取消进房按钮（只显示一次）
                                var num = s.toString().toDouble()
                                // For example, progress 0.65 passes this check and shows the
                                // cancel button, while exactly 0.6 does not.
                                if (num > 0.6) {
                                    if (!isCancel) {
                                        // isCancel flips only when the posted task runs on the UI
                                        // thread, so several progress callbacks can queue before
                                        // it does.
                                        tvHit.post {
                                            isCancel = true
                                            setPagShow(true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            )
            // 点击主播昵称 → 查看主播
            ClickUtils.applySingleDebouncing(tvLiveName) {
                // The user_id is taken from the data given at setup; later refreshes through
                // upLiveData do not change this target.
                DataRequest.otherUser(JsonTools.getDataStr(data, "user_id"))
            }

            // 点击取消进房 → 累计取消次数 +1 并把 rlEnterLive 收起
            tvCancelEnter.setOnClickListener {
                // The persisted cancel count feeds two checks: startLive compares it against 2 and
                // startAutoEnterAnimation against 3.
                UserInfo.setCancelNum()
                AppView.setVisible(tvCancelEnter, false)
                // With the float constructor these are absolute pixels, so the area slides 180 px
                // upward over 200 ms.
                val translate = TranslateAnimation(0F, 0F, 0F, (-180).toFloat())
                translate.duration = 200
                translate.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        // 收起后：延迟切回 living.pag，并让 rlEnterLive 重新滑入
                        rlEnterLive.apply {
                            AppView.isVisible(1, this)
                            // Both tasks use a 200 ms delay and are posted in this order. The
                            // first loads living.pag, which sets pagType to 0 and silences the
                            // enter callback. The second slides the area back in.
                            postDelayed({
                                PagTool.tabPagView(activity, pagLive, getPagFile(0))
                                pagLive.setRepeatCount(-1)
                            }, 200)
                            postDelayed({
                                AppView.isVisible(2, this)
                                enterPag(this)
                            }, 200)
                        }
                    }
                    override fun onAnimationStart(animation: Animation) {}
                })
                rlEnterLive.startAnimation(translate)
            }
        }
        // Must come after pagLive is created, because upLiveData ends with setPagShow, which uses
        // pagLive.
        upLiveData(data)
    }

    // 填充/刷新直播数据：昵称、标题、关注标签或城市
    private fun upLiveData(data: JSONObject) {
        viewBind?.includeHomeLive?.let {
            // liveId and playUrl are only updated when the binding exists; the value taken from
            // play_url replaces the current playUrl.
            liveId = JsonTools.getDataStr(data, "live_record_id")
            val userInfo = JsonTools.getData(data, "anchor")
            var userName = JsonTools.getDataStr(userInfo, "nick_name")
            playUrl = JsonTools.getDataStr(data, "play_url")
            LogTools.getInstance().debug("==" + liveId + "====直播的数据===" + data + "==")
            // 昵称前缀 @
            it.tvLiveName.text = "@" + userName
            // 直播标题
            it.tvLiveTitle.text = JsonTools.getDataStr(data, "title")
            // Kotlin's String.toBoolean is true only for "true", ignoring case, so a value such as
            // "1" counts as false.
            val isStore = JsonTools.getDataStr(data, "is_store").toBoolean()
            val isFriend = JsonTools.getDataStr(data, "is_fans").toBoolean()
            val cityName = JsonTools.getDataStr(data, "city")
            // is_store 与 is_fans 同时成立显示 tvYouFriend，仅 is_store 显示 tvYouFollow，否则显示城市（为空则隐藏）
            it.apply {
                // All three tags are hidden first so that a refreshed card does not keep a tag
                // from its earlier data.
                AppView.setGone(tvYouFollow, true)
                AppView.setGone(tvYouFriend, true)
                AppView.setGone(tvLiveLocation, true)
                // Example: is_store "true" with is_fans "false" shows only tvYouFollow; both false
                // with an empty city hides all three tags.
                if (isStore && isFriend) {
                    AppView.setGone(tvYouFriend, false)
                } else if (isStore) {
                    AppView.setGone(tvYouFollow, false)
                } else {
                    tvLiveLocation.text = cityName
                    AppView.setGone(tvLiveLocation, cityName.isEmpty())
                }
            }
        }

        // This switches pagLive to living.pag and leaves pagType at 0, so the enter animation
        // started in setLiveData stops being handled until startAutoEnterAnimation selects
        // enter_live.pag again.
        setPagShow(false)
        // 本卡片已是当前展示位时立即启动拉流
        if (isCurrentLiveIndex()) {
            startLive()
        }
    }

    /** 当前拉流地址 */
    fun liveStreamUrl(): String = playUrl

    /** 传入非空地址时更新拉流地址 */
    fun syncPlayUrl(url: String) {
        // An empty url is ignored and the previous address is kept.
        if (url.isNotEmpty()) playUrl = url
    }

    // 推荐 / 关注混排共享的直播播放器
    private fun mixPlayer() = when (listType) {
        1 -> mActivity?.recommendLive
        2 -> mActivity?.followLive
        else -> null
    }

    /** 从直播详情返回前：在本卡片上静音预拉 [targetLiveId]，首帧后回调；不是本卡片的直播时返回 false */
    fun preloadForDetailReturn(targetLiveId: String, body: JSONObject?, renderFit: Boolean?, onFirstFrame: () -> Unit): Boolean {
        // Returns false when there is no shared player, when the id is empty or belongs to another
        // card, or when no URL is known even after syncing with the body.
        val player = mixPlayer() ?: return false
        if (targetLiveId.isEmpty() || targetLiveId != liveId) return false
        syncPlayUrl(JsonTools.getDataStr(body, "play_url"))
        if (playUrl.isEmpty()) return false
        returnFirstFrameCallback = onFirstFrame
        // A null renderFit leaves the player's render mode unchanged.
        renderFit?.let { player.setListRenderFit(it) }
        player.startLivePlayMuted(playUrl, viewBind?.txLive?.videoView)
        // The player is started muted on this card's view first, then resumed or reconnected, and
        // the first-frame lambda goes through the field so it can still be cancelled.
        player.resumeOrReconnect(viewBind?.txLive?.videoView, { returnFirstFrameCallback?.invoke() })
        return true
    }

    fun clearReturnFirstFrameCallback() {
        returnFirstFrameCallback = null
    }

    /** 停在相邻作品位时把本卡片直播静音预拉到共享播放器；已开始预拉返回 true */
    fun preloadMutedIfAdjacent(): Boolean {
        // Returns false for list cards, for an unbound view, when no URL is known, or when the
        // video view is not attached to a window.
        val player = mixPlayer() ?: return false
        val tv = viewBind?.txLive?.videoView ?: return false
        if (playUrl.isEmpty() || !tv.isAttachedToWindow) return false
        player.startLivePlayMuted(playUrl, tv)
        return true
    }

    /** 从混排移除前：清掉返回回调，停止本卡片动画与播放 */
    fun prepareForFeedRemoval() {
        // The callback is cleared before teardown so that a late first frame cannot fire for a
        // card that is being removed. onDestroyView then stops both kinds of player.
        returnFirstFrameCallback = null
        onDestroyView()
    }

    /** 与当前 item 绑定的 TXCloudVideoView */
    fun streamVideoView(): TXCloudVideoView? = viewBind?.txLive?.videoView

    /** 为 true 时隐藏卡片上的覆盖层，为 false 时恢复显示 */
    fun setDetailOverlayMode(isDetail: Boolean) {
        // INVISIBLE keeps the overlay's layout space, so the card's size does not change while
        // detail mode is on.
        viewBind?.includeHomeLive?.root?.visibility =
            if (isDetail) View.INVISIBLE else View.VISIBLE
    }

    // 判断自己是否为当前展示位（未知类型视为当前位）
    private fun isCurrentLiveIndex(): Boolean {
        // Without a MainActivity the card is never treated as current. An unrecognized listType always
        // counts as current.
        val activity = mActivity ?: return false
        return when (listType) {
            0 -> position == activity.liveIndex
            1 -> position == activity.recommendIndex
            2 -> position == activity.followIndex
            else -> true
        }
    }

    // 动画选择：
    //  - 1 → "enter_live.pag"（邀请进房动画）
    //  - 其他 → "living.pag"（直播中）
    internal fun getPagFile(type: Int): String {
        // Any value other than 1 returns living.pag but still records that value, so getPagFile(3)
        // would leave pagType at 3 and keep the enter callback inactive.
        pagType = type
        return if (type == 1) "enter_live.pag" else "living.pag"
    }

    // 进房区域从下方滑入，随后切回直播中状态
    internal fun enterPag(view: View) {
        // The area starts 180 px below its place and slides up over 200 ms, mirroring the slide-up
        // in the cancel handler.
        val translate = TranslateAnimation(0F, 0F, 180F, 0F)
        translate.duration = 200
        view.startAnimation(translate)
        // Runs after the slide ends and returns the card to the live-data state with living.pag.
        view.postDelayed({ setPagShow(false) }, 200)
    }

    // 切换直播信息 / 取消进房按钮的显隐
    //  - false → rlLiveData 可见，隐藏取消按钮与 tvHit，切回 living.pag 循环播放
    //  - true  → rlLiveData 隐藏，显示取消按钮与 tvHit
    private fun setPagShow(isCancelAnim: Boolean) {
        viewBind?.includeHomeLive?.apply {
            AppView.setVisible(rlLiveData, !isCancelAnim)
            AppView.setVisible(tvCancelEnter, isCancelAnim)
            AppView.setGone(tvHit, !isCancelAnim)
        }
        // The true branch leaves the current PAG file alone, so callers that show the cancel
        // button load enter_live.pag themselves.
        if (!isCancelAnim) {
            PagTool.tabPagView(activity, pagLive, getPagFile(0))
            pagLive.setRepeatCount(-1)
        }
    }

    // 进房动画播完：恢复直播中状态并通知 MainActivity 进入直播间
    private fun playOk() {
        viewBind?.includeHomeLive?.apply {
            // Marks the first entry as handled, so later startLive calls reset the overlay to the
            // live state.
            isFirst = true
            setPagShow(false)
            AppView.setVisible(tvCancelEnter, false)
            AppView.setGone(rlLiveData, false)
            // MainActivity is told which card and list to open. This happens only when the include
            // binding exists, because the call sits inside apply.
            mActivity?.enterLive(position, listType, liveId)
        }
    }

    // 主播离开：显示遮罩、离开提示与 host_step_out.pag（已显示遮罩时不重复处理）
    fun showHostLeave() {
        val bind = viewBind ?: return
        // A visible mask serves as the "already shown" mark; hostBack hides it, which allows the
        // next call to run.
        if (bind.includeHomeLive.ivLiveMask.visibility == View.VISIBLE) return

        AppView.setGone(bind.rlLivePga, false)
        // Old PAG views are removed first so that repeated calls do not stack animations inside
        // rlLivePga.
        if (bind.rlLivePga.childCount != 0) {
            bind.rlLivePga.removeAllViews()
        }
        // The previous host-leave animation is stopped before the reference is replaced.
        pagHostLeave?.stop()
        pagHostLeave = PagTool.startPagRepeat(activity, "host_step_out.pag", bind.rlLivePga)
        pagHostLeave?.play()

        AppView.setGone(bind.includeHomeLive.ivLiveMask, false)
        AppView.setGone(bind.tvHostLeave, false)
    }

    /** 混排直播的流恢复目标（LivePlayerView 的主播离开 / 恢复回调）；未绑定房间或地址时为 null */
    fun streamRecoveryTarget(): com.welratix.mingqu.viewmodel.live.playback.LivePlayerView.StreamRecoveryTarget? =
        if (liveId.isEmpty() || playUrl.isEmpty()) null
        else com.welratix.mingqu.viewmodel.live.playback.LivePlayerView.StreamRecoveryTarget(
            liveId, playUrl, isCurrentLiveIndex(), { showHostLeave() }, { hostBack() })

    // 主播回来：停止并移除离开动画，隐藏遮罩与提示
    fun hostBack() {
        val bind = viewBind ?: return
        // Works even when nothing is showing: a null animation is skipped and the view clearing is
        // guarded by the child count. onDestroyView relies on this and calls it every time.
        AppView.setVisible(bind.rlLivePga, false)
        pagHostLeave?.stop()
        pagHostLeave = null
        if (bind.rlLivePga.childCount != 0) {
            bind.rlLivePga.removeAllViews()
        }

        AppView.setGone(bind.includeHomeLive.ivLiveMask, true)
        AppView.setGone(bind.tvHostLeave, true)
    }

    // 检查直播状态并启动拉流与动画
    //
    // [skipListSquarePlayerBind] 为 true 时，直播列表（listType=0）不在此处绑定播放器。
    fun startLive(skipListSquarePlayerBind: Boolean = false) {
        // Every start sends a status check; if the reply does not list liveId, the card is
        // removed.
        requestData(2)
        // Details are fetched only for list cards that have an id but no URL yet, and never while
        // a detail reply is being applied.
        if (listType == 0 && playUrl.isEmpty() && liveId.isNotEmpty() && !isDetailReply) {
            requestData(1)
        }
        viewBind?.apply {
            val includeHomeLive = includeHomeLive
            // The first call only sets isFirst and leaves the animation as it is. Later calls, or
            // any call once the cancel count exceeds 2 (for example 3), reset to living.pag.
            if (isFirst || UserInfo.getCancelNum() > 2) {
                setPagShow(false)
            } else {
                isFirst = true
            }
            // Plays whichever file is currently loaded in pagLive.
            pagLive.play()
            LogTools.getInstance().debug("=" + txLive + "===HomeLive===进来拉流了吗======" + listType + "=")

            mActivity?.let {
                when (listType) {
                    0 -> {
                        // The skip flag lets a caller bind the list player itself instead of doing
                        // it here.
                        if (!skipListSquarePlayerBind) {
                            it.liveListPlayerView?.squareCellStartPlay(
                                position,
                                playUrl,
                                txLive.videoView,
                                it.liveAdapter
                            )
                        }
                    }

                    // Recommend and follow each use one shared player; startLivePlay moves it onto
                    // this card's video view.
                    1 -> it.recommendLive?.startLivePlay(playUrl, txLive.videoView)
                    2 -> it.followLive?.startLivePlay(playUrl, txLive.videoView)
                }
            }
        }
    }

    // 直播间已关闭时把本卡片从对应列表中移除：
    //  - 只剩一条 → 提交空列表
    //  - 否则移除该条，刷新后续条目并滚动到新位置
    private fun removeLive() {
        // Animation and playback are stopped before the adapter changes.
        onDestroyView()
        mActivity?.let {
            when (listType) {
                0 -> it.liveAdapter?.let { liveAdapter ->
                    if (liveAdapter.itemCount == 1) {
                        liveAdapter.clearLiveCells()
                        liveAdapter.submitList(ArrayList())
                        return
                    }
                    // The position is checked against the item count, because it may be out of
                    // date after earlier removals.
                    if (liveAdapter.itemCount > position) {
                        liveAdapter.removeAt(position)
                        liveAdapter.onItemRemovedAt(position)
                        liveAdapter.notifyItemRangeChanged(position, liveAdapter.itemCount - position)
                        liveAdapter.recyclerView.smoothScrollToPosition(position)
                        // 列表刷新后让新的当前卡片开始拉流
                        liveAdapter.recyclerView.post {
                            // Example: with 5 items, removing position 4 leaves 4, so next =
                            // min(4, 3) = 3; removing position 2 gives next = 2, which is the item
                            // that moved up.
                            val next = position.coerceAtMost(liveAdapter.itemCount - 1)
                            // After the post runs the list may be empty, which gives next = -1 and
                            // skips the start.
                            if (next >= 0) {
                                liveAdapter.liveCellAt(next)?.startLive()
                            }
                        }
                    }
                }

                1 -> it.recommendAdapter?.let { recommendAdapter ->
                    if (recommendAdapter.itemCount == 1) {
                        recommendAdapter.submitList(ArrayList())
                        return
                    }
                    if (recommendAdapter.itemCount > position) {
                        // recommendViewList is trimmed at the same index so it stays aligned with
                        // the adapter items.
                        recommendAdapter.recommendViewList.removeAt(position)
                        recommendAdapter.removeAt(position)
                        if (recommendAdapter.itemCount > 0) {
                            val next = position.coerceAtMost(recommendAdapter.itemCount - 1)
                            recommendAdapter.notifyItemRangeChanged(next, recommendAdapter.itemCount - next)
                            recommendAdapter.recyclerView.smoothScrollToPosition(next)
                            // Receives the removed position, not next, along with the list type.
                            mActivity?.resumeMixedFlowAfterLiveRemoved(position, 1)
                        }
                    }
                }

                2 -> it.followAdapter?.let { followAdapter ->
                    if (followAdapter.itemCount == 1) {
                        followAdapter.submitList(ArrayList())
                        return
                    }
                    if (followAdapter.itemCount > position) {
                        // The follow list uses the same removal steps as the recommend list, using
                        // its own adapter and list type 2.
                        followAdapter.recommendViewList.removeAt(position)
                        followAdapter.removeAt(position)
                        if (followAdapter.itemCount > 0) {
                            val next = position.coerceAtMost(followAdapter.itemCount - 1)
                            followAdapter.notifyItemRangeChanged(next, followAdapter.itemCount - next)
                            followAdapter.recyclerView.smoothScrollToPosition(next)
                            mActivity?.resumeMixedFlowAfterLiveRemoved(position, 2)
                        }
                    }
                }
            }
        }
    }

    // 冻结推荐 / 关注的播放画面
    fun pauseLive() {
        // Only the shared recommend and follow players are frozen; live-list cards are not
        // affected.
        mActivity?.let {
            when (listType) {
                1 -> it.recommendLive?.freeze()
                2 -> it.followLive?.freeze()
            }
        }
    }

    // 恢复推荐 / 关注的播放画面到本卡片的视频视图
    fun resumeLive() {
        // If the card is unbound, null is passed as the target view.
        val txLive = viewBind?.txLive?.videoView
        mActivity?.let {
            when (listType) {
                1 -> it.recommendLive?.unfreeze(txLive)
                2 -> it.followLive?.unfreeze(txLive)
            }
        }
    }

    /**
     * 停止动画与对应播放器。
     * [skipListSquarePlayerStop] 为 true 时不停直播列表（listType=0）的播放器，
     * [skipMixSharedPlayerStop] 为 true 时不停推荐 / 关注的播放器。
     */
    fun onDestroyView(skipListSquarePlayerStop: Boolean = false, skipMixSharedPlayerStop: Boolean = false) {
        // The host-leave overlay is cleared first. The PAG is then stopped, and setPagShow loads
        // living.pag again, setting pagType to 0.
        hostBack()
        pagLive.stop()
        setPagShow(false)
        mActivity?.let {
            LogTools.getInstance()
                .debug("==" + position + "===直播列表=onDestroyView======" + listType + "===")
            when (listType) {
                0 -> {
                    // The skip flags let a caller keep a player running, for example when the
                    // stream passes to another card.
                    if (!skipListSquarePlayerStop) {
                        it.liveListPlayerView?.stop()
                    }
                }

                1 -> if (!skipMixSharedPlayerStop) it.recommendLive?.stop()
                2 -> if (!skipMixSharedPlayerStop) it.followLive?.stop()
            }
        }
    }

    // 启动自动进房动画：累计取消次数小于 3 时，从头播放一次 enter_live.pag
    fun startAutoEnterAnimation() {
        // The check below 3 matches startLive's "more than 2" test, so three or more cancels turn
        // off the automatic enter animation.
        if (UserInfo.getCancelNum() < 3) viewBind?.includeHomeLive?.apply {
            if (pagLive.isPlaying) pagLive.stop()
            PagTool.tabPagView(activity, pagLive, getPagFile(1))
            // The animation is rewound to the start and set to play once, so the callback can show
            // the cancel button after 0.6 and call playOk when it ends.
            pagLive.progress = 0.0
            pagLive.setRepeatCount(1)
            setPagShow(true)
            pagLive.play()
        }
    }

    // 取消自动进房动画：
    //  若 PAG 还在播且仍是进房类型 → stop 并切回 living.pag
    fun cancelAutoEnterAnimation() {
        viewBind?.includeHomeLive?.apply {
            // Acts only while enter_live.pag is still playing; a finished animation or the living
            // loop is left as it is.
            if (pagType == 1) {
                if (pagLive.isPlaying) {
                    pagLive.stop()
                    PagTool.tabPagView(activity, pagLive, getPagFile(0))
                    pagLive.setRepeatCount(-1)
                    setPagShow(false)
                }
            }
        }
    }

    // 发起网络请求
    // type：1 = 直播详情；2 = 批量检查直播状态；其他值不请求
    fun requestData(type: Int) {
        // A type other than 1 or 2 builds an empty map and sends nothing.
        var map = HashMap<String, Any>()
        when (type) {
            1 -> {
                map["live_record_id"] = liveId
                // The request type is also the tag, so onReceive can tell which reply it got.
                request.okhttpRequestGet(type, Url.liveDetail, map, this)
            }

            2 -> {
                val liveIds = JSONArray()
                // A single id is sent as an array; the reply is then searched for this same id.
                liveIds.add(liveId)
                map["live_record_ids"] = liveIds
                request.jsonRequestPosts(type, Url.batchCheckStatus, map, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--HomeLiveView--${json}")
        // A reply with a non-zero code is ignored and nothing on the card changes.
        if (DataRequest.getCode(json) == 0) {

            when (model.tag) {
                1 -> {
                    var data = JsonTools.getData(json, "data")
                    // upLiveData runs synchronously, so the flag covers the startLive call made
                    // inside it.
                    isDetailReply = true
                    upLiveData(data)
                    isDetailReply = false
                }

                2 -> {
                    var list = JsonTools.getList(json, "data")
                    // If the id is missing from the returned list, the room is treated as closed:
                    // a toast is shown and the card is removed.
                    if (!JsonTool.jsonArrayContains(list, liveId)) {
                        ToastTool.setCenterToast("直播间已关闭，已为您自动跳过")
                        removeLive()
                    }
                }
            }
        }
    }

    // 网络请求失败时取消 Toast
    override fun onFailure(info: String) {
        // Only hides a toast that is currently showing; the card's state and requests are left
        // unchanged.
        ToastUtils.cancel()
    }
}
