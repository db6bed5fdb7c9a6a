/*
 * Declares persistence of review notes as AccessApplyNote rows through MyBatis-Plus IService,
 * saved in batches from decision beans and looked up by application id, singly, while waiting or
 * as a list.
 */
package com.telrenex.element.approval.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.approval.domain.AccessApplyNote;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;

import java.util.List;

public interface DeptAccessApplyNoteService extends IService<AccessApplyNote> {

    void saveApplyNote(List<DeptAccessApplyNoteSaveDTO> param);

    AccessApplyNote getByApplyId(String id);

    AccessApplyNote getWaitingByApplyId(String applyId);

    List<AccessApplyNote> listByApplyId(String applyId);
}
