package com.telrenex.common.core.domain.entity;

import com.telrenex.common.utils.StringUtils;
import lombok.Data;

import java.io.Serializable;

/**
 * A user as the sign-in (SSO) system describes it in the user sync (cmd syncSysUser).
 */
@Data
public class SsoSysUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String userName;

    private String nickName;

    private String deptId;

    private String deptName;

    private String userType;

    /** 用户密级 (SYS_SEC_LEVEL) */
    private String securityLevel;

    private String userSerial;

    private Integer sort;

    private String email;

    private String phonenumber;

    /** 帐号状态（0正常 1停用） */
    private String status;

    /** 删除标志（0代表存在 2代表删除） */
    private String delFlag;

    /**
     * The local user this describes: every field copied, a missing nick name taken from the user
     * name, and a missing status / delete flag set to "0".
     */
    public SysUser genFullSysUser() {
        SysUser user = new SysUser();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setNickName(StringUtils.isEmpty(nickName) ? userName : nickName);
        user.setDeptId(deptId);
        user.setDeptName(deptName);
        user.setUserType(userType);
        user.setSecurityLevel(securityLevel);
        user.setUserSerial(userSerial);
        user.setSort(sort);
        user.setEmail(email);
        user.setPhonenumber(phonenumber);
        user.setStatus(StringUtils.isEmpty(status) ? "0" : status);
        user.setDelFlag(StringUtils.isEmpty(delFlag) ? "0" : delFlag);
        return user;
    }
}
