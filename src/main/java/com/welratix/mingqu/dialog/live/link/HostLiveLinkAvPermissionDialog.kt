/*
 * Lets the host set three defaults for guests: camera allowed, video on by default, and muted by
 * default. The switches are filled from hostLiveConnect.micSettings before their listeners are
 * attached. Each toggle calls persistAvPermission. It keeps the camera and video rule, sends all
 * three values with MicRequest and locks the sheet until the reply comes. On success the values
 * are written into hostLiveConnect. On failure the switches are redrawn from its settings, which
 * have not changed.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.viewmodel.live.mic.HostLiveConnect
import com.welratix.mingqu.viewmodel.live.mic.LiveMicSettings
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

class HostLiveLinkAvPermissionDialog(
    private val activity: FragmentActivity,
    private val hostLiveConnect: HostLiveConnect,
) {

    fun show(onBack: () -> Unit = {}) {
        val initial = LiveMicSettings.from(hostLiveConnect.micSettings)
        val dialog = AppDialog.create(activity, R.layout.dialog_live_link_av_permission)
        hostLiveConnect.trackLinkDialog(dialog)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.show()
        AppDialog.wrapContentHeight(dialog)

        // Kept together so all three can be disabled and re-enabled around a request.
        val switches = listOf(
            dialog.getView<SwitchView>(R.id.switch_live_link_allow_camera),
            dialog.getView<SwitchView>(R.id.switch_live_link_default_video),
            dialog.getView<SwitchView>(R.id.switch_live_link_default_mute),
        )

        // defaultVideo counts as on only when it equals 2.
        fun bindSwitches(settings: LiveMicSettings) {
            dialog.getView<SwitchView>(R.id.switch_live_link_allow_camera).isChecked = settings.allowGuestCamera
            dialog.getView<SwitchView>(R.id.switch_live_link_default_video).isChecked = settings.defaultVideo == 2
            dialog.getView<SwitchView>(R.id.switch_live_link_default_mute).isChecked = settings.defaultMute
        }

        // Stays true from the start of a save until the request callback. It blocks new toggles
        // while a request is pending, and blocks nested calls from the isChecked changes made
        // below.
        var saving = false

        // Default video needs the camera: turning default video on enables the camera,
        // turning the camera off clears default video.
        fun persistAvPermission(defaultVideoChecked: Boolean = false, cameraOff: Boolean = false) {
            if (saving) return
            saving = true
            if (defaultVideoChecked) {
                // Example: turning default video on while the camera is off sets the camera on
                // here. If the camera listener fires, saving makes it return, so one request
                // carries allow_guest_camera 1 and default_video 2.
                dialog.getView<SwitchView>(R.id.switch_live_link_allow_camera).isChecked = true
            }
            if (cameraOff) {
                dialog.getView<SwitchView>(R.id.switch_live_link_default_video).isChecked = false
            }
            val allowCamera = dialog.getView<SwitchView>(R.id.switch_live_link_allow_camera).isChecked
            val defaultVideo = dialog.getView<SwitchView>(R.id.switch_live_link_default_video).isChecked
            val defaultMute = dialog.getView<SwitchView>(R.id.switch_live_link_default_mute).isChecked

            // Starts from the full current settings and overrides three keys. The encodings
            // differ: camera and mute use 1 for on, while default_video uses 2 for on.
            val requestParams = LiveMicSettings.updateParams(hostLiveConnect.micSettings).apply {
                put("allow_guest_camera", if (allowCamera) 1 else 2)
                put("default_video", if (defaultVideo) 2 else 1)
                put("default_mute", if (defaultMute) 1 else 2)
            }
            // While the request runs, the switches are disabled and the sheet cannot be cancelled
            // or closed by an outside touch.
            switches.forEach { it.isEnabled = false }
            dialog.setCancelable(false)
            dialog.setOnTouchOutside(false)

            MicRequest(activity) { _, success ->
                if (success) {
                    hostLiveConnect.apply(
                        allowGuestCamera = allowCamera,
                        defaultVideo = defaultVideo,
                        defaultMute = defaultMute,
                    )
                } else {
                    // The rollback redraw runs while saving is still true, so listeners it
                    // triggers start no second request.
                    bindSwitches(LiveMicSettings.from(hostLiveConnect.micSettings))
                }
                saving = false
                switches.forEach { it.isEnabled = true }
                dialog.setCancelable(true)
                dialog.setOnTouchOutside(true)
            }.requestData(6, requestParams)
        }

        // Bound before the listeners are attached, so the starting values trigger no save.
        bindSwitches(initial)

        dialog.getView<SwitchView>(R.id.switch_live_link_allow_camera)
            .setOnCheckedChangeListener { _, checked ->
                persistAvPermission(cameraOff = !checked)
            }
        dialog.getView<SwitchView>(R.id.switch_live_link_default_video)
            .setOnCheckedChangeListener { _, checked ->
                persistAvPermission(defaultVideoChecked = checked)
            }
        dialog.getView<SwitchView>(R.id.switch_live_link_default_mute)
            .setOnCheckedChangeListener { _, _ ->
                persistAvPermission()
            }

        dialog.setOnClickListener({ _, _ ->
            if (saving) {
                return@setOnClickListener
            }
            dialog.dismiss()
            onBack()
        }, R.id.iv_live_link_av_back)
    }
}
