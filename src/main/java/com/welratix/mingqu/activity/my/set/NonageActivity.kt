/*
 * Runs the minor-mode screen: the user turns the mode on by setting and then confirming a
 * four-character code, or turns it off by entering the code, and the result is sent to the server.
 * onResume asks the server for the current state and relabels the toggle button. Tapping the
 * button calls isOpen, which reads that label to pick between setting a new code (pwdType 1) and
 * entering the existing one (pwdType 3). Each edit in the hidden field goes through setCode into
 * four boxes. The fourth character schedules inputCode, which moves from set to confirm or sends
 * the request. onReceive then switches on the request type, which is reused as the reply tag.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityNonageBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.blankj.utilcode.util.KeyboardUtils

/**
 * 未成年人模式
 */
class NonageActivity : BaseActivity<ActivityNonageBinding>(), HttpListener {
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, NonageActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Current step of the code flow. inputCode passes 2 or 3 straight to requestData, so 2 also
     * means "open" and 3 means "close" on the server.
     */
    private var pwdType = 1 //1设置密码2确认密码3输入密码
    /**
     * Code captured at the set step, compared with newPwd at the confirm step.
     */
    private var oldPwd = ""
    /**
     * Mirrors the field's current text through setCode, and is the value sent as "password".
     */
    private var newPwd = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(ivBack)
            ivBack.setOnClickListener {
                finish()
            }
            DrawableTool.strokeRound(tvStartClose, "#FE3469", 24f)
            tvStartClose.setOnClickListener {
                isOpen()
            }
            // Every text change goes to setCode, which fills the digit boxes and triggers
            // submission at four characters.
            EditTextUtils.editListener(editCode, object : EditTextUtils.EditBack {
                override fun onTextChanged(s: String) {
                    setCode(s)
                }
            })
            tvForgetPwd.setOnClickListener {
                ToastTool.setCenterToast("请联系联系平台客服提供身份证件等信息进行重置")
            }
        }
    }

    private fun isOpen() {
        viewBind?.run {
            val txt = tvStartClose.text
            // The choice follows the label written by onReceive. "开启" in the label means the mode
            // is off, so a new code must be set; otherwise the existing code must be entered to
            // close it. The labels change at once, before any code is typed.
            if (txt.contains("开启")) {
                tvNonageUmbrella.text = "未成年人模式已开启"
                tvStartClose.text = "点击关闭未成年模式"
                ivNonageUmbrella.setImageResource(R.mipmap.ic_nonage_umbrella_yes)
                showPwd(1)
            } else {
                ivNonageUmbrella.setImageResource(R.mipmap.ic_nonage_umbrella)
                tvNonageUmbrella.text = "未成年人模式未开启"
                tvStartClose.text = "点击开启未成年模式"
                showPwd(3)
            }
        }
    }

    /**
     * 1首次进入2确认密码3开启时输入
     */
    private fun showPwd(type: Int) {
        // Stored before the UI is reset, so the later inputCode call knows which step it is
        // finishing.
        pwdType = type
        viewBind?.run {
            // Clearing the field runs setCode with an empty string, which resets newPwd. That
            // branch clears only the first box, so all four are reset explicitly below.
            editCode.setText("")
            setCodeColor(tvCodeOne, "", "")
            setCodeColor(tvCodeTwo, "", "")
            setCodeColor(tvCodeThree, "", "")
            setCodeColor(tvCodeFour, "", "")
            rlNonage.visibility = View.GONE
            layoutPwd.visibility = View.VISIBLE
            // The forgot-code link is shown only when entering an existing code.
            tvForgetPwd.visibility = if (type == 3) View.VISIBLE else View.GONE
            when (type) {
                1 -> {
                    tvPwdTitle.text = "设置密码"
                }
                2 -> {
                    tvPwdTitle.text = "确认密码"
                }
                3 -> {
                    tvPwdTitle.text = "输入密码"
                }
            }
        }
    }

    private fun setCode(txt: String) {
        newPwd = txt
        viewBind?.run {
            // The length picks the box that gets the newest character and blanks the box after it,
            // so deleting restyles the right slot. For example "12" paints tvCodeTwo with "2" and
            // blanks tvCodeThree. Lengths over four fall into the empty branch.
            when (txt.length) {
                0 -> {
                    setCodeColor(tvCodeOne, "", "")
                }
                1 -> {
                    setCodeColor(tvCodeOne, "#1C1C1E", txt.substring(0))
                    setCodeColor(tvCodeTwo, "", "")
                }
                2 -> {
                    setCodeColor(tvCodeTwo, "#1C1C1E", txt.substring(1))
                    setCodeColor(tvCodeThree, "", "")
                }
                3 -> {
                    setCodeColor(tvCodeThree, "#1C1C1E", txt.substring(2))
                    setCodeColor(tvCodeFour, "", "")
                }
                4 -> {
                    setCodeColor(tvCodeFour, "#1C1C1E", txt.substring(3))
                    // The 200 ms delay lets the fourth character show before inputCode resets the
                    // boxes or hides the keyboard.
                    tvCodeFour.postDelayed({
                        inputCode()
                    }, 200)
                }
                else -> {
                }
            }
        }
    }

    private fun inputCode() {
        viewBind?.run {
            // The keyboard stays up after the set step because the confirm step follows at once.
            if (pwdType != 1) {
                KeyboardUtils.hideSoftInput(editCode)
            }
            when (pwdType) {
                1 -> {
                    oldPwd = newPwd
                    showPwd(2)
                }
                2 -> {
                    // On a mismatch the flow restarts at the set step, and oldPwd is replaced when
                    // the next four characters arrive.
                    if (oldPwd != newPwd) {
                        ToastTool.setCenterToast("两次密码不一致，请重新输入")
                        showPwd(1)
                    } else {
                        requestData(pwdType)
                    }
                }
                3 -> {
                    requestData(pwdType)
                }
            }
        }
    }

    //color为空时使用默认边框色
    private fun setCodeColor(tv: TextView, color: String, txt: String) {
        var cl = color
        if (color == "") cl = "#121C1C1E"
        DrawableTool.strokeRound(tv, cl, "#121C1C1E", 8f)
        tv.text = txt
    }

    /**
     * 1查询状态 2开启 3关闭
     */
    private fun requestData(type: Int) {
        // The type 1 query sends no parameters. Open and close send the typed code.
        val params = HashMap<String, Any?>()
        when (type) {
            1 -> {
            }
            else -> {
                params["password"] = newPwd
            }
        }
        when (type) {
            1 -> {
                // The type is also passed as the request tag, which onReceive switches on.
                request.okhttpRequestGet(type, Url.checkAdolescents, params, this)
            }
            2 -> {
                request.jsonRequestPosts(type, Url.normal, params, this)
            }
            3 -> {
                request.jsonRequestPosts(type, Url.forbid, params, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--ReplacePhoneActivity--$json")
        viewBind?.run {
            // Only a zero code from DataRequest.getCode is handled. Any other reply leaves the
            // screen unchanged.
            if (DataRequest.getCode(json) == 0) {
                val data = JsonTools.getData(json, "data")
                when (model.tag) {
                    1 -> {
                        val state = JsonTools.getDataInt(data, "state")
                        tvHit.text = JsonTools.getDataStr(data, "declare")
                        // A state of "0" means the mode is off, so the button offers to turn it
                        // on; any other value is shown as on.
                        val startClose = if (state == "0") "开启" else "关闭"
                        val isNo = if (state == "0") "未" else "已"
                        tvStartClose.text = "点击${startClose}未成年模式"
                        tvNonageUmbrella.text = "未成年人模式${isNo}开启"
                        ivNonageUmbrella.setImageResource(if (state == "0") R.mipmap.ic_nonage_umbrella else R.mipmap.ic_nonage_umbrella_yes)
                    }
                    2, 3 -> {
                        // After a successful open or close the screen finishes and
                        // UserInfo.intentMain is called. The toast text depends on pwdType: 2
                        // after a confirmed new code, 3 after entering the existing one.
                        layoutPwd.visibility = View.GONE
                        rlNonage.visibility = View.VISIBLE
                        finish()
                        ToastTool.setCenterToast(if (pwdType == 2) "开启成功" else "关闭成功")
                        UserInfo.intentMain(activity)
                    }
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the labels are refreshed from the server
        // each time the screen comes back.
        requestData(1)
    }

    override fun onFailure(info: String?) {

    }
}
