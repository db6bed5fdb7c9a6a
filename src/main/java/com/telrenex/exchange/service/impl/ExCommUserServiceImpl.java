/*
 * Spring bean serving ExCommUser rows, with every CRUD call inherited from MyBatis-Plus
 * ServiceImpl over ExCommUserMapper.
 */
package com.telrenex.exchange.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.exchange.entity.ExCommUser;
import com.telrenex.exchange.mapper.ExCommUserMapper;
import com.telrenex.exchange.service.ExCommUserService;
import org.springframework.stereotype.Service;

@Service
public class ExCommUserServiceImpl extends ServiceImpl<ExCommUserMapper, ExCommUser> implements ExCommUserService {
}
