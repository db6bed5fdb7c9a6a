/*
 * Spring service bean for DataCollectConfigDept records that declares no methods, so all its
 * operations come from MyBatis-Plus ServiceImpl over DataCollectConfigDeptMapper.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.system.domain.DataCollectConfigDept;
import com.telrenex.element.system.mapper.DataCollectConfigDeptMapper;
import com.telrenex.element.system.service.DataCollectConfigDeptService;
import org.springframework.stereotype.Service;

@Service
public class DataCollectConfigDeptServiceImpl extends ServiceImpl<DataCollectConfigDeptMapper, DataCollectConfigDept> implements DataCollectConfigDeptService {
}
