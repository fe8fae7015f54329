/*
 * Shows an invitation screen: a caller passes an activity JSON as a string extra, which fills the
 * period, reward and rule texts. Three GET requests load the summary counts, the paged reward
 * records and the share payload. All three responses come back through onReceive and are told
 * apart by tags 1, 2 and 3. Further record pages load from the scroll listener, and isLoadingMore
 * blocks overlapping page requests until onReceive or onFailure clears it.
 */
package com.welratix.mingqu.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.WebHtmlActivity
import com.welratix.mingqu.adapter.home.InviteRecordAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityInviteUserBinding
import com.welratix.mingqu.dialog.share.ShareDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.TextViewUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import java.util.HashMap

/**
 * 邀请好友窗口
 */
class InviteUserActivity : BaseActivity<ActivityInviteUserBinding>(), HttpListener {
    /**
     * True only while a scroll-triggered page request is pending; onFailure also clears it when a
     * tag 1 or tag 3 request fails.
     */
    private var isLoadingMore = false
    /**
     * Starts empty and is attached in init before requestList runs, so the first tag 2 response
     * always has a bound adapter.
     */
    private val inviteAdapter = InviteRecordAdapter(ArrayList())

    companion object {
        // The JSON travels as a String extra under "data", and init parses it back with
        // JSONObject.parseObject.
        fun onNewIntent(context: FragmentActivity, data: JSONObject) {
            val intent = Intent(context, InviteUserActivity::class.java)
            intent.putExtra("data", data.toString())
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarAppearance(false)
        init()
    }

    private fun init() {
        viewBind?.let {
            setTopBar(it.ivBack)
            // Pushes the rule label down by the status bar height plus 6dp.
            val marginTop = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(6f)
            AppView.setMargin(it.tvInviteRule, 0, marginTop, 0, 0)
            it.ivBack.setOnClickListener { finish() }

            DrawableTool.horRound(it.tvInviteRule, "#4DFFFFFF", 24f, 3)
            DrawableTool.strokeRound(it.layoutInviteCount, "#0DFE3469", 8f)
            val jsonObject = JSONObject.parseObject(intent.getStringExtra("data"))
            val activityStartAt = JsonTools.getDataStr(jsonObject, "activity_start_at")
            val activityEndAt = JsonTools.getDataStr(jsonObject, "activity_end_at")
            // Only the start time is checked, so a start time with an empty end time still uses
            // the ranged text, with nothing after 至.
            it.tvTime.text =
                if (activityStartAt.isEmpty()) "活动时间: 永久有效" else "活动时间: $activityStartAt 至 $activityEndAt"

            val inviterDiamond = JsonTools.getDataStr(jsonObject, "inviter_diamond")
            it.tvInviteDiamond.text = "${inviterDiamond}鸣钻"
            val inviterCoupons = JsonTools.getList(jsonObject, "inviter_coupons")
            // Only the first coupon's name is shown; an empty list leaves the label's layout text
            // unchanged.
            if (!inviterCoupons.isEmpty()) {
                val couponsName = JsonTools.getDataStr(inviterCoupons.getJSONObject(0), "name")
                it.tvInviteCoupon.text = couponsName
            }

            val newbieDiamond = JsonTools.getDataStr(jsonObject, "newbie_diamond")
            val newbieCoupons = JsonTools.getList(jsonObject, "newbie_coupons")
            // The newbie diamond amount is shown only when at least one newbie coupon exists.
            if (!newbieCoupons.isEmpty()) {
                val couponsName = JsonTools.getDataStr(newbieCoupons.getJSONObject(0), "name")
                it.tvRewardTxt.text = "新人好友可得${newbieDiamond}鸣钻和${couponsName}"
            }

            val recycleInviteRecord = it.recycleInviteRecord
            RecyclerViewTool.setLinearLayoutManager(recycleInviteRecord, activity, 10)
            recycleInviteRecord.adapter = inviteAdapter
            // The empty view itself is assigned later, after each tag 2 response.
            inviteAdapter.isStateViewEnable = true

            // 滑动到底部附近时加载下一页
            val inviteScroll = it.inviteScroll
            inviteScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (!isLoadingMore && hasNext) {
                    // Resolves to 0 when the scroll view has no child, and the check below then
                    // skips loading.
                    val childHeight =
                        inviteScroll.getChildAt(0)?.let { viewChild -> viewChild.height } ?: 0
                    if (childHeight > 0) {
                        val scrollHeight = scrollY + inviteScroll.height
                        // Loads when the bottom edge is within 50px of the content end, e.g.
                        // scrollY 900 plus height 800 gives 1700, which is at least 1740 - 50 =
                        // 1690.
                        if (scrollHeight >= childHeight - 50) {
                            // Set before the request so further scroll events cannot start a
                            // duplicate page load; it is cleared when the tag 2 response or a
                            // failure arrives.
                            isLoadingMore = true
                            requestList()
                        }
                    }
                }
            })

            it.tvInviteRule.setOnClickListener {
                // Read at click time from the same intent JSON and passed with the title to
                // WebHtmlActivity.
                val description = JsonTools.getDataStr(jsonObject, "rule_description")
                WebHtmlActivity.webIntent(activity, "活动规则", description)
            }

            // Single debouncing makes repeated taps in quick succession send only one share
            // request.
            ClickUtils.applySingleDebouncing(it.layoutInviteBt) {
                requestShare()
            }
        }
        // The two requests run in parallel, and their responses may arrive in either order because
        // each updates different views.
        requestData()
        requestList()
    }

    /**
     * 获取邀请汇总数据
     */
    private fun requestData() {
        val params = HashMap<String, Any>()
        request.okhttpRequestGet(1, Url.referralSummary, params, this)
    }

    /**
     * 获取邀请奖励记录
     */
    private fun requestList() {
        val params = HashMap<String, Any>()
        // currentPage is sent as it stands, while per_page is fixed at the string "10".
        params["page"] = currentPage
        params["per_page"] = "10"
        request.okhttpRequestGet(2, Url.referralRecords, params, this)
    }

    /**
     * 获取分享邀请
     */
    private fun requestShare() {
        val params = HashMap<String, Any>()
        request.okhttpRequestGet(3, Url.referralShare, params, this)
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}----InviteUserActivity----${jsonObject}" }
        // A non-zero code is dropped silently for every tag; the loading flag is still cleared.
        if (model.tag == 2) isLoadingMore = false
        if (DataRequest.getCode(jsonObject) == 0) {
            val dataObject = DataRequest.getData(jsonObject)
            when (model.tag) {
                1 -> {
                    viewBind?.run {
                        val invitedCount = JsonTools.getDataStr(dataObject, "invited_count")
                        val countLength = invitedCount.length
                        // The last two numbers are countLength and countLength + 1; for "12人" they
                        // are 2 and 3, the index range of 人.
                        tvInvitePeople.text =
                            TextViewUtils.setSpanSize(
                                "${invitedCount}人",
                                12,
                                countLength,
                                countLength + 1,
                                false
                            )
                        tvDiamond.text = JsonTools.getDataStr(dataObject, "diamond_total")
                        val couponCount = JsonTools.getDataStr(dataObject, "coupon_count")
                        val couponLength = couponCount.length
                        tvCoupon.text =
                            TextViewUtils.setSpanSize("${couponCount}张", 12, couponLength, couponLength + 1, false)
                    }
                }

                2 -> {
                    isLoadingMore = false
                    val dataList = JsonTools.getList(dataObject, "list")
                    val list = JsonTools.toLists(dataList)
                    // Forcing hasNext to false on page 1 makes the next line replace the list
                    // instead of appending to it.
                    if (currentPage == 1) hasNext = false
                    if (!hasNext) inviteAdapter.submitList(list) else inviteAdapter.addAll(list)
                    getPagesNo(dataObject)
                    // Reassigned on every page response, so the adapter can show it whenever the
                    // list is empty.
                    inviteAdapter.stateView = AppView.setEmptyView(
                        activity,
                        "暂无奖励记录", "快去邀请好友吧～", R.mipmap.ic_no_invite_data
                    )
                    // Posting defers the relayout and label update until after the list change
                    // queued above; 没有更多 shows only when items exist and no next page remains.
                    viewBind?.recycleInviteRecord?.post {
                        viewBind?.run {
                            recycleInviteRecord.requestLayout()
                            tvNoMore.visibility =
                                if (inviteAdapter.items.isEmpty() || hasNext) View.GONE else View.VISIBLE
                        }
                    }
                }

                3 -> {
                    // The whole data object goes to ShareDialog unchanged.
                    ShareDialog(activity).inviteShareDialog(dataObject)
                }
            }
        }
    }

    override fun onFailure(info: String) {
        // Clearing the flag here lets a later scroll retry the page that failed.
        isLoadingMore = false
    }
}
