package com.telrenex.element.catalog.model;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

import java.util.Date;
import java.util.List;

/**
 * Query of the catalog lists: type 1 pending, 2 published, 3 rejected, 4 recalled; keyword in name,
 * path, summary or creator; created from beginTime (yyyy-MM-dd) to endTime (the whole day).
 * companyId, userSecLevel and deptIdList come from the signed-in user.
 */
@Data
public class DeptCatalogQueryDTO {

    private String parentId;

    private String shareAuthority;

    private String keyword;

    private String beginTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endTime;

    private String type;

    private String companyId;

    private String userSecLevel;

    private List<String> deptIdList;
}
