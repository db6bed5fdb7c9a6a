/*
 * Declares two operations: listing message counts, and marking messages of a given type as read.
 */
package com.telrenex.element.approval.service;

import com.telrenex.element.approval.model.AccessMessageCountDTO;

import java.util.List;

public interface DeptAccessApplyMessageService {

    List<AccessMessageCountDTO> getMessageCountList();

    void setReadMessage(String type);
}
