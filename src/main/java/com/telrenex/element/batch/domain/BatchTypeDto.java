package com.telrenex.element.batch.domain;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Request of POST /batch/listFile: the executor type whose runs are listed.
 */
@Data
public class BatchTypeDto {

    @ApiModelProperty(value = "执行器类型: zzbArch, outNet, collectArch")
    private String type;
}
