package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Mapping of an exchange-platform unit (its URI on the exchange platform) to a company of this
 * system. The exchange URI is unique across rows.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("dzzw_compare")
@ApiModel(value = "DzzwCompare对象", description = "交换单位对照表")
public class DzzwCompare extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "系统单位id（dzzw_exchange.id）")
    private String companyId;

    @ApiModelProperty(value = "交换单位URI")
    private String exchUri;

    @ApiModelProperty(value = "交换单位名称")
    private String exchName;
}
