/*
 * Shows the account-cancellation asset screen: profile stats, the number of unsettled asset items,
 * and a next button that opens cancel verification only when that number is zero. The count starts
 * from the launch extra. Tapping the asset row while items remain sets a flag and opens the detail
 * screen. On return, onResume sends a pay request whose response bindAssetStatus turns into a new
 * count, also reading the detail screen's shared coinAbandoned flag. updateAssetState is the one
 * place that renders the count into the views.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityAccountAssetProcessBinding
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools

/** 注销资产结算页：资产概览 + 资产处理 + 下一步申请注销 */
class AccountAssetProcessActivity : BaseActivity<ActivityAccountAssetProcessBinding>() {

    companion object {
        private const val EXTRA_UNSETTLED_ASSET_COUNT = "extra_unsettled_asset_count"

        fun onNewIntent(context: FragmentActivity, unsettledAssetCount: Int) {
            context.startActivity(
                Intent(context, AccountAssetProcessActivity::class.java).apply {
                    putExtra(EXTRA_UNSETTLED_ASSET_COUNT, unsettledAssetCount)
                }
            )
        }
    }

    /** 未结算资产项数（<=0 表示已完成，可下一步） */
    private var unsettledAssetCount = 0

    /** 从资产详情页返回时，onResume 需重新请求一次未结算资产数 */
    private var refreshAssetStatusOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBind = viewBind ?: return
        setTopTitle("账号注销", viewBind.includeTitle)
        viewBind.tvUserName.text = UserInfo.getUserName()
        UserInfo.setAvatarIcon(viewBind.ivAvatar)
        // A negative extra is clamped, so -2 becomes 0 and the screen starts in the finished state
        // with next enabled.
        unsettledAssetCount = intent.getIntExtra(EXTRA_UNSETTLED_ASSET_COUNT, 0).coerceAtLeast(0)
        updateAssetState()
        viewBind.tvNext.setOnClickListener {
            // This repeats the button's disabled state as a second gate, so verification opens
            // only at a count of exactly 0.
            if (unsettledAssetCount == 0) {
                AccountCancelVerifyActivity.onNewIntent(activity)
            }
        }
        // On a failed status the three stat texts keep their layout defaults. viewBind is read
        // again because the response can arrive after the views are gone.
        UserRequest(request) { response, status ->
            if (!status) {
                return@UserRequest
            }
            val data = JsonTools.getData(response, "data")
            val b = viewBind ?: return@UserRequest
            val tvLikeCount = JsonTools.getDataStr(data, "format_total_like")
            val tvFollowCount = JsonTools.getDataStr(data, "format_total_follow")
            val tvFansCount = JsonTools.getDataStr(data, "format_total_fans")
            b.tvLikeCount.text = "获赞：$tvLikeCount"
            b.tvFollowCount.text = "关注：$tvFollowCount"
            b.tvFansCount.text = "粉丝：$tvFansCount"
        }.requestData(2)
    }

    /**
     * 解析响应中的 unsettled_asset_count 并刷新状态。
     * 若资产详情页已放弃金币 (coinAbandoned), 则在未结算数上再减 1。
     */
    private fun bindAssetStatus(json: JSONObject) {
        val data = JsonTools.getData(json, "data")
        val countFromResponse =
            JsonTools.getDataInt(data, "unsettled_asset_count").toIntOrNull()?.coerceAtLeast(0)
        // If the field does not parse as an integer, the current count is kept instead of being
        // reset.
        var finalCount = countFromResponse ?: unsettledAssetCount
        if (AccountAssetDetailActivity.coinAbandoned) {
            // An abandoned coin counts as one settled item, so a response of 3 shows 2; a response
            // of 0 stays 0 because of the clamp.
            finalCount = (finalCount - 1).coerceAtLeast(0)
        }
        unsettledAssetCount = finalCount
        updateAssetState()
    }

    /** 从 AccountAssetDetailActivity 返回后重新请求一次, 同步未结算资产数 */
    override fun onResume() {
        super.onResume()
        // The flag is cleared before the request, so later resumes without a new row tap do not
        // query again.
        if (refreshAssetStatusOnResume) {
            refreshAssetStatusOnResume = false
            PayRequest(request) { response, status ->
                if (!status) {
                    return@PayRequest
                }
                bindAssetStatus(response)
            }.requestData(60)
        }
    }

    /** 根据 unsettledAssetCount 更新资产状态文案、箭头、入口开关与下一步按钮. */
    private fun updateAssetState() {
        val b = viewBind ?: return
        val hasUnsettledAssets = unsettledAssetCount > 0
        b.tvAssetStatus.text = if (hasUnsettledAssets) {
            "${unsettledAssetCount}项"
        } else {
            "已完成"
        }
        b.tvAssetStatus.setTextColor(getColor(if (hasUnsettledAssets) R.color.color_3469 else R.color.color_99))
        b.ivAssetArrow.visibility = if (hasUnsettledAssets) View.VISIBLE else View.GONE
        // With nothing unsettled, the listener is removed and the row is disabled, so the detail
        // screen cannot open.
        b.layoutAssetRow.setOnClickListener(
            if (hasUnsettledAssets) {
                View.OnClickListener {
                    // The flag is set before the launch, so the next onResume refreshes the count.
                    refreshAssetStatusOnResume = true
                    AccountAssetDetailActivity.onNewIntent(activity)
                }
            } else {
                null
            }
        )
        b.layoutAssetRow.isEnabled = hasUnsettledAssets
        b.layoutAssetRow.isClickable = hasUnsettledAssets
        b.layoutAssetRow.isFocusable = hasUnsettledAssets
        b.tvNext.isEnabled = !hasUnsettledAssets
        b.tvNext.isClickable = !hasUnsettledAssets
        b.tvNext.setBackgroundResource(
            if (hasUnsettledAssets) R.drawable.bg_4d1c1e_radius_50 else R.drawable.bg_1c1c1e_radius_50
        )
        b.tvNext.setTextColor(getColor(R.color.white))
    }

    override fun onDestroy() {
        // 非配置变更 (如旋转) 时重置 coinAbandoned 标志
        if (!isChangingConfigurations) {
            AccountAssetDetailActivity.coinAbandoned = false
        }
        super.onDestroy()
    }
}
