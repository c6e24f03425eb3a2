package com.torderix.yisdk.webview.common;

import com.torderix.yisdk.webview.common.action.Action;

/**
 * description: Action 监听器
 */
public interface ActionListener {
    /**
     * Called once per action sent from the H5 page; the concrete subclass decides what to do.
     */
    void handle(Action action);

    /** Form the H5 bridge sends its actions in. */
    default void onAction(Action action) {
        handle(action);
    }
}
