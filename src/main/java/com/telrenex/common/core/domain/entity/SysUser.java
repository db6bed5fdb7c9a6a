package com.telrenex.common.core.domain.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A user of this node (table sys_user); deptId is a DzzwExchange department.
 */
@Data
public class SysUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String deptId;

    /** 部门名称 (from the department row) */
    private String deptName;

    private String userName;

    private String nickName;

    /** 用户类型 */
    private String userType;

    /** 用户密级 (SYS_SEC_LEVEL) */
    private String securityLevel;

    /** 用户编号, the user's serial in other systems */
    private String userSerial;

    private Integer sort;

    /** 用户来源 */
    private String userSource;

    private String email;

    private String phonenumber;

    /** 帐号状态（0正常 1停用） */
    private String status;

    /** 删除标志（0代表存在 2代表删除） */
    private String delFlag;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
