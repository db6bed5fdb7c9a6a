/*
 * Query parameters for the resource check list, filtering by department, document directory, data
 * type and region.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * DocumentCheckDTO对象
 *
 */

@Data
@ApiModel(value = "DocumentCheckDTO对象", description = "资源校验列表查询参数对象")
public class DocumentCheckDTO {

    /**
     * 所属部门id
     */
    @ApiModelProperty(value = "所属部门id")
    private String deptId;

    /**
     * 公文目录
     */
    @ApiModelProperty(value = "公文目录")
    private String docType;

    /**
     * Leaving dataType unset does not mean no filter: it lists every type except the named ones.
     */
    @ApiModelProperty(value = "数据类型：机构编制库REAL，法律法规LAWS，组织部档案库ZZB_RECORD，个人档案PERSON_DOSSIER，档案DOSSIER，跨域共享库SHARE_DOC，不传默认展示除这些类型以外的所有类型数据")
    private String dataType;

    @ApiModelProperty(value = "区域码")
    private String regionCode;

    /**
     * Hidden from the generated API docs; it holds the department ids under the logged-in user's
     * unit.
     */
    @ApiModelProperty(value = "登录人所属单位下的部门id集合", hidden = true)
    private List<String> deptIdList;
}
