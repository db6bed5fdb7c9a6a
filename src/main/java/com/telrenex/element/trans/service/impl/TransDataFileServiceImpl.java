/*
 * Spring service bean that gives generic MyBatis-Plus CRUD over TransDataFile rows through
 * TransDataFileMapper, with no methods of its own.
 */
package com.telrenex.element.trans.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.trans.domain.TransDataFile;
import com.telrenex.element.trans.mapper.TransDataFileMapper;
import com.telrenex.element.trans.service.ITransDataFileService;
import org.springframework.stereotype.Service;

@Service
public class TransDataFileServiceImpl extends ServiceImpl<TransDataFileMapper, TransDataFile> implements ITransDataFileService {
}
