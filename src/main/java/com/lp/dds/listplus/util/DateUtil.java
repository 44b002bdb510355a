/*
 * Converts, parses and compares dates using SimpleDateFormat patterns in the default locale.
 */
package com.lp.dds.listplus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String convertDate(String dateStr, String srcFormat, String dstFormat) {
        SimpleDateFormat sfSrc = new SimpleDateFormat(srcFormat, Locale.getDefault());
        SimpleDateFormat sfDst = new SimpleDateFormat(dstFormat, Locale.getDefault());
        try {
            // A string that doesn't match srcFormat gives null, with the stack trace printed;
            // parseDate passes the ParseException to its caller instead.
            return sfDst.format(sfSrc.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date parseDate(String dateStr, String srcFormat) throws ParseException {
        SimpleDateFormat sf = new SimpleDateFormat(srcFormat, Locale.getDefault());
        return sf.parse(dateStr);
    }

    /**
     * 判断两个时间是否是同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        // Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next
        // day count as different days.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
