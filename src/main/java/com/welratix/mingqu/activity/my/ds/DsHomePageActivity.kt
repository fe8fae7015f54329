/*
 * Shows two pages in a ViewPager2 that the user cannot swipe, so the page changes only through the
 * two tab labels or the back key. init builds the page list and wires the tab clicks to tabView.
 * Tab 0 goes straight to applyTab. Tab 1 first requests user info, saves it, and then chooses
 * between tab 1 and a fallback to tab 0. applyTab keeps the tab icons, the selected fragment and
 * the pager position in step, and checkingTalentForPremium stops overlapping checks.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityDsHomePageBinding
import com.welratix.mingqu.fragment.my.ds.DsHomeFragment
import com.welratix.mingqu.fragment.my.ds.PremiumProductFragment
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.SystemNavBarHelper

class DsHomePageActivity : BaseActivity<ActivityDsHomePageBinding>() {

    /**
     * Page order matters: index 0 must be DsHomeFragment and index 1 PremiumProductFragment,
     * because applyTab, tabView and onKeyDown all address pages by these positions.
     */
    private val mFragments = ArrayList<BaseFragment<*>>()

    /** 切到优品前先拉取用户信息，请求进行中时忽略重复点击 */
    private var checkingTalentForPremium = false

    companion object {
        /**
         * Starts this screen with no extras, using the caller's activity as the launch context.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, DsHomePageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only from init, so the navigation bar styling is applied again
        // whenever the screen returns to the foreground.
        applyWhiteNavBar()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SystemNavBarHelper.onWindowFocusNavBar(activity, hasFocus)
    }

    private fun applyWhiteNavBar() {
        SystemNavBarHelper.scheduleNavBarApply(activity)
    }

    private fun init() {
        applyWhiteNavBar()
        // The clear keeps the list at exactly two pages if init runs again.
        if (mFragments.isNotEmpty()) mFragments.clear()
        mFragments.add(DsHomeFragment())
        mFragments.add(PremiumProductFragment())

        viewBind?.apply {
            viewPager2Ds.let { vp2 ->
                vp2.isSaveEnabled = false
                // With two pages this is 1, so the page that is not shown stays created.
                vp2.offscreenPageLimit = mFragments.size - 1
                // Swiping is disabled so a page change cannot skip the user-info check that
                // tabView runs before tab 1.
                vp2.isUserInputEnabled = false
                vp2.setOverScrollMode(View.OVER_SCROLL_NEVER)
                vp2.adapter = ViewPagerAdapter(supportFragmentManager, lifecycle, mFragments)
                vp2.setCurrentItem(0, false)
            }
            tvDsHome.setOnClickListener { tabView(0) }
            tvPremiumProduct.setOnClickListener { tabView(1) }
            tvStartLivet.setOnClickListener { StartVideoLiveActivity.onNewIntent(activity, 1) }
        }
    }

    /**
     * Any value other than 0 or 1 does nothing.
     */
    fun tabView(type: Int) {
        when (type) {
            0 -> applyTab(0)
            1 -> checkTalentThenOpenPremium()
        }
    }

    /**
     * 先拉取用户信息：达人身份被封禁（状态 "2"）时提示并停留在达人圈，否则进入优品。
     */
    private fun checkTalentThenOpenPremium() {
        // The flag is cleared at the start of the callback whether or not isOk is true, so taps
        // are ignored only while a request is in flight.
        if (checkingTalentForPremium) return
        checkingTalentForPremium = true
        UserRequest(request, { returnData, isOk ->
            checkingTalentForPremium = false
            // When the request fails, the current tab, icons and page stay as they were.
            if (isOk) {
                // The response is saved before talentStatus is read, so the check uses the data
                // just fetched.
                UserInfo.saveData(DataRequest.getData(returnData))
                if (UserInfo.talentStatus == "2") {
                    ToastTool.setCenterToast("您的达人身份已被封禁，请联系平台客服处理")
                    applyTab(0)
                    return@UserRequest
                }
                applyTab(1)
            }
        }).requestData(2)
    }

    private fun applyTab(type: Int) {
        viewBind?.apply {
            // Both icons are reset to the unselected image first, so exactly one ends up
            // highlighted.
            GlideUtil.setDrawable(activity, 2, tvDsHome, R.mipmap.ic_ds_home_no)
            GlideUtil.setDrawable(activity, 2, tvPremiumProduct, R.mipmap.ic_premium_product_no)
            when (type) {
                0 -> {
                    (mFragments[0] as? DsHomeFragment)?.refreshData()
                    GlideUtil.setDrawable(activity, 2, tvDsHome, R.mipmap.ic_ds_home_yes)
                }
                1 -> {
                    GlideUtil.setDrawable(activity, 2, tvPremiumProduct, R.mipmap.ic_premium_product_yes)
                    (mFragments.getOrNull(1) as? PremiumProductFragment)?.onPremiumTabSelected()
                }
            }
            viewPager2Ds.setCurrentItem(type)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back on page 1 goes through tabView(0), which also resets the icons and refreshes the
        // home page; on page 0 the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && viewBind?.viewPager2Ds?.currentItem == 1
        ) {
            tabView(0)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
