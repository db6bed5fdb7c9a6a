/*
 * Spring service bean for DataSensitive records with no methods of its own; all operations come
 * from MyBatis-Plus ServiceImpl over DataSensitiveMapper.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.system.domain.DataSensitive;
import com.telrenex.element.system.mapper.DataSensitiveMapper;
import com.telrenex.element.system.service.IDataSensitiveService;
import org.springframework.stereotype.Service;

@Service
public class DataSensitiveServiceImpl extends ServiceImpl<DataSensitiveMapper, DataSensitive> implements IDataSensitiveService {
}
