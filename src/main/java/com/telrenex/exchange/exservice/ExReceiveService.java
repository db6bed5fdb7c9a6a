package com.telrenex.exchange.exservice;

import com.telrenex.exchange.entity.ExReceiveGroup;
import com.telrenex.exchange.model.dto.ExPackageDto;

/**
 * The receiving end of the exchange platform: the platform delivers each package here.
 */
public interface ExReceiveService {

    /**
     * Records the package (ex_receive_group, ex_receive_file), writes its files on this machine and
     * hands it to the receive callback of its exchange type. The returned row says how that went
     * (dealStatus, dealInfo); an unknown exchange type or a callback that throws gives
     * dealStatus "2".
     */
    ExReceiveGroup receive(ExPackageDto pkg);
}
