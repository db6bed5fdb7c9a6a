package com.telrenex.element.approval.model;

import lombok.Data;

/**
 * A to-do completion to push to the SSO to-do server: the server path that takes it and the change.
 */
@Data
public class SSoFinishMessage {

    /** Path on the SSO to-do server, e.g. /data-api/outer/todo/update. */
    private String reciveUrl;

    private SSoFinishMessageVO sSoFinishMessageVO;
}
