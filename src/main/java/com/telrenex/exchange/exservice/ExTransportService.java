package com.telrenex.exchange.exservice;

import com.telrenex.exchange.model.dto.ExDealRecvStatusDto;
import com.telrenex.exchange.model.dto.ExPackageDto;

/**
 * The exchange platform's transport, as this program sees it: it takes packages for other units
 * and receipts of delivered packages. (Here the platform is the stand-in in stubs/exchange.)
 */
public interface ExTransportService {

    /**
     * Hands the package to the platform; throws when the platform does not take it.
     */
    void send(ExPackageDto pkg);

    /**
     * Reports the receipt of a delivered package to the platform.
     */
    void reportRecvStatus(ExDealRecvStatusDto status);
}
