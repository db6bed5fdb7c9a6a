package com.telrenex.element.approval.model;

import lombok.Data;

/**
 * A to-do's new state for the SSO to-do server: y0000 to-do id, y0118 state ("已办").
 */
@Data
public class SSoFinishMessageVO {

    private String y0000;

    private String y0118;
}
