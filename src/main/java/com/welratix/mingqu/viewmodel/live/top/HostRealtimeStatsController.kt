/*
 * Drives the host live screen's top bar, which is a ViewFlipper that steps backward through its
 * children every five seconds, and a half-screen realtime-stats panel that AnimationUtil expands
 * from and collapses into the top bar's live-type label. The binding is fetched through a function
 * on each call, so any method that needs it returns early when it is null. initialize styles the
 * panel and wires its close taps. show re-checks the network and asks the caller to refetch stats,
 * and update writes the resulting counts to both the top bar and the panel. release must run
 * before the flipper is discarded so the posted rotation stops.
 */
package com.welratix.mingqu.viewmodel.live.top

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ViewFlipper
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool

/**
 * 主播直播：顶栏数据轮播 + 「实时数据」半屏面板。
 *
 * @param requestRealtimeStats 展开面板时重新请求实时数据
 */
class HostRealtimeStatsController(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val requestRealtimeStats: () -> Unit
) {

    /**
     * Kept so that release and a rebind can remove the pending switchRunnable from the same view
     * it was posted on.
     */
    private var statsFlipper: ViewFlipper? = null

    private companion object {
        const val SWITCH_INTERVAL_MS = 5000L
    }

    /** 固定间隔后切到上一个子项（在第一个时回到最后一个） */
    private val switchRunnable = object : Runnable {
        override fun run() {
            val flipper = statsFlipper ?: return
            // Returning without reposting ends the loop once the activity is finishing or
            // destroyed, or the flipper has no children.
            if (activity.isFinishing || activity.isDestroyed || flipper.childCount == 0) return
            // With 3 children, index 0 maps to 3 and then shows 2, and index 2 shows 1, so the
            // order cycles 0, 2, 1, 0.
            val current = if (flipper.displayedChild == 0) flipper.childCount else flipper.displayedChild
            flipper.displayedChild = current - 1
            flipper.postDelayed(this, SWITCH_INTERVAL_MS)
        }
    }

    fun bindFlipper(flipper: ViewFlipper) {
        // Clearing the old flipper's callback first stops a rebind from leaving two rotation loops
        // running.
        statsFlipper?.removeCallbacks(switchRunnable)
        statsFlipper = flipper
        flipper.postDelayed(switchRunnable, SWITCH_INTERVAL_MS)
    }

    fun initialize() {
        val inc = binding()?.includeRealtimeStats ?: return
        DrawableTool.strokeRound(inc.lyLiveRealtimeStats, "#E61C1C1E", 16f)
        DrawableTool.ovalStroke(inc.tvNetworkStatus, "#80FFFFFF", 11f)
        // Tapping either the backdrop or the close icon collapses the panel.
        inc.rlLiveBg.setOnClickListener { hide() }
        inc.ivClose.setOnClickListener { hide() }
        updateNetworkStatus()
    }

    fun show() {
        val b = binding() ?: return
        val inc = b.includeRealtimeStats
        inc.rlLiveBg.visibility = View.VISIBLE
        updateNetworkStatus()
        // 展开前重新请求实时数据
        requestRealtimeStats()
        inc.lyLiveRealtimeStats.visibility = View.VISIBLE
        // The panel is made visible but transparent, so its appearance is left to
        // comboExpandAnimation.
        inc.lyLiveRealtimeStats.alpha = 0f
        AnimationUtil.comboExpandAnimation(b.tvLiveType, inc.lyLiveRealtimeStats)
    }

    fun hide() {
        val b = binding() ?: return
        val inc = b.includeRealtimeStats
        AnimationUtil.comboReduceAnimation(b.tvLiveType, inc.lyLiveRealtimeStats)
        // The backdrop stays visible and clickable for 300 ms after the collapse starts, then
        // becomes INVISIBLE and keeps its layout space.
        inc.rlLiveBg.postDelayed({
            inc.rlLiveBg.visibility = View.INVISIBLE
        }, 300)
    }

    fun update(data: JSONObject) {
        // A missing or non-integer value falls back to 0 through toIntOrNull, so for example "abc"
        // displays as the formatted 0.
        val onlineCount = NumberTool.formatNumber(
            JsonTools.getDataInt(data, "online_count").toIntOrNull() ?: 0
        )
        val giftUserNum = NumberTool.formatNumber(
            JsonTools.getDataInt(data, "gift_user_num").toIntOrNull() ?: 0
        )
        val likeCount = NumberTool.formatNumber(
            JsonTools.getDataInt(data, "like_count").toIntOrNull() ?: 0
        )
        val votesNum = NumberTool.formatNumber(
            JsonTools.getDataInt(data, "votes_num").toIntOrNull() ?: 0
        )

        // The top bar shows online, like and vote counts only, and the gift-user count appears
        // only in the panel.
        binding()?.let { b ->
            b.includeLiveTop.tvOnlineNum.text = onlineCount
            b.includeLiveTop.tvLike.text = "${likeCount}点赞数"
            b.includeLiveTop.tvEarning.text = "${votesNum}趣浪数"

            val inc = b.includeRealtimeStats
            inc.tvOnlineCount.text = onlineCount
            inc.tvGiftUserNum.text = giftUserNum
            inc.tvLikeCount.text = likeCount
            inc.tvVotesNum.text = votesNum
        }
    }

    /**
     * This repeats the internet check in updateNetworkStatus as a Boolean, returning false when
     * the service, active network or capabilities are absent.
     */
    fun isNetworkConnected(): Boolean {
        val cm = activity.getSystemService(ConnectivityManager::class.java) ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun updateNetworkStatus() {
        val inc = binding()?.includeRealtimeStats ?: return
        val cm = activity.getSystemService(ConnectivityManager::class.java) ?: return
        val network = cm.activeNetwork
        val caps = network?.let { cm.getNetworkCapabilities(it) }
        val isOnline = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        // Offline is checked first, then cellular, and any other transport that has internet shows
        // as good.
        inc.tvNetworkStatus.text = when {
            !isOnline -> "网络异常"
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "移动网络"
            else -> "网络良好"
        }
    }

    fun release() {
        statsFlipper?.removeCallbacks(switchRunnable)
        statsFlipper = null
    }
}
