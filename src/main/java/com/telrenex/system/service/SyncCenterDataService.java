package com.telrenex.system.service;

import com.telrenex.system.sync.enums.SyncOperateEnum;

import java.util.List;

/**
 * Forwards changed base data (rows, or ids for delete) to the parent node under a transfer cmd
 * (DataCmdEnums code). Implemented by SyncDeptServiceImpl.
 */
public interface SyncCenterDataService {

    void saveSync(String cmd, SyncOperateEnum operator, List<?> object);
}
