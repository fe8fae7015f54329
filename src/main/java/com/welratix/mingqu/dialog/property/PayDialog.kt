/*
 * Builds the bottom-sheet dialogs for recharging diamonds and drives the payment through the
 * request layer: choose a package or custom amount, pick a payment method, then confirm with a pay
 * password, a bank SMS code or a third-party payment app. All dialogs share mutable order state
 * (amount, package id, channel, card and phone) that selection handlers write and diamondRecharge
 * reads to build the order request. Network callbacks funnel into handleResult by a type code, and
 * each one checks that the dialog it was started for is still current before touching the UI.
 * rechargeRequesting and cashierRequestId drop duplicate submissions and stale responses.
 */
package com.welratix.mingqu.dialog.property

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.property.AddRankCardActivity
import com.welratix.mingqu.activity.my.property.PayPasswordActivity
import com.welratix.mingqu.activity.my.property.ResetIdentifyActivity
import com.welratix.mingqu.adapter.mine.CustomDiamondAdapter
import com.welratix.mingqu.adapter.mine.KeyboardAdapter
import com.welratix.mingqu.adapter.mine.PayWayAdapter
import com.welratix.mingqu.adapter.mine.SelectBankAdapter
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.pay.AlipayPayIntentTool
import com.welratix.mingqu.tool.pay.TalvatiaPayTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.tool.time.CountDownTime
import com.welratix.mingqu.tool.ui.PinCodeKeyboardHelper
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.tool.value.NumberTool
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

/**
 * Holds the activity used to create every dialog and to start the bank-card, pay-password and
 * identity screens, and one request helper shared by all network calls, including those made from
 * the companion object.
 */
class PayDialog(private val activity: FragmentActivity) {
    /**
     * Result callback for the password and SMS dialogs: type is the flag the dialog was opened
     * with (the SMS card-binding dialog passes 1), and str is the entered password or code.
     */
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

    /**
     * Only one recharge dialog is tracked at a time; callbacks compare against this reference to
     * drop responses meant for a dialog that was replaced or closed.
     */
    private var rechargeDialog: com.liys.dialoglib.LDialog? = null
    /**
     * Set while the pay password dialog exists and cleared to null by its dismiss listener, so
     * showPayPasswordError and the failure branch of handleResult can test whether it is still
     * open.
     */
    var passwordDialog: com.liys.dialoglib.LDialog? = null
    /**
     * Current SMS verification dialog, shared by bank-card binding and quick pay; its dismiss
     * listener clears it together with the PIN helper, the resend action and the countdown.
     */
    private var bankSmsDialog: com.liys.dialoglib.LDialog? = null

    private var request = MyNetRequest(activity)

    /**
     * index on this adapter is the highlighted package position; click handlers notify both the
     * old and new positions so only those two rows redraw.
     */
    private val diamondAdapter = CustomDiamondAdapter(mutableListOf())
    /**
     * Digits 1 to 9 for the custom keypads; zero and delete are separate buttons, and this list
     * and keyAdapter are the same instances handed to every keypad built here.
     */
    private val numList = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9")
    private val keyAdapter = KeyboardAdapter(numList)
    /**
     * Flow id from the card-binding SMS request, sent back with the code in verifySmsCode;
     * onBankSmsResendSuccess can replace it after a resend.
     */
    private var bankCardMerchantFlowId = ""
    /**
     * Prepay token and trade number for bank quick pay, filled from the recharge response and read
     * by verifyQuickPaySms.
     */
    private var quickPayPrepayToken = ""
    private var quickPayTradeNo = ""

    /**
     * "0" or blank means no payment method is chosen yet; diamondRecharge refuses to submit in
     * that state.
     */
    private var payId = "0"
    /**
     * Copied from the chosen method's pay_way_code by rememberPaymentChannel; "live_income" routes
     * payment through the pay password dialog.
     */
    private var payTypeCode = ""
    private var bankId = ""
    /**
     * Bank reserved phone for the selected card, shown masked in the quick-pay SMS dialog.
     */
    private var reservedPhone = ""
    private var paymentChannelCode = ""
    private var bankSmsPinHelper: PinCodeKeyboardHelper? = null
    private var bankSmsResendAction: (() -> Unit)? = null
    private var onPayPasswordError: ((String) -> Unit)? = null
    private var onRechargeSuccess: (() -> Unit)? = null
    /**
     * True from the moment a recharge request is sent until its response arrives; while set, new
     * recharge, cashier or resend actions return early so one order is not submitted twice.
     */
    private var rechargeRequesting = false
    /**
     * Price the caller needs covered, compared against the coin balance in showBalance.
     */
    private var needCoin = "0"
    /**
     * Amount for the order as a string. Packages keep the server's money value; custom amounts
     * hold the digits typed on the keypad, which diamondRecharge converts to fen.
     */
    private var money = "0"
    /**
     * "0" marks a custom amount; any other value is a package id from the list.
     */
    private var diamondId = "0"
    /**
     * Sent as recharge_source: "2" from the recharge dialog's own confirm button and its pay-way
     * row, "1" from the custom keypad.
     */
    private var channel = "1"

    /**
     * Views of the open recharge dialog showing the default method; tvPayWay's tag holds the
     * wallet balance and ivPayWay's tag marks whether other methods exist.
     */
    private var ivPayWay: ImageView? = null
    private var ivPayWayIcon: ImageView? = null
    private var tvPayWay: TextView? = null
    private var smsCountDown: CountDownTime? = null
    var payPasswordCountDown: CountDownTime? = null
    /**
     * Matches wait-time phrases such as "请在2分钟30秒后" or "请在45秒后": groups 1 and 2 hold minutes and
     * optional seconds, group 3 a seconds-only value.
     */
    private val payPasswordRetryRegex = Regex("""请在\s*(?:(\d+)\s*分钟?(?:\s*(\d+)\s*秒钟?)?|(\d+)\s*秒钟?)\s*后""")

    /**
     * Registered by the caller and invoked for wallet success, confirmed quick pay and third-party
     * payment launches.
     */
    fun setOnRechargeSuccess(callback: () -> Unit) {
        onRechargeSuccess = callback
    }

    private fun notifyRechargeSuccess() {
        onRechargeSuccess?.invoke()
    }

    // 充值钻石
    fun rechargeDialog(balance: String, price: String, dismissEnd: () -> Unit) {
        // Returns at once while a recharge is in flight, still calling dismissEnd so the caller
        // sees the flow end. Bumping cashierRequestId makes any pending cashier lookup from an
        // earlier dialog ignore its response.
        if (rechargeRequesting) {
            dismissEnd()
            return
        }
        cashierRequestId++
        needCoin = price.ifBlank { "0" }
        // Clears every selection from the last session so a new order never reuses a previous
        // card, method or package.
        money = "0"
        diamondId = "0"
        payId = "0"
        payTypeCode = ""
        bankId = ""
        reservedPhone = ""
        paymentChannelCode = ""
        diamondAdapter.submitList(emptyList())
        rechargeDialog = AppDialog.create(activity, R.layout.dialog_diamond_recharge)
        rechargeDialog?.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setOnDismissListener {
                dismissEnd()
            }
            show()
            val tvConfirmPay = getView<TextView>(R.id.tv_confirm_pay)
            ivPayWay = getView(R.id.iv_pay_way)
            tvPayWay = getView(R.id.tv_pay_way)
            ivPayWayIcon = getView(R.id.iv_pay_way_icon)
            DrawableTool.strokeRound(tvConfirmPay, "#FE3469", 25f)

            val recycle = getView<RecyclerView>(R.id.recycle_price)
            RecyclerViewTool.setGridLayoutManager(recycle, activity, 9, 3)
            recycle.adapter = diamondAdapter
            // An empty balance means the caller did not supply one, so it is fetched (type 0) and
            // shown when the response arrives.
            if (balance.isEmpty()) {
                requestData(0)
            } else {
                showBalance(balance, needCoin)
            }

            diamondAdapter.setOnItemClickListener { _, _, position ->
                val data = diamondAdapter.getItem(position)
                // The package with id "9" is the custom-amount entry: it closes this sheet and
                // opens the keypad instead of being selected.
                val id = JsonTools.getDataStr(data, "id")
                if (id == "9") {
                    dismiss()

                    rechargeKeyboardDialog()
                    return@setOnItemClickListener
                }

                val lastIndex = diamondAdapter.index
                diamondAdapter.index = position
                diamondAdapter.notifyItemChanged(lastIndex)
                diamondAdapter.notifyItemChanged(diamondAdapter.index)
                diamondId = id
                money = JsonTools.getDataStr(data, "money")
            }

            // Tapping the method row closes the sheet. With no card and no other method (ivPayWay
            // has no tag), it opens card binding; otherwise it loads the cashier methods for this
            // package with channel "2".
            setOnClickListener({ _, _ ->
                dismiss()
                if (tvPayWay?.text.toString() == "添加银行卡") {
                    if (ivPayWay?.tag == null) {
                        AddRankCardActivity.onNewIntent(activity)
                        return@setOnClickListener
                    }
                }
                payWay("3", diamondId, money, "2")
            }, R.id.layout_pay_way)

            // Confirm needs a method. For the wallet it compares the balance stored in tvPayWay's
            // tag with money and stops with a toast if the balance is smaller; this sheet stays
            // open, and handleResult closes it when the order succeeds.
            setOnClickListener({ _, _ ->
                if (tvPayWay?.text.toString() == "添加银行卡") {
                    ToastTool.setCenterToast("请选择支付方式")
                    return@setOnClickListener
                }
                channel = "2"

                if (payTypeCode == "live_income") {
                    if (Arith.compareTheSize(tvPayWay?.tag.toString(), money) == -1) {
                        ToastTool.setCenterToast("钱包余额不足")
                        return@setOnClickListener
                    }
                }
                walletPay(NumberTool.formatMoney(money))
            }, R.id.tv_confirm_pay)

            // Agreement text is a clickable span, so LinkMovementMethod is needed for taps to
            // reach it and a transparent highlight stops the span flashing when pressed.
            val tvAgreement = getView<TextView>(R.id.tv_agreement_text)
            tvAgreement.movementMethod = LinkMovementMethod.getInstance()
            tvAgreement.highlightColor = 0x00000000

            val builder = SpanUtil.create()
            builder.addSection("我已阅读并同意")
            EditTextUtils.onClick(activity, builder, "《充值协议》", 7, "#1C1C1E")
            builder.showIn(builder, tvAgreement)

            // Loads the package list and the default payment method in parallel; both responses
            // are dropped if this dialog is no longer the one being shown.
            requestData(1)
            payWay()
        }
    }

    /**
     * Writes the balance line only while the recharge dialog is showing. When balance is below
     * price it appends the difference in brackets and colours from after "鸣钻(还差", which is five
     * characters past the balance, to before the closing bracket.
     */
    private fun showBalance(balance: String, price: String) {
        val dialog = rechargeDialog
        if (dialog == null || !dialog.isShowing) return
        val span = if (Arith.compareTheSize(balance, price) == -1) {
            val dValue = Arith.sub(balance, price).toString()
            val value = "${balance}鸣钻(还差${dValue})"
            TextViewUtils.setSpan(value, "#FFFE3469", balance.length + 5, value.length - 1, true)
        } else {
            TextViewUtils.setSpan("${balance}鸣钻", "#FFFE3469", 0, balance.length)
        }
        dialog.setText(R.id.tv_balance, span)
    }

    // 充值键盘
    fun rechargeKeyboardDialog() {
        // Refused while a recharge is pending; bumping cashierRequestId invalidates any earlier
        // cashier lookup.
        if (rechargeRequesting) return
        cashierRequestId++
        val dialog = AppDialog.create(activity, R.layout.dialog_recharge_keyboard)
        // Preset amounts for the five quick buttons, in button order; each replaces the whole
        // input and moves the cursor to the end.
        val value = listOf("50", "500", "800", "1500", "10000")
        val editNum = dialog.getView<EditText>(R.id.edit_num)
        dialog.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)

            setOnClickListener({ view, _ ->
                when (view.id) {
                    R.id.tv_price_one -> setMenuNum(editNum, value[0])
                    R.id.tv_price_two -> setMenuNum(editNum, value[1])
                    R.id.tv_price_three -> setMenuNum(editNum, value[2])
                    R.id.tv_price_four -> setMenuNum(editNum, value[3])
                    R.id.tv_price_five -> setMenuNum(editNum, value[4])
                }
            }, R.id.tv_price_one, R.id.tv_price_two, R.id.tv_price_three, R.id.tv_price_four, R.id.tv_price_five)

            show()
            val tvSure = getView<TextView>(R.id.keyboard_bt)
            val radioAgreement = getView<CheckBox>(R.id.radio_agreement)
            // The system keyboard is suppressed so input comes only from the grid, the zero button
            // and the preset buttons, which keeps the field to digits.
            editNum.showSoftInputOnFocus = false
            DrawableTool.strokeRound(tvSure, "#FE3469", 6f)
            DrawableTool.strokeRound(getView(R.id.layout_edit_num), "#F6F5F8", 8f)
            val recycle = getView<RecyclerView>(R.id.keyboard_num_list)
            RecyclerViewTool.setGridLayoutManager(recycle, activity, 9, 3)
            recycle.adapter = keyAdapter

            // The delete key is shown only while there is text to delete.
            EditTextUtils.editListener(editNum, object : EditTextUtils.EditBack {
                override fun onTextChanged(text: String) {
                    setVisible(R.id.keyboard_delete, text.isNotEmpty())
                }
            })
            editNum.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    editNum.isCursorVisible = true
                }
            }
            editNum.requestFocus()

            // Deletes the character before the cursor rather than the last one, so editing in the
            // middle works; nothing happens when the cursor is at the start.
            setOnClickListener({ _, _ ->
                val editTextStr = editNum.text
                val index = editNum.selectionStart
                if (index > 0) {
                    editTextStr.delete(index - 1, index)
                    editNum.setSelection(index - 1)
                }
            }, R.id.keyboard_delete)

            setOnClickListener({ _, _ ->
                setNum(editNum, "0")
            }, R.id.keyboard_num_zero)

            // Submits only after the agreement box is ticked. Leading zeros are removed first, so
            // "0050" becomes "50" and an input of only zeros becomes "0" and is rejected.
            setOnClickListener({ _, _ ->
                if (!radioAgreement.isChecked) {
                    ToastTool.setCenterToast("请仔细阅读并同意充值协议")
                    return@setOnClickListener
                }
                val content = editNum.text.toString()
                val contentFilte = EditTextUtils.removeZeros(content).toString()
                if (content.isEmpty() || contentFilte == "0") {
                    ToastTool.setCenterToast("充值金额不可为空")
                    return@setOnClickListener
                }
                dismiss()
                // Custom amounts go to the cashier lookup with package id "0" and channel "1"; the
                // amount string is kept as typed.
                payWay("3", "0", contentFilte, "1")
            }, R.id.keyboard_bt)

            keyAdapter.setOnItemClickListener { _, _, position ->
                setNum(editNum, numList[position])
            }

            val tvAgreement = getView<TextView>(R.id.tv_agreement_text)
            tvAgreement.movementMethod = LinkMovementMethod.getInstance()
            tvAgreement.highlightColor = 0x00000000

            val builder = SpanUtil.create()
            builder.addSection("我已阅读并同意")
            EditTextUtils.onClick(activity, builder, "《充值协议》", 7, "#1C1C1E")
            builder.showIn(builder, tvAgreement)
        }
    }

    /**
     * Inserts at the cursor. A leading zero is ignored, and once five digits exist any further
     * digit replaces the text with "100000" and shows the per-order limit toast, so the field
     * never holds more than six characters.
     */
    private fun setNum(editNum: EditText, num: String) {
        val input = editNum.text
        val value = input.toString()
        val index = editNum.selectionStart
        if (value.isEmpty() && num == "0") return
        if(value.length >= 5){
            editNum.setText("100000")
            editNum.setSelection(6)
            ToastTool.setCenterToast("单笔限额10万")
            return
        }
        input.insert(index, num)
        editNum.setSelection(index + 1)
    }

    private fun setMenuNum(editNum: EditText, num: String) {
        editNum.setText(num)
        editNum.setSelection(num.length)
    }

    /**
     * Lists the cards in array in a sheet with defaultIndex highlighted. An empty entry opens card
     * binding; any other choice moves the highlight and reports position and card to back. Either
     * way the sheet closes, and the optional Alipay switch row closes it and runs onAlipaySwitch.
     */
    fun selectRankDialog(defaultIndex: Int, array: JSONArray, title: String? = null, showAlipaySwitch: Boolean = false, onAlipaySwitch: (() -> Unit)? = null, back:( (Int, JSONObject) -> Unit)? = null) {
        val dialog = AppDialog.create(activity, R.layout.dialog_select_bank)
        dialog.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.iv_close)
            show()
            if (!title.isNullOrEmpty()) {
                dialog.setText(R.id.tv_title, title)
            }

            // The adapter gets a converted copy of array, so entries handed to back come from that
            // list.
            val list = JsonTools.toLists(array)
            val selectBankAdapter = SelectBankAdapter(list)
            selectBankAdapter.setShowAlipaySwitch(showAlipaySwitch)
            selectBankAdapter.setOnAlipaySwitch {
                dismiss()
                onAlipaySwitch?.invoke()
            }
            val selectRecycle = getView<RecyclerView>(R.id.recycle_bank)
            RecyclerViewTool.setLinearLayoutManager(selectRecycle, activity, 3)
            selectRecycle.adapter = selectBankAdapter

            selectBankAdapter.index = defaultIndex
            selectBankAdapter.setOnItemClickListener { _, _, position ->
                val data = selectBankAdapter.getItem(position) ?: return@setOnItemClickListener

                if (data.isEmpty()) {
                    AddRankCardActivity.onNewIntent(activity)
                } else {
                    val lastIndex = selectBankAdapter.index
                    selectBankAdapter.index = position
                    selectBankAdapter.notifyItemChanged(lastIndex)
                    selectBankAdapter.notifyItemChanged(selectBankAdapter.index)
                    back?.invoke(position, data)
                }
                dismiss()
            }
        }
    }

    /**
     * Stores the flow id before the dialog opens, because the PIN callback reads it when the code
     * is complete. The verifying flag is created per dialog so a fresh dialog starts unlocked.
     */
    fun bankCardSmsDialog(merchantFlowId: String, phone: String, back: DialogBack, onResend: (() -> Unit)? = null) {
        bankCardMerchantFlowId = merchantFlowId
        showBankSmsDialog(
            "绑定银行卡需要进行验证码确认，请通过手机接收验证码",
            phone,
            onResend
        ) { dialog, pinHelper ->
            val verifying = Ref.BooleanRef()
            pinHelper.bind(
                dialog.getView(R.id.tv_error_hint),
                onComplete = BankCardSmsCodeCallback(verifying, this, dialog, back, pinHelper)
            )
        }
    }

    /**
     * The verifying flag is shared by the PIN callback and the resend action, so resend does
     * nothing while a code check is in flight or an order is pending. Resend places the order
     * again, and the new response refreshes this dialog instead of opening another.
     */
    fun bankQuickPaySmsDialog(prepayToken: String, tradeNo: String, phone: String) {
        quickPayPrepayToken = prepayToken
        quickPayTradeNo = tradeNo
        val verifying = Ref.BooleanRef()
        showBankSmsDialog(
            "银行卡支付需要进行验证码确认，请通过手机接收验证码",
            phone,
            onResend = {
                if (!verifying.element && !rechargeRequesting) {
                    diamondRecharge()
                }
            }
        ) { dialog, pinHelper ->
            pinHelper.bind(
                dialog.getView(R.id.tv_error_hint),
                onComplete = BankQuickPaySmsCodeCallback(verifying, this, dialog, pinHelper)
            )
        }
    }

    /**
     * Used by handleResult to tell a resend (dialog already open) from the first quick-pay
     * response.
     */
    fun isBankSmsDialogShowing(): Boolean {
        val dialog = bankSmsDialog
        return dialog != null && dialog.isShowing
    }

    /**
     * Called after a new code is sent: adopts a new flow id when given, wipes the typed digits and
     * any error, and restarts the 60-second resend lock.
     */
    fun onBankSmsResendSuccess(merchantFlowId: String? = null) {
        if (merchantFlowId != null) {
            bankCardMerchantFlowId = merchantFlowId
        }
        bankSmsPinHelper?.clear()
        bankSmsPinHelper?.hideError()
        bankSmsDialog?.also { dialog ->
            dialog.getView<TextView>(R.id.tv_forget_password)?.let(::startBankSmsCountDown)
        }
        ToastTool.setCenterToast("验证码已发送")
    }

    /**
     * Reuses the pay password layout, retitled for SMS entry. It stores the dialog and resend
     * action in fields, builds a PIN helper on the shared keypad, and lets the caller bind the
     * completion callback through setupPinHelper.
     */
    private fun showBankSmsDialog(
        description: String,
        phone: String,
        onResend: (() -> Unit)? = null,
        setupPinHelper: (LDialog, PinCodeKeyboardHelper) -> Unit
    ) {
        val dialog = AppDialog.create(activity, R.layout.dialog_pay_password)
        bankSmsDialog = dialog
        bankSmsResendAction = onResend
        dialog.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            // Tapping outside does not close it, so a half-entered code is not lost by accident.
            setOnTouchOutside(false)
            setCancelBtn(R.id.iv_close)
            show()

            setVisible(R.id.tv_title, true)
            setVisible(R.id.view_space, true)
            setText(R.id.tv_title, "确认验证码")
            getView<TextView>(R.id.tv_order_price).textSize = 14f
            setTextColor(R.id.tv_order_price, Color.parseColor("#666666"))
            setText(R.id.tv_order_price, description)

            setGone(R.id.tv_hint, phone.isNotBlank())
            if (phone.isNotBlank()) {
                val tvHint = getView<TextView>(R.id.tv_hint)
                val builder = SpanUtil.create()
                builder.addSection("当前银行预留手机号: ")
                builder.addForeColorSection(maskPhone(phone), Color.parseColor("#0088FF"))
                builder.showIn(builder, tvHint)
            }

            // The layout's "forgot password" link serves as the resend button; its countdown
            // starts at once because a code was just sent.
            setVisible(R.id.tv_forget_password, true)
            val tvResend = getView<TextView>(R.id.tv_forget_password)
            setTextColor(R.id.tv_forget_password, Color.parseColor("#666666"))
            startBankSmsCountDown(tvResend)
            // Clicks while the countdown runs are ignored because the countdown disables the view;
            // a resend also clears the input and error first.
            setOnClickListener({ view, _ ->
                if (view.isEnabled) {
                    bankSmsPinHelper?.clear()
                    bankSmsPinHelper?.hideError()
                    bankSmsResendAction?.invoke()
                }
            }, R.id.tv_forget_password)

            val pinHelper = PinCodeKeyboardHelper.attach(activity, dialog, keyAdapter, numList)
            bankSmsPinHelper = pinHelper
            setupPinHelper(this, pinHelper)

            // Clearing these fields on dismiss is what lets the response checks elsewhere
            // (bankSmsDialog != dialog) detect a closed dialog.
            setOnDismissListener {
                smsCountDown?.cancel()
                smsCountDown = null
                bankSmsDialog = null
                bankSmsPinHelper = null
                bankSmsResendAction = null
            }
        }
    }

    /**
     * Cancels any earlier countdown so two timers never write the same label, and disables the
     * button until the new one finishes.
     */
    private fun startBankSmsCountDown(tvResend: TextView) {
        smsCountDown?.cancel()
        tvResend.isEnabled = false
        // 倒计时结束后才可重新发送
        smsCountDown = object : CountDownTime(60) {
            override fun onTick(millisUntilFinished: Long) {
                tvResend.text = "${millisUntilFinished}秒后重新发送"
            }

            override fun onFinish() {
                tvResend.isEnabled = true
                tvResend.text = "重新发送"
            }
        }.start()
    }

    /**
     * Keeps the first three and last four characters, so "12345678901" becomes "123****8901";
     * strings shorter than seven are shown unchanged.
     */
    private fun maskPhone(phone: String): String {
        return if (phone.length < 7) phone else "${phone.take(3)}****${phone.takeLast(4)}"
    }

    /**
     * Any running retry countdown is stopped first, even when no password dialog is open. A blank
     * message falls back to the default wrong-password text, which is shown through the callback
     * bound by payPasswordDialog.
     */
    fun showPayPasswordError(message: String = "") {
        cancelPayPasswordCountDown()
        val dialog = passwordDialog
        if (dialog == null || !dialog.isShowing) return
        val errorText = message.ifBlank { "鸣趣支付密码错误，请再次输入" }
        onPayPasswordError?.invoke(errorText)
        // A countdown starts only when the message contains a wait time the regex can read;
        // otherwise the error stays as sent.
        startPayPasswordRetryCountDown(errorText)
    }

    private fun startPayPasswordRetryCountDown(message: String) {
        // The dialog is captured once, so the ticks keep updating that instance's error line.
        val initialSeconds = parsePayPasswordRetrySeconds(message) ?: return
        val dialog = passwordDialog ?: return
        // 按剩余秒数刷新错误提示
        payPasswordCountDown = object : CountDownTime(initialSeconds) {
            override fun onTick(millisUntilFinished: Long) {
                dialog.setText(R.id.tv_error_hint, formatPayPasswordRetryMessage(message, millisUntilFinished))
            }

            override fun onFinish() {
                payPasswordCountDown = null
            }
        }.start()
    }

    /**
     * Sums all three groups, since a match fills either minutes with optional seconds or seconds
     * only. "请在2分钟30秒后" gives 2 × 60 + 30 = 150; "请在45秒后" gives 45; no match gives null.
     */
    private fun parsePayPasswordRetrySeconds(message: String): Long? {
        val match = payPasswordRetryRegex.find(message) ?: return null
        val minutes = match.groupValues[1].toLongOrNull() ?: 0L
        val seconds = match.groupValues[2].toLongOrNull() ?: 0L
        val secondsOnly = match.groupValues[3].toLongOrNull() ?: 0L
        return minutes * 60L + seconds + secondsOnly
    }

    /**
     * Rewrites only the matched wait phrase and keeps the rest of the message. 150 becomes
     * "2分钟30秒", 120 becomes "2分钟" and 45 becomes "45秒".
     */
    fun formatPayPasswordRetryMessage(message: String, remainSeconds: Long): String {
        val minutes = remainSeconds / 60L
        val seconds = remainSeconds % 60L
        val duration = when {
            minutes > 0L && seconds > 0L -> "${minutes}分钟${seconds}秒"
            minutes > 0L -> "${minutes}分钟"
            else -> "${seconds}秒"
        }
        return message.replace(payPasswordRetryRegex, "请在${duration}后")
    }

    private fun cancelPayPasswordCountDown() {
        payPasswordCountDown?.cancel()
        payPasswordCountDown = null
    }

    // 支付密码
    fun payPasswordDialog(flag: Int, price:String, back: DialogBack) {
        // Closing with flag 5 first asks to confirm giving up the payment and closes only on "1";
        // other flags close at once. A price of "0" hides the title and amount and uses the
        // smaller text size.
        passwordDialog = AppDialog.create(activity, R.layout.dialog_pay_password)
        passwordDialog?.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(false)

            setOnClickListener({ _, _ ->
                if(flag == 5){
                    val bean = DialogBean(1,"放弃支付", "请确认放弃本次支付", "继续支付", "放弃", true)
                    HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                        override fun onSure(str: String) {
                            if (str == "1") {
                                dismiss()
                            }
                        }
                    })
                }else{
                    this.dismiss()
                }
            }, R.id.iv_close)
            show()

            val orderNumber = price == "0"

            // A trailing dot is removed so an amount such as "50." shows as "￥50".
            val formattedPrice = price.removeSuffix(".")
            setVisible(R.id.tv_title, !orderNumber)
            getView<TextView>(R.id.tv_order_price).textSize = if (orderNumber) 20f else 42f
            if (!orderNumber) setText(R.id.tv_order_price, TextViewUtils.setSpanSize("￥" + formattedPrice , 32, 0, 1, true))

            val tvError = getView<TextView>(R.id.tv_error_hint)
            // The completed password goes straight to back with the dialog's flag; the dialog
            // stays open until the caller or a result closes it.
            val pinHelper = PinCodeKeyboardHelper.attach(activity, this, keyAdapter, numList)
            pinHelper.bind(
                tvError,
                false,
                { password ->
                    back.onSure(flag, password)
                })

            // Stored so server responses can clear the digits and show an error in this dialog;
            // the dismiss listener clears it, together with passwordDialog and the countdown.
            onPayPasswordError = { message ->
                pinHelper.clear()
                pinHelper.showError(message.ifBlank { "鸣趣支付密码错误，请再次输入" })
            }

            // The forgot link opens identity reset and leaves this dialog open.
            setOnClickListener({ _, _ ->
                ResetIdentifyActivity.onNewIntent(activity, true)
            }, R.id.tv_forget_password)

            setOnDismissListener {
                cancelPayPasswordCountDown()
                passwordDialog = null
                onPayPasswordError = null
            }
        }
    }

    /**
     * Preselects the first row tagged "0" with a pay_channel_id other than empty or "0". With
     * none, the highlight falls back to row 0 but every selection field is reset, so a confirm
     * without a further choice is refused by diamondRecharge.
     */
    private fun applyDefaultPayWaySelection(payList: List<JSONObject>, payAdapter: PayWayAdapter) {
        var selectedPosition = -1
        var selectedData: JSONObject? = null
        for (index in payList.indices) {
            val item = payList[index]
            if (JsonTools.getDataInt(item, "tag") != "0") continue
            val payChannelId = JsonTools.getDataStr(item, "pay_channel_id")
            if (payChannelId.isNullOrEmpty() || payChannelId == "0") continue
            selectedPosition = index
            selectedData = item
            break
        }

        payAdapter.index = selectedPosition.coerceAtLeast(0)
        if (selectedPosition >= 0 && selectedData != null) {
            payId = JsonTools.getDataStr(selectedData, "pay_channel_id")
            bankId = JsonTools.getDataStr(selectedData, "id")
            reservedPhone = JsonTools.getDataStr(selectedData, "reserved_mobile_number")
            rememberPaymentChannel(selectedData)
        } else {
            payId = "0"
            payTypeCode = ""
            bankId = ""
            reservedPhone = ""
            paymentChannelCode = ""
        }
        payAdapter.notifyDataSetChanged()
    }

    // 支付方式
    fun payWayDialog(data: JSONObject) {
        // Builds the method list from the cashier response and lets the user pick a row; confirm
        // pays through walletPay using the amount shown on the button.
        val payWayDialog = AppDialog.create(activity, R.layout.dialog_pay_way)
        payWayDialog.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(false)
            setCancelBtn(R.id.iv_close)
            show()
            val tvConfirmPay = getView<TextView>(R.id.tv_confirm_pay)
            DrawableTool.strokeRound(tvConfirmPay, "#FE3469", 25f)

            // Custom amounts (diamondId "0") are shown as typed; package amounts pass through
            // NumberTool.formatMoney.
            val amount = if(diamondId == "0") money else NumberTool.formatMoney(money)
            // "立即支付￥" is five characters, so the size span from 5 to the end covers only the
            // amount.
            val s = "立即支付￥$amount"
            setText(R.id.tv_confirm_pay, TextViewUtils.setSpanSize(s, 22, 5, s.length, true))

            val payMethods = JsonTools.getList(data, "payment_methods")
            val payList = mutableListOf<JSONObject>()

            // Rows are flattened in response order; each row's tag decides how a click is handled,
            // and "WALLET" methods add no row.
            payMethods.forEach { method ->
                val payWay = method as JSONObject
                val payTypeCode = JsonTools.getDataStr(payWay, "type_code")
                when (payTypeCode) {
                    "live_income" -> {
                        // The wallet becomes tag "3" when its formatted balance is below the
                        // amount, so tapping it only shows the insufficient-balance toast.
                        val money = NumberTool.formatMoney(JsonTools.getDataStr(payWay, "live_income_balance_fen"))
                        payWay["tag"] = if (Arith.compareTheSize(money, amount) == -1) "3" else "0"
                        payList.add(payWay)
                    }
                    "BANK" -> {
                        // A bank method becomes a header row. Its first two cards follow inline
                        // with the method's pay_channel_id copied in, because card entries do not
                        // carry one and diamondRecharge needs it.
                        payWay["tag"] = "1"
                        val payChannelId = JsonTools.getDataStr(payWay, "pay_channel_id")
                        payList.add(payWay)

                        val banks = JsonTools.getList(payWay, "bank_cards")
                        for (i in banks.indices) {
                            val bank = banks.getJSONObject(i)
                            bank["pay_channel_id"] = payChannelId
                            if (i < 2) payList.add(bank)
                        }
                        // The trailing entry row holds the whole card list: with fewer than three
                        // cards it opens binding, otherwise it opens the full picker. For example,
                        // four cards give two inline rows plus "换卡支付".
                        val title = if (banks.size < 3) "添加银行卡" else "换卡支付"
                        payList.add(JSONObject().apply {
                            this["tag"] = "2"
                            this["title"] = title
                            this["banks"] = banks
                        })
                    }
                    "WALLET" -> {
                    }
                    else -> {
                        payWay["tag"] = "0"
                        payList.add(payWay)
                    }
                }
            }

            val payAdapter = PayWayAdapter(payList)
            val recyclePayWay = getView<RecyclerView>(R.id.recycle_pay_way)
            RecyclerViewTool.setLinearLayoutManager(recyclePayWay, activity, 5)
            recyclePayWay.adapter = payAdapter
            // Runs after the adapter is attached so the default selection's highlight is drawn.
            applyDefaultPayWaySelection(payList, payAdapter)

            //0普通 1标题 2银行卡 3余额不足
            payAdapter.setOnItemClickListener { _, _, position ->
                val item = payAdapter.getItem(position) ?: return@setOnItemClickListener
                when (JsonTools.getDataInt(item, "tag")) {
                    "0" -> {
                        // Selecting a row copies its channel, card id, phone and channel codes
                        // into the shared order state.
                        val lastIndex = payAdapter.index
                        payAdapter.index = position
                        payAdapter.notifyItemChanged(lastIndex)
                        payAdapter.notifyItemChanged(payAdapter.index)
                        payId = JsonTools.getDataStr(item, "pay_channel_id")
                        bankId = JsonTools.getDataStr(item, "id")
                        reservedPhone = JsonTools.getDataStr(item, "reserved_mobile_number")
                        rememberPaymentChannel(item)
                    }
                    "2" -> {
                        val title = JsonTools.getDataStr(item, "title")
                        if (title == "添加银行卡") {
                            dismiss()
                            AddRankCardActivity.onNewIntent(activity)
                            return@setOnItemClickListener
                        }
                        val banks = JsonTools.getList(item, "banks")

                        // Choosing a card from the full list closes the method sheet and submits
                        // the order at once, with no separate confirm tap.
                        selectRankDialog(0, banks, back = { _, bank ->
                            payId = JsonTools.getDataStr(bank, "pay_channel_id")
                            bankId = JsonTools.getDataStr(bank, "id")
                            reservedPhone = JsonTools.getDataStr(bank, "reserved_mobile_number")
                            rememberPaymentChannel(bank)
                            dismiss()
                            diamondRecharge()
                        })
                    }
                    "3" -> {
                        ToastTool.setCenterToast("余额不足")
                    }
                }
            }

            // Confirm uses the current selection; an empty choice is caught by diamondRecharge's
            // checks.
            setOnClickListener({ _, _ ->
                dismiss()
                walletPay(amount)
            }, R.id.tv_confirm_pay)
        }
    }

    /**
     * The wallet needs a pay password: without one it offers the setup screen ("0" means go set
     * it); with one it opens the password dialog with flag 5 and submits with the entered
     * password. Every other method submits directly.
     */
    private fun walletPay(amount:String){
        if (payTypeCode == "live_income") {
            if(!UserInfo.pwd){
                val bean = DialogBean(1,"当前未设置支付密码", "为了保证账户安全，请先设置支付密码", "去设置", "取消", true)
                HintDialog.horizontalDialog(activity, bean, object: HintDialog.HintBack{
                    override fun onSure(str: String) {
                        if(str == "0"){
                            PayPasswordActivity.onNewIntent(activity, false)
                        }
                    }
                })
                return
            }
            payPasswordDialog(5, amount, object: DialogBack{
                override fun onSure(type: Int, str: String) {
                    diamondRecharge(str)
                }
            })
            return
        }
        diamondRecharge()
    }

    /**
     * Type 0 fetches the coin balance (request 1); type 1 fetches the package list (request 2) for
     * platform 1. Other types do nothing, and nothing is sent without a recharge dialog.
     */
    private fun requestData(type:Int){
        var payRequest: PayRequest? = null
        var flag = 1
        val param = HashMap<String, String>()
        val currentDialog = rechargeDialog ?: return
        when(type){
            0 -> {
                flag = 1
            }
            1 -> {
                flag = 2
                param["platform"] = "1"
            }
            else -> return
        }
        // The dialog captured above is compared on return so a response for a closed or replaced
        // recharge dialog is ignored.
        payRequest = PayRequest(request, {data, ok ->
            if (rechargeDialog != currentDialog || !currentDialog.isShowing) {
                return@PayRequest
            }
            handleResult(type, data, ok)
        })
        payRequest.requestData(flag, param)
    }

    private var cashierRequestId = 0

    /**
     * Looks up payment methods for scene type and opens the method sheet. Package id, amount and
     * channel are stored only when a successful response is still the newest lookup, because any
     * later lookup or new dialog bumps cashierRequestId.
     */
    fun payWay(type:String, id:String, money:String, channel:String){
        if (rechargeRequesting) return
        val requestId = ++cashierRequestId
        val param = HashMap<String, String>()
        param["scene"] = type
        val payRequest = PayRequest(request, {data, ok ->
            if (requestId != cashierRequestId || !ok) return@PayRequest

            this.diamondId = id
            this.money = money
            this.channel = channel

            payWayDialog(DataRequest.getData(data))
        })
        payRequest.requestData(3, param)
    }

    /**
     * Fetches the same cashier data to fill the recharge dialog's default-method row (handled as
     * type 4).
     */
    private fun payWay(){
        val dialog = rechargeDialog ?: return
        val param = HashMap<String, String>()
        param["scene"] = "3"
        val payRequest = PayRequest(request, {data, ok ->
            if (rechargeDialog != dialog || !dialog.isShowing) {
                return@PayRequest
            }
            handleResult(4, data, ok)
        })
        payRequest.requestData(3, param)
    }

    /**
     * Places the recharge order. It needs a chosen channel and an amount that parses as a positive
     * number; a password is added only for wallet payment.
     */
    private fun diamondRecharge(password: String = "") {
        if (rechargeRequesting) return
        if (payId.isBlank() || payId == "0") {
            ToastTool.setCenterToast("请选择充值金额和支付方式")
            return
        }
        val amount = money.toBigDecimalOrNull()
        if (amount == null || amount.signum() != 1) {
            ToastTool.setCenterToast("请选择充值金额和支付方式")
            return
        }
        // The SMS dialog open at send time is remembered; if another SMS dialog has replaced it by
        // the time the response arrives, the result is dropped.
        val smsDialog = bankSmsDialog
        rechargeRequesting = true
        val param = HashMap<String, String>()
        param["pay_channel_id"] = payId
        // Custom amounts are sent in fen by appending two zeros, so "50" becomes "5000"; this
        // works because the keypad accepts whole numbers only. Packages send their id with the
        // amount unchanged.
        if (diamondId == "0") {
            param["amount"] = money + "00" //分
        } else {
            param["id"] = diamondId
            param["amount"] = money
        }

        if (bankId.isNotEmpty()) {
            param["bank_card_id"] = bankId
        }

        param["is_custom"] = if(diamondId == "0") "1" else "0"
        param["platform"] = "1"
        param["recharge_source"] = channel
        if (password.isNotEmpty()){
            param["pay_password"] = password
        }

        // The pending flag is cleared before the stale check so a dropped response never leaves
        // recharging locked.
        val payRequest = PayRequest(request, { data, ok ->
            rechargeRequesting = false
            if (smsDialog != null && bankSmsDialog != smsDialog) return@PayRequest
            handleResult(3, data, ok)
        })
        payRequest.requestData(4, param)
    }

    /**
     * Dispatches responses by type: 0 balance, 1 package list, 3 recharge order, 4 default method.
     * Failures are handled only for type 3.
     */
    private fun handleResult(type:Int, data: JSONObject, ok:Boolean){
        if(ok){
            val jsonObject = JsonTools.getData(data, "data")
            val diamondList = JsonTools.getList(jsonObject, "list")

            if(type == 0){
                val balance = JsonTools.getDataStr(jsonObject, "coin_balance")
                showBalance(balance, needCoin)
            } else if(type == 1){
                val diamond = JsonTools.toLists(diamondList)
                // Preselects the first package whose id is not blank, "0" or "9". For ids ["9",
                // "1", "2"] that is index 1 with money and diamondId taken from it; with none, the
                // highlight shows row 0 but no package is stored.
                val selectIndex = diamond.indices.firstOrNull { JsonTools.getDataStr(diamond[it], "id").run {
                    isNotBlank() && this != "0" && this != "9"
                } } ?: -1
                diamondAdapter.index = selectIndex.coerceAtLeast(0)
                if (selectIndex >= 0) {
                    money = JsonTools.getDataStr(diamond[selectIndex], "money")
                    diamondId = JsonTools.getDataStr(diamond[selectIndex], "id")
                }
                diamondAdapter.submitList(diamond)
            } else if(type == 3){
                val payInfo = JsonTools.getData(DataRequest.getData(data), "payment_info")
                // A placed order closes the recharge sheet whatever the payment path.
                if (rechargeDialog != null && rechargeDialog?.isShowing == true){
                    this.rechargeDialog?.dismiss()
                }
                when (JsonTools.getDataStr(payInfo, "pay_way_code")) {
                    "live_income" -> {
                        // Wallet payment completes in this response, so the password dialog closes
                        // and success is reported at once.
                        passwordDialog?.dismiss()
                        ToastTool.setCenterToast("充值成功")
                        notifyRechargeSuccess()
                    }
                    "QUICK_PAY" -> {
                        // Quick pay has to be confirmed by SMS; without a prepay token nothing
                        // more can happen. When the SMS dialog is already open, this order came
                        // from a resend, so that dialog is refreshed instead of opening a second
                        // one.
                        val prepayToken = JsonTools.getDataStr(payInfo, "prepay_token")
                        if (prepayToken.isNullOrBlank()) {
                            ToastTool.setCenterToast("获取支付验证码失败")
                            return
                        }
                        val tradeNo = JsonTools.getDataStr(payInfo, "trade_no")
                        quickPayPrepayToken = prepayToken
                        quickPayTradeNo = tradeNo
                        if (isBankSmsDialogShowing()) {
                            onBankSmsResendSuccess()
                        } else {
                            bankQuickPaySmsDialog(prepayToken, tradeNo, reservedPhone)
                        }
                    }
                    "WX_MINI_PROGRAM", "ALIPAY_APPLET", "UNPAY" -> {
                        // These pay-way codes are handed to an external payment app using the
                        // payment info and the full order data.
                        dispatchThirdPay(payInfo, DataRequest.getData(data))
                    }
                    else -> {
                        // Any other successful pay-way code gives a toast asking the user to check
                        // the balance or bill instead of claiming success.
                        ToastTool.setCenterToast("充值结果未确认，请查看余额或账单")
                    }
                }
            } else if(type == 4){
                val payMethods = JsonTools.getList(jsonObject, "payment_methods")
                if(payMethods.isNotEmpty()){
                    // Only the first method fills the recharge dialog's row; its channel codes are
                    // remembered, so confirm works without opening the method list.
                    val payWay = payMethods.getJSONObject(0)

                    tvPayWay?.run{
                        text = JsonTools.getDataStr(payWay, "title")
                        payId = JsonTools.getDataInt(payWay, "pay_channel_id")
                        rememberPaymentChannel(payWay)
                        val icon = JsonTools.getDataStr(payWay, "icon")
                        when (JsonTools.getDataStr(payWay, "pay_way_code")) {
                            "live_income" -> {
                                GlideUtil.loadImage(icon, ivPayWay, R.color.transparent)
                                // The wallet balance is kept on the label's tag for the balance
                                // check done by the confirm button.
                                tag = JsonTools.getDataStr(payWay, "live_income_balance_fen")
                            }
                            "QUICK_PAY" -> {
                                val banks = JsonTools.getList(payWay, "bank_cards")
                                // With no card bound, the row invites binding; ivPayWay gets a tag
                                // only when other methods exist, which makes a row tap open the
                                // method list instead of binding.
                                if(banks.isEmpty()){
                                    this.text = "添加银行卡"
                                    ivPayWay?.run{
                                        setImageResource(R.mipmap.ic_bank_add)
                                        if (payMethods.size > 1) {
                                            tag = "1"
                                        }
                                    }
                                } else {
                                    val bank = banks.getJSONObject(0)
                                    this.text = "${JsonTools.getDataStr(bank, "bank_name") + "(" + JsonTools.getDataStr(bank, "bank_card_no_masked") + ")"}"
                                    GlideUtil.loadImage(JsonTools.getDataStr(bank, "icon"), ivPayWay, R.color.transparent)
                                    bankId = JsonTools.getDataStr(bank, "id")
                                    reservedPhone = JsonTools.getDataStr(bank, "reserved_mobile_number")
                                }
                            }
                            "UNPAY" -> {
                                // Comma-separated icons load as two images, the first into the
                                // main icon and the second into the extra one.
                                if (icon.contains(",")) {
                                    val split = icon.split(",")
                                    GlideUtil.loadImage(split[0], ivPayWay, R.color.transparent)
                                    ivPayWayIcon?.visibility = View.VISIBLE
                                    GlideUtil.loadImage(split[1], ivPayWayIcon, R.color.transparent)
                                } else {
                                    GlideUtil.loadImage(icon, ivPayWay, R.color.transparent)
                                }
                            }
                            else -> GlideUtil.loadImage(icon, ivPayWay, R.color.transparent)
                        }
                    }
                }
            }
        } else if(type == 3){
            // Code 20011 is treated as a password error and passes the server message on, which
            // may hold a wait time. A response with no code is reported as unconfirmed, inside the
            // password dialog if it is open; other failure codes are not handled here.
            val code:Int? = DataRequest.getExplicitCode(data)
            if(code != null && code == 20011){
                showPayPasswordError(DataRequest.getMsg(data))
            } else if(code == null){
                val dialog = passwordDialog
                if(dialog != null && dialog.isShowing){
                    onPayPasswordError?.invoke("充值结果未确认，请查看余额或账单")
                }else{
                    ToastTool.setCenterToast("充值结果未确认，请查看余额或账单")
                }
            }
        }
    }

    /**
     * Both codes are read from the selected item; dispatchThirdPay uses paymentChannelCode as a
     * fallback when the payment info carries no channel.
     */
    private fun rememberPaymentChannel(item: JSONObject) {
        paymentChannelCode = JsonTools.getDataStr(item, "payment_channel_code")
        payTypeCode = JsonTools.getDataStr(item, "pay_way_code")
    }

    private fun dispatchThirdPay(payInfo: JSONObject, orderData: JSONObject) {
        // Lowercasing makes the channel match case-insensitive.
        val channelCode = JsonTools.getDataStr(payInfo, "payment_channel_code").ifEmpty { paymentChannelCode }.lowercase()
        val payWayCode = JsonTools.getDataStr(payInfo, "pay_way_code")
        LogTools.getInstance().debug("dispatchThirdPay channel=$channelCode way=$payWayCode")
        // lianlian handles only ALIPAY_APPLET, by opening prePayTn as a URL; other lianlian way
        // codes do nothing here. Every other channel goes to TalvatiaPayTool.
        when (channelCode) {
            "lianlian" -> if (payWayCode == "ALIPAY_APPLET") openPaymentUrl(orderData)
            else -> startTalvatiaPay(payInfo)
        }
    }

    private fun startTalvatiaPay(data: JSONObject) {
        // Success is reported, and the recharge dialog closed, only when the payment tool invokes
        // its callback.
        TalvatiaPayTool.startPay(activity, data, {
            notifyRechargeSuccess()
            rechargeDialog?.dismiss()
        })
    }

    /**
     * Opens prePayTn from the order data. Opening the link counts as recharge success; an empty
     * link does nothing, and the other results show a toast.
     */
    private fun openPaymentUrl(data: JSONObject) {
        val result = AlipayPayIntentTool.openPayUrl(activity, JsonTools.getDataStr(data, "prePayTn"))

        when (result) {
            AlipayPayIntentTool.OpenResult.SUCCESS -> notifyRechargeSuccess()
            AlipayPayIntentTool.OpenResult.EMPTY_URL -> Unit
            AlipayPayIntentTool.OpenResult.INVALID_URL -> ToastTool.setCenterToast("支付链接无效")
            AlipayPayIntentTool.OpenResult.NO_HANDLER ->
                ToastTool.setCenterToast("未安装支付宝且无法打开支付页，请先安装支付宝")
        }
    }

    /**
     * Verification runs here with explicit references because the PIN callbacks call it from
     * outside the instance; it reads private state through payDialog.
     */
    companion object {
        /**
         * The verifying flag blocks a second submission of the same code while one is in flight.
         * The flow id is read at send time so a resend's new id is used.
         */
        fun verifySmsCode(verifying: Ref.BooleanRef, payDialog: PayDialog, dialog: LDialog, back: DialogBack, pinHelper: PinCodeKeyboardHelper, password: String) {
            if (verifying.element) return
            verifying.element = true
            val param = HashMap<String, String>()
            param["merchant_flow_id"] = payDialog.bankCardMerchantFlowId
            param["sms_code"] = password
            val payRequest = PayRequest(payDialog.request, { data, ok ->
                verifying.element = false
                // A response for a dialog that was closed or replaced is ignored, though the flag
                // is still reset above.
                if (payDialog.bankSmsDialog != dialog || !dialog.isShowing) return@PayRequest
                if (ok) {
                    dialog.dismiss()
                    // Success closes the SMS dialog before calling back with type 1 and the code.
                    back.onSure(1, password)
                } else {
                    val msg = JsonTools.getDataStr(data, "message").ifBlank { "验证码验证失败，请重试" }
                    pinHelper.showError(msg)
                }
            })
            payRequest.requestData(33, param)
        }

        /**
         * Also refuses while an order is pending, because a resend is re-placing the order and
         * will replace the prepay token.
         */
        fun verifyQuickPaySms(verifying: Ref.BooleanRef, payDialog: PayDialog, dialog: LDialog, pinHelper: PinCodeKeyboardHelper, password: String) {
            if (verifying.element || payDialog.rechargeRequesting) return
            verifying.element = true
            val param = HashMap<String, String>()
            param["prepay_token"] = payDialog.quickPayPrepayToken
            // The trade number is sent only when the order response provided one.
            if (payDialog.quickPayTradeNo.isNotBlank()) {
                param["trade_no"] = payDialog.quickPayTradeNo
            }
            param["verify_code"] = password
            val payRequest = PayRequest(payDialog.request, { data, ok ->
                verifying.element = false
                // Success is reported even if the dialog was replaced; failures are shown only in
                // the dialog that sent the code.
                if (ok) {
                    dialog.dismiss()
                    ToastTool.setCenterToast("充值成功")
                    payDialog.notifyRechargeSuccess()
                } else if (payDialog.bankSmsDialog == dialog && dialog.isShowing) {
                    // Code 3003 means the card balance is too low, so the dialog closes and the
                    // user is told to change method; other failures show the server message and
                    // keep the dialog open.
                    if (DataRequest.getExplicitCode(data) == 3003) {
                        dialog.dismiss()
                        ToastTool.setCenterToast("银行卡余额不足，请更换支付方式")
                    } else {
                        val message = JsonTools.getDataStr(data, "message")
                            .ifBlank { "充值结果未确认，请查看余额或账单" }
                        pinHelper.showError(message)
                    }
                }
            })
            payRequest.requestData(5, param)
        }
    }
}
