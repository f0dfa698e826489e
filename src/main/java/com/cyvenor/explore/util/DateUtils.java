/*
 * Builds display strings for recent days, newest first, in the given SimpleDateFormat pattern.
 */
package com.cyvenor.explore.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateUtils {

    public static List<String> getRecentDates(int amount, String pattern) {
        List<String> dateList = new ArrayList<>(amount);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        dateList.add(format.format(calendar.getTime()));
        // The first entry is today, and the loop adds amount - 1 earlier days: amount 3 gives
        // today, yesterday and the day before. An amount of 0 or 1 still gives just today, and a
        // negative amount throws when the list is sized.
        for (int i = 0; i < amount - 1; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dateList.add(format.format(calendar.getTime()));
        }
        return dateList;
    }
}
