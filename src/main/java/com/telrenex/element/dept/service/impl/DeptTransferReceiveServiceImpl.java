/*
 * Handles incoming transfer messages whose command is documentStatusDept. receive decodes the JSON
 * payload into an EleSendStatusDTO and hands it to DeptDealService.dealStatus, while
 * successCallback only logs the business id.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.element.dept.service.DeptDealService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.EleSendStatusDTO;
import com.telrenex.element.trans.dto.TransCallBackDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.ITransferCallbackService;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DeptTransferReceiveServiceImpl extends AbstractTransferReceiveServiceImpl implements ITransferCallbackService {
    private static final Logger log = LoggerFactory.getLogger(DeptTransferReceiveServiceImpl.class);
    private final DeptDealService deptDealService;

    @Override
    public String getCmd() {
        // Command code that ties this receiver to department document-status messages.
        return DataCmdEnums.documentStatusDept.getCode();
    }

    /**
     * 文档处理
     *
     * @param dto
     */
    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto, Map<String, String> fileIdMap) {
        // jsonUtils comes from the abstract base class. config and fileIdMap are not consulted
        // here; the status update uses only the JSON data.
        EleSendStatusDTO eleSendStatusDTO = jsonUtils.fromJson(dto.getJsonData(), EleSendStatusDTO.class);
        this.deptDealService.dealStatus(eleSendStatusDTO);
    }

    /**
     * 发送成功回调
     *
     * @param dto
     */
    @Override
    public void successCallback(TransCallBackDto dto) {
        log.info("发送成功回调,id{}", dto.getBusiId());
    }

    /**
     * Constructor injection supplies the DeptDealService that applies each decoded status.
     */
    public DeptTransferReceiveServiceImpl(DeptDealService deptDealService) {
        this.deptDealService = deptDealService;
    }
}
