/*
 * Shows transfer guidance for one station: two direction photos, plus five text rows for each of
 * the two travel directions. setData must supply a Station before the view is created, because
 * loadData derives lineId and stationId from its code and calls showTranslate at once.
 * showTranslate reads cached line data from shared preferences to pick the two end stations, then
 * loads photos with Glide. initData queries the server and stores the guide list, and refresh
 * fills the text views from it. A complete list kept from an earlier view is redrawn without a new
 * request.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.net.response.TranslateGuidInsideBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class TranslateGuidFragment extends BaseFragment {
    @InjectView(R.id.tv_direction_1)
    TextView tvDirection1;
    @InjectView(R.id.tv_direction_2)
    TextView tvDirection2;
    @InjectView(R.id.tv_door_direc_1)
    TextView tvDoorDirec1;
    @InjectView(R.id.tv_door_direc_2)
    TextView tvDoorDirec2;
    @InjectView(R.id.tv_futi_1)
    TextView tvFuti1;
    @InjectView(R.id.tv_futi_2)
    TextView tvFuti2;
    @InjectView(R.id.tv_louti_1)
    TextView tvLouti1;
    @InjectView(R.id.tv_louti_2)
    TextView tvLouti2;
    @InjectView(R.id.tv_trans_1)
    TextView tvTrans1;
    @InjectView(R.id.tv_trans_2)
    TextView tvTrans2;
    @InjectView(R.id.tv_disable_1)
    TextView tvDisable1;
    @InjectView(R.id.tv_disable_2)
    TextView tvDisable2;
    @InjectView(R.id.tv_error)
    TextView tvError;
    @InjectView(R.id.ll_content)
    LinearLayout llContent;
    @InjectView(R.id.tv_destion_01)
    TextView tvDestion01;
    @InjectView(R.id.iv_translate_01)
    ImageView ivTranslate01;
    @InjectView(R.id.tv_destion_02)
    TextView tvDestion02;
    @InjectView(R.id.iv_translate_02)
    ImageView ivTranslate02;
    /**
     * Set through setData. Dividing its code by 100 gives the line id, as loadData shows.
     */
    private Station station;
    private String lineId;
    private String stationId;
    private BaseActivity baseActivity;
    /**
     * Transfer guide entries from the server. refresh reads indexes 0 to 9, so it is called only
     * when exactly ten entries are held. The field survives view re-creation, which lets loadData
     * skip the request.
     */
    private List<TranslateGuidInsideBean.ReturnDataBean.TransferGuideBean> list;

    private void showTranslate() {
        String destCode01 = "";
        String destCode02 = "";
        SharedPreferences preferences;
        preferences = getActivity().getSharedPreferences("TimeFlPreference", Context.MODE_PRIVATE);
        String json = preferences.getString("TimeFL", "");
        Gson gson = new Gson();
        TimeFLResult timeFLResult = gson.fromJson(json, TimeFLResult.class);
        if (timeFLResult != null) {
            List<TimeFLResult.ReturnDataBean> returnDataBeanList = timeFLResult.getReturnData();
            if (returnDataBeanList.size() > 0) {
                // When several entries share lineId, the last one wins. Only the first direction
                // is read: its start station feeds the first photo and label, and its dest station
                // feeds the second.
                for (TimeFLResult.ReturnDataBean returnDataBean : returnDataBeanList) {
                    if (returnDataBean.getLine_id().equals(lineId)) {
                        destCode01 = returnDataBean.getDirections().get(0).getStart_station_id();
                        destCode02 = returnDataBean.getDirections().get(0).getDest_station_id();
                    }
                }
            }
        }
        Stations stations = Stations.getInstance();
        // line 07 is a loop line, so its photos are named by inner/outer loop
        if (lineId.equals("07")) {
            tvDestion01.setText("往内环方向");
            String url01 = "http://webapp.transit.example:10080/api/TransferGuidancePhoto/" + lineId + "_" +
                    stations.getStationByID(station.getCode()).getPinyin()+ "_neihuan.png";
            Glide.with(getContext()).
                    load(Constant.server(url01)).
                    placeholder(R.mipmap.dialog_loading).
                    into(ivTranslate01);

            tvDestion02.setText("往外环方向");
            String url02 = "http://webapp.transit.example:10080/api/TransferGuidancePhoto/" + lineId + "_" +
                    stations.getStationByID(station.getCode()).getPinyin()+ "_waihuan.png";
            Glide.with(getContext()).
                    load(Constant.server(url02)).
                    placeholder(R.mipmap.dialog_loading).
                    into(ivTranslate02);
        } else {

            // Each side is filled only when its code was found; otherwise that image and label
            // keep what the layout gives them. The code is parsed as an int so the end station can
            // be looked up by ID.
            if (!TextUtils.isEmpty(destCode01)) {
                String url01 = "http://webapp.transit.example:10080/api/TransferGuidancePhoto/" + lineId + "_" +
                        stations.getStationByID(station.getCode()).getPinyin()+ "_" +
                        stations.getStationByID(Integer.parseInt(destCode01)).getPinyin() + ".png";
                Glide.with(getContext()).
                        load(Constant.server(url01)).
                        placeholder(R.mipmap.dialog_loading).
                        into(ivTranslate01);
                // The label uses the end station's name, or its app name when the name is empty.
                tvDestion01.setText("往" + (StringUtil.isEmpty(stations.getStationByID(Integer.parseInt(destCode01)).getName()) ? stations.getStationByID(Integer.parseInt(destCode01)).getAppName() : stations.getStationByID(Integer.parseInt(destCode01)).getName()));
            }
            if (!TextUtils.isEmpty(destCode02)) {
                String url02 = "http://webapp.transit.example:10080/api/TransferGuidancePhoto/" + lineId + "_" +
                        stations.getStationByID(station.getCode()).getPinyin() + "_" +
                        stations.getStationByID(Integer.parseInt(destCode02)).getPinyin() + ".png";
                Glide.with(getContext()).
                        load(Constant.server(url02)).
                        placeholder(R.mipmap.dialog_loading).
                        into(ivTranslate02);
                tvDestion02.setText("往" + (StringUtil.isEmpty(stations.getStationByID(Integer.parseInt(destCode02)).getName()) ? stations.getStationByID(Integer.parseInt(destCode02)).getAppName() : stations.getStationByID(Integer.parseInt(destCode02)).getName()));
            }
        }
    }

    /**
     * Must be called before the view is created, because loadData uses the station without
     * waiting.
     */
    public void setData(Station station) {
        this.station = station;
    }

    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_translate_guid, container, false);
        ButterKnife.inject(this, view);
        baseActivity = (BaseActivity) getActivity();
        // Example: code 712 gives 712 / 100 = 7, which is below 10, so lineId is "07" and
        // stationId is "0712". Code 1205 gives "12" and "1205", unchanged.
        lineId = String.valueOf(station.getCode() / 100 < 10 ?
                ("0" + station.getCode() / 100) :
                station.getCode() / 100);
        stationId = String.valueOf(station.getCode() / 100 < 10 ?
                ("0" + station.getCode()) :
                station.getCode());
        // The photos depend only on the cache and the station, so they are requested first and
        // whatever the text data turns out to be.
        showTranslate();
        // A complete list kept from an earlier view is redrawn without a network request;
        // otherwise the server is queried.
        if (list != null && list.size() == 10) {
            refresh();
        } else {
            if (station != null) {
                initData();
            }
        }
        return view;
    }

    /**
     * Queries the server for this line's and station's guide. doOnSubscribe shows the activity's
     * loading dialog when the subscription starts. Both subscription and callbacks run on the main
     * thread, so the callbacks can touch views directly. The dialog is dismissed on error or
     * completion, not in onNext, and the Subscription is handed to the activity through
     * addSubscription.
     */
    private void initData() {
        MyApplication myApplication = (MyApplication) baseActivity.getApplication();
        Observable<TranslateGuidInsideBean> translateResult = myApplication.getHttpClient().queryTransGuidInside(lineId, stationId);
        Subscription subcription = translateResult.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<TranslateGuidInsideBean>(getContext()) {

                    @Override
                    public void onNext(TranslateGuidInsideBean translateGuid) {
                        if (translateGuid != null && translateGuid.getReturnData().size() > 0) {
                            // The list is stored even when its size is not ten. It is then not
                            // drawn, and the next loadData requests it again.
                            list = translateGuid.getReturnData().get(0).getTransferGuide();
                            if (list != null && list.size() == 10) {
                                refresh();
                            }
                        }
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
        baseActivity.addSubscription(subcription);
    }

    // entries 0-4 describe the first direction, entries 5-9 the second
    private void refresh() {
        if (lineId.equals("07")) {
            tvDirection1.setText("往外环");
            tvDirection2.setText("往内环");
        } else {
            tvDirection1.setText("往" + list.get(0).getDest_station_name());
            tvDirection2.setText("往" + list.get(5).getDest_station_name());
        }

        // Within each half, offset 0 fills tvDoorDirec, 1 tvFuti, 2 tvLouti, 3 tvDisable and 4
        // tvTrans. This list order differs from the order in which the fields are declared.
        CommonUtil.setText(tvDoorDirec1, list.get(0).getDescription());
        CommonUtil.setText(tvDoorDirec2, list.get(5).getDescription());
        CommonUtil.setText(tvFuti1, list.get(1).getDescription());
        CommonUtil.setText(tvFuti2, list.get(6).getDescription());
        CommonUtil.setText(tvLouti1, list.get(2).getDescription());
        CommonUtil.setText(tvLouti2, list.get(7).getDescription());
        CommonUtil.setText(tvDisable1, list.get(3).getDescription());
        CommonUtil.setText(tvDisable2, list.get(8).getDescription());
        CommonUtil.setText(tvTrans1, list.get(4).getDescription());
        CommonUtil.setText(tvTrans2, list.get(9).getDescription());
    }
}
