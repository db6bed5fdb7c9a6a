package com.telrenex.element.trans.service;

import com.telrenex.element.trans.domain.TransData;
import com.telrenex.element.trans.dto.TransAckDto;
import com.telrenex.exchange.model.dto.ExRecvInfoDto;

/**
 * The receiving side of the transfer layer, fed by the exchange platform.
 */
public interface ITransferReceiveService {

    /** Exchange type of transfer packages on the exchange platform. */
    String EXCHANGE_TYPE_PACKAGE = "trans_package";

    /** Exchange type of acknowledgements of transfer packages. */
    String EXCHANGE_TYPE_ACK = "trans_ack";

    /**
     * Records a delivered package and hands it to the receive bean of its cmd (in a transaction of
     * its own), then acknowledges it to the sender. The returned row says how it went (status DONE
     * or FAILED, message).
     */
    TransData receivePackage(ExRecvInfoDto recvInfo);

    /**
     * Applies the receiver's acknowledgement to the sent package and runs the callback bean(s) of
     * its cmd. Returns the sent package's row; null when the acknowledgement names no package sent
     * from here.
     */
    TransData acknowledge(TransAckDto ack);
}
