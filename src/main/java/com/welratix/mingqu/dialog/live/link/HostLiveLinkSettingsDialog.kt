/*
 * Loads the host's mic link settings and shows them in an editable bottom sheet. show either
 * reuses the cached hostLiveConnect.micSettings or requests fresh settings. It drops the reply if
 * linkDialogGeneration has moved on or the activity is finishing. showContent binds mode and
 * layout, the link toggle, paid priority and the apply-permission label. Layout and priority
 * changes are applied locally first, then saved with a request, and put back if saving fails. The
 * permission sub-dialogs return here without a refresh, while the guest manager path refreshes.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.Gravity
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.viewmodel.live.mic.HostLiveConnect
import com.welratix.mingqu.viewmodel.live.mic.LiveMicSettings
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

class HostLiveLinkSettingsDialog(private val activity: FragmentActivity, private val hostLiveConnect: HostLiveConnect) {

    fun show(liveData: JSONObject?, onBack: () -> Unit = {}, onStart: () -> Unit = {}, refresh: Boolean = true, onLayoutChanged: (Int) -> Unit = {}) {
        // A null cache forces a request even when refresh is false.
        if (!refresh && hostLiveConnect.micSettings != null) {
            showContent(liveData, onBack, onStart, onLayoutChanged)
            return
        }
        // This is captured before the request, so a reply that arrives after the generation
        // changed opens no stale sheet.
        val generation = hostLiveConnect.linkDialogGeneration
        MicRequest(activity) { data, success ->
            if (generation != hostLiveConnect.linkDialogGeneration || activity.isFinishing || activity.isDestroyed) return@MicRequest
            // On failure no sheet opens, and control returns through onBack.
            if (!success) onBack()
            else {
                hostLiveConnect.micSettings = data
                showContent(liveData, onBack, onStart, onLayoutChanged)
            }
        }.requestData(5)
    }

    private fun showContent(liveData: JSONObject?, onBack: () -> Unit, onStart: () -> Unit, onLayoutChanged: (Int) -> Unit) {
        val generation = hostLiveConnect.linkDialogGeneration
        // The settings are parsed once for the initial values; the layout callback parses
        // micSettings again because it can change afterwards.
        val settings = LiveMicSettings.from(hostLiveConnect.micSettings)
        AppDialog.create(activity, R.layout.dialog_live_link_settings).apply {
            hostLiveConnect.trackLinkDialog(this)
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setOnClickListener({ view, _ ->
                dismiss()
                when (view.id) {
                    R.id.iv_live_link_settings_back -> onBack()

                    R.id.layout_live_link_av_permission -> HostLiveLinkAvPermissionDialog(activity, hostLiveConnect).show(onBack = {
                        show(liveData, onBack, onStart, refresh = false, onLayoutChanged = onLayoutChanged)
                    })

                    R.id.layout_live_link_apply_permission -> HostLiveLinkApplyPermissionDialog(
                        activity,
                        hostLiveConnect
                    ).show(onBack = {
                        show(liveData, onBack, onStart, refresh = false, onLayoutChanged = onLayoutChanged)
                    })

                    R.id.layout_live_link_admin_guest -> StartLiveDialog(activity).liveManageDialog(
                        UserInfo.userId,
                        hostLiveConnect.isMicEnabled,
                        onBack = {
                            if (generation == hostLiveConnect.linkDialogGeneration) {
                                show(liveData, onBack, onStart, onLayoutChanged = onLayoutChanged)
                            }
                        })
                }
            }, R.id.iv_live_link_settings_back, R.id.layout_live_link_av_permission, R.id.layout_live_link_apply_permission, R.id.layout_live_link_admin_guest)
            show()
            AppDialog.wrapContentHeight(this)
            val layoutBinder = LiveLinkModeLayoutBinder(
                dialog = this,
                initialMode = settings.micMode,
                requestedLayout = settings.layoutType
            ) { newMode, newLayout ->
                val previousOpenLayout = LiveMicSettings.from(hostLiveConnect.micSettings).layoutType
                hostLiveConnect.apply(layout = newLayout)
                // Listeners hear about a layout change only while the link is on, and the rollback
                // below follows the same rule.
                if (hostLiveConnect.isMicEnabled) onLayoutChanged(newLayout)
                // Roll back to the previous layout if saving fails while the link is on.
                MicRequest(this@HostLiveLinkSettingsDialog.activity) { _, modeSuccess ->
                    if (!modeSuccess && hostLiveConnect.isMicEnabled) {
                        hostLiveConnect.apply(layout = previousOpenLayout)
                        onLayoutChanged(previousOpenLayout)
                    }
                }.requestData(6, LiveMicSettings.updateParams(hostLiveConnect.micSettings))
            }
            layoutBinder.attach()

            val switchLiveLinkAudienceApply = getView<SwitchView>(R.id.switch_live_link_audience_apply)
            val switchLiveLinkPriority = getView<SwitchView>(R.id.switch_live_link_priority)
            switchLiveLinkAudienceApply.isChecked = settings.micEnabled
            switchLiveLinkPriority.isChecked = settings.allowPaidPriority
            // While the toggle is ON, consume the touch so the view does not flip itself;
            // on release ask for confirmation and only turn the link off when confirmed.
            switchLiveLinkAudienceApply.setOnTouchListener { _, event ->
                if (!switchLiveLinkAudienceApply.isChecked) false
                else {
                    if (event.action == MotionEvent.ACTION_UP) {
                        val hintBean = DialogBean(2, "\u63d0\u793a", "\u786e\u8ba4\u8981\u5173\u95ed\u672c\u573a\u8fde\u7ebf\u5417\uFF1F", "\u786e\u5b9a", "\u53d6\u6d88", true)
                        val hintDialog = HintDialog.horizontalDialog(activity, hintBean, object : HintDialog.HintBack {
                            override fun onSure(str: String) {
                                // Only the string "0" counts as confirmation; any other value
                                // leaves the link on.
                                if (str != "0") return
                                hostLiveConnect.switchMic(false) {
                                    // This settings sheet closes only after switchMic reports
                                    // back.
                                    dismiss()
                                }
                            }
                        })
                        hostLiveConnect.trackLinkDialog(hintDialog)
                    }
                    // Every event is consumed while the toggle is on, including down and move
                    // events, so touch alone never flips it.
                    true
                }
            }
            // This flag is raised while the switch is reverted in code, so the listener does not
            // save that programmatic change again.
            var priorityRollingBack = false
            switchLiveLinkPriority.setOnCheckedChangeListener { _, isChecked ->
                if (!priorityRollingBack) {
                    hostLiveConnect.apply(allowPaidPriority = isChecked)
                    // Roll the priority switch back to the previous value if saving fails.
                    MicRequest(activity) { _, prioritySuccess ->
                        if (!prioritySuccess) {
                            // hostLiveConnect is restored first and the switch second. For
                            // example, a failed save of true puts false back in both.
                            hostLiveConnect.apply(allowPaidPriority = !isChecked)
                            priorityRollingBack = true
                            switchLiveLinkPriority.isChecked = !isChecked
                            priorityRollingBack = false
                        }
                    }.requestData(6, LiveMicSettings.updateParams(hostLiveConnect.micSettings))
                }
            }
            // An applyPermission of 2 selects the first label; every other value, including
            // unexpected ones, gets the second.
            val applyPermissionText = if (settings.applyPermission == 2) "\u9700\u8981\u7533\u8bf7" else "\u4e0d\u9700\u8981\u7533\u8bf7"
            setText(R.id.tv_live_link_apply_permission, applyPermissionText)
        }
    }
}
