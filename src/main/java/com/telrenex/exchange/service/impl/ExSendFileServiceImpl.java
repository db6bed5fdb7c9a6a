/*
 * Spring bean serving ExSendFile rows, with every CRUD call inherited from MyBatis-Plus
 * ServiceImpl over ExSendFileMapper.
 */
package com.telrenex.exchange.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.exchange.entity.ExSendFile;
import com.telrenex.exchange.mapper.ExSendFileMapper;
import com.telrenex.exchange.service.ExSendFileService;
import org.springframework.stereotype.Service;

@Service
public class ExSendFileServiceImpl extends ServiceImpl<ExSendFileMapper, ExSendFile> implements ExSendFileService {
}
