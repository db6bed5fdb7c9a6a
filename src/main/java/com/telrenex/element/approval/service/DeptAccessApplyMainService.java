/*
 * Declares the operations on access applications on top of MyBatis-Plus IService, which brings
 * generic CRUD for AccessApplyMain rows. Besides listing, it covers batch decisions, message
 * sending and per-user counts.
 */
package com.telrenex.element.approval.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.model.AccessApplyMainDTO;
import com.telrenex.element.approval.model.AccessApplyMainVO;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;
import com.telrenex.element.approval.model.SimpleSqlCountVo;

import java.util.List;

public interface DeptAccessApplyMainService extends IService<AccessApplyMain> {

    List<AccessApplyMainVO> getList(AccessApplyMainDTO param);

    /**
     * Takes the same decision bean list as batchArchiveAccess, so one request shape serves both
     * document and archive decisions.
     */
    void batchAccess(List<DeptAccessApplyNoteSaveDTO> param);

    void batchArchiveAccess(List<DeptAccessApplyNoteSaveDTO> saveDTOList);

    void sendMessage(String title, String type, String recUserid, String recUsername, String sendUserid, String sendUsername, String content, String businessId);

    List<AccessApplyMainVO> queryAccessFlowList(AccessApplyMainDTO accessApplyMainDTO);

    List<SimpleSqlCountVo> queryAccessCount(String userUri);
}
