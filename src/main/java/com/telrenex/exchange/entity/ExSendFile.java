/*
 * Row for one file of a package that ExSendServiceImpl records before handing the package on; it
 * keeps the file's metadata, not its content.
 */
package com.telrenex.exchange.entity;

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
 * A file of a sent package (table ex_send_file): fileId and filePath name the stored file it was
 * read from.
 */
@Data
@TableName(value = "ex_send_file", autoResultMap = true)
public class ExSendFile implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /**
     * Id of the package's ex_send_group row.
     */
    private String groupId;

    private String fileId;

    private String fileName;

    private String fileType;

    @TableField(typeHandler = EncryptTypeHandler.class)
    private String filePath;

    /**
     * Length of the file's content in bytes at sending, 0 when the package file carried none.
     */
    private Long fileSize;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
}
