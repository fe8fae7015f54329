/*
 * Shows the detail of one income settlement. The launcher passes a settlement id as the "id"
 * extra. init wires the views and then calls requestData, which sends that id as settlement_id
 * under tag 1. onReceive parses the reply, and only when the code is 0 and the tag is 1 does it
 * hand the data object to incomeDetail to fill the text views. The gift button opens a dialog for
 * the same id, and the copy action puts the shown settlement number on the clipboard.
 */
package com.welratix.mingqu.activity.my.property

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityIncomeDetailBinding
import com.welratix.mingqu.dialog.IncomeDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.ClickUtils

class IncomeDetailActivity : BaseActivity<ActivityIncomeDetailBinding>(),HttpListener {
    /**
     * Set from the launching intent in init before requestData or any click handler reads it.
     */
    private var incomeId = "0"

    companion object {
        /**
         * Stores the id under the "id" extra, which init reads back.
         */
        fun onNewIntent(context: FragmentActivity,id:String) {
            val intent = Intent(context, IncomeDetailActivity::class.java)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(ivBack)
            incomeId = intent.getStringExtra("id").toString()
            ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(tvGiftBt, "#1C1C1C", 13f)
            layoutGiftIncome.setOnClickListener {
                // Tapping the whole row flips the check box, which fires the listener below.
                giftIncomeCheck.isChecked = !giftIncomeCheck.isChecked
            }
            // Checked shows the gift detail row and uses the tall background; unchecked hides the
            // row and uses the small one.
            giftIncomeCheck.setOnCheckedChangeListener{btn,it->
                rlGiftDetail.visibility = if (it) View.VISIBLE else View.GONE
                rlLiveIncome.setBackgroundResource(if (it) R.mipmap.bg_income_detail_big else R.mipmap.bg_income_detail_small)
            }
            // Set after the listener is attached, so if the box starts unchecked the listener runs
            // and the expanded layout is applied on first display.
            giftIncomeCheck.isChecked = true
            // Debounced so that quick repeated taps open only one dialog.
            ClickUtils.applySingleDebouncing(tvGiftBt) {
                IncomeDialog().giftDetailDialog(activity,incomeId)
            }
            tvCopy.setOnClickListener {
                copy()
            }
            requestData()
        }

    }

    private fun incomeDetail(data: JSONObject) {
        viewBind?.run{
            // All three amount fields show the same earning_withdrawable value, and only the lower
            // two add the yuan sign.
            tvUsedAccount.text = NumberTool.formatMoney(JsonTools.getDataStr(data, "earning_withdrawable"))
            tvGiftIncome.text = "¥"+NumberTool.formatMoney(JsonTools.getDataStr(data, "earning_withdrawable"))
            tvGiftDetail.text = "¥"+NumberTool.formatMoney(JsonTools.getDataStr(data, "earning_withdrawable"))
            tvCommissionRate.text = "趣浪/10 * 分成比例"+"${JsonTools.getDataStr(data, "commission_rate")}%"

            tvCheckoutTime.text = JsonTools.getDataStr(data, "settlement_time")
            tvCheckoutNum.text = JsonTools.getDataStr(data, "settlement_no")
            val json = JsonTools.getData(data, "live_record")
            tvLiveStartTime.text = JsonTools.getDataStr(json,"started_at")
            tvLiveCloseTime.text = JsonTools.getDataStr(json,"ended_at")
            // duration arrives as whole seconds and is turned into hour and minute text.
            tvLiveDurationTime.text = formatLiveTime(JsonTools.getDataStr(json, "duration"))
        }
    }

    private fun requestData() {
        val map = HashMap<String, Any>()
        map["settlement_id"] = incomeId
        request.okhttpRequestGet(1, Url.incomeDetail, map, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--IncomeDetailActivity--$json")
        // Replies with a nonzero code are ignored, so the fields keep whatever text they had.
        if (DataRequest.getCode(json) == 0) {
            if (model.tag == 1) {
                val data = DataRequest.getData(json)
                incomeDetail(data)
            }
        }
    }

    override fun onFailure(info: String) {

    }

    private fun copy(){
        //获取剪贴板管理器
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText("",viewBind?.tvCheckoutNum?.text?.toString())
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
        ToastTool.setCenterToast("已复制添加剪切板")
    }

    /**
     * Keeps only whole hours and minutes and drops zero parts and leftover seconds. For example,
     * 3725 gives 1小时2分钟, 120 gives 2分钟, and anything under 60 gives an empty string. toLong throws
     * NumberFormatException when the text is not a whole number.
     */
    private fun formatLiveTime(timeStr: String):String {
        val seconds = timeStr.toLong()
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60

        val result = mutableListOf<String>()
        if (hours > 0) result.add("${hours}小时")
        if (minutes > 0) result.add("${minutes}分钟")

        return result.joinToString("")
    }
}
