/*
 * Screen listing operating news. initView sets the header and binds a vertical RecyclerView to
 * OperateInfoAdapter. initData then asks the application's HTTP client for the news and feeds the
 * returned list to that adapter. A loading dialog opens when the request is subscribed and closes
 * when the stream completes or fails. onNext calls mAdapter without a null check, so initView must
 * have run before any result arrives.
 */
package valvavik.cocc.cocc_cdids.activities.operateinfo;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.OperateInfoAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.QueryOperatResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import rx.Subscription;
import rx.functions.Action0;

/**
 * 运营信息: the operating news (api/QueryOperatDynamic) as a list of subject, content and time.
 */
public class OperateInfoActivity extends BaseActivity {

    private OperateInfoAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_operate_info;
    }

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        ((TextView) findViewById(R.id.tv_header)).setText(R.string.operate_info);
        ((ImageView) findViewById(R.id.iv_head_icon)).setImageResource(R.mipmap.operate_info_icon);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_operate_info);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OperateInfoAdapter(this);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        MyApplication myApplication = (MyApplication) getApplication();
        Subscription s = myApplication.getHttpClient().queryOperat()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLodingDiaolog();
                    }
                })
                .subscribe(new SimpleSubscriber<QueryOperatResult>(context) {
                    @Override
                    public void onNext(QueryOperatResult result) {
                        // A result without a list leaves the page empty.
                        if (result != null && result.getReturnData() != null) {
                            mAdapter.Refresh(result.getReturnData());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks first let SimpleSubscriber handle the event,
                        // then dismiss the dialog, so it closes whichever way the stream ends.
                        super.onCompleted();
                        DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DismissLoadingDialog();
                    }
                });
        // The Subscription goes to the base activity's addSubscription rather than being dropped,
        // since its callbacks touch this activity's adapter and dialog.
        addSubscription(s);
    }

    @Override
    protected void initListener() {

    }
}
