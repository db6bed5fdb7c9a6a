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
 * One package handed to the exchange platform (table ex_send_group). exchId is the package's id on
 * the platform; status: 0 waiting, 1 taken by the platform, 2 failed (errorInfo says why).
 */
@Data
@TableName("ex_send_group")
public class ExSendGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String STATUS_WAITING = "0";

    public static final String STATUS_SENT = "1";

    public static final String STATUS_FAILED = "2";

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String exchId;

    private String exchangeType;

    private String fromUri;

    private String toUri;

    private String title;

    private Integer fileCount;

    private String status;

    private String errorInfo;

    private Date sendTime;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
