package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.mapper.DeptDocumentExtraMapper;
import com.telrenex.element.dept.service.DeptDocumentExtraService;

import org.springframework.stereotype.Service;

/**
 * @description: 部门文档库存扩展属性信息 接口实现
 */
@Service
public class DeptDocumentExtraServiceImpl extends ServiceImpl<DeptDocumentExtraMapper, DeptDocumentExtra>implements DeptDocumentExtraService {

}
