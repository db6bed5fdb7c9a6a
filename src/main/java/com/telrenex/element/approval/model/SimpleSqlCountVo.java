package com.telrenex.element.approval.model;

import lombok.Data;

/**
 * One group of a counting query: the group's value (colName) and its count.
 */
@Data
public class SimpleSqlCountVo {

    private String colName;

    private String countValue;
}
