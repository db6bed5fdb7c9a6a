/*
 * Spring bean serving ExReceiveGroup rows, with every CRUD call inherited from MyBatis-Plus
 * ServiceImpl over ExReceiveGroupMapper.
 */
package com.telrenex.exchange.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.exchange.entity.ExReceiveGroup;
import com.telrenex.exchange.mapper.ExReceiveGroupMapper;
import com.telrenex.exchange.service.ExReceiveGroupService;
import org.springframework.stereotype.Service;

@Service
public class ExReceiveGroupServiceImpl extends ServiceImpl<ExReceiveGroupMapper, ExReceiveGroup> implements ExReceiveGroupService {
}
