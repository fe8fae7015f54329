/*
 * Lets the user withdraw wallet balance to a bank card. The "num" extra only feeds the amount
 * hint. Each onResume fetches the user's cards, and onReceive hands the list to initBankCard,
 * which stores it in bankArray and picks bankIndex. The amount listener toggles the button's
 * alpha. The withdraw click reads that alpha as the empty-input flag, then sends the amount and
 * the selected card's id through PayRequest and closes the screen on success.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityCashWithdrawBinding
import com.welratix.mingqu.dialog.property.PayDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils

class WalletWithdrawActivity : BaseActivity<ActivityCashWithdrawBinding>(), HttpListener {
    /**
     * Cards from the last list response; it stays empty until the first reply arrives, so until
     * then the bank row opens the add-card screen.
     */
    private var bankArray: JSONArray=JSONArray()
    /**
     * Position of the chosen card in bankArray, set by initBankCard and by the selection dialog;
     * it starts at 0 while bankArray is empty, so it can be out of range, which the withdraw click
     * guards against.
     */
    private var bankIndex: Int = 0
    companion object {
        fun onNewIntent(context: FragmentActivity, money: String) {
            val intent = Intent(context, WalletWithdrawActivity::class.java)
            intent.putExtra("num", money)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the add-card screen reloads the list;
        // initBankCard then resets bankIndex to the default card, replacing any pick made in the
        // dialog.
        requestData(1)
    }

    private fun init() {
        viewBind?.let { binding ->
            setTopBar(binding.ivBack)
            binding.ivBack.setOnClickListener { finish() }
            //提现样式
            DrawableTool.strokeRound(binding.tvCash, "#FE3469", 24f)
            DrawableTool.strokeRound(binding.layoutCashTax, "#F6F5F8", 10f)
            //金额提示
            val editCash = binding.editCash
            val balance = "可提现${intent.getStringExtra("num")}元"
            EditTextUtils.setEditHintTxt(
                editCash, 16, 24, balance
            )
            EditTextUtils.editListener(editCash, object : EditTextUtils.EditBack {
                override fun onTextChanged(msg: String) {
                    //金额变化
                    binding.tvCash.alpha = if (msg.isEmpty()) 0.3f else 1.0f
                    val num = "0"
                    // Any text starting with a dot or a zero, for example "0.5" or "05", is wiped,
                    // so an accepted amount starts with a digit from 1 to 9.
                    if (msg.startsWith(".") || msg.startsWith(num)){
                        editCash.setText("")
                    }
                }
            })
            //银行卡
            binding.tvBankName.setOnClickListener {
                if (bankArray.isEmpty()){
                    AddRankCardActivity.onNewIntent(activity)
                }else{
                    PayDialog(activity).selectRankDialog(bankIndex,bankArray, back = { i, card -> bankIndex = i; binding.tvBankName.text = JsonTools.getDataStr(card, "bank_name") })
                }
            }
            //提现
            binding.tvCash.setOnClickListener {
                if (binding.tvCash.alpha == 0.3f){
                    ToastTool.setCenterToast("请输入提现金额")
                    return@setOnClickListener
                }
                // With no valid selection an empty object is used, so bank_card_id is whatever
                // JsonTools.getDataStr returns for a missing key.
                val card = if (bankIndex in bankArray.indices) bankArray.getJSONObject(bankIndex) else JSONObject()
                // The entered text is multiplied by 100 through Arith.mul for amount; request code
                // 38 goes to PayRequest and the screen closes only when its callback reports ok.
                PayRequest(request) { _, ok -> if (ok) finish() }.requestData(38, mapOf("amount" to Arith.mul(editCash.text.toString(), 100), "bank_card_id" to JsonTools.getDataStr(card, "id")))
            }

        }

    }
    /*银行卡*/
    private fun initBankCard(array: JSONArray) {
        bankArray=array
        viewBind?.let { binding ->
            if (bankArray.isEmpty()){
                binding.tvBankName.text="添加银行卡"
                return
            }
            bankArray.add(JSONObject())
            // When no card has is_default "1", the first card is selected.
            bankIndex=bankArray.indexOfFirst{ JsonTools.getDataStr(it as JSONObject, "is_default") =="1"}.let { if (it == -1) 0 else it }
            if (bankIndex !=-1){
                val j=bankArray.getJSONObject(bankIndex)
                binding.tvBankName.text=JsonTools.getDataStr(j,"bank_name")
            }
        }
    }


    /*请求*/
    private fun requestData(tag: Int) {
        val params: MutableMap<String, Any> = HashMap()
        when (tag) {
            1 -> {//用户银行卡
                request.okhttpRequestGet(tag, Url.bankCardsList, params, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val resultJson = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--WalletCashActivity--" + resultJson)

        // Only a zero code is handled; any other code, like a failure reaching the empty
        // onFailure, leaves the bank row and bankArray unchanged.
        if (DataRequest.getCode(resultJson) == 0) {
            val data = DataRequest.getData(resultJson)
            when (model.tag) {
                1 -> {
                    val array = JsonTools.getList(data, "data")
                    initBankCard(array)

                }
            }
        }

    }


    override fun onFailure(info: String?) {


    }

}
