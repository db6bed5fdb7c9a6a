package com.telrenex.common.enums;

/**
 * Kind of operation an endpoint performs (see {@link com.telrenex.common.annotation.Log}).
 */
public enum BusinessType {
    /** 其它 */
    OTHER,
    /** 新增 */
    INSERT,
    /** 修改 */
    UPDATE,
    /** 删除 */
    DELETE,
    /** 申请 */
    APPLY,
    /** 同意 */
    AGREE,
    /** 不同意 */
    UNAGREE,
    /** 审批 */
    APPROVE,
    /** 撤销 */
    REPEAL,
    /** 取消 */
    CANCEL,
    /** 撤回 */
    REVOKE,
    /** 退回 */
    DOC_RETURN,
    /** 推送 */
    PUSH,
    /** 还原 */
    REDUCTION,
    /** 挂接 */
    MOUNT,
    /** 忽略 */
    IGNORE,
    /** 确认 */
    CONFIRM
}
