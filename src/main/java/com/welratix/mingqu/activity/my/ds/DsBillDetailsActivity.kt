/*
 * Shows a bill detail screen with three paged BillAllFragment tabs whose titles depend on the
 * "is_group_buy" extra, which is read lazily from the launching intent. The chosen date range and
 * order source type are kept in fields on the activity, and changing either calls refreshByDate on
 * every tab fragment. The order type menu is a PopupWindow built on each opening around a measured
 * bubble layout. Its dismiss listener keeps the arrow icon and isOrderTypeExpanded in step. In
 * group-buy mode, tab titles can be rewritten with counts, and identical repeats are skipped.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.ActivityDsBillDetailsBinding
import com.welratix.mingqu.fragment.my.ds.BillAllFragment
import com.welratix.mingqu.tool.ds.BillOrderSourceType
import com.welratix.mingqu.tool.time.DateRangePickerCustom
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tuichat.view.ConversationPopBubbleLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * 账单明细
 */
class DsBillDetailsActivity: BaseActivity<ActivityDsBillDetailsBinding>() {

    /**
     * Fragment order matches tab order, and each fragment gets its position through the "index"
     * argument.
     */
    private val mFragments: ArrayList<BaseFragment<*>> = ArrayList<BaseFragment<*>>()
    val isGroupBuy: Boolean by lazy {
        intent.getBooleanExtra("is_group_buy", false)
    }
    /** 最后一次设置到 Tab UI 的分组标题，用于避免重复更新 */
    private var lastGroupBuyTabTitles: Array<String>? = null

    /**
     * Set only by setDataTimeView, and only once both dates convert to non-empty strings.
     */
    var startDate: String = ""
    var endDate: String = ""
    var orderSourceType: String = ""
    private var orderTypePopup: PopupWindow? = null
    /**
     * True only from the moment the popup is shown until its dismiss listener runs.
     */
    private var isOrderTypeExpanded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopTitle("账单明细", includeTitle)
            for (i in 0 until 3) {
                val fragment = BillAllFragment()
                val bundle = Bundle()
                bundle.putInt("index", i)
                fragment.arguments = bundle
                mFragments.add(fragment)
            }
            viewPager2Name.run {
                // ViewPager2 does not save its own state, so after recreation it starts from the
                // fragments built here.
                isSaveEnabled = false
                // With three fragments the limit is 2, so every page stays attached at once.
                offscreenPageLimit = mFragments.size - 1
                adapter = ViewPagerAdapter(supportFragmentManager, lifecycle, mFragments)
            }
            // Title order must follow fragment index order, because tabInit pairs them by
            // position.
            val ss = if (isGroupBuy) {
                arrayOf("全部", "待入账", "已入账")
            } else {
                arrayOf("全部", "已结算", "待结算")
            }
            AppView.tabInit(
                ss, tabBillDetails, viewPager2Name, false,
                textSelectSize = 16f, textUnselectSize = 14f
            )
            // The order type filter is hidden in group-buy mode, and its click handler is
            // registered only outside that mode.
            AppView.setGone(layoutOrderType, isGroupBuy)
            if (!isGroupBuy) {
                ClickUtils.applySingleDebouncing(layoutOrderType) {
                    toggleOrderTypePopup()
                }
            }
            ClickUtils.applySingleDebouncing(layoutTime) { showDateRangePicker() }
        }
    }

    private fun toggleOrderTypePopup() {
        // The flag is changed only by updateOrderTypeArrow, which the popup's dismiss listener
        // also calls, so an outside tap correctly resets the toggle.
        if (isOrderTypeExpanded) {
            dismissOrderTypePopup()
            return
        }
        showOrderTypePopup()
    }

    private fun showOrderTypePopup() {
        val binding = viewBind ?: return
        val anchorView = binding.layoutOrderType ?: return
        // Closing any earlier popup first ensures that only one menu exists at a time.
        dismissOrderTypePopup()

        val popupView = LayoutInflater.from(this)
            .inflate(R.layout.popup_bill_order_type, null)
        val bubbleLayout = popupView.findViewById<ConversationPopBubbleLayout>(R.id.pop_bubble_layout)
        val menuContentLayout = popupView.findViewById<View>(R.id.layout_menu_content)

        // Each item picks its TextView by apiValue. A value not named in the when falls through to
        // tv_type_video, so two such items would share that view and the last one would win.
        BillOrderSourceType.items.forEach { item ->
            val textView = popupView.findViewById<TextView>(
                when (item.apiValue) {
                    "" -> R.id.tv_type_all
                    "2" -> R.id.tv_type_live
                    "3" -> R.id.tv_type_showcase
                    else -> R.id.tv_type_video
                }
            )
            textView.text = item.name
            textView.setTextColor(
                if (item.apiValue == orderSourceType) {
                    Color.parseColor("#FE3469")
                } else {
                    Color.parseColor("#1C1C1E")
                }
            )
            textView.setOnClickListener {
                selectOrderSourceType(item)
                dismissOrderTypePopup()
            }
        }

        val menuWidth = SizeUtils.dp2px(106f)
        // Falls back to the bubble's layout params if the inflated content has none, then fixes
        // the width at 106dp.
        menuContentLayout.layoutParams = (menuContentLayout.layoutParams
            ?: bubbleLayout.layoutParams).apply {
            width = menuWidth
        }
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val menuWidthSpec = View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY)
        // The content is measured at an exact width with an unbounded height, so the bubble can
        // then size itself around that content.
        menuContentLayout.measure(menuWidthSpec, measureSpec)
        bubbleLayout.setContentSize(
            menuContentLayout.measuredWidth,
            menuContentLayout.measuredHeight
        )
        bubbleLayout.setArrowDirection(0)
        bubbleLayout.measure(measureSpec, measureSpec)
        val bubbleWidth = bubbleLayout.measuredWidth
        val bubbleHeight = bubbleLayout.measuredHeight
        val bubbleHorizontalPadding = bubbleLayout.shadowPadding
        // Centres the arrow over the menu content, shifted by the shadow padding that surrounds
        // the bubble.
        bubbleLayout.setArrowCenterX(bubbleHorizontalPadding + menuContentLayout.measuredWidth / 2f)

        // Posted so that the anchor has been laid out and its height and screen position are
        // valid.
        anchorView.post {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            // X is a fixed 22dp from the screen's left edge, not from the anchor. Both offsets
            // subtract the shadow padding, so the visible bubble edge lands 3dp below the anchor's
            // bottom.
            val offsetX = SizeUtils.dp2px(22f) - bubbleHorizontalPadding
            val offsetY = location[1] + anchorView.height + SizeUtils.dp2px(3f) -
                bubbleHorizontalPadding

            orderTypePopup = PopupWindow(bubbleLayout, bubbleWidth, bubbleHeight, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                isFocusable = true
                isClippingEnabled = false
                elevation = 0f
                setOnDismissListener { updateOrderTypeArrow(false) }
                showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, offsetY)
            }
            // Marks the menu as expanded after showing it; the dismiss listener sets it back.
            updateOrderTypeArrow(true)
        }
    }

    private fun selectOrderSourceType(item: BillOrderSourceType.Item) {
        // Picking the type that is already selected does nothing and triggers no reload.
        if (orderSourceType == item.apiValue) return
        orderSourceType = item.apiValue
        viewBind?.tvOrderType?.text = item.filterText
        refreshBillList()
    }

    private fun dismissOrderTypePopup() {
        orderTypePopup?.dismiss()
        // Dismissing fires the listener, which resets the arrow icon; clearing the reference stops
        // a second dismiss.
        orderTypePopup = null
    }

    private fun updateOrderTypeArrow(isExpanded: Boolean) {
        isOrderTypeExpanded = isExpanded
        viewBind?.ivOrderTypeArrow?.setImageResource(
            if (isExpanded) R.mipmap.ic_arrow_expand
            else R.mipmap.ic_arrow_retract
        )
    }

    private fun showDateRangePicker() {
        // The picker opens with the current range. Its callback refreshes the list even when
        // setDataTimeView rejected the new dates.
        DateRangePickerCustom(this, startDate, endDate) { sTime, eTime ->
            setDataTimeView(sTime, eTime)
            refreshBillList()
        }.show()
    }

    private fun refreshBillList() {
        // Refreshes all three fragments, not only the visible one.
        mFragments.filterIsInstance<BillAllFragment>().forEach { it.refreshByDate() }
    }

    /**
     * 团购账单下，用数量更新 Tab 标题（全部 / 待入账 / 已入账）；标题未变化时不刷新。
     */
    fun updateGroupBuyTabCounts(all: Int, pending: Int, settled: Int) {
        // Non-group-buy tabs keep their fixed settlement titles.
        if (!isGroupBuy) return
        val title = arrayOf(
            AppView.formatTabCountTitle("全部", all),
            AppView.formatTabCountTitle("待入账", pending),
            AppView.formatTabCountTitle("已入账", settled)
        )
        // On the first call the stored titles are null, so contentEquals returns false and the
        // titles are applied.
        if (title.contentEquals(lastGroupBuyTabTitles)) return
        lastGroupBuyTabTitles = title
        viewBind?.tabBillDetails?.let { tab ->
            AppView.updateTabTitles(tab, title)
        }
    }

    fun setDataTimeView(sTime: String, eTime: String) {
        val start = DateUtils.toStandardDate(sTime)
        val end = DateUtils.toStandardDate(eTime)
        // If either date fails to convert, the label and stored range stay as they were.
        if (start.isEmpty()) return
        if (end.isEmpty()) return
        viewBind?.tvTime?.text = "$start 至 $end"
        startDate = start
        endDate = end
    }

    override fun onDestroy() {
        // Closing the popup before the activity is destroyed avoids leaking its window.
        dismissOrderTypePopup()
        super.onDestroy()
    }

    companion object {
        /**
         * 账单明细
         * @param context
         * @param isGroupBuy 是否团购账单。为 true 时 Tab 使用：全部 / 待入账 / 已入账；
         *                   为 false（默认）时：全部 / 已结算 / 待结算。
         */
        fun onNewIntent(context: FragmentActivity, isGroupBuy: Boolean = false) {
            // The extra key must match the one that isGroupBuy reads.
            val intent = Intent(context, DsBillDetailsActivity::class.java)
            intent.putExtra("is_group_buy", isGroupBuy)
            context.startActivity(intent)
        }
    }
}
