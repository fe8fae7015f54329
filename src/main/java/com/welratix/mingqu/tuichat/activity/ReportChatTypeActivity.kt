/*
 * Lists report reasons for a chat and forwards the chosen one to ReportChatActivity. init reads
 * the target user, group id and source from the launch extras, sets up the list, greys the submit
 * button, then requests reasons whose type depends on the source. The first loaded reason is
 * preselected, and later picks arrive through the adapter's onSelectedData callback. Both paths
 * store the choice in selectedReason, which submitSelectedReason reads.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivityReportChatTypeBinding
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tuichat.adapter.ReportChatTypeAdapter

class ReportChatTypeActivity : BaseActivity<TuiActivityReportChatTypeBinding>() {

    companion object {
        /**
         * These shared keys keep the launcher and init in agreement on the extra names for group
         * id and source.
         */
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_REPORT_SOURCE = "report_source"

        fun onNewIntent(
            context: FragmentActivity,
            reportType: Int = 3,
            targetUserId: String = "",
            reportSource: String = "private_message",
            groupId: String = "",
        ) {
            val intent = Intent(context, ReportChatTypeActivity::class.java)
            intent.putExtra("report_type", reportType)
            intent.putExtra("target_user_id", targetUserId)
            intent.putExtra(EXTRA_REPORT_SOURCE, reportSource)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    private var targetUserId = ""
    private var groupId = ""
    private var reportSource = "private_message"
    /**
     * Holds the reason row picked, as the server returned it. It is null until data loads, or when
     * the list comes back empty, and while null the submit button only shows a toast.
     */
    private var selectedReason: JSONObject? = null

    private val dataAdapter: ReportChatTypeAdapter = ReportChatTypeAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }


    private fun init() {
        targetUserId = intent.getStringExtra("target_user_id") ?: ""
        groupId = intent.getStringExtra(EXTRA_GROUP_ID) ?: ""
        reportSource = intent.getStringExtra(EXTRA_REPORT_SOURCE) ?: "private_message"
        viewBind?.apply {// binding init
            setTopBar(rlTitle)
            if (reportSource == "group") {
                tvTitle.text = "群聊举报"
            }
            ivBack.setOnClickListener {
                finish()
            }

            RecyclerViewTool.setLinearLayoutManager(rvReport, activity, 5)
            rvReport.adapter = dataAdapter
            tvSubmit.setOnClickListener {
                // binding listener
                submitSelectedReason()
            }
            setSubmitButtonState(false)
        }
        // Each selection the adapter reports replaces the stored reason and switches the submit
        // button to its active color.
        dataAdapter.onSelectedData = {
            selectedReason = it
            setSubmitButtonState(true)
        }
        requestData()
    }

    private fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        // A "group" source asks for group_chat reasons, and every other source, including the
        // default, asks for private_message ones.
        map["type"] = if (reportSource == "group") "group_chat" else "private_message"
        QsRequest(request) { data, rStatus ->
            if (rStatus) {
                var dataDto: List<JSONObject> = JsonTools.toLists(JsonTools.getList(data, "data"))
                // Flags only the first row as selected, so the list and selectedReason agree; for
                // three reasons the flags become true, false, false. An empty result leaves
                // selectedReason null and the button grey, and a failed request changes nothing.
                dataDto.forEachIndexed { idx, it ->
                    it["isSelected"] = idx == 0
                }
                selectedReason = dataDto.firstOrNull()
                setSubmitButtonState(selectedReason != null)
                dataAdapter.submitList(dataDto)
            }
        }.requestData(9, map)
    }

    /**
     * Only the color changes, between the active color and the grey one. The button stays
     * clickable either way, which is why submitSelectedReason checks for null itself.
     */
    private fun setSubmitButtonState(isSelected: Boolean) {
        viewBind?.apply {
            DrawableTool.strokeRound(
                tvSubmit,
                if (isSelected) "#FE3469" else "#D9D9D9",
                24f 
            )
        }
    }

    private fun submitSelectedReason() {
        val reasonDto = selectedReason
        if (reasonDto == null) {
            ToastTool.setCenterToast("请选择举报原因")
            return
        }
        // The row's code becomes the reason id and its name becomes the label. Both are passed on
        // with the target user, source and group id, and this screen is not finished.
        val reasonId = JsonTools.getDataStr(reasonDto, "code")
        val reasonName = JsonTools.getDataStr(reasonDto, "name")
        LogTools.getInstance().debug("举报原因 $reasonId $reasonName source=$reportSource")
        ReportChatActivity.onNewIntent(
            activity,
            targetUserId,
            reasonName,
            reasonId,
            reportSource,
            groupId
        )
    }
}
