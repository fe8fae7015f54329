/*
 * Shows why a group chat is disabled, using the group id passed in the intent. onCreate sets up
 * the views and then calls loadDetail. loadDetail sends the request and, on a usable response,
 * fills the reason text and reveals the ban content and the service line. On failure it shows a
 * retry button that reruns the same request. A root layout listener shrinks the service line's
 * bottom margin by however much the window covers the root's bottom edge, and recomputes it from
 * the layout value each time.
 */
package com.welratix.mingqu.tuichat.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.welratix.mingqu.activity.webview.ServiceWebActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityGroupChatBanDetailBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.system.getDp
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils

/**
 * 群禁用说明页：通过 intent 传入的 group_id 请求禁用详情。
 *
 * 服务端有数据时优先展示 message；否则用 violation_reason_text 拼出“本群被用户投诉…，已被停用”；
 * message、violation_reason_text 均为空时不展示任何文案。
 */
class GroupChatBanDetailActivity : BaseActivity<ActivityGroupChatBanDetailBinding>() {

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so a missing id and a blank id both close the
        // page before any view is wired or any request is sent.
        val groupId = intent.getStringExtra("group_id").orEmpty()
        if (groupId.isBlank()) {
            finish()
            return
        }
        viewBind?.let { bind ->
            AppView.setMargin(
                bind.ivBack,
                getDp(9),
                BarUtils.getStatusBarHeight() + getDp(10),
                0,
                0
            )
            // 以布局中的 bottomMargin 为基准，根布局底部被遮挡多少就收缩多少，最小为 0。
            val baseBottomMargin = (bind.serviceLine.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            val decorView = window.decorView
            // Both location arrays are allocated once and reused by every layout callback.
            val rootLoc = IntArray(2)
            val decorLoc = IntArray(2)
            bind.root.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                v.getLocationInWindow(rootLoc)
                decorView.getLocationInWindow(decorLoc)
                // This is the gap between the decor bottom and the root bottom in window
                // coordinates. With a base margin of 60, a gap of 20 gives a margin of 40, and a
                // gap of 800 clamps the margin to 0.
                val keyboardHeight = (decorLoc[1] + decorView.height) - (rootLoc[1] + v.height)
                val newBottomMargin = (baseBottomMargin - keyboardHeight.coerceAtLeast(0)).coerceAtLeast(0)
                val lp = bind.serviceLine.layoutParams as ViewGroup.MarginLayoutParams
                // The layout params are reassigned only on a real change, so a layout pass does
                // not request another layout for an unchanged margin.
                if (lp.bottomMargin != newBottomMargin) {
                    lp.bottomMargin = newBottomMargin
                    bind.serviceLine.layoutParams = lp
                }
            }
            bind.ivBack.setOnClickListener { finish() }
            // Debouncing stops rapid taps from starting overlapping requests.
            ClickUtils.applySingleDebouncing(bind.tvRetry) {
                loadDetail(groupId)
            }
            ClickUtils.applySingleDebouncing(bind.tvContactService) {
                ServiceWebActivity.webIntent(activity)
            }
        }
        // The first load runs even when viewBind was null; loadDetail then returns at once.
        loadDetail(groupId)
    }

    private fun loadDetail(groupId: String) {
        // The captured binding is compared in the callback, so a response that arrives after
        // finish or after a binding swap is dropped.
        val bind = viewBind ?: return
        bind.tvRetry.visibility = View.GONE
        QsRequest(request) { response, ok ->
            if (isFinishing || viewBind !== bind) return@QsRequest
            val body = DataRequest.getData(response)
            // A failed request or an empty data body shows retry and does not reveal the ban
            // content.
            if (!ok || body.isEmpty()) {
                bind.tvRetry.visibility = View.VISIBLE
                return@QsRequest
            }
            val violationReason = JsonTools.getDataStr(body, "violation_reason_text")
            val message = JsonTools.getDataStr(body, "message")
            // message 有值优先；message 空但 violation_reason_text 有值 → 拼“已被停用”；两者均空 → 不展示。
            bind.tvReason.text = when {
                message.isNotBlank() -> message
                violationReason.isNotBlank() -> "本群被用户投诉$violationReason，已被停用"
                else -> ""
            }
            // The content is revealed after any successful body, even when the reason text ends up
            // empty.
            bind.banContent.visibility = View.VISIBLE
            bind.serviceLine.visibility = View.VISIBLE
        }.requestData(45, hashMapOf("im_group_id" to groupId))
    }
}
