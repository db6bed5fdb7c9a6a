package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * An approval note of an access application, as it travels between nodes.
 */
@Data
public class AccessApplyNoteDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String applyId;

    /** 审批结果 YES / NO */
    private String status;

    private String reason;

    private String noteOrder;

    private String userId;

    private String userName;

    private String companyId;

    private String companyName;

    private Date auditTime;

    private Date createTime;

    private Date updateTime;
}
