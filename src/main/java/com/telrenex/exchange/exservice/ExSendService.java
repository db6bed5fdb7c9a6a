package com.telrenex.exchange.exservice;

import com.telrenex.exchange.entity.ExSendGroup;
import com.telrenex.exchange.model.dto.ExDealRecvStatusDto;
import com.telrenex.exchange.model.dto.ExPackageDto;

/**
 * Sending through the exchange platform.
 */
public interface ExSendService {

    /**
     * Records the package (ex_send_group, ex_send_file, ex_send_job_file) and hands it to the
     * platform. Throws ExchangeException when the platform does not take it (the record then says
     * why).
     */
    ExSendGroup send(ExPackageDto pkg);

    /**
     * Reports the receipt of a delivered package to the platform and keeps it on the package's
     * ex_receive_group row.
     */
    void dealRecvStatus(ExDealRecvStatusDto dto);
}
