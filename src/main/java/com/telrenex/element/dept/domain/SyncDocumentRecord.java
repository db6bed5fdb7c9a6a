/*
 * Queues work on a DocumentRecord in sync_document_record. recordId links the task to its record,
 * recordType selects the kind of work, and errorCount tallies failed runs. The key is a UUID
 * assigned at insert, and both timestamps are marked for automatic fill.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A pending task over a DocumentRecord: recordType 1 archive intake, 2 transfer to the document
 * library (DeptElementConstants.RECORD_TYPE_*); errorCount counts failed runs.
 */
@Data
@TableName("sync_document_record")
@ApiModel(value = "SyncDocumentRecord对象", description = "电子公文归档任务表")
public class SyncDocumentRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    @ApiModelProperty(value = "电子公文归档记录id")
    private String recordId;

    /**
     * An Integer, so a newly built row holds null rather than 0 until the inserting code sets it.
     */
    @ApiModelProperty(value = "失败次数")
    private Integer errorCount;

    @ApiModelProperty(value = "类型：1档案归档，2电子文件移交公文库")
    private Integer recordType;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    /**
     * Refilled on update as well as on insert, so it shows when a task was last written, for
     * example after a failed run raised errorCount.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
