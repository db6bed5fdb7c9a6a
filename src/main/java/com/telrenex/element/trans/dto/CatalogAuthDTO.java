package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A catalog authorisation (who may use a catalog, and for how long) as it travels between nodes;
 * delFlag true asks the receiver to delete it.
 */
@Data
public class CatalogAuthDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String catalogId;

    private String catalogFrom;

    private String authType;

    private String userType;

    private String cascade;

    private String useId;

    private String useName;

    private Date startTime;

    private Date endTime;

    private String operUri;

    private String operName;

    private Date createTime;

    private Date updateTime;

    private boolean delFlag;
}
