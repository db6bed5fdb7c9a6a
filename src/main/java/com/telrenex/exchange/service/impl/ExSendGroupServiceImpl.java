/*
 * Spring bean serving ExSendGroup rows, with every CRUD call inherited from MyBatis-Plus
 * ServiceImpl over ExSendGroupMapper.
 */
package com.telrenex.exchange.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.exchange.entity.ExSendGroup;
import com.telrenex.exchange.mapper.ExSendGroupMapper;
import com.telrenex.exchange.service.ExSendGroupService;
import org.springframework.stereotype.Service;

@Service
public class ExSendGroupServiceImpl extends ServiceImpl<ExSendGroupMapper, ExSendGroup> implements ExSendGroupService {
}
