package com.telrenex.exchange.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A user of the exchange platform's address book (table ex_comm_user). userId holds the login
 * name; orgId/orgName the user's department and parentOrgId/parentOrgName its parent unit;
 * isEnable is the platform's enable flag.
 */
@Data
@TableName("ex_comm_user")
public class ExCommUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 登录名 */
    private String userId;

    /** 姓名 */
    private String userName;

    private String orgId;

    private String orgName;

    private String parentOrgId;

    private String parentOrgName;

    private Integer sort;

    private Integer isEnable;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
