/*
 * Holds process-wide live playback state and helpers that react to live chat events. Its plain
 * fields hold the current player, flags, the set of rooms whose host has left, and a token-guarded
 * flag for the full-screen detail page. Other screens read and change these fields directly. The
 * chat helpers show toasts for mute and blacklist events and can close the room. removeLive uses
 * currentLiveType to choose its path: for 1 it edits the main activity's waterfall list, and for
 * any other value it edits the detail pager.
 */
package com.welratix.mingqu.data

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.adapter.live.LiveDetailAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.AvatarTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import com.blankj.utilcode.util.ThreadUtils

import kotlin.math.min

import org.libpag.PAGView

object LiveData {
    // 直播瀑布流和播放是否结束
    var liveEndMap: MutableMap<Int, String> = hashMapOf()

    //是否正在直播活动
    var isLiveShow = false

    //是否正在直播卖单
    var isLiveMaidan = false

    //是否正在删除商品
    var isDelete = false

    //0详情中的直播 1直播间
    var currentLiveType = 0

    //当前播放的直播列表
    var liveDetailPlayer: LivePlayerView? = null

    //瀑布圈直播播放Position
    var currentLiveIndex = 0

    var liveFinish = -1

    // 主播离开中的直播间
    private val hostLeaveLiveIds = mutableSetOf<String>()

    /**
     * Null or empty ids always give false.
     */
    fun isHostLeave(liveId: String?): Boolean = !liveId.isNullOrEmpty() && liveId in hostLeaveLiveIds

    /**
     * Empty ids are ignored. Because the ids are kept in a set, marking the same room twice stores
     * it once, so one markHostBack clears it.
     */
    fun markHostLeave(liveId: String?) {
        if (!liveId.isNullOrEmpty()) hostLeaveLiveIds.add(liveId)
    }

    fun markHostBack(liveId: String?) {
        if (!liveId.isNullOrEmpty()) hostLeaveLiveIds.remove(liveId)
    }

    // 直播详情页是否打开；token 只让最近一次打开的标记关闭它
    private var fullScreenLiveDetailOpen = false
    /**
     * Each open increments this counter. A close only clears the flag when it carries the newest
     * value.
     */
    private var fullScreenLiveDetailToken = 0

    fun isFullScreenLiveDetailOpen(): Boolean = fullScreenLiveDetailOpen

    /**
     * Returns the new token, which the caller keeps and passes back to
     * markFullScreenLiveDetailClosed. Example: page A opens and gets 1, then page B opens and gets
     * 2. A later close by A with 1 leaves the flag set, because the token is now 2.
     */
    fun markFullScreenLiveDetailOpen(): Int {
        fullScreenLiveDetailOpen = true
        return ++fullScreenLiveDetailToken
    }

    /**
     * The default argument is the current token, so calling this with no argument always clears
     * the flag.
     */
    fun markFullScreenLiveDetailClosed(token: Int = fullScreenLiveDetailToken) {
        if (token == fullScreenLiveDetailToken) fullScreenLiveDetailOpen = false
    }

    // 直播结束页正在打开或显示
    private var liveEndTransitioning = false

    fun isLiveEndTransitioning(): Boolean = liveEndTransitioning

    /**
     * Pass false to clear the flag. The default marks the page as opening.
     */
    fun markLiveEndTransitionOpen(open: Boolean = true) {
        liveEndTransitioning = open
    }

    /**
     * Shows or hides both views according to isLive. It sets up the gradient stroke, the repeating
     * PAG animation and the avatar pulse only on the first live call for a given tv, and returns
     * the PAGView only then; otherwise it returns null. Hiding the views does not stop an
     * animation that is already running.
     */
    fun isLiveShow(
        activity: FragmentActivity?,
        tv: View,
        view: View,
        v: RelativeLayout,
        isLive: Boolean
    ): PAGView? {
        AppView.setVisible(tv, isLive)
        AppView.setVisible(v, isLive)
        // The tag marks tv as already set up, so later calls do not stack a second PAG view or
        // pulse loop. Passing a null activity skips the setup entirely.
        if (isLive && tv.tag == null && activity != null) {
            tv.tag = "isLiveShow"
            DrawableTool.strokeGradRound(tv, "#FFFF12A0", "#FFFC0E58", 2f)
            val pag = PagTool.startPagRepeat(activity, "avatar_living.pag", v)
            living(activity, view, pag)
            pag.play()
            return pag
        }
        return null
    }

    // 头像循环缩放，页面销毁后停止动画和PAG播放
    private fun living(activity: FragmentActivity?, view: View, pagLive: PAGView) {
        // Shrinks to 0.95 over 500 ms, grows back to 1, then calls itself again. The loop ends
        // only when the activity reports that it is destroyed. With a null activity the check is
        // false, so the loop never stops.
        view.animate().scaleX(0.95f).scaleY(0.95f)
            .setDuration(500)//设置动画时间
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).withEndAction {
                    if (activity?.isDestroyed == true) {
                        view.animate().cancel()
                        pagLive.stop()
                    } else {
                        living(activity, view, pagLive)
                    }
                }.start()
            }
            .start()
    }


    fun loadAvatar(data: JSONObject, iv: ImageView, chatAdapter: LiveChatAdapter) {

        val userId = JsonTools.getDataStr(data, "id")
        val isMy = userId == UserInfo.getUserId()

        // A local avatar chosen by user id replaces the real one only when the adapter's
        // anonymousMode and userRole are both "1" and the user is not the current user.
        val isDefaultAnonymous = (chatAdapter.anonymousMode == "1") && (chatAdapter.userRole == "1") && !isMy

        LogTools.getInstance().debug("==$isDefaultAnonymous======设置前3名头像=====$data==")
        if (isDefaultAnonymous) {
            iv.setImageResource(AvatarTool.getAvatarResIdByUserId(userId!!))
        } else {
            val url = JsonTools.getDataStr(data, "avatar")
            GlideUtil.loadImage(url, iv)
        }
    }

    /**
     * Returns true only when the current user is the muted one and isMute is true. Example:
     * muted_user_id equals the current id and isMute is false, so the unmute toast shows and the
     * result is false. Other users see the server's content text, unless they are the operator or
     * their role is "1".
     */
    fun mute(isMute: Boolean, data: JSONObject, chatAdapter: LiveChatAdapter):Boolean{
        val mutedUserId = JsonTools.getDataStr(data, "muted_user_id")
        val operatorUserId = JsonTools.getDataStr(data, "operator_user_id")
        val isMy = UserInfo.getUserId() == mutedUserId

        if (isMy) {
            // 被禁言的用户
            val content = if (isMute) "你已被禁言" else "你已被解除禁言"
            ToastTool.setCenterToast(content)
        } else if (UserInfo.getUserId() != operatorUserId && chatAdapter.userRole != "1"){
            //观众
            val content = JsonTools.getDataStr(data, "content")
            ToastTool.setCenterToast(content)
        }
        return if(isMy){
            isMute
        }else {
            false
        }
    }


    /** onBlocked closes the room when the current user was blocked; without it the player closes it. */
    fun blackList(data: JSONObject, chatAdapter: LiveChatAdapter, onBlocked: (() -> Unit)? = null){
        val blackedUserId = JsonTools.getDataStr(data, "blacked_user_id")
        val operatorUserId = JsonTools.getDataStr(data, "operator_user_id")
        val isMy = UserInfo.getUserId() == blackedUserId

        if (isMy) {
            // 被拉黑的人
            val content = "你已被加入黑名单"
            ToastTool.setCenterToast(content)
            //加入黑名单 自动返回
            onBlocked?.invoke() ?: liveDetailPlayer?.hideLiveDetail()
        } else if (UserInfo.getUserId() != operatorUserId  && chatAdapter.userRole != "1"){
            //观众
            val content = JsonTools.getDataStr(data, "content")
            ToastTool.setCenterToast(content)
        }

    }

    /**
     * A null adapter does nothing. Otherwise liveDetailViewList is rebuilt to hold one
     * LiveDetailView per item, with each index matching its list position.
     */
    fun addLiveDetail(liveDetailAdapter :LiveDetailAdapter?, list :List<JSONObject>){
        liveDetailAdapter?.let {
            it.submitList(list)
            it.liveDetailViewList.clear()
            list.forEachIndexed {index, jsonObject ->

                val liveDetailView = LiveDetailView(null, index)
                it.liveDetailViewList.add(liveDetailView)
            }
        }
    }

    fun removeLive(index: Int){
        if(currentLiveType==1){
            //瀑布流列表
            liveEndMap.put(index,("-1"))
            liveDetailPlayer?.let {
                val listPlayer = it.mainActivity?.liveListPlayerView
                val adapter = listPlayer?.liveListAdapter
                adapter?.let { adapter ->
                    if(adapter.itemCount <=1){
                        liveDetailPlayer?.hideLiveDetail()
                    }else{
                        adapter.removeAt(index)
                        adapter.onItemRemovedAt(index)
                        // Keeps the index in range after the removal. Example: with 5 items,
                        // removing 4 leaves 4 items, so nowIndex becomes min(4, 3) = 3. Removing 1
                        // keeps nowIndex at 1.
                        val nowIndex = min(index, adapter.itemCount - 1)
                        currentLiveIndex = nowIndex
                        val activity = liveDetailPlayer?.mainActivity
                        listPlayer?.liveListRecycleView?.scrollToPosition(nowIndex)
                        // Posted so that the room switch runs after the scroll has been laid out.
                        listPlayer?.liveListRecycleView?.post {
                            activity?.tabLiveRoom(index,nowIndex)

                            // When the indexes are equal, a different room now sits at the old
                            // position, so that square is refreshed.
                            if(index == nowIndex){
                                activity?.liveListPlayerView?.refreshListSquareAt(nowIndex)
                            }
                        }
                    }
                }
            }
        }else{
        liveDetailPlayer?.let {
            // The paged live room removes the room from its own list.
            if (it.liveDetailPagerRemoveCallback?.invoke(index, "") == true) return
            val adapter = it.liveDetailAdapter
            adapter?.let { adapter ->
                if(adapter.itemCount == 1){
                    adapter.submitList(ArrayList())
                    liveDetailPlayer?.hideLiveDetail()
                }else{
                    // After 88 ms the item is removed only if the index is still in range. The
                    // items after it are then rebound so their positions update, and the list
                    // scrolls to the same index.
                    ThreadUtils.runOnUiThreadDelayed({
                        if(adapter.itemCount>index){
                            adapter.removeAt(index)
                            adapter.notifyItemRangeChanged(index, adapter.itemCount - index)
                            adapter.recyclerView.smoothScrollToPosition(index)
                        }


                    },88)
                }
            }
        }
        }
    }



    interface LiveDataBack {
        fun onSure(value: Int, position: Int)
    }
}
