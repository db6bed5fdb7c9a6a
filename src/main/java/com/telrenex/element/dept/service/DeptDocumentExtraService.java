package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.DeptDocumentExtra;

/**
 * <p>
 * indoc(I)根目录拓展表 服务类
 * </p>
 *
 */
public interface DeptDocumentExtraService extends IService<DeptDocumentExtra> {

}
