/*
 * Shows the user's subscribed limit stations in a vertical list and lets the user add or delete
 * entries. loadData inflates the layout, binds the views and sets up the RecyclerView. If a token
 * is stored under "Token_Key", it then either rebinds the cached limitInfoList or fetches it, and
 * onResume fetches again whenever a token is present. initDate and onDoDelete both call the app's
 * HTTP client, show the host activity's loading dialog on subscribe, dismiss it on completion or
 * error, and register the subscription with that activity. Every change to the data ends in
 * refresh, which builds a new adapter over limitInfoList.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.LimitSelectActivity;
import valvavik.cocc.cocc_cdids.adapters.LimitSubcribeAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.LimitStationResult;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Serves as the click listener for the add icon and as the adapter's delete callback, so both
 * actions come back to this fragment's list.
 */
public class LimitSubcribeFragment extends BaseFragment implements View.OnClickListener, LimitSubcribeAdapter.OnDoDeleteListener {

    @InjectView(R.id.iv_add)
    ImageView ivAdd;
    @InjectView(R.id.rcl_limit_subscriber)
    RecyclerView rclLimitSubscriber;
    private LimitSubcribeAdapter adapter;
    private Context context;
    /**
     * Starts empty rather than null, so the size check in loadData works before any fetch; a
     * successful fetch replaces it with the response list, and a delete removes from it in place.
     */
    private List<LimitStationResult.ReturnDataBean> limitInfoList = new ArrayList<>();


    /**
     * Stays null until loadData casts the host activity; onResume relies on that null to skip
     * fetching before the view has been set up.
     */
    BaseActivity baseActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_limit_station, null);
        ButterKnife.inject(this, view);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        baseActivity = (BaseActivity) getActivity();
        context = getContext();

        LinearLayoutManager layoutManger = new LinearLayoutManager(context);

        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        rclLimitSubscriber.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rclLimitSubscriber.setLayoutManager(layoutManger);
        rclLimitSubscriber.setItemAnimator(new DefaultItemAnimator());

        ivAdd.setOnClickListener(this);
        // Without a stored token nothing is fetched and the list is left unbound; the user only
        // sees a login prompt.
        if (StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))) {
            ToastUtil.showToast(context, getResources().getString(R.string.please_login));
        } else {
            // When the view is recreated with data already loaded, the cached list is rebound
            // without a network call; an empty list counts as not loaded and triggers a fetch.
            if (limitInfoList != null && limitInfoList.size()>0) {
                refresh();
            }else{
                initDate();
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on each resume, so the list is reloaded when the user comes back from
        // another screen; the baseActivity check keeps this from running before loadData has bound
        // the views.
        if (!StringUtil.isEmpty(SharedPreferencesUtils.getString(getContext(), "Token_Key"))&&baseActivity!=null) {
            initDate();
        }
    }

    private void initDate() {
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        Observable<LimitStationResult> LimitStationResultObservable = myApplication.getHttpClient()
                .queryLimitStation(null);
        // doOnSubscribe shows the loading dialog when the request is subscribed; the dialog is
        // dismissed in onCompleted or onError, whichever ends the stream.
        Subscription subscription = LimitStationResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<LimitStationResult>(context) {
                    @Override
                    public void onNext(LimitStationResult limitStationResult) {
                        // The response list replaces the cached one outright, and refresh then
                        // rebuilds the adapter over it.
                        limitInfoList = limitStationResult.getReturnData();
                            refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        baseActivity.DismissLoadingDialog();
                    }
                });
        baseActivity.addSubscription(subscription);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so this fragment has to
     * be set as delete listener again on each new instance.
     */
    private void refresh() {
        adapter = new LimitSubcribeAdapter(context, limitInfoList);
        rclLimitSubscriber.setAdapter(adapter);

        adapter.setOnDoDeleteListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                {
                    // The token is checked again here because it may have been cleared since
                    // loadData ran; without a token the click only shows a toast.
                    if (StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))) {
                        ToastUtil.showToast(getContext(), getResources().getString(R.string.please_login));
                        break;
                    }
                    Intent intent=new Intent(context,LimitSelectActivity.class);
                    // Passes a title, an icon resource id and a confirm-button label to
                    // LimitSelectActivity; the extra keys must match the ones that activity reads.
                    intent.putExtra("title",context.getResources().getString(R.string.limit_info));
                    intent.putExtra("IconID",R.mipmap.limit_blue);
                    intent.putExtra("CancleText",context.getResources().getString(R.string.make_sure));
                    startActivity(intent);

                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onDoDelete(int position) {
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        Observable<BaseResult> baseResultObservable = myApplication.getHttpClient()
                .StationLimitDelete(limitInfoList.get(position).getStation_name_cn());
        Subscription subscription = baseResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<BaseResult>(context) {
                    @Override
                    public void onNext(BaseResult baseResult) {
                        // On success the entry at the same index is removed locally, e.g. deleting
                        // index 2 of five entries leaves four, and the list is rebound.
                        limitInfoList.remove(position);
                        refresh();
                        adapter.notifyItemRemoved(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        baseActivity.DismissLoadingDialog();
                    }
                });
        baseActivity.addSubscription(subscription);
    }


}
