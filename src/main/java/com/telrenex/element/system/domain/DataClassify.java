package com.telrenex.element.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 数据分类 (table data_classify): the classification a document can carry, synced from the parent
 * node (cmd syncClassify); rows keep the sender's ids.
 */
@Data
@TableName("data_classify")
public class DataClassify implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 分类名称 */
    private String name;

    /** 分类编码 */
    private String code;

    /** 上级分类id, "0" for a top classification */
    private String parentId;

    /** 排序 */
    private Integer sort;

    /** 备注 */
    private String remark;
}
