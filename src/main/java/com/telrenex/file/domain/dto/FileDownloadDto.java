package com.telrenex.file.domain.dto;

import lombok.Data;

/**
 * A download request of a module's default file for a business record.
 */
@Data
public class FileDownloadDto {

    /** 业务数据id */
    private String dataId;
}
