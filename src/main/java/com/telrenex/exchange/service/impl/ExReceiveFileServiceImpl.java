/*
 * Spring bean serving ExReceiveFile rows, with every CRUD call inherited from MyBatis-Plus
 * ServiceImpl over ExReceiveFileMapper.
 */
package com.telrenex.exchange.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.exchange.entity.ExReceiveFile;
import com.telrenex.exchange.mapper.ExReceiveFileMapper;
import com.telrenex.exchange.service.ExReceiveFileService;
import org.springframework.stereotype.Service;

@Service
public class ExReceiveFileServiceImpl extends ServiceImpl<ExReceiveFileMapper, ExReceiveFile> implements ExReceiveFileService {
}
