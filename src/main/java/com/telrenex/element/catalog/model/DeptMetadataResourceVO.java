package com.telrenex.element.catalog.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * An information item of the unit's resources.
 */
@Data
public class DeptMetadataResourceVO {

    private String id;

    private String dataName;

    /** HEART 核心, CHOICE 可选, EXTRA 扩展 */
    private String classify;

    private String dataType;

    private String charLength;

    private String dataFormat;

    private String remark;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
