/*
 * Helpers that wire behaviour onto passed-in input widgets: live length counters, an input filter
 * for mainland mobile numbers, a styled hint, a button that dims when the field is empty, a login
 * agreement line with two tappable links, a plain text-change callback, and leading-zero
 * stripping. Each setup method attaches its own watcher or filter to the widget it is given, and
 * the object keeps no state between calls. The agreement text is built through the SpanUtil
 * builder, with each link section opening WebActivity for its own type.
 */
package com.welratix.mingqu.tool.text

import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.webview.WebActivity

object EditTextUtils {
    /**
     * 带规则的输入框字符限制
     */
    fun setEditTextNum(editText: EditText, tv: TextView, limit: String) {

        // The counter shows the trimmed length, so surrounding spaces do not count: "  ab " with
        // limit "20" shows "2/20". The limit string is only displayed and is never enforced here.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                tv.text = StringBuilder().apply {
                    append(editable.trim().toString().length.toString())
                    append("/")
                    append(limit)
                }.toString()

            }
        })
    }

    /**
     * 校验输入中的手机号是否仍可能合法
     */
    private fun isValidPartialChineseMobile(input: String): Boolean {
        // 空字符串不触发校验
        if (input.isEmpty()) return true

        val length = input.length
        // 1. 首位必须是 1
        if (input[0] != '1') return false
        // 输入第 2 位后就判断是否在 [3, 9] 范围内
        if (length >= 2) {
            val secondChar = input[1]
            // Rejects a second digit outside 3..9, so "12" fails while "13" is kept.
            if (secondChar !in '3'..'9') return false
        }
        // 输入第 3 位及以后，全部必须是数字 [0-9]
        if (length >= 3) {
            // The first two characters are already checked, so the scan starts at index 2 and
            // every later character must be a digit.
            for (i in 2 until length) {
                if (!input[i].isDigit()) return false
            }
        }

        // 顺利通过所有即时校验
        return true
    }

    /**
     * 手机号输入规则处理
     */
    fun setEditMobile(editText: EditText) {
        // Assigning the array replaces any filters set earlier. The custom filter rebuilds what
        // the text would become by putting source[start, end) in place of dest[dstart, dend).
        // Returning "" drops the typed text and returning null accepts it. For example, with "1"
        // in the field, typing "2" would give "12", so the keystroke is dropped. A deletion
        // already has an empty source, so returning "" still lets it go through. The LengthFilter
        // caps the text at 11 characters.
        editText.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                val sb = StringBuilder(dest.toString())
                // 按照新输入的文字和光标替换来预拼接字符串
                sb.replace(
                    dstart,
                    dend,
                    source.subSequence(start, end).toString()
                )
                val newText = sb.toString()
                if (!isValidPartialChineseMobile(newText)) {
                    return@InputFilter ""
                } else {
                    return@InputFilter null
                }
            }, InputFilter.LengthFilter(11)
        )
    }

    /**
     * 为输入框设置文本提示
     */
    fun setEditHintTxt(editText: EditText, hintSize: Int, txtSize: Int, hintTxt: String) {
        val ss = SpannableString(hintTxt)
        // The true flag makes hintSize a dp value, and the span covers the whole hint.
        ss.setSpan(AbsoluteSizeSpan(hintSize, true), 0, hintTxt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 提示文字使用系统默认字体
        val typefaceSpan = TypefaceSpan(Typeface.DEFAULT)
        ss.setSpan(typefaceSpan, 0, hintTxt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = ss
        // Typed text uses txtSize in sp, while the hint keeps the size from its own span.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize.toFloat())
    }

    /**
     * 当输入框有值时显示下一步按钮
     */
    fun setEditButton(editText: EditText,bt:TextView,tv:TextView,limit:String) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv.text = StringBuilder().apply {
                    append(s.trim().toString().length.toString())
                    append("/")
                    append(limit)
                }.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This checks the raw, untrimmed text, so any character enables the button, and an
                // empty field makes it unclickable at half opacity.
                if (s.isEmpty()) {
                    bt.isClickable = false
                    bt.alpha = 0.5F
                } else {
                    bt.isClickable = true
                    bt.alpha = 1F
                }
            }
        })
    }

    /**
     * 登陆界面协议设置
     * @param c  Activity
     * @param tv 协议组件
     * @param rad 单选框组件
     * @param color 文字颜色
     */
    fun agreementLogin(c: FragmentActivity, tv: TextView, rad: RadioButton?, color: String) {
        // LinkMovementMethod is what routes taps to the clickable spans, and the transparent
        // highlight hides the tint that would otherwise appear on a tapped link.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
        tv.setOnClickListener {
            // The radio button is toggled only when the TextView reports no selection, with both
            // selectionStart and selectionEnd equal to -1.
            if (tv.selectionStart == -1 && tv.selectionEnd == -1) rad?.isChecked = !rad!!.isChecked
        }
        // This produces "我已阅读并同意《用户协议》和《隐私政策》", where the two bracketed titles are links for types
        // 1 and 2.
        val builder = SpanUtil.create()
        builder.addSection("我已阅读并同意")
        onClick(c, builder, "《用户协议》", 1, color)
        builder.addSection("和")
        onClick(c, builder, "《隐私政策》", 2, color)
        builder.showIn(builder, tv)
    }

    /**
     * Adds t as a clickable section coloured r, and tapping it calls WebActivity.webIntent with
     * the given type.
     */
    fun onClick(
        c: FragmentActivity,
        s: SpanUtil.SpanBuilder,
        t: String,
        type: Int,
        r: String
    ) {
        s.addOnClickSection(
            t,
            r,
            object : SpanUtil.SpanBuilder.UnderCallBack {
                override fun oneBackup() {
                    WebActivity.webIntent(c, type)
                }
            })
    }

    /**
     * Passes every change to back as a String from onTextChanged, which runs before
     * afterTextChanged.
     */
    fun editListener(editText: EditText, back: EditBack) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                back.onTextChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
    }

    interface EditBack {
        fun onTextChanged(str: String)
    }

    /**
     * 去除字符串前面所有的0
     * @param str 输入的字符串
     * @return 去除前面所有0后的字符串（若全为0则返回"0"）
     */
    fun removeZeros(str: String?): String? {
        // 1. 处理null和空字符串
        if (str.isNullOrEmpty()) {
            return str
        }

        // 2. 检查是否全部为0，是的话返回"0"
        if (str.matches(Regex("^0+$"))) {
            // Null or "" is returned as given, all zeros such as "000" become "0", and anything
            // else loses only its leading zeros: "0012" becomes "12" and "00a" becomes "a".
            return "0"
        }

        // 3. 不是全0，去除前面的所有0
        return str.replaceFirst(Regex("^0+"), "")
    }
}
