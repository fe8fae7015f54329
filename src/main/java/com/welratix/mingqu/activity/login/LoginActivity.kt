/*
 * Lets the user enter a phone number and request a login code. PhoneView reports the entered
 * number, which is kept in phoneNum, and sendMess then requires the agreement box, ticked directly
 * or through a dialog. Request 1 then asks whether the account is pending cancellation, and a
 * pending account must confirm in a dialog before request 2 asks for the code. The key from that
 * response is passed with the number to LoginCodeActivity. Leaving through the back button or the
 * back key goes through mFinish.
 */
package com.welratix.mingqu.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityLoginBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.share.ShareDeepLinkRouter
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.viewmodel.login.PhoneView
import com.blankj.utilcode.util.KeyboardUtils
import java.util.HashMap

//登录
class LoginActivity : BaseActivity<ActivityLoginBinding>(), HttpListener {

    companion object {
        /** [returnUrl]：登录前待打开的分享链接，随 Intent 带上 */
        @JvmOverloads
        fun onNewIntent(context: FragmentActivity, returnUrl: String = "") {
            LogTools.getInstance().debug("==========LoginActivity======$context=")
            val intent = Intent(context, LoginActivity::class.java)
            // The share link goes on the intent only when it is non-empty, so a plain open carries
            // no extra.
            if (returnUrl.isNotEmpty()) intent.putExtra(ShareDeepLinkRouter.EXTRA_SHARE_DEEP_LINK_URL, returnUrl)
            context.startActivity(intent)
        }

        // Flutter's "openLogin" call; the login screen reads nothing from its arguments.
        fun openFromFlutter(context: FragmentActivity, args: Any?) = onNewIntent(context)

        // An account in its cancellation cooling-off period: the phone check offers "放弃注销".
        fun openForCoolingOff(context: FragmentActivity) = onNewIntent(context)
    }

    private var phoneView: PhoneView? = null
    /**
     * Set by the PhoneView callback before sendMess runs; both requests send this value as the
     * phone parameter.
     */
    private var phoneNum = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
    }

    private fun initLogin() {
        viewBind?.apply {
            setTopBar(loginBack)
            loginBack.setOnClickListener { mFinish() }

            layoutLogin.setOnClickListener { KeyboardUtils.hideSoftInput(activity) }

            EditTextUtils.setEditHintTxt(
                includeEditPhone.loginPhone,
                16,
                20,
                "请输入手机号"
            )

            EditTextUtils.setEditMobile(includeEditPhone.loginPhone)

            EditTextUtils.agreementLogin(activity, tvAgreementLogin, radAgreement, "#1C1C1E")
            phoneView = PhoneView(includeEditPhone, object : PhoneView.PhoneBack {
                override fun onSure(type: Int, phone: String) {
                    phoneNum = phone
                    sendMess()

                }
            })
            phoneView!!.editPhone()
        }
    }

    private fun sendMess() {

        viewBind?.apply {
            // If the box is unticked, answer "0" ticks it and continues, and any other answer
            // stops here and sends nothing.
            if (radAgreement.isChecked) {
                requestData(1)
            } else {
                HintDialog.loginHitDialog(activity, object : HintDialog.HintBack {
                    override fun onSure(str: String) {
                        if ("0" == str) {
                            radAgreement.isChecked = true
                            requestData(1)
                        }
                    }
                })
            }
        }

    }

    fun requestData(type: Int) {
        val map: HashMap<String, Any> = HashMap()
        map["phone"] = phoneNum
        // The type is also the tag that onReceive branches on; request 2 is a JSON POST while
        // request 1 is a GET.
        when (type) {
            //用户确认是否注销
            1 -> request.okhttpRequestGet(type, Url.isLogoff, map, this)
            //发送验证码
            2 -> request.jsonRequestPosts(type, Url.login, map, this)
        }

    }

    override fun onReceive(model: HttpModel) {
        val request: JSONObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("-" + model.tag + "------------LoginActivity------------" + request)
        if (DataRequest.getCode(request) == 0) {
            when (model.tag) {
                1 -> {
                    val data = DataRequest.getData(request)
                    // When the account is pending cancellation, the code is requested only if the
                    // user answers "0" in the dialog; otherwise it is requested at once.
                    if (data.getBoolean("is_log_off")) {
                        val dialogBean = DialogBean(
                            1, "提示", "账号已提交注销申请，若您想放弃注销，点击“放弃注销”即可放弃注销进行登录。",
                            "放弃注销", "取消",
                            false
                        )
                        HintDialog.dialog(activity, dialogBean, object : HintDialog.HintBack {
                            override fun onSure(str: String) {
                                if ("0" == str) {
                                    requestData(2)
                                }
                            }
                        })
                    } else {
                        requestData(2)
                    }
                }

                2 -> {
                    val data = DataRequest.getData(request)
                    // The key from this response goes to the code screen together with the number
                    // it was issued for.
                    LoginCodeActivity.onNewIntent(
                        activity,
                        phoneNum, JsonTools.getDataStr(data, "key")
                    )
                }
            }
        }
    }

    override fun onFailure(info: String?) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here so it takes the same route as the back button instead of
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    private fun mFinish(){
        // With UserInfo.isMain set, the user is sent on through UserInfo.intentMain; otherwise
        // this screen just closes.
        if (UserInfo.isMain) {
            UserInfo.intentMain(activity)
        } else {
            finish()
        }
    }
    override fun onResume() {
        super.onResume()
        // Pauses the shared work player, if one is set, each time this screen resumes.
        VideoData.workPlayerView?.pause()
    }
}
