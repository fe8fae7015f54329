/*
 * Runs a wallet-opening form that reuses the real-name page layout. On create it loads the user's
 * identity detail; the user then fills in the bank card and phone, requests a code and confirms.
 * Confirming follows a fixed chain: type 2 stores a key from the server, type 3 sends that key
 * with the typed code, and only a successful type 3 starts type 4, whose success or code 20014
 * opens OpenVerifyActivity and closes this screen. The open button's clickability and alpha are
 * recomputed on every field change and after the identity detail arrives.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityRealNameBinding
import com.welratix.mingqu.dialog.profile.OtherDataDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.identity.RealNameFlowHelper
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.IdCardUtil
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.CountDownTime
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils

/**
 * 开通连连钱包：样式与实名认证页一致。
 */
class OpenCloudWalletActivity : BaseActivity<ActivityRealNameBinding>(), HttpListener {

    /**
     * Replaced each time a code is sent, with the previous timer cancelled first; onDestroy
     * cancels the current one.
     */
    private var verifyCodeTime: CountDownTime? = null
    /**
     * Set just before request type 3. It is cleared on that result, on an empty failed result of
     * any type, or in onFailure, so repeated taps cannot send a second check while one is pending.
     */
    private var verifyingCode = false
    /**
     * Starts true, so the identity upload stays required until the type 1 detail says otherwise
     * through needUploadIdCard.
     */
    private var requireIdUpload = true
    /**
     * Created in init before any listener is bound; its callback lambda calls refreshOpenButton.
     */
    private lateinit var idCardFlow: RealNameFlowHelper
    /** 验证码接口返回，校验验证码时必传 */
    private var verifyKey: String = ""

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, OpenCloudWalletActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // viewBind!! requires the binding to exist here, and the helper must be built before
        // initOpenForm calls bindUploadClicks on it.
        idCardFlow = RealNameFlowHelper(activity, viewBind!!) { refreshOpenButton() }
        viewBind?.run {
            setTopTitle("开通连连钱包", includeTitle)
            applyWalletPageUi(this)
            initOpenForm(this)
            // Type 1 reports through this activity's onReceive, while types 2 to 4 report through
            // handleResult.
            requestData(1)
        }
    }

    private fun applyWalletPageUi(binding: ActivityRealNameBinding) {
        binding.tvExplain.text = "开通支付钱包说明："
        binding.tvExplainTxt.text = "通过实名认证后可开通电商带货、直播、充值、打赏、申请提现等一系列的服务，平台将严格保护您的隐私，不会泄露给任何第三方。"
        binding.layoutPhoneRow.visibility = View.VISIBLE
        binding.layoutVerifyCodeRow.visibility = View.VISIBLE
        binding.layoutInfoBank.visibility = View.VISIBLE
        binding.tvPhoneValue.text = UserInfo.getUserPhone()
        binding.tvFace.text = "确认开通"
    }

    private fun initOpenForm(binding: ActivityRealNameBinding) {
        DrawableTool.strokeRound(binding.tvFace, "#1C1C1E", 24f)
        idCardFlow.bindUploadClicks()
        binding.tvAgreementFace.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreementFace.highlightColor = android.graphics.Color.TRANSPARENT
        bindAgreementText(binding)
        EditTextUtils.setEditMobile(binding.editMobileNum)
        EditTextUtils.editListener(binding.editBankNum, object : EditTextUtils.EditBack {
            override fun onTextChanged(s: String) {
                refreshOpenButton()
            }
        })
        EditTextUtils.editListener(binding.editMobileNum, object : EditTextUtils.EditBack {
            override fun onTextChanged(s: String) {
                refreshOpenButton()
            }
        })
        binding.tvGetVerifyCode.setOnClickListener { requestData(2) }
        EditTextUtils.editListener(binding.editVerifyCode, object : EditTextUtils.EditBack {
            override fun onTextChanged(s: String) {
                refreshOpenButton()
            }
        })
        ClickUtils.applySingleDebouncing(binding.tvFace) {
            if (!binding.radAgreement.isChecked) {
                ToastTool.setBottomToast("请先同意相关协议")
                return@applySingleDebouncing
            }
            // Re-checks the same conditions as refreshOpenButton. Most failures return silently;
            // only the unchecked agreement and the missing key show a toast.
            val codeOk = binding.editVerifyCode.text.toString().length == 6
            if (!codeOk) return@applySingleDebouncing
            if (requireIdUpload && !isIdentityRecognized()) return@applySingleDebouncing
            if (!isBankInfoReady()) return@applySingleDebouncing
            // verifyKey stays blank until a type 2 response succeeds, so confirming before
            // requesting a code stops here.
            if (verifyKey.isBlank()) {
                ToastTool.setBottomToast("请先获取验证码")
                return@applySingleDebouncing
            }
            if (verifyingCode) return@applySingleDebouncing
            verifyingCode = true
            requestData(3)
        }
        // Starts unclickable; the refreshOpenButton call right after sets the real state from the
        // current field contents.
        binding.tvFace.isClickable = false
        refreshOpenButton()
    }

    private fun bindAgreementText(binding: ActivityRealNameBinding) {
        val sb: SpanUtil.SpanBuilder = SpanUtil.create()
        sb.addSection("我已阅读并同意")
        sb.addOnClickSection("《连连支付协议》", "#1C1C1E", object : SpanUtil.SpanBuilder.UnderCallBack {
            override fun oneBackup() {
                OtherDataDialog.agreementDialog(activity, 2)
            }
        })
        sb.addSection("等")
        sb.showIn(sb, binding.tvAgreementFace)
    }

    private fun refreshOpenButton() {
        viewBind?.run {
            // When no upload is needed, the identity part counts as satisfied without checking the
            // recognized fields.
            val faceOk = !requireIdUpload || isIdentityRecognized()
            val codeOk = editVerifyCode.text.toString().length == 6
            val enabled = faceOk && isBankInfoReady() && codeOk
            tvFace.isClickable = enabled
            tvFace.alpha = if (enabled) 1f else 0.4f
        }
    }

    private fun isBankInfoReady(): Boolean {
        val binding = viewBind ?: return false
        val bankNo = binding.editBankNum.text.toString().trim()
        val phone = binding.editMobileNum.text.toString().trim()
        // Only lengths are checked after trimming. Example: a 19-digit card with an 11-digit phone
        // passes, while a 15-digit card or a 10-digit phone keeps the button disabled.
        return bankNo.length >= 16 && phone.length == 11
    }

    private fun isIdentityRecognized(): Boolean {
        val binding = viewBind ?: return false
        val name = binding.tvNameValue.text.toString().trim()
        // The ID number is normalized before its length is compared with 18. The name needs at
        // least two characters, the validity field any text, and the helper must report both sides
        // verified.
        val idNo = IdCardUtil.normalizeMainlandId(binding.tvIdNumValue.text.toString().trim())
        val validity = binding.tvValidityValue.text.toString().trim()
        return name.length > 1 && idNo.length == 18 && validity.isNotEmpty() && idCardFlow.isBothVerified()
    }

    /** 1 实名详情，2 获取验证码，3 校验验证码，4 绑定银行卡 */
    private fun requestData(type: Int) {
        // A fresh map is built per call, so no parameter from an earlier request type leaks into
        // the next.
        val params: HashMap<String, Any> = HashMap()
        when (type) {
            1 -> {
                request.okhttpRequestGet(type, Url.detail, params, this)
            }
            2 -> {
                PayRequest(request) { data: JSONObject, isOk: Boolean ->
                    handleResult(type, data, isOk)
                }.requestData(48, params)
            }
            3 -> {
                params["key"] = verifyKey
                params["verify_code"] = viewBind?.editVerifyCode?.text.toString()
                PayRequest(request) { data: JSONObject, isOk: Boolean ->
                    handleResult(type, data, isOk)
                }.requestData(49, params)
            }
            4 -> {
                // Runs only after a successful type 3, sending the agreement flag with the trimmed
                // card number and phone.
                params["agree_lianlian_protocol"] = "1"
                params["bank_card_no"] = viewBind?.editBankNum?.text.toString().trim()
                params["linked_phone"] = viewBind?.editMobileNum?.text.toString().trim()
                PayRequest(request) { data: JSONObject, isOk: Boolean ->
                    handleResult(type, data, isOk)
                }.requestData(50, params)
            }
        }
    }

    private fun applyIdentityDetail(data: JSONObject) {
        // The detail decides whether uploading is required. When it is not, both sides are marked
        // verified, so the helper's state matches the skipped upload.
        requireIdUpload = RealNameFlowHelper.needUploadIdCard(data)
        idCardFlow.setUploadSectionVisible(requireIdUpload)
        idCardFlow.applyIdentityDetail(data)
        if (requireIdUpload) {
            idCardFlow.resetVerifyState(
                data.getBooleanValue("front_verified", false),
                data.getBooleanValue("back_verified", false)
            )
        } else {
            idCardFlow.resetVerifyState(true, true)
        }
        refreshOpenButton()
    }

    override fun onReceive(model: HttpModel) {
        // Only the type 1 detail request uses this listener. A non-zero code leaves the defaults
        // in place, so the upload stays required.
        val jsonObject: JSONObject = JSONObject.parseObject(model.json)
        if (DataRequest.getCode(jsonObject) == 0) {
            val data: JSONObject = JsonTools.getData(jsonObject, "data")
            applyIdentityDetail(data)
        }
    }

    private fun handleResult(type: Int, jsonObject: JSONObject, isOkHttp: Boolean) {
        // A failed call with an empty body ends here after clearing the flag, with no toast and no
        // state change.
        if (!isOkHttp && jsonObject.isEmpty()) {
            verifyingCode = false
            return
        }
        if (type == 3) verifyingCode = false
        val data: JSONObject = JsonTools.getData(jsonObject, "data")
        // isOk true counts as code 0; otherwise the explicit code in the body decides. For
        // example, a failed type 4 with code 20014 still moves on to OpenVerifyActivity, while any
        // other non-zero code does nothing.
        val code = if (isOkHttp) 0 else DataRequest.getExplicitCode(jsonObject)
        when (code) {
            0 -> {
                when (type) {
                    2 -> {
                        // The key saved here is sent back as "key" in request type 3.
                        verifyKey = JsonTools.getDataStr(data, "key")
                        ToastTool.setBottomToast("验证码已发送")
                        startVerifyCodeCountDown()
                    }
                    3 -> {
                        // A passed code check binds the card at once, without another tap from the
                        // user.
                        requestData(4)
                    }
                    4 -> {
                        navigateToVerify()
                    }
                }
            }
            20014 -> {
                if (type == 4) navigateToVerify()
            }
        }
    }

    override fun onFailure(info: String?) {
        // Only the flag is reset; no message is shown.
        verifyingCode = false
    }

    private fun navigateToVerify() {
        KeyboardUtils.hideSoftInput(activity)
        OpenVerifyActivity.onNewIntent(activity)
        // Finishing removes this form from the back stack, so returning from the next screen does
        // not land here.
        finish()
    }

    private fun startVerifyCodeCountDown() {
        viewBind?.tvGetVerifyCode?.run {
            // Disabled during the countdown so no new code can be requested; onFinish re-enables
            // it and restores the label.
            isEnabled = false
            verifyCodeTime?.cancel()
            // Each tick writes the remaining value passed to onTick into the button text.
            verifyCodeTime = object : CountDownTime(60L) {
                override fun onTick(millisUntilFinished: Long) {
                    text = "重新发送(${millisUntilFinished}s)"
                }
                override fun onFinish() {
                    isEnabled = true
                    text = "获取验证码"
                }
            }.start()
        }
    }

    override fun onDestroy() {
        // Cancelling keeps ticks from writing to the views of a destroyed activity.
        verifyCodeTime?.cancel()
        super.onDestroy()
    }
}
