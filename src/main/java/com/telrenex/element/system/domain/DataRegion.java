package com.telrenex.element.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 行政区划 (table data_region), synced from the parent node (cmd syncRegion); rows keep the
 * sender's ids. Regions form a tree through parentCode.
 */
@Data
@TableName("data_region")
public class DataRegion implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 区划代码, e.g. 450000 */
    private String code;

    /** 区划名称 */
    private String name;

    /** 上级区划代码, blank for a top region */
    private String parentCode;

    /** 级别: 1 省, 2 市, 3 县区 */
    private Integer regionLevel;

    /** 排序 */
    private Integer sort;
}
