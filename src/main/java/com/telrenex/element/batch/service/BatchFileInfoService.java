/*
 * Persistence service for batch file records. It adds a listing scoped to one user URI and a type,
 * and a deletion scoped to one user URI for a set of ids.
 */
package com.telrenex.element.batch.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.common.modle.IdsInfoDto;

import java.util.List;

public interface BatchFileInfoService extends IService<BatchFileInfo> {

    /**
     * Statuses are stored as strings, and their numeric order (waiting 0, success 1, wrong 2,
     * running 3) differs from the processing order.
     */
    String STATUS_WAITNG = "0";
    String STATUS_WRONG = "2";
    String STATUS_SUCESS = "1";
    String STATUS_RUNNING = "3";

    List<BatchFileInfo> listUserData(String userUri,String type);

    void deleteBatchFileInfo(String userUri,IdsInfoDto idsInfoDto);

}
