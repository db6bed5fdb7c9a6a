package com.telrenex.element.trans.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A file of a transfer package (table trans_data_file): fileId is the stored file here (dzzw_file),
 * remoteFileId the sender's id of it (received packages).
 */
@Data
@TableName("trans_data_file")
public class TransDataFile implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String transDataId;

    private String fileId;

    private String remoteFileId;

    private String fileName;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
}
