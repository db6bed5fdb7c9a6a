package com.telrenex.element.trans.service;

import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.TransCustomDto;

import java.util.List;

/**
 * Sending transfer packages to another node.
 */
public interface ITransferSendService {

    /**
     * Records the package (trans_data, trans_data_json) and hands it to the exchange platform for
     * the node of the config. Inside a transaction the hand-over waits for the commit (nothing is
     * sent when it rolls back); the package is taken as it is at the call.
     */
    void send(ITranSystemConfig config, TransCustomDto dto);

    /**
     * The same, with stored files (dzzw_file ids) travelling along (trans_data_file).
     */
    void send(ITranSystemConfig config, TransCustomDto dto, List<String> fileIds);
}
