package com.telrenex.element.batch.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Request of POST /batch/addBatch: which executor runs which uploaded file, into which directory
 * and for which organisation unit.
 */
@Data
@ApiModel(value = "BatchFileDto对象", description = "增加批量")
public class BatchFileDto {

    @ApiModelProperty(value = "执行器类型: zzbArch, outNet, collectArch")
    private String type;

    @ApiModelProperty(value = "上传文件id")
    private String fileId;

    @ApiModelProperty(value = "目录id")
    private String directoryId;

    @ApiModelProperty(value = "组织机构(部门)id")
    private String orgId;
}
