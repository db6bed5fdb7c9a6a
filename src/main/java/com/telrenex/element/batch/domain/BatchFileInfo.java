/*
 * Maps one row of the BATCH_FILE_INFO table through MyBatis-Plus, recording a batch file, the
 * service name it runs with, its run status and message, its unpack path and user, department,
 * directory and company ids; two further fields live only in memory.
 */
package com.telrenex.element.batch.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>
 * 批量文件表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@TableName("BATCH_FILE_INFO")
@ApiModel(value="BatchFileInfo对象",description="批量文件表")
public class BatchFileInfo extends BaseIdModel {

    private static final long serialVersionUID = 1L;


    @ApiModelProperty(value = "执行消息")
    private String runMsg;


    @ApiModelProperty(value = "执行的service名称")
    private String runService;


    @ApiModelProperty(value = "文件名称")
    private String fileName;

    @ApiModelProperty(value = "用户uri")
    private String userUri;


    @ApiModelProperty(value = "文件id")
    private String fileId;


    @ApiModelProperty(value = "执行状态")
    private String runStatus;

    @ApiModelProperty(value = "解压路径")
    private String decomPath;

    private String deptId;

    private String directoryId;

    private String companyId;

    /**
     * Not a table column, so MyBatis-Plus neither selects nor writes it.
     */
    @TableField(exist = false)
    private String secLevel;


    /**
     * Typed as Object so any extra parameter fits, and likewise kept out of the table.
     */
    @ApiModelProperty(value = "其他需要传递的参数")
    @TableField(exist = false)
    private Object otherData;
}
