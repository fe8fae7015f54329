/*
 * Shows a bottom sheet that previews the fixed small-window link layout. The start button applies
 * the chosen mode and the layout to HostLiveConnect and stores them as a preference. It then turns
 * the mic link on and closes the sheet. The back button closes the sheet and hands control to
 * onBack, which a caller can use to reopen its own sheet.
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

class HostLiveLinkLayoutPreviewDialog(private val activity: FragmentActivity, private val hostLiveConnect: HostLiveConnect) {

    fun show(liveData: JSONObject?, mode: Int, layout: Int, onBack: () -> Unit = {}, onStart: () -> Unit = {}) {
        // This preview only covers the fixed small-window layout (2).
        val previewLayout = if (layout == 2) layout else 2
        AppDialog.create(activity, R.layout.dialog_live_link_layout_preview).apply {
            hostLiveConnect.trackLinkDialog(this)
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            AppDialog.wrapContentHeight(this)
            setText(R.id.tv_live_link_layout_preview_title, "固定小窗布局预览")
            setImageResource(R.id.iv_live_link_layout_preview, R.mipmap.ic_window_preview_fixed)
            setOnClickListener({ _, _ ->
                dismiss()
                onBack()
            }, R.id.iv_live_link_layout_preview_back)
            // This flag is local to one dialog instance and blocks a second start even if a later
            // tap gets past the debouncing.
            var isStarted = false
            ClickUtils.applySingleDebouncing(getView<View>(R.id.tv_live_link_layout_preview_start)) {
                // With null liveData the start button does nothing and the sheet stays open.
                if (!isStarted && liveData != null) {
                    isStarted = true
                    hostLiveConnect.apply(mode, previewLayout)
                    hostLiveConnect.applyPreference(liveData, mode, previewLayout)
                    // The preference is applied once before switching and again with the extra
                    // true flag inside the switchMic callback, which then fires onStart.
                    hostLiveConnect.switchMic(true) {
                        hostLiveConnect.applyPreference(liveData, mode, previewLayout, true)
                        onStart()
                    }
                    // The sheet closes without waiting for switchMic's callback, so onStart may
                    // run after the sheet is gone.
                    if (isShowing) dismiss()
                }
            }
        }
    }
}
