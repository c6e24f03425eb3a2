/*
 * Carries no data; only its class tells it apart from other actions.
 */
package com.torderix.yisdk.webview.common.action;

public class ActionClose extends Action {
}
