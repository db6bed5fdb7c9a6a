package com.telrenex.element.trans.service;

import com.telrenex.element.trans.dto.TransCallBackDto;

/**
 * A sender's callback: when the receiving node acknowledges a package, successCallback runs on the
 * callback bean whose getCmd() equals the package's cmd (successFlag says whether it was taken).
 */
public interface ITransferCallbackService {

    String getCmd();

    void successCallback(TransCallBackDto dto);
}
