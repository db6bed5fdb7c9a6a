package com.telrenex.element.trans.dto;

import com.telrenex.common.utils.JsonUtils;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A transfer package: id (the business id, e.g. the document or application id), cmd (DataCmdEnums
 * code: which receive bean takes it), name (a label), jsonData (the payload, JSON text) and the
 * exchange addresses of sender and receiver (filled from the transfer config when left empty).
 * decodeFlag: the package's files are sent decrypted (true, the default) or as stored (false).
 */
@Data
@NoArgsConstructor
public class TransCustomDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String cmd;

    private String jsonData;

    private boolean decodeFlag = true;

    private String fromSysUri;

    private String toSysUri;

    public TransCustomDto(String id, String toSysUri, String name, String jsonData, String cmd) {
        this.id = id;
        this.toSysUri = toSysUri;
        this.name = name;
        this.jsonData = jsonData;
        this.cmd = cmd;
    }

    /**
     * An access-approval package: id and name from the application, the application as payload.
     */
    public TransCustomDto(CenAccessDataReceiveDTO data, String cmd) {
        this.id = data == null ? null : data.getId();
        this.name = data == null ? null : data.getTitle();
        this.jsonData = JsonUtils.alwayslMapper().toJson(data);
        this.cmd = cmd;
    }
}
