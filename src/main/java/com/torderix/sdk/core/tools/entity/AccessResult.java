package com.torderix.sdk.core.tools.entity;

/**
 * Whether a user holds a valid session authorization, and its access app id.
 */
public class AccessResult {
    public final Boolean valid;
    public final String accessAppId;

    public AccessResult(Boolean valid, String accessAppId) {
        this.valid = valid;
        this.accessAppId = accessAppId;
    }
}
