package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A catalog's extra metadata item (the link of a catalog to a metadata entry) as it travels
 * between nodes; delFlag true asks the receiver to delete it.
 */
@Data
public class CatalogOrgiExtraSendDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String catalogId;

    private String metadataId;

    private Date createTime;

    private Date updateTime;

    private boolean delFlag;
}
