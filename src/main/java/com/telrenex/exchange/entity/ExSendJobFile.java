/*
 * Tracks the transfer of one ex_send_file row: ExSendServiceImpl creates it waiting with tryCount
 * 0, then sets every job of the package to the package's outcome.
 */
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
 * The transfer job of one sent file (table ex_send_job_file): status 0 waiting, 1 done, 2 failed;
 * tryCount counts the attempts.
 */
@Data
@TableName("ex_send_job_file")
public class ExSendJobFile implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String groupId;

    /**
     * Id of the ex_send_file row this job moves.
     */
    private String sendFileId;

    private String status;

    /**
     * Raised by one on each finish, so 0 becomes 1 after the first hand-over.
     */
    private Integer tryCount;

    private String errorInfo;

    private Date sendTime;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
