/*
 * Static helpers that convert between Date objects, millisecond timestamps and formatted strings,
 * creating a new SimpleDateFormat on every call. The timestamp and current-time methods pin the
 * zone to GMT+8, while formatDate, parseDate and convertDateFormat use the device's default zone.
 * Most failures are printed and turned into null or an empty string rather than thrown.
 */
package com.selnelix.common.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 根据给定的格式格式化日期
     *
     * @param date      日期
     * @param formatter 格式
     * @return 格式化后的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String formatter) {
        // A null date gives null, and an invalid pattern throws IllegalArgumentException inside
        // the try, which also gives null.
        if (date != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(formatter);
                return format.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将毫秒时间戳字符串按给定格式转为时间字符串（GMT+8），为空时使用当前时间
     * @param dateTime           毫秒时间戳字符串
     * @param needReformatSymbol 需要的时间格式
     * @return 格式化后的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatMillis(String dateTime, String needReformatSymbol) {
        Long currentTime;
        // When StringUtils.isNotEmpty rejects the input, the current time is formatted instead;
        // non-numeric text makes Long.parseLong throw NumberFormatException, which is not caught.
        if (!StringUtils.isNotEmpty(dateTime)) {
            currentTime = System.currentTimeMillis();
        } else {
            currentTime = Long.parseLong(dateTime);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(needReformatSymbol);
        // A fixed GMT+8 zone makes the output independent of the device zone, e.g. timestamp "0"
        // with pattern "HH:mm" gives "08:00".
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date convertTime = new Date(currentTime);

        return dateFormat.format(convertTime);
    }

    /**
     * 将时间戳格式化
     *
     * @param dateTime           时间戳
     * @param needReformatSymbol 需要的时间格式
     * @return java.lang.String
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(Long dateTime, String needReformatSymbol) {
        Long currentTime;
        // Both null and 0 mean the current time, so the epoch itself can never be formatted
        // through this method.
        if (dateTime == null || dateTime == 0) {
            currentTime = System.currentTimeMillis();
        } else {
            currentTime = dateTime;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(needReformatSymbol);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date convertTime = new Date(currentTime);

        return dateFormat.format(convertTime);
    }

    /**
     * 获取当前日期
     *
     * @return 当前日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String currentTime(String timeFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        // Same GMT+8 rule as formatMillis, so the result can differ from the device's local clock.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date convertTime = new Date(System.currentTimeMillis());
        return dateFormat.format(convertTime);
    }

    /**
     * 字符串转换为日期对象
     *
     * @param format    日期对象格式化字符
     * @param formatted 日期字符串
     * @return 转换后的日期
     */
    public static Date parseDate(String format, String formatted) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            // Input rejected by StringUtils.isNotEmpty gives null without parsing, and unparseable
            // text is printed and also gives null.
            if (StringUtils.isNotEmpty(formatted)) {
                date = formatter.parse(formatted);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }

    /**
     * 转换时间格式
     *
     * @param format   目标时间格式
     * @param original 时间字符串（yyyy-MM-dd HH:mm:ss）
     * @return 时间字符串
     */
    public static String convertDateFormat(String format, String original) {
        // The input must match this fixed pattern, read in the default zone, before it is
        // reformatted with the target pattern.
        SimpleDateFormat dateFormatOriginal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date convertTime;
            if (StringUtils.isNotEmpty(original)) {
                convertTime = dateFormatOriginal.parse(original);
                return new SimpleDateFormat(format).format(convertTime);
            }
        } catch (ParseException ignored) {
            ignored.printStackTrace();
        }
        // Empty or unparseable input gives the empty string, not null as parseDate does.
        return "";
    }
}
