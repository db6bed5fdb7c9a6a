package com.telrenex.message.entity;

/**
 * Types of in-app messages: code (stored in dzzw_message.type and sent to other systems) and name.
 */
public enum MessageEnum {
    /** 目录订阅申请待审核 */
    MANY_SUB_STATES_APPLY_PENDING("MANY_SUB_STATES_APPLY_PENDING", "目录订阅申请待审核"),
    /** 目录订阅申请审核结果 */
    ONE_APPLY_RESULT("ONE_APPLY_RESULT", "目录订阅审核结果"),
    /** 涉密资源申请待审批 */
    RESOURCE_SM_APPLY_NOTICE("RESOURCE_SM_APPLY_NOTICE", "涉密资源申请待审批"),
    /** 资源申请待审批 */
    RESOURCE_APPLY_NOTICE("RESOURCE_APPLY_NOTICE", "资源申请待审批"),
    /** 资源申请待归档 */
    RESOURCE_APPLY_ARCHIVE("RESOURCE_APPLY_ARCHIVE", "资源申请待归档"),
    /** 资源申请审批结果 */
    RESOURCE_ACCESS_NOTICE("RESOURCE_ACCESS_NOTICE", "资源申请审批结果"),
    /** 公文退回 */
    DOC_RETURN_NOTICE("DOC_RETURN_NOTICE", "公文退回通知"),
    /** 第三方推送公文待采集 */
    THIRD_DOC_COLLECT_NOTICE("THIRD_DOC_COLLECT_NOTICE", "公文待采集通知"),
    /** 公文发布 */
    DOC_PUBLISH_NOTICE("DOC_PUBLISH_NOTICE", "公文发布通知");

    private final String code;

    private final String name;

    MessageEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The name of the type with that code; null when there is none. */
    public static String getNameByCode(String code) {
        for (MessageEnum value : values()) {
            if (value.code.equals(code)) {
                return value.name;
            }
        }
        return null;
    }
}
