package com.telrenex.exchange.model.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A file of a delivered package as the receive callbacks see it: filePath is where its content
 * lies on this machine; fileType "1" for the main text, "0" for an annex (documents); fileId is the
 * sender's id of the file.
 */
@Data
public class ExSendFileDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;

    private String fileName;

    private String fileType;

    private String filePath;
}
