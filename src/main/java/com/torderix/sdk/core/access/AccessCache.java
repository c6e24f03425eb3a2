package com.torderix.sdk.core.access;

import com.torderix.a.a.session.AuthHelper;
import com.torderix.sdk.core.tools.entity.AccessResult;
import com.torderix.sdk.core.util.tuple.FourTuple;

/**
 * The stored session authorization of a user, read for the pages (access app id).
 */
public final class AccessCache {

    private AccessCache() {
    }

    /**
     * @return valid = the user's stored session authorization passes its checks; accessAppId =
     * its access app id (null when there is none)
     */
    public static AccessResult getAccessResult(String userId) {
        // The fourth part of the status is read as the access app id.
        FourTuple<Boolean, String, String, String> state = AuthHelper.queryAuthStatus(userId);
        // A passing status with no access app id still counts as invalid.
        boolean valid = Boolean.TRUE.equals(state.first) && state.fourth != null;
        return new AccessResult(valid, state.fourth);
    }
}
