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
 * One package delivered by the exchange platform (table ex_receive_group).
 * dealStatus is what the receive callback made of it: 0 received, 1 handled, 2 failed (dealInfo
 * says why). recvStatus/recvInfo are the receipt reported back to the platform (1 success,
 * 2 failure) by the person operUri/operName.
 */
@Data
@TableName("ex_receive_group")
public class ExReceiveGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String DEAL_RECEIVED = "0";

    public static final String DEAL_DONE = "1";

    public static final String DEAL_FAILED = "2";

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String exchId;

    private String exchangeType;

    private String fromUri;

    private String toUri;

    private String title;

    private Integer fileCount;

    private String dealStatus;

    private String dealInfo;

    private String recvStatus;

    private String recvInfo;

    private String operUri;

    private String operName;

    private Date recvTime;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
