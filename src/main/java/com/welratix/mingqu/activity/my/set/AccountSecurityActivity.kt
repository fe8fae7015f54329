/*
 * A menu linking to phone change, real-name details and account cancellation. Each onResume
 * fetches account details with a GET tagged 1 and re-reads the stored phone number, so returning
 * from a sub-screen shows current values. A successful reply saves the encrypted real-name and
 * ID-number fields and sets the verification label and icon. The saved fields are passed to
 * RealNameActivity on tap.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityAccountSecurityBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

/**
 * 账号安全
 */
class AccountSecurityActivity : BaseActivity<ActivityAccountSecurityBinding>(), HttpListener {
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(
                context,
                AccountSecurityActivity::class.java,
            )
            context.startActivity(intent)
        }
    }

    /**
     * Both stay empty until the first detail reply with code 0 arrives.
     */
    private var realName = ""
    private var realNum = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        if (viewBind != null) {
            setTopBar(viewBind!!.ivBack)
            viewBind?.ivBack?.apply {
                setOnClickListener { finish() }
            }
            // 更换手机号
            viewBind?.tvPhone?.setOnClickListener {
                ReplacePhoneActivity.onNewIntent(activity)
            }
            // 实名信息
            viewBind?.tvRealName?.setOnClickListener {
                // If tapped before the detail reply arrives, both values passed are empty strings.
                RealNameActivity.onNewIntent(activity, realName, realNum)
            }
            // 注销账号
            viewBind?.tvCancelAccount?.setOnClickListener {
                AccountCancelActivity.onNewIntent(activity)
            }
        }
    }

    private fun requestData() {
        val maps: MutableMap<String, Any> = HashMap()
        // Sends an empty map. When request is null, nothing is fetched and the fields keep their
        // old values.
        request?.okhttpRequestGet(1, Url.detail, maps, this@AccountSecurityActivity)
    }

    override fun onReceive(model: HttpModel) {
        model.apply {
            val jsonBean = JSONObject.parseObject(json)
            LogTools.getInstance().debug(tag.toString() + "--AccountSecurityActivity--" + jsonBean)
            val code = DataRequest.getCode(jsonBean)
            when (code) {
                0 -> {
                    when (tag) {
                        1 -> {
                            viewBind?.apply {
                                val data = JsonTools.getData(jsonBean, "data")
                                realName = JsonTools.getDataStr(data, "real_name_encrypt")
                                realNum = JsonTools.getDataStr(data, "id_number_encrypt")
                                // Kotlin's toBoolean is true only for "true" in any letter case,
                                // so "1", an empty string or a missing field all count as
                                // unverified.
                                val isVerify = JsonTools.getDataStr(data, "is_verify").toBoolean()
                                tvRealNameTxt.text = if (isVerify) "已认证" else "未认证"
                                // The unverified icon is shown exactly when the label reads 未认证.
                                isVisible(viewBind?.ivUnverified, !isVerify)
                            }
                        }
                    }
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the detail request is
        // made again each time the screen returns.
        requestData()
        // 手机号
        viewBind?.tvPhoneNum.apply {
            this?.text = UserInfo.getUserPhone()
        }
    }

    override fun onFailure(info: String?) {

    }

}
