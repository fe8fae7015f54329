/*
 * Runs account deletion in stages on one screen. The write-off button only proceeds while the
 * agreement radio is checked, and it then reveals the verification panel with the stored phone
 * number. A code request (tag 1) posts to logoffCode and keeps the returned key, and the first
 * success switches the panel to code entry. Confirming the entered code opens a dialog, and its
 * confirmation posts key and code to logoff (tag 2). On success the local account is exited and,
 * unless isLogo() is true, tag 3 switches to the account returned by switchPhone and opens
 * MainActivity.
 */
package com.welratix.mingqu.activity.my.set

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityAccountCancelBinding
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
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.viewmodel.login.VerificationCodeView
import com.blankj.utilcode.util.KeyboardUtils

/**
 * app账号注销
 */
class AccountCancelActivity : BaseActivity<ActivityAccountCancelBinding>(), HttpListener {
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(
                context,
                AccountCancelActivity::class.java,
            )
            context.startActivity(intent)
        }
    }

    /**
     * Assigned by editCode, which onCreate calls before init. It is initialised on the first code
     * reply and stopped in onDestroy.
     */
    private lateinit var verCodeView: VerificationCodeView
    /**
     * Becomes true after the first successful code request. Later resends then only refresh key,
     * without hiding views again or calling verCodeView.init again.
     */
    private var isGetPhone = false
    /**
     * Filled from the tag 1 reply and sent with code in the tag 2 logoff request. It stays empty
     * until a code request succeeds.
     */
    private var key = ""
    /**
     * The trimmed code the user typed, captured when the code view confirms with type 2.
     */
    private var code = ""
    /**
     * Kept equal to the radio's checked state by both the text tap and the radio's own listener.
     */
    private var agreementChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editCode()
        init()
    }

    private fun init() {
        if (viewBind != null) {
            setTopBar(viewBind!!.ivBack)
            viewBind?.ivBack?.apply {
                setOnClickListener { finish() }
            }
            DrawableTool.strokeRound(viewBind?.tvCondition, "#0D1C1C1E", 16f)
            DrawableTool.strokeRound(viewBind?.tvWarn, "#1AFEA034", 6f)
            DrawableTool.strokeRound(viewBind?.tvWriteOff, "#1C1C1E", 24f)
            // Builds four bullet lines, each with a bold red dot, and shows them in tvCondition.
            SpanUtil.create().apply {
                addBoldSection("●", "#FE3437")
                addSection("  注销需先行已通过账号安全验证。\n\n")
                addBoldSection("●", "#FE3437")
                addSection("  账号财产已结清，交易已完成。\n\n")
                addBoldSection("●", "#FE3437")
                addSection("  账号各类授权、绑定已解除。\n\n")
                addBoldSection("●", "#FE3437")
                addSection("  账号不存在任何纠纷。")
                showIn(this, viewBind!!.tvCondition)
            }
            viewBind?.tvAgreementCancel?.apply {
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
                // Each tap on the text outside the link flips radAgreement. It also installs a
                // listener on the radio so that the radio flips itself on click.
                setOnClickListener {
                    // Returns when the text holds a selection, so only taps that leave no
                    // selection toggle the agreement.
                    if (selectionStart != -1 || selectionEnd != -1) return@setOnClickListener
                    viewBind?.radAgreement?.apply {
                        setOnClickListener {
                            agreementChecked = !agreementChecked
                            this.isChecked = agreementChecked
                        }
                        // The checked state is flipped first and then copied into
                        // agreementChecked, so the field and the radio stay in step.
                        isChecked = !isChecked
                        agreementChecked = isChecked
                    }
                }
            }?.apply {
                // Runs on the TextView returned by the first apply. EditTextUtils.onClick receives
                // the span builder, the notice title, 3 and a colour, and the link behaviour is
                // decided there.
                SpanUtil.create().apply {
                    addSection("我已阅读并同意")
                    EditTextUtils.onClick(
                        activity,
                        this,
                        "《账号注销须知》",
                        3,
                        "#1C1C1E",
                    )
                    showIn(this, viewBind!!.tvAgreementCancel)
                }
            }
            viewBind?.tvWriteOff?.setOnClickListener {
                // Reads the radio's own checked state, not agreementChecked.
                if (viewBind?.radAgreement?.isChecked == true) {
                    getPhone()
                } else {
                    ToastTool.setCenterToast("请先同意注销协议")
                }
            }

        }

    }

    /**
     * Hides the warning block, shows the write-off panel with the stored phone number and wires
     * the get-code button to tag 1. Each call sets the listener again.
     */
    private fun getPhone() {
        viewBind?.includeWriteOff?.apply {
            viewBind?.rlWarn?.visibility = View.GONE
            rlWriteOff.visibility = View.VISIBLE
            DrawableTool.strokeRound(tvGetCode, "#1C1C1E", 50f)
            tvPhoneNum.text = com.welratix.mingqu.data.UserInfo.getUserPhone()
            tvGetCode.setOnClickListener {
                requestData(1)
            }
        }
    }

    private fun editCode() {
        // Built once and reused by every confirmation dialog this callback opens.
        val dialogBean = DialogBean(1, "提示", "确定注销？注销后账号不可恢复", "确认", "取消")
        viewBind?.includeWriteOff?.apply {
            val activity = activity
            val editCode = includeEditCode
            val showPhone = tvShowPhone
            val phone = com.welratix.mingqu.data.UserInfo.getUserPhone()
            // The code view reports type 1 to request a code again and type 2 when the user
            // confirms the entered code.
            verCodeView =
                VerificationCodeView(activity, editCode, showPhone, phone, object : VerificationCodeView.CodeBack {
                    override fun onSure(type: Int) {
                        when (type) {
                            1 -> {
                                requestData(1)
                            }

                            2 -> {
                                KeyboardUtils.hideSoftInput(activity)
                                code = includeEditCode.editCode.text.toString().trim()
                                HintDialog.dialog(
                                    activity,
                                    dialogBean,
                                    object : HintDialog.HintBack {
                                        override fun onSure(str: String) {
                                            // "0" is the only reply from the dialog that leads to
                                            // the logoff request. Any other string does nothing.
                                            if (str == "0") {
                                                requestData(2)
                                            }
                                        }
                                    },
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * Each request is a JSON POST tagged with its own type, so onReceive sees the same number
     * back. Types 1 and 3 send an empty map, type 2 sends key and code, and any other type sends
     * nothing.
     */
    fun requestData(type: Int) {
        request?.apply {
            val maps: MutableMap<String, Any> = HashMap()
            when (type) {
                1 -> {
                    jsonRequestPosts(type, Url.logoffCode, maps, this@AccountCancelActivity)
                }

                2 -> {
                    maps["verification_key"] = key
                    maps["verification_code"] = code
                    jsonRequestPosts(type, Url.logoff, maps, this@AccountCancelActivity)
                }

                3 -> {
                    jsonRequestPosts(type, Url.switchPhone, maps, this@AccountCancelActivity)
                }
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        model.apply {
            val jsonBean = JSONObject.parseObject(json)
            LogTools.getInstance().debug(tag.toString() + "--RealNameActivity--" + jsonBean)
            // This local code shadows the field code, so the field is not touched here.
            val code = DataRequest.getCode(jsonBean)
            when (code) {
                0 -> {
                    viewBind?.apply {
                        val data = JsonTools.getData(jsonBean, "data")
                        when (tag) {
                            1 -> {
                                key = JsonTools.getDataStr(data, "key")
                                if (!isGetPhone) {
                                    includeWriteOff.apply {
                                        isGetPhone = true
                                        tvPhoneNum.visibility = View.GONE
                                        tvGetCode.visibility = View.GONE
                                        tvTitle.text = "请输入4位验证码"
                                        verCodeView.init()
                                    }
                                }
                            }

                            2 -> {
                                // The local account is exited before isLogo() is checked. Tag 3 is
                                // requested only when isLogo() returns false.
                                UserInfo.exitAccount()

                                if (!isLogo()) {
                                    requestData(3)
                                }
                            }

                            3 -> {
                                // Uses the data taken from the tag 3 reply above, then opens
                                // MainActivity.
                                UserInfo.switchAccount(data)
                                MainActivity.onNewIntent(activity)
                            }
                        }
                    }
                }

                else -> {
                    // On a non-zero code, only tag 3 reacts, by setting UserInfo.isMain to true.
                    // Tags 1 and 2 are ignored.
                    when (tag) {
                        3 -> {
                            UserInfo.isMain = true
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(info: String?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the code view. verCodeView must have been assigned by editCode before this runs.
        verCodeView.stop()
    }

}
