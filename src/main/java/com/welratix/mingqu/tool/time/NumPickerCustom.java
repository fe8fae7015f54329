/*
 * Builds three bottom-sheet picker dialogs, one per constructor: a year/month picker over the last
 * six years, capped at the current month; a picker for three fixed type labels; and a
 * province/city picker fed from the region JSON in ConfigData. Each constructor gets a dialog from
 * TimeDialog and fills NumberPicker widgets whose values are 1-based indexes into label arrays.
 * Cancel dismisses; OK dismisses and then reports the choice through a callback. The region dialog
 * shares state with upCity, which rewrites provinceName, cityNum and cityList on each province
 * change; OK reads cityList and provinceName. show() must be called to display the dialog.
 */
package com.welratix.mingqu.tool.time;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.welratix.mingqu.R;
import com.welratix.mingqu.data.ConfigData;
import com.welratix.mingqu.dialog.TimeDialog;
import com.welratix.mingqu.tool.json.JsonTools;
import com.liys.dialoglib.LDialog;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;

public class NumPickerCustom {

    private final LDialog bottomDialog;
    /**
     * Used only by the region dialog and written by upCity: the name of the last province loaded,
     * the 1-based index of the matched city, and that province's city array, which OK indexes
     * into.
     */
    private String provinceName = "";
    private int cityNum = 0;
    private JSONArray cityList;


    public interface YearMonthCallback {
        void setDate(int year, int month);
    }

    /**
     * The year is picked by index, and the month is picked by its number from 1 to 12.
     */
    public NumPickerCustom(FragmentActivity activity, int year, int month, YearMonthCallback timePickerCallback) {
        LDialog bottomDialog = TimeDialog.INSTANCE.pickerCustomDialog(activity, R.layout.dialog_select_city);
        this.bottomDialog = bottomDialog;

        bottomDialog.setText(R.id.tv_please_select, "请选择月份");

        // 获取当前时间（年和月）
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，需要加1

        // 初始化年份选择器
        NumberPicker yp = bottomDialog.findViewById(R.id.select_one);
        // 前5年 + 今年，共6年
        int startYear = currentYear - 5;
        int endYear = currentYear;
        // yearCount is always 6; picker value v stands for year startYear + v - 1.
        int yearCount = endYear - startYear + 1;
        String[] years = new String[yearCount];
        for (int i = 0; i < yearCount; i++) {
            years[i] = (startYear + i) + "年";
        }
        // 选中值：按传入的 year 计算，再校验范围
        int yearSelected;

        // With current year Y, startYear is Y - 5, so passing Y - 2 selects value 4. Years outside
        // the range are clamped to the first or last entry.
        yearSelected = year - startYear + 1;

        // 确保 yearSelected 在合法范围内
        if (yearSelected < 1) yearSelected = 1;
        if (yearSelected > yearCount) yearSelected = yearCount;

        if (yp != null) {
            yp.setMinValue(1);
            yp.setMaxValue(yearCount);
            yp.setDisplayedValues(years);
            yp.setValue(yearSelected);
        }

        // 初始化月份选择器
        NumberPicker montP = bottomDialog.findViewById(R.id.select_two);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) months[i] = (i + 1) + "月";
        // 选中值：使用传入的 month，再校验范围
        int monthSelected;

        monthSelected = month;

        // 确保 monthSelected 在合法范围内
        if (monthSelected < 1) monthSelected = 1;
        if (monthSelected > 12) monthSelected = 12;

        // 如果传入年份等于当前年，则月份不能超过当前月
        if (year == currentYear && monthSelected > currentMonth) {
            monthSelected = currentMonth;
        }

        if (montP != null) {
            montP.setMinValue(1);
            // 如果传入年份是当前年，则最大值限制为当前月；否则为12
            if (year == currentYear) {
                montP.setMaxValue(currentMonth);
            } else {
                montP.setMaxValue(12);
            }
            montP.setDisplayedValues(months);
            montP.setValue(monthSelected);
        }

        // 年份改变时，动态调整月份最大值
        if (yp != null && montP != null) {
            yp.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // Maps the picker index back to a real year. Choosing an earlier year restores 12
                // months.
                int selectedYear = startYear + newVal - 1;
                if (selectedYear == currentYear) {
                    // 选择的是今年，月份上限设为当前月
                    montP.setMaxValue(currentMonth);
                    // 如果当前选中的月份超过了当前月，则自动调整
                    if (montP.getValue() > currentMonth) {
                        montP.setValue(currentMonth);
                    }
                } else {
                    // 不是今年，月份上限为12
                    montP.setMaxValue(12);
                }
            });
        }

        // 底部按钮
        final View cancelView = bottomDialog.findViewById(R.id.tv_cancel);
        final View okView = bottomDialog.findViewById(R.id.tv_ok);
        if (cancelView != null) {
            cancelView.setOnClickListener(view -> bottomDialog.dismiss());
        }
        if (okView != null) {
            okView.setOnClickListener(view -> {
                bottomDialog.dismiss();
                if (yp != null && montP != null) {
                    // Same mapping as the listener: value v gives startYear + v - 1.
                    int finalYear = startYear + yp.getValue() - 1; // 实际年份
                    int finalMonth = montP.getValue();
                    timePickerCallback.setDate(finalYear, finalMonth);
                }
            });
        }
    }


    public interface DateCallback {
        void setData(String date, String id);
    }

    /**
     * @param date     传入的选中文本
     * @param type     1=流水交易 2=收支
     */
    public NumPickerCustom(FragmentActivity activity, String date, int type, DateCallback timePickerCallback) {
        LDialog bottomDialog = TimeDialog.INSTANCE.pickerCustomDialog(activity, R.layout.dialog_select_num);
        this.bottomDialog = bottomDialog;

        // 设置标题
        String title;
        if (type == 1) {
            title = "请选择交易类型";
        } else {
            title = "请选择收支类型";
        }
        bottomDialog.setText(R.id.tv_please_select, title);

        // 数据源
        String[] dates;
        if (type == 1) {
            dates = new String[]{"全部", "送礼", "充值"};
        } else {
            dates = new String[]{"全部", "收入", "支出"};
        }

        // 计算选中日期的索引（默认选择第一项"全部"）
        int selectedIndex = 1; // 默认选择"全部"
        if (date != null && !date.isEmpty()) {
            for (int i = 0; i < dates.length; i++) {
                if (dates[i].equals(date)) {
                    selectedIndex = i + 1; // Picker 从 1 开始
                    break;
                }
            }
        }

        NumberPicker picker = bottomDialog.findViewById(R.id.select_one);
        String[] finalDates = dates;
        if (picker != null) {
            picker.setDisplayedValues(dates);
            picker.setMaxValue(dates.length);
            picker.setMinValue(1);
            picker.setValue(selectedIndex);
        }

        // 底部按钮
        final View cancelView = bottomDialog.findViewById(R.id.tv_cancel);
        final View okView = bottomDialog.findViewById(R.id.tv_ok);
        if (cancelView != null) {
            cancelView.setOnClickListener(view -> bottomDialog.dismiss());
        }
        if (okView != null) {
            okView.setOnClickListener(view -> {
                bottomDialog.dismiss();
                if (picker != null) {
                    int val = picker.getValue();
                    // val - 1 turns the 1-based picker value back into an index into the label
                    // array.
                    timePickerCallback.setData(finalDates[val - 1], "");
                }
            });
        }
    }


    public interface CityBack {
        void setData(JSONObject regionBean, String str);
    }

    public NumPickerCustom(FragmentActivity activity, String provinceName, String cityName, CityBack provinceDate) {
        LDialog bottomDialog = TimeDialog.INSTANCE.pickerCustomDialog(activity, R.layout.dialog_select_city);
        this.bottomDialog = bottomDialog;

        NumberPicker provincePicker = bottomDialog.findViewById(R.id.select_one);
        NumberPicker cityPicker = bottomDialog.findViewById(R.id.select_two);

        // Expects data.list to be an array of provinces, each with a name and a children array of
        // cities that also have names.
        JSONObject json = JSONObject.parseObject(ConfigData.INSTANCE.getRegionJson());
        JSONObject data = JsonTools.getData(json, "data");
        JSONArray provinces = JsonTools.getList(data, "list");

        // The first province is the default. If several names match, the last one wins.
        int provincePosition = 1;
        String[] names = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            String name = JsonTools.getDataStr(province, "name");

            if (provinceName != null && !provinceName.isEmpty()) {
                if (provinceName.equals(name)) {
                    provincePosition = i + 1;
                }
            }
            names[i] = name;
        }
        if (provincePicker != null) {
            provincePicker.setMaxValue(provinces.size());
            provincePicker.setValue(provincePosition);
            provincePicker.setDisplayedValues(names);
            // Each province change reloads the city labels and range through upCity, with newVal -
            // 1 as the 0-based index. The listener never applies the recomputed cityNum to the
            // city picker.
            provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> upCity(provinces, newVal - 1, cityPicker, cityName));
        }
        if (cityPicker != null) {
            // Must run before setValue(cityNum), because upCity computes cityNum and sets the city
            // picker's maximum.
            upCity(provinces, provincePosition - 1, cityPicker, cityName);
            cityPicker.setValue(cityNum);
        }

        // 底部按钮
        final View cancelView = bottomDialog.findViewById(R.id.tv_cancel);
        final View okView = bottomDialog.findViewById(R.id.tv_ok);
        if (cancelView != null) {
            cancelView.setOnClickListener(view -> bottomDialog.dismiss());
        }
        if (okView != null) {
            okView.setOnClickListener(view -> {
                bottomDialog.dismiss();
                if (cityPicker != null) {
                    // Turns the 1-based value into an index into cityList, which holds the cities
                    // of the province last loaded. The callback gets that city's object and the
                    // province name stored by upCity.
                    int val = cityPicker.getValue() - 1;
                    JSONObject cityJson = cityList.getJSONObject(val);
                    provinceDate.setData(cityJson, this.provinceName);
                }
            });
        }
    }

    /**
     * Loads the province at a 0-based position into the shared fields and rebuilds the city
     * picker's range and labels. It also records the 1-based index of the city named cityName, or
     * 1 if there is none.
     */
    private void upCity(JSONArray provinces, int position, NumberPicker cityPicker, String cityName) {

        // A negative position is clamped to the first province.
        if (position < 0) {
            position = 0;
        }
        JSONObject province = provinces.getJSONObject(position);
        this.provinceName = JsonTools.getDataStr(province, "name");
        cityList = JsonTools.getList(province, "children");

        // Defaults to the first city. If several names match, the last one wins.
        cityNum = 1;
        String[] names = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            JSONObject cityI = cityList.getJSONObject(i);
            String name = JsonTools.getDataStr(cityI, "name");

            if (cityName != null && !cityName.isEmpty()) {
                if (name.equals(cityName)) {
                    cityNum = i + 1;
                }
            }
            names[i] = name;
        }
        if (cityPicker != null) {
            cityPicker.setMaxValue(cityList.size());
            cityPicker.setDisplayedValues(names);
        }
    }


    /**
     * Must be called after construction; the constructors only build and wire the dialog.
     */
    public void show() {
        bottomDialog.show();
    }



}
