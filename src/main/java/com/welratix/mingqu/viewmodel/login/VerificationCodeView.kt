/*
 * Drives a four-box code entry: the EditText editCode holds the typed characters and setCode
 * mirrors them into tvCodeOne to tvCodeFour. init must be called once to show the views and attach
 * the text listener, while editCode alone clears the boxes, re-shows the sent-to number and
 * restarts the resend countdown. CodeBack.onSure receives type 1 when resend is tapped and type 2
 * when four characters are entered. The single codeTime field holds the running CountDownTime, so
 * each restart cancels the previous one, and stop cancels it.
 */
package com.welratix.mingqu.viewmodel.login

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.databinding.IncludeEditCodeBinding
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.CountDownTime

//手机号验证码处理
class VerificationCodeView(
    private val activity: FragmentActivity,
    private val codeBinding: IncludeEditCodeBinding,
    private val tvShowPhone: TextView,
    private val phone: String,
    private val back: CodeBack
) {
    /**
     * When non-empty, replaces the constructor phone in the sent-to text and hint dialog; it only
     * takes effect on the next editCode call.
     */
    var phoneStr = ""
    private var codeTime: CountDownTime? = null

    fun init() {
        editCode()
        //验证码框编辑
        EditTextUtils.editListener(codeBinding.editCode, object : EditTextUtils.EditBack {
            override fun onTextChanged(str: String) {
                setCode(str)
            }
        })
    }

    //输入验证码
    fun editCode() {
        codeBinding.apply {
            // Clearing first means reopening the entry starts with an empty field and blank boxes.
            clearCode(codeBinding)
            layoutEditCode.visibility = View.VISIBLE
            // Captured here, so the hint dialog shows the number in effect when editCode last ran.
            val phoneNum = if (phoneStr == "") phone else phoneStr
            SpanUtil.create().apply {
                addSection("短信已发送至 +86 ")
                addOnClickSection(phoneNum, "#1C1C1E", object :
                    SpanUtil.SpanBuilder.UnderCallBack {
                    override fun oneBackup() {
                    }
                })
                showIn(tvShowPhone)
            }
            //重新发送
            tvResend.apply {
                // Starting the countdown also disables the button until its onFinish re-enables
                // it.
                startCodeTime(this)
                DrawableTool.strokeRound(this, "#1C1C1E", 50f)
                setOnClickListener {
                    back.onSure(1)
                    // startCodeTime cancels the running countdown first, so two timers never write
                    // this label at once.
                    startCodeTime(tvResend)
                }
            }
            //验证码说明
            tvCodeHit.setOnClickListener { HintDialog.codeHitDialog(activity, phoneNum) }
        }
    }

    //验证码回调
    private fun setCode(txt: String) {
        codeBinding.apply {
            // Lengths 1 to 3 fill only the newest box and blank the next one, so deleting from 3 to
            // 2 redraws box two and clears box three; length 4 fills all four boxes.
            when (txt.length) {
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
                    // The callback fires before the boxes are drawn, and the delayed clearCode 188
                    // ms later empties both the field and the boxes, so the next entry starts
                    // again from length 0.
                    back.onSure(2)
                    setCodeColor(tvCodeOne, "#1C1C1E", txt.substring(0, 1))
                    setCodeColor(tvCodeTwo, "#1C1C1E", txt.substring(1, 2))
                    setCodeColor(tvCodeThree, "#1C1C1E", txt.substring(2, 3))
                    setCodeColor(tvCodeFour, "#1C1C1E", txt.substring(3))
                    tvCodeFour.postDelayed({ clearCode(codeBinding) }, 188)
                }
                // Deleting one character at a time from length 1 lands here, so only box one still
                // holds text.
                0 -> {
                    setCodeColor(tvCodeOne, "", "")
                }
            }
        }
    }

    //清空
    private fun clearCode(v: IncludeEditCodeBinding) {
        v.editCode.setText("")
        setCodeColor(v.tvCodeOne, "", "")
        setCodeColor(v.tvCodeTwo, "", "")
        setCodeColor(v.tvCodeThree, "", "")
        setCodeColor(v.tvCodeFour, "", "")
    }

    //颜色设置
    private fun setCodeColor(tv: TextView, color: String, txt: String) {
        // Callers pass an empty color to blank a box; it is swapped for #00000000, an ARGB value
        // with zero alpha, before strokeRound gets it.
        val c = if (color == "") "#00000000" else color
        DrawableTool.strokeRound(tv, c, "#121C1C1E", 8f)
        tv.text = txt
    }

    //开始计时
    private fun startCodeTime(tv: TextView) {
        codeTime?.cancel()
        codeTime = object : CountDownTime(60) {
            override fun onTick(time: Long) {
                // Example: a tick with time 5 shows 重新发送（5s）, and a tick with time 0 shows the
                // bare label.
                val text = if (time == 0L) "" else "（${time}s）"
                tv.text = "重新发送${text}"
            }

            override fun onFinish() {
                codeTime?.cancel()
                tv.apply {
                    isEnabled = true
                    alpha = 1f
                }
            }

        }
        // The non-null assertion holds because codeTime was assigned just above.
        codeTime!!.start()
        tv.apply {
            // Dimmed and disabled while counting, so resend taps are ignored until onFinish
            // restores both.
            alpha = 0.3f
            isEnabled = false
        }
    }

    //生命周期停止
    fun stop() {
        // Stops the countdown so its callbacks no longer touch tvResend; a later editCode starts a
        // fresh one.
        codeTime?.cancel()
    }

    interface CodeBack {
        fun onSure(type: Int)
    }
}
