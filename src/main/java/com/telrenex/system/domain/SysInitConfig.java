package com.telrenex.system.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One setting of this node (table sys_init_config); keys are listed in SysconfigEnum.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_init_config")
public class SysInitConfig extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    /** 配置键 */
    private String configKey;

    /** 配置值 */
    private String configValue;

    /** 配置名称 */
    private String configName;

    private String remark;
}
