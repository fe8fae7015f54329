/*
 * Decides when home-screen live players and mixed on-demand video pools are paused, muted or kept
 * audible, without issuing play commands. It reads tab indices, live player views, the
 * keep-audible stream type and the return-preparation state fresh from Host on each call, and
 * reads global state from LiveData and VideoData. When home is covered (full-screen live detail
 * open, or main tab not 0), applyCoveredMixPlayback silences every on-demand pool and then handles
 * each live stream. Inner-tab changes pause only the players tied to the selected index. Shared
 * mappings: feedType 0, 1 and 2 match inner tabs 2, 3 and 1; live stream type 1 is the recommend
 * player and 2 is the follow player.
 */
package com.welratix.mingqu.tool.system

import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView

/** 首页直播/混排池静默门控（不负责具体播放指令）。 */
class HomePlaybackGateCoordinator(private val host: Host) {

    interface Host {
        fun getMainTabIndex(): Int

        fun homeInnerTabIndex(): Int?

        fun recommendLivePlayer(): LivePlayerView?

        fun followLivePlayer(): LivePlayerView?

        /** 全屏详情打开时需要保持播音的混播直播流类型。 */
        fun fullScreenDetailKeepMixLiveType(): Int

        /** 该流是否处于返回落位前的准备（静音）窗口内。 */
        fun isPreparingMixLiveReturn(streamType: Int): Boolean
    }

    /**
     * 首页混排是否允许自动播放：全屏直播详情未打开，且主导航与首页子 Tab 正是 `feedType` 对应的分区。
     */
    fun shouldAllowHomeFeedAutoPlayback(feedType: Int): Boolean =
        !LiveData.isFullScreenLiveDetailOpen() &&
            isHomeFeedSelected(feedType)

    /**
     * 仅校验 **主导航+首页子 Tab** 是否正是 `feedType` 所对应的分区，
     * 与直播/点播详情是否打开无关。
     */
    fun isHomeFeedSelected(feedType: Int): Boolean {
        // Main tab 0 is home; a null inner index blocks auto-play.
        if (host.getMainTabIndex() != 0) return false
        val inner = host.homeInnerTabIndex() ?: return false
        // For example, feedType 1 passes only while inner tab 3 is selected; an unknown feedType
        // never passes.
        return when (feedType) {
            0 -> inner == 2
            1 -> inner == 3
            2 -> inner == 1
            else -> false
        }
    }

    /** 覆盖解除时，按当前可见分区重新暂停不可见的混排池。 */
    fun reapplyHomeMixVodPauseIfFeedNotVisible() {
        // Both a full-screen live detail and leaving home take the covered path, which silences
        // all but the kept stream.
        if (LiveData.isFullScreenLiveDetailOpen()) {
            silenceHomeMixLiveAndVodWhenMainNavNotHome()
            return
        }
        if (host.getMainTabIndex() != 0) {
            silenceHomeMixLiveAndVodWhenMainNavNotHome()
            return
        }
        // Inner 3 pauses only the follow pool and inner 1 only the recommend pool; any other
        // index, including null, pauses both.
        when (host.homeInnerTabIndex()) {
            3 -> VideoData.pauseHomeMixTabHandoff(VideoData.homeFollowMixPlayers)
            1 -> VideoData.pauseHomeMixTabHandoff(VideoData.homeRecommendMixPlayers)
            else -> {
                VideoData.pauseHomeMixTabHandoff(VideoData.homeRecommendMixPlayers)
                VideoData.pauseHomeMixTabHandoff(VideoData.homeFollowMixPlayers)
            }
        }
    }

    /**
     * 首页被覆盖时静默混播池，仅保留宿主指定需要保持播音的直播流。
     */
    fun silenceHomeMixLiveAndVodWhenMainNavNotHome() {
        applyCoveredMixPlayback(host.fullScreenDetailKeepMixLiveType())
    }

    /**
     * 静默全部点播混排池；直播流处于返回准备窗口时只静音，保持类型一致时恢复声音，其余停掉解码。
     */
    fun applyCoveredMixPlayback(keepType: Int) {
        // All on-demand pools are silenced first, then each live player is handled on its own.
        VideoData.forceSilenceHomeMixPoolsForMainNavLeave()
        applyCoveredLivePlayback(host.recommendLivePlayer(), 1, keepType)
        applyCoveredLivePlayback(host.followLivePlayer(), 2, keepType)
    }

    private fun applyCoveredLivePlayback(player: LivePlayerView?, streamType: Int, keepType: Int) {
        // Return preparation overrides keepType: a preparing stream stays muted with video running
        // even if it is the kept type.
        if (host.isPreparingMixLiveReturn(streamType)) {
            player?.muteAudioKeepVideo()
            return
        }
        // With keepType 2, the recommend player has its decoders quieted and the follow player has
        // its audio resumed; a null player is skipped.
        if (keepType == streamType) {
            player?.resumeAudioKeepVideo()
        } else {
            player?.forceQuietDecoders()
        }
    }

    /**
     * 首页子 Tab 切换时，停掉不属于当前分区的直播流与混排池。
     */
    fun applyHomeInnerTabPlaybackGate(inner: Int) {
        if (LiveData.isFullScreenLiveDetailOpen()) {
            silenceHomeMixLiveAndVodWhenMainNavNotHome()
            return
        }
        // Unlike reapplyHomeMixVodPauseIfFeedNotVisible, leaving the home tab does nothing here.
        if (host.getMainTabIndex() != 0) return
        // Inner 3 quiets the follow live player and follow pool, and inner 1 the recommend ones;
        // inner 2 and any other index quiet both players and both pools.
        when (inner) {
            3 -> {
                host.followLivePlayer()?.forceQuietDecoders()
                VideoData.pauseHomeMixTabHandoff(VideoData.homeFollowMixPlayers)
            }
            2 -> {
                host.recommendLivePlayer()?.forceQuietDecoders()
                host.followLivePlayer()?.forceQuietDecoders()
                VideoData.pauseHomeMixTabHandoff(VideoData.homeRecommendMixPlayers)
                VideoData.pauseHomeMixTabHandoff(VideoData.homeFollowMixPlayers)
            }
            1 -> {
                host.recommendLivePlayer()?.forceQuietDecoders()
                VideoData.pauseHomeMixTabHandoff(VideoData.homeRecommendMixPlayers)
            }
            else -> {
                host.recommendLivePlayer()?.forceQuietDecoders()
                host.followLivePlayer()?.forceQuietDecoders()
                VideoData.pauseHomeMixTabHandoff(VideoData.homeRecommendMixPlayers)
                VideoData.pauseHomeMixTabHandoff(VideoData.homeFollowMixPlayers)
            }
        }
    }

}
