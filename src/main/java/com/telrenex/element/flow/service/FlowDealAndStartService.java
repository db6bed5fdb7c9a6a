/*
 * Declares the single entry point that starts a flow for an incoming access application.
 */
package com.telrenex.element.flow.service;

import com.telrenex.element.trans.dto.AccessApplyMainSendDTO;

/**
 * 跨区流程处理接口，审核，发消息，对其他系统提供服务
 *
 */
public interface FlowDealAndStartService {


    void dealAndCreateStartFlow(AccessApplyMainSendDTO accessApplyMainSendDTO);
}
