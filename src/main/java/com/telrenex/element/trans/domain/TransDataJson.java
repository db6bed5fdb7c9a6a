/*
 * Entity holding a transfer package's JSON text, tied to its TransData row through transDataId.
 */
package com.telrenex.element.trans.domain;

import com.telrenex.framework.config.mybatis.EncryptTypeHandler;
import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * The text of a transfer package (table trans_data_json): the whole package (TransCustomDto) as
 * JSON.
 */
@Data
@TableName(value = "trans_data_json", autoResultMap = true)
public class TransDataJson implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String transDataId;

    /**
     * EncryptTypeHandler handles this column on reads and writes; autoResultMap on the table lets
     * MyBatis-Plus apply it when mapping query results too.
     */
    @TableField(typeHandler = EncryptTypeHandler.class)
    private String jsonData;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
}
