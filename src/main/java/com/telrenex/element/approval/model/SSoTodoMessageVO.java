package com.telrenex.element.approval.model;

import lombok.Data;

/**
 * A to-do as the SSO to-do server takes it (its field codes): y0000 to-do id, ssono the user's
 * single-sign-on number, y0104 to-do type, m0104 title, y0105 link, y0181 creation date
 * (yyyy-MM-dd), y0118 state ("待办").
 */
@Data
public class SSoTodoMessageVO {

    private String y0000;

    private String ssono;

    private String y0104;

    private String m0104;

    private String y0105;

    private String y0181;

    private String y0118;
}
