package com.telrenex.message.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.telrenex.framework.config.mybatis.EncryptTypeHandler;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.core.domain.BaseIdModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Date;

/**
 * An in-app message to one user (table dzzw_message). recUserid / sendUserid hold user names;
 * type is a MessageEnum code.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName(value = "dzzw_message", autoResultMap = true)
public class DzzwMessage extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    /** 消息标题 */
    private String title;

    /** 消息内容 */
    @TableField(typeHandler = EncryptTypeHandler.class)
    private String content;

    /** 消息类型 (MessageEnum code) */
    private String type;

    /** 业务数据id */
    private String businessId;

    /** 发送人用户名 */
    private String sendUserid;

    /** 发送人名称 */
    private String sendUsername;

    /** 接收人用户名 */
    private String recUserid;

    /** 接收人名称 */
    private String recUsername;

    /** 已读标志（0未读 1已读） */
    private String readFlag;

    /** 阅读时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date readTime;

    /** 删除标志（0存在 1删除） */
    private String delFlag;

    /** 扩展字段1 */
    private String extend1;

    /** 扩展字段2 */
    private String extend2;
}
