/*
 * Spring bean serving ExSendJobFile rows, with every CRUD call inherited from MyBatis-Plus
 * ServiceImpl over ExSendJobFileMapper.
 */
package com.telrenex.exchange.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.exchange.entity.ExSendJobFile;
import com.telrenex.exchange.mapper.ExSendJobFileMapper;
import com.telrenex.exchange.service.ExSendJobFileService;
import org.springframework.stereotype.Service;

@Service
public class ExSendJobFileServiceImpl extends ServiceImpl<ExSendJobFileMapper, ExSendJobFile> implements ExSendJobFileService {
}
