/*
 * Date helpers that use the device's default time zone and locale and work in epoch seconds held
 * as strings.
 */
package com.fensarel.lbsguard.app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {

    /**
     * Labels for the last seven days, today first, so index n is the day n days back.
     */
    public static List<String> getRecentDays() {
        List<String> days = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        for (int i = 0; i < 7; i++) {
            // Round-trips through the seconds string from getDateDaysAgo, multiplying back to
            // milliseconds; for example, i = 1 gives yesterday's date.
            days.add(formatter.format(new Date(Long.parseLong(getDateDaysAgo(i)) * 1000L)));
        }
        return days;
    }

    /**
     * Start (00:00 local time) of the day the given number of days back, in epoch seconds.
     */
    public static String getDateDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over months and years, so 3 days back from the 2nd lands near the end of
        // the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return String.valueOf(calendar.getTimeInMillis() / 1000L);
    }

    /**
     * Formats epoch seconds; an empty pattern gives the full date and time.
     */
    public static String formatTimestamp(String seconds, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; a
        // non-numeric seconds string throws NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000L));
    }
}
