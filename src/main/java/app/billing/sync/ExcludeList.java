/*
 * Singleton whose isDebugEnabled asks DebugConfig on every call instead of caching the answer.
 */
package app.billing.sync;

import app.utils.DebugConfig;

/**
 * Whether the cached switch and the analytics config id may stand in for the server's config (debug builds).
 */
public class ExcludeList {

    private static final ExcludeList INSTANCE = new ExcludeList();

    public static ExcludeList getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return DebugConfig.isDebugEnabled();
    }
}
