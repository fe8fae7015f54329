/*
 * Handles payment replies as an HttpListener: onReceive parses each reply with fastjson2, logs it,
 * and acts only when DataRequest.getCode returns 200. The reply's tag picks the step: tag 2 stores
 * the data string in payId and calls getPay, and tag 3 passes the result to wxPay when bankId is
 * "1" or to zfbPay otherwise.
 */
package com.welratix.mingqu.viewmodel.pay

import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

class PayView(private val context: FragmentActivity) : HttpListener {
    private var request = MyNetRequest(context)
    private var id = ""
    private var payId = ""
    /**
     * Defaults to "1", so tag 3 replies go to wxPay unless this field is changed.
     */
    private var bankId = "1"
    private var customNum = ""
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                else -> {
                }
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("=========支付接口=========$json")
        // Any other code, and any tag other than 2 or 3, is dropped without further calls.
        if (DataRequest.getCode(json) == 200) {
            val tag = model.tag
            when (tag) {
                2 -> {
                    payId = JsonTools.getDataStr(json, "data")
                    getPay()
                }
                3 -> {
                    // wxPay gets the data as a JSONObject from DataRequest.getData, while zfbPay
                    // gets the "data" field as a string.
                    if (bankId == "1") wxPay(DataRequest.getData(json)) else {
                        zfbPay(JsonTools.getDataStr(json, "data"))
                    }
                }
            }
        }
    }

    private fun getPay() {
    }

    //获取订单
    fun getOrder(t: String, i: String, num: String) {
    }

    //支付宝支付
    private fun zfbPay(payInfo: String) {
    }

    //微信支付
    private fun wxPay(js: JSONObject) {
    }

    override fun onFailure(info: String) {

    }
}
