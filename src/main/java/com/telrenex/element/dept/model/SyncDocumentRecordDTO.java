/*
 * Plain data holder for an archiving task record: Lombok @Data generates getters, setters, equals,
 * hashCode and toString, while the Swagger annotations only feed API documentation.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "SyncDocumentRecordDTO对象", description = "电子公文归档表任务表 ")
public class SyncDocumentRecordDTO {

    /**
     * 电子公文归档id
     */
    @ApiModelProperty(value = "电子公文归档id")
    private String recordId;

    /**
     * 失败次数
     */
    @ApiModelProperty(value = "失败次数")
    private Integer errorCount;

    /**
     * 类型
     */
    @ApiModelProperty(value = "类型：1:档案归档，2电子文件移交共文库")
    private Integer recordType;

}
