package com.telrenex.exchange.model.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A file travelling in a package: its content (base64 in JSON), name, type ("1" main text / "0"
 * annex for documents) and the sender's id and path of it.
 */
@Data
public class ExPackageFileDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;

    private String fileName;

    private String fileType;

    private String filePath;

    private byte[] content;
}
