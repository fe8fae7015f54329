/*
 * Runs a diamond recharge flow through several bottom-sheet dialogs. The dialogs share one network
 * client, one keypad adapter and a set of mutable order fields. rechargeDialog shows the preset
 * amounts (reply tag 1) and a default payment method (reply tag 4). Picking the custom option
 * opens numberKeyboardDialog, while changing the pay way or confirming a custom amount goes
 * through payWay, whose tag 2 reply opens payWayDialog. Every confirm path ends in
 * diamondRecharge, which posts payId, diamondId, money and channel as tag 3, and that reply may
 * open a payment URL. The order fields must be set before the request that reads them, because
 * replies arrive later through onReceive.
 */
package com.welratix.mingqu.dialog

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
import com.welratix.mingqu.activity.my.property.ResetIdentifyActivity
import com.welratix.mingqu.adapter.mine.CustomDiamondAdapter
import com.welratix.mingqu.adapter.mine.KeyboardAdapter
import com.welratix.mingqu.adapter.mine.PayWayAdapter
import com.welratix.mingqu.adapter.mine.SelectBankAdapter
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.pay.AlipayPayIntentTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.tool.value.NumberTool
import com.liys.dialoglib.LDialog

class PayDialog(private val activity: FragmentActivity) : HttpListener {
    /**
     * One request client serves every dialog here, and the tag number passed with each call
     * decides which branch of onReceive handles the reply.
     */
    private var request: MyNetRequest = MyNetRequest(activity)
    /**
     * Holds the preset recharge options, is filled by the tag 1 reply, and remembers the
     * highlighted row in its index field.
     */
    private val diamondAdapter = CustomDiamondAdapter(ArrayList())
    /**
     * Holds only the digits 1 to 9, matched to keypad positions by index; each keypad has a
     * separate view for 0.
     */
    private val numList = mutableListOf<String>("1", "2", "3", "4", "5", "6", "7", "8", "9")
    /**
     * Shared by numberKeyboardDialog and payPasswordDialog, and each one replaces its click
     * listener, so keys go to whichever of them set it last.
     */
    private val keyAdapter = KeyboardAdapter(numList)
    /**
     * Payment channel id; "0" means none has been chosen, and diamondRecharge then sends nothing.
     */
    private var payId = "0"
    /**
     * Price of the chosen preset, or the typed amount when diamondId is "0".
     */
    private var money = "0"
    /**
     * Id of the chosen preset; "0" marks a custom amount, which changes how diamondRecharge builds
     * the amount and sets is_custom.
     */
    private var diamondId = "0"
    private var rechargeDialog: LDialog? = null

    /**
     * These two views exist only once rechargeDialog has run, and until then the tag 4 reply skips
     * them.
     */
    private var ivPayWay: ImageView? = null
    private var tvPayWay: TextView? = null
    /**
     * Sent as recharge_source: "2" when the order starts from the recharge dialog and "1" when it
     * starts from the custom keypad.
     */
    private var channel = "1"

    /**
     * 充值弹窗
     */
    fun rechargeDialog(balance: String, price: String, dismissEnd: () -> Unit) {

        // initDialog can return null, and in that case nothing is shown or wired up.
        rechargeDialog = SwitchData.initDialog(activity, R.layout.dialog_diamond_recharge)?.apply {
            //设置显示的位置和动画
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            //设置触摸外部返回
            setOnTouchOutside(true)

            // This runs on every dismissal, including the ones that open the keypad or pay-way
            // dialog.
            setOnDismissListener {
                dismissEnd()
            }

            //显示
            show()

            val tv_confirm_pay = getView(R.id.tv_confirm_pay) as TextView
            ivPayWay = getView(R.id.iv_pay_way) as ImageView
            tvPayWay = getView(R.id.tv_pay_way) as TextView
            DrawableTool.strokeRound(tv_confirm_pay, "#FE3469", 25f)

            val recycle_price = getView(R.id.recycle_price) as RecyclerView
            RecyclerViewTool.setGridLayoutManager(recycle_price, activity, 9, 3)

            recycle_price.adapter = diamondAdapter
            // When compareTheSize returns -1 (balance below price), the shortfall text is colored
            // from index balance.length + 5, just past "鸣钻(还差", up to but not including ")".
            // Otherwise only the balance digits are colored.
            setText(
                R.id.tv_balance,
                if (Arith.compareTheSize(balance, price) == -1) TextViewUtils.setSpan(
                    "${balance}鸣钻(还差${Arith.sub(balance, price)})",
                    "#FFFE3469", balance.length + 5, "${balance}鸣钻(还差${Arith.sub(balance, price)}".length, true
                ) else TextViewUtils.setSpan(
                    "${balance}鸣钻",
                    "#FFFE3469",
                    0, balance.length
                )
            )
            // The option whose id is "9" opens the custom-amount keypad instead of being selected.
            diamondAdapter.setOnItemClickListener { _, _, position ->
                diamondAdapter.getItem(position)?.let { json ->
                    val id = JsonTools.getDataStr(json, "id")
                    if (id == "9") {
                        this.dismiss()
                        numberKeyboardDialog()
                    } else {
                        val index = diamondAdapter.index
                        diamondAdapter.index = position
                        // Both the old and the new positions are refreshed, so the old highlight
                        // clears and the new one appears.
                        diamondAdapter.notifyItemChanged(index)
                        diamondAdapter.notifyItemChanged(diamondAdapter.index)
                        diamondId = id
                        // From here the confirm button orders this preset straight away using the
                        // payId set by the tag 4 reply.
                        money = JsonTools.getDataStr(json, "money")
                    }
                }
            }

            (getView(R.id.tv_pay_way) as TextView).setOnClickListener {
                dismiss()
                // Closes this dialog and asks for all pay ways with the current selection; the tag
                // 2 reply opens payWayDialog.
                payWay("3", diamondId, money, "2")
            }

            tv_confirm_pay.setOnClickListener {
                channel = "2"
                // Reuses the payId already shown; if the tag 4 reply has not arrived yet, payId is
                // still "0" and the tap does nothing.
                diamondRecharge()
            }

            val tv_agreement_text = getView(R.id.tv_agreement_text) as TextView
            // Without LinkMovementMethod the clickable agreement span would not react to taps; the
            // transparent highlight hides the tap flash.
            tv_agreement_text.movementMethod = LinkMovementMethod.getInstance()
            tv_agreement_text.highlightColor = Color.TRANSPARENT
            val spannable = SpanUtil.create()
            spannable.addSection("我已阅读并同意")
            EditTextUtils.onClick(activity, spannable, "《充值协议》", 7, "#1C1C1E")
            spannable.showIn(spannable, tv_agreement_text)
            // Two independent requests follow: the recharge list (tag 1) and the default pay way
            // (tag 4). Their replies can arrive in either order.
            requestData()
            payWay()
        }
    }

    /**
     * 自定义数量键盘
     */
    fun numberKeyboardDialog() {
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_number_keyboard)
        // Preset amounts for the five quick-pick buttons, in the same order as tv_price_one to
        // tv_price_five.
        val menuList = listOf<String>("50", "500", "800", "1500", "10000")
        dialog.apply {
            //设置显示的位置和动画
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            //设置触摸外部返回
            setOnTouchOutside(true)

            show()

            val edit_num = getView(R.id.edit_num) as EditText
            val bullet_custom_num = getView(R.id.bullet_custom_num) as TextView
            val keyboard_delete = getView(R.id.keyboard_delete) as ImageView
            val keyboard_bt = getView(R.id.keyboard_bt) as TextView
            val keyboard_num_zero = getView(R.id.keyboard_num_zero) as TextView
            val radio_agreement = getView(R.id.radio_agreement) as CheckBox

            // Stops the system keyboard from opening, so only the on-screen keypad below edits the
            // field; the cursor is still shown on focus.
            edit_num.showSoftInputOnFocus = false
            DrawableTool.strokeRound(keyboard_bt, "#FE3469", 6f)
            DrawableTool.strokeRound(getView(R.id.layout_edit_num), "#F6F5F8", 8f)

            val keyboard_num_list = getView(R.id.keyboard_num_list) as RecyclerView
            RecyclerViewTool.setGridLayoutManager(keyboard_num_list, activity, 9, 3)
            keyboard_num_list.adapter = keyAdapter

            EditTextUtils.editListener(edit_num, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    // The preview appends a literal 0 to the removeZeros result before "鸣钻"; a
                    // result of "0" shows as "0鸣钻" instead of "00鸣钻".
                    bullet_custom_num.text = if (str.isEmpty()) "" else {
                        val node = EditTextUtils.removeZeros(str)
                        if (node == "0") "0鸣钻" else "${node}0鸣钻"
                    }

                }
            })

            edit_num.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    edit_num.isCursorVisible = true// 光标可见
                }
            }
            edit_num.requestFocus()
            keyboard_delete.setOnClickListener {
                // 删除光标位置前的元素
                val editable = edit_num.text // 获取 EditText 中的 Editable
                val start = edit_num.selectionStart // 获取光标位置

                // Nothing is deleted at position 0, or when selectionStart is -1 because there is
                // no cursor.
                if (start > 0) {
                    editable.delete(start - 1, start) // 删除光标位置前的字符
                    edit_num.setSelection(start - 1) // 更新光标位置
                }
            }
            keyboard_num_zero.setOnClickListener {
                setNum(edit_num, "0")
            }

            keyboard_bt.setOnClickListener {
                // The agreement box must be checked before anything else is checked.
                if (!radio_agreement.isChecked) {
                    ToastTool.setCenterToast("请仔细阅读并同意充值协议")
                    return@setOnClickListener
                }
                val bullet = edit_num.text.toString()
                val removeZeros = EditTextUtils.removeZeros(bullet).toString()
                // Rejects an empty field and any value that removeZeros turns into "0", such as
                // "000".
                if (bullet.isEmpty() || removeZeros == "0") {
                    ToastTool.setCenterToast("充值金额不可为空")
                    return@setOnClickListener
                }
                dialog.dismiss()
                // The id "0" marks this as a custom order. The cleaned amount becomes money and
                // channel becomes "1" before the pay-way list is requested.
                payWay("3", "0", removeZeros, "1")
            }

            keyAdapter.setOnItemClickListener { _, _, position ->
                setNum(edit_num, numList[position])
            }

            (getView(R.id.tv_price_one) as TextView).setOnClickListener {
                setMenuNum(edit_num, menuList[0])
            }
            (getView(R.id.tv_price_two) as TextView).setOnClickListener {
                setMenuNum(edit_num, menuList[1])
            }
            (getView(R.id.tv_price_three) as TextView).setOnClickListener {
                setMenuNum(edit_num, menuList[2])
            }
            (getView(R.id.tv_price_four) as TextView).setOnClickListener {
                setMenuNum(edit_num, menuList[3])
            }
            (getView(R.id.tv_price_five) as TextView).setOnClickListener {
                setMenuNum(edit_num, menuList[4])
            }

            val tv_agreement_text = getView(R.id.tv_agreement_text) as TextView
            tv_agreement_text.movementMethod = LinkMovementMethod.getInstance()
            tv_agreement_text.highlightColor = Color.TRANSPARENT
            val spannable = SpanUtil.create()
            spannable.addSection("我已阅读并同意")
            EditTextUtils.onClick(activity, spannable, "《充值协议》", 7, "#1C1C1E")
            spannable.showIn(spannable, tv_agreement_text)
        }
    }

    /**
     * Inserts a digit at the cursor and moves the cursor one place forward. A leading 0 is refused
     * only while the field is empty.
     */
    private fun setNum(editNum: EditText, num: String) {
        val edittext = editNum.text
        val content = edittext.toString()
        val index = editNum.selectionStart // 获取光标位置
        if (content.isEmpty() && num == "0") return
        // Caps input at five digits: with "12345" in the field, any further key replaces it with
        // "100000", puts the cursor at the end and shows the limit toast.
        if (content.length >= 5) {
            editNum.setText("100000")
            editNum.setSelection(6)
            ToastTool.setCenterToast("单笔限额10万")
            return
        }
        edittext.insert(index, num) // 在光标位置插入文本
        editNum.setSelection(index + 1)
    }

    /**
     * Replaces the whole field and puts the cursor at the end, so later digits append after the
     * preset.
     */
    private fun setMenuNum(editNum: EditText, num: String) {
        editNum.setText(num)
        editNum.setSelection(num.length)
    }


    /**
     * 选择卡 弹窗
     */
    fun selectRankDialog(defaultIndex: Int, array: JSONArray) {
        // Builds the dialog with LDialog directly, so iv_close acts as its cancel button.
        val dialog: LDialog = LDialog
            .newInstance(activity, R.layout.dialog_select_bank) //初始化dialog
            .apply {
                //设置显示的位置和动画
                setGravity(Gravity.BOTTOM)
                setAnimations("bottom")
                //设置触摸外部返回
                setOnTouchOutside(true)

                setCancelBtn(R.id.iv_close)
                show()

                val adapter = SelectBankAdapter(JsonTools.toLists(array))
                val recycle_bank = getView(R.id.recycle_bank) as RecyclerView
                RecyclerViewTool.setLinearLayoutManager(recycle_bank, activity, 3)
                recycle_bank.adapter = adapter

                adapter.index = defaultIndex

                adapter.setOnItemClickListener { _, _, position ->
                    adapter.getItem(position)?.let {
                        // An empty item opens the add-card screen; any other item moves the
                        // highlight from the old row to the tapped row.
                        if (it.isEmpty()) AddRankCardActivity.onNewIntent(activity)
                        else {
                            val index = adapter.index
                            adapter.index = position
                            adapter.notifyItemChanged(index)
                            adapter.notifyItemChanged(adapter.index)
                        }
                    }
                    // The dialog closes after every tap, whichever branch ran.
                    dismiss()
                }

                val tv_agreement_text = getView(R.id.tv_agreement_text) as TextView
                val spannable = SpanUtil.create()
                spannable.addSection("我已阅读并同意")
                EditTextUtils.onClick(activity, spannable, "《充值协议》", 7, "#1C1C1E")
                spannable.showIn(spannable, tv_agreement_text)
                requestData()

            }
    }

    /**
     * Callback for payPasswordDialog; onSure receives the caller's flag and an empty string once
     * the password matches.
     */
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

    /**
     * 输入密码 弹窗
     */
    fun payPasswordDialog(flag: Int, price: String, back: DialogBack) {
        val dialog: LDialog = LDialog
            .newInstance(activity, R.layout.dialog_pay_password) //初始化dialog
            .apply {
                //设置显示的位置和动画
                setGravity(Gravity.BOTTOM)
                setAnimations("bottom")
                //设置触摸外部返回
                setOnTouchOutside(true)

                setCancelBtn(R.id.iv_close)
                show()
                // Only the exact string "0" counts as free, so "0.00" still shows the title and
                // the price.
                val isFree = price == "0"

                setVisible(R.id.tv_title, !isFree)

                val tv_order_price = getView(R.id.tv_order_price) as TextView
                tv_order_price.textSize = if (isFree) 20f else 42f
                if (!isFree) {
                    // The span from 0 to 1 resizes only the leading "￥" to 32, while the digits
                    // keep the 42f size.
                    tv_order_price.text = TextViewUtils.setSpanSize("￥$price", 32, 0, 1, true)
                }
                val recycle_keystore = getView(R.id.recycle_keystore) as RecyclerView
                RecyclerViewTool.setGridLayoutManager(recycle_keystore, activity, 9, 3)
                recycle_keystore.adapter = keyAdapter

                val tv_error_hint = getView(R.id.tv_error_hint) as TextView

                val tvCodeOne = getView(R.id.tv_code_one) as TextView
                val tvCodeTwo = getView(R.id.tv_code_two) as TextView
                val tvCodeThree = getView(R.id.tv_code_three) as TextView
                val tvCodeFour = getView(R.id.tv_code_four) as TextView
                val tvCodeFive = getView(R.id.tv_code_five) as TextView
                val tvCodeSix = getView(R.id.tv_code_six) as TextView
                val tv_zero = getView(R.id.tv_zero) as TextView
                val keyboard_delete = getView(R.id.keyboard_delete) as ImageView

                // Local to this dialog, so each opening starts with an empty password, which the
                // key handlers below read and change.
                var password = ""

                fun setCodeColor(view: TextView, colorStr: String, text: String) {
                    // An empty colorStr falls back to the same light color passed as the fixed
                    // second color.
                    val color = if (colorStr == "") "#121C1C1E" else colorStr
                    DrawableTool.strokeRound(view, color, "#121C1C1E", 8f)
                    view.text = text
                }

                fun clear() {
                    password = ""
                    setCodeColor(tvCodeOne, "", "")
                    setCodeColor(tvCodeTwo, "", "")
                    setCodeColor(tvCodeThree, "", "")
                    setCodeColor(tvCodeFour, "", "")
                    setCodeColor(tvCodeFive, "", "")
                    setCodeColor(tvCodeSix, "", "")
                }

                // For length n, box n gets the dark stroke and a dot, box n-1 keeps its dot with a
                // plain stroke, and box n+1 is cleared. For example, going from "12" to "123"
                // darkens box three and clears box four, and deleting back to "12" re-darkens box
                // two and clears box three.
                fun setPassword(str: String) {
                    when (str.length) {
                        0 -> {
                            setCodeColor(tvCodeOne, "", "")
                        }

                        1 -> {
                            setCodeColor(tvCodeOne, "#1C1C1E", "●")
                            setCodeColor(tvCodeTwo, "", "")
                        }

                        2 -> {
                            setCodeColor(tvCodeOne, "", "●")
                            setCodeColor(tvCodeTwo, "#1C1C1E", "●")
                            setCodeColor(tvCodeThree, "", "")
                        }

                        3 -> {
                            setCodeColor(tvCodeTwo, "", "●")
                            setCodeColor(tvCodeThree, "#1C1C1E", "●")
                            setCodeColor(tvCodeFour, "", "")
                        }

                        4 -> {
                            setCodeColor(tvCodeThree, "", "●")
                            setCodeColor(tvCodeFour, "#1C1C1E", "●")
                            setCodeColor(tvCodeFive, "", "")
                        }

                        5 -> {
                            setCodeColor(tvCodeFour, "", "●")
                            setCodeColor(tvCodeFive, "#1C1C1E", "●")
                            setCodeColor(tvCodeSix, "", "")
                        }

                        // The sixth digit both fills the last box and sends the password for
                        // checking.
                        6 -> {
                            setCodeColor(tvCodeFive, "", "●")
                            setCodeColor(tvCodeSix, "#1C1C1E", "●")

                            val params = HashMap<String, Any?>()
                            params["password"] = password
                            // This request uses its own listener, so the reply never reaches
                            // PayDialog.onReceive.
                            request.jsonRequestPosts(
                                66,
                                Url.verifyPayPassword,
                                params,
                                object : HttpListener {
                                    override fun onReceive(model: HttpModel) {
                                        val json = JSONObject.parseObject(model.json)
                                        LogTools.getInstance().debug("${model.tag}--payPasswordDialog--$json")
                                        if (DataRequest.getCode(json) == 0) {
                                            // A missing is_match counts as false.
                                            val data = DataRequest.getData(json).getBooleanValue("is_match", false)
                                            if (data) {
                                                dismiss()
                                                back.onSure(flag, "")
                                            } else {
                                                // On a mismatch, clear() empties the password so the
                                                // next digit starts again at box one. If the reply
                                                // code is not 0, nothing resets and the six digits
                                                // stay.
                                                clear()
                                                tv_error_hint.visibility = View.VISIBLE
                                                tv_error_hint.text = "鸣趣支付密码错误，请再次输入"
                                            }
                                        }
                                    }

                                    override fun onFailure(info: String) {

                                    }
                                })
                        }
                    }
                }

                // Draws all six boxes empty before any key is pressed.
                clear()

                keyAdapter.setOnItemClickListener { _, _, position ->
                    if (password.length < 6) {
                        password += numList[position]
                        setPassword(password)
                    }
                }

                tv_zero.setOnClickListener {
                    if (password.length < 6) {
                        password += "0"
                        setPassword(password)
                    }
                }
                keyboard_delete.setOnClickListener {
                    if (password.isNotEmpty()) {
                        password = password.substring(0, password.length - 1)
                        setPassword(password)
                    }
                }

                (getView(R.id.tv_forget_password) as TextView).setOnClickListener {
                    // Opens the reset screen and leaves this dialog open.
                    ResetIdentifyActivity.onNewIntent(activity, true)
                }
            }
    }

    /***
     * 支付方式弹窗
     */
    fun payWayDialog(data: JSONObject) {
        // Lists payment methods from a getPayWays reply and sends the order with the chosen payId.
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_pay_way)
        dialog.apply {
            //设置显示的位置和动画
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            //设置触摸外部返回
            setOnTouchOutside(true)
            setCancelBtn(R.id.iv_close)

            show()

            val tv_confirm_pay = getView(R.id.tv_confirm_pay) as TextView
            DrawableTool.strokeRound(tv_confirm_pay, "#FE3469", 25f)
            // A custom order (diamondId "0") shows money as typed; a preset goes through
            // NumberTool.formatMoney.
            val priceStr = "立即支付￥${if (diamondId == "0") money else NumberTool.formatMoney(money)}"
            // Start index 5 is the length of "立即支付￥", so only the amount is enlarged to size 22.
            tv_confirm_pay.text = TextViewUtils.setSpanSize(priceStr, 22, 5, priceStr.length, true)

            val paymentList = mutableListOf<JSONObject>()
            // Flattens the reply into one list whose "tag" sets the tap behavior: "0" selectable,
            // "1" header row, "2" add or change card, "3" disabled wallet asset.
            JsonTools.getList(data, "payment_methods").forEach {
                val json = it as JSONObject
                when (JsonTools.getDataStr(json, "type_code")) {
                    "BANK" -> {
                        json.put("tag", "1")
                        paymentList.add(json)
                        val bank_cards = JsonTools.getList(data, "bank_cards")
                        // With fewer than 3 cards the extra row offers adding a card, and with 3
                        // or more it offers changing the card.
                        val addText = if (bank_cards.size < 3) "添加银行卡" else "换卡支付"
                        // Card rows are added as the reply gives them, without a tag written here.
                        paymentList.addAll(JsonTools.toLists(bank_cards))
                        paymentList.add(JSONObject().apply {
                            put("tag", "2")
                            put("title", addText)
                        })
                    }

                    "WALLET" -> {//钱包余额
                        json.put("tag", "1")
                        paymentList.add(json)
                        val wallet_balance = JsonTools.getList(data, "wallet_balance")
                        val paymentRestrict =
                            JsonTools.getData(JsonTools.getData(json, "payment_restrict"), "restrict")
                        // A wallet asset gets tag "0" when its asset_type_<type>_disabled flag is
                        // false, and tag "3" otherwise.
                        wallet_balance.forEach { balanceItem ->
                            val jo = balanceItem as JSONObject
                            jo.put("title", JsonTools.getDataStr(jo, "name"))
                            jo.put(
                                "tag",
                                if (paymentRestrict.getBooleanValue(
                                        "asset_type_${JsonTools.getDataStr(jo, "type")}_disabled",
                                        false
                                    )
                                ) "3" else "0"
                            )
                            paymentList.add(jo)
                        }
                    }

                    else -> {
                        // Any other method type is added as one row that can be selected directly.
                        json.put("tag", "0")
                        paymentList.add(json)
                    }
                }
            }

            val adapter = PayWayAdapter(paymentList)
            val recycle_pay_way = getView(R.id.recycle_pay_way) as RecyclerView
            RecyclerViewTool.setLinearLayoutManager(recycle_pay_way, activity, 5)
            recycle_pay_way.adapter = adapter

            // Defaults payId to the first row, which may be a BANK or WALLET header. This needs
            // payment_methods to hold at least one entry, since paymentList[0] is read.
            payId = JsonTools.getDataStr(paymentList[0], "pay_channel_id")

            adapter.setOnItemClickListener { _, _, position ->
                adapter.getItem(position)?.let {
                    // The tag is compared as a string; rows tagged "1" and card rows without a tag
                    // do nothing when tapped.
                    when (JsonTools.getDataInt(it, "tag")) {
                        "0" -> {
                            val index = adapter.index
                            adapter.index = position
                            adapter.notifyItemChanged(index)
                            adapter.notifyItemChanged(adapter.index)
                            payId = JsonTools.getDataStr(it, "pay_channel_id")
                        }

                        "2" -> {
                            if (JsonTools.getDataStr(it, "title") == "添加银行卡") {
                                AddRankCardActivity.onNewIntent(activity)
                            } else {
                                // Opens the card picker with the first card highlighted, using the
                                // bank_cards list from this same reply.
                                selectRankDialog(0, JsonTools.getList(data, "bank_cards"))
                            }
                        }

                        "3" -> ToastTool.setCenterToast("余额不足")
                    }
                }
            }
            tv_confirm_pay.setOnClickListener {
                dismiss()
                // Closes the dialog first, then sends the order with the payId, diamondId, money
                // and channel held at that moment.
                diamondRecharge()
            }
        }
    }

    /**
     * 充值列表
     */
    private fun requestData() {
        val params = HashMap<String, Any>()
        params["platform"] = "1"
        request.okhttpRequestGet(1, Url.rechargeList, params, this)
    }

    /**
     * 支付方式
     */
    fun payWay(type: String, id: String, money: String, channel: String) {
        // Stores the order state before the request, because the reply later opens payWayDialog
        // and diamondRecharge reads these fields.
        this.diamondId = id
        this.money = money
        this.channel = channel
        val params = HashMap<String, Any>()
        params["scene"] = type
        request.okhttpRequestGet(2, Url.getPayWays, params, this)
    }

    /**
     * Same endpoint with scene "3", but tag 4, so the reply only fills the default method shown in
     * the recharge dialog.
     */
    fun payWay() {
        val params = HashMap<String, Any>()
        params["scene"] = "3"
        request.okhttpRequestGet(4, Url.getPayWays, params, this)
    }

    /**
     * 钻石充值
     */
    private fun diamondRecharge() {
        // Sends nothing until a channel has been chosen.
        if (payId == "0") return
        val params = HashMap<String, Any>()
        params["pay_channel_id"] = payId
        if (diamondId == "0") {
            // A custom amount has "00" appended, so a typed "50" is sent as "5000"; a preset sends
            // its own id and money unchanged.
            params["amount"] = money + "00"
        } else {
            params["id"] = diamondId
            params["amount"] = money
        }
        params["is_custom"] = if (diamondId == "0") "1" else "0"
        params["platform"] = "1"
        // Carries the channel set by whichever path started the order.
        params["recharge_source"] = channel
        request.jsonRequestPosts(3, Url.diamondRecharge, params, this)
    }

    /**
     * Handles the replies for tags 1 to 4; any reply whose code is not 0 is ignored.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--PayDialog--$json")
        if (DataRequest.getCode(json) == 0) {
            val data = JsonTools.getData(json, "data")
            val list = JsonTools.getList(data, "list")
            when (model.tag) {
                1 -> {
                    // Preselects the first recharge option, while no amount is chosen yet, so
                    // confirming works without a tap. The card picker asks for the list again
                    // after the amount is chosen, and that reply keeps it.
                    if (list.isNotEmpty() && money == "0") {
                        val first = list.getJSONObject(0)
                        money = JsonTools.getDataStr(first, "money")
                        diamondId = JsonTools.getDataStr(first, "id")
                    }
                    diamondAdapter.submitList(JsonTools.toLists(list))
                }

                2 -> {
                    payWayDialog(data)
                }

                3 -> {
                    // Reads back the parameters sent with the request, because the reply alone
                    // does not show which channel was used.
                    val params = JSONObject.parseObject(model.params)
                    val payData = DataRequest.getData(json)
                    // Only channel "1" opens a payment URL here; other channels get no further
                    // step in this handler.
                    if (JsonTools.getDataStr(params, "pay_channel_id") == "1") {
                        openPaymentUrl(payData)
                    }
                }

                4 -> {
                    val methods = JsonTools.getList(data, "payment_methods")
                    if (methods.isNotEmpty()) {
                        val obj = methods.getJSONObject(0)
                        tvPayWay?.text = JsonTools.getDataStr(obj, "title")
                        GlideUtil.loadImage(JsonTools.getDataStr(obj, "icon"), ivPayWay)
                        // Overwrites payId with the first method's channel, replacing any earlier
                        // choice.
                        payId = JsonTools.getDataInt(obj, "pay_channel_id")
                    }
                }
            }
        }
    }

    /**
     * Opens the prePayTn URL; an empty URL and a successful open show nothing, while an invalid
     * URL or a missing handler shows a toast.
     */
    private fun openPaymentUrl(data: JSONObject) {
        val paymentUrl = JsonTools.getDataStr(data, "prePayTn")
        when (AlipayPayIntentTool.openPayUrl(activity, paymentUrl)) {
            AlipayPayIntentTool.OpenResult.SUCCESS, AlipayPayIntentTool.OpenResult.EMPTY_URL -> Unit
            AlipayPayIntentTool.OpenResult.INVALID_URL -> ToastTool.setCenterToast("支付链接无效")
            AlipayPayIntentTool.OpenResult.NO_HANDLER -> ToastTool.setCenterToast("未安装支付宝且无法打开支付页，请先安装支付宝")
        }
    }

    override fun onFailure(info: String) {
    }
}
