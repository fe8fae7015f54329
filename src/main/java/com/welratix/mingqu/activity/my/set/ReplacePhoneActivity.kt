/*
 * Runs the two-stage flow for changing the account's phone number: first prove the current number
 * with an SMS code, then register and prove a new one. Each step is sent by requestData under a
 * numeric tag, and onReceive uses the same tag to store the returned key and move the screen to
 * the next stage. The stage lives in codeType, oldKey, newKey and newPhone, which each step must
 * have set before the next one reads it. A successful final step writes the new number into the
 * saved account list and closes the screen, while error codes and network failures leave the
 * screen where it is.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityReplacePhoneBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.viewmodel.login.PhoneView
import com.welratix.mingqu.viewmodel.login.VerificationCodeView
import com.blankj.utilcode.util.KeyboardUtils

/**
 * 更换绑定手机号
 */
class ReplacePhoneActivity : BaseActivity<ActivityReplacePhoneBinding>(), HttpListener {
    // 1验证原手机号；2输入新手机号
    private var codeType = 1
    /**
     * Key returned when a code is sent to the current number. The step-2 check sends it with the
     * typed code, so it stays empty until tag 1 succeeds.
     */
    private var oldKey = ""
    /**
     * Key returned when a code is sent to the new number, used by the tag-4 check.
     */
    private var newKey = ""
    /**
     * Set by the PhoneView callback before request 3, then reused by request 4 and stored in the
     * account list.
     */
    private var newPhone = ""

    private lateinit var phoneView: PhoneView
    private lateinit var verCodeView: VerificationCodeView
    /**
     * Becomes true only after the current number is verified; from then on back and close go
     * through a confirmation dialog in mFinish.
     */
    private var isHit = false

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, ReplacePhoneActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first because phoneView and verCodeView are lateinit: any callback or
        // onDestroy that touches them before this would throw.
        initView()
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopBar(ivBack)
            // 返回
            ivBack.setOnClickListener {
                mFinish()
            }
            // 获取验证码
            DrawableTool.strokeRound(tvGetCode, "#1C1C1E", 50f)
            tvPhoneNum.text = UserInfo.userPhone
            // Entry point of the flow; the reply comes back to onReceive under tag 1.
            tvGetCode.setOnClickListener { requestData(1) }
            includeEditPhone.loginPhone.apply {
                EditTextUtils.setEditHintTxt(
                    this,
                    16,
                    20,
                    "请输入手机号"
                )
            }
            EditTextUtils.setEditMobile(includeEditPhone.loginPhone)
        }
    }

    private fun initView() {
        viewBind?.apply {
            // 新手机号
            phoneView = PhoneView(includeEditPhone, object : PhoneView.PhoneBack {
                override fun onSure(type: Int, phone: String) {
                    newPhone = phone
                    requestData(3)
                }
            })
            // 验证码
            verCodeView = VerificationCodeView(
                activity,
                includeEditCode,
                tvShowPhone,
                UserInfo.userPhone,
                object : VerificationCodeView.CodeBack {
                    override fun onSure(type: Int) {
                        KeyboardUtils.hideSoftInput(activity)
                        // The stage decides the request: type 1 leads to a send-code call and type
                        // 2 to a check call. For example, codeType 2 with type 2 gives
                        // requestData(4), and codeType 1 with type 1 resends to the current
                        // number.
                        when (type) {
                            1 -> {
                                requestData(if (codeType == 1) 1 else 3)
                            }

                            2 -> {
                                requestData(if (codeType == 1) 2 else 4)
                            }
                        }
                    }
                })
        }
    }

    /**
     * 设置验证页面
     */
    private fun editCodeTxt(type: Int) {
        viewBind?.apply {
            // The code callback in initView reads this value to pick between the old-number and
            // new-number requests.
            codeType = type
            tvTitle.text = "请输入4位验证码"
            // In stage 1 this takes whatever the new-number field holds; in stage 2 it is the
            // number just submitted.
            verCodeView.phoneStr = includeEditPhone.loginPhone.text.toString()
            // Stage 1 starts the code view with init; stage 2 reuses it through editCode.
            if (type == 1) {
                verCodeView.init()
            } else {
                verCodeView.editCode()
            }
        }
    }

    /**
     * 设置更新手机号页面
     */
    private fun editNewPhone() {
        viewBind?.apply {
            isHit = true
            tvTitle.text = "请输入新手机号"
            tvShowPhone.text = "手机号码修改成功后需要使用新的手机号码进行登录"
            ivVerify.setImageResource(R.mipmap.ic_verify_right)
            // Hides the code input and stops verCodeView so the new-number field is the only
            // active input.
            includeEditCode.layoutEditCode.visibility = View.GONE
            phoneView.editPhone()
            verCodeView.stop()
        }
    }

    /**
     * The tag passed to each request equals type, which is the value onReceive branches on.
     */
    private fun requestData(type: Int) {
        val param = HashMap<String, Any>()
        when (type) {
            1 -> {
                // 发送验证码，原手机号
                request.jsonRequestPosts(type, Url.updatePhoneCode, param, this)
            }

            2 -> {
                // 验证验证码，原手机号
                viewBind?.apply {
                    // If editCode is null, no request is sent and nothing on the screen changes.
                    includeEditCode.editCode?.apply {
                        param["verification_key"] = oldKey
                        param["verification_code"] = text.toString().trim()
                        request.jsonRequestPosts(type, Url.checkUpdatePhoneCode, param, this@ReplacePhoneActivity)
                    }
                }
            }

            3 -> {
                // 发送验证码，新手机号
                param["phone"] = newPhone
                request.jsonRequestPosts(type, Url.updatePhoneNew, param, this)
            }

            4 -> {
                // 验证新手机号
                viewBind?.apply {
                    includeEditCode.editCode?.apply {
                        // newKey together with newPhone ties the typed code to the number the
                        // server sent it to.
                        param["verification_key"] = newKey
                        param["verification_code"] = text.toString().trim()
                        param["phone"] = newPhone
                        request.jsonRequestPosts(type, Url.updatePhone, param, this@ReplacePhoneActivity)
                    }
                }
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val obj = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--ReplacePhoneActivity--" + obj)
        val code = DataRequest.getCode(obj)
        // Any non-zero code is ignored here, so the user stays on the current stage and can retry.
        if (code == 0) {
            val data = JsonTools.getData(obj, "data")
            when (model.tag) {
                1 -> {
                    // 发送验证码，原手机号
                    viewBind?.apply {
                        oldKey = JsonTools.getDataStr(data, "key")
                        // Hides the current number and its send button so they cannot trigger
                        // another tag-1 request from this view.
                        tvPhoneNum.visibility = View.GONE
                        tvGetCode.visibility = View.GONE
                        editCodeTxt(1)
                    }
                }

                2 -> {
                    // 验证验证码，原手机号
                    editNewPhone()
                }

                3 -> {
                    viewBind?.apply {
                        // 发送验证码，新手机号
                        newKey = JsonTools.getDataStr(data, "key")
                        includeEditPhone.layoutEditPhone.visibility = View.GONE
                        KeyboardUtils.hideSoftInput(activity)
                        editCodeTxt(2)
                    }
                }

                4 -> {
                    // 验证新手机号，更新账户列表中的手机号
                    val map = if (AppData.getAccountManager().isEmpty()) JSONObject() else JSONObject.parseObject(
                        AppData.getAccountManager()
                    )
                    val acData = JsonTools.getData(map, UserInfo.userId)
                    // The saved entry takes the locally entered newPhone, while UserInfo.userPhone
                    // below takes the number the server returned.
                    acData.put("phone", newPhone)
                    map[UserInfo.userId] = acData
                    AppData.setAccountManager(map.toString())
                    UserInfo.userPhone = JsonTools.getDataStr(data, "phone")
                    ToastTool.setCenterToast("换绑手机号成功")
                    finish()
                }
            }
        }
    }

    override fun onFailure(info: String) {}

    override fun onDestroy() {
        super.onDestroy()
        verCodeView.stop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is routed through mFinish so that, after stage 1, the confirmation dialog appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun mFinish() {
        if (isHit) {
            val dialogBean = DialogBean(1, "是否放弃修改？", "", "是", "否")
            HintDialog.dialog(activity, dialogBean, object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    // Only the string "0" from the dialog closes the screen; any other answer
                    // keeps it open.
                    if (str == "0") {
                        finish()
                    }
                }
            })
        } else {
            finish()
        }
    }
}
