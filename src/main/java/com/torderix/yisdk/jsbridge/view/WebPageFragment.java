/*
 * Hosts a bridged web page in a fragment and routes page, lifecycle and title bar events into an
 * EventBridge. Setup depends on lifecycle order: onAttach stores the activity, onCreateView
 * inflates the views and builds the title bar with that activity, and onActivityCreated reads the
 * settings, creates the EventBridge and loads the page, then adds the title bar. Later callbacks
 * such as pause, resume, back and view events all go through that EventBridge and its JS bridge,
 * so they assume onActivityCreated has already run.
 */
package com.torderix.yisdk.jsbridge.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.PageViewCallback;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.config.WebViewSettings;
import com.torderix.yisdk.jsbridge.impl.EventBridge;
import com.torderix.yisdk.jsbridge.impl.TitleBarImpl;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;

public class WebPageFragment extends Fragment implements View.OnLongClickListener, PageViewCallback.ViewEventListener, WebContainer {
    //UI content
    private LinearLayout rootLayout;
    private BwtWebView webView;
    private ProgressBar progressBar;
    private LoadingView loadingView;
    //Activity context
    private Activity activity;
    //webPageEntity
    private WebViewSettings webPageEntity;

    private PageViewCallback titleBar;
    private EventBridge webPresenter;

    private boolean longClickEnabled = false; // 长按 监听

    /**
     * The settings are stored under the key "WebPageEntity", which onActivityCreated reads back,
     * so the two keys must stay equal.
     */
    public static WebPageFragment newInstance(WebViewSettings entity) {
        WebPageFragment webPageFragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WebPageEntity", entity);
        webPageFragment.setArguments(bundle);
        return webPageFragment;
    }

    /**
     * The title bar is added only in TITLEBAR mode with caching disabled; index 0 puts it above
     * the web view in the root layout. When zoom is allowed, the URL replaces the settings title.
     */
    private void initTitleBar() {
        switch (webPageEntity.getTitleBarMode()) {
            case TITLEBAR:
                if(!webPageEntity.isCacheEnabled()){
                    rootLayout.addView(titleBar.getView(), 0);
                    titleBar.showDialog(webPageEntity.getTitle(), "", false, "bottom");
                    if (webPageEntity.isAllowZoom()) {
                        titleBar.setTitle(webPageEntity.getUrl());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs webView and loadingView from onCreateView. When sharing is enabled, the loading
     * animation starts before loadPage, so it is visible while the page loads.
     */
    private void initPresenter() {
        webPresenter = new EventBridge(this, webView, webPageEntity);
        if (webPageEntity.isShareEnabled()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
        }
        webPresenter.loadPage();
    }


    @Override
    public void onCreate() {
        // This no-argument callback asks the page's JS handler to handle navigation back when one
        // is registered; otherwise the EventBridge handles back with false.
        if (webPresenter.getJsBridge().hasHandler("OnClickNbBack")) {
            webPresenter.getJsBridge().invokeNavBack();
        } else {
            // 无定义,直接关闭
            webPresenter.onBackPressed(false);
        }
    }

    @Override
    public void onViewAttached(View view) {
        webPresenter.getJsBridge().invokeViewEvent(0);
    }

    @Override
    public void onViewProgress(View view, int progress) {
        // Progress 0 triggers the navigation back handler; any other value, for example 50,
        // triggers the navigation right handler.
        if (progress == 0) {
            webPresenter.getJsBridge().invokeNavBack();
        } else {
            webPresenter.getJsBridge().invokeNavRight();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.longClickEnabled = loading;
    }

    @Override
    public BwtWebView getWebView() {
        return webView;
    }

    @Override
    public void onViewScrolled(View view, int position) {
        webPresenter.getJsBridge().invokeScrollEvent(position);
    }

    @Override
    public WebViewSettings getWebViewSettings() {
        return webPageEntity;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public EventBridge getEventBridge() {
        return webPresenter;
    }

    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public PageViewCallback getViewCallback() {
        return titleBar;
    }

    /**
     * Lets the page intercept back presses through an "OnClickBack" JS handler; without one, the
     * EventBridge handles back with false.
     */
    public void handleBackPressed() {
        if (webPresenter.getJsBridge().hasHandler("OnClickBack")) {
            webPresenter.getJsBridge().invokeBack();
        } else {
            webPresenter.onBackPressed(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The settings must be read before initPresenter and initTitleBar, because both read them.
        webPageEntity = (WebViewSettings) getArguments().getSerializable("WebPageEntity");
        initPresenter();
        initTitleBar();
        webView.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        webPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to getActivity() when the attached context is not an Activity itself.
        activity = (Activity) (context instanceof Activity ? context : getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent leaves attachment to the fragment manager, which adds the
        // returned view.
        View view = inflater.inflate(R.layout.yxsdk_jsbridge_fragment_web, null);
        webView = view.findViewById(R.id.bwt_web_view);
        progressBar = view.findViewById(R.id.jsbridge_progress_bar);
        // Uses the activity stored in onAttach, so this relies on onAttach having run first.
        titleBar = new TitleBarImpl(getHostActivity(), this);
        rootLayout = view.findViewById(R.id.jsbridge_root_layout);
        loadingView = view.findViewById(R.id.jsbridge_loadingview);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The EventBridge is told to clear the page when the view is destroyed, while the fragment
        // itself may still exist.
        webPresenter.clearPage();
    }

    @Override
    public boolean onLongClick(View v) {
        if (!longClickEnabled) {
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the EventBridge follows the fragment's lifecycle.
        webPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webPresenter.onResume();
    }
}
