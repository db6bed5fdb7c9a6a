package com.telrenex.element.trans.exservice.impl;

import com.telrenex.element.trans.domain.TransData;
import com.telrenex.element.trans.service.ITransferReceiveService;
import com.telrenex.exchange.exception.ExchangeException;
import com.telrenex.exchange.exservice.AbstractExReceiveCallbackServiceImpl;
import com.telrenex.exchange.model.dto.ExRecvInfoDto;

import org.springframework.stereotype.Service;

/**
 * Takes transfer packages from the exchange platform (exchange type trans_package) into the
 * transfer layer. A package the transfer layer could not handle fails its delivery too.
 */
@Service
public class TransPackageExReceiveServiceImpl extends AbstractExReceiveCallbackServiceImpl {

    private final ITransferReceiveService transferReceiveService;

    public TransPackageExReceiveServiceImpl(ITransferReceiveService transferReceiveService) {
        this.transferReceiveService = transferReceiveService;
    }

    @Override
    public String exchangeType() {
        return ITransferReceiveService.EXCHANGE_TYPE_PACKAGE;
    }

    @Override
    public void receive(ExRecvInfoDto recvInfo) throws ExchangeException {
        TransData data = transferReceiveService.receivePackage(recvInfo);
        if (TransData.STATUS_FAILED.equals(data.getStatus())) {
            throw new ExchangeException(data.getMessage());
        }
    }
}
