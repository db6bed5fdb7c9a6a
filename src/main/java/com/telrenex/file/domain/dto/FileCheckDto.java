package com.telrenex.file.domain.dto;

import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.system.domain.DzzwFile;
import lombok.Data;

/**
 * What a module's FileDownloadCheckService checks before a stored file is handed out.
 */
@Data
public class FileCheckDto {

    /** 请求的文件 */
    private DzzwFile dzzwFile;

    /** 请求中的文件id */
    private String fileId;

    /** 业务数据id (e.g. the document) */
    private String dataId;

    /** 当前登录用户; null when the caller is not signed in */
    private LoginUser loginUser;

    /** 当前用户名 */
    private String userUri;
}
