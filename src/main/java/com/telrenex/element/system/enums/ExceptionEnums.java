/*
 * Error messages and numeric codes for parameter, organisation-unit and catalog checks, returned
 * through CustomExceptionInterface; codes 200x cover missing or wrong input, 210x refused changes
 * and 220x refused deletions.
 */
package com.telrenex.element.system.enums;

import com.telrenex.common.exception.CustomExceptionInterface;

/**
 * 目录与组织机构相关错误提示
 */
public enum ExceptionEnums implements CustomExceptionInterface {

    PARAM_NOTNULL("参数不能为空！", 2001),

    DZZWEXCHANGE_NOTNULL("组织机构信息不能为空！", 2002),

    OPERATOR_NOTNULL("操作类型不能为空！", 2003),

    OPERATOR_WRONG("操作类型错误！", 2004),

    PUBLISH_UPD_ERROR("目录已发布，不允许修改！", 2101),

    USE_UPD_ERROR("目录已被使用，不允许修改！", 2102),

    CATALOG_ORG_UPD_ERROR("组织机构节点不允许修改！", 2103),

    PUBLISH_DEL_ERROR("目录已发布，不允许删除！", 2201),

    USE_DEL_ERROR("目录已被使用，不允许删除！", 2202),

    CATALOG_ORG_DEL_ERROR("组织机构节点不允许删除！", 2203);

    /** 错误提示 */
    private final String info;

    /** 错误码 */
    private final int code;

    /**
     * Always the empty string, because the only constructor sets no type.
     */
    private final String type;

    ExceptionEnums(String info, int code) {
        this.info = info;
        this.code = code;
        this.type = "";
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getType() {
        return type;
    }
}
