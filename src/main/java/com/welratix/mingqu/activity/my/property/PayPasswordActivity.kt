/*
 * Runs a payment-password screen that takes up to three six-digit entries: verify the current
 * password, set a new one, then confirm it. Digits from a nine-cell grid, a separate zero key and
 * a delete key go into pinBuffer, and setPassword repaints the six boxes on every change. When the
 * sixth digit arrives, setPassword acts according to the shared setStep: it verifies against the
 * server, stores the new password, or compares and submits it. onReceive advances or resets the
 * step from server replies, and a successful identity reset jumps straight to step 2. The window
 * is marked secure so its content stays out of screenshots.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.mine.KeyboardAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityPayPasswordBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class PayPasswordActivity : BaseActivity<ActivityPayPasswordBinding>(), HttpListener {
    companion object {
        /**
         * Starts this screen; passing isReset as true skips verifying the current password and
         * begins at setting a new one.
         */
        fun onNewIntent(context: FragmentActivity, isReset: Boolean) {
            val intent = Intent(context, PayPasswordActivity::class.java)
            intent.putExtra("isReset", isReset)
            context.startActivity(intent)
        }
    }

    /**
     * The grid click position indexes this list, so its order must match the grid cells; zero has
     * its own button outside the grid.
     */
    private val numList = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9")
    private val keyAdapter = KeyboardAdapter(numList)
    /**
     * Holds the digits typed so far; appendDigit caps it at six, and clearCode empties it whenever
     * a step starts or an entry fails.
     */
    private val pinBuffer = StringBuilder(6)

    /**
     * Advanced with setStep++ in setPassword and onReceive; setupProcess must follow each change
     * so the labels and boxes match the step.
     */
    private var setStep = 1//1验证原密码 2设置新密码 3确认新密码
    /**
     * Filled by a six-digit entry in step 1 and emptied when the server reports no match; when
     * non-empty it is sent as old_password alongside the new password.
     */
    private var oldPwd = ""
    private var newPwd = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preventScreenshot()
        init()
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and recent-app previews; onResume applies it
     * again.
     */
    private fun preventScreenshot() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    private fun init() {
        viewBind?.apply {
            setTopBar(ivBack)
            ivBack.setOnClickListener { finish() }
            val reset = intent.getBooleanExtra("isReset", false)
            // Reset goes to step 2; otherwise an existing password (UserInfo.pwd, set true after a
            // successful save below) starts at step 1, and none starts at step 2.
            setStep = if (reset) 2 else if (UserInfo.pwd) 1 else 2

            tvTitle.text = if (setStep == 1) "修改支付密码" else "支付密码设置"
            //numKeystore
            RecyclerViewTool.setGridLayoutManager(recycleKeystore, activity, 9, 3)
                .also { recycleKeystore.adapter = keyAdapter }
            // Position i maps into numList, so the first cell enters "1".
            keyAdapter.setOnItemClickListener { _, _, i ->
                appendDigit(numList[i])
            }
            tvZero.setOnClickListener {
                appendDigit("0")
            }
            //delete
            keyboardDelete.setOnClickListener {
                deleteLastDigit()
            }
            //忘记密码
            tvForgetPassword.setOnClickListener {
                // The result from this screen is handled by launcher.
                launcher.launch(Intent(activity, ResetIdentifyActivity::class.java))
            }
            setupProcess()
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity starts. Result code 1 skips verification and moves to step 2.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1) {
                setStep = 2
                setupProcess()
            }
        }


    /**
     * Ignoring keys after the sixth digit keeps the length passed to setPassword within 0..6.
     */
    private fun appendDigit(digit: String) {
        if (pinBuffer.length >= 6) return
        pinBuffer.append(digit)
        val pin = pinBuffer.toString()
        setPassword(pin)
    }

    private fun deleteLastDigit() {
        if (pinBuffer.isEmpty()) return
        pinBuffer.deleteCharAt(pinBuffer.length - 1)
        val pin = pinBuffer.toString()
        setPassword(pin)
    }

    /**
     * Clearing first makes every step begin with empty boxes; step 3 is reached only from step 2,
     * so the forget link stays hidden there.
     */
    private fun setupProcess() {
        clearCode()
        viewBind?.apply {
            when (setStep) {
                1 -> {
                    tvTab.text = "验证原支付密码"
                    tvTabDes.text = "为了保障您的账户资金安全，请输入密码用于验证身份"
                    tvForgetPassword.visibility = View.VISIBLE
                }

                2 -> {
                    tvTab.text = "设置支付密码"
                    tvTabDes.text = "为了保障您的账户安全，请设置支付密码，用于支付验证"
                    tvForgetPassword.visibility = View.GONE
                }

                3 -> {
                    tvTab.text = "确认支付密码"
                    tvTabDes.text = "为了保障您的账户资金安全，请再次确认支付密码，用于支付验证"
                }
            }
        }
    }

    /**
     * Each length branch styles box n with the dark stroke and a star, returns box n-1 to the
     * default stroke (keeping its star), and empties box n+1, so the same code handles typing and
     * deleting. For length 3, box two is plain with a star, box three is dark with a star, and box
     * four is empty.
     */
    private fun setPassword(txt: String) {
        viewBind?.apply {
            when (txt.length) {
                6 -> {
                    tvCodeFive.setCodeColor("", "*")
                    tvCodeSix.setCodeColor(color = "#1C1C1E", "*")
                    when (setStep) {
                        1 -> {
                            oldPwd = txt
                            requestData(1)
                        }

                        2 -> {
                            // The 200 ms delay lets the sixth star show before setupProcess clears
                            // the boxes for the confirmation entry.
                            tvCodeSix.postDelayed({
                                setStep++
                                newPwd = txt
                                setupProcess()
                            }, 200)
                        }

                        3 -> {
                            // On a mismatch the screen stays on step 3 and keeps newPwd, so only
                            // the confirmation is retyped.
                            if (newPwd != txt) {
                                clearCode()
                                ToastTool.setCenterToast("两次密码输入不一致，请重新输入")
                            } else {
                                requestData(2)
                            }
                        }
                    }
                }

                5 -> {
                    tvCodeFour.setCodeColor("", "*")
                    tvCodeFive.setCodeColor(color = "#1C1C1E", "*")
                    tvCodeSix.setCodeColor()
                }

                4 -> {
                    tvCodeThree.setCodeColor("", "*")
                    tvCodeFour.setCodeColor(color = "#1C1C1E", "*")
                    tvCodeFive.setCodeColor()
                }

                3 -> {
                    tvCodeTwo.setCodeColor("", "*")
                    tvCodeThree.setCodeColor(color = "#1C1C1E", "*")
                    tvCodeFour.setCodeColor()
                }

                2 -> {
                    tvCodeOne.setCodeColor("", "*")
                    tvCodeTwo.setCodeColor(color = "#1C1C1E", "*")
                    tvCodeThree.setCodeColor()
                }

                1 -> {
                    tvCodeOne.setCodeColor(color = "#1C1C1E", "*")
                    tvCodeTwo.setCodeColor()
                }

                0 -> {
                    tvCodeOne.setCodeColor()
                }
            }
        }
    }

    private fun clearCode() {
        pinBuffer.clear()
        viewBind?.apply {
            tvCodeOne.setCodeColor()
            tvCodeTwo.setCodeColor()
            tvCodeThree.setCodeColor()
            tvCodeFour.setCodeColor()
            tvCodeFive.setCodeColor()
            tvCodeSix.setCodeColor()
        }
    }

    /**
     * An empty color maps to the default stroke, so calling it with no arguments gives an empty,
     * unhighlighted box.
     */
    private fun TextView.setCodeColor(
        color: String = "",
        txt: String = ""
    ) {
        DrawableTool.strokeRound(
            this,
            if (color == "") "#121C1C1E" else color,
            "#121C1C1E",
            8f
        )
        this.text = txt
    }

    /**
     * The type doubles as the request tag, which onReceive uses to tell a verify reply (1) from a
     * save reply (2).
     */
    private fun requestData(type: Int) {
        val params = mutableMapOf<String, Any>()
        when (type) {
            1 -> {
                params["password"] = oldPwd
                request.jsonRequestPosts(type, Url.verifyPayPassword, params, this)
            }

            2 -> {
                params["password"] = newPwd
                params["password_confirmation"] = newPwd
                // oldPwd is set only after a step 1 entry; the reset and first-time paths send no
                // old_password.
                if (oldPwd.isNotEmpty()) {
                    params["old_password"] = oldPwd
                }
                request.jsonRequestPosts(type, Url.setPayPassword, params, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val json: JSONObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--PayPasswordActivity--$json")
        // Replies are acted on only when DataRequest.getCode returns 0.
        if (DataRequest.getCode(json) == 0) {
            val data = DataRequest.getData(json)
            when (model.tag) {
                1 -> {
                    // A missing is_match counts as false.
                    if (data.getBooleanValue("is_match", false)) {
                        setStep++
                        setupProcess()
                    } else {
                        ToastTool.setCenterToast("密码错误，请重新输入或重置密码")
                        oldPwd = ""
                        clearCode()
                    }
                }

                2 -> {
                    ToastTool.setCenterToast("设置成功")
                    // Records that a password now exists, so the next visit starts at step 1.
                    UserInfo.pwd = true
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        preventScreenshot()
    }

    /**
     * Only the typed digits are cleared; setStep is unchanged, so the user retries the same step.
     */
    override fun onFailure(info: String) {
        ToastTool.setCenterToast("网络异常，请重试")
        clearCode()
    }
}
