package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * The acknowledgement a node sends back for a transfer package it was delivered: transId is the
 * package's id on the exchange platform (the sender's trans_data id), busiId and cmd the package's,
 * successFlag whether it was taken, message why not.
 */
@Data
public class TransAckDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String transId;

    private String busiId;

    private String cmd;

    private boolean successFlag;

    private String message;
}
