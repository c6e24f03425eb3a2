/*
 * Shows the timetable for one line, start station, destination and direction, all read from the
 * fragment's arguments. onCreateView binds the views and reads the arguments, and it loads the
 * timetable at once only if the page is already visible; otherwise setUserVisibleHint starts the
 * load when the page becomes visible, and isViewPrepared links the two paths. onResume separately
 * fetches a remark text for the line. Both requests are registered with the hosting BaseActivity
 * through addSubscription, and their callbacks return early when onDestroyView has already reset
 * the views. Tapping a timetable row opens the station detail screen for that row's station id.
 */
package valvavik.cocc.cocc_cdids.activities.timetable;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.stationdetail.StationInfoDetailActivity;
import valvavik.cocc.cocc_cdids.adapters.TimeTableAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.FlbusOperaResult;
import valvavik.cocc.cocc_cdids.net.response.TimetableQureyResulet;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 时刻表界面
 */
public class FlbusFragmentLine extends Fragment {

    @InjectView(R.id.rcl_line_info)
    RecyclerView rclLineInfo;
    @InjectView(R.id.tv_autoroll)
    TextView tvRemark;
    @InjectView(R.id.tv_nodata)
    TextView noData;
    /**
     * Each successful load replaces this reference with the response's own list, and the row click
     * handler reads whichever list is current.
     */
    private List<TimetableQureyResulet.ReturnDataBean.TimetableflBean> timetableList = new ArrayList<>();
    private BaseActivity baseActivity;
    public String lineId;
    public String startStationId;
    public String destStationId;
    public int direction;
    /**
     * Becomes true at the end of the first onCreateView and stays true on this instance, so
     * setUserVisibleHint never loads before the views and arguments exist.
     */
    private boolean isViewPrepared = false;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fl_bus, container, false);
        ButterKnife.inject(this, view);
        // The host must be a BaseActivity; it supplies the application, the loading dialog and
        // subscription tracking for both requests.
        baseActivity = (BaseActivity) getActivity();
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getContext());
        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclLineInfo.setLayoutManager(mlayoutManager);
        rclLineInfo.setItemAnimator(new DefaultItemAnimator());
        // The arguments must be present; a missing string key gives null and a missing direction
        // gives 0.
        lineId = getArguments().getString("lineId");
        startStationId = getArguments().getString("startStationId");
        destStationId = getArguments().getString("destStationId");
        direction = getArguments().getInt("direction");
        // On the first view creation this loads only if the page is already visible; on a later
        // onCreateView of the same instance the flag is already true, so nothing is loaded here.
        if (!isViewPrepared && getUserVisibleHint()) {
            initData(lineId, startStationId, destStationId, direction);
        }
        isViewPrepared = true;
        return view;
    }

    /**
     * 从网络加载固定运营信息
     */
    private void loadOper(String lineId) {
        MyApplication myApplication = (MyApplication) baseActivity.getApplication();
        Observable<FlbusOperaResult> exportchnlobserable = myApplication.getHttpClient().QueryOperatByLineCode(lineId);
        Subscription subscription = exportchnlobserable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<FlbusOperaResult>(getContext()) {
                    @Override
                    public void onNext(FlbusOperaResult baseResult) {
                        // The view was reset by onDestroyView before the response arrived, so
                        // there is nothing to update.
                        if (tvRemark == null) {
                            return;
                        }
                        // Only the first returned entry's description is used; a null or empty
                        // list leaves the remark's visibility as it was.
                        if (baseResult.getReturnData() != null && baseResult.getReturnData().size() > 0) {
                            if (!StringUtil.isEmpty(baseResult.getReturnData().get(0).getDescription())) {
                                tvRemark.setVisibility(View.VISIBLE);
                                tvRemark.setText(baseResult.getReturnData().get(0).getDescription());
                            } else {
                                tvRemark.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        baseActivity.addSubscription(subscription);
    }



    @Override
    public void onResume() {
        super.onResume();
        // lineId is set in onCreateView, which runs before onResume, so the remark is fetched
        // again on every resume.
        loadOper(lineId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A ViewPager can call this before the view exists; the load is then skipped and left to
        // onCreateView. Each later time the page becomes visible, the timetable is requested
        // again.
        if (isVisibleToUser && isViewPrepared) {
            initData(lineId, startStationId, destStationId, direction);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initData(String lineid, String startstationid, String deststationid, int direc) {
        MyApplication myApplication = (MyApplication) baseActivity.getApplication();
        Observable<TimetableQureyResulet> observable = myApplication.getHttpClient().queryTimetable(lineid, startstationid, deststationid, direc);
        Subscription subscription = observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The loading dialog opened here is closed in onCompleted or in onError, whichever
                // ends the stream.
                baseActivity.showLodingDiaolog();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<TimetableQureyResulet>(getContext()) {
                    @Override
                    public void onNext(final TimetableQureyResulet timetableQureyResulet) {
                        if (rclLineInfo == null) {
                            return;
                        }
                        // The old list is cleared first, so after an empty result it stays empty.
                        timetableList.clear();
                        if (timetableQureyResulet.getReturnData() != null && timetableQureyResulet.getReturnData().size() > 0) {
                            // Only the first returned entry's timetablefl list is shown, and each
                            // load builds a new adapter for it.
                            timetableList = timetableQureyResulet.getReturnData().get(0).getTimetablefl();
                            TimeTableAdapter adapter = new TimeTableAdapter(getContext(), timetableList);
                            rclLineInfo.setAdapter(adapter);
                            noData.setVisibility(View.GONE);
                            rclLineInfo.setVisibility(View.VISIBLE);
                            adapter.setOnclickListener(new TimeTableAdapter.OnclickListener() {
                                @Override
                                public void click(int pos) {
                                    Intent intent = new Intent(getContext(), StationInfoDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // pos indexes timetableList, and each row's station_id must
                                    // parse as an int for the station lookup.
                                    bundle.putParcelable("station", Stations.getInstance().getStationByID(Integer.parseInt(timetableList.get(pos).getStation_id())));

                                    intent.putExtras(bundle);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else {
                            // On an empty result the no-data view is shown; a later successful
                            // load hides it again.
                            noData.setVisibility(View.VISIBLE);
                            rclLineInfo.setVisibility(View.GONE);


                        }
                    }

                    @Override
                    public void onCompleted() {
                        // This runs even when onNext returned early because the views were gone,
                        // so the dialog still closes.
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only noData is checked, because onDestroyView resets it together with
                        // rclLineInfo.
                        if (noData != null) {
                            noData.setVisibility(View.VISIBLE);
                            rclLineInfo.setVisibility(View.GONE);
                        }
                        baseActivity.DismissLoadingDialog();
                    }
                });
        baseActivity.addSubscription(subscription);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the null checks in the request callbacks rely on.
        ButterKnife.reset(this);
    }

}
