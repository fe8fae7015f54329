/*
 * Shows one withdrawal record fetched by the id passed to onNewIntent. init styles the view and
 * fires the single GET; onReceive passes the data of a zero-code reply to initData. initData fills
 * in the amounts, account and order number and drives the three-step timeline from the status
 * field. Other codes and failures leave the screen as laid out.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWithdrawDetailBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

class WithdrawDetailActivity : BaseActivity<ActivityWithdrawDetailBinding>(), HttpListener {
    companion object {
        fun onNewIntent(context: FragmentActivity, id: String) {
            val intent = Intent(context, WithdrawDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // Without a binding the request is never sent, so nothing is loaded.
        viewBind ?: run {
            return
        }
        viewBind?.let { binding ->
            setTopBar(binding.rlTitle)
            DrawableTool.strokeRound(binding.layoutWithdrawMoney, "#FFF6F5F8", 10f)
            binding.ivBack.setOnClickListener { finish() }
            requestData()
        }
    }

    private fun initData(data: JSONObject) {
        viewBind ?: run {
            return
        }
        val sourceName = JsonTools.getDataStr(data, "sourceName")//来源
        val bankName = JsonTools.getDataStr(data, "bankName")//收款账户
        viewBind?.run {
            tvWithdrawTitle.text = sourceName + "提现到" + bankName
            // Both amount fields arrive in fen and are shown in yuan.
            tvWithdrawMoney.text = fenToYuan(JsonTools.getDataStr(data, "amountFen"))
            tvWithdrawRealMoney.text = fenToYuan(JsonTools.getDataStr(data, "actualAmountFen"))
            tvReachAccount.text = bankName
            tvOrderNum.text = JsonTools.getDataStr(data, "transactionNo")
        }
        viewBind?.includeWithdrawProcess?.apply {
            // Status picks the timeline image: "0", "1" and "2" map to steps one to three, and
            // anything else, including "3", shows the error image.
            val state =
                JsonTools.getDataInt(data, "status")
            val timeLineBg = when (state) {
                "0" -> R.mipmap.ic_bill_step_one
                "1" -> R.mipmap.ic_bill_step_two
                "2" -> R.mipmap.ic_bill_step_three
                else -> R.mipmap.ic_bill_step_error
            }
            ivTimeLine.setImageResource(timeLineBg)
            tvStepOne.text = "提现申请"
            tvStepOneTime.text = JsonTools.getDataStr(data, "appliedAt")
            // Step two turns dark for every status past the first, including the failed one.
            if (state != "0") tvStepTwo.setTextColor("#1C1C1C".toColorInt())
            tvStepTwoTime.text = JsonTools.getDataStr(data, "processedAt")

            tvStepThreeTime.text = JsonTools.getDataStr(data, "completedAt")
            // Worked case: status "3" gives the error image, a red failure label and the
            // failReason line; "2" shows success plus the refund note; "0" and "1" only set the
            // step-three label, keeping its layout color and the reason line's layout visibility.
            when (state) {
                "3" -> {
                    tvStepThree.run {
                        text = "退款失败"
                        setTextColor("#FF3B3B".toColorInt())
                    }
                    tvErrorReason.run {
                        visibility = View.VISIBLE
                        text = "失败原因：" + JsonTools.getDataStr(data, "failReason")
                    }
                }

                "2" -> {
                    tvStepThree.run {
                        text = "退款成功"
                        setTextColor("#1C1C1C".toColorInt())
                    }
                    tvErrorReason.run {
                        visibility = View.VISIBLE
                        text = "退款已原路退回，如有疑问请联系客服"
                    }
                }

                "1", "0" -> {
                    tvStepThree.text = "退款成功"
                }

                else -> {}
            }
        }

    }

    /**
     * Shifts the decimal point two places left on a BigDecimal: "12345" becomes "123.45" and "5"
     * becomes "0.05"; text that is not a number is returned as is, and null becomes an empty
     * string.
     */
    private fun fenToYuan(fen: String?): String =
        fen?.toBigDecimalOrNull()?.movePointLeft(2)?.toPlainString() ?: fen.orEmpty()

    //请求网络数据
    private fun requestData() {
        val params: MutableMap<String, Any> = HashMap()
        // The string template turns a missing extra into the text "null", which is then sent as
        // the id.
        params["id"] = "${intent.getStringExtra("id")}"
        request.okhttpRequestGet(1, Url.withdrawDetail, params, this)
    }

    /**
     * 处理请求网络数据返回的数据
     */
    override fun onReceive(model: HttpModel) {
        val resultJson = JSONObject.parseObject(model.json)
        LogTools.getInstance()
            .debug(model.tag.toString() + "--WithdrawDetailActivity--" + resultJson)
        // Only tag 1 with a zero code reaches initData; since the request runs once from init, the
        // fields are filled at most once per screen.
        if (DataRequest.getCode(resultJson) == 0) {
            when (model.tag) {
                1 -> {
                    initData(DataRequest.getData(resultJson))
                }
            }
        }
    }

    override fun onFailure(info: String?) {

    }


}
