package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Query of the documents shared with other units. userId and companyId are set from the signed-in
 * user by the service, not by the caller.
 */
@Data
@ApiModel(value = "DocumentShareCompanyQueryDTO对象", description = "单位公文共享查询对象")
public class DocumentShareCompanyQueryDTO {

    @ApiModelProperty("关键字（公文名称）")
    private String keyword;

    @ApiModelProperty(value = "登录用户id", hidden = true)
    private String userId;

    @ApiModelProperty(value = "登录用户单位id", hidden = true)
    private String companyId;
}
