package com.telrenex.element.system.service.impl;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.system.mapper.DataSequenceMapper;
import com.telrenex.element.system.service.DataSequenceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Counters in data_sequence. The update locks the key's row until the transaction ends, so the
 * select that follows in the same transaction reads the number this call made; a concurrent call
 * waits for the lock and gets the next one. Numbers are drawn in a transaction of their own, so a
 * caller that rolls back leaves a gap rather than holding the lock.
 */
@Service
public class DataSequenceServiceImpl implements DataSequenceService {

    @Autowired
    private DataSequenceMapper dataSequenceMapper;

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public String getNextString(String key, int length) {
        if (StringUtils.isBlank(key)) {
            throw new CustomException("序列号的键不能为空");
        }
        if (dataSequenceMapper.increase(key) == 0) {
            try {
                dataSequenceMapper.insertFirst(key);
            } catch (DuplicateKeyException e) {
                // another call created the key first: take the next number after its
                dataSequenceMapper.increase(key);
            }
        }
        Long value = dataSequenceMapper.selectValue(key);
        if (value == null) {
            throw new CustomException("序列号生成失败");
        }
        StringBuilder number = new StringBuilder(String.valueOf(value));
        while (number.length() < length) {
            number.insert(0, '0');
        }
        return number.toString();
    }
}
