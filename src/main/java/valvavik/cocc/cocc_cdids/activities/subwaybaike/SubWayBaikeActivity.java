/*
 * Shows a remote page in a WebView under a header icon and title. The home icon is hidden while
 * the starting page is on screen and shown once the user navigates elsewhere. initView sets up the
 * header, registers a page-finished callback and starts the load, while initData and initListener
 * do nothing. Both the back key and the header back button step back through web history before
 * leaving the screen.
 */
package valvavik.cocc.cocc_cdids.activities.subwaybaike;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;

public class SubWayBaikeActivity extends BaseActivity{


    /*** 控件初始化 ***/
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.webview)
    WebView webview;

    private Context context;
    private String TAG = "SubWayBaikeActivity";// log tag

    /**
     * The same value is the comparison target in onPageFinished. The home icon hides only when a
     * finished URL equals this string exactly, so a redirect or an extra query parameter leaves it
     * visible.
     */
    private String URL = Constant.server("http://webapp.transit-portal.example:10080/api/article/point/list?colId=subway_encyclopedia");

    protected int getLayoutId() {
        return R.layout.activity_subway_baike;
    }

    public void initView() {
        context = SubWayBaikeActivity.this;
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.subway_info);
        ivHeadIcon.setImageResource(R.mipmap.subway_baike_icon);

        UIUitils.SetWebView2Chrome(webview, new UIUitils.OnWebViewLoadeFinish() {
            @Override
            public void onPageFinished(String url){
                if(url != null){
                    // iv_home has no injected field in this class, so it is found by id each time
                    // a page finishes.
                    ImageView ivHome = (ImageView)findViewById(R.id.iv_home);
                    if(url.equals(URL)){
                        ivHome.setVisibility(View.INVISIBLE);
                    }else{
                        ivHome.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webview.loadUrl(URL);
    }

    @Override
    protected void initData() {



    }

    @Override
    protected void initListener() {

    }

    /**
     * The back key first moves back in the web view's history. The screen handles it normally only
     * when WebViewGoBack returns false.
     */
    @Override
    public void onBackPressed() {
        boolean back = UIUitils.WebViewGoBack(webview);
        if(!back)
            super.onBackPressed();
    }

    /**
     * The header back button follows the same rule: web history first, and the base behaviour only
     * when there is nothing to go back to.
     */
    @Override
    public void back(View v) {
        boolean back = UIUitils.WebViewGoBack(webview);
        if(!back)
            super.back(v);
    }
}
