package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.DataBaseInfo;

/**
 * 数据库配置信息
 */
public interface DataBaseInfoService extends IService<DataBaseInfo> {
}
