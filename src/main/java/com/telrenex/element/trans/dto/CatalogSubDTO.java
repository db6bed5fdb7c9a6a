package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A catalog subscription (订阅) as it travels between nodes; delFlag true asks the receiver to
 * delete it.
 */
@Data
public class CatalogSubDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String catalogId;

    /** SUB_APPLY_PENDING, ... */
    private String state;

    private String createCompanyId;

    private String createCompanyName;

    private Date startTime;

    private Date endTime;

    private String createUri;

    private String createBy;

    private Date createTime;

    private Date updateTime;

    private boolean delFlag;
}
