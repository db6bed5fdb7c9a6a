package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * The payload of a base-data sync package: cmd (DataCmdEnums code), operate (SyncOperateEnum name:
 * insert, update, all, delete) and jsonData, the rows (or, for delete, their keys) as a JSON array.
 */
@Data
public class SyncDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd;

    private String operate;

    private String jsonData;
}
