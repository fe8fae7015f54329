/*
 * Shows the screen that follows a submitted chat report and sends the user back to where the
 * report began. The launch extras carry a source ("group", or "private_message" by default) and a
 * group id. init reads them once in onCreate, retitles the screen for group reports, and wires
 * both the back icon and the submit button to navigateBack. navigateBack picks its destination
 * from the source and then finishes this screen.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivityReportChatOkBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.log.LogTools
import com.tencent.qcloud.tuikit.tuichat.classicui.page.FriendProfileActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupInfoActivity

class ReportChatOkActivity : BaseActivity<TuiActivityReportChatOkBinding>(), HttpListener {

    companion object {
        /**
         * Writes both values under the same extra keys that init reads back, so callers that omit
         * them get a private-message report with an empty group id.
         */
        fun onNewIntent(
            context: FragmentActivity,
            reportSource: String = "private_message",
            groupId: String = "",
        ) {
            var intent = Intent(context, ReportChatOkActivity::class.java)
            intent.putExtra("report_source", reportSource)
            intent.putExtra("group_id", groupId)
            context.startActivity(intent)
        }
    }

    private var reportSource = "private_message"
    private var groupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }


    private fun init() {
        // Missing extras fall back to the launcher's defaults, so a bare intent behaves as a
        // private-message report.
        reportSource = intent.getStringExtra("report_source") ?: "private_message"
        groupId = intent.getStringExtra("group_id") ?: ""
        viewBind?.apply {// binding init
            setTopBar(rlTitle)
            if (reportSource == "group") {
                tvTitle.text = "群聊举报"
            }
            ivBack.setOnClickListener {
                navigateBack()
            }
            tvSubmit.setOnClickListener {
                navigateBack()
            }
        }

    }

    private fun navigateBack() {
        if (reportSource == "group") {
            val intent = Intent(activity, GroupInfoActivity::class.java)
            intent.putExtra("group_id", groupId)
            // If a group info screen is already in the task, CLEAR_TOP with SINGLE_TOP closes the
            // screens stacked above it and hands it this intent instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        } else {
            // Every source other than exactly "group" lands here, and no extras are added to this
            // intent.
            val intent = Intent(activity, FriendProfileActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
        finish()
    }

    private fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        request.okhttpRequestGet(1, Url.messageBySender, map, this)
    }



    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--ReportChatOkActivity--$json" }
        viewBind?.apply {
            when (DataRequest.getCode(json)) {
                0 -> when (model.tag) {
                    1 -> {
                    }
                }
            }
        }
    }


    override fun onFailure(info: String) {}
}
