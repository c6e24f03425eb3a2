/*
 * Forwards page start, finish and error events to a WebClientCallback and, in local mode, answers
 * some requests itself. In local mode, two script URLs configured in H5Config are served from
 * bundled assets. Image, script and stylesheet URLs are looked up through ResourceCache in the
 * image cache directory. Everything else, and every request outside local mode, falls to the
 * String overload of shouldInterceptRequest, which this class leaves at the WebViewClient default,
 * so the WebView loads the URL itself.
 */
package com.torderix.yisdk.jsbridge.view;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.torderix.sdk.core.util.AppUtils;
import com.torderix.core.common.util.CacheDirs;
import com.torderix.core.common.util.ResourceCache;
import com.torderix.yisdk.jsbridge.H5Config;
import com.torderix.yisdk.jsbridge.WebClientCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class JsWebViewClient extends WebViewClient {

    private WebClientCallback bridge;
    private boolean localMode=false;

    public JsWebViewClient(WebClientCallback bridge,boolean localMode) {
        this.bridge = bridge;
        this.localMode=localMode;
    }

    // 从 assets/html 目录加载本地资源,失败时交由默认处理
    @Nullable
    private WebResourceResponse loadLocalAsset(WebView webView,String name,String url) {
        // The MIME type comes from the URL's extension, not the asset name. When the asset cannot
        // be opened, the request goes to the String overload and loads normally.
        WebResourceResponse response = null;
        InputStream inputStream = null;
        try {
            AssetManager assetManager = webView.getResources().getAssets();
            inputStream = assetManager.open("html/"+name);
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            response = new WebResourceResponse(type, "UTF-8", inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return shouldInterceptRequest(webView,url);
        } catch (IOException e) {
            e.printStackTrace();
            return shouldInterceptRequest(webView,url);
        }
        return response;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finished page is reported to the bridge through onPageTitleReceived.
        bridge.onPageTitleReceived(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        bridge.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The bridge takes the failing URL before the error code, the reverse of this callback's
        // order.
        bridge.onReceivedError(view, failingUrl, errorCode, description);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        // From Android M, main-frame errors skip the default handling, while sub-frame errors and
        // older releases still get it. The bridge is told in every case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !request.isForMainFrame()) {
            super.onReceivedError(view, request, error);
        }
        bridge.onReceivedError(view, request.getUrl().toString(), error.getErrorCode() , error.getDescription().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        if(!this.localMode){
            return shouldInterceptRequest(view,request.getUrl().toString());
        }

        String url = request.getUrl().toString();

        if (url.equals(H5Config.getInstance().getRemJsUrl())) {
            return loadLocalAsset(view,"rem.js" ,url);
        }

        if (url.equals(H5Config.getInstance().getVendorJsUrl())){
            return loadLocalAsset(view,"vendor.dll.js" ,url);
        }

        // get extension
        /**
         * eg:
         * http://www.baidu.com/index.js -> js
         * http://www.baidu.com/test.css?time=12345 -> css
         * http://www.baidu.com/index.html -> html
         */
        String ext = "";
        try {
            // The extension runs from the last dot to the first '?' or the end, so a URL ending in
            // test.css?time=12345 gives css. If a dot sits after the '?', substring throws, the
            // exception is caught and ext stays empty.
            int tmp = url.contains("?") ? url.indexOf("?") : url.length();
            ext = url.substring(url.lastIndexOf(".") + 1, tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(ext) && ext.toLowerCase().matches("jpg|png|jpeg|js|css|gif")) {
            // With no cache name from ResourceCache, the request gets the default handling.
            String resc = ResourceCache.getCacheName(url);

            if (TextUtils.isEmpty(resc)) {
                return super.shouldInterceptRequest(view, request);
            }

            String path = AppUtils.getDirectory(view.getContext(), CacheDirs.IMAGE_CACHE);
            File dir = new File(path);

            // With the directory present, an existing file is returned through
            // ResourceCache.readCache. Otherwise saveToCache is called with the file and URL, and
            // this request still falls through to normal loading. When the directory is missing it
            // is only created, so nothing is cached on that request.
            if (dir.exists()) {
                File file = new File(path + File.separator + resc);
                if (file.exists()) {
                    return ResourceCache.readCache(file, url);
                }
                ResourceCache.saveToCache(file, url);
            } else {
                dir.mkdirs();
            }
        }

        return shouldInterceptRequest(view,request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
