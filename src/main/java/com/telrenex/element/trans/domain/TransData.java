package com.telrenex.element.trans.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One transfer package sent or received (table trans_data); its text is in trans_data_json, its
 * files in trans_data_file. id is the package's id on the exchange platform for a sent package;
 * remoteId the sender's package id for a received one. busiId is the package's business id
 * (TransCustomDto.id).
 * <p>
 * status of a sent package: WAITING (recorded, not yet handed over), SENT (taken by the platform),
 * SEND_FAILED, ACKED (the receiver took it), ACK_FAILED (the receiver refused it);
 * of a received package: RECEIVED, DONE, FAILED. message says why a package failed.
 */
@Data
@TableName("trans_data")
public class TransData implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String DIRECTION_SEND = "SEND";

    public static final String DIRECTION_RECEIVE = "RECEIVE";

    public static final String STATUS_WAITING = "WAITING";

    public static final String STATUS_SENT = "SENT";

    public static final String STATUS_SEND_FAILED = "SEND_FAILED";

    public static final String STATUS_ACKED = "ACKED";

    public static final String STATUS_ACK_FAILED = "ACK_FAILED";

    public static final String STATUS_RECEIVED = "RECEIVED";

    public static final String STATUS_DONE = "DONE";

    public static final String STATUS_FAILED = "FAILED";

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String busiId;

    private String remoteId;

    private String cmd;

    private String name;

    /** SEND / RECEIVE */
    private String direction;

    private String configId;

    private String fromSysUri;

    private String toSysUri;

    /** "1": files were sent decrypted; "0": as stored */
    private String decodeFlag;

    private String status;

    private String message;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
