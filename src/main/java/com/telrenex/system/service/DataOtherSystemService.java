package com.telrenex.system.service;

import com.telrenex.system.domain.DataOtherSystem;
import com.telrenex.system.model.SystemAuthenticationParams;

/**
 * Third-party systems registered to push documents (data_other_system).
 */
public interface DataOtherSystemService {

    /** The name of the system with that code; the code itself when no system has it. */
    String getSystemNameByCode(String code);

    /**
     * A new token for an enabled system whose credentials match, valid for its tokenExpire
     * minutes.
     *
     * @throws com.telrenex.common.exception.CustomException when the credentials do not match
     */
    String getSystemToken(SystemAuthenticationParams params);

    /** The enabled system a valid token was issued to (with its secretKey); null otherwise. */
    DataOtherSystem getSystemByToken(String token);
}
