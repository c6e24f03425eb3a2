/*
 * Shows the about screen with the app version and four rows. The hotline row opens a call dialog,
 * two rows open WebActivity with a tag and a URL, and one opens the QR-code screen. The rows and
 * the dialog's two buttons share this listener, so one switch on view ID handles both.
 * SearcoccWeiChat fetches a link off the main thread and starts a caller-built Intent with it.
 */
package valvavik.cocc.cocc_cdids.activities.about;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.WebActivity;
import valvavik.cocc.cocc_cdids.activities.WeixinCodeActivity;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadicon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.tv_app_version)
    TextView tvAppVersion;
    @InjectView(R.id.ll_hotline)
    LinearLayout llHotline;
    @InjectView(R.id.ll_offical_website)
    LinearLayout llOfficalWebsite;
    @InjectView(R.id.ll_offical_weixin)
    LinearLayout llOfficalWeixin;
    @InjectView(R.id.ll_offical_weibo)
    LinearLayout llOfficalWeibo;
    /**
     * Holds the most recent call dialog; tv_cancel and tv_call dismiss this instance, so it is
     * non-null only after the hotline row has been tapped once.
     */
    private Dialog dialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        tvHeader.setText(R.string.about);
        ivHeadicon.setVisibility(View.GONE);
        CommonUtil.setBackGroundMode01(this);
        // The label is a fixed Chinese caption followed by the version name returned by
        // CommonUtil.
        tvAppVersion.setText("版本号:"+ CommonUtil.getVersionName(this));

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        llHotline.setOnClickListener(this);
        llOfficalWebsite.setOnClickListener(this);
        llOfficalWeibo.setOnClickListener(this);
        llOfficalWeixin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ll_hotline:
                // Each tap builds a new dialog and overwrites the field; it cannot be cancelled by
                // back or by an outside touch, so only tv_cancel or tv_call closes it.
                dialog = new Dialog(context,R.style.Translucent_NoTitle);
                View view= LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                TextView tv_call = (TextView) view.findViewById(R.id.tv_call);
                dialog.setContentView(view);
                dialog.setCancelable(false);
                dialog.show();
                // The dialog buttons reuse this listener, which is why their IDs appear in the
                // same switch below.
                tv_cancel.setOnClickListener(this);
                tv_call.setOnClickListener(this);
                break;
            case R.id.ll_offical_website:
                // Passing the application context works here because start adds
                // FLAG_ACTIVITY_NEW_TASK; the tag is the same resource string that WebActivity
                // compares against.
                WebActivity.start(getApplicationContext(),getResources().getString(R.string.offical_website),"http://www.metro-site.example/");
                break;
            case R.id.ll_offical_weixin:
                Intent intent= new Intent(this, WeixinCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_offical_weibo:
                WebActivity.start(getApplicationContext(),getResources().getString(R.string.offical_weibo),"http://weibo.com/metroaccount");
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_call:
                call(getString(R.string.offical_phone));
                dialog.dismiss();
                break;
            default:
                break;
        }



    }

    /**
     * Builds an ACTION_DIAL intent for a tel: URI, here tel: followed by the hotline string. This
     * opens the dialer with the number filled in without placing a call, so no call permission is
     * needed.
     */
    private void call(String phone) {
        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL", Uri.parse("tel:" + phone));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }

    /**
     * Fetches the search page for myquery on the IO scheduler and emits the href of the first link
     * whose text equals myquery. On the main thread it puts that href under "content", the key
     * WebActivity reads, and starts myIntent.
     */
    private void SearcoccWeiChat(final String myquery, final Intent myIntent) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = "http://weixin.sogou.com/weixin?query=" + myquery;
                try {
                    Document doc = Jsoup.connect(url).get();
                    Elements arr = doc.getElementsByTag("a");
                    Iterator<Element> it = arr.iterator();
                    Element e;
                    // only the first link whose text matches the query is emitted
                    while (it.hasNext()) {
                        e = it.next();
                        if (e.text().equals(myquery)) {
                            LogUtils.e("微信公众号网址", e.attr("href"));
                            subscriber.onNext(e.attr("href"));
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A network or parse failure reaches onError, which shows a toast; if no link
                    // matches, nothing is emitted and no activity starts.
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(AboutActivity.this, "微信公众号打开失败");
                LogUtils.e("微信公众号网址", "搜索失败");
            }

            @Override
            public void onNext(String s) {

                myIntent.putExtra("content", s);
                startActivity(myIntent);

            }
        });
    }
}
