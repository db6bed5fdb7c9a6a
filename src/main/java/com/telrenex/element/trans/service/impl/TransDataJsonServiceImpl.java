/*
 * Spring service bean that gives generic MyBatis-Plus CRUD over TransDataJson rows through
 * TransDataJsonMapper, with no methods of its own.
 */
package com.telrenex.element.trans.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.trans.domain.TransDataJson;
import com.telrenex.element.trans.mapper.TransDataJsonMapper;
import com.telrenex.element.trans.service.ITransDataJsonService;
import org.springframework.stereotype.Service;

@Service
public class TransDataJsonServiceImpl extends ServiceImpl<TransDataJsonMapper, TransDataJson> implements ITransDataJsonService {
}
