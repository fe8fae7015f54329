/*
 * Binds an income withdraw strip from a JSON payload, reading a message string and a disable flag
 * under key names that differ between the live variant and the all-income variant. Both public
 * entry points call one private bind. That method shows the tip only when the message is non-empty
 * and starts scrolling on it in that case. It hides the withdraw button whenever the flag is true.
 */
package com.welratix.mingqu.tool

import android.view.View
import android.widget.TextView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.MarqueeTextView

/**
 * 收益提现条：文案、滚动、提现按钮 GONE 逻辑。
 */
object IncomeWithdrawHint {

    fun bindLive(data: JSONObject, tipView: TextView?, withdrawBt: View?) {
        bind(data, tipView, withdrawBt, "liveMessageContent", "liveIsDisable")
    }

    fun bindAll(data: JSONObject, tipView: TextView?, withdrawBt: View?) {
        bind(data, tipView, withdrawBt, "allMessageContent", "allIsDisable")
    }

    private fun bind(
        data: JSONObject,
        tipView: TextView?,
        withdrawBt: View?,
        messageKey: String,
        disableKey: String,
    ) {
        val txt = JsonTools.getDataStr(data, messageKey)
        tipView?.apply {
            text = txt
            // The empty check sets visibility and also switches scrolling on or off, so a blank
            // message both hides the tip and stops its marquee.
            visibility = if (txt.isNotEmpty()) View.VISIBLE else View.GONE
            startWithdrawHintMarquee(this, txt.isNotEmpty())
        }
        // A true flag removes the button with GONE, so the layout closes the gap; false shows it.
        withdrawBt?.visibility = if (JsonTools.getDataBool(data, disableKey)) View.GONE else View.VISIBLE
    }

    private fun startWithdrawHintMarquee(tipView: TextView, enable: Boolean) {
        // MarqueeTextView has its own enable flag and a refresh call. A plain TextView relies on
        // selection, because the platform marquee runs only while the view is selected.
        if (tipView is MarqueeTextView) {
            tipView.isMarqueeEnabled = enable
            if (enable) {
                tipView.refreshMarquee()
            }
        } else {
            tipView.isSelected = enable
        }
    }
}
