package com.telrenex.common.core.page;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer: the rows of the page and the total number of rows.
 * The type parameter only documents what the rows are; callers use it raw as well.
 */
@Data
public class TableDataInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 总记录数 */
    private long total;

    /** 列表数据 */
    @SuppressWarnings("rawtypes")
    private List rows;

    /** 消息状态码 */
    private int code;

    /** 消息内容 */
    private String msg;

    public TableDataInfo() {
    }

    public TableDataInfo(List<?> rows, long total) {
        this.rows = rows;
        this.total = total;
    }
}
