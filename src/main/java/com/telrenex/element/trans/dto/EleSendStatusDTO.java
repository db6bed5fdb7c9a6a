package com.telrenex.element.trans.dto;

import com.telrenex.element.common.domain.modle.EleDocumentOper;
import lombok.Data;

import java.io.Serializable;

/**
 * A change of a document's status as it travels between nodes: the document id, its new status,
 * the reason of a return, and the operation record that goes with it.
 */
@Data
public class EleSendStatusDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String status;

    private String returnReason;

    private EleDocumentOper documentOper;
}
