/*
 * Parses server timestamps and turns them into list labels. Every formatter goes through parse
 * and, when it yields null, falls back to the raw input or an empty string.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务端的 createDate 形如 "yyyy-MM-dd HH:mm:ss"；无法解析的值原样返回。
 */
public class DateUtils {

    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final long MINUTE = 60 * 1000L;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;

    /**
     * 列表中的相对时间：刚刚、x分钟前、x小时前、x天前（7 天内），更早的显示日期。
     */
    public static String formatRelativeTime(String createDate) {
        Date date = parse(createDate);
        if (date == null) {
            return createDate == null ? "" : createDate;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // Buckets use integer division: 90 minutes shows as 1 hour ago, and a timestamp in the
        // future (negative diff) shows as just now.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            // Up to 6 days; from the seventh day the date is shown instead.
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * 日期部分，如 "2021-03-08"。
     */
    public static String formatDate(String createDate) {
        Date date = parse(createDate);
        if (date == null) {
            return createDate == null ? "" : createDate;
        }
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * 今天加 days 天的日期，格式 yyyy-MM-dd。
     */
    public static String dateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries over month and year ends, and negative days give past dates.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(calendar.getTime());
    }

    public static Date parse(String createDate) {
        if (StringUtil.isEmpty(createDate)) {
            return null;
        }
        try {
            // A new formatter is made per call because SimpleDateFormat keeps mutable state and
            // cannot be shared across threads.
            return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(createDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
