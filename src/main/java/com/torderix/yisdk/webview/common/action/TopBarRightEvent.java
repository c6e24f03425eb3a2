/*
 * Describes the right-hand title-bar button a page asks for.
 */
package com.torderix.yisdk.webview.common.action;

/**
 * description: H5 设置标题栏右侧按钮(文字或图片), 点击时以 param 调用 js 函数 callback
 */
public class TopBarRightEvent extends Action {
    public String text;
    public String callback;
    public String param;
    public String imageUrl;

    public TopBarRightEvent(String text, String callback, String param) {
        // The three-argument form passes null for imageUrl, so the button is described by its text
        // alone.
        this(text, callback, param, null);
    }

    public TopBarRightEvent(String text, String callback, String param, String imageUrl) {
        this.text = text;
        this.callback = callback;
        this.param = param;
        this.imageUrl = imageUrl;
    }
}
