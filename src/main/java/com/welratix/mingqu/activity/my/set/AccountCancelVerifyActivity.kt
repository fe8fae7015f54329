/*
 * Runs the last step of account cancellation: it asks for an SMS code, reads the entered code,
 * shows a countdown confirmation and then posts the logoff request. Every network reply arrives in
 * onReceive and is told apart by its tag: 1 is the code request, 2 is the logoff and 3 is the
 * switch to another saved account. After a successful logoff the screen either switches to the
 * first other stored account or sends the user to the guest home. A switch sets that account's
 * token, posts the switch, reloads the user data and logs into IM. While the switch is in flight,
 * pendingSwitchAccount is set so that onFailure knows it must clean up.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityAccountCancelVerifyBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.helper.ConversationTabUnreadCoordinator
import com.welratix.mingqu.viewmodel.login.VerificationCodeView
import com.blankj.utilcode.util.KeyboardUtils
import com.tencent.imsdk.v2.V2TIMCallback

class AccountCancelVerifyActivity : BaseActivity<ActivityAccountCancelVerifyBinding>(), HttpListener {

    private lateinit var verCodeView: VerificationCodeView
    /**
     * Verification key from the tag-1 reply. submitCancel sends it together with the entered code,
     * so a code request must succeed before the logoff can be valid.
     */
    private var key=""
    /**
     * Trimmed text from the code input, captured when the input view reports type 2.
     */
    private var code=""
    /** 注销成功后待切换的其他账号（切换请求 tag=3 进行中） */
    private var pendingSwitchAccount: JSONObject? = null
    /** 验证码输入区已展示，避免重复 init */
    private var isCodeInputShown = false

    /** 避免注销后切号 IM 登录失败弹框重复弹出 */

    private var imLoginErrorDialogShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBind?.includeTitle?.let {
            setTopTitle("账号注销",it)
        }
        viewBind?.let {
            it.includeWriteOff.rlWriteOff.visibility = View.VISIBLE
            DrawableTool.strokeRound(it.includeWriteOff.tvGetCode,"#1C1C1E",50f)
            it.includeWriteOff.tvPhoneNum.text = UserInfo.userPhone
        }
        initCodeInput()
    }

    /**
     * Type 1 from the input view asks for a new code. Type 2 hides the keyboard, reads the code
     * and opens the confirmation dialog, so no logoff request is posted without that dialog.
     */
    private fun initCodeInput() {
        viewBind?.let { root ->
            root.includeWriteOff?.let { bind ->
            verCodeView=VerificationCodeView(activity, bind.includeEditCode, bind.tvShowPhone
                ,
                UserInfo.userPhone
                ,object :VerificationCodeView.CodeBack{
                    override fun onSure(type: Int) {
                        when(type){
                            1->{
                                requestCode()
                            }
                            2->{
                                KeyboardUtils.hideSoftInput(activity)
                                code=bind.includeEditCode.editCode.text.toString().trim()
                                showCancelConfirmDialog()
                            }
                        }
                    }

                })
            // The input view is built here but init() is only called after the first successful
            // tag-1 reply.
            bind.tvGetCode.setOnClickListener { requestCode() }
            }
        }
    }

    private fun showCancelConfirmDialog() {
        val message =
            "1、本账号绑定的手机号、实名信息将被释放。\n" +
                "2、本账号无法登录，且账号及其投稿、粉丝量等数据将无法恢复。\n" +
                "3、本账号内的任何资产或虚拟权益，在注销后视为你同意放弃，将无法继续提现、使用。\n" +
                "4、若您想放弃注销，7天内登录该账号点击“放弃注销”即可。"
        val content = SpannableStringBuilder(message)
        val highlight = "7天内登录该账号点击“放弃注销”"
        // If the highlight text is not found in message, indexOf gives -1 and the span is skipped.
        // Editing one string without the other only drops the colour.
        val start = message.indexOf(highlight)
        if (start >= 0) {
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#FE3469")),
                start,
                start + highlight.length,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // submitCancel runs only when the dialog reports "0". Any other result leaves the account
        // untouched.
        HintDialog.countdownConfirmDialog(
            activity,
            DialogBean(
                1,
                "请确认注销情况",
                message,
                "确认注销",
                "取消",
                false
            ),
            content,
            10,
            object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    if (str == "0") {
                        submitCancel()
                    }
                }

            }
        )
    }

    private fun requestCode() {
        request.jsonRequestPosts(1,Url.logoffCode,HashMap(),this)
    }

    private fun submitCancel() {
        var params= HashMap<String,Any>()
        params["verification_key"]=key
        params["verification_code"]=code
        request.jsonRequestPosts(2,Url.logoff,params,this)
    }


    override fun onReceive(model: HttpModel) {
        val json= JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--AccountCancelVerifyActivity--$json" }
        // For a non-zero code only tag 3 is handled here. Failed code requests (tag 1) and failed
        // logoffs (tag 2) produce no reaction in this method.
        if (DataRequest.getCode(json) != 0){
            if (model.tag == 3) {
                handleSwitchAfterCancelFailure(json)
            }
        }else{
            val data= JsonTools.getData(json,"data")
            when(model.tag){
                1->{
                    key=JsonTools.getDataStr(data, "key")
                    // Later code requests only replace key. The phone row is hidden and
                    // verCodeView.init() is called just once.
                    if (!isCodeInputShown) {
                        isCodeInputShown = true
                        viewBind?.includeWriteOff?.let {
                            it.tvPhoneNum.visibility= View.GONE
                            it.tvGetCode.visibility= View.GONE
                            it.tvTitle.text="请输入4位验证码"
                        }
                        verCodeView.init()
                    }
                }
                2->{
                    handleCancelSuccess()
                }
                3 -> {
                    // The pending marker is cleared before the profile reload, so a later
                    // onFailure does not run the switch cleanup a second time. A failed reload
                    // with a non-empty response is not handled here.
                    pendingSwitchAccount = null
                    UserInfo.switchAccount(DataRequest.getData(json))
                    UserRequest(request) { response, isSuccess ->
                        if (isSuccess) {
                            UserInfo.saveData(DataRequest.getData(response))
                            ConversationTabUnreadCoordinator.onAccountSwitchStart()
                            loginImAfterAccountSwitch(false)
                        } else if (response.isEmpty()) {
                            // pendingSwitchAccount is already null here, so the switch cleanup
                            // is called directly to clear local data and leave this screen.
                            handleSwitchAfterCancelFailure()
                        }
                    }.requestData(2)
                }
            }

        }
    }

    /**
     * Only a transport failure during the account switch triggers the cleanup. Failures of tags 1
     * and 2 just dismiss the loading state.
     */
    override fun onFailure(info: String?) {
        request.dismissLoading()
        if (pendingSwitchAccount != null) {
            handleSwitchAfterCancelFailure()
        }
    }

    /**
     * The canceled uid and the first other account are read before the canceled account is removed
     * from storage.
     */
    private fun handleCancelSuccess() {
        ToastTool.setCenterToast("注销成功")
        val canceledUid = UserInfo.userId
        val otherAccount = UserInfo.firstOtherAccount()
        UserInfo.removeAccount(canceledUid)
        if (otherAccount == null) {
            enterGuestHomeRecommend()
            return
        }
        pendingSwitchAccount = otherAccount
        val token = JsonTools.getDataStr(otherAccount, "token")
        // A missing token or a missing other account both lead to the guest home. Otherwise the
        // token is set through AppData before the tag-3 request is posted.
        if (token.isEmpty()) {
            enterGuestHomeRecommend()
            return
        }
        AppData.setToken(token)
        request.showLoading()
        request.jsonRequestPosts(3, Url.switchPhone, HashMap(), this)
    }

    /**
     * A json argument means the server rejected the switch. The user then sees its message (unless
     * it is empty or "0") and is sent to the login screen for the cooling-off period. With no
     * json, from a transport failure or an empty reload, the user goes to the guest home. Local
     * user data is cleared in both cases.
     */
    private fun handleSwitchAfterCancelFailure(json: JSONObject? = null) {
        pendingSwitchAccount = null
        request.dismissLoading()
        val msg = if (json != null) DataRequest.getMsg(json) else null
        if (!msg.isNullOrEmpty() && msg != "0") {
            ToastTool.setCenterToast(msg)
        }
        UserInfo.clearData(false)
        // 接口返回错误时跳转登录页（冷静期）
        if (json != null) {
            LoginActivity.openForCoolingOff(activity)
            finish()
            return
        }
        enterGuestHomeRecommend()
    }

    private fun enterGuestHomeRecommend() {
        pendingSwitchAccount = null
        UserInfo.enterGuestHomeRecommend(activity)
        finish()
    }

    /**
     * The first try logs in with the current signature. On error it retries once through
     * DataRequest.updateUserSign, and a second error shows the retry dialog. Both callbacks return
     * early once the activity is finishing or destroyed.
     */
    private fun loginImAfterAccountSwitch(refreshUserSig: Boolean) {
        request.showLoading()
        val listener = object : V2TIMCallback {
            override fun onSuccess() {
                if (isFinishing || isDestroyed) return
                request.dismissLoading()
                ConversationTabUnreadCoordinator.onImLoginAfterAccountSwitch()
                FlutterEventChannelManager.notifyFlutterLoginSynced()
                // The My tab of the main screen opens on success, but this activity does not call
                // finish() here.
                MainActivity.openMy(activity, true)
            }

            override fun onError(code: Int, desc: String?) {
                if (isFinishing || isDestroyed) return
                LogTools.getInstance().debug("AccountCancelVerifyActivity IM login failed code=$code desc=$desc")
                if (!refreshUserSig) {
                    request.dismissLoading()
                    loginImAfterAccountSwitch(true)
                    return
                }
                request.dismissLoading()
                showImLoginRetryDialog()
                return
            }
        }
        if (refreshUserSig) {
            DataRequest.updateUserSign(request, listener)
        } else {
            LiveIMTool.loginCurrentAccount(listener)
        }
    }

    private fun showImLoginRetryDialog() {
        // The flag stops dialogs from stacking and is reset in the callback. "Retry" goes straight
        // to the refreshed-signature login, and any other choice goes to the guest home.
        if (imLoginErrorDialogShowing || isFinishing || isDestroyed) return
        imLoginErrorDialogShowing = true
        HintDialog.blockingDialog(
            activity,
            DialogBean(
                1,
                "账号切换遇到问题",
                "即时通讯登录失败，请检查网络连接后重试",
                "重试",
                "进入首页",
                false
            ),
            object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    imLoginErrorDialogShowing = false
                    if (str == "0") {
                        loginImAfterAccountSwitch(true)
                    } else {
                        enterGuestHomeRecommend()
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        // verCodeView is lateinit, so the check avoids an access error when it was never assigned.
        if (this::verCodeView.isInitialized) verCodeView.stop()
        super.onDestroy()
    }

    companion object {
        fun onNewIntent(context: FragmentActivity){
            context.startActivity(Intent(context, AccountCancelVerifyActivity::class.java))
        }
    }
}
