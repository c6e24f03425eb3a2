package com.torderix.sdk.core.util;

/** Service scopes: a certificate's scope is a comma separated list of scopes. */
public final class ScopeUtil {

    private ScopeUtil() {
    }

    /** Whether the requested scope is one of the certificate's scopes. */
    public static boolean matches(String requested, String certScope) {
        return StringUtils.contains(certScope, requested);
    }
}
