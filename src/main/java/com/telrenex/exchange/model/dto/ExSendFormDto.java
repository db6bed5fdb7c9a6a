package com.telrenex.exchange.model.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * The form (公文单) of an exchanged document: title, secret level, urgency and document kind, in
 * the sender's wording (label or dictionary value).
 */
@Data
public class ExSendFormDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 标题 */
    private String title;

    /** 密级 */
    private String seclevel;

    /** 紧急程度 */
    private String instancy;

    /** 文种 */
    private String docnum;
}
