/*
 * WebView setup, dp/px conversion and icon helpers. SetWebView2Chrome installs a WebViewClient
 * that places an inflated error layout in the WebView's parent on a main-frame load error and
 * removes it on the next successful finish, reporting each outcome to an optional
 * OnWebViewLoadeFinish. The dp/px helpers read a static Context that InitContect must set first;
 * until then they throw a NullPointerException.
 */
package valvavik.cocc.cocc_cdids.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import valvavik.cocc.cocc_cdids.R;

public class UIUitils {
    /**
     * Shared by every caller and set only through InitContect.
     */
    private static Context Context;

    //设置webview离线加载本地页面
    public static void SetWebView2Offline(final WebView webview) {
        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // setAllowFileAccessFromFileURLs exists only from API level 16.
        if (Build.VERSION.SDK_INT > 15)
            webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Makes page scripts see the network as down through navigator.onLine.
        webview.setNetworkAvailable(false);
        webview.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webview.setVerticalScrollBarEnabled(false); //垂直不显示小方块
    }

    public static void SetWebView2Chrome(WebView webview) {
        // Passes no listener, so load results are not reported to anyone.
        SetWebView2Chrome(webview, null);
    }

    //webview返回键
    public static boolean WebViewGoBack(WebView webview) {
        // Returns true when it consumed the back press; the no-cache mode set here stays in effect
        // for later loads too.
        if (webview.canGoBack()) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack();
            return true;
        }
        return false;
    }

    /**
     * Requires the WebView's parent to be a LinearLayout with the WebView as its last child, since
     * the error view is placed before it and every other child is removed.
     */
    public static void SetWebView2Chrome(final WebView webview, final OnWebViewLoadeFinish OnWebViewLoadeFinish) {
        webview.getSettings().setJavaScriptEnabled(true); //设置可以运行javascript
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //设置可以打开窗口
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setAppCacheEnabled(false);//不使用应用缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAllowFileAccess(true); //设置可以访问文件
        webview.getSettings().setUseWideViewPort(true); //设置webview推荐使用的窗口
        webview.getSettings().setLoadWithOverviewMode(true);//设置webview加载的页面的模式
        webview.setWebViewClient(new WebViewClient() {
            // Read by onPageFinished to keep a just-shown error view in place.
            boolean mIsErrorPage;


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // An HTTP error status of the main page reports completion with a null url; no error
                // page is shown for it.
                if (!request.isForMainFrame()) return;
                if (OnWebViewLoadeFinish != null) OnWebViewLoadeFinish.onPageFinished(null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) return;
                showErrorPage();//显示错误页面
                if (OnWebViewLoadeFinish != null) OnWebViewLoadeFinish.onPageFinished(null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also runs after a failed load; the error view just added is kept
                // then.
                if (mIsErrorPage) mIsErrorPage = false;
                else hideErrorPage();
                LogUtils.e(url);
                // After a failed load the error callback has already reported null, so a listener
                // may hear null and then the url for the same load.
                if (OnWebViewLoadeFinish != null) OnWebViewLoadeFinish.onPageFinished(url.toString());
            }

            protected void showErrorPage() {
                ViewGroup webParentView = (ViewGroup) webview.getParent();
                initErrorPage(); //初始化自定义页面
                // Keeps only the last child, which must be the WebView, so repeated errors never
                // stack error views.
                while (webParentView.getChildCount() > 1) {
                    webParentView.removeViewAt(0); //删除webview以外的其他子view
                }
                // -1 is MATCH_PARENT on both sides, so the error view fills the layout ahead of
                // the WebView.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                webParentView.addView(mErrorView, 0, lp);
                mIsErrorPage = true;
            }

            protected void hideErrorPage() {
                // The cast fails if the parent is any other kind of ViewGroup.
                LinearLayout webParentView = (LinearLayout) webview.getParent();
                mIsErrorPage = false;
                while (webParentView.getChildCount() > 1) {
                    webParentView.removeViewAt(0); //删除自定义错误界面
                }
            }

            /**
             * 错误页面
             */
            private View mErrorView;

            protected void initErrorPage() {  //Android 获取一个用于显示错误页面的View
                if (mErrorView == null) {
                    // Inflated once per client and reused for every later error.
                    mErrorView = View.inflate(webview.getContext(), R.layout.net_erro, null);
                    RelativeLayout layout = (RelativeLayout) mErrorView.findViewById(R.id.online_error_btn_retry);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A successful reload reaches onPageFinished with mIsErrorPage already
                            // cleared, so the error view is removed; a failed one shows it again.
                            webview.reload();
                        }
                    });
                    // Setting any listener, even null, makes the view clickable, so taps on its
                    // background are consumed instead of passing through.
                    mErrorView.setOnClickListener(null);
                }
            }
        });
        webview.getSettings().setSupportZoom(true);//设置支持缩放
        webview.setWebChromeClient(new WebChromeClient());
    }

    public static void InvokeHTMLMethod(final WebView webView, String method, String param) {
        // 转义参数，避免破坏单引号包裹的JS字符串
        String safeParam = param == null ? null : param.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled; "it's" becomes method('it\'s'). A null param arrives as the text 'null', and
        // the method name is inserted as given.
        webView.loadUrl("javascript:" + method + "('" + safeParam + "')");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dp2Px(float value) {
        DisplayMetrics dm = Context.getResources().getDisplayMetrics();
        // densityDpi / 160 is the scale factor; at densityDpi 480, 10 dp gives 30 px.
        float px = value * (dm.densityDpi / 160f);
        return px;
    }


    /**
     * 根据手机的分辨率把 px(像素) 转成为 dp
     */
    public static float px2dp(float value) {
        DisplayMetrics dm = Context.getResources().getDisplayMetrics();
        // Inverse of dp2Px: at densityDpi 480, 30 px gives 10 dp.
        float dp = value / (dm.densityDpi / 160f);
        return dp;
    }



    public static Context getContext() {
        return Context;
    }

    public static void InitContect(Context Context) {
        UIUitils.Context = Context;
    }

    public static void SetImageResouce(ImageView imageView, String code) {
        // Maps "1" to "4" or their zero-padded forms to line1 to line4, "7" or "07" to line6_icon
        // and "10" to line5_icon; any other code leaves the current image.
        if (code == null) {
            return;
        }

        if (code.equals("1") || code.equals("01")) {
            imageView.setImageResource(R.mipmap.line1_icon);
        }

        if (code.equals("2") || code.equals("02")) {
            imageView.setImageResource(R.mipmap.line2_icon);
        }

        if (code.equals("3") || code.equals("03")) {
            imageView.setImageResource(R.mipmap.line3_icon);
        }

        if (code.equals("4") || code.equals("04")) {
            imageView.setImageResource(R.mipmap.line4_icon);
        }

        if (code.equals("7") || code.equals("07")) {
            imageView.setImageResource(R.mipmap.line6_icon);
        }
        if (code.equals("10")) {
            imageView.setImageResource(R.mipmap.line5_icon);
        }
    }


    /**
     * Receives the finished url, or null when the main frame failed.
     */
    public static interface OnWebViewLoadeFinish {
        public void onPageFinished(String url);
    }
}
