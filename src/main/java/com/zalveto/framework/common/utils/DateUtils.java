/*
 * Counts the calendar days between two timestamps written as "yyyy-MM-dd HH:mm:ss" and uses that
 * count to decide whether a millisecond time stored in CacheStore has expired. The stored time is
 * checked against the current time from LocaleTimeTask. compareDays and compareDate return exactly
 * what daysBetween returns.
 */
package com.zalveto.framework.common.utils;

import android.text.TextUtils;

import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.LocaleTimeTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * All parsing in daysBetween goes through this one instance, which uses the default locale, so
     * input strings must follow this layout.
     */
    private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Calendar days from smdate to bdate, counted by day of year; -1 on empty or unparsable input.
     */
    public static int daysBetween(String smdate, String bdate) {
        if (TextUtils.isEmpty(smdate) || TextUtils.isEmpty(bdate)) {
            return -1;
        }
        if (smdate == "" || bdate == "") {
            return -1;
        } else {
            int day1;
            int day2;
            try {
                Date smdateP = dateTimeFormat.parse(smdate);
                Date bdataP = dateTimeFormat.parse(bdate);
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(smdateP);
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(bdataP);
                // Only the year and the day of the year are compared, so the time of day is
                // ignored: 23:59 on one day to 00:01 on the next gives 1.
                day1 = cal1.get(Calendar.DAY_OF_YEAR);
                day2 = cal2.get(Calendar.DAY_OF_YEAR);
                int year1 = cal1.get(Calendar.YEAR);
                int year2 = cal2.get(Calendar.YEAR);
                if (year1 != year2) {
                    int timeDistance = 0;
                    // When bdate is in a later year, the length of each year from year1 up to
                    // year2 is added. Day 365 of a 365-day year to day 1 of the next year gives
                    // 365 + (1 - 365) = 1.
                    for (; year1 < year2; year1++) {
                        // leap year
                        if (year1 % 4 == 0 && year1 % 100 != 0 || year1 % 400 == 0) {
                            timeDistance += 366;
                        } else {
                            timeDistance += 365;
                        }
                    }
                    // When bdate is in an earlier year, the length of each preceding year is
                    // subtracted. Day 1 back to day 365 of a 365-day previous year gives -365 +
                    // 364 = -1.
                    for (; year1 > year2; year1--) {
                        int year = year1 - 1;
                        timeDistance -= (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 366 : 365;
                    }
                    return timeDistance + (day2 - day1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return -1;
            }
            return day2 - day1;
        }
    }


    public static int compareDays(String smdate, String bdate) {
        return daysBetween(smdate, bdate);
    }

    public static int compareDate(String smdate, String bdate) {
        return daysBetween(smdate, bdate);
    }

    public static boolean isExpired(String key){
        // Both values become Dates as epoch milliseconds. A stored 0 formats as the epoch, which
        // gives a large positive day count and a result of false.
        long cacheTime = CacheStore.getLong(key, 0L);
        long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sbdate = sdf.format(new Date(cacheTime));
        String benddate = sdf.format(new Date(currentTime));
        // The result is true when the current time falls on the stored day or an earlier day, and
        // also whenever daysBetween returns -1.
        return daysBetween(sbdate, benddate) <= 0 ? true : false;
    }




}
