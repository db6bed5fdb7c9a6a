package com.telrenex.common.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. All parsing and formatting use the JVM's default time zone.
 */
public class DateUtils {

    public static final String YYYY = "yyyy";

    public static final String YYYY_MM = "yyyy-MM";

    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Patterns tried, in order, by {@link #parseDate(Object)}. The whole text must match a pattern.
     */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy/MM",
            "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM.dd", "yyyy.MM",
            "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日", "yyyy年MM月",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyyMMddHHmmss", "yyyyMMdd", "yyyy"};

    private DateUtils() {
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static Date addHours(Date date, int amount) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.HOUR_OF_DAY, amount);
        return c.getTime();
    }

    /**
     * Today's date as a folder path, e.g. 2024/03/01.
     */
    public static String datePath() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /**
     * Midnight at the start of the given day; null for null.
     */
    public static Date zeroTimeDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Midnight at the start of the day after the given day; null for null.
     */
    public static Date nextZeroTimeDate(Date date) {
        Date zero = zeroTimeDate(date);
        if (zero == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(zero);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static String parseDateToStr(String format, Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Parses a value of any common form: a Date is returned as is, LocalDate/LocalDateTime are
     * converted, anything else is parsed from its text with the usual patterns. Returns null
     * for null, blank or unparsable values.
     */
    public static Date parseDate(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            Date date = parseWhole(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Parses the text with the first of the patterns that matches the whole text.
     *
     * @throws ParseException when the text is null or no pattern matches
     */
    public static Date parseDate(String str, String... parsePatterns) throws ParseException {
        if (str == null || parsePatterns == null) {
            throw new ParseException("Date and patterns must not be null", 0);
        }
        for (String pattern : parsePatterns) {
            Date date = parseWhole(str, pattern);
            if (date != null) {
                return date;
            }
        }
        throw new ParseException("Unable to parse the date: " + str, -1);
    }

    private static Date parseWhole(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date != null && position.getIndex() == text.length()) {
            return date;
        }
        return null;
    }
}
