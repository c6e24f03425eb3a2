package com.torderix.lib.core.util;

import com.torderix.sdk.core.util.UserIdMapper;

/** Records which SDK user id a page's member id stands for. */
public final class UserIdTransformer {

    private static final UserIdTransformer INSTANCE = new UserIdTransformer();

    private UserIdTransformer() {
    }

    public static UserIdTransformer getInstance() {
        return INSTANCE;
    }

    /**
     * The page's member id comes first and the SDK user id second, in the same order as bind.
     */
    public void transform(String memberId, String userId) {
        UserIdMapper.getInstance().bind(memberId, userId);
    }
}
