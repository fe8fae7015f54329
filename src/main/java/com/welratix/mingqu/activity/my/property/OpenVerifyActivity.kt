/*
 * Collects a verification code on a PIN keypad, then opens an H5 password dialog and sends the
 * code, password and random key in one pay request. The keypad's completion callback stores the
 * code and shows the dialog. The dialog's confirm callback stores the password and key and then
 * calls requestData, so all three pending fields are filled before the request is built.
 * Cancelling, a dialog error, or a failed request with a non-empty response clears the keypad and
 * the stored code so the user starts over. Success finishes the activity.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.adapter.mine.KeyboardAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityPayPasswordBinding
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.password.H5PasswordHelper
import com.welratix.mingqu.tool.ui.PinCodeKeyboardHelper
import com.liys.dialoglib.LDialog

class OpenVerifyActivity : BaseActivity<ActivityPayPasswordBinding>() {
    private lateinit var pinHelper: PinCodeKeyboardHelper
    /**
     * The same list instance goes to both the adapter and the keypad helper, so both work from one
     * set of keys.
     */
    private val numList = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9")
    private val keyAdapter = KeyboardAdapter(numList)
    /**
     * Non-null only while a dialog is open; every callback resets it to null, which lets a later
     * completion open a fresh dialog.
     */
    private var h5PasswordDialog: LDialog? = null
    /**
     * Empty until the matching step supplies a value; requestData reads all three.
     */
    private var pendingVerifyCode = ""
    private var pendingPayPassword = ""
    private var pendingRandomKey = ""

    companion object {
        /**
         * Starts the screen with no extras, since nothing is read from the intent.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, OpenVerifyActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopTitle("验证码", includeTitle)
            tvTab.text = "输入验证码"
            tvTabDes.text = "请输入发送至您手机的验证码"
            tvForgetPassword.visibility = View.GONE
            llPasswordFooter.visibility = View.GONE

            pinHelper = PinCodeKeyboardHelper(
                activity = activity,
                root = root,
                keyAdapter = keyAdapter,
                numList = numList,
                maskChar = "*"
            )

            pinHelper.bind(
                onComplete = { verify ->

                    // 保存验证码
                    pendingVerifyCode = verify

                    // 弹出 H5 密码
                    showH5PasswordDialog()
                }
            )
        }
    }


    private fun requestData() {
        val map = HashMap<String, String>()
        map["password"] = pendingPayPassword
        map["random_key"] = pendingRandomKey
        map["verify_code"] = pendingVerifyCode

        PayRequest(request) { bean, status ->
            when(status){
                true ->{
                    finish()
                }
                else->{
                    // Only a non-empty failure response resets the keypad and code; an empty one
                    // leaves both as they were.
                    if (bean.isNotEmpty()) {
                        pinHelper.clear()
                        pendingVerifyCode = ""
                    }
                }
            }
        }.requestData(51, map)

    }

    private fun showH5PasswordDialog() {
        // Stops a second dialog from stacking if the keypad completes again while one is still
        // showing.
        if (h5PasswordDialog?.isShowing == true) return

        h5PasswordDialog = H5PasswordHelper.showDialog(
            activity,
            H5PasswordHelper.Config("setting_password"),
            object : H5PasswordHelper.Callback {
                override fun onConfirm(result: H5PasswordHelper.Result) {
                    h5PasswordDialog = null
                    pendingPayPassword = result.password
                    pendingRandomKey = result.randomKey
                    requestData()
                }

                override fun onCancel() {
                    h5PasswordDialog = null
                    pinHelper.clear()
                    pendingVerifyCode = ""
                }

                override fun onError(message: String) {
                    h5PasswordDialog = null
                    pinHelper.clear()
                    pendingVerifyCode = ""
                }
            }
        )
    }

    override fun onDestroy() {
        // Closes a dialog that is still open so it does not outlive the activity.
        h5PasswordDialog?.dismiss()
        h5PasswordDialog = null
        super.onDestroy()
    }
}
