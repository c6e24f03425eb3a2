/*
 * Carries an access key id and an active id, both public and mutable after construction.
 */
package com.torderix.yisdk.webview.common.entity;

public class SessionRequest {
    public String accessKeyId;
    public String activeId;

    public SessionRequest(String accessKeyId, String activeId) {
        this.accessKeyId = accessKeyId;
        this.activeId = activeId;
    }
}
