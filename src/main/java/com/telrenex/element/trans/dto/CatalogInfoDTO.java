package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A catalog (目录) as it travels between nodes; delFlag true asks the receiver to delete it.
 * dataCenterId names the data center (transfer config) it was published to.
 */
@Data
public class CatalogInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String code;

    /** ORG / CATALOG */
    private String type;

    private String nodeType;

    private String parentId;

    private String pathIdAll;

    private String pathNameAll;

    private String secLevel;

    private String shareAuthority;

    private String sort;

    private String codeSort;

    private String deptId;

    private String companyId;

    private String publishState;

    private Date publishTime;

    private String allPublish;

    private Integer useState;

    private String dataType;

    private String dataBaseState;

    private String maintainName;

    private String remark;

    private String resourceKeyword;

    private Integer noteCount;

    private String approvalId;

    private String withdrawReason;

    private String createUri;

    private String createBy;

    private Date createTime;

    private Date updateTime;

    private String dataCenterId;

    private boolean delFlag;
}
