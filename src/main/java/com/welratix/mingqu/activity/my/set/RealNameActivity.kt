/*
 * Runs a real-name check that either takes a name and ID number and starts a face check, or, when
 * a name is passed in, goes straight to the masked result. onNewIntent stores the two values as
 * extras, and init reads them back and picks one of the two layouts. On the entry path, text
 * listeners call setFace to turn the button on or off. A debounced click posts tag 1 for a face
 * signature, and onReceive hands the returned data to FaceData.startFace. A success callback then
 * posts tag 2, and a zero-code reply to that switches to the completed view. Both requests share
 * the HttpListener callbacks and are told apart by their tag.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.FaceData
import com.welratix.mingqu.databinding.ActivityRealNameBinding
import com.welratix.mingqu.dialog.OtherDataDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.RealNameInputFilter
import com.welratix.mingqu.tool.text.SpanUtil
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils

class RealNameActivity : BaseActivity<ActivityRealNameBinding>(), HttpListener {
    /**
     * realName and realNum hold the intent extras. A non-empty realName means the check is already
     * done.
     */
    private var realName = ""
    private var realNum = ""

    companion object {
        fun onNewIntent(
            context: FragmentActivity, realName: String = "", realNum: String = ""
        ) {
            // Missing arguments default to "", so a call with no arguments opens the entry form.
            var intent = Intent(context, RealNameActivity::class.java)
            intent.putExtra("realName", realName)
            intent.putExtra("realNum", realNum)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init()
    }

    private fun init() {
        realName = intent.getStringExtra("realName") ?: ""
        realNum = intent.getStringExtra("realNum") ?: ""
        viewBind?.apply {
            editRealName.filters =
                arrayOf(
                    RealNameInputFilter(), InputFilter.LengthFilter(50)
                )
            setTopBar(ivBack)
            includeTitle.root.visibility = View.GONE // the cloud-wallet page's title bar, with its own back
            ivBack.setOnClickListener {
                finish()
            }
            // Only realName picks the mode. realNum is copied into editIdNum so that realNameOk
            // can mask it from that field.
            if (realName != "") {
                editIdNum.setText(realNum)
                realNameOk()
            } else {
                DrawableTool.strokeRound(tvFace, "#1C1C1E", 24f)
                tvAgreementFace.movementMethod = LinkMovementMethod.getInstance()
                tvAgreementFace.highlightColor = 0
                tvAgreementFace.setOnClickListener {
                    // The box is toggled only when the text has no selection, so a tap on the
                    // agreement link does not also flip it.
                    if (tvAgreementFace.selectionStart == -1 && tvAgreementFace.selectionEnd == -1) radAgreement.isChecked = !radAgreement.isChecked
                }
                SpanUtil.create().apply {
                    addSection("我已阅读并同意")
                    addOnClickSection("《实名认证服务相关协议》",
                        "#1C1C1E",
                        object : SpanUtil.SpanBuilder.UnderCallBack {
                            override fun oneBackup() {
                                OtherDataDialog.agreementDialog(activity)
                            }
                        })
                    showIn(tvAgreementFace)
                }
                // Both listeners pass the current ID text and the trimmed name, so either field
                // can change the button state.
                EditTextUtils.editListener(editRealName, object : EditTextUtils.EditBack {
                    override fun onTextChanged(content: String) {
                        setFace(editIdNum.text.toString(), editRealName.text.toString().trim())
                    }
                })
                EditTextUtils.editListener(editIdNum, object : EditTextUtils.EditBack {
                    override fun onTextChanged(content: String) {
                        setFace(content, editRealName.text.toString().trim())
                    }
                })
                ClickUtils.applySingleDebouncing(tvFace) {
                    if (radAgreement.isChecked) {
                        requestData(1)
                    } else {
                        ToastTool.setBottomToast("请先同意相关协议")
                    }
                }
                // The button starts unclickable until setFace sees a valid pair.
                tvFace.isClickable = false
            }
        }
    }

    /**
     * 根据身份证号和姓名设置认证按钮状态
     *
     * @param idNum 身份证
     * @param name 姓名
     */
    private fun setFace(idNum: String, name: String) {
        viewBind?.tvFace?.apply {
            // A name shorter than two characters disables the button whatever the ID length.
            if (name.length < 2) {
                isClickable = false
                alpha = 0.4f
            }
            // An ID of 18 characters with a name of 2 or more characters enables the button, for
            // example "张三" with a full ID. An ID of 17 characters disables it. Any other length
            // leaves the current state unchanged.
            when (idNum.length) {
                17 -> {
                    isClickable = false
                    alpha = 0.4f
                }
                18 -> {
                    if (name.length > 1) {
                        isClickable = true
                        alpha = 1.0f
                    }
                }
            }
        }
    }

    /**
     * 实名完成状态
     */
    private fun realNameOk() {
        KeyboardUtils.hideSoftInput(activity)
        viewBind?.apply {
            rlReal.visibility = View.GONE
            tvOk.visibility = View.VISIBLE
            rlRealNameOk.visibility = View.VISIBLE
            // A name that already contains "*" is shown as given. Otherwise the typed name is
            // masked down to its last character: "李小明" becomes "**明" and "张三" becomes "*三".
            if (realName.contains("*")) {
                tvRealNameOk.text = realName
            } else {
                var replName = editRealName.text.toString()
                tvRealNameOk.text = if (replName.length > 2) {
                    "**" + getSub(replName)
                } else {
                    "*" + getSub(replName)
                }
            }
            // For an 18-character ID ending in X, this shows the first digit, then 16 stars, then
            // X.
            var editIdNumText = editIdNum.text.toString()
            // 只显示首位和末位，中间固定用星号遮挡
            tvIdNumber.text =
                editIdNumText.take(1) + "****************" + getSub(editIdNumText)
        }
    }

    /**
     * 截取字符串最后一位
     */
    private fun getSub(str: String): String {
        // Returns the last character and expects a non-empty string.
        return str.substring(str.length - 1, str.length)
    }

    /**
     * 实名认证请求
     *
     * @param tag 1 获取人脸认证签名 2 查询认证结果
     */
    private fun requestData(tag: Int) {
        // Tag 2 sends an empty map, so only tag 1 carries the form fields.
        val map = mutableMapOf<String, Any>()
        when (tag) {
            1 -> {
                viewBind?.let {
                    map["real_name"] = it.editRealName.text.toString().trim()
                    map["id_number"] = it.editIdNum.text.toString().trim()
                    // The tag comes back as model.tag in onReceive, where it selects the follow-up
                    // step.
                    request.jsonRequestPosts(tag, Url.faceGetSign, map, this)
                }
            }
            2 -> {
                request.jsonRequestPosts(tag, Url.queryFaceRecord, map, this)
            }
        }
    }


    override fun onReceive(model: HttpModel) {
        val jb = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--RealNameActivity--" + jb)
        // Only a code of 0 is acted on. Other replies get no handling beyond the debug log.
        if (DataRequest.getCode(jb) == 0) {
            viewBind?.apply {
                val data = JsonTools.getData(jb, "data")
                when (model.tag) {
                    1 -> {
                        KeyboardUtils.hideSoftInput(activity)
                        // The signature data is passed on as is. A callback type of 0 queries the
                        // result with tag 2, and any other type shows res as a toast.
                        FaceData.startFace(activity, data, object : FaceData.FaceBack {
                            override fun onSure(type: Int, res: String) {
                                when (type) {
                                    0 -> {
                                        requestData(2)
                                    }

                                    else -> {
                                        ToastTool.setBottomToast(res)
                                    }
                                }
                            }
                        })
                    }
                    // On this path realName still holds its intent value "", so realNameOk masks
                    // the name typed into editRealName.
                    2 -> {
                        realNameOk()
                    }
                }
            }
        }
    }


    override fun onFailure(info: String?) {

    }


}
