/*
 * Fetches the outcome of one report and renders its status and a two-step timeline. The report id
 * and scene arrive as launch extras; init reads them and calls requestData. The GET response comes
 * back to onReceive, which passes its data object to viewInitData. viewInitData picks out the
 * first handled and the first submitted timeline nodes, then shows, hides and colors the result
 * and submission blocks according to which of the two exist.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivityReportDetailsBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

class ReportDetailsActivity : BaseActivity<TuiActivityReportDetailsBinding>(), HttpListener {

    companion object {
        fun onNewIntent(
            context: FragmentActivity,
            reportId: String = "",
            reportScene: String = "",
        ) {
            var intent = Intent(context, ReportDetailsActivity::class.java)
            // These keys must match the ones init reads, and empty defaults are sent to the server
            // as they are.
            intent.putExtra("reportId", reportId)
            intent.putExtra("reportScene", reportScene)
            context.startActivity(intent)
        }
    }

    private var reportId = ""
    private var reportScene = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }


    private fun init() {
        reportId = intent.getStringExtra("reportId") ?: ""
        reportScene = intent.getStringExtra("reportScene") ?: ""
        viewBind?.apply {// binding init
            setTopBar(rlTitle)
            ivBack.setOnClickListener {
                finish()
            }
        }
        requestData()
    }

    private fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["report_scene"] = reportScene
        map["report_id"] = reportId
        // onReceive matches tag 1 to route this response into viewInitData.
        request.okhttpRequestGet(1, Url.resultDetail, map, this)
    }

    private fun viewInitData(dataJson: JSONObject) {
        val status = JsonTools.getDataStr(dataJson, "status")
        val status_text = JsonTools.getDataStr(dataJson, "status_text")
        val timeline = JsonTools.getList(dataJson, "timeline")

        // first "handled" node of the timeline
        var handledItem: JSONObject? = null
        // return@forEach only moves on to the next element, so the loop visits the whole list and
        // the null check keeps the first match. For nodes [submitted, handled, handled],
        // handledItem is the second entry, and the loop below picks the first.
        timeline.forEach {
            // Timeline entries that are not JSON objects are skipped.
            val item = it as? JSONObject ?: return@forEach
            if (handledItem == null && JsonTools.getDataStr(item, "node_type") == "handled") {
                handledItem = item
                return@forEach
            }
        }

        // first "submitted" node of the timeline
        var submittedItem: JSONObject? = null
        timeline.forEach {
            val item = it as? JSONObject ?: return@forEach
            if (submittedItem == null && JsonTools.getDataStr(item, "node_type") == "submitted") {
                submittedItem = item
                return@forEach
            }
        }

        viewBind?.apply {
            // Any status other than exactly "success", including an empty one, shows the check
            // icon.
            if (status == "success") {
                ivStatus.setImageResource(R.mipmap.icon_report_succes)
            } else {
                ivStatus.setImageResource(R.mipmap.icon_report_check)
            }

            tvStatus.text = status_text

            // With no usable handled node, the result block stays hidden, at most the submission
            // block shows in color_1C text, and the method stops here. A node that is present but
            // empty counts as missing.
            if (handledItem == null || handledItem?.isEmpty() == true) {
                if (submittedItem == null || submittedItem?.isEmpty() == true) {
                    layoutOver.visibility = View.GONE
                    layoutApply.visibility = View.GONE
                    viewLine.visibility = View.GONE
                } else {
                    layoutOver.visibility = View.GONE
                    layoutApply.visibility = View.VISIBLE
                    viewLine.visibility = View.GONE
                    viewDot.visibility = View.GONE
                    tvStatusStart.setTextColor(getColor(R.color.color_1C))
                    tvType.setTextColor(getColor(R.color.color_1C))
                    tvReason.setTextColor(getColor(R.color.color_1C))

                    var time = JsonTools.getDataStr(submittedItem, "time")
                    var reortType = JsonTools.getDataStr(submittedItem, "report_type")
                    var reortReason = JsonTools.getDataStr(submittedItem, "report_reason")
                    tvType.text = reortType
                    tvReason.text = reortReason
                    tvTimeOver.text = time
                }
                return
            }

            // From this point a handled node exists, so the result block is shown with its
            // feedback text and time.
            layoutOver.visibility = View.VISIBLE

            var timeOver = JsonTools.getDataStr(handledItem, "feedback_text")
            var time = JsonTools.getDataStr(handledItem, "time")
            tvTime.text = time
            tvResult.text = timeOver

            // The dots and the connecting line appear only when both nodes exist, and the
            // submission block then switches to color_66 text.
            if (submittedItem == null || submittedItem?.isEmpty() == true) {
                viewDotOver.visibility = View.GONE
                viewLine.visibility = View.GONE
                layoutApply.visibility = View.GONE
            } else {
                layoutApply.visibility = View.VISIBLE
                viewDotOver.visibility = View.VISIBLE
                viewLine.visibility = View.VISIBLE
                viewDot.visibility = View.VISIBLE
                tvStatusStart.setTextColor(getColor(R.color.color_66))
                tvType.setTextColor(getColor(R.color.color_66))
                tvReason.setTextColor(getColor(R.color.color_66))

                var time = JsonTools.getDataStr(submittedItem, "time")
                var reortType = JsonTools.getDataStr(submittedItem, "report_type")
                var reortReason = JsonTools.getDataStr(submittedItem, "report_reason")
                tvTimeOver.text = time
                tvType.text = reortType
                tvReason.text = reortReason
            }
        }


    }


    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--InteractMsgActivity--$json" }
        when (DataRequest.getCode(json)) {
            0 -> when (model.tag) {
                1 -> {
                    // This runs only when DataRequest.getCode reports 0 for a tag 1 response;
                    // other codes and tags leave the screen as laid out.
                    val dataDto = JsonTools.getData(json, "data")
                    viewInitData(dataDto)
                }


            }
        }
    }


    override fun onFailure(info: String) {}
}
