package com.telrenex.element.common.constant;

/**
 * Handle marks of a file conversion (sync_convert.handle_mark): which HandleConvertFileService
 * attaches the converted file to its document once the conversion is done.
 */
public enum DataHandleEnums {

    /** 正文经外部识别（OCR）后的处理：原文件 ORGI + 双层 OFD DOUBlE_DECK，再做识别 */
    outsideFileHandle("OUTSIDE_FILE_HANDLE", "外部识别正文处理"),
    /** 第三方推送正文转换后的处理：原文件 ORGI + 转换后的 DOUBlE_DECK */
    thirdFileHandle("THIRD_FILE_HANDLE", "第三方正文处理"),
    /** 附件转换后的处理：原附件 ANNEX_ORGI + 转换后的 ANNEX */
    annexFileHandle("ANNEX_FILE_HANDLE", "附件处理"),
    /** 默认：不关联任何公文属性 */
    defaultFileHandle("DEFAULT_FILE_HANDLE", "默认处理");

    private final String code;

    private final String info;

    DataHandleEnums(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
