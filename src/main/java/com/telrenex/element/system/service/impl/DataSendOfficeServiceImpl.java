/*
 * Spring service bean for DataSendOffice records with no methods of its own; all operations come
 * from MyBatis-Plus ServiceImpl over DataSendOfficeMapper.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.system.domain.DataSendOffice;
import com.telrenex.element.system.mapper.DataSendOfficeMapper;
import com.telrenex.element.system.service.DataSendOfficeService;
import org.springframework.stereotype.Service;

@Service
public class DataSendOfficeServiceImpl extends ServiceImpl<DataSendOfficeMapper, DataSendOffice> implements DataSendOfficeService {
}
