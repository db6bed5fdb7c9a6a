package com.telrenex.system.sync.enums;

/**
 * What a base-data sync message does with the rows it carries (SyncDto.operate holds the name).
 */
public enum SyncOperateEnum {
    /** 新增 */
    insert,
    /** 修改 */
    update,
    /** 全量 */
    all,
    /** 删除: the payload is a list of ids */
    delete
}
