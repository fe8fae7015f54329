/*
 * Shows the outcome of one finished live session, either as statistics or as a violation notice.
 * The launching intent picks the mode. A non-empty "data" extra is parsed and rendered by
 * warnStat. Otherwise requestData fetches stats for liveId, and onReceive passes the reply to
 * liveStat. Leaving the violation notice, by the back arrow or the back key, goes through onBack,
 * which reopens this screen for the same liveId without data so that it shows the statistics
 * instead.
 */
package com.welratix.mingqu.activity.live

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.my.property.LiveIncomeActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityLiveStatBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools.getData
import com.welratix.mingqu.tool.json.JsonTools.getDataStr
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.IntentSystem

class LiveStatActivity : BaseActivity<ActivityLiveStatBinding>(), HttpListener {

    /**
     * Record id sent as live_record_id; onBack also reuses it to reopen the statistics view.
     */
    private var liveId = ""
    /**
     * True while the violation notice is shown; set once in initView from the data extra.
     */
    private var isWarn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        // A missing extra becomes the text "null" through toString, so liveId is never null.
        liveId = intent.getStringExtra("liveId").toString()
        viewBind?.apply {

            ivBack.setOnClickListener { onBack() }

            val data = intent.getStringExtra("data").toString()
            // Callers that omit data get the default empty string from onNewIntent, which selects
            // the statistics request.
            isWarn = data.isNotEmpty()
            if (isWarn) {
                warnStat(JSONObject.parseObject(data))
            } else {
                requestData()
            }

            includeLiveStat.tvIncomeDetail.setOnClickListener {
                LiveIncomeActivity.onNewIntent(activity)
            }

            tvCustomerService.setOnClickListener {
                IntentSystem.skipExternalApp(
                    activity,
                    "https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_CUSTOMER_SERVICE_ID"
                )
            }
        }
    }

    private fun onBack() {
        // Only the violation mode opens a new statistics screen; in both modes this screen is
        // finished afterwards.
        if (isWarn) onNewIntent(activity, liveId)
        finish()
    }

    /**
     * Fills the statistics layout from the data object of the reply: session fields from live_data
     * and earnings fields from income, each shown as the server-formatted string.
     */
    private fun liveStat(data: JSONObject) {
        viewBind?.apply {
            getData(data, "live_data").run {

                tvLiveDuration.text = getDataStr(this, "duration_text")

                includeLiveStat.apply {
                    tvNewFans.text = getDataStr(this@run, "new_fans_num_format")
                    tvAudienceNum.text = getDataStr(this@run, "viewer_count_format")
                    tvMaxNum.text = getDataStr(this@run, "max_online_count_format")
                    tvWatchFans.text = getDataStr(this@run, "view_fans_num_format")
                    tvCommentNum.text = getDataStr(this@run, "comment_user_num_format")
                    tvLikeNum.text = getDataStr(this@run, "like_count_format")
                    tvDurationAvg.text = getDataStr(this@run, "avg_view_duration")
                }
            }

            getData(data, "income").run {

                includeLiveStat.apply {
                    tvIncome.text = getDataStr(this@run, "votes_num_format")
                    tvPayNum.text = getDataStr(this@run, "paid_user_num_format")
                    tvPayAvg.text = getDataStr(this@run, "avg_paid_votes_format")
                }
            }
        }

    }

    /**
     * Swaps the statistics layout for the violation layout and fills it from the passed object. A
     * violation_type of "5" hides the ban-time row and shows the hint text instead of filling ban
     * time, duration and end time; the remaining fields are filled for every type.
     */
    private fun warnStat(data: JSONObject) {
        viewBind?.apply {
            layoutLiveStat.isGone = true
            includeLiveViolation.layoutLiveViolation.isGone = false
            val dataStr = getDataStr(data, "violation_type")

            includeLiveViolation.apply {
                tvViolationTitle.text = getDataStr(data, "content")

                if (dataStr == "5") {
                    rlViolationTime.isGone = true
                    tvViolationHint.isGone = false
                } else {
                    tvBanTime.text = getDataStr(data, "violation_time")
                    tvBanDuration.text = getDataStr(data, "ban_duration_text")
                    tvEndTime.text = getDataStr(data, "ban_end_at")
                }


                // Count followed by the unit character, so a count of 2 shows "2次".
                tvViolationNum.text = "" + getDataStr(data, "today_violation_count") + "次"

                tvViolationResult.text = getDataStr(data, "typeText")

                tvViolationTime.text = getDataStr(data, "violation_time")

                tvSuggestion.run {
                    // Lets a long suggestion scroll inside its TextView.
                    movementMethod = ScrollingMovementMethod.getInstance()
                    text = getDataStr(data, "suggestion")
                }
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed, so the system does not finish the activity on its own; onBack decides
        // whether to reopen the statistics view first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["live_record_id"] = liveId
        // Tag 1 is the value onReceive checks before rendering.
        request.okhttpRequestGet(1, Url.liveStat, map, this)
    }

    override fun onReceive(model: HttpModel) {
        JSONObject.parseObject(model.json).apply {
            LogTools.getInstance().debug("${model.tag}-----------LiveStatActivity-------$this")
            // Replies with a nonzero code or another tag are logged and otherwise ignored.
            if (DataRequest.getCode(this) == 0 && model.tag == 1) liveStat(DataRequest.getData(this))
        }
    }

    override fun onFailure(info: String?) {
        // Failures only show a centered toast; the statistics fields keep their layout defaults.
        ToastTool.setCenterToast("网络异常")
    }

    companion object {

        /**
         * data is the violation JSON as a string; leaving it empty opens the statistics mode.
         */
        fun onNewIntent(context: FragmentActivity, id: String, data: String? = "") {
            val intent = Intent(context, LiveStatActivity::class.java)
            intent.putExtra("liveId", id)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }
}
