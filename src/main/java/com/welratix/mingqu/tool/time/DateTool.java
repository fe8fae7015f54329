/*
 * Static helpers that turn the current time or a timestamp into formatted strings, and parse
 * strings back. They also format a ban's remaining time, an hours:minutes:seconds duration and
 * weekday names. Each call builds its own SimpleDateFormat. getTimes formats the current time as
 * text and passes it through data to get a timestamp string in seconds.
 */
package com.welratix.mingqu.tool.time;

import android.icu.util.Calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * @description: 时间处理类
 */
public class DateTool {

    /**
     * Time left until a chat-room ban ends, e.g. "1天2小时3分钟"; "" once it has ended, null when the
     * end time (epoch seconds or milliseconds, or "yyyy-MM-dd HH:mm:ss") cannot be read.
     */
    public static String formatChatRoomBanRemain(String endTime) {
        long endMs;
        String raw = endTime == null ? "" : endTime.trim();
        try {
            if (raw.matches("\\d+")) {
                long v = Long.parseLong(raw);
                // Digit strings of up to ten characters count as seconds and longer ones as
                // milliseconds. "1700000000" is multiplied by 1000; "1700000000000" is used as it
                // is.
                endMs = raw.length() <= 10 ? v * 1000 : v;
            } else {
                // Null or blank input does not match the digit pattern, fails to parse here, and
                // returns null.
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(raw);
                if (d == null) return null;
                endMs = d.getTime();
            }
        } catch (NumberFormatException | ParseException e) {
            return null;
        }
        long left = endMs - System.currentTimeMillis();
        if (left <= 0) return "";
        // Rounds up to whole minutes, so any remainder shows as a minute. 90061000 ms (1 day 1 h 1
        // min 1 s) gives 1502 minutes: 1 day, 62 % 1440 / 60 = 1 hour, and 1502 % 60 = 2 minutes,
        // so "1天1小时2分钟".
        long minutes = (left + 59_999) / 60_000;
        long days = minutes / 1440;
        long hours = minutes % 1440 / 60;
        StringBuilder sb = new StringBuilder();
        // Zero parts are skipped, so exactly 60 minutes prints only "1小时".
        if (days > 0) sb.append(days).append("天");
        if (hours > 0) sb.append(hours).append("小时");
        if (minutes % 60 > 0) sb.append(minutes % 60).append("分钟");
        return sb.toString();
    }

    public static String getSecondTime() {
        // Seconds since the epoch, zero-padded to at least ten digits.
        long timeStamp = System.currentTimeMillis() / 1000;
        return String.format("%010d", timeStamp);
    }

    public static String getTime() {
        // Milliseconds since the epoch; %010d only pads, so a longer value prints in full.
        long timeStamp = System.currentTimeMillis();
        return String.format("%010d", timeStamp);
    }

    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(curDate);
    }

    public static String getCurrentTimeStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(curDate);
    }

    public static String getTimes() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = sdf.format(curDate);
        // Passing through data truncates to whole seconds; the result is null if that parse fails.
        return data(time);
    }


    public static String getWeekOf(LocalDate date) {
        String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // getValue runs from 1 for Monday to 7 for Sunday, which matches the array order.
        int whatDay = date.getDayOfWeek().getValue();
        return weeks[whatDay - 1];
    }

    public static String data(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        Date d;
        try {
            // A null parse result becomes "0"; the division by 1000 drops milliseconds before the
            // string is built.
            d = sdf.parse(data);
            // 转为秒级时间戳
            return "" + (d != null ? d.getTime() : 0L) / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDataMMdd() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(curDate);
    }

    public static String format(LocalDate date, String str) {
        return date.format(DateTimeFormatter.ofPattern(str));
    }

    /**
     * 将毫秒时间戳按指定格式转换为字符串
     */
    public static String getStr(String str, String format) {
        // The input must be a decimal millisecond count, or parseLong throws
        // NumberFormatException.
        long time = Long.parseLong(str);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date curDate = new Date(time);
        return sdf.format(curDate);
    }

    public static String getHFM(long s) {
        // Splits a count of seconds into hours, minutes and seconds. 3725 gives "01:02:05"; hours
        // above 99 print with more digits.
        int h = (int) (s / 3600);
        int f = (int) (s % 3600 / 60);
        int m = (int) (s % 60);
        return String.format("%02d:%02d:%02d", h, f, m);
    }

    public static String getWeekDayFromDateString(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure, this error text is returned in place of a weekday.
            return "日期格式错误";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the table that starts on
        // Sunday.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return weekDays[weekday - 1];
    }
}
