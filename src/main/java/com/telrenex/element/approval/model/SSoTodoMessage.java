package com.telrenex.element.approval.model;

import lombok.Data;

/**
 * A to-do to push to the SSO to-do server: the server path that takes it and the to-do itself.
 */
@Data
public class SSoTodoMessage {

    /** Path on the SSO to-do server, e.g. /data-api/outer/todo/send/byrmsid. */
    private String reciveUrl;

    private SSoTodoMessageVO sSoTodoMessageVO;
}
