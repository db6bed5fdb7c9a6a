package com.telrenex.exchange.model.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * What a receive callback gets for a delivered package: docId is the package's id on the platform,
 * fromDeptUri/toDeptUri the sending and receiving units, form the document form (documents),
 * content the package's text (transfer packages) and files the files, already written here.
 */
@Data
public class ExRecvInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String docId;

    private String exchangeType;

    private String fromDeptUri;

    private String toDeptUri;

    private ExSendFormDto form;

    private String content;

    private List<ExSendFileDto> files;
}
