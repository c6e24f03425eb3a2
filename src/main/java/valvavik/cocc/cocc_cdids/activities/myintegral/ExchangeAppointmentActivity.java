/*
 * Lets the member choose a collection station and a date for one gift, then submits that
 * reservation. initView reads the gift id from the launching intent, shows today's date and builds
 * a date picker that runs from now to the end of 2099. initData fetches the station list, and
 * refreshData binds it with a single-choice listener that records the chosen station's name in
 * stationName. Taps on the date text open the picker. The submit button sends the gift id, station
 * name and shown date, and a returned record is handed back to the caller with result code -1
 * before the screen closes.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.ExchangeAppointmentAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MemberCentreActivity;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.ExchangeRecordResult;
import valvavik.cocc.cocc_cdids.net.response.ExchangeStationResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.views.DatePicker.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 描    述：预约兑换
 */

public class ExchangeAppointmentActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.rcl_select_station_appointment)
    RecyclerView rclSelectStationAppointment;
    @InjectView(R.id.tv_exchange_time)
    TextView tvExchangeTime;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Replaced outright by the server's list in initData, and the check listener in refreshData
     * indexes into whichever list is current.
     */
    private List<ExchangeStationResult.ReturnDataBean> list = new ArrayList<>();
    CustomDatePicker customDatePicker;
    /**
     * Filled only in exchangeGift, just before the request is sent.
     */
    private String date;
    /**
     * Current time as yyyy-MM-dd HH:mm, taken once in initView; it is the picker's lower bound and
     * is passed to show on every tap of the date text.
     */
    private String now;
    /**
     * Stays null until a station row is tapped, and exchangeGift refuses to submit while it is
     * empty.
     */
    private String stationName;
    /**
     * Gift id taken from the "giftId" extra; it is sent unchanged with the exchange request.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_appointment;
    }

    @Override
    public void initView() {
        tvHeader.setText("预约兑换");
        ivHeadIcon.setVisibility(View.GONE);
        CommonUtil.setBackGroundMode01(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("giftId");
        // The locale is fixed, so the formatted text and its single space separator do not depend
        // on the device's language settings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
         now = simpleDateFormat.format(new Date());
        // Splitting at the space keeps only the yyyy-MM-dd part, so the field starts on today's
        // date without the time.
        tvExchangeTime.setText(now.split(" ")[0]);

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker reports the same yyyy-MM-dd HH:mm form, and only the date half is
                // shown, matching what exchangeGift later reads back.
                tvExchangeTime.setText(time.split(" ")[0]);
            }
        }, now, "2099-12-31 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rclSelectStationAppointment.setLayoutManager(linearLayoutManager);
        rclSelectStationAppointment.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
        MyApplication application = (MyApplication) getApplication();
        // The loading dialog is shown before subscribing and is dismissed on either completion or
        // error.
        rx.Observable<ExchangeStationResult> baseResultObservable = application.getHttpClient().queryExchangeStation();
        showLodingDiaolog();
        baseResultObservable.subscribe(new SimpleSubscriber<ExchangeStationResult>(context) {
            @Override
            public void onNext(ExchangeStationResult baseResult) {
                // A null or empty response leaves list and the RecyclerView untouched, so no
                // station can be selected and submit keeps showing the station prompt.
                if (baseResult != null && baseResult.getReturnData() != null && baseResult.getReturnData().size() > 0) {
                    list = baseResult.getReturnData();
                    refreshData();
                }
            }

            @Override
            public void onCompleted() {
                DismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DismissLoadingDialog();
            }
        });
    }


    /**
     * Binds the current list to a new adapter and installs single selection. The listener clears
     * every item's select flag, then sets the tapped one. For example, tapping position 2 after
     * position 0 leaves only item 2 selected and stationName holding its name.
     */
    private void refreshData() {
        final ExchangeAppointmentAdapter exchangeAppointmentAdapter = new ExchangeAppointmentAdapter(list, context);
        rclSelectStationAppointment.setAdapter(exchangeAppointmentAdapter);
        rclSelectStationAppointment.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        exchangeAppointmentAdapter.setOnCheckClickListener(new ExchangeAppointmentAdapter.OnCheckClickListener() {
            @Override
            public void check(int position) {
                for (ExchangeStationResult.ReturnDataBean returnDataBean : list
                        ) {
                    returnDataBean.setSelect(false);
                }
                list.get(position).setSelect(true);
                stationName = list.get(position).getStationName();

                // A full redraw is needed because the previously selected row changed as well as
                // the tapped one.
                exchangeAppointmentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListener() {
        btnSubmit.setOnClickListener(this);
        tvExchangeTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                subMit();
                break;
            case R.id.tv_exchange_time:
                customDatePicker.show(now);
                break;
            default:
                break;
        }
    }

    private void subMit() {

        exchangeGift();
    }

    private void exchangeGift() {
        // Without a chosen station, nothing is sent and only a prompt is shown.
        if (StringUtil.isEmpty(stationName)) {
            ToastUtil.showToast(context, "请选择车站");
        } else {
            // The shown date is the picker's last choice or today's date, and its dashes become
            // slashes, so yyyy-MM-dd is sent as yyyy/MM/dd.
            date = tvExchangeTime.getText().toString().replace("-", "/");
            MyApplication application = (MyApplication) getApplication();
            Observable<ExchangeRecordResult> baseResultObservable = application.getHttpClient().ExchangeGift(id, stationName, date);
            // doOnSubscribe shows the loading dialog at the moment of subscription, and the
            // callbacks below run on the main thread, where they touch views and finish the
            // activity.
            Subscription subscription = baseResultObservable.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    showLodingDiaolog();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ExchangeRecordResult>(context) {
                @Override
                public void onNext(ExchangeRecordResult exchangeRecordResult) {
                    // Only the first returned record is passed back, and an empty result keeps the
                    // screen open with no message.
                    if (exchangeRecordResult != null && exchangeRecordResult.getReturnData() != null && exchangeRecordResult.getReturnData().size() > 0) {
                        ExchangeRecordResult.ReturnDataBean data = exchangeRecordResult.getReturnData().get(0);
                        Intent intent = new Intent(context, MemberCentreActivity.class);
                        //创建bundle对象
                        Bundle bundle = new Bundle();
                        //数据是使用Intent返回
                        bundle.putSerializable("giftInfo", data);
                        //把bundle设置到intent中
                        intent.putExtras(bundle);
                        // -1 is Activity.RESULT_OK, the only code ExchangeAreaFragment acts on,
                        // and the record travels under the "giftInfo" key it reads.
                        setResult(-1, intent);
                        finish();
                    }
                }

                @Override
                public void onCompleted() {
                    DismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    DismissLoadingDialog();
                }
            });
            // Hands the subscription to BaseActivity's addSubscription.
            addSubscription(subscription);
        }


    }

}
