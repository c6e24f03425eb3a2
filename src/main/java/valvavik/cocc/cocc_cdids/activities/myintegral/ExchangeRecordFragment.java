/*
 * Lists the member's gift exchange records and reloads them whenever a RegistSuccessEvent arrives.
 * loadData binds the view, registers with EventBus, stores the context and host activity, sets up
 * the list and runs the first fetch. initData requests the records and attaches a new adapter when
 * rows come back. onEvent repeats that fetch, for example after ExchangeAreaFragment posts its
 * "refresh_point" event. onDestroyView unbinds the views and unregisters.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.RegistSuccessEvent;
import valvavik.cocc.cocc_cdids.adapters.ExchangeRecordAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.ExchangeRecordResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 描    述：兑换记录

 */

public class ExchangeRecordFragment extends BaseFragment {
    @InjectView(R.id.rcl_exchange_record)
    RecyclerView rclExchangeRecord;
    /**
     * Stored in loadData and passed to each new adapter.
     */
    private Context context;
    /**
     * Host activity, used for the application, the loading dialog and subscription tracking.
     */
    private BaseActivity baseActivity;


    private void initData() {
        MyApplication application = (MyApplication) baseActivity.getApplication();
        Observable<ExchangeRecordResult> baseResultObservable = application.getHttpClient().QueryGiftRecordByMemberId(null);
        // The loading dialog appears at subscription time, and the results are handled on the main
        // thread.
        Subscription subscription = baseResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(new SimpleSubscriber<ExchangeRecordResult>(getContext()) {
            @Override
            public void onNext(ExchangeRecordResult exchangeRecordResult) {
                // An empty result keeps the previous adapter, so a reload that returns nothing
                // leaves the old rows on screen.
                if (exchangeRecordResult != null && exchangeRecordResult.getReturnData() != null && exchangeRecordResult.getReturnData().size() > 0) {
                    ExchangeRecordAdapter exchangeRecordAdapter = new ExchangeRecordAdapter(exchangeRecordResult.getReturnData(), context);
                    rclExchangeRecord.setAdapter(exchangeRecordAdapter);
                }
            }

            @Override
            public void onCompleted() {
                baseActivity.DismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                baseActivity.DismissLoadingDialog();
            }
        });
        baseActivity.addSubscription(subscription);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RegistSuccessEvent event) {
        // Any RegistSuccessEvent triggers a full reload, whatever its content.
        initData();
    }


    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_exchange_record, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        // context and baseActivity must be set before initData runs, since it uses both.
        context = getContext();
        baseActivity = (BaseActivity) getActivity();
        rclExchangeRecord.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclExchangeRecord.setLayoutManager(linearLayoutManager);
        initData();
        return view;
    }
}
