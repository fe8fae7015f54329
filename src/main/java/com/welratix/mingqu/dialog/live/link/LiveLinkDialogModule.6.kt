package com.welratix.mingqu.dialog.live.link

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.property.PayDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.ui.IntegerKeyboardHelper
import com.liys.dialoglib.LDialog
import java.text.SimpleDateFormat
import java.util.Locale

/** 连麦弹窗入口：观众、主播和主播连麦控制共用同一个弹窗壳 */
class LiveLinkDialogModule private constructor(val activity: FragmentActivity) {
    companion object {
    }

    private enum class DialogMode {
        AUDIENCE, ANCHOR, CONTROL
    }

    private var listener: LiveLinkDialogListener? = null
    private var dialogMode: DialogMode? = null
    private var dialog: LDialog? = null
    private var confirmationDialog: LDialog? = null
    private var priorityPayDialog: LDialog? = null
    private var linkAnchorName: String = ""
    private var anchorLiveRecordId: String = ""

    private var micStatusLoaded = false
    private var actionPending = false
    private var priorityCount: Int = 0
    private var priorityUsers: List<JSONObject> = emptyList()
    private var inSeat = false

    /**
     * Returns the time left on an invite in milliseconds, never negative. "expire_at" is parsed in
     * the device's default time zone. If it is missing or fails to parse, "timeout" is read as
     * seconds instead, so 15 gives 15000. A non-numeric timeout gives 0.
     */
    private fun inviteRemainMillis(data: JSONObject): Long {
        val expireAt = JsonTools.getDataStr(data, "expire_at")
        if (expireAt.isNotEmpty()) {
            runCatching {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(expireAt)?.time
            }.getOrNull()?.let {
                return (it - System.currentTimeMillis()).coerceAtLeast(0L)
            }
        }
        return JsonTools.getDataInt(data, "timeout").toLongOrNull()
            ?.coerceAtLeast(0L)
            ?.times(1000L)
            ?: 0L
    }

    private fun inviteRejectText(remainMillis: Long): String {
        // Rounds up so a partial second still shows: 1500 ms gives "拒绝2s", 1 ms gives "拒绝1s", 0
        // gives "拒绝0s".
        val seconds = ((remainMillis + 999L) / 1000L).toInt().coerceAtLeast(0)
        return "拒绝${seconds}s"
    }

    private fun isDiamondBalanceInsufficient(result: JSONObject): Boolean {
        // Treated as insufficient balance if either the code is 1001 or the message contains the
        // balance text.
        return DataRequest.getCode(result) == 1001 ||
            DataRequest.getMsg(result).contains("鸣钻余额不足")
    }

    private fun showMicPaymentRecharge(price: String) {
        // A dialog cannot be attached to a finishing or destroyed activity's window.
        if (activity.isFinishing || activity.isDestroyed) return
        PayDialog(activity).rechargeDialog("", price) {}
    }

    /**
     * If the user is not in the list, they rank after everyone counted: priorityCount 3 gives 4,
     * and a negative count gives 1. If they are listed, a positive "_link_rank" wins, otherwise
     * their 1-based list position is used.
     */
    private fun priorityPayRank(): Int {
        val selfIndex = prioritySelfIndex()
        if (selfIndex < 0) return priorityCount.coerceAtLeast(0) + 1
        return JsonTools.getDataStr(priorityUsers[selfIndex], "_link_rank")
            .toIntOrNull()
            ?.takeIf { it > 0 }
            ?: (selfIndex + 1)
    }

    private fun prioritySelfIndex(): Int {
        val selfUserId = UserInfo.getUserId()
        // An empty user id never matches, so it is reported as not listed.
        if (selfUserId.isEmpty()) return -1
        for ((idx, user) in priorityUsers.withIndex()) {
            if (JsonTools.getDataStr(user, "user_id") == selfUserId) return idx
        }
        return -1
    }

    private fun confirmOwnLinkDisconnect(targetDialog: LDialog) {
        // Ignored until mic status has loaded, while a request is in flight, or while a
        // confirmation is already open.
        if (!micStatusLoaded || actionPending || confirmationDialog?.isShowing == true) return
        val anchorName = linkAnchorName.ifBlank { "主播" }
        showConfirmationDialog("提示", "确认要与${anchorName}断开连线吗？", {}) {
            // Checked again on confirm, because the link dialog may have been replaced or closed,
            // or the seat left, while the confirmation was open.
            if (dialog === targetDialog && targetDialog.isShowing && inSeat)
                handleOwnLinkAction()
        }
    }

    private fun showPriorityPayDialog() {
        val anchorDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.AUDIENCE } ?: return
        if (actionPending) return
        if (priorityPayDialog?.isShowing == true) return

        val liveId = anchorLiveRecordId.ifEmpty { LiveIMTool.getLiveId() }
        if (liveId.isBlank()) {
            ToastTool.setCenterToast("直播信息不完整")
            return
        }

        val payDialog = AppDialog.create(activity, R.layout.dialog_live_link_priority_pay, -1)
        priorityPayDialog = payDialog
        val minAmount = 20
        val minSliderAmount = minAmount
        val maxSliderAmount = 10000
        var selectedAmount = minAmount
        var keyboardShown = false
        var isUpdatingText = false
        val rank = priorityPayRank()
        payDialog.setGravity(Gravity.BOTTOM)
        payDialog.setAnimations("bottom")
        payDialog.setOnTouchOutside(true)
        payDialog.window?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
            // Keeps the system keyboard hidden and stops it from resizing the window.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        val rankText = activity.getString(R.string.live_link_priority_pay_rank, rank)
        val rankNumberText = rank.toString()
        // Only the last occurrence of the number is coloured. If the string does not contain it,
        // no span is added.
        val rankNumberStart = rankText.lastIndexOf(rankNumberText)
        payDialog.setText(R.id.tv_priority_pay_rank, SpannableString(rankText).apply {
            if (rankNumberStart >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_3469)),
                    rankNumberStart,
                    rankNumberStart + rankNumberText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        })
        // Stops the system keyboard; input comes from the custom integer keyboard below.
        val amountEdit = payDialog.getView<EditText>(R.id.tv_priority_pay_amount)
            .apply { showSoftInputOnFocus = false }
        val decreaseIcon = payDialog.getView<ImageView>(R.id.iv_priority_pay_decrease)
        val increaseIcon = payDialog.getView<ImageView>(R.id.iv_priority_pay_increase)
        val confirmText = payDialog.getView<TextView>(R.id.tv_priority_pay_confirm)
        val orderHint = payDialog.getView<TextView>(R.id.tv_priority_pay_order_hint)
        val leaveHint = payDialog.getView<TextView>(R.id.tv_priority_pay_leave_hint)

        fun setPayFooterVisible(visible: Boolean) {
            payDialog.setGone(R.id.tv_priority_pay_order_hint, visible)
            payDialog.setGone(R.id.tv_priority_pay_leave_hint, visible)
            payDialog.setGone(R.id.tv_priority_pay_confirm, visible)
        }

        fun updateStepButton(amount: Int) {
            decreaseIcon.isEnabled = amount > minAmount
            payDialog.setAlpha(
                R.id.iv_priority_pay_decrease,
                if (decreaseIcon.isEnabled) 1f else 0.45f
            )
            increaseIcon.isEnabled = amount < maxSliderAmount
        }

        // Clamps to the range 20 to 10000. isUpdatingText stops this setText from re-entering the
        // text listener.
        fun applyAmount(amount: Int) {
            selectedAmount = amount.coerceIn(minAmount, maxSliderAmount)
            val value = selectedAmount.toString()
            if (amountEdit.text.toString() != value) {
                isUpdatingText = true
                payDialog.setText(R.id.tv_priority_pay_amount, value)
                amountEdit.setSelection(value.length)
                isUpdatingText = false
            }
            updateStepButton(selectedAmount)
        }

        // Keeps in-range text exactly as typed, without clamping or rewriting.
        fun keepTypedAmount(typedAmount: String, amount: Int) {
            selectedAmount = amount
            if (amountEdit.text.toString() != typedAmount) {
                isUpdatingText = true
                payDialog.setText(R.id.tv_priority_pay_amount, typedAmount)
                amountEdit.setSelection(typedAmount.length)
                isUpdatingText = false
            }
            updateStepButton(selectedAmount)
        }

        amountEdit.doAfterTextChanged { s ->
            if (isUpdatingText) return@doAfterTextChanged
            val text = s?.toString().orEmpty()
            // Empty, "0" and values below 20 count as 20 but leave the text alone, so typing "5"
            // on the way to "50" is not overwritten. Values above 10000 are rewritten to 10000.
            // Text too large for Int is ignored, and the previous amount stays.
            if (text.isEmpty() || text == "0") {
                selectedAmount = minAmount
                updateStepButton(selectedAmount)
                return@doAfterTextChanged
            }
            val value = text.toIntOrNull() ?: return@doAfterTextChanged
            when {
                value < minSliderAmount -> {
                    selectedAmount = minAmount
                    updateStepButton(selectedAmount)
                }
                value > maxSliderAmount -> applyAmount(maxSliderAmount)
                else -> keepTypedAmount(text, value)
            }
        }
        applyAmount(selectedAmount)

        payDialog.setOnClickListener({ _, _ ->
            applyAmount(selectedAmount - 10)
        }, R.id.iv_priority_pay_decrease)
        // Steps by 10 up to the cap: 9995 becomes 10000.
        payDialog.setOnClickListener({ _, _ ->
            applyAmount(if (selectedAmount < minAmount) minAmount else (selectedAmount + 10).coerceAtMost(maxSliderAmount))
        }, R.id.iv_priority_pay_increase)

        // Declared early so onKeyboardConfirmed can call them; they are assigned further down.
        var showKeyboard: () -> Unit = {}
        var hideKeyboard: () -> Unit = {}

        fun onKeyboardConfirmed(value: String) {
            // Only "-1" is the confirm key. On confirm, an amount still below 20 is snapped to 20
            // and the text is rewritten.
            if (value != "-1") return
            if (selectedAmount < minSliderAmount) {
                selectedAmount = minSliderAmount
                applyAmount(selectedAmount)
            }
            hideKeyboard()
        }

        val keyboardContainer = payDialog.getView<View>(R.id.include_priority_pay_keyboard)
        val keyboard = IntegerKeyboardHelper(activity, keyboardContainer)
        // No length limit here; the range is enforced by the text listener and the confirm key.
        keyboard.bind(amountEdit, Int.MAX_VALUE, "确定") { value ->
            onKeyboardConfirmed(value)
        }

        // 键盘区域及其按键均不可获焦，焦点留在金额输入框上
        keyboardContainer.isFocusable = false
        keyboardContainer.isFocusableInTouchMode = false
        listOf(
            R.id.keyboard_delete,
            R.id.keyboard_num_zero,
            R.id.keyboard_bt,
            R.id.keyboard_num_list
        ).forEach { id ->
            keyboardContainer.findViewById<View>(id)?.let { view ->
                view.isFocusable = false
                view.isFocusableInTouchMode = false
            }
        }

        var contentHeight = 0
        var footerHeight = 0

        // Heights are captured before the footer is hidden, since occupiedHeight counts GONE views
        // as 0. The resize is posted so the keyboard has a height by then. Example: content 600,
        // footer 200 and keyboard 300 gives 700.
        showKeyboard = {
            if (!keyboardShown) {
                keyboardShown = true
                contentHeight = dialogContentRoot(payDialog)?.height ?: 0
                footerHeight = occupiedHeight(orderHint) + occupiedHeight(leaveHint) + occupiedHeight(confirmText)
                setPayFooterVisible(false)
                keyboard.show()
                keyboardContainer.post {
                    resizePayDialog(payDialog, contentHeight - footerHeight + occupiedHeight(keyboardContainer)) {}
                }
            }
        }
        hideKeyboard = {
            if (keyboardShown) {
                keyboardShown = false
                // Restores the saved height first, then swaps the keyboard back for the footer.
                resizePayDialog(payDialog, contentHeight) {
                    keyboard.hide()
                    setPayFooterVisible(true)
                }
            }
        }

        amountEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showKeyboard()
        }
        // 手指抬起后弹出自定义键盘
        amountEdit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The focus listener fires only on first focus; this covers tapping the field
                // again while it is focused.
                amountEdit.post { showKeyboard() }
            }
            false
        }

        payDialog.setOnDismissListener {
            // Cleared only if it is still this instance, so a newer dialog is not forgotten.
            if (priorityPayDialog === payDialog) priorityPayDialog = null
        }
        payDialog.setOnClickListener({ _, _ ->
            if (actionPending || !anchorDialog.isShowing) return@setOnClickListener
            applyAmount(selectedAmount)
        }, R.id.tv_priority_pay_confirm)
        payDialog.show()
        AppDialog.wrapContentHeight(payDialog)
    }

    /**
     * Vertical space including margins; GONE views take none.
     */
    private fun occupiedHeight(view: View): Int {
        if (view.visibility == View.GONE) return 0
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        return view.height + (params?.topMargin ?: 0) + (params?.bottomMargin ?: 0)
    }

    private fun dialogContentRoot(dialog: LDialog): View? {
        val contentView = dialog.findViewById<ViewGroup>(android.R.id.content) ?: return null
        // The first child of the content frame is the inflated dialog layout.
        return contentView.getChildAt(0)
    }

    private fun resizePayDialog(dialog: LDialog, height: Int, updateContent: () -> Unit) {
        val window = dialog.window
        // An unmeasured height (0) skips the resize, but the content update still runs.
        if (window == null || height <= 0) {
            updateContent()
            return
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        updateContent()
        val decorView = window.decorView
        // Cancels one draw at the intermediate size, then redraws on the next frame after layout
        // settles.
        decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (decorView.viewTreeObserver.isAlive) {
                    decorView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                decorView.post { decorView.invalidate() }
                return false
            }
        })
    }
}
