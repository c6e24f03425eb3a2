/*
 * Shows one web page under a header whose icon and title depend on a tag passed in by the caller.
 * start packs the tag and a URL into an Intent under KEY_TAG and KEY_content, and initView reads
 * both back. initView then enables scripting and pop-up windows on the WebView and picks the
 * header from the tag before loading the URL. The three view fields are filled by
 * WebActivity$$ViewInjector.inject.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

public class WebActivity extends BaseActivity {

    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.webview)
    WebView webview;
    /**
     * Extra keys shared by start and initView; a caller that builds its own Intent must use the
     * same strings, for example "content" for the URL.
     */
    public static final String KEY_TAG="TAG";
    public static final String KEY_content="content";


    public static void start(Context context,String TAG,String content){
        Intent intent=new Intent(context,WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从其他非Activity类发起时加上
        intent.putExtra(KEY_TAG,TAG);
        intent.putExtra(KEY_content,content);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        String TAG = getIntent().getStringExtra(KEY_TAG);
        String content = getIntent().getStringExtra(KEY_content);

        // A missing tag leaves the WebView unconfigured and loads nothing.
        if (TAG!=null){
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.getSettings().setSupportMultipleWindows(true);
            // Setting a WebViewClient keeps followed links loading in this WebView rather than
            // handing them to another app.
            webview.setWebViewClient(new WebViewClient());
            webview.setWebChromeClient(new WebChromeClient());
            //地铁百科
            if(TAG.equals("SubWayBaikeActivity")){
                ivHeadIcon.setImageResource(R.mipmap.subway_baike_icon);
                tvHeader.setText(R.string.subway_info);
                webview.loadUrl(content);
            }else if(TAG.equals("PassengerIntrauctionActivity")){
                ivHeadIcon.setImageResource(R.mipmap.passenger_notice_icon);
                tvHeader.setText(R.string.passenger_intrauction);
                webview.loadUrl(content);
            }else if(TAG.equals(getResources().getString(R.string.offical_website))){
                ivHeadIcon.setImageResource(R.mipmap.offical_websit_icon);
                tvHeader.setText(TAG);
                webview.loadUrl(content);
            }else if(TAG.equals(getResources().getString(R.string.offical_weibo))){
                ivHeadIcon.setImageResource(R.mipmap.weibo_icon);
                tvHeader.setText(TAG);
                webview.loadUrl(content);
            }else if(TAG.equals(getResources().getString(R.string.offical_weixin))){
                ivHeadIcon.setImageResource(R.mipmap.weixin_icon);
                tvHeader.setText(TAG);
                webview.loadUrl(content);
            }else if(TAG.equals(getResources().getString(R.string.integral_rule))){
                ivHeadIcon.setImageResource(R.mipmap.jifen_head_icon);
                tvHeader.setText(TAG);
                webview.loadUrl(content);
            }

        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    class SimpleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
