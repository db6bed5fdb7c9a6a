package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * Share documents with other units: every document in documentId goes to every unit in idList.
 */
@Data
@ApiModel(value = "DocumentShareCompanySaveDTO对象", description = "单位公文共享保存对象")
public class DocumentShareCompanySaveDTO {

    @ApiModelProperty("被分享单位id集合")
    private List<String> idList;

    @ApiModelProperty("公文id集合")
    private List<String> documentId;

    @ApiModelProperty("备注")
    private String remark;
}
