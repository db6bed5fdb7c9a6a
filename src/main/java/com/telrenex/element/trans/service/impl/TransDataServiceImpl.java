/*
 * Spring service bean that gives generic MyBatis-Plus CRUD over TransData rows through
 * TransDataMapper, with no methods of its own.
 */
package com.telrenex.element.trans.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.trans.domain.TransData;
import com.telrenex.element.trans.mapper.TransDataMapper;
import com.telrenex.element.trans.service.ITransDataService;
import org.springframework.stereotype.Service;

@Service
public class TransDataServiceImpl extends ServiceImpl<TransDataMapper, TransData> implements ITransDataService {
}
