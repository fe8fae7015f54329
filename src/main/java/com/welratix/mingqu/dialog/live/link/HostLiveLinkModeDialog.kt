/*
 * Presents a bottom sheet for picking the link mode and layout through LiveLinkModeLayoutBinder,
 * and pushes every pick into HostLiveConnect as it is made. The preview entry hands off to
 * HostLiveLinkLayoutPreviewDialog. Its back action calls show again with the current selection, so
 * this sheet reopens where the user left it. Submit turns the mic link on and closes the sheet.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.viewmodel.live.mic.HostLiveConnect
import com.blankj.utilcode.util.ClickUtils

class HostLiveLinkModeDialog(private val activity: FragmentActivity, private val hostLiveConnect: HostLiveConnect) {

    fun show(liveData: JSONObject?, onBack: () -> Unit = {}, onSubmit: () -> Unit = {}, mode: Int = 1, layout: Int = 2) {
        AppDialog.create(activity, R.layout.dialog_live_link_mode).apply {
            hostLiveConnect.trackLinkDialog(this)
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.iv_live_link_mode_back)
            show()
            AppDialog.wrapContentHeight(this)
            setGone(R.id.tv_chatroom_layout_preview, true)
            val layoutBinder = LiveLinkModeLayoutBinder(
                dialog = this,
                initialMode = mode,
                requestedLayout = layout
            ) { newMode, newLayout ->
                hostLiveConnect.apply(newMode, newLayout)
            }
            layoutBinder.attach()
            // The binder's starting selection is pushed once, so hostLiveConnect holds a value
            // even if the change callback never fires.
            hostLiveConnect.apply(layoutBinder.selectedMode, layoutBinder.selectedLayout)
            setOnClickListener({ _, _ ->
                val selectedMode = layoutBinder.selectedMode
                val selectedLayout = layoutBinder.selectedLayout
                dismiss()
                HostLiveLinkLayoutPreviewDialog(activity, hostLiveConnect).show(liveData, selectedMode, selectedLayout, onBack = {
                    show(liveData, onBack, onSubmit, selectedMode, selectedLayout)
                }, onStart = onSubmit)
            }, R.id.tv_chatroom_layout_preview)
            ClickUtils.applySingleDebouncing(getView<View>(R.id.tv_live_link_mode_submit)) {
                // switchMic runs onSubmit as its completion, and the sheet closes without waiting
                // for it.
                hostLiveConnect.switchMic(true, onSubmit)
                if (isShowing) dismiss()
            }
        }
    }
}
