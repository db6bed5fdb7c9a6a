package com.telrenex.element.utils;

import com.telrenex.common.exception.CustomException;

import java.util.Calendar;
import java.util.Date;

/**
 * Checks of approved reading periods.
 */
public class DateCheckUtil {

    /** 时长单位（DURATION_UNIT） */
    public static final String UNIT_MIN = "UNIT_MIN";
    public static final String UNIT_HOUR = "UNIT_HOUR";
    public static final String UNIT_DAY = "UNIT_DAY";

    private DateCheckUtil() {
    }

    /**
     * Compares the end of the reading time with the end limit of the document period.
     * The reading time starts at beginLimit (now when there is none) and lasts readDuration units
     * (UNIT_MIN, UNIT_HOUR, UNIT_DAY).
     *
     * @return a negative number when the reading time ends after endLimit, 0 when it ends exactly
     * at it, a positive number when it ends before it or when there is no end limit or no duration
     * @throws CustomException when a duration is given with an unknown unit
     */
    public static int checkTime(Date beginLimit, Date endLimit, String durationUnit, Integer readDuration) {
        if (endLimit == null || readDuration == null) {
            return 1;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginLimit == null ? new Date() : beginLimit);
        String unit = durationUnit == null ? "" : durationUnit.trim();
        switch (unit) {
            case UNIT_MIN:
                cal.add(Calendar.MINUTE, readDuration);
                break;
            case UNIT_HOUR:
                cal.add(Calendar.HOUR_OF_DAY, readDuration);
                break;
            case UNIT_DAY:
                cal.add(Calendar.DAY_OF_MONTH, readDuration);
                break;
            default:
                throw new CustomException("阅读时长单位错误：" + durationUnit);
        }
        return endLimit.compareTo(cal.getTime());
    }
}
