package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.DataSendOffice;

/**
 * 发文单位
 */
public interface DataSendOfficeService extends IService<DataSendOffice> {
}
