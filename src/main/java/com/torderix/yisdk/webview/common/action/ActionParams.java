/*
 * An action carrying one key and one value, stored exactly as given.
 */
package com.torderix.yisdk.webview.common.action;

public class ActionParams extends Action {
    public String key;
    public String value;

    public ActionParams(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
