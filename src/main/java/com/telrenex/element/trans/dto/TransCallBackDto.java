package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * What a sender's callback learns when the receiving node acknowledges a package: busiId (the
 * package's id), dataCmd (its cmd), jsonData (the whole package as sent, TransCustomDto JSON),
 * successFlag (the receiver took it) and message (why not).
 */
@Data
public class TransCallBackDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String busiId;

    private String dataCmd;

    private String jsonData;

    private boolean successFlag;

    private String message;
}
