package com.telrenex.element.common.modle;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * A list of ids sent in a request body.
 */
@Data
@ApiModel(value = "IdsInfoDto对象", description = "id集合")
public class IdsInfoDto {

    @ApiModelProperty("id集合")
    private List<String> idList;
}
