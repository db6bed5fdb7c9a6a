/*
 * Holds, per thread, the data source key that DynamicDataSource routes on; with no key set the
 * routing falls back to its default target.
 */
package com.telrenex.framework.datasource;

/**
 * The data source key of the current thread.
 */
public final class DynamicDataSourceContextHolder {

    private static final ThreadLocal<String> CONTEXT_HOLDER = new ThreadLocal<>();

    private DynamicDataSourceContextHolder() {
    }

    public static void setDataSourceType(String dsType) {
        CONTEXT_HOLDER.set(dsType);
    }

    public static String getDataSourceType() {
        return CONTEXT_HOLDER.get();
    }

    public static void clearDataSourceType() {
        // remove rather than set(null), so a pooled thread carries no key into its next task.
        CONTEXT_HOLDER.remove();
    }
}
