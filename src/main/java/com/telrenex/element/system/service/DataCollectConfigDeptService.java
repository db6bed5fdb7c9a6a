package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.DataCollectConfigDept;

/**
 * 采集配置部门
 */
public interface DataCollectConfigDeptService extends IService<DataCollectConfigDept> {
}
