package com.torderix.yisdk.jsbridge;

import android.view.View;

public interface PageViewCallback {

    View getView();

    void setTitle(String title);

    /**
     * errCode, errMsg and errUrl describe the failed load that is shown when visible is true.
     */
    void showErrorPage(boolean visible, int errCode, String errMsg, String errUrl);

    void showDialog(String title, String content, boolean withCancel, String leftButtonText);

    /**
     * Shows or hides the right title bar button of that position (0 = outermost); a non-empty
     * icon url wins over the text.
     */
    void setRightButton(boolean isShow, int position, String icon, String text);

    /**
     * Notifications from the page view about creation, scrolling, attachment and load progress.
     */
    public interface ViewEventListener {

        void onCreate();

        void onViewScrolled(View scrollerView, int currentSum);

        void onViewAttached(View contentView);

        void onViewProgress(View progressView, int progress);
    }
}
