package com.telrenex.element.system.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 正文识别队列 (table sync_txt): a document file whose body text waits to be extracted (job ocrJobTask); fileId is
 * the dzzw_file id.
 */
@Data
@TableName("sync_txt")
public class SyncTxt implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 公文id */
    private String documentId;

    /** 文件id */
    private String fileId;

    /** 失败次数 */
    private Integer errorCount;

    /** 入队时间 */
    @TableField(fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
