/*
 * Contract for processing one EleSendStatusDTO, declared to report failure through the checked
 * CustomException.
 */
package com.telrenex.element.dept.service;

import com.telrenex.common.exception.CustomException;
import com.telrenex.element.trans.dto.EleSendStatusDTO;

public interface DeptDealService {

    void dealStatus(EleSendStatusDTO eleSendStatusDTO) throws CustomException;

}
