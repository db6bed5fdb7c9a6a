package com.telrenex.element.common.utils;

import com.telrenex.element.common.constant.ElementConstants;

/**
 * Rules of security levels (SYS_SEC_LEVEL) and share authorities (SYS_SHARE_AUTHORITY).
 * <p>
 * Levels from the most to the least secret: MJ01 机密 &gt; MJ02 秘密 &gt; MJ04 内部 &gt; MJ09 无密级.
 * A holder (a user, a catalog, a batch, a document for its attachments) covers every level that is
 * not above its own. Blank or unknown codes cover nothing and are covered by nothing, so callers
 * that allow a missing level check for it first.
 */
public class SecurityLevelUtils {

    private SecurityLevelUtils() {
    }

    /**
     * Whether the level is a classified one (涉密: 秘密 MJ02 or 机密 MJ01).
     */
    public static boolean isSecurity(String secLevel) {
        return secLevel != null && ElementConstants.SECURITY_SEC_LEVELS.contains(secLevel.trim());
    }

    /**
     * Whether a holder of level {@code secLevel} may hold / see something of level
     * {@code targetSecLevel}: the target is not more secret than the holder.
     *
     * @param secLevel       the holder's level (user, catalog, batch, document)
     * @param targetSecLevel the level to be covered (document, child catalog, attachment)
     */
    public static boolean isHaveSecLevel(String secLevel, String targetSecLevel) {
        int holder = ElementConstants.secLevelRank(secLevel);
        int target = ElementConstants.secLevelRank(targetSecLevel);
        if (holder < 0 || target < 0) {
            return false;
        }
        return holder <= target;
    }

    /**
     * Whether {@code targetShareAuthority} is allowed under {@code shareAuthority}: the target is
     * not less shared than the holder (无条件共享 &gt; 有条件共享 &gt; 不共享). Used for a child under its
     * catalog: a child may not be shared less than its parent.
     *
     * @param shareAuthority       the holder's share authority (parent catalog)
     * @param targetShareAuthority the share authority to check (child catalog, document)
     */
    public static boolean isHaveShareAuth(String shareAuthority, String targetShareAuthority) {
        int holder = shareRank(shareAuthority);
        int target = shareRank(targetShareAuthority);
        if (holder < 0 || target < 0) {
            return false;
        }
        return target <= holder;
    }

    private static int shareRank(String shareAuthority) {
        if (shareAuthority == null) {
            return -1;
        }
        return ElementConstants.SHARE_AUTHORITY_ORDER.indexOf(shareAuthority.trim());
    }
}
