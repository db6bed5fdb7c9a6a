package com.telrenex.element.common.modle;

import lombok.Data;

/**
 * One row of a time statistic: the count of series {@code name} in the time bucket
 * {@code dateKey}. A query fills dateKey (e.g. to_char(create_time, 'yyyy-MM-dd')) and count;
 * dateKey may be 'yyyy-MM-dd HH' (or just the hour 'HH'), 'yyyy-MM-dd' or 'yyyy-MM'.
 */
@Data
public class QueryKeyDateCountVo {

    /** 序列名称 */
    private String name;

    /** 时间桶 */
    private String dateKey;

    /** 数量 */
    private Long count;
}
