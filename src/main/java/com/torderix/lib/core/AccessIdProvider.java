package com.torderix.lib.core;

import com.torderix.a.a.session.AuthHelper;
import com.torderix.sdk.core.util.tuple.FourTuple;

/**
 * The access id of a user's session authorization for the pages. When the user has no valid
 * session, the given authorization is started (its result reaches the page by notice) and the
 * answer is empty.
 */
public final class AccessIdProvider {

    private static final AccessIdProvider INSTANCE = new AccessIdProvider();

    private AccessIdProvider() {
    }

    public static AccessIdProvider getInstance() {
        return INSTANCE;
    }

    public String getAccessId(String userId, Runnable authorize) {
        FourTuple<Boolean, String, String, String> state = AuthHelper.queryAuthStatus(userId);
        // The third value is the access id. It counts only when the first value says the session
        // is valid.
        if (Boolean.TRUE.equals(state.first) && state.third != null) {
            return state.third;
        }
        if (authorize != null) {
            authorize.run();
        }
        // Empty, never null, when there is no valid session.
        return "";
    }
}
