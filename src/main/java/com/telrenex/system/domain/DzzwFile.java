package com.telrenex.system.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.telrenex.framework.config.mybatis.EncryptTypeHandler;
import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A stored file (table dzzw_file). filePath is where the content lies on disk, normally encrypted
 * with EncodeUtil; fileType is the extension with its dot (".ofd").
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName(value = "dzzw_file", autoResultMap = true)
public class DzzwFile extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    /** 文件名称 (the name it was uploaded with) */
    private String fileName;

    /** 文件存放路径 */
    @TableField(typeHandler = EncryptTypeHandler.class)
    private String filePath;

    /** 文件类型, e.g. ".pdf" */
    private String fileType;

    /** 文件大小 (bytes of the plain content) */
    private Long fileSize;

    /** 删除标志（0在用 1删除/未挂接） */
    private String delFlag;
}
