/*
 * Shows a bottom-anchored dialog with a chat-room live switch and a help icon, configured from the
 * live data parsed once into a LiveMicConfig. The help icon opens a hint dialog listing the
 * live-count and minute thresholds from that config. When the config says the room can't be
 * opened, the switch is locked and only shows a toast. Otherwise, each toggle is reported to the
 * caller's onPreferenceChanged callback.
 */
package com.welratix.mingqu.dialog.live.start

import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.mic.LiveMicConfig
import com.blankj.utilcode.util.SizeUtils
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

class StartLiveChatRoomDialog(
    private val activity: FragmentActivity
) {

    fun liveChatRoomDialog(
        liveData: JSONObject?,
        onPreferenceChanged: ((enabled: Boolean, micMode: Int, joinMode: Int) -> Unit) = { _, _, _ -> },
    ) {
        // Parsed once per call; the rule text, the switch's initial state and the reported micMode
        // all come from this snapshot.
        val config = LiveMicConfig.from(liveData)
        val ld = AppDialog.create(activity, R.layout.dialog_start_live_chatroom)
        ld.setGravity(Gravity.BOTTOM)
        ld.setAnimations("bottom")
        ld.setOnTouchOutside(true)
        ld.show()

        // Each tap on the help icon builds a new hint dialog.
        ld.setOnClickListener({
            view, holder ->
            val bean = DialogBean(
                2,
                "聊天室门槛规则",
                "1.主播有效直播场次大于等于${config.threshold.validLiveCount}次后，可开启聊天室直播\n" +
                        "2.直播时长大于等于${config.threshold.validLiveMinutes}分钟计为有效直播",
                "确定", "", false
            )
            val ruleDialog = HintDialog.horizontalDialog(activity, bean, object: HintDialog.HintBack{
                override fun onSure(str: String) {
                }
            })
            // Restyles the hint dialog's content after creation: 14sp text and 15dp side margins.
            // Assigning layoutParams back applies the changed margins.
            ruleDialog.getView<TextView>(R.id.tv_content).run {
                textSize = 14f
                (layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.marginStart = SizeUtils.dp2px(15f)
                    it.marginEnd = SizeUtils.dp2px(15f)
                    layoutParams = it
                }
            }
        }, R.id.iv_live_chatroom_help)
        val switchView = ld.getView<SwitchView>(R.id.switch_live_chatroom)
        val micMode = config.micMode
        // Set before any listener is attached, so this initial value is not reported through
        // onPreferenceChanged.
        switchView.setChecked(config.enabled)

        if (!config.canOpen) {
            // Swallow all touches so the switch can't be toggled; explain why on release
            switchView.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // Falls back to the built-in text when the config's tip is empty.
                    ToastTool.setCenterToast(config.thresholdTip.ifEmpty {
                        "当前暂不支持开启聊天室\n提升有效直播场次后可开启"
                    })
                }
                true
            }
            // Returning here attaches no checked-change listener, so onPreferenceChanged is never
            // called for a locked switch.
            return
        }
        // micMode is the value captured when the dialog opened, and joinMode is always passed as
        // 2.
        switchView.setOnCheckedChangeListener { _, enabled ->
            onPreferenceChanged(enabled, micMode, 2)
        }
    }
}
