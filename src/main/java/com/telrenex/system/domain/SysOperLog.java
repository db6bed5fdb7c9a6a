package com.telrenex.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the operation log (table sys_oper_log): a call of an endpoint that carries @Log.
 */
@Data
@TableName("sys_oper_log")
public class SysOperLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 模块 */
    private String title;

    /** 操作类型 (BusinessType) */
    private String businessType;

    /** 操作说明：@Log 的说明，后接所操作的对象 */
    private String message;

    /** 操作人 user name */
    private String operName;

    /** 操作人部门名称 */
    private String deptName;

    /** 请求地址 */
    private String operUrl;

    /** 请求方式 */
    private String requestMethod;

    /** 状态：0 成功，1 异常 */
    private Integer status;

    /** 异常信息 */
    private String errorMsg;

    /** 操作时间 */
    private Date operTime;
}
