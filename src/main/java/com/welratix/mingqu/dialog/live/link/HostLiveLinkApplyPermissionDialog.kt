/*
 * Lets the host choose who may apply to link mic: the "none" row sends value 1 and the "required"
 * row sends value 2, with fans-only and invite-only switches. The starting state comes from
 * hostLiveConnect.micSettings and is drawn before any listener is attached, so setup saves
 * nothing. Every change goes through persist. It redraws the rows, writes the values into
 * hostLiveConnect, then sends the updated settings with MicRequest and ignores the response. When
 * invite-only is on, both rows and the fans switch are disabled and dimmed.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.viewmodel.live.mic.HostLiveConnect
import com.welratix.mingqu.viewmodel.live.mic.LiveMicSettings
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

class HostLiveLinkApplyPermissionDialog(
    private val activity: FragmentActivity,
    private val hostLiveConnect: HostLiveConnect,
) {

    fun show(onBack: () -> Unit = {}) {
        val initial = LiveMicSettings.from(hostLiveConnect.micSettings)
        val dialog = AppDialog.create(activity, R.layout.dialog_live_link_apply_permission)
        hostLiveConnect.trackLinkDialog(dialog)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.show()
        AppDialog.wrapContentHeight(dialog)

        val noneBg = dialog.getView<View>(R.id.layout_live_link_apply_none)
        val requiredBg = dialog.getView<View>(R.id.layout_live_link_apply_required)
        val extraOptions = dialog.getView<View>(R.id.layout_live_link_apply_extra)
        val fansSwitch = dialog.getView<SwitchView>(R.id.switch_live_link_fans_apply)
        val inviteSwitch = dialog.getView<SwitchView>(R.id.switch_live_link_invite_only)

        // Invite-only locks both rows at 0.4 alpha. The fans switch is usable only with permission
        // 2 and no lock. For example, permission 1 with invite-only off still leaves it dimmed.
        fun bindInviteLock(applyPermission: Int, inviteOnly: Boolean) {
            val allLocked = inviteOnly
            noneBg.isEnabled = !allLocked
            requiredBg.isEnabled = !allLocked
            dialog.setAlpha(R.id.layout_live_link_apply_none, if (allLocked) 0.4f else 1f)
            dialog.setAlpha(R.id.layout_live_link_apply_required, if (allLocked) 0.4f else 1f)

            val fansEnabled = applyPermission == 2 && !allLocked
            fansSwitch.isEnabled = fansEnabled
            dialog.setAlpha(R.id.switch_live_link_fans_apply, if (fansEnabled) 1f else 0.4f)
        }

        // Blocks nested persist calls while the body runs. It is reset at the end of the same
        // call, because the request result is not awaited.
        var saving = false

        fun persist(applyPermission: Int) {
            if (saving) return
            saving = true
            // The extra options belong to the "required" choice (applyPermission == 2).
            val extraOn = applyPermission == 2
            // The extras block and the "required" check mark follow extraOn, and the "none" check
            // mark takes the opposite.
            dialog.setGone(R.id.layout_live_link_apply_extra, extraOn)
            dialog.setGone(R.id.iv_live_link_apply_none, !extraOn)
            dialog.setGone(R.id.iv_live_link_apply_required, extraOn)
            bindInviteLock(applyPermission, inviteSwitch.isChecked)
            AppDialog.wrapContentHeight(dialog)
            // Local settings must be updated before updateParams reads micSettings, or the request
            // would carry the old values.
            hostLiveConnect.apply(
                applyPermission = applyPermission,
                fansOnly = fansSwitch.isChecked,
                inviteOnly = inviteSwitch.isChecked,
            )
            MicRequest(activity) { _, _ -> }.requestData(6, LiveMicSettings.updateParams(hostLiveConnect.micSettings))
            saving = false
        }

        // These are set before the change listeners below are attached, so restoring the saved
        // state sends no request.
        fansSwitch.isChecked = initial.fansOnly
        inviteSwitch.isChecked = initial.inviteOnly
        val initialExtraOn = initial.applyPermission == 2
        dialog.setGone(R.id.layout_live_link_apply_extra, initialExtraOn)
        dialog.setGone(R.id.iv_live_link_apply_none, !initialExtraOn)
        dialog.setGone(R.id.iv_live_link_apply_required, initialExtraOn)
        bindInviteLock(initial.applyPermission, initial.inviteOnly)
        AppDialog.wrapContentHeight(dialog)

        dialog.setOnClickListener({ _, _ ->
            if (!noneBg.isEnabled) return@setOnClickListener
            persist(1)
        }, R.id.layout_live_link_apply_none)

        dialog.setOnClickListener({ _, _ ->
            if (!requiredBg.isEnabled) return@setOnClickListener
            persist(2)
        }, R.id.layout_live_link_apply_required)

        // The fans switch is enabled only under permission 2, so any change saves again with 2.
        fansSwitch.setOnCheckedChangeListener { _, _ ->
            persist(2)
        }

        inviteSwitch.setOnCheckedChangeListener { _, _ ->
            val newPermission = if (extraOptions.visibility == View.VISIBLE) 2 else 1
            persist(newPermission)
        }

        // Closes this sheet first, then calls onBack.
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            onBack()
        }, R.id.iv_live_link_apply_back)
    }
}
