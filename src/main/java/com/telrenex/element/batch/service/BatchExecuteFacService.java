/*
 * Entry point that takes the logged-in user and an uploaded batch file description, then expands
 * and saves it.
 */
package com.telrenex.element.batch.service;

import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.element.batch.domain.BatchFileDto;

public interface BatchExecuteFacService {

    void expendAndSaveInfo(LoginUser loginUser, BatchFileDto batchFileDto);

}
