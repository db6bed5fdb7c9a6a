package com.telrenex.element.catalog.model;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * A catalog to create (no id) or change (id). extraList: the metadata ids (metadata_catalog) of its
 * extra items (null leaves them as they are). The remaining fields carry a stored catalog on its
 * way to the center.
 */
@Data
public class DeptCatalogInfoDTO {

    private String id;

    private String parentId;

    private String name;

    private String code;

    private String secLevel;

    private String shareAuthority;

    private String dataType;

    private String resourceClassify;

    private String remark;

    private String resourceKeyword;

    private String maintainName;

    private String sort;

    private List<String> extraList;

    private String type;

    private String nodeType;

    private String pathIdAll;

    private String pathNameAll;

    private String codeSort;

    private String deptId;

    private String companyId;

    private String publishState;

    private Date publishTime;

    private String allPublish;

    private Integer useState;

    private String createUri;

    private Date createTime;
}
