/*
 * Builds two parallel seven-day lists that start today: dates as yyyy-MM-dd, and matching weekday
 * labels whose first entry is 今天.
 */
package com.taltaza.brightseek.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    //从今天起7天的日期 yyyy-MM-dd
    public static List<String> get7hasYear() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(format.format(calendar.getTime()));
            // Calendar.add rolls over month and year, so a start near the end of a month continues
            // into the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    //与get7hasYear对应的星期，第一天为"今天"
    public static List<String> get7week() {
        Calendar calendar = Calendar.getInstance();
        List<String> list = new ArrayList<>();
        list.add("今天");
        // Starts at 1 and advances before reading, so index i holds the weekday i days from today,
        // in step with get7hasYear. On a Friday, index 1 has DAY_OF_WEEK 7, which gives WEEK[6].
        for (int i = 1; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            list.add(WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        return list;
    }
}
