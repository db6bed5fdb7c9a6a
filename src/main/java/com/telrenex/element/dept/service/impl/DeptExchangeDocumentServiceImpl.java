/*
 * Registers the inherited exchange-document handling as a Spring service under the type key
 * returned by exchangeType.
 */
package com.telrenex.element.dept.service.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 文件实现接口
 */
@Service
public class DeptExchangeDocumentServiceImpl extends AbstractExchangeDocumentService {

    private static final Logger log = LoggerFactory.getLogger(DeptExchangeDocumentServiceImpl.class);

    @Override
    public String exchangeType() {
        return "dept_receive_callback";
    }


}
