/*
 * Shows a year/month/day picker that starts at a given Calendar. Type 1 allows years seventy
 * either side of that date's year; any other type caps the choice at today. newYearNum and
 * newMonthNum hold the last chosen year and month, so the listeners can tell when today's caps
 * apply. Outside those caps, updateNumberOfDays rebuilds the day range for the chosen month. OK
 * passes the three picker values straight to the callback, with months starting at 1.
 */
package com.welratix.mingqu.tool.time;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welratix.mingqu.R;
import com.welratix.mingqu.dialog.TimeDialog;
import com.welratix.mingqu.tool.log.LogTools;
import com.liys.dialoglib.LDialog;
import com.shawnlin.numberpicker.NumberPicker;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerCustom {

    private final LDialog bottomDialog;
    private final NumberPicker year;
    /**
     * Last year and month chosen, first taken from timeNow. The listeners compare them with
     * today's year and month.
     */
    private int newYearNum;
    private int newMonthNum;
    private final NumberPicker month;
    private final NumberPicker day;

    public interface TimePickerCallback {
        void setDate(int year, int month, int day);
    }

    /**
     * @param type    1 可选未来时间。 其他不可选未来时间
     */
    public TimePickerCustom(FragmentActivity context, int type, String title, Calendar timeNow, TimePickerCallback timePickerCallback) {
        //通过自定义布局初始化一个底部弹出的dialog
        int layoutId = R.layout.dialog_select_time;
        // Types other than 1 use the birthday layout.
        if(type != 1) { // 生日
            layoutId = R.layout.dialog_select_birthday;
        }

        LDialog bottomDialog = TimeDialog.INSTANCE.pickerCustomDialog(context, layoutId);
        this.bottomDialog = bottomDialog;
        //获取控件（注意这里获取控件，一定要通过【bottomDialog.findViewById】）
        bottomDialog.setText(R.id.tv_please_select, title);

        // 年
        year = bottomDialog.findViewById(R.id.year);
        int curYear = timeNow.get(Calendar.YEAR);
        newYearNum = curYear;

        LocalDate now = LocalDate.now();
        // These locals hold today's year, month and day, and hide the picker fields of the same
        // names, so the fields are reached through this.
        int year = now.getYear();
        int month = now.getMonthValue();
        int day = now.getDayOfMonth();

        if (this.year != null) {
            this.year.setMinValue(curYear - 70);
            if (type == 1) {
                this.year.setMaxValue(curYear + 70);
                this.year.setValue(curYear);
            } else {
                // Capped types stop at the current year, yet timeNow's year is still selected at
                // the start.
                this.year.setMaxValue(year);
                this.year.setValue(curYear);
            }
        }
        //月
        this.month = bottomDialog.findViewById(R.id.month);
        String[] monthStr = new String[12];
        for (int i = 0; i < 12; i++) {
            monthStr[i] = (i + 1) + "";
        }
        if (this.month != null) {
            this.month.setMinValue(1);
            // Months are capped only when timeNow falls in the current year.
            if (type != 1 && curYear == year) {
                this.month.setMaxValue(month);
            } else {
                this.month.setMaxValue(12);
            }
            this.month.setDisplayedValues(monthStr);
            int curMon = timeNow.get(Calendar.MONTH) + 1;
            this.month.setValue(curMon);
            newMonthNum = curMon;
        }
        //日
        this.day = bottomDialog.findViewById(R.id.day);
        // Day count of timeNow's month, e.g. 29 for February of a leap year.
        int daysInMonth = timeNow.getActualMaximum(Calendar.DAY_OF_MONTH);
        int timeNowMonth = timeNow.get(Calendar.MONTH) + 1;

        boolean isCurMonth = false;
        // The day cap applies at the start only when timeNow is in today's year and month and the
        // type is capped.
        if (type != 1 && curYear == year && timeNowMonth == month) {
            isCurMonth = true;
        }
        LogTools.getInstance().debug("====是否当年当月===" + isCurMonth);
        String[] dayStr = getNewDays(daysInMonth);
        if (this.day != null) {
            this.day.setMinValue(1);
            if (isCurMonth) {
                this.day.setMaxValue(day);
            } else {
                this.day.setMaxValue(timeNow.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            this.day.setDisplayedValues(dayStr);
            this.day.setValue(timeNow.get(Calendar.DAY_OF_MONTH));
        }

        if (this.year != null) {
            this.year.setOnValueChangedListener((NumberPicker picker, int oldVal, int newVal) -> {
                newYearNum = newVal;
                // Reaching the current year caps months at today's month. Days are capped at today
                // only if the remembered month is at or past today's month; otherwise they follow
                // the month's real length.
                if (type != 1 && newVal == year) {
                    if (this.month != null) {
                        TimePickerCustom.this.month.setMaxValue(month);
                    }
                    LogTools.getInstance().debug(newMonthNum + "==========等于当前年===========" + month);
                    if (this.day != null && newMonthNum >= month) {
                        TimePickerCustom.this.day.setMaxValue(day);
                    } else {
                        updateNumberOfDays();
                    }
                } else {
                    if (this.month != null) {
                        TimePickerCustom.this.month.setMaxValue(12);
                    }
                    updateNumberOfDays();
                    if (this.day != null) {
                        // Moving to another year rebuilds the day range and resets the day to
                        // timeNow's day.
                        this.day.setValue(timeNow.get(Calendar.DAY_OF_MONTH));
                    }
                }
            });
        }
        if (this.month != null) {
            this.month.setOnValueChangedListener((picker, oldVal, newVal) -> {
                newMonthNum = newVal;
                // The day cap applies only when both the remembered year and the new month are
                // today's.
                if (type != 1 && newYearNum == year && newVal == month) {
                    if (this.day != null) {
                        this.day.setMaxValue(day);
                    }
                } else {
                    updateNumberOfDays();
                    if (this.day != null) {
                        this.day.setValue(timeNow.get(Calendar.DAY_OF_MONTH));
                    }
                }
            });
        }

        //取消
        final View btnCancel = bottomDialog.findViewById(R.id.tv_cancel);
        //确定
        final View btnOk = bottomDialog.findViewById(R.id.tv_ok);
        //设置点击事件
        if (btnCancel != null) {
            btnCancel.setOnClickListener(view -> //点击取消按钮
                    //dialog消失
                    bottomDialog.dismiss());
        }
        if (btnOk != null) {
            btnOk.setOnClickListener(view -> {
                bottomDialog.dismiss();
                // The dialog is dismissed first; if any picker is missing, no callback is made.
                if (this.year == null || this.month == null || this.day == null) {
                    return;
                }
                timePickerCallback.setDate(this.year.getValue(), this.month.getValue(), this.day.getValue());
            });
        }
    }

    public void show() {
        bottomDialog.show();
    }

    /**
     * The public setters rebuild the day range but do not update newYearNum, newMonthNum or the
     * caps for today.
     */
    public void setYearValue(int yearValue) {
        year.setValue(yearValue);
        updateNumberOfDays();
    }

    public void setMonthValue(int monthValue) {
        month.setValue(monthValue);
        updateNumberOfDays();
    }

    public void setDayValue(int dayValue) {
        day.setValue(dayValue);
    }


    /**
     * Sets the day to 1, then rolls back one day, which wraps to the last day of the same month
     * without changing the month. February of a leap year gives 29. That count becomes the day
     * picker's maximum and its label count.
     */
    private void updateNumberOfDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year.getValue());
        calendar.set(Calendar.MONTH, month.getValue() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int numDays = calendar.get(Calendar.DAY_OF_MONTH);

        day.setMaxValue(numDays);
        String[] dayStr = getNewDays(numDays);
        day.setDisplayedValues(dayStr);
    }

    /**
     * Builds the labels "1" to dayCount for the day picker.
     */
    private String[] getNewDays(int dayCount) {

        List<String> daysList = new ArrayList<>();

        for (int i = 0; i < dayCount; i++) {
            daysList.add((i + 1) + "");
        }
        return daysList.toArray(new String[0]);

    }
}
