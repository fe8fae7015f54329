/*
 * Shows a bottom dialog where the user edits a start date and an end date through one set of year,
 * month and day wheels. The two tabs share the wheels: switching tabs saves the wheels into the
 * active tab's date, then loads the other date into them. Wheel changes are written back only once
 * no wheel is still scrolling. The scrolling pickers are tracked in a set. While dates are loaded
 * into the wheels by code, a flag makes the listeners ignore the changes. Confirming checks the
 * range, dismisses, and hands both dates to the callback as standard strings.
 */
package com.welratix.mingqu.tool.time

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.TimeDialog
import com.welratix.mingqu.tool.log.ToastTool
import com.shawnlin.numberpicker.NumberPicker
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar

/**
 * 自定义日期范围选择器
 * 弹窗由 TimeDialog 创建，本类负责控件绑定、初始化赋值、业务逻辑
 * @param activity 关联的Activity
 * @param startDateStr 初始开始时间字符串
 * @param endDateStr 初始结束时间字符串
 * @param callback 选择结果回调接口
 */
class DateRangePickerCustom(
    activity: FragmentActivity,
    startDateStr: String,
    endDateStr: String,
    private val callback: DateRangeCallback
) {
    companion object {
        /**
         * Formats the tab labels; for example, 2024-03-05 becomes "2024年3月5日".
         */
        private val CHINESE_DATE = DateTimeFormatter.ofPattern("uuuu年M月d日")

        /**
         * A string that DateUtils cannot parse falls back to today, so the dialog always opens on
         * a valid date.
         */
        private fun parseDate(dateStr: String): LocalDate =
            DateUtils.parseToLocalDate(dateStr) ?: LocalDate.now()

        private fun formatDate(date: LocalDate): String = date.format(CHINESE_DATE)
        /**
         * The OK check compares the end date with startDate.plusMonths of this value.
         */
        private const val MAX_RANGE_MONTHS = 12L
    }

    // 底部弹窗（由 TimeDialog 加载布局创建）
    private val bottomDialog = TimeDialog.pickerCustomDialog(activity, R.layout.dialog_select_date_range)

    // 控件（弹窗内布局）
    private val yearPicker = bottomDialog.findViewById<NumberPicker>(R.id.year)!!
    /**
     * Each lookup uses !!, so construction throws if the inflated layout lacks any of these ids.
     */
    private val monthPicker = bottomDialog.findViewById<NumberPicker>(R.id.month)!!
    private val dayPicker = bottomDialog.findViewById<NumberPicker>(R.id.day)!!
    private val tvTitle = bottomDialog.findViewById<TextView>(R.id.tv_title)!!
    private val tvStartLabel = bottomDialog.findViewById<TextView>(R.id.tv_start_label)!!
    private val tvStartDate = bottomDialog.findViewById<TextView>(R.id.tv_start_date)!!
    private val tvEndLabel = bottomDialog.findViewById<TextView>(R.id.tv_end_label)!!
    private val tvEndDate = bottomDialog.findViewById<TextView>(R.id.tv_end_date)!!
    private val viewStartIndicator = bottomDialog.findViewById<View>(R.id.view_start_indicator)!!
    private val viewEndIndicator = bottomDialog.findViewById<View>(R.id.view_end_indicator)!!

    // 业务状态
    private val today = LocalDate.now()
    /**
     * The wheels span from January 1 of this year through today; if today is in 2024, that is
     * 2019-01-01 to 2024-03-xx.
     */
    private val minYear = today.year - 5
    /**
     * Selects which of startDate or endDate the wheels currently edit.
     */
    private var isStartTab = true
    private var startDate: LocalDate = parseDate(startDateStr)
    private var endDate: LocalDate = parseDate(endDateStr)
    /**
     * These hold the year and month that the month and day ranges are built for; they must be set
     * before setupMonthPicker or setupDayPicker runs.
     */
    private var pickerYear = today.year
    private var pickerMonth = today.monthValue
    /**
     * Holds each picker whose scroll state is not idle; saving waits until this set is empty.
     */
    private val scrollingPickers = mutableSetOf<NumberPicker>()
    /**
     * This is true while syncPickerToDate sets wheel values, so the value-change listeners skip
     * their own handling.
     */
    private var isSyncingPicker = false

    init {
        initDialog()
    }

    /** 初始化底部弹窗（绑定事件 + 初始赋值） */
    private fun initDialog() {
        // The labels and wheels are filled before the listeners are bound, so this first load
        // triggers no save.
        updateTabDateText()
        switchTab(true)
        bindPickerListener()

        bottomDialog.findViewById<View>(R.id.layout_start_time)?.setOnClickListener {
            // The wheels are saved into the current tab before the switch, because switchTab
            // overwrites them with the other date.
            if (!isStartTab) {
                savePickerToCurrentDate()
                switchTab(true)
            }
        }
        bottomDialog.findViewById<View>(R.id.layout_end_time)?.setOnClickListener {
            if (isStartTab) {
                savePickerToCurrentDate()
                switchTab(false)
            }
        }
        bottomDialog.findViewById<View>(R.id.tv_cancel)?.setOnClickListener {
            bottomDialog.dismiss()
        }
        bottomDialog.findViewById<View>(R.id.tv_ok)?.setOnClickListener {
            // The wheels are saved again here, so a value whose scroll has not yet reported idle
            // still counts.
            savePickerToCurrentDate()
            if (endDate.isBefore(startDate)) {
                ToastTool.setCenterToast("结束时间不能早于开始时间")
                return@setOnClickListener
            }
            // For example, a start of 2023-03-15 allows an end up to 2024-03-15, and 2024-03-16 is
            // rejected.
            if (endDate.isAfter(startDate.plusMonths(MAX_RANGE_MONTHS))) {
                ToastTool.setCenterToast("查询时间跨度不能超过12个月")
                return@setOnClickListener
            }
            bottomDialog.dismiss()
            callback.onDateRangeSelected(
                DateUtils.formatStandardDate(startDate),
                DateUtils.formatStandardDate(endDate)
            )
        }
    }

    /** 切换显示起始 / 结束时间 */
    private fun switchTab(isStart: Boolean) {
        isStartTab = isStart
        tvTitle.text = if (isStart) "设置起始时间" else "设置结束时间"
        val colorActive = ContextCompat.getColor(tvTitle.context, R.color.color_1C1E)
        val colorInactive = ContextCompat.getColor(tvTitle.context, R.color.color_99)
        if (isStart) {
            tvStartLabel.setTextColor(colorActive)
            tvStartDate.setTextColor(colorActive)
            tvEndLabel.setTextColor(colorInactive)
            tvEndDate.setTextColor(colorInactive)
            viewStartIndicator.visibility = View.VISIBLE
            viewEndIndicator.visibility = View.INVISIBLE
        } else {
            tvStartLabel.setTextColor(colorInactive)
            tvStartDate.setTextColor(colorInactive)
            tvEndLabel.setTextColor(colorActive)
            tvEndDate.setTextColor(colorActive)
            viewStartIndicator.visibility = View.INVISIBLE
            viewEndIndicator.visibility = View.VISIBLE
        }
        // This loads the newly active date into the wheels; dates outside the picker range are
        // clamped there.
        syncPickerToDate(if (isStart) startDate else endDate)
    }

    private fun updateTabDateText() {
        tvStartDate.text = formatDate(startDate)
        tvEndDate.text = formatDate(endDate)
    }

    private fun savePickerToCurrentDate() {
        val date = getPickerDate()
        // Only the active tab's date changes; the other date keeps its last saved value.
        if (isStartTab) startDate = date else endDate = date
        updateTabDateText()
    }

    /**
     * The year wheel holds a 1-based index, not a year: with minYear 2019, index 6 gives 2024.
     */
    private fun getPickerYear(): Int = getMinDate().year + yearPicker.value - 1

    private fun getPickerDate(): LocalDate =
        LocalDate.of(getPickerYear(), monthPicker.value, dayPicker.value)

    private fun syncPickerToDate(date: LocalDate) {
        isSyncingPicker = true
        try {
            pickerYear = date.year
            pickerMonth = date.monthValue
            // pickerYear and pickerMonth are set from the target date first, so the month and day
            // bounds are built for that date.
            setupYearPicker(); setupMonthPicker(); setupDayPicker()
            val minYearNow = getMinDate().year
            // This converts the year to an index and clamps it; for example, 2017 with minYear
            // 2019 gives -1, which is coerced to 1, or 2019.
            yearPicker.value = (date.year - minYearNow + 1).coerceIn(yearPicker.minValue, yearPicker.maxValue)
            // The cache is re-read from the wheel because clamping may have moved the year, and
            // the month bounds must then follow it.
            pickerYear = getPickerYear()
            setupMonthPicker()
            monthPicker.value = date.monthValue.coerceIn(monthPicker.minValue, monthPicker.maxValue)
            pickerMonth = monthPicker.value
            setupDayPicker()
            dayPicker.value = date.dayOfMonth.coerceIn(dayPicker.minValue, dayPicker.maxValue)
        } finally {
            isSyncingPicker = false
        }
    }

    private fun bindPickerListener() {
        yearPicker.setOnValueChangedListener { _, _, _ ->
            if (isSyncingPicker) return@setOnValueChangedListener
            // Moving the year to the current one narrows the months: if today is 2024-06-15 and
            // the wheels show 2023-12-31, they end at 2024-06-15.
            pickerYear = getPickerYear(); setupMonthPicker(); setupDayPicker()
            clampMonthAndDay(); updateTabDateWhenPickersAreIdle()
        }
        monthPicker.setOnValueChangedListener { _, _, newVal ->
            if (isSyncingPicker) return@setOnValueChangedListener
            pickerMonth = newVal; setupDayPicker(); clampDay(); updateTabDateWhenPickersAreIdle()
        }
        dayPicker.setOnValueChangedListener { _, _, _ ->
            if (isSyncingPicker) return@setOnValueChangedListener
            updateTabDateWhenPickersAreIdle()
        }
        val scrollListener = NumberPicker.OnScrollListener { picker, scrollState ->
            // 0 表示滚动停止
            if (scrollState == 0) {
                // When the last moving picker stops, the settled combination is saved once, rather
                // than on each intermediate value.
                scrollingPickers.remove(picker)
                if (!isSyncingPicker && scrollingPickers.isEmpty()) {
                    savePickerToCurrentDate()
                }
            } else {
                scrollingPickers.add(picker)
            }
        }
        yearPicker.setOnScrollListener(scrollListener)
        monthPicker.setOnScrollListener(scrollListener)
        dayPicker.setOnScrollListener(scrollListener)
    }

    private fun updateTabDateWhenPickersAreIdle() {
        // Value changes made during a scroll are left to the scroll listener's idle branch.
        if (scrollingPickers.isEmpty()) savePickerToCurrentDate()
    }

    private fun clampMonthAndDay() {
        // The wheel value is clamped to the month range, which may have shrunk, before pickerMonth
        // and the day range are rebuilt from it.
        if (monthPicker.value < monthPicker.minValue) monthPicker.value = monthPicker.minValue
        if (monthPicker.value > monthPicker.maxValue) monthPicker.value = monthPicker.maxValue
        pickerMonth = monthPicker.value; setupDayPicker(); clampDay()
    }

    private fun clampDay() {
        if (dayPicker.value < dayPicker.minValue) dayPicker.value = dayPicker.minValue
        if (dayPicker.value > dayPicker.maxValue) dayPicker.value = dayPicker.maxValue
    }

    /**
     * The minimum is always January 1, so the month and day lower bounds in the setup methods
     * resolve to 1.
     */
    private fun getMinDate(): LocalDate = LocalDate.of(minYear, 1, 1)
    private fun getMaxDate(): LocalDate = today

    private fun setupYearPicker() {
        val minDate = getMinDate(); val maxDate = getMaxDate()
        val yearRange = maxDate.year - minDate.year + 1
        yearPicker.minValue = 1
        yearPicker.maxValue = yearRange
        // Labels run from minYear upward, one for each index; for example, index 1 shows "2019年".
        yearPicker.displayedValues = Array(yearRange) { "${minDate.year + it}年" }
        pickerYear = pickerYear.coerceIn(minDate.year, maxDate.year)
    }

    private fun setupMonthPicker() {
        val minDate = getMinDate(); val maxDate = getMaxDate()
        val localMin = if (pickerYear == minDate.year) minDate.monthValue else 1
        // In today's year, the months stop at the current month; other years show 1 to 12.
        val localMax = if (pickerYear == maxDate.year) maxDate.monthValue else 12
        val rangeCount = localMax - localMin + 1
        // The labels are cleared before the bounds change, so the old label array, sized for the
        // previous range, is never paired with the new bounds.
        monthPicker.displayedValues = null
        monthPicker.minValue = localMin; monthPicker.maxValue = localMax
        monthPicker.displayedValues = Array(rangeCount) { "${localMin + it}月" }
        pickerMonth = pickerMonth.coerceIn(localMin, localMax)
    }

    private fun setupDayPicker() {
        val minDate = getMinDate(); val maxDate = getMaxDate()
        val cal = Calendar.getInstance()
        // Calendar months are 0-based, hence the -1; February 2024 gives a realMaxDay of 29.
        cal.set(pickerYear, pickerMonth - 1, 1)
        val realMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val localMin = if (pickerYear == minDate.year && pickerMonth == minDate.monthValue) minDate.dayOfMonth else 1
        // In today's month the days stop at today, so no future date can be picked.
        val localMax = if (pickerYear == maxDate.year && pickerMonth == maxDate.monthValue) maxDate.dayOfMonth else realMaxDay
        val rangeCount = localMax - localMin + 1
        dayPicker.displayedValues = null
        dayPicker.minValue = localMin; dayPicker.maxValue = localMax
        dayPicker.displayedValues = Array(rangeCount) { "${localMin + it}日" }
    }

    /** 显示弹窗 */
    fun show() {
        // The dialog and its wheels are built in the constructor; this only displays it.
        bottomDialog.show()
    }

    // ====================== 回调接口 ======================
    fun interface DateRangeCallback {
        /**
         * 选择结果回调
         * @param startDate 开始时间
         * @param endDate 结束时间
         */
        fun onDateRangeSelected(startDate: String, endDate: String)
    }
}
