/*
 * Shows the user's real name from UserInfo and fetches the account detail to keep its encrypted
 * real name and ID number. These are handed to RealNameActivity when the real-name row is tapped.
 * Until a successful response arrives, both values are empty strings, and a failed request or a
 * non-zero code leaves them as they were.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityIdentityInfoBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import java.util.HashMap

/**
 * 身份信息
 */
class IdentityInfoActivity  : BaseActivity<ActivityIdentityInfoBinding>(), HttpListener {
    /**
     * Encrypted values from the detail response, passed unchanged to RealNameActivity.
     */
    private var realName: String = ""
    private var realNum: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let {
            setTopBar(it.ivBack)
            it.ivBack.setOnClickListener { finish() }
            it.tvRealName.text = UserInfo.realName
            it.layoutRealName.setOnClickListener {
                // The fields are read at tap time, so a tap before the response returns passes
                // empty strings.
                RealNameActivity.onNewIntent(activity,realName,realNum)
            }
            requestData()
        }

    }

    /**
     * 获取详情
     */
    private fun requestData() {
        // Uses tag 1 with no query parameters; onReceive does not check the tag.
        request.okhttpRequestGet(1, Url.detail, HashMap(), this)
    }

    override fun onReceive(model: HttpModel) {
        // 1. 将 String 转换为 JSONObject
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--" + "UserIdentityActivity" + "--" + jsonObject)
        val code = DataRequest.getCode(jsonObject)
        if (code != 0) return
        // The values are stored only while the binding exists.
        if (viewBind != null) {
            val data = JsonTools.getData(jsonObject,"data")
            realName = JsonTools.getDataStr(data, "real_name_encrypt")
            realNum = JsonTools.getDataStr(data, "id_number_encrypt")
        }
    }


    override fun onFailure(info: String?) {

    }

    companion object {

        /**
         * 跳转
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, IdentityInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
