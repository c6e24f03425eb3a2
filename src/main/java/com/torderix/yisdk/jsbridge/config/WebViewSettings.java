package com.torderix.yisdk.jsbridge.config;

import java.io.Serializable;

/**
 * 页面配置: what BwtYXHybirdActivity hands to its WebPageFragment (as a fragment argument, hence
 * Serializable).
 */
public class WebViewSettings implements Serializable {
    /**
     * The explicit id lets a copy stored in fragment arguments read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /** How the page's title bar is shown. */
    public enum TitleBarMode {
        TITLEBAR
    }

    /**
     * Every field is a String, primitive or enum. A new field must also be Serializable for the
     * fragment argument.
     */
    private String url;
    private String title;
    /**
     * Load mode is 1 unless set.
     */
    private int loadMode = 1;
    private boolean showProgress;
    private boolean allowZoom;
    private boolean cacheEnabled;
    private boolean shareEnabled;
    /**
     * TITLEBAR is the only mode and the default.
     */
    private TitleBarMode titleBarMode = TitleBarMode.TITLEBAR;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isAllowZoom() {
        return allowZoom;
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public TitleBarMode getTitleBarMode() {
        return titleBarMode;
    }
}
