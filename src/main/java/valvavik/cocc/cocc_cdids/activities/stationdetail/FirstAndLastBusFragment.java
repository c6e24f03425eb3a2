/*
 * Shows, for one station, a list of times and a list of limit entries, with a text tag in place of
 * the limit list when there are no entries. setData stores the station, and loadData later builds
 * the two vertical lists. loadData then either re-renders cached responses or starts two requests
 * through initData. Each response is cached in its own field, and refresh runs only once both
 * fields are non-null, so whichever response arrives second draws the screen. A loading dialog
 * opens when the times request starts and closes when it ends or fails.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.LimitinfoInsideAdapter;
import valvavik.cocc.cocc_cdids.adapters.StationFltimeInsideAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.FltimeInside;
import valvavik.cocc.cocc_cdids.net.response.LimitInfoInside;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.NoLineDividerItemDecoration;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class FirstAndLastBusFragment extends BaseFragment {
    private Station station;
    private BaseActivity baseActivity;
    private FltimeInside fltimeInside;
    private LimitInfoInside limitInfoInside;
    @InjectView(R.id.rl_fltime)
    RecyclerView rlFltime;
    @InjectView(R.id.rl_limit)
    RecyclerView rlLimt;
    @InjectView(R.id.tv_tag)
    TextView tag;
    private boolean isPrepared = false;

    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_first_lastbus, container, false);
        // Injection fills rlFltime, rlLimt and tag, so it must run before the layout managers
        // below use those fields.
        ButterKnife.inject(this, rootView);
        isPrepared = true;
        baseActivity = (BaseActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlFltime.setLayoutManager(layoutManager);
        rlFltime.addItemDecoration(new NoLineDividerItemDecoration(getContext(), layoutManager.getOrientation()));
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rlLimt.setLayoutManager(layoutManager2);
        // When both responses are already cached from an earlier creation of this view, they are
        // drawn again and no request is sent. If setData has not supplied a station, nothing is
        // loaded.
        if (fltimeInside != null&& limitInfoInside!=null) {
            refresh();
        }
        else {
            if (station != null) {
                initData();
            }
        }
        return rootView;
    }

    /**
     * Both cached responses must be non-null, and the limit response must hold a non-null list,
     * because both are read here without checks. The times list always gets a new adapter, while
     * the limit list is shown only when it has at least one entry.
     */
    private void refresh() {
        List<FltimeInside.ReturnDataBean> list = fltimeInside.getReturnData();
        StationFltimeInsideAdapter adapter = new StationFltimeInsideAdapter(getContext(), list);
        rlFltime.setAdapter(adapter);
        // An empty limit list hides the list and shows the tag instead.
        if (limitInfoInside.getReturnData().size()>0){
            tag.setVisibility(View.GONE);
            rlLimt.setVisibility(View.VISIBLE);
            LimitinfoInsideAdapter adapter2 = new LimitinfoInsideAdapter(limitInfoInside.getReturnData(),getContext());
            rlLimt.setAdapter(adapter2);
            adapter.notifyDataSetChanged();
        }else {
            tag.setVisibility(View.VISIBLE);
            rlLimt.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the station's name as the query key, or its app name when the name is empty. The same
     * key is sent to both requests.
     */
    private void initData() {
        String name;
        if (!StringUtil.isEmpty(station.getName())) {
            name = station.getName();
        }
        else {
            name = station.getAppName();
        }
        // Both requests run at once, and each onNext calls refresh(), which needs the other
        // response, only once the other response has also been cached.
        requestLimit(name);
        MyApplication application = (MyApplication) getActivity().getApplication();
        Observable<FltimeInside> stationResult = application.getHttpClient().queryStationTimeInside(name);
        Subscription subcription = stationResult
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The dialog opens at subscription time, on the main thread, before any
                        // response arrives.
                        baseActivity.showLodingDiaolog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<FltimeInside>(getContext()) {
                    @Override
                    public void onNext(FltimeInside FltimeInside) {
                        // A null response is ignored, so refresh never runs on a null times value.
                        if (FltimeInside != null) {
                            fltimeInside = FltimeInside;
                            if (limitInfoInside != null) {
                                refresh();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed on both error and completion, so either terminal
                        // event of the times request ends the loading state.
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        baseActivity.DismissLoadingDialog();

                    }
                });
        // The subscription is handed to the activity, which holds it beside the limit request's
        // subscription.
        baseActivity.addSubscription(subcription);
    }

    /**
     * Requests the limit entries for the given key without its own loading dialog. It caches the
     * result and calls refresh only if the times response is already cached.
     */
    private void requestLimit(String name) {
        MyApplication application = (MyApplication) getActivity().getApplication();
        Observable<LimitInfoInside> limitResult = application.getHttpClient().queryLimitByStation(name);
        Subscription subcription2 = limitResult
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<LimitInfoInside>(getContext()) {
                    @Override
                    public void onNext(LimitInfoInside FltimeInside) {
                        if (FltimeInside != null) {
                            limitInfoInside = FltimeInside;
                            if (fltimeInside != null) {
                                refresh();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed limit request shows the tag and hides the list, as an empty
                        // result does.
                        tag.setVisibility(View.VISIBLE);
                        rlLimt.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }
                });
        baseActivity.addSubscription(subcription2);
    }


    /**
     * Only stores the station. It has an effect only when called before loadData runs, because
     * loadData is where a request is started.
     */
    public void setData(Station station) {
        this.station = station;

    }


}
