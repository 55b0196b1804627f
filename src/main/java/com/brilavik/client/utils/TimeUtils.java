/*
 * Converts date strings, or a whole hour of today, to epoch milliseconds by parsing with
 * SimpleDateFormat in the device's default time zone. Each call builds its own formatters.
 */
package com.brilavik.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * @param time 时间字符串 日期格式为：yyyy-MM-dd
     */
    public static long getLongTimeByString(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = format.parse(time);
        return date.getTime();
    }

    public static long getLongTimeByYMDHMS(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US);
        Date date = format.parse(time);
        return date.getTime();
    }

    /**
     * @param time 当天的整点小时数
     */
    public static long getLongTiomeByH(int time) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Today's date is formatted, then an hour suffix is appended. For example, 9 gives today's
        // date followed by " 9:00:00", and HH still parses the single digit.
        String currentTime = simpleDateFormat.format(new Date());
        // Default lenient parsing rolls out-of-range hours over, so 25 becomes 1 o'clock on the
        // next day.
        Date date = simpleDateFormat2.parse(currentTime + " " + time + ":00:00");
        return date.getTime();
    }
}
