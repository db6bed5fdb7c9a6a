/*
 * Paging request that adds a batch file id filter to whatever PageInfoDto carries.
 */
package com.telrenex.element.batch.domain;

import com.telrenex.element.common.modle.PageInfoDto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class BatchDataPageDto extends PageInfoDto {


    @ApiModelProperty(value = "批量文件id")
    private String batchFileId;
}
