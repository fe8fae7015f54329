/*
 * Builds the live-room bottom share sheet and turns most taps into string codes "0" to "5" sent to
 * the caller's MessCallback, while the clarity, room-management and friend-share entries open
 * further dialogs from here. The clarity dialog reads its options from CurrentLiveRoomManager's
 * snapshot, locks the list while a switch is pending, and finishSwitch later restores it from a
 * fresh snapshot. The management dialog reopens this sheet with the same arguments when its
 * callback fires.
 */
package com.welratix.mingqu.dialog.live.share

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.settings.LiveResolutionAdapter
import com.welratix.mingqu.adapter.live.settings.LiveResolutionItem
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.dialog.share.ShareDialog
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.liys.dialoglib.LDialog

/**
 * Live-room "share" bottom sheet. Share and room actions are routed back
 * to the caller via [MessCallback.onBack].
 */
class LiveShareDialog(
    private val activity: FragmentActivity,
) {
    /**
     * role and isHost only decide which entries appear. Every argument is kept so the management
     * callback can rebuild the identical sheet.
     */
    fun dialog(
        role: String,
        back: MessCallback,
        anchorId: String? = "",
        isHost: Boolean = false,
        linkRoom: Boolean = false,
        privateLiveRecordId: String? = null,
    ) {
        val build = AppDialog.create(
            context = activity,
            layoutId = R.layout.dialog_live_share,
        )
        build.setGravity(Gravity.BOTTOM)
        build.setAnimations("bottom")
        build.setOnTouchOutside(true)
        // Every registered view dismisses the sheet before routing. iv_close has no branch, so a
        // tap on it only closes the sheet.
        build.setOnClickListener({ dialogView, d ->
            //关闭
            build.dismiss()
            when (dialogView.id) {
                R.id.tv_my_friend -> {
                    back.onBack("0")
                }

                R.id.tv_wechat -> {
                    back.onBack("1")
                }

                R.id.tv_moment -> {
                    back.onBack("2")
                }

                R.id.tv_copy_link -> {
                    back.onBack("3")
                }

                R.id.tv_live_definition -> {
                    definitionDialog()
                }

                R.id.tv_live_unlike -> {
                    //不感兴趣
                    back.onBack("4")
                }

                R.id.tv_live_report -> {
                    back.onBack("5")
                }

                R.id.tv_live_manage -> {
                    // removedViewersRecordId carries the private record id only when role is "2".
                    // Any other role gets null even if privateLiveRecordId is set.
                    StartLiveDialog(
                        activity,
                    ).liveManageDialog(
                        anchorId = anchorId.toString(),
                        linkRoom = linkRoom,
                        removedViewersRecordId = if (role == "2") privateLiveRecordId else null,
                    ) {
                        // The sheet was already dismissed by the click, so this callback rebuilds
                        // it with the same role, callback and flags to return the user to it.
                        dialog(role, back, anchorId, isHost, linkRoom, privateLiveRecordId)
                    }
                }
            }
        },
            R.id.tv_my_friend,
            R.id.tv_wechat,
            R.id.tv_moment,
            R.id.tv_copy_link,
            R.id.tv_live_unlike,
            R.id.tv_live_definition,
            R.id.tv_live_report,
            R.id.tv_live_manage,
            R.id.iv_close,
        )
        // The divider and the manage entry take the same flag, so they always toggle together.
        build.setGone(R.id.view_line, role != "1")
        build.setGone(R.id.tv_live_manage, role != "1")
        build.setGone(R.id.layout_live_manage, !isHost)
        // A non-null privateLiveRecordId gives all four share entries the same setting. The id's
        // value is not used here.
        privateLiveRecordId?.let {
            build.setGone(R.id.tv_my_friend, false)
            build.setGone(R.id.tv_wechat, false)
            build.setGone(R.id.tv_moment, false)
            build.setGone(R.id.tv_copy_link, false)
        }
        //开启
        build.show()
    }

    /**
     * Returns true, after showing a toast, while the link room is enabled. It is checked both when
     * the dialog opens and on every row tap, because link state can change while the dialog is
     * open.
     */
    private fun blockWhileLinked(): Boolean {
        if (!CurrentLiveRoomManager.isLinkRoomEnabled()) return false
        ToastTool.setCenterToast(activity.getString(R.string.live_link_definition_unavailable))
        return true
    }

    /**
     * 清晰度选择弹窗（含多清晰度列表 RecyclerView）
     */
    private fun definitionDialog() {
        if (blockWhileLinked()) return

        // A null snapshot gives an empty option list, so the "no resolution" placeholder shows
        // instead of the list.
        val snapshot = CurrentLiveRoomManager.liveTopSnapshot()
        val options = (snapshot?.definitionOptions ?: emptyList()).map {
            LiveResolutionItem(it.clarity, it.name, it.subStreamName)
        }

        // lateinit is needed because the row-click lambda refers to the adapter built by that same
        // expression. The lambda only runs on a tap, after the assignment.
        lateinit var adapter: LiveResolutionAdapter

        val build = AppDialog.create(
            context = activity,
            layoutId = R.layout.dialog_start_live_resolution,
        )
        build.setGravity(Gravity.BOTTOM)
        build.setAnimations("bottom")
        build.setOnTouchOutside(true)
        // Reset header text in case a previous switch left it on
        // "正在切换清晰度…".
        build.setText(R.id.tv_live_resolution_title, "清晰度")

        val listView = build.getView<RecyclerView>(R.id.resolution_options_container)
        adapter = LiveResolutionAdapter(options.toMutableList()) { option ->
            if (blockWhileLinked()) return@LiveResolutionAdapter
            // Lock the list and show progress in the header while the
            // switch is in flight, so a second row can't be tapped mid-switch.
            adapter.selectionEnabled = false
            build.setText(R.id.tv_live_resolution_title, "正在切换清晰度…")
            // switchDefinition returns whether the manager accepted the request. The result
            // callback hands the outcome to finishSwitch.
            val accepted = CurrentLiveRoomManager.switchDefinition(option.clarity) { ok ->
                finishSwitch(build, adapter, build, ok)
            }
            // When the request is refused, finishSwitch runs at once with ok false, so the list is
            // unlocked and the failure toast shows instead of staying locked.
            if (!accepted) {
                finishSwitch(build, adapter, build, ok = false)
            }
        }
        // Highlight the clarity the manager reports as selected.
        adapter.selectedClarity = snapshot?.selectedClarity ?: 0

        listView.layoutManager = LinearLayoutManager(activity)
        listView.adapter = adapter

        // The list and the placeholder get opposite flags from the same emptiness test, so one of
        // them always shows.
        build.setGone(R.id.resolution_options_container, options.isNotEmpty())
        build.setGone(R.id.tv_no_live_resolution, options.isEmpty())

        // Only the back arrow is registered, and it closes the dialog without switching.
        build.setOnClickListener({ dialogView, d ->
            when (dialogView.id) {
                R.id.iv_live_resolution_back -> {
                    build.dismiss()
                }
            }
        },
            R.id.iv_live_resolution_back,
        )
        build.show()
    }

    /**
     * Restore UI after a clarity request: refresh highlight + rows from the
     * current snapshot, unlock taps, and close on success or toast on failure.
     * [adapter] must be the dialog's instance.
     */
    private fun finishSwitch(
        build: LDialog,
        adapter: LiveResolutionAdapter,
        target: LDialog,
        ok: Boolean,
    ) {
        // The switch result can arrive after the dialog closed or the activity began finishing.
        // Returning here avoids touching views in either state.
        if (!build.isShowing || activity.isFinishing || activity.isDestroyed) return
        val latestSnapshot = CurrentLiveRoomManager.liveTopSnapshot()
        // If the snapshot is gone, the current highlight is kept rather than reset to 0.
        adapter.selectedClarity = latestSnapshot?.selectedClarity ?: adapter.selectedClarity
        adapter.selectionEnabled = true
        // Rows are rebuilt from the latest snapshot because the option list may differ after a
        // switch.
        adapter.submitList((latestSnapshot?.definitionOptions ?: emptyList()).map {
            LiveResolutionItem(it.clarity, it.name, it.subStreamName)
        })
        // Visibility follows adapter.itemCount after the resubmit. Both callers pass the same
        // dialog as build and target.
        target.setGone(
            R.id.resolution_options_container,
            adapter.itemCount > 0,
        )
        target.setGone(
            R.id.tv_no_live_resolution,
            adapter.itemCount == 0,
        )
        target.setText(R.id.tv_live_resolution_title, "清晰度")
        // On success the dialog closes. On failure it stays open with a toast, so another clarity
        // can be picked.
        if (ok) target.dismiss()
        else ToastTool.setCenterToast("清晰度切换失败，请稍后重试")
    }

    //分享直播给好友
    fun shareFriendDialog(anchorId: String, coverUrl: String = "", onSent: (() -> Unit)? = null) {
        // anchorId is sent as the card's workId. onSent is passed on unchanged, and the controller
        // uses it to record a lucky-bag share.
        val shareDialog = ShareDialog(activity)
        shareDialog.shareChatDialog(
            coverUrl = coverUrl,
            workId = anchorId,
            cardType = "share_card_live",
            fallbackSummary = "分享直播",
            onSent = onSent,
        )
    }
}
