/*
 * Binds a new bank card to the current user. Opening the screen fetches the account detail, which
 * fills the holder's name and ID number. Typing a card number triggers a lookup at 6 characters,
 * which only updates the expected card length. A second lookup runs when the text reaches that
 * length; it fills the bank info and enables confirm. Each request's type is also its HTTP tag, so
 * onReceive routes every response by that number. Confirm posts the card using the name shown on
 * screen and the lookup result held in bankData, then opens the pay dialog and finishes once that
 * dialog calls onSure.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityAddRankCardBinding
import com.welratix.mingqu.dialog.property.PayDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.text.EditTextUtils

class AddRankCardActivity : BaseActivity<ActivityAddRankCardBinding>(),
    HttpListener {

    /**
     * Text length that triggers the full lookup. It starts at 19 and is replaced by card_length
     * from the 6-character lookup, so a bank with 16-digit cards makes the 16th character send
     * request 3 instead of the 19th.
     */
    private var cardLength = 19

    /**
     * Result of the last successful full lookup. addBankCard reads bank_name, bank_code and
     * card_type from it, and every edit clears it.
     */
    private var bankData = JSONObject()

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, AddRankCardActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let {
            val activity = this@AddRankCardActivity
            activity.setTopBar(it.ivBack)
            it.ivBack.setOnClickListener { activity.finish() }
            DrawableTool.strokeRound(it.rlSearch, "#051C1C1E", 8f)
            DrawableTool.strokeRound(it.btnConfirm, "#FE3469", 24f)
            val editSearch = it.editSearch
            EditTextUtils.editListener(editSearch, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    activity.isVisible(it.ivClear, str.isNotEmpty())
                    // Any edit invalidates the previous lookup. With cardLength 19, deleting one
                    // digit from a matched number leaves 18 characters, dims confirm and sends
                    // nothing until the 19th character is typed again.
                    bankData.clear()
                    it.btnConfirm.alpha = 0.3f
                    when (str.length) {
                        0 -> {
                            it.tvErrorHint.visibility = View.GONE
                            it.layoutBankCardInfo.visibility = View.GONE
                            bankData.clear()
                            it.btnConfirm.alpha = 0.3f
                        }

                        6 -> {
                            activity.requestData(2)
                        }
                        cardLength -> {
                            activity.requestData(3)
                        }
                    }
                }
            })

            it.ivClear.setOnClickListener { editSearch.setText("") }
            val btnConfirm = it.btnConfirm
            btnConfirm.setOnClickListener {
                // Alpha doubles as the enabled flag; only loadBankData sets it to 1, after a
                // lookup that returned a non-empty bin.
                if (btnConfirm.alpha == 1f) {
                    activity.addBankCard()
                }
            }
            // Tag 1 fills tvName and tvIdCard, and tvName's text later becomes the account holder
            // name sent by addBankCard.
            activity.requestData(1)
        }
    }

    private fun loadBankData(data: JSONObject) {
        viewBind?.let {
            val bin = JsonTools.getDataStr(data, "bin")
            // An empty bin means the number was not recognised: the error hint shows, the info
            // panel hides, and bankData stays cleared.
            val isEmpty = bin.isEmpty()
            it.btnConfirm.alpha = if (isEmpty) 0.3f else 1.0f
            isVisible(it.tvErrorHint, isEmpty)
            isVisible(it.layoutBankCardInfo, !isEmpty)
            if (!isEmpty) {
                bankData = data
                it.tvBankCardNum.text = JsonTools.getDataStr(data, "bin")
                it.tvBankName.text = JsonTools.getDataStr(data, "bank_name")
                it.tvCardType.text = JsonTools.getDataStr(data, "card_type_text")
            }
        }
    }

    private fun requestData(type: Int) {
        val mData = HashMap<String, Any>()
        when (type) {
            1 -> {
                request.okhttpRequestGet(type, Url.detail, mData, this)
            }

            // Both lookups send the current text to the same endpoint; only the tag differs, and
            // it decides whether the response sets cardLength or fills the card info.
            2, 3 -> {
                mData["card_no"] = viewBind?.editSearch?.text.toString()
                request.okhttpRequestGet(type, Url.searchBankCardBin, mData, this)
            }
        }
    }

    /**
     * 绑定银行卡
     */
    private fun addBankCard() {
        val mData = HashMap<String, Any>()
        viewBind?.let {
            mData["open_account_user_name"] = it.tvName.text.toString()
            mData["bank_card_no"] = it.editSearch.text.toString()
        }
        // The lookup's bank_name fills both bank_name and open_account_bank_name.
        val bankName = JsonTools.getDataStr(bankData, "bank_name")
        mData["bank_name"] = bankName
        mData["bank_code"] = JsonTools.getDataStr(bankData, "bank_code")
        mData["open_account_bank_name"] = bankName
        mData["bank_card_type"] = JsonTools.getDataStr(bankData, "card_type")
        mData["reserved_mobile_number"] = UserInfo.userPhone
        mData["is_default"] = "1"
        request.jsonRequestPosts(4, Url.addBankCard, mData, this)
    }

    override fun onReceive(model: HttpModel) {
        val response = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--AddRankCardActivity--$response")
        // Responses with a non-zero code change nothing on screen, and neither do failures
        // reaching onFailure.
        if (DataRequest.getCode(response) == 0) {
            val data = JsonTools.getData(response, "data")
            when (model.tag) {
                1 -> {
                    viewBind?.let {
                        it.tvName.text = JsonTools.getDataStr(data, "real_name_encrypt")
                        it.tvIdCard.text = JsonTools.getDataStr(data, "id_number_encrypt")
                    }
                }

                2 -> {
                    cardLength = JsonTools.getDataInt(data, "card_length").toInt()
                }

                3 -> loadBankData(data)
                // After the card is posted, the dialog receives the server's merchant_flow_id and
                // reserved mobile number; its onSure closes this screen whatever type or text it
                // passes.
                4 -> PayDialog(activity).bankCardSmsDialog(JsonTools.getDataStr(data, "merchant_flow_id"), JsonTools.getDataStr(data, "reserved_mobile_number"), object : PayDialog.DialogBack {
                    override fun onSure(type: Int, str: String) = finish()
                })
            }
        }
    }

    override fun onFailure(info: String) {
    }
}
