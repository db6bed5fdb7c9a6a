package com.telrenex.exchange.model.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * The receipt of a delivered package reported to the platform: exchId the package, recvType
 * "1" received / "2" refused, recvInfo the reason, deptUri the receiving unit, operUri/operName who
 * dealt with it.
 */
@Data
public class ExDealRecvStatusDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String exchId;

    private String recvType;

    private String recvInfo;

    private String deptUri;

    private String operUri;

    private String operName;
}
