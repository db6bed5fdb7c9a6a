package com.telrenex.element.common.constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants of the document model shared by the element modules.
 * <p>
 * Security levels (SYS_SEC_LEVEL dictionary), from the most to the least secret:
 * MJ01 机密, MJ02 秘密, MJ04 内部, MJ09 无密级 (the level used when none is given).
 * MJ01 and MJ02 are "涉密"; a user may see a document whose level is not above the user's own.
 */
public class ElementConstants {

    /** 机密 */
    public static final String SEC_LEVEL_CONFIDENTIAL = "MJ01";

    /** 秘密 */
    public static final String SEC_LEVEL_SECRET = "MJ02";

    /** 内部 */
    public static final String SEC_LEVEL_INTERNAL = "MJ04";

    /** 无密级：未标密级时使用（流程配置按此值查找） */
    public static final String SEC_LEVEL_NONE = "MJ09";

    /** 密级由高到低 */
    public static final List<String> SEC_LEVEL_ORDER = Collections.unmodifiableList(
            Arrays.asList(SEC_LEVEL_CONFIDENTIAL, SEC_LEVEL_SECRET, SEC_LEVEL_INTERNAL, SEC_LEVEL_NONE));

    /** 涉密密级（秘密、机密） */
    public static final List<String> SECURITY_SEC_LEVELS = Collections.unmodifiableList(
            Arrays.asList(SEC_LEVEL_CONFIDENTIAL, SEC_LEVEL_SECRET));

    /** 共享权限（SYS_SHARE_AUTHORITY），由开放到不开放 */
    public static final String SHARE_UNCONDITIONAL = "SHARE_UNCONDITIONAL";
    public static final String SHARE_CONDITIONAL = "SHARE_CONDITIONAL";
    public static final String SHARE_NO = "SHARE_NO";

    public static final List<String> SHARE_AUTHORITY_ORDER = Collections.unmodifiableList(
            Arrays.asList(SHARE_UNCONDITIONAL, SHARE_CONDITIONAL, SHARE_NO));

    /** 数据类型（所属资源库） */
    public static final String DATA_TYPE_DOCUMENT = "DOCUMENT";
    public static final String DATA_TYPE_DOCUMENT_TXT = "DOCUMENT_TXT";

    /** 公文文件类型 */
    public static final String FILE_TYPE_ORGI = "ORGI";
    public static final String FILE_TYPE_DOUBLE_DECK = "DOUBlE_DECK";
    public static final String FILE_TYPE_MAINTXT = "MAINTXT";
    public static final String FILE_TYPE_ANNEX = "ANNEX";
    public static final String FILE_TYPE_ANNEX_ORGI = "ANNEX_ORGI";

    private ElementConstants() {
    }

    /**
     * Position of a security level in {@link #SEC_LEVEL_ORDER} (0 = most secret), or -1 when the
     * code is blank or unknown.
     */
    public static int secLevelRank(String secLevel) {
        if (secLevel == null) {
            return -1;
        }
        return SEC_LEVEL_ORDER.indexOf(secLevel.trim());
    }

    /**
     * The user security levels that may see a document of the given level: the level itself and
     * every higher one (同密级以上). Empty for a blank or unknown level, so callers add no filter.
     */
    public static List<String> getHighSecLevel(String secLevel) {
        int rank = secLevelRank(secLevel);
        if (rank < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(SEC_LEVEL_ORDER.subList(0, rank + 1));
    }

    /**
     * Turns a security level read by OCR (Chinese text such as "机密★1年") into its SYS_SEC_LEVEL
     * code. A value that already is a code is returned as it is. Returns null when the text names
     * no level this system knows (e.g. 绝密 or unreadable text), so the field stays unfilled and the
     * document check reports it.
     */
    public static String convertSecLevel(String secLevel) {
        if (secLevel == null || secLevel.trim().isEmpty()) {
            return null;
        }
        String text = secLevel.trim();
        if (SEC_LEVEL_ORDER.contains(text.toUpperCase())) {
            return text.toUpperCase();
        }
        if (text.contains("绝密")) {
            return null;
        }
        if (text.contains("机密")) {
            return SEC_LEVEL_CONFIDENTIAL;
        }
        if (text.contains("秘密")) {
            return SEC_LEVEL_SECRET;
        }
        if (text.contains("内部")) {
            return SEC_LEVEL_INTERNAL;
        }
        if (text.contains("非密") || text.contains("公开") || text.contains("无密级")) {
            return SEC_LEVEL_NONE;
        }
        return null;
    }

    /**
     * The resource library (所属资源库) a data type belongs to, as carried in a message's extend1 so
     * that the receiver opens the right library. Text documents (DOCUMENT_TXT) live in the document
     * library; a blank type means the document library; every other type (REAL, LAWS, DOSSIER,
     * PERSON_DOSSIER, ZZB_DOSSIER, SHARE_DOC, ARCHIVE ...) is its own library.
     */
    public static String convert2DataBaseType(String dataType) {
        if (dataType == null || dataType.trim().isEmpty()) {
            return DATA_TYPE_DOCUMENT;
        }
        String type = dataType.trim();
        if (DATA_TYPE_DOCUMENT_TXT.equals(type)) {
            return DATA_TYPE_DOCUMENT;
        }
        return type;
    }
}
