package com.telrenex.change.dto;

import lombok.Data;

import java.io.File;

/**
 * One file to send to the format-conversion server (转版服务) to be returned as OFD.
 */
@Data
public class ChangeFileDto {

    /** the file on disk */
    private File file;

    /** "Y" when the file is stored encrypted (EncodeUtil): its plain content is sent */
    private String encodeFlag;

    /** the conversion server's address, e.g. http://host:port/change */
    private String ipPort;

    /** the conversion server's system type (htwa.changeOfd.sysType), sent along as "cmd" */
    private String cmd;

    /** read time-out in milliseconds, as text */
    private String timeout;

    /** the file's extension with its dot, e.g. ".docx"; taken from fileName when blank */
    private String fileType;

    /** the name the file was uploaded with */
    private String fileName;
}
