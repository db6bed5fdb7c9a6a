package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A metadata entry (元数据) as the center hands it down; delFlag true asks the receiver to delete
 * it.
 */
@Data
public class MetadataCatalogSendDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String parentId;

    private String name;

    private String code;

    private String type;

    private String sort;

    private String remark;

    private Date createTime;

    private Date updateTime;

    private boolean delFlag;
}
