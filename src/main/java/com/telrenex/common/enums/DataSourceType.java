package com.telrenex.common.enums;

/**
 * Keys of the data sources behind the routing data source.
 */
public enum DataSourceType {
    /** 主库 */
    MASTER,
    /** 从库 */
    SLAVE
}
