package com.telrenex.element.system.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 数据分类 as shown with a document.
 */
@Data
public class DataClassifyVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类id */
    private String id;

    /** 分类名称 */
    private String name;

    /** 分类编码 */
    private String code;

    /** 上级分类id */
    private String parentId;
}
