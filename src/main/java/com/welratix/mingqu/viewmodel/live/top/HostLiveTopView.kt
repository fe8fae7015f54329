/*
 * Fills the host's top bar and realtime stats panel and routes live group messages into them.
 * initialize shows the host's avatar and name, starts the like and earnings counters at zero,
 * hands the top-bar include to the room view and the stats flipper, and wires taps to the audience
 * dialog or the host's user card. onGroupMessage then updates the counters and the top-three
 * ranking avatars for message types 2, 3, 4, 6 and 7. For any other type it returns false, so the
 * caller can handle that message elsewhere. Every dependency is read through a supplier at the
 * moment it is used.
 */
package com.welratix.mingqu.viewmodel.live.top

import android.view.View
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.fans.HostFansView
import com.blankj.utilcode.util.ClickUtils

/**
 * Each dependency is a supplier, so the room id, dialog and controllers are read when a click or
 * message arrives, not when the object is built.
 */
class HostLiveTopView(
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val room: () -> LiveRoomView,
    private val dialog: () -> LiveDialog,
    private val fans: () -> HostFansView,
    private val stats: () -> HostRealtimeStatsController,
    private val roomId: () -> String,
    private val setTopBar: (View) -> Unit,
    private val closeHint: () -> Unit
) {

    private fun getViewBind(): ActivityHostLiveDetailsBinding? = binding()
    private fun getLiveRoomView(): LiveRoomView = room()
    private fun getLiveDialog(): LiveDialog = dialog()
    private fun getRealtimeStatsController(): HostRealtimeStatsController = stats()
    private fun getLiveId(): String = roomId()

    /**
     * anchorId is used only by the host-avatar tap. If the binding is null, nothing is set up,
     * including fans().initialize().
     */
    fun initialize(anchorId: String) {
        getViewBind()?.apply {
            val liveRoomView = getLiveRoomView()
            includeLiveTop.apply {
                setTopBar(rlLiveTop)
                UserInfo.setAvatarIcon(civAvatar)
                tvName.text = UserInfo.getUserName()
                liveRoomView.setLiveTop(this)

                // These placeholders stay until a type 2 or type 6 group message replaces them.
                tvLike.text = "0点赞数"
                tvEarning.text = "0趣浪数"

                getRealtimeStatsController().bindFlipper(viewFlipper)

                ivCloseLive.setOnClickListener { closeHint() }

                // The online count and all three ranking avatars open the same audience dialog for
                // the current room id.
                ClickUtils.applySingleDebouncing(tvOnlineNum) {
                    getLiveDialog().liveAudienceDialog(getLiveId())
                }
                ClickUtils.applySingleDebouncing(civAvatar1) {
                    getLiveDialog().liveAudienceDialog(getLiveId())
                }
                ClickUtils.applySingleDebouncing(civAvatar2) {
                    getLiveDialog().liveAudienceDialog(getLiveId())
                }
                ClickUtils.applySingleDebouncing(civAvatar3) {
                    getLiveDialog().liveAudienceDialog(getLiveId())
                }
                ClickUtils.applySingleDebouncing(civAvatar) {
                    getLiveDialog().liveUserCard(anchorId)
                }

                fans().initialize()
            }
        }
    }

    /**
     * t chooses which counters s updates. Every handled type returns true even when the binding is
     * null, so the message counts as consumed.
     */
    fun onGroupMessage(t: Int, s: String?): Boolean {
        when (t) {
            2 -> {
                getViewBind()?.apply {
                    // Type 2 is the like count, written to both the top bar and the stats panel.
                    includeLiveTop.tvLike.text = "${s}点赞数"
                    includeRealtimeStats.tvLikeCount.text = s
                }
            }
            3 -> {
                getViewBind()?.apply {
                    LogTools.getInstance().debug("=======在线人数=======$s=")
                    // Type 3 is the online count, shown as-is in both places.
                    includeLiveTop.tvOnlineNum.text = s
                    includeRealtimeStats.tvOnlineCount.text = s
                }
            }
            4 -> {
                getViewBind()?.includeLiveTop?.apply {
                    // If s is null, the method returns true without touching the avatars.
                    s?.let { message ->
                        LogTools.getInstance().debug("=====榜前3的数据===$message=")
                        // s is parsed as a JSON array of ranking entries, and each entry's
                        // "avatar" is loaded into the slot at the same index. Entries past the
                        // third are not loaded.
                        val array = JSONArray.parseArray(message)
                        for (index in 0 until array.size) {
                            val avatar = JsonTools.getDataStr(array.getJSONObject(index), "avatar")
                            when (index) {
                                0 -> GlideUtil.loadImage(avatar, civAvatar1)
                                1 -> GlideUtil.loadImage(avatar, civAvatar2)
                                2 -> GlideUtil.loadImage(avatar, civAvatar3)
                            }
                        }
                        // Slots are shown by count; for example, two entries show slots 1 and 2
                        // and hide slot 3. A size above 3 matches no branch, so visibility stays
                        // as it was.
                        when (array.size) {
                            0 -> {
                                AppView.setGone(civAvatar1, true)
                                AppView.setGone(civAvatar2, true)
                                AppView.setGone(civAvatar3, true)
                            }
                            1 -> {
                                AppView.setGone(civAvatar1, false)
                                AppView.setGone(civAvatar2, true)
                                AppView.setGone(civAvatar3, true)
                            }
                            2 -> {
                                AppView.setGone(civAvatar1, false)
                                AppView.setGone(civAvatar2, false)
                                AppView.setGone(civAvatar3, true)
                            }
                            3 -> {
                                AppView.setGone(civAvatar1, false)
                                AppView.setGone(civAvatar2, false)
                                AppView.setGone(civAvatar3, false)
                            }
                        }
                    } ?: return true
                }
            }
            6 -> {
                getViewBind()?.apply {
                    // Type 6 is the earnings total, shown in both the top bar and the stats panel.
                    includeLiveTop.tvEarning.text = "${s}趣浪数"
                    includeRealtimeStats.tvVotesNum.text = s
                }
            }
            7 -> {
                getViewBind()?.apply {
                    // Type 7 appears only in the stats panel.
                    includeRealtimeStats.tvGiftUserNum.text = s
                }
            }
            else -> return false
        }
        return true
    }
}
