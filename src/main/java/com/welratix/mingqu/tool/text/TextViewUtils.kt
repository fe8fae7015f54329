/*
 * Stateless helpers for styling and filling TextView and EditText widgets, building spanned
 * strings, and reshaping phone, number and HTML text. The three-argument-plus setSpan overloads
 * first call the plain color overload, then add a size or bold span over the same range.
 * Null-tolerant setters return quietly on a null view. setDrawableCompat loads drawables through
 * AppData.context rather than the view's own context.
 */
package com.welratix.mingqu.tool.text

import android.app.Activity
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.welratix.mingqu.data.AppData
import com.blankj.utilcode.util.SizeUtils
import java.text.DecimalFormat
import java.util.regex.Pattern

object TextViewUtils {

    /** 给文字加下划线，并开启抗锯齿让线条清晰。 */
    fun setClearUnderline(tv: TextView) {
        // OR-ing keeps every flag already set on the paint instead of replacing them.
        tv.paintFlags = tv.paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }
    /**
     * 加粗倾斜字体时补充内边距，并关闭字体内边距
     */
    fun fixBoldItalicTextView(textView: TextView) {
        // Despite the name, this holds the Typeface, and nothing happens when it is null. The
        // padding grows by 15% of textSize on top, right and bottom only, so a 40px text size adds
        // 6px to each; calling twice adds it twice.
        val paint = textView.typeface
        if (paint != null) {
            val isBold = (paint.style and Typeface.BOLD) != 0
            val isItalic = (paint.style and Typeface.ITALIC) != 0
            if (isBold && isItalic) {
                val extraPadding = (textView.textSize * 0.15f).toInt()
                    textView.setPadding(
                        textView.paddingLeft,
                        textView.paddingTop + extraPadding,
                        textView.paddingRight + extraPadding,
                        textView.paddingBottom + extraPadding
                    )
                textView.setIncludeFontPadding(false)
            }
        }
    }



    fun setTextView(textView: TextView?, txt: String?) {
        // A null txt is passed to setText as is.
        textView ?: return
        textView.setText(txt)
    }

    fun setTextViewColor(context: Activity?, textView: TextView?, res: Int) {
        textView ?: return
        // The !! means context must be non-null whenever textView is, or this throws.
        textView.setTextColor(ContextCompat.getColor(context!!, res))
    }

    /**
     * 设置背景
     */
    fun setBackground(view: View?, res: Int) {
        view ?: return
        view.setBackgroundResource(res)
    }

    /**
     * 数字标红并放大
     */
    fun setNumColor(str: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(str)
        val len = str.length
        for (i in 0 until len) {
            // Only ASCII digits match, and each gets its own red span and 3x size span. For
            // example, "共12件" styles index 1 and 2.
            if (str[i] in '0'..'9') {
                val redSpan = ForegroundColorSpan(Color.RED)
                builder.setSpan(redSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(RelativeSizeSpan(3f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }


    /**
     * 设置部分字体颜色
     */
    fun setSpan(txt: String?, color: String?, start: Int, end: Int): SpannableStringBuilder {
        // Color.parseColor expects a string such as "#FF0000" and throws on an unknown value.
        // start and end must lie within txt, or setSpan throws.
        val str = SpannableStringBuilder(txt)
        str.setSpan(
            ForegroundColorSpan(Color.parseColor(color)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return str
    }

    /**
     * 设置局部字体大小和颜色
     */
    fun setSpan(
        txt: String?,
        color: String?,
        start: Int,
        end: Int,
        size: Int
    ): SpannableStringBuilder {
        // AbsoluteSizeSpan with dip = true treats size as dp.
        val str = setSpan(txt, color, start, end)
        str.setSpan(
            AbsoluteSizeSpan(size, true),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return str
    }

    /**
     * @param color 颜色
     * @param start 起始点
     * @param end   结束点
     * @param isBlod 是否加粗
     */
    fun setSpan(
        txt: String?,
        color: String?,
        start: Int,
        end: Int,
        isBlod: Boolean
    ): SpannableStringBuilder {
        val str = setSpan(txt, color, start, end)
        val span = StyleSpan(Typeface.BOLD)
        if (isBlod) {
            // INCLUSIVE_EXCLUSIVE means text later inserted at start also turns bold, while text
            // at end does not.
            str.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return str
    }

    fun setSpanSize(
        txt: String?,
        size: Int,
        start: Int,
        end: Int,
        isBlod: Boolean = false
    ): SpannableStringBuilder {
        // Here dp is converted to px with SizeUtils and the span uses pixels. The result matches
        // the dip flag used in the size setSpan overload.
        val str = SpannableStringBuilder(txt)
        str.setSpan(
            AbsoluteSizeSpan(SizeUtils.dp2px(size.toFloat())),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (isBlod) {
            val span = StyleSpan(Typeface.BOLD)
            str.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return str
    }

    //获取文本中的手机号（取最后一个匹配）
    fun getPhoneNumber(t: String?): String {
        // The pattern matches 11 digits: a 1, one of 3, 5, 7, 8 or 9, then nine more. The loop
        // keeps overwriting re, so the last match wins, and the result is "" when nothing matches.
        val mPattern = "1[35789]\\d{9}"
        val pattern = Pattern.compile(mPattern)
        val matcher = pattern.matcher(t)
        var re: String? = ""
        while (matcher.find()) {
            re = matcher.group()
        }
        return re!!
    }

    /**
     * 设置渐变色字体
     */
    fun setGradientFont(textView: TextView, startColor: String?, endColor: String?) {
        // The gradient runs vertically from y = 0 to one text size down, and CLAMP holds the end
        // color beyond that. invalidate is needed because changing the paint's shader does not
        // redraw by itself.
        val shader = LinearGradient(
            0f, 0f, 0f, textView.paint.textSize, Color.parseColor(startColor), Color.parseColor(
                endColor
            ), Shader.TileMode.CLAMP
        )
        textView.paint.shader = shader
        textView.invalidate()
    }

    /**
     * 设置输入长度
     */
    fun setEditTextLength(editText: EditText, phoneLength: Int) {
        // This replaces the whole filters array, so any filter set earlier, such as a name or URL
        // filter, is removed.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(phoneLength))
    }

    fun setTextViewMarquee(textView: TextView, marquee: Boolean) {
        if (marquee) {
            // The marquee only scrolls while the view is focused or selected, hence the focus
            // calls below. The else branch does not undo them.
            textView.ellipsize = TextUtils.TruncateAt.valueOf("MARQUEE")
            textView.isFocusable = true
            textView.isFocusableInTouchMode = true
            textView.requestFocus()
        } else {
            textView.ellipsize = TextUtils.TruncateAt.valueOf("END")
        }
    }

    /**
     * 设置图片资源[1左2上3右4下]
     */
    fun setDrawableCompat(type: Int, textView: TextView, res: Int) {
        val drawable = ContextCompat.getDrawable(AppData.context, res)
        if (drawable != null) {
            // 此为必须设置
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            // Each call clears the other three sides, and a type other than 1 to 4 leaves the view
            // untouched.
            if (type == 1) {
                textView.setCompoundDrawables(drawable, null, null, null)
            } else if (type == 2) {
                textView.setCompoundDrawables(null, drawable, null, null)
            } else if (type == 3) {
                textView.setCompoundDrawables(null, null, drawable, null)
            } else if (type == 4) {
                textView.setCompoundDrawables(null, null, null, drawable)
            }
        }
    }

    /**
     * 设置文字背景选择
     */
    fun setTextSelect(
        type: Int,
        textView: TextView,
        textColor: Int,
        resBackground: Int
    ) {
        // Color and background apply at once. The listener below runs after the next layout pass.
        textView.setTextColor(textColor)
        textView.setBackgroundResource(resBackground)
        val observer = textView.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first makes the listener run only once.
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val textViewPaint = textView.paint
                // 设置文本大小
                textViewPaint.textSize = textView.textSize
                // 计算文本宽度
                textViewPaint.measureText(textView.text.toString())
                textView.width
            }
        })
    }

    /**
     * 手机号中间位星号*号处理
     */
    fun getPhone(phoneNumber: String): String {
        // A digit is replaced when at least 3 digits precede it and 4 follow. "13812345678" masks
        // indices 3 to 6, giving "138****5678", and a 12-digit string masks 5.
        return phoneNumber.replace("(?<=\\d{3})\\d(?=\\d{4})".toRegex(), "*")
    }

    /**
     * 移除0
     */
    fun removeZero(balance: String): String {
        // "0.#" keeps at most one decimal, rounding half-even, so "12.50" gives "12.5", "12.00"
        // gives "12" and "3.14" gives "3.1". A non-numeric string throws NumberFormatException,
        // and the decimal mark follows the default locale.
        val df = DecimalFormat("0.#")
        return df.format(balance.toDouble())
    }

    /**
     * 删除img标签
     */
    fun deleteImg(html: String): String {
        // Only img tags that contain src followed by = match, in any letter case.
        val imgTagRegex = "<img[^>]*?src\\s*=\\s*(.*?)[^>]*?>"
        val p = Pattern.compile(imgTagRegex, Pattern.CASE_INSENSITIVE)
        // Each tag is removed on its own, so the text between two images stays.
        return p.matcher(html).replaceAll("")
    }

    /**
     * 删除html标签
     */
    fun deleteHtml(html: String): String {
        // A "<" without a closing ">" stays in the text.
        val tagRegex = "<[^>]+>"
        val p = Pattern.compile(tagRegex, Pattern.CASE_INSENSITIVE)
        val m = p.matcher(html)
        // Strips anything between < and >. Entities such as &amp; stay as they are.
        return m.replaceAll("")
    }

    /**
     * 设置富文本
     */
    fun setHtml(tv: TextView, html: String) {
        // In legacy mode, block elements such as p are separated by blank lines.
        tv.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun setTxtSize(tv: TextView, dp: Int, isBold: Boolean) {
    }
}
