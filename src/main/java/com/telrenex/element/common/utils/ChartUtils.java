/*
 * Turns counted query rows into a time line chart with one value per time bucket for each series.
 * generateTimeChart first lists every bucket between the start and end dates, stepping by an hour,
 * a day or a month. It then gives each series a zero-filled list of that length and adds each
 * row's count to the bucket its dateKey falls in. Helpers truncate dates to a bucket's start,
 * format bucket keys and labels, and parse the many dateKey formats.
 */
package com.telrenex.element.common.utils;

import com.telrenex.element.common.enums.DateRangeEnum;
import com.telrenex.element.common.modle.QueryKeyDateCountVo;
import com.telrenex.element.common.modle.TimeChartVo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds charts from counted query rows.
 */
public class ChartUtils {

    private static final String UNIT_HOUR = "hour";
    private static final String UNIT_DAY = "day";
    private static final String UNIT_MONTH = "month";

    /** Formats a dateKey may come in, tried in order. */
    private static final String[] KEY_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd", "yyyy-MM",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy/MM",
            "yyyyMMddHHmmss", "yyyyMMddHH", "yyyyMMdd", "yyyyMM"
    };

    private ChartUtils() {
    }

    /**
     * A time chart from startDate to endDate (both included) in the buckets of dateRange
     * (hours for day0, days for day7/day30, months for month12): one series per name, every
     * bucket present and 0 where no row counts. Rows are matched to a series by name (a row
     * without a name goes to the first series); rows outside the range are left out.
     */
    public static TimeChartVo generateTimeChart(List<QueryKeyDateCountVo> dataList, List<String> names,
                                                Date startDate, Date endDate, DateRangeEnum dateRange) {
        // A null range falls back to daily buckets.
        String unit = dateRange == null ? UNIT_DAY : dateRange.getUnit();
        List<QueryKeyDateCountVo> rows = dataList == null ? Collections.emptyList() : dataList;
        // Without given names, series come from row names in order of first appearance. If every
        // row is unnamed, the chart has no series.
        List<String> seriesNames = names == null ? new ArrayList<>() : new ArrayList<>(names);
        if (seriesNames.isEmpty()) {
            for (QueryKeyDateCountVo row : rows) {
                if (row != null && row.getName() != null && !seriesNames.contains(row.getName())) {
                    seriesNames.add(row.getName());
                }
            }
        }

        // A missing end means now, and a missing start means the bucket holding the end, which
        // gives a single bucket.
        Date end = endDate == null ? new Date() : endDate;
        Date start = startDate == null ? truncate(end, unit) : startDate;

        // bucket key -> label, in time order
        Map<String, String> buckets = new LinkedHashMap<>();
        Calendar cal = Calendar.getInstance();
        // Starting from the truncated start puts every step on a bucket boundary: with hour units,
        // a start at 09:40 gives 09:00, 10:00 and so on up to the end's hour.
        cal.setTime(truncate(start, unit));
        Date last = truncate(end, unit);
        // If start lies after end, the loop never runs and the chart has no times.
        while (!cal.getTime().after(last)) {
            Date bucket = cal.getTime();
            // Keys keep the full date so that equal labels, such as 08:00 on two days, stay
            // separate buckets.
            buckets.put(format(bucket, keyPattern(unit)), format(bucket, labelPattern(unit)));
            if (UNIT_HOUR.equals(unit)) {
                cal.add(Calendar.HOUR_OF_DAY, 1);
            } else if (UNIT_MONTH.equals(unit)) {
                cal.add(Calendar.MONTH, 1);
            } else {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        List<String> keys = new ArrayList<>(buckets.keySet());

        TimeChartVo chart = new TimeChartVo();
        chart.setUnit(unit);
        chart.setTimes(new ArrayList<>(buckets.values()));
        chart.setNames(seriesNames);
        Map<String, TimeChartVo.Series> seriesByName = new LinkedHashMap<>();
        for (String name : seriesNames) {
            TimeChartVo.Series series = new TimeChartVo.Series();
            series.setName(name);
            List<Long> values = new ArrayList<>(keys.size());
            for (int i = 0; i < keys.size(); i++) {
                values.add(0L);
            }
            series.setData(values);
            seriesByName.put(name, series);
            chart.getSeries().add(series);
        }

        for (QueryKeyDateCountVo row : rows) {
            // With no series, every row is skipped, which also keeps the get(0) below from
            // failing.
            if (row == null || row.getCount() == null || seriesByName.isEmpty()) {
                continue;
            }
            // A name that is not among the series maps to null, so its row is dropped.
            TimeChartVo.Series series = row.getName() == null
                    ? chart.getSeries().get(0) : seriesByName.get(row.getName());
            if (series == null) {
                continue;
            }
            // Passing start makes a bare hour key such as 8 read as 08:00 on the start's day.
            Date date = parseKey(row.getDateKey(), start);
            if (date == null) {
                continue;
            }
            // The date is reduced to the same key form as the buckets, so a yyyy-MM-dd HH:mm key
            // under day units keeps only its yyyy-MM-dd part. A date outside the range gives -1.
            int index = keys.indexOf(format(truncate(date, unit), keyPattern(unit)));
            if (index < 0) {
                continue;
            }
            // Counts of several rows in one bucket add up, and total sums every counted row of the
            // series.
            series.getData().set(index, series.getData().get(index) + row.getCount());
            series.setTotal(series.getTotal() + row.getCount());
        }
        return chart;
    }

    private static String keyPattern(String unit) {
        if (UNIT_HOUR.equals(unit)) {
            return "yyyy-MM-dd HH";
        }
        if (UNIT_MONTH.equals(unit)) {
            return "yyyy-MM";
        }
        return "yyyy-MM-dd";
    }

    private static String labelPattern(String unit) {
        if (UNIT_HOUR.equals(unit)) {
            return "HH:00";
        }
        if (UNIT_MONTH.equals(unit)) {
            return "yyyy-MM";
        }
        return "yyyy-MM-dd";
    }

    /**
     * Always clears minutes and finer fields, clears the hour unless the unit is hour, and sets
     * the day to the first for months.
     */
    private static Date truncate(Date date, String unit) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        if (!UNIT_HOUR.equals(unit)) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (UNIT_MONTH.equals(unit)) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        return cal.getTime();
    }

    private static String format(Date date, String pattern) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and these methods
        // are static.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses a bucket key. A bare hour ("8", "08") is that hour on the day of {@code day}.
     */
    private static Date parseKey(String key, Date day) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        String text = key.trim();
        // One or two digits are a bare hour, and values above 23 are rejected rather than rolled
        // into the next day.
        if (text.matches("\\d{1,2}")) {
            int hour = Integer.parseInt(text);
            if (hour > 23) {
                return null;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(truncate(day, UNIT_DAY));
            cal.set(Calendar.HOUR_OF_DAY, hour);
            return cal.getTime();
        }
        for (String pattern : KEY_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Strict parsing rejects impossible fields such as month 13. Requiring the whole text
            // to be consumed stops a pattern from matching only the front of a longer key.
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(text, pos);
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        // A key matching no pattern yields null, and generateTimeChart then skips its row.
        return null;
    }
}
