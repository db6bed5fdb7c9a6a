package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.DataSensitive;

/**
 * 敏感词: the words the content check of a document's text looks for.
 */
public interface IDataSensitiveService extends IService<DataSensitive> {
}
