/*
 * Shows the phone-number input and controls its send button: editPhone styles the views and wires
 * the listeners, each text change runs setCode to toggle the clear icon and the button, and a tap
 * on tvCode hands the typed number to PhoneBack.onSure with type 1.
 */
package com.welratix.mingqu.viewmodel.login

import android.view.View
import com.welratix.mingqu.databinding.IncludeEditPhoneBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.text.EditTextUtils

//手机号处理
class PhoneView(private val phoneBinding: IncludeEditPhoneBinding, private val back: PhoneBack) {
    //编辑手机号
    fun editPhone() {
        phoneBinding.apply {
            layoutEditPhone.visibility = View.VISIBLE
            DrawableTool.strokeRound(layoutPhone, "#121C1C1E", 50f)
            EditTextUtils.editListener(loginPhone, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    setCode(str)
                }
            })
            DrawableTool.strokeRound(tvCode, "#1C1C1E", 50f)
            // Tapping passes the raw field text; setCode has already made sure only an
            // 11-character entry leaves the button clickable.
            tvCode.setOnClickListener {
                back.onSure(1, loginPhone.text.toString())
            }
            ivClear.setOnClickListener { loginPhone.setText("") }
            // Must come after setOnClickListener, which makes a view clickable in Android; the
            // button then stays off until the text first reaches 11 characters.
            tvCode.isClickable = false
        }
    }

    //手机号编辑回调
    private fun setCode(str: String) {
        phoneBinding.apply {
            // An empty field hides the clear icon with INVISIBLE, which keeps its layout space.
            ivClear.visibility = if (str == "") View.INVISIBLE else View.VISIBLE
            // Only length 11 turns the button on; any other length turns it off.
            when (str.length) {
                11 -> {
                    tvCode.isClickable = true
                    tvCode.alpha = 1f
                }
                else -> {
                    tvCode.isClickable = false
                    tvCode.alpha = 0.3f
                }
            }
        }
    }

    interface PhoneBack {
        fun onSure(type: Int, phone: String)
    }
}
