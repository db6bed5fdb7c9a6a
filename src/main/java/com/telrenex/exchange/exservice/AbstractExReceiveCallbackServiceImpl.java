package com.telrenex.exchange.exservice;

import com.telrenex.exchange.exception.ExchangeException;
import com.telrenex.exchange.model.dto.ExRecvInfoDto;

/**
 * A receive callback of the exchange platform: a delivered package goes to the callback bean whose
 * {@link #exchangeType()} equals the package's exchange type (ExReceiveService does the routing).
 */
public abstract class AbstractExReceiveCallbackServiceImpl {

    /**
     * The exchange type this callback takes.
     */
    public abstract String exchangeType();

    /**
     * Takes one delivered package; its files are already written on this machine. Throwing marks
     * the package as failed.
     */
    public abstract void receive(ExRecvInfoDto recvInfo) throws ExchangeException;
}
