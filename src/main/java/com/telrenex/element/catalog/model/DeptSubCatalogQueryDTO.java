package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * Query of subscriptions seen from unit companyId. type: 1 待审核 (applications to its catalogs,
 * pending), 2 已申请 (its own applications), 3 已审核 (applications to its catalogs, approved or
 * later recalled), 4 已驳回 (applications to its catalogs, rejected); blank: every application to
 * its catalogs.
 */
@Data
public class DeptSubCatalogQueryDTO {

    private String type;

    private String companyId;

    /** 关键字: catalog name or applying unit contains it */
    private String keyword;
}
