/*
 * Shows the list of exchangeable gifts and, after a reservation succeeds, a result card for three
 * seconds. loadData inflates the layout, binds the views, registers with EventBus, sets up the
 * list and then runs initView, which fetches the gifts and attaches an adapter. Tapping exchange
 * on a gift starts ExchangeAppointmentActivity for a result. A result of -1 posts a
 * "refresh_point" RegistSuccessEvent, fills the card from the returned "giftInfo" record and calls
 * switchView. onDestroyView undoes the EventBus registration and the view binding.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import android.content.Intent;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.RegistSuccessEvent;
import valvavik.cocc.cocc_cdids.adapters.GiftsAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.ExchangeRecordResult;
import valvavik.cocc.cocc_cdids.net.response.GiftsResult;
import valvavik.cocc.cocc_cdids.utils.StringUtil;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 兑换专区
 */

public class ExchangeAreaFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.rcl_gifts)
    RecyclerView rclGifts;
    /**
     * Host activity, cast in loadData, and used for the application, the loading dialog and
     * subscription tracking.
     */
    private BaseActivity baseActivity;
    @InjectView(R.id.ll_exchage_result)
    LinearLayout llExchageResult;
    @InjectView(R.id.exchange_success)
    ImageView exchangeSuccess;
    @InjectView(R.id.iv_result_icon)
    ImageView ivResultIcon;
    @InjectView(R.id.tv_exchange_name)
    TextView tvExchangeName;
    @InjectView(R.id.tv_exchange_time)
    TextView tvExchangeTime;
    @InjectView(R.id.tv_exchange_code)
    TextView tvExchangeCode;
    @InjectView(R.id.tv_exchange_date)
    TextView tvExchangeDate;
    @InjectView(R.id.tv_exchange_address)
    TextView tvExchangeAddress;

    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_exchange_area, container, false);
        ButterKnife.inject(this, view);
        // Paired with the unregister in onDestroyView. The @Subscribe method onEvent gives this
        // class the subscriber method EventBus requires in order to register it.
        EventBus.getDefault().register(this);
        // The host must be a BaseActivity, otherwise this cast throws.
        baseActivity = (BaseActivity) getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclGifts.setLayoutManager(linearLayoutManager);
        // initView uses baseActivity, so it must run after the cast above.
        initView();
        initData();
        initListener();
        return view;
    }

    @Subscribe
    public void onEvent(RegistSuccessEvent event) {

    }

    private void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The request code is not checked, and data is expected to carry
        // a "giftInfo" record.
        if (resultCode==-1){
            // ExchangeRecordFragment reloads its records when it receives a RegistSuccessEvent.
            EventBus.getDefault().post(new RegistSuccessEvent("refresh_point"));
            ExchangeRecordResult.ReturnDataBean data1 = (ExchangeRecordResult.ReturnDataBean) data.getSerializableExtra("giftInfo");
            // Each line is a fixed label followed by a record field passed through
            // StringUtil.replaceNull.
            tvExchangeName.setText("兑换礼品:" + StringUtil.replaceNull(data1.getGiftName()));
            tvExchangeTime.setText("兑换时间:" + StringUtil.replaceNull(data1.getCreateTime()));
            tvExchangeAddress.setText("兑换地点:" + StringUtil.replaceNull(data1.getStationName()));
            tvExchangeDate.setText("领取时间:" + StringUtil.replaceNull(data1.getReserveTime()));
            tvExchangeCode.setText("兑换码:" + StringUtil.replaceNull(data1.getId()));
            // The image address is a fixed base address plus the record's image path, passed
            // through Constant.server before Glide loads it into the card.
            Glide.with(getContext()).load(Constant.server("http://webapp.transit.example:10080/" + data1.getGiftImgurl())).into(ivResultIcon);
            switchView();
        }
    }

    private void initView() {
        MyApplication application = (MyApplication) baseActivity.getApplication();
        Observable<GiftsResult> giftsResultObservable = application.getHttpClient().QueryAllGifts();
        // The loading dialog appears at subscription time, and both callbacks run on the main
        // thread, where the adapter is set.
        Subscription subscription = giftsResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<GiftsResult>(getContext()) {
            @Override
            public void onNext(GiftsResult giftsResult) {
                // A null or empty response leaves the list with no adapter, so nothing is shown.
                if (giftsResult != null && giftsResult.getReturnData() != null && giftsResult.getReturnData().size() > 0) {
                    GiftsAdapter giftsAdapter = new GiftsAdapter(getContext(), giftsResult.getReturnData());
                    rclGifts.setAdapter(giftsAdapter);
                    giftsAdapter.setExchangeListener(new GiftsAdapter.ExchangeListener() {
                        @Override
                        public void exchange(String id) {
                            Intent intent = new Intent(getContext(), ExchangeAppointmentActivity.class);
                            intent.putExtra("giftId", id);
                            // Request code 1, and the result comes back through onActivityResult
                            // above.
                            startActivityForResult(intent, 1);

                        }
                    });
                    giftsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                baseActivity.DismissLoadingDialog();
            }

            @Override
            public void onCompleted() {
                baseActivity.DismissLoadingDialog();
            }
        });
        baseActivity.addSubscription(subscription);
    }


    /**
     * Hides the gift list and shows the result card, then 3000 ms later swaps them back. The
     * delayed task checks for null because ButterKnife.reset in onDestroyView nulls these fields
     * if the view is destroyed within those three seconds.
     */
    private void switchView() {
        rclGifts.setVisibility(View.GONE);
        llExchageResult.setVisibility(View.VISIBLE);
        // A Handler created with no arguments posts to the current thread's looper, which is the
        // main thread when called from onActivityResult.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (rclGifts != null) {
                    rclGifts.setVisibility(View.VISIBLE);
                }
                if (llExchageResult != null) {
                    llExchageResult.setVisibility(View.GONE);
                }
            }
        };
        handler.postDelayed(runnable, 3000);// 打开定时器，执行操作
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
