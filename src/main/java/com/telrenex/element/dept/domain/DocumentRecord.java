/*
 * Records one pushed package in document_record. Unlike the dept_document_* entities, it extends
 * no shared base class and declares every column itself: a UUID key, the storage path of the
 * received data, the identifier the package carries, the sending department and system, and two
 * timestamps. SyncDocumentRecord rows point back to it through recordId.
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
 * A package pushed by the archive / transfer systems (电子公文归档推送): where its data was stored
 * and which unique archive number (dh) or batch number it carries.
 */
@Data
@TableName("document_record")
@ApiModel(value = "DocumentRecord对象", description = "电子公文归档推送记录表")
public class DocumentRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * When id is null at insert, MyBatis-Plus fills it with a UUID string that has no hyphens.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    @ApiModelProperty(value = "档案唯一标识 / 移交批次号")
    private String dh;

    @ApiModelProperty(value = "数据存放路径")
    private String dataPath;

    /**
     * One column with two readings: a data type, or a slice marker where "0" means more slices
     * follow and "1" marks the last one.
     */
    @ApiModelProperty(value = "数据类型 / 分片标识（0未结束，1最后一片）")
    private String dataType;

    @ApiModelProperty(value = "文件名称")
    private String fileName;

    @ApiModelProperty(value = "部门id")
    private String deptId;

    @ApiModelProperty(value = "部门名称")
    private String deptName;

    @ApiModelProperty(value = "推送系统id")
    private String appId;

    @ApiModelProperty(value = "推送系统名称")
    private String appName;

    /**
     * Marked for automatic fill on insert only, while updateTime below is also refilled on every
     * update.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
