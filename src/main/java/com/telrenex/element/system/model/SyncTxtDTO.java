package com.telrenex.element.system.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Query of, or new entry for, the sync_txt queue. As a query every field set narrows the
 * list; errorCount keeps the entries that failed fewer times than it (0: no limit).
 */
@Data
public class SyncTxtDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 公文id */
    private String documentId;

    /** 文件id */
    private String fileId;

    /** 失败次数 */
    private int errorCount;
}
