package com.torderix.lib.core;

import com.torderix.auth.helper.AuthStore;

/**
 * The SDK's cached authorizations: clearing drops the users' sessions and ride-code
 * authorizations (memory and storage) and the pages' stored entries, so the next request
 * authorizes again.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Clears every user at once; afterwards each user has to authorize again.
     */
    public void clear() {
        AuthStore.getInstance().clearAll();
    }
}
