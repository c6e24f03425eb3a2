/*
 * Adapts a NavigationBar to PageViewCallback. The constructor builds the bar for the activity and
 * hands it the click listener, and each method then forwards its arguments unchanged to the bar,
 * which getView returns for the container to place.
 */
package com.torderix.yisdk.jsbridge.impl;

import android.app.Activity;
import android.view.View;

import com.torderix.yisdk.jsbridge.PageViewCallback;
import com.torderix.yisdk.jsbridge.view.widget.NavigationBar;

public class TitleBarImpl implements PageViewCallback {

    private final NavigationBar titleBarView;
    private Activity activity;
    /**
     * The bar keeps the listener it was given at construction, so reassigning this field does not
     * change which listener the bar calls.
     */
    public ViewEventListener navListener;

    public TitleBarImpl(Activity activity, ViewEventListener listener) {
        this.activity = activity;
        this.navListener = listener;

        titleBarView = new NavigationBar(activity);
        titleBarView.setNavClickListener(listener);
    }

    @Override
    public View getView() {
        return titleBarView;
    }

    @Override
    public void setTitle(String text) {
        titleBarView.setTitle(text);
    }

    @Override
    public void showDialog(String title, String positive, boolean cancelable, String hint) {
        titleBarView.setTitleInfo(title, positive, cancelable, hint);
    }

    @Override
    public void setRightButton(boolean isShow, int position, String icon, String text) {
        titleBarView.setItem(isShow, position, icon, text);
    }

    @Override
    public void showErrorPage(boolean isShow, int icon, String hint, String detail) {
        titleBarView.showErrorPage(isShow, icon, hint, detail);
    }

}
