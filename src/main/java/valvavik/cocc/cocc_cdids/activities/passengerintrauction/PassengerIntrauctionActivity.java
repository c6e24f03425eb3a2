/*
 * Shows a passenger information page in a WebView under a header icon and title. After each page
 * finishes loading, the home icon is hidden on the start page and shown on any other. The back key
 * and the header's back action first try UIUitils.WebViewGoBack, and leave the screen only when it
 * returns false.
 */
package valvavik.cocc.cocc_cdids.activities.passengerintrauction;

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

public class PassengerIntrauctionActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "PassengerIntrauctionActivity";
    /**
     * The page-finished check compares loaded URLs against this exact string, so a URL that
     * differs in even one character counts as another page and shows the home icon.
     */
    private String URL = Constant.server("http://webapp.transit.example:10080/api/article/point/list?colId=passenger_info");

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.webview)
    WebView webview;
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_passenger_intrauction;
    }

    @Override
    public void initView() {
        context = this;
        //设置状态栏背景标准模式
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.passenger_intrauction);
        ivHeadIcon.setImageResource(R.mipmap.passenger_notice_icon);

        UIUitils.SetWebView2Chrome(webview);
        UIUitils.SetWebView2Chrome(webview, new UIUitils.OnWebViewLoadeFinish() {
            @Override
            public void onPageFinished(String url) {
                // A null URL leaves the home icon as it is.
                if (url != null) {
                    // The home icon is not injected; the layout must contain iv_home, or
                    // setVisibility below throws NullPointerException.
                    ImageView ivHome = (ImageView) findViewById(R.id.iv_home);
                    if (url.equals(URL)) {
                        ivHome.setVisibility(View.INVISIBLE);
                    } else {
                        ivHome.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webview.loadUrl(URL);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        boolean b = UIUitils.WebViewGoBack(webview);
        if (!b)
            super.onBackPressed();
    }

    //覆盖Activity类的 back(View view) 方法,使左上角图标的的点击事件如返回键
    @Override
    public void back(View view) {
        boolean b = UIUitils.WebViewGoBack(webview);
        if (!b)
            super.back(view);
    }
}
