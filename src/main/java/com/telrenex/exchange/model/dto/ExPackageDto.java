package com.telrenex.exchange.model.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A package as the exchange platform carries it from one unit (fromUri) to another (toUri).
 * exchangeType chooses the receive callback at the receiving end; a document carries a form and
 * files, a transfer package its text in content (and maybe files).
 */
@Data
public class ExPackageDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String exchId;

    private String exchangeType;

    private String fromUri;

    private String toUri;

    private String title;

    private ExSendFormDto form;

    private String content;

    private List<ExPackageFileDto> files = new ArrayList<>();
}
