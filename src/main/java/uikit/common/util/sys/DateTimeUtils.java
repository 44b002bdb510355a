package uikit.common.util.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and sends them. The server writes dates as "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
 * and also as "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; parsing tries each.
 * Day labels are "今天", "昨天" or the weekday ("星期一").
 */
public class DateTimeUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar currentCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        return format(date.getTime(), pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    public static String currentDateTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date.getTime(), pattern);
    }

    /** A date written by the server, in the pattern; the text as it is when it can't be read. */
    public static String formatDate(String date, String pattern) {
        Date parsed = parseDate(date);
        return parsed == null ? date : format(parsed.getTime(), pattern);
    }

    /** The month is the 0-based month of Calendar and date pickers. */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, day);
    }

    public static String formatYearMonthDay(int year, int month, int day) {
        return formatDate(year, month, day);
    }

    public static String convertFormat(String date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String convertFormat(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return format(parsed.getTime(), toPattern);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /** The date in any of the server's patterns, or null when it is in none of them. */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    public static Date parse(String date) {
        return parseDate(date);
    }

    /** -1, 0 or 1 as the first date is before, at or after the second. */
    public static int compareDate(Date first, Date second) {
        return Integer.signum(first.compareTo(second));
    }

    public static boolean isSameDay(String first, String second) {
        Date a = parseDate(first);
        Date b = parseDate(second);
        return a != null && b != null && format(a, "yyyy-MM-dd").equals(format(b, "yyyy-MM-dd"));
    }

    public static String getWeekdayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The weekday of a "yyyy-MM-dd" date, or "" when it can't be read. */
    public static String getWeekOfDate(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? "" : getWeekdayName(parsed);
    }

    /** "今天", "昨天" or the weekday. */
    public static String getDayText(Date date) {
        String day = format(date, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (day.equals(format(calendar.getTime(), "yyyy-MM-dd"))) {
            return "今天";
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (day.equals(format(calendar.getTime(), "yyyy-MM-dd"))) {
            return "昨天";
        }
        return getWeekdayName(date);
    }

    public static String getDayType(Date date) {
        return getDayText(date);
    }

    public static String formatDate(Date date) {
        return getDayText(date);
    }

    public static String getDateLabel(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? "" : getDayText(parsed);
    }

    /** This month, as "3月". */
    public static String getMonthText() {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * A time of today or yesterday as "HH:mm" after the day's name (the name left out for today
     * unless withToday), an older one as "yyyy/MM/dd HH:mm".
     */
    public static String formatTime(Date date, boolean withToday) {
        String label = getDayText(date);
        String time = format(date, "HH:mm");
        if (label.equals("今天")) {
            return withToday ? label + " " + time : time;
        }
        if (label.equals("昨天")) {
            return label + " " + time;
        }
        return format(date, "yyyy/MM/dd HH:mm");
    }
}
