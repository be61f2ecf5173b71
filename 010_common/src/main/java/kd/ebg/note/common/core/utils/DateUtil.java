/*
 * Formats and parses compact digit-only dates and times. Each call builds its own SimpleDateFormat
 * or DateTimeFormatter, so no formatter state is shared between threads.
 */
package kd.ebg.note.common.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import kd.ebg.note.common.exception.EBExceiptionUtil;

/**
 * Compact date and time texts: dates yyyyMMdd, times HHmmss.
 */
public class DateUtil {

    private static final String DATE_PATTERN = "yyyyMMdd";
    private static final String TIME_PATTERN = "HHmmss";
    private static final String DATE_TIME_PATTERN = "yyyyMMddHHmmss";

    /**
     * yyyyMMdd
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    /**
     * An invalid pattern throws IllegalArgumentException from DateTimeFormatter.ofPattern.
     */
    public static String formatDate(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * HHmmss
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat(TIME_PATTERN).format(date);
    }

    /**
     * Parses yyyyMMddHHmmss, e.g. "20240301140530".
     */
    public static Date String2Date(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
        // With lenient off, "20240231000000" is rejected instead of rolling over into March.
        format.setLenient(false);
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            // ParseException becomes a service exception that carries the bad text.
            throw EBExceiptionUtil.serviceException("日期格式错误：" + dateTime, e);
        }
    }
}
