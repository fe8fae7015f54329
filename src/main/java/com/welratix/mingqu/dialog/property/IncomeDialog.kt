/*
 * Builds bottom-sheet dialogs for income screens: a two-tab gift income breakdown, a refund bill
 * list, and customer-service choosers. Each public method creates an AppDialog from a layout,
 * shows it and wires its views. The service choosers come from two private builders.
 * withdrawServiceDialog and taxAdjustDialog first fetch an account service url through
 * DataRequest. A companion flag shared by every instance stops a second fetch from starting while
 * one is pending.
 */
package com.welratix.mingqu.dialog.property

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.property.BillDetailActivity
import com.welratix.mingqu.activity.webview.ServiceWebActivity
import com.welratix.mingqu.activity.webview.WebHtmlActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.mine.BillRefundAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.fragment.live.LiveGiftIncomeFragment
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.lifecycle.runWhenResumed
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.flyco.tablayout.CommonTabLayout

/**
 * 收益明细、账单、客服等弹窗
 */
class IncomeDialog {

    fun giftDetailDialog(activity: FragmentActivity, id: String) {
        val dialog = AppDialog.create(activity, R.layout.dialog_live_violation)
            .setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(true)
            .setCancelBtn(R.id.iv_close)

        dialog.show()

        // The back icon's visibility is set through setGone after show(), once the dialog's views
        // exist.
        dialog.setGone(R.id.iv_violation_back, false)

        val fragmentList = ArrayList<Fragment>()
        // The inclusive range 0..1 makes two fragments with type 0 and 1, in the same order as the
        // two tab titles below.
        for (i in 0..1) {
            val fragment = LiveGiftIncomeFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putInt("type", i)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }

        val viewPager = dialog.getView(R.id.viewPager2_violation) as ViewPager2
        // Keeps ViewPager2 from saving and restoring its own state with the view hierarchy.
        viewPager.isSaveEnabled = false
        // With two fragments this is 2 - 1 = 1, so the page that is not on screen stays kept.
        viewPager.offscreenPageLimit = fragmentList.size - 1 //缓存页面数量
        // The fragments use the activity's fragment manager but the dialog's lifecycle.
        viewPager.adapter =
            ViewPagerAdapter(activity.supportFragmentManager, dialog.lifecycle, fragmentList)
        // Opens on the first tab without a scroll animation.
        viewPager.setCurrentItem(0, false)

        val tabTitles = arrayOf("按收入类型", "按用户")
        AppView.tabInit(tabTitles, dialog.getView(R.id.tab_violation) as CommonTabLayout, viewPager, false)
    }

    fun billRefundDialog(activity: FragmentActivity, array: JSONArray) {
        val dialog = AppDialog.create(activity, R.layout.dialog_bill_refund)
            .setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(true)
            .setCancelBtn(R.id.tv_cancel)
        dialog.show()

        val list = JsonTools.toLists(array)
        val mAdapter = BillRefundAdapter(list)
        val recyclerView = dialog.getView(R.id.recycle_bill) as RecyclerView
        RecyclerViewTool.setLinearLayoutManager(
            recyclerView,
            activity,
            3,
        )
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val billId = JsonTools.getDataInt(mAdapter.items[position], "billId")

            if (billId == "0") {
                ToastTool.setCenterToast("暂无退款")
                return@setOnItemClickListener
            }

            // The dialog is dismissed before the detail screen opens, so it is not left behind.
            dialog.dismiss()
            BillDetailActivity.onNewIntent(activity, billId)
        }
    }

    // 平台扣款-联系客服
    fun platformDeductDialog(activity: FragmentActivity) {
        // Passes no cloud url, so the cloud-service row's visibility follows the empty-url case.
        showIncomeServiceDialog(activity, "对扣款有疑问？", "联系客服")
    }

    // 提现-联系客服
    fun withdrawServiceDialog(activity: FragmentActivity) {
        // Returns at once while an earlier service-url fetch is pending; the flag is cleared only
        // when the fetch callback runs.
        if (requestingCloudService) return
        requestingCloudService = true
        DataRequest.getAccountServiceUrl(activity) { url ->
            requestingCloudService = false
            // The flag is cleared before the dialog is shown, so the next tap can fetch again. The
            // dialog is built with the activity that runWhenResumed hands to the block.
            activity.runWhenResumed {
                showWithdrawServiceDialog(it, url)
            }
        }
    }

    // 个税调整-联系客服
    fun taxAdjustDialog(activity: FragmentActivity) {
        if (requestingCloudService) return
        requestingCloudService = true
        DataRequest.getAccountServiceUrl(activity) { url ->
            requestingCloudService = false
            activity.runWhenResumed {
                showIncomeServiceDialog(it, "对退补税清算调整有疑问？", "联系平台客服", url)
            }
        }
    }

    private fun showWithdrawServiceDialog(activity: FragmentActivity, cloudUrl: String) {
        // The cloud-service row's visibility depends on whether cloudUrl is non-empty.
        val dialog = AppDialog.create(activity, R.layout.dialog_withdraw_service)
            .setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(true)
            .setCancelBtn(R.id.iv_close)
            .setGone(R.id.layout_cloud_service, cloudUrl.isNotEmpty())
        // Each tap dismisses the dialog first and then routes by view id. The platform row opens
        // ServiceWebActivity, and the cloud row opens WebHtmlActivity with the fetched url.
        dialog.setOnClickListener({ view, _ ->
            dialog.dismiss()
            when (view.id) {
                R.id.layout_platform_service -> ServiceWebActivity.webIntent(activity)
                R.id.layout_cloud_service -> WebHtmlActivity.webIntent(activity, "", cloudUrl)
            }
        }, R.id.layout_platform_service, R.id.layout_cloud_service)
        dialog.show()
    }

    /**
     * cloudUrl defaults to empty for callers that have no fetched url; the title and platform
     * label come from each caller.
     */
    private fun showIncomeServiceDialog(
        activity: FragmentActivity,
        title: String,
        platformText: String,
        cloudUrl: String = "",
    ) {
        val dialog = AppDialog.create(activity, R.layout.dialog_income_service)
            .setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(true)
            .setCancelBtn(R.id.tv_cancel)
            .setText(R.id.tv_title, title)
            .setText(R.id.tv_platform_service, platformText)
            .setGone(R.id.layout_cloud_service, cloudUrl.isNotEmpty())
        // Listens on the text views tv_platform_service and tv_cloud_service, where the withdraw
        // dialog listens on whole layout rows.
        dialog.setOnClickListener({ view, _ ->
            dialog.dismiss()
            when (view.id) {
                R.id.tv_platform_service -> ServiceWebActivity.webIntent(activity)
                R.id.tv_cloud_service -> WebHtmlActivity.webIntent(activity, "", cloudUrl)
            }
        }, R.id.tv_platform_service, R.id.tv_cloud_service)
        dialog.show()
    }

    companion object {
        /**
         * Companion state is shared by all IncomeDialog instances, so one pending fetch blocks
         * both the withdraw and the tax entry points.
         */
        private var requestingCloudService = false
    }
}
