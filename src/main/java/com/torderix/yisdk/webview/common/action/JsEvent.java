/*
 * An immutable request to call a JavaScript function, with one argument, in the page registered
 * under a tag. The constructor sets every final field, and the class offers getters only, so a
 * posted event cannot change after it is built.
 */
package com.torderix.yisdk.webview.common.action;

/**
 * description: 一个 H5 页面请求调用另一个(按 tag 注册的)页面的 js 函数; currentId 标识发出请求的页面实例
 */
public class JsEvent extends Action {
    private final String tag;
    private final String functionName;
    private final String argument;
    private final long currentId;

    public JsEvent(String tag, String functionName, String argument, long currentId) {
        this.tag = tag;
        this.functionName = functionName;
        this.argument = argument;
        this.currentId = currentId;
    }

    public String getTag() {
        return tag;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getArgument() {
        return argument;
    }

    public long getCurrentId() {
        return currentId;
    }
}
