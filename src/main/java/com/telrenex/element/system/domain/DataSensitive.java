package com.telrenex.element.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 敏感词 (table data_sensitive): a word the content check looks for in document text.
 */
@Data
@TableName("data_sensitive")
public class DataSensitive implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 敏感词 */
    private String senInfo;

    /** 敏感词类别 */
    private String senType;

    /** 备注 */
    private String remark;
}
