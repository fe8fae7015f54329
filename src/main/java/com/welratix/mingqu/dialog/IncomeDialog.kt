/*
 * Builds two bottom dialogs. giftDetailDialog pages between two LiveGiftIncomeFragment instances
 * linked to a tab row; both get the same id, one with type 0 and one with type 1. It takes these
 * pages out of the activity's fragment manager when the dialog is destroyed. billRefundDialog
 * lists the entries of a JSON array. On a tap it either closes and opens BillDetailActivity with
 * the entry's billId, or shows a toast.
 */
package com.welratix.mingqu.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.property.BillDetailActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.mine.BillRefundAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.fragment.live.LiveGiftIncomeFragment
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog

class IncomeDialog {
    fun giftDetailDialog(activity: FragmentActivity, id: String) {
        val clearD = LDialog.newInstance(activity, R.layout.dialog_live_violation)
        clearD.setGravity(Gravity.BOTTOM)
        clearD.setAnimations("bottom")
        clearD.setOnTouchOutside(true)
        clearD.setCancelBtn(R.id.iv_close)
        clearD.show()
        clearD.setGone(R.id.iv_close, true)

        val fragmentList = ArrayList<LiveGiftIncomeFragment>()
        // 0..1 is inclusive, so two pages are built; their order matches the two titles set below,
        // with index 0 being type 0.
        for (i in 0..1) {
            val fragment = LiveGiftIncomeFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putInt("type", i)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        val viewPager2 = clearD.getView<ViewPager2>(R.id.viewPager2_violation)
        // With saving off, the pager does not save or restore its page state with the view
        // hierarchy.
        viewPager2.isSaveEnabled = false
        // With two pages this gives 1, so the page not shown is also created and kept.
        viewPager2.offscreenPageLimit = fragmentList.size - 1
        // The pages are added to the activity's fragment manager but follow the dialog's
        // lifecycle, which is why the observer below has to remove them.
        val viewAdapter = ViewPagerAdapter(activity.supportFragmentManager, clearD.lifecycle, fragmentList)
        viewPager2.adapter = viewAdapter
        // When the dialog is dismissed its pages are removed from the activity's fragment manager.
        clearD.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                fragmentList.forEach { transaction.remove(it) }
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where commit would throw.
                transaction.commitAllowingStateLoss()
            }
        })
        // Starts on the type 0 page without a scroll animation.
        viewPager2.setCurrentItem(0, false)

        val titles = arrayOf("按送礼", "按送礼用户")
        val tableTab = clearD.getView<CommonTabLayout>(R.id.tab_violation)
        AppView.tabInit(titles, tableTab, viewPager2, false)
    }

    // 账单退款入口
    fun billRefundDialog(activity: FragmentActivity, array: JSONArray) {
        val clearD = LDialog.newInstance(activity, R.layout.dialog_bill_refund)
        clearD.setGravity(Gravity.BOTTOM)
        clearD.setAnimations("bottom")
        clearD.setOnTouchOutside(true)
        clearD.setCancelBtn(R.id.tv_cancel)
        clearD.show()
        val list = JsonTools.toLists(array)
        val adapter = BillRefundAdapter(list)
        val recyclerUser = clearD.getView<RecyclerView>(R.id.recycle_bill)
        RecyclerViewTool.setLinearLayoutManager(recyclerUser, activity, 3)
        recyclerUser.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val billId = JsonTools.getDataInt(adapter.items[position], "billId")
            // Where billId reads "0" only a toast shows and the dialog stays open; otherwise the
            // dialog is dismissed before the detail screen opens.
            if (billId != "0") {
                clearD.dismiss()
                BillDetailActivity.onNewIntent(activity, billId)
            } else {
                ToastTool.setCenterToast("暂无退款")
            }
        }
    }
}
