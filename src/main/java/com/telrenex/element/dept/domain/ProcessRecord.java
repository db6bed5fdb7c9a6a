/*
 * MyBatis-Plus entity for the PROCESS_RECORD table. Each row records one processing step on an
 * archive: who acted and in what role, what was done, by which department, when, with what result,
 * and any linked file. Lombok generates getters, chainable setters and toString, plus
 * equals/hashCode that leave out the inherited BaseIdModel fields.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * @Description: 过程记录实体
 */
@Data
@Accessors(chain = true)
@ToString
@TableName("PROCESS_RECORD")
@EqualsAndHashCode(callSuper = false)
@ApiModel(value="ProcessRecord对象", description="过程记录")
public class ProcessRecord extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "档案ID")
    private String archId;

    @ApiModelProperty(value = "操作人ID")
    private String userId;

    @ApiModelProperty(value = "操作人名称")
    private String userName;

    @ApiModelProperty(value = "角色")
    private String userRole;

    @ApiModelProperty(value = "操作内容")
    private String processContent;

    /**
     * Boxed Integer, so it stays null until set and must be null-checked before arithmetic.
     */
    @ApiModelProperty(value = "记录流水号")
    private Integer serNum;

    @ApiModelProperty(value = "处理部门")
    private String dealDept;

    @ApiModelProperty(value = "处理时间")
    private Date dealTime;

    @ApiModelProperty(value = "处理结果")
    private String dealResult;

    @ApiModelProperty(value = "文件ID")
    private String fileId;

}
