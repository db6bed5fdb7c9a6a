/*
 * Maps one row of the BATCH_DATA_INFO table through MyBatis-Plus; Lombok generates the accessors,
 * and chained setters return the object so several fields can be set in one expression.
 */
package com.telrenex.element.batch.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>
 * 批量数据表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@TableName("BATCH_DATA_INFO")
@ApiModel(value="BatchDataInfo对象",description="批量数据表")
public class BatchDataInfo extends BaseIdModel {

    private static final long serialVersionUID=1L;



    @ApiModelProperty(value = "批量数据编码")
    private String dataInfoCode;


    @ApiModelProperty(value = "批量文件id")
    private String batchFileId;


    @ApiModelProperty(value = "批量数据名称")
    private String dataInfoName;


    @ApiModelProperty(value = "执行的数据信息")
    private String runData;


    /**
     * Kept as a string; BatchDataInfoVo lists codes 0 to 3 for its field of the same name.
     */
    @ApiModelProperty(value = "执行状态")
    private String runStatus;

    @ApiModelProperty(value = "执行错误")
    private String runMsg;
}
