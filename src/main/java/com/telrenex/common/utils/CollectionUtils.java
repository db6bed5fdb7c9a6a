/*
 * Emptiness checks for collections that treat null as empty; isNotEmpty is the exact negation of
 * isEmpty, so both agree on null.
 */
package com.telrenex.common.utils;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }
}
