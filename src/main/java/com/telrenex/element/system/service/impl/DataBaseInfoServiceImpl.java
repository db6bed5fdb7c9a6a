/*
 * Spring service bean for DataBaseInfo records that adds no methods of its own, so every operation
 * comes from MyBatis-Plus ServiceImpl over DataBaseInfoMapper.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.system.domain.DataBaseInfo;
import com.telrenex.element.system.mapper.DataBaseInfoMapper;
import com.telrenex.element.system.service.DataBaseInfoService;
import org.springframework.stereotype.Service;

@Service
public class DataBaseInfoServiceImpl extends ServiceImpl<DataBaseInfoMapper, DataBaseInfo> implements DataBaseInfoService {
}
