/*
 * Confirms by face check that the account holder is acting, before a pay-password reset or a
 * return to the caller. A debounced tap posts to Url.resetParams with tag 1. On success, the
 * "data" object is handed to FaceData.startFace, and a passed check (type 0) posts to
 * Url.resetVerify with tag 2. A successful tag-2 response then either opens PayPasswordActivity or
 * returns result 1, depending on the isReset extra.
 */
package com.welratix.mingqu.activity.my.property

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.FaceData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityResetIdentifyBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.ClickUtils

class ResetIdentifyActivity : BaseActivity<ActivityResetIdentifyBinding>(), HttpListener {

    companion object {
        /**
         * isReset decides where a passed verification leads: true opens PayPasswordActivity, and
         * false returns result 1 to the caller.
         */
        fun onNewIntent(context: FragmentActivity, isReset: Boolean) {
            val intent = Intent(context, ResetIdentifyActivity::class.java)
            intent.putExtra("isReset", isReset)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    @SuppressLint("SetTextI18n")
    private fun init() {
        viewBind?.run {
            setTopBar(rlTitle)
            ivBack.setOnClickListener {
                finish()
            }

            DrawableTool.strokeRound(tvFaceIdentify, "#1C1C1E", 24f)
            // The hint names UserInfo.realName, so the user can see whose identity the check
            // expects.
            tvResetHint.text = "当前功能只有账号实名本人（" + UserInfo.realName + "）才能使用 请确保本人操作"

            // Debouncing keeps rapid taps from starting several parameter requests and face checks
            // at once.
            ClickUtils.applySingleDebouncing(tvFaceIdentify) {
                requestData(1)
            }
        }
    }

    private fun requestData(type: Int) {
        when (type) {
            1 -> {
                request.jsonRequestPosts(type, Url.resetParams, HashMap<String, Any>(), this)
            }
            2 -> {
                request.jsonRequestPosts(type, Url.resetVerify, HashMap<String, Any>(), this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onReceive(model: HttpModel) {
        model.run {
            val data = JSONObject.parseObject(json)
            LogTools.getInstance().debug("$tag--ResetIdentifyActivity--$data")
            // Responses with a non-zero code are only logged, with no toast or retry, so the user
            // has to tap again.
            if (DataRequest.getCode(data) == 0) {
                val jsonObject = JsonTools.getData(data, "data")
                when (tag) {
                    1 -> {
                        // A non-zero type from the face check shows its message as a toast and
                        // stops the flow before the verify request is sent.
                        FaceData.startFace(activity, jsonObject, object : FaceData.FaceBack {
                            override fun onSure(type: Int, str: String) {
                                if (type == 0) {
                                    requestData(2)
                                } else {
                                    ToastTool.setBottomToast(str)
                                }
                            }
                        })
                    }
                    2 -> {
                        // Read from the launching intent with a default of false, so a start
                        // without the extra ends through setResult.
                        val isReset = intent.getBooleanExtra("isReset", false)
                        if (isReset) {
                            PayPasswordActivity.onNewIntent(activity, true)
                            // Finishing after opening the next screen takes this one off the back
                            // stack.
                            finish()
                        } else {
                            setResult(1, Intent())
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(info: String?) {
    }
}
