/*
 * Registers a handler under the defaultFileHandle code whose putFile2Property ignores the
 * document, new file and origin file ids it receives.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.element.common.constant.DataHandleEnums;
import com.telrenex.element.dept.service.HandleConvertFileService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DefaultHandleConvertFileServiceImpl implements HandleConvertFileService {
    private static final Logger log = LoggerFactory.getLogger(DefaultHandleConvertFileServiceImpl.class);

    @Override
    public String getType() {
        return DataHandleEnums.defaultFileHandle.getCode();
    }

    @Override
    public void putFile2Property(String documentId,String newFileId,String originFileId) {

    }

}
