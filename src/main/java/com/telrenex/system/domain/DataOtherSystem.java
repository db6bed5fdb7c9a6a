package com.telrenex.system.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.telrenex.common.core.domain.BaseIdModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A third-party system registered to push documents (/pubreceive), table data_other_system.
 * systemCode is the systemId it sends and the dataSource of the documents it pushes.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("data_other_system")
public class DataOtherSystem extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    /** 系统标识 (systemId) */
    private String systemCode;

    /** 系统名称 */
    private String systemName;

    /** 认证密码 (BCrypt hash) */
    @JsonIgnore
    private String password;

    /** 文件加密密钥 (AES, 16/24/32 characters) */
    @JsonIgnore
    private String secretKey;

    /** token有效期（分钟） */
    private Integer tokenExpire;

    /** 状态（0正常 1停用） */
    private String status;

    private String remark;
}
