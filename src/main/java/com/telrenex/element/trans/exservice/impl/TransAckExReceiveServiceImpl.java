/*
 * Turns an acknowledgement delivered by the exchange platform into a TransAckDto and passes it to
 * the transfer receive service, which applies it to the sent package. The delivery fails with an
 * ExchangeException when the content cannot be parsed, or when it names no package sent from this
 * node.
 */
package com.telrenex.element.trans.exservice.impl;

import com.telrenex.common.utils.JsonUtils;
import com.telrenex.element.trans.domain.TransData;
import com.telrenex.element.trans.dto.TransAckDto;
import com.telrenex.element.trans.service.ITransferReceiveService;
import com.telrenex.exchange.exception.ExchangeException;
import com.telrenex.exchange.exservice.AbstractExReceiveCallbackServiceImpl;
import com.telrenex.exchange.model.dto.ExRecvInfoDto;

import org.springframework.stereotype.Service;

/**
 * Takes acknowledgements of transfer packages from the exchange platform (exchange type
 * trans_ack) into the transfer layer.
 */
@Service
public class TransAckExReceiveServiceImpl extends AbstractExReceiveCallbackServiceImpl {

    private final ITransferReceiveService transferReceiveService;

    public TransAckExReceiveServiceImpl(ITransferReceiveService transferReceiveService) {
        this.transferReceiveService = transferReceiveService;
    }

    @Override
    public String exchangeType() {
        return ITransferReceiveService.EXCHANGE_TYPE_ACK;
    }

    @Override
    public void receive(ExRecvInfoDto recvInfo) throws ExchangeException {
        // A null result is treated as unreadable content and fails the delivery, so acknowledge is
        // never called with null.
        TransAckDto ack = JsonUtils.alwayslMapper().fromJson(recvInfo.getContent(), TransAckDto.class);
        if (ack == null) {
            throw new ExchangeException("回执内容无法解析");
        }
        // Per the service's contract, null means the transId matches no package sent from here.
        TransData data = transferReceiveService.acknowledge(ack);
        if (data == null) {
            throw new ExchangeException("回执对应的传输包不存在：" + ack.getTransId());
        }
    }
}
