/*
 * MyBatis-Plus entity for sync_convert, a recognition task row that links a file id to a document
 * id and tracks a failure count and a handling mark. Lombok adds only getters and setters, so
 * equals and toString come from BaseIdModel.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@TableName("sync_convert")
@ApiModel(value="SyncConvert对象", description="专版识别任务表")
public class SyncConvert extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "dzzw_file文件id")
    private String fileId;

    @ApiModelProperty(value = "文档id")
    private String documentId;

    /**
     * Boxed Integer, so it is null until set and needs a null check before it is incremented.
     */
    @ApiModelProperty(value = "失败次数")
    private Integer errorCount;

    @ApiModelProperty(value = "处理标识")
    private String handleMark;
}
