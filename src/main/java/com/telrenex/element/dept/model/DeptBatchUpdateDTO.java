package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * One document of a batch update (batchUpdate) or batch mount (batchMount): for a mount, docType
 * carries the target catalog id and deptId the department it belongs to.
 */
@Data
@ApiModel(value = "DeptBatchUpdateDTO对象", description = "公文批量修改/挂接对象")
public class DeptBatchUpdateDTO {

    @ApiModelProperty("公文id")
    private String id;

    @ApiModelProperty("主题分类id集合")
    private List<String> classifyIdList;

    @ApiModelProperty("挂接的资源目录id")
    private String docType;

    @ApiModelProperty("资源目录所属部门id")
    private String deptId;
}
