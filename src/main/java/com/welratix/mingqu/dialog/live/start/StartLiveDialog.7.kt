package com.welratix.mingqu.dialog.live.start

import android.os.CountDownTimer
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.common.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.TextViewUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.liys.dialoglib.LDialog
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

class StartLiveDialog(private val activity: FragmentActivity) {
    private var networkErrorDialog: LDialog? = null
    internal var liveBanDialog: LDialog? = null
    /**
     * Codes reported in this class are 1 introduction, 2 gift effects, 3 chat permission, 4
     * anonymous mode, 5 start ban acknowledged, 6 close live, 7 continue after ban, and 13
     * reconnect. The string argument is always empty.
     */
    internal var configCallback: DialogBack? = null
    private var introduceDialog: LDialog? = null
    private var networkErrorCountDownTimer: CountDownTimer? = null
    /**
     * Each settings dialog writes its change into this object before calling configCallback.
     */
    private var liveData: JSONObject = JSONObject()
    /**
     * 直播间介绍
     */
    private fun liveIntroduceDialog() {
        introduceDialog = AppDialog.create(activity, R.layout.dialog_live_introduce)
        introduceDialog?.run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val switchLiveIntroduce = getView(R.id.switch_live_introduce) as SwitchView
            val editIntroduce = getView(R.id.edit_live_introduce) as EditText
            val tvNum = getView(R.id.tv_introduce_num) as TextView
            val tvSubmit = getView(R.id.tv_introduce_submit) as TextView
            DrawableTool.strokeRound(tvSubmit, "#FE3469", 25f)
            EditTextUtils.setEditButton(editIntroduce, tvSubmit, tvNum, "50")

            switchLiveIntroduce.setOnCheckedChangeListener { _, isChecked ->
                setGone(R.id.iv_introduce_demo, !isChecked)
                if (isChecked) {//开启
                    setGone(R.id.edit_live_introduce, true)
                    setGone(R.id.tv_introduce_num, true)
                    setGone(R.id.tv_introduce_submit, true)
                } else {//关闭
                    setGone(R.id.edit_live_introduce, false)
                    setGone(R.id.tv_introduce_num, false)
                    setGone(R.id.tv_introduce_submit, false)
                    val openState = JsonTools.getDataInt(liveData, "notice_status")
                    // Code 1 is reported only when the stored state is not already "0", so turning
                    // off an already closed introduction sends nothing.
                    if (openState != "0") {
                        liveData.put("notice_status", 0)
                        configCallback?.onSure(1, "")
                    }
                }
            }
            switchLiveIntroduce.isChecked = JsonTools.getDataInt(liveData, "notice_status") == "1"

            setText(R.id.edit_live_introduce, JsonTools.getDataStr(liveData, "notice"))
            setOnClickListener({ _, _ ->
                liveData["notice_status"] = 1
                liveData["notice"] = editIntroduce.text.toString()
                configCallback?.onSure(1, "")
            }, R.id.tv_introduce_submit)

        }
    }

    /**
     * 直播间礼物
     */
    private fun liveGiftDialog() {
        AppDialog.create(activity, R.layout.dialog_live_gift).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val switchLiveIntroduce = getView(R.id.switch_live_gift) as SwitchView
            val effectVisible = JsonTools.getDataInt(liveData, "gift_effect_enabled")
            switchLiveIntroduce.isChecked = effectVisible == "1"
            switchLiveIntroduce.setOnCheckedChangeListener { _, isChecked ->
                liveData["gift_effect_enabled"] = if (isChecked) 1 else 0
                ToastTool.setCenterToast(if (isChecked) "开启成功" else "关闭成功")
                configCallback?.onSure(2, "")
            }
        }
    }

    /**
     * 聊天权限
     */
    private fun barrageDialog() {
        AppDialog.create(activity, R.layout.dialog_live_barrage).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setOnClickListener({ view, _ ->
                val type = when (view.id) {
                    R.id.layout_my_fans -> "2"
                    R.id.layout_my_friends -> "3"
                    else -> "1"
                }
                // Permission is stored as the string "1", "2" or "3", while the other switches
                // store the integers 1 and 0. Any other clicked view counts as public.
                liveData["barrage_permission"] = type
                setVisible(R.id.iv_public, type == "1")
                setVisible(R.id.iv_my_fans, type == "2")
                setVisible(R.id.iv_my_friends, type == "3")
                configCallback?.onSure(3, "")
            }, R.id.layout_publish, R.id.layout_my_fans, R.id.layout_my_friends)
            show()
            val typeBarrage = JsonTools.getDataInt(liveData, "barrage_permission")
            // A missing or unknown value marks the public option. The other two markers keep their
            // layout default.
            when (typeBarrage) {
                "2" -> setVisible(R.id.iv_my_fans, true)
                "3" -> setVisible(R.id.iv_my_friends, true)
                else -> setVisible(R.id.iv_public, true)
            }
        }
    }

    /**
     * 观众互动
     */
    private fun liveAnonymousDialog() {
        AppDialog.create(activity, R.layout.dialog_live_anonymous).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val switchLiveIntroduce = getView(R.id.switch_live_audience) as SwitchView
            val effectVisible = JsonTools.getDataInt(liveData, "anonymous_mode")
            switchLiveIntroduce.isChecked = effectVisible == "1"
            switchLiveIntroduce.setOnCheckedChangeListener { _, isChecked ->
                liveData["anonymous_mode"] = if (isChecked) 1 else 0
                configCallback?.onSure(4, "")
                ToastTool.setCenterToast(if (isChecked) "开启成功" else "关闭成功")
            }
        }
    }

    /**
     * 开播时，违规提示
     */
    fun startBanDialog(data: JSONObject) {
        AppDialog.create(activity, R.layout.dialog_start_live_ban).run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            // Touching outside cannot close this dialog. Only tv_cancel closes it, and it reports
            // code 5.
            setOnTouchOutside(false)
            setOnClickListener({ _, _ ->
                dismiss()
                configCallback?.onSure(5, "")
            }, R.id.tv_cancel)
            show()
            DrawableTool.strokeRound(getView(R.id.tv_cancel), "#FE3469", 6f)
            setText(R.id.tv_ban_title, JsonTools.getDataStr(data, "violation_reason"))
            setText(R.id.tv_ban_time, JsonTools.getDataStr(data, "ban_start_at"))
            setText(R.id.tv_ban_duration, JsonTools.getDataStr(data, "ban_duration"))
            setText(R.id.tv_end_time, JsonTools.getDataStr(data, "ban_end_at"))
            setText(R.id.tv_violation_time, JsonTools.getDataStr(data, "violation_at"))
            (getView(R.id.tv_suggestion) as TextView).movementMethod =
                ScrollingMovementMethod.getInstance()
            setText(R.id.tv_suggestion, JsonTools.getDataStr(data, "suggestion"))
        }
    }

    /**
     * 警告弹窗
     */
    fun liveWarnDialog(data: JSONObject) {
        AppDialog.create(activity, R.layout.dialog_live_warn).run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(true)
            setCancelBtn(R.id.tv_cancel)
            show()
            DrawableTool.strokeRound(getView(R.id.tv_cancel), "#FE3469", 6f)
            setText(R.id.tv_warn_title, JsonTools.getDataStr(data, "content"))
            val countViolation = JsonTools.getDataStr(data, "today_violation_count")
            // Only the count is highlighted, not the trailing unit. For example, "3次" colours the
            // span from 0 to 1.
            val spannableStringBuilder = TextViewUtils.setSpan(
                "${countViolation}次", "#FE3469", 0, countViolation.length
            )
            setText(R.id.tv_warn_count, spannableStringBuilder)
        }
    }

    /**
     * 封禁弹窗
     */
    fun liveBanDialog(data: JSONObject) {
        liveBanDialog = AppDialog.create(activity, R.layout.dialog_live_ban)
        // These belong to one call, so each ban dialog has its own countdown and confirmation,
        // captured by the listeners below.
        var liveBanCountDownTimer: CountDownTimer? = null
        var confirmDialog: LDialog? = null
        liveBanDialog?.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            show()

            val violationTime = JsonTools.getDataStr(data, "violation_time")//开始时间
            val banEndAt = JsonTools.getDataStr(data, "ban_end_at") //结束时间
            setText(R.id.tv_ban_title, JsonTools.getDataStr(data, "content"))
            setText(R.id.tv_warn_count, JsonTools.getDataStr(data, "today_violation_count"))
            setText(R.id.tv_ban_result, JsonTools.getDataStr(data, "typeText"))
            setText(R.id.tv_ban_time, violationTime)
            (getView(R.id.tv_suggestion) as TextView).movementMethod =
                ScrollingMovementMethod.getInstance()
            setText(R.id.tv_suggestion, JsonTools.getDataStr(data, "suggestion"))
            val tvStartTime = getView(R.id.tv_start_time) as TextView
            DrawableTool.strokeRound(tvStartTime, "#12FE3469", 12f)

            val tvClose = getView(R.id.tv_close) as TextView
            DrawableTool.strokeRound(tvClose, "#1A1C1C1C", 6f)
            // This guard stops repeated taps from stacking several confirmation dialogs.
            setOnClickListener({ _, _ ->
                if (confirmDialog?.isShowing == true) return@setOnClickListener
                val dialogBean = DialogBean(
                    2, "关播提示", "观众正在赶来中，确定关闭直播？", "确定", "取消", true
                )
                confirmDialog = HintDialog.horizontalDialog(
                    activity, dialogBean, object : HintDialog.HintBack() {
                        override fun onFoodBack(position: Int) {
                            super.onFoodBack(position)
                            // Only position 1 stops the countdown and reports code 6. The ban
                            // dialog itself stays open here.
                            if (position == 1) {
                                liveBanCountDownTimer?.cancel()
                                configCallback?.onSure(6, "")
                            }
                        }
                    })
            }, R.id.tv_close)

            val tvContinueLive = getView(R.id.tv_continue_live) as TextView
            DrawableTool.strokeRound(tvContinueLive, "#FE3469", 6f)
            ClickUtils.applySingleDebouncing(tvContinueLive) {
                // The continue action runs after a one-second delay, then closes the confirmation
                // and the ban dialog before reporting code 7.
                ThreadUtils.runOnUiThreadDelayed({
                    confirmDialog?.dismiss()
                    liveBanCountDownTimer?.cancel()
                    dismiss()
                    configCallback?.onSure(7, "")
                }, 1000)
            }

            //封禁时间
            val endTimeMillis = parseTimeToMillis(banEndAt)
            val nowTimeMillis = parseTimeToMillis(violationTime)
            // The ban length is ban_end_at minus violation_time, not minus the device clock. For
            // example, 10:00:00 to 10:05:00 gives 300000 ms, so the button stays disabled for
            // about five minutes after the dialog opens.
            val differenceMillis = endTimeMillis - nowTimeMillis
            if (differenceMillis > 0) {
                // Attaching a click listener makes a view clickable, so the button is disabled
                // only after the debouncing listener has been attached above.
                tvContinueLive.isClickable = false
                liveBanCountDownTimer =
                    object : CountDownTimer(differenceMillis, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division drops the remainder, so 4500 ms shows as 4 seconds.
                            val second = millisUntilFinished / 1000 //剩余秒数
                            val content = formatTime(second, "mm:ss")
                            setText(R.id.tv_continue_live, "后继续直播：$content")
                            // The button is re-enabled from the last tick under one second,
                            // because onFinish does nothing.
                            if (millisUntilFinished < 1000) {
                                setText(R.id.tv_continue_live, "继续直播")
                                tvContinueLive.isClickable = true
                            }
                        }

                        override fun onFinish() {
                        }
                    }.start()
            } else {
                setText(R.id.tv_continue_live, "继续直播")
                tvContinueLive.isClickable = true
            }
        }

    }

    /**
     * 关闭弹窗的方式
     */
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

    /**
     * 网络异常倒计时弹窗
     */
    fun networkErrorDialog() {
        // Only one network error dialog is shown at a time, and it never appears while the ban
        // dialog is open.
        if (networkErrorDialog?.isShowing == true) return //已经显示了
        if (liveBanDialog?.isShowing == true) return //封禁弹窗显示
        networkErrorDialog = AppDialog.create(activity, R.layout.dialog_live_warn)
        networkErrorDialog?.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            show()
            setGone(R.id.tv_warn_count, false)
            setGone(R.id.tv_error_hint, false)
            val tvCancel = getView(R.id.tv_cancel) as TextView
            DrawableTool.strokeRound(tvCancel, "#FE3469", 6f)

            setText(R.id.tv_cancel, "重连直播")
            // Taps within 2000 ms of each other report reconnect code 13 only once.
            ClickUtils.applySingleDebouncing(tvCancel, 2000) {
                configCallback?.onSure(13, "")
            }
            val tvClose = getView(R.id.tv_close) as TextView
            setGone(R.id.tv_close, true)
            DrawableTool.strokeRound(tvClose, "#F3F3F5", 6f)
            setText(R.id.tv_close, "关闭直播")
            setOnClickListener({ _, _ ->
                networkErrorCountDownTimer?.cancel()
                networkErrorCountDownTimer = null
                dismiss()
                configCallback?.onSure(6, "")
            }, R.id.tv_close)
            setText(R.id.tv_warn_title, "当前网络异常，请检测并调整网络后重新连接直播")

            // 剩余时间高亮显示在提示语前面
            fun applyWarnCountdown(millis: Long) {
                val countdown = formatNetworkErrorCountdown(millis)
                val content = countdown + "后未重连直播，将会自动关闭直播"
                setText(
                    R.id.tv_warn_tab,
                    TextViewUtils.setSpan(content, "#FFFE3469", 0, countdown.length)
                )
            }

            // This gives 300 s, or five minutes, before the live stream is closed automatically.
            val time = 300 * 1000L
            // The text is filled once before the timer starts, so it does not stay empty until the
            // first tick.
            applyWarnCountdown(time)

            val timer = object : CountDownTimer(time, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    applyWarnCountdown(millisUntilFinished)
                }

                override fun onFinish() {
                    // The reference is cleared so that a later dismiss finds no finished timer to
                    // cancel.
                    networkErrorCountDownTimer = null
                    dismiss()
                    configCallback?.onSure(6, "")
                }
            }
            timer.start()
            networkErrorCountDownTimer = timer
        }
    }

    fun dismissNetworkErrorDialog() {
        // This is posted to the UI thread because the timer and dialog may only be touched there,
        // whatever thread the caller is on.
        activity.runOnUiThread {
            networkErrorCountDownTimer?.cancel()
            networkErrorCountDownTimer = null
            networkErrorDialog?.dismiss()
            networkErrorDialog = null
        }
    }

}
