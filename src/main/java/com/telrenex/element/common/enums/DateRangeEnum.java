package com.telrenex.element.common.enums;

/**
 * Time range of a statistics chart. The constant names are what a request sends.
 */
public enum DateRangeEnum {

    /** 今天（8点到20点，按小时） */
    day0("hour", "今天"),
    /** 本周（按天） */
    day7("day", "本周"),
    /** 本月（按天） */
    day30("day", "本月"),
    /** 本年（按月） */
    month12("month", "本年");

    /** 统计粒度：hour / day / month */
    private final String unit;

    private final String info;

    DateRangeEnum(String unit, String info) {
        this.unit = unit;
        this.info = info;
    }

    public String getUnit() {
        return unit;
    }

    public String getInfo() {
        return info;
    }
}
