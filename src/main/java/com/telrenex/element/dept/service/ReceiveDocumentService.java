/*
 * Declares receiving an outgoing document with its flow entries and secrecy level, and finding the
 * department user who handles it from a catalog and flow.
 */
package com.telrenex.element.dept.service;

import com.telrenex.common.exception.CustomException;
import com.telrenex.element.dept.model.ReceiveDocumentDto;
import com.telrenex.element.dept.model.ReceiveFlowDto;

import java.util.List;

public interface ReceiveDocumentService {
    /**
     * 接收发文
     */
    String receiveAll(ReceiveDocumentDto receiveDocument, List<ReceiveFlowDto> receiveFlowDto, String secLevel) throws CustomException;

    //判断接收的发文是由谁来处理
    String findDeptDealUser(String catalog, String flow);

}
