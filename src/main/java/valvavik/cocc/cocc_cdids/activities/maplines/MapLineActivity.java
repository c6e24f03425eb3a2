/*
 * Plans a metro trip: the user picks a start and stop station, the app queries routes for that
 * pair, and the best route is drawn on the map with a detail panel below it. Stations can arrive
 * from several sources: launch extras once the map loads, the station picker screen, a location
 * lookup for the nearest station, taps on the map, or a row in the recent-routes list. Every
 * source ends by calling SearchRoute, which writes both names into the two station labels and
 * starts the query. The labels are the shared state for the whole screen, and a label still
 * holding its placeholder string means that end is not chosen yet. Each accepted result is cached
 * so the route-strategy switch can redraw without a new query, is saved to the recent list, and
 * drives the favourite checkbox.
 */
package valvavik.cocc.cocc_cdids.activities.maplines;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.activities.maplines.stationselect.StationSelectActivity;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.database.bean.DBPathCollection;
import valvavik.cocc.cocc_cdids.database.bean.RecentPath;
import valvavik.cocc.cocc_cdids.database.dao.PathCollectionDao;
import valvavik.cocc.cocc_cdids.database.dao.PathRecentDao;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.PathQueryResult;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.FillScreenDialog;
import valvavik.cocc.cocc_cdids.views.FlingHelper;
import valvavik.cocc.cocc_cdids.views.MyFlingLinearLayout;
import valvavik.cocc.cocc_cdids.views.route_list.RouteDetailPanel;
import valvavik.cocc.cocc_cdids.views.route_list.RouteStratage;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Acts as the click listener for the station and toolbar buttons, as the map's path-search
 * callback, and as the detail panel's strategy-change callback.
 */
public class MapLineActivity extends BaseActivity implements View.OnClickListener, MapView.ISearchPath, RouteDetailPanel.OnStratageChaged {

    private final static String TAG = "MapLineActivity";

    @Override
    protected int getLayoutId() {

        return R.layout.activity_maplines;
    }

    /**
     * The back button opens the main screen through MainActivity.goMainActivity.
     */
    @Override
    public void back(View v) {
        MainActivity.goMainActivity(this);
    }

    private MapView mapView;
    /**
     * Request codes passed to startActivityForResult for the station picker, so onActivityResult
     * knows which label to fill (1 for start, 2 for stop).
     */
    public static final int RequestStart = 1;
    public static final int RequestEnd = 2;

    private ImageView iv_Start;
    private ImageView iv_End;
    private TextView title;
    private ImageView tvIcon;
    private TextView Text_StartStation;
    private TextView Text_StopStation;
    private ImageView exchange_image;
    private ImageView Legend_btn;
    private RouteDetailPanel RouteDetailPanel;
    private MyFlingLinearLayout MostUseRoutePanel;
    private TextView MostUseRoutePanelTitle;
    private LinearLayoutCompat MostUseRoutePanelContentWrapper;
    private ScrollView ScrollView;
    /**
     * Holds the last accepted query result, so OnStratageChanged can switch routes without
     * querying again; it is null after a reset or an empty result.
     */
    private PathQueryResult PathQueryResult;
    /**
     * Favourite toggle for the current pair; it stays invisible until a route has been shown.
     */
    CheckBox PathCollectionBox;

    ImageView ResetMap;

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        title = (TextView)findViewById(R.id.tv_header);
        tvIcon = (ImageView) findViewById(R.id.iv_head_icon);
        title.setText(R.string.trip_plan);
        tvIcon.setImageResource(R.mipmap.traval);
        iv_End = (ImageView) findViewById(R.id.iv_station_end);
        iv_Start = (ImageView) findViewById(R.id.iv_station_start);
        iv_Start.setOnClickListener(this);
        iv_End.setOnClickListener(this);
        Text_StartStation = (TextView) findViewById(R.id.tv_station_start);
        Text_StopStation = (TextView) findViewById(R.id.tv_station_end);
        exchange_image = (ImageView) findViewById(R.id.iv_translate);
        exchange_image.setOnClickListener(this);
        Legend_btn = (ImageView) findViewById(R.id.legned_btn);
        Legend_btn.setOnClickListener(this);
        // Its listener also fires when onNext calls setChecked, so both branches look at the
        // database before writing: checking an existing favourite inserts nothing and unchecking a
        // pair that was never saved deletes 0 rows and shows no toast.
        PathCollectionBox = (CheckBox) findViewById(R.id.collection_path);
        PathCollectionBox.setVisibility(View.INVISIBLE);
        PathCollectionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If the pair is not valid (an end still on its placeholder, or both ends the
                // same) the box is unchecked again, and the listener is re-entered with isChecked
                // false, which fails the same check and only toasts again.
                if(!valideStartEnd()){
                    ToastUtil.showToast(MapLineActivity.this, "无效的起止站点");
                    buttonView.setChecked(false);
                }else {
                    PathCollectionDao pathCollectionDao = new PathCollectionDao(getApplication());
                    if (isChecked) {
                        if (!pathCollectionDao.exist(Text_StartStation.getText().toString(), Text_StopStation.getText().toString())) {
                            // The current time is passed to the entity constructor, and the pair
                            // is stored as the two label strings exactly as displayed.
                            DBPathCollection pathCollection = new DBPathCollection(System.currentTimeMillis());
                            pathCollection.setEndName(Text_StopStation.getText().toString());
                            pathCollection.setStartName(Text_StartStation.getText().toString());
                            pathCollectionDao.insert(pathCollection);
                            ToastUtil.showToast(MapLineActivity
                                    .this,
                                    Text_StartStation.getText().toString() + "->" + Text_StopStation.getText().toString() + " 收藏成功");
                        }
                    } else {
                        int count = pathCollectionDao.delete(Text_StartStation.getText().toString(), Text_StopStation.getText().toString());
                         if( count >0) {
                             ToastUtil.showToast(MapLineActivity
                                     .this,
                                     Text_StartStation.getText().toString() + "->" + Text_StopStation.getText().toString() + " 收藏取消");
                         }
                     }
                }
            }
        });
        Text_StopStation.setOnClickListener(this);
        Text_StartStation.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setActivity(this);
        mapView.setISearchPath(this);
        // Launch extras are applied only after the map has loaded, so that a search started from
        // them has a map to draw on.
        mapView.setMapViewListener(new MapViewListener() {
            @Override
            public void onMapLoadSuccess() {
                if(getIntent() != null){
                    final Intent intent = getIntent();
                    if(intent.getExtras()!=null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Tracks whether to fall back to locating the nearest start
                                // station; a start name from the extras or a complete pair turns
                                // it off.
                                boolean needLocation = true;
                                Bundle bundle =  intent.getExtras();
                                if(!TextUtils.isEmpty(bundle.getString("START_STAION_NAME"))){
                                    Text_StartStation.setTextColor(getResources().getColor(R.color.blue));
                                    Text_StartStation.setText(bundle.getString("START_STAION_NAME"));
                                    needLocation = false;
                                }
                                if(!TextUtils.isEmpty(bundle.getString("STOP_STAION_NAME"))){
                                    Text_StopStation.setTextColor(getResources().getColor(R.color.blue));
                                    Text_StopStation.setText(bundle.getString("STOP_STAION_NAME"));
                                }
                                String[] strarry = new String[]{Text_StartStation.getText().toString(), Text_StopStation.getText().toString()};
                                // Example: extras with only a stop name leave the start on its
                                // placeholder, so no search runs, needLocation stays true, and the
                                // start button's locate flow is started through onClick.
                                if (!strarry[0].equals(getResources().getString(R.string.station_start)) && !strarry[1].equals(getResources().getString(R.string.station_end))) {
                                    needLocation = false;
                                    SearchRoute(Text_StartStation.getText().toString(), Text_StopStation.getText().toString());
                                }
                                if(needLocation){
                                    onClick(iv_Start);
                                }
                            }
                        });
                    }
                }
            }
            @Override
            public void onMapLoadFail() {
            }
        });


        RouteDetailPanel = (RouteDetailPanel) findViewById(R.id.route_detail_panel);
        RouteDetailPanel.setOnStratageChaged(this);

        MostUseRoutePanel = (MyFlingLinearLayout) findViewById(R.id.mapline_most_use_route_wrapper);
        MostUseRoutePanelContentWrapper = (LinearLayoutCompat) MostUseRoutePanel.findViewById(R.id.mapline_most_use_route_content_wrapper);
        ScrollView = (ScrollView) findViewById(R.id.scroll_view);

        MostUseRoutePanelTitle = (TextView) MostUseRoutePanel.findViewById(R.id.mapline_most_use_route_title);

        MostUseRoutePanelTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MostUseRoutePanel.getTranslationY()>MostUseRoutePanelTitle.getHeight()){
                    if(MostUseRoutePanel.getFlingHelper() != null){
                    }
                }else{
                    if(MostUseRoutePanel.getFlingHelper() != null){
                    }
                }

            }
        });

        // Reset puts both labels back to their placeholders and grey colour, drops the cached
        // result, clears the map, and brings back the recent-routes list in place of the detail
        // panel.
        ResetMap = (ImageView) findViewById(R.id.restmap);
        ResetMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Text_StartStation.setTextColor(getResources().getColor(R.color.search_station_name_color));
                Text_StopStation.setTextColor(getResources().getColor(R.color.search_station_name_color));
                Text_StopStation.setText(getResources().getString(R.string.station_end));
                Text_StartStation.setText(getResources().getString(R.string.station_start));
                PathQueryResult = null;
                RouteDetailPanel.setVisibility(View.GONE);
                ShowMostUseRoutePanel();
                mapView.RestMap();
                v.setVisibility(View.GONE);
                PathCollectionBox.setVisibility(View.INVISIBLE);
            }
        });


        // Sizes depend on measured views, so the work waits for the first global layout and then
        // removes its own listener so it runs once.
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                //获取控制器的位置,以控制器的上边界作为地图的下边界 ，RecyclerRect 代表 ListPanel的位置和大小信息
                Rect RecyclerRect = RouteDetailPanel.RecalculateWeightSize(findViewById(R.id.mapline_start_end_wrapper));
                RouteDetailPanel.setVisibility(View.GONE);
                mapView.setRouteVisiabelRect(RecyclerRect);
                ShowMostUseRoutePanel();
                // Before any route is shown, the map's visible area is the full panel width and
                // the map height minus the recent-routes panel. For example, a map 1600 px high
                // with a 400 px panel gives Rect(0, 0, width, 1200).
                mapView.setInitVisiableRect(new Rect(0, 0, MostUseRoutePanel.getWidth(), mapView.getMeasuredHeight() - MostUseRoutePanel.getMeasuredHeight()));

                MostUseRoutePanel.SetOnFling(new FlingHelper.OnFling() {

                    @Override
                    public void OnFlingUp() {
                    }

                    @Override
                    public void OnFlingDown() {
                    }

                    @Override
                    public void OnFlingRight() {

                    }

                    @Override
                    public void OnFlingLeft() {

                    }
                });

            }
        };
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
    }




    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Posting to the decor view runs MapDataAvaliable after the work already queued on the UI
        // thread, not during onStart itself.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mapView.MapDataAvaliable();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called from the map when the user picks two stations on it. Each station's name is used, or
     * its app name when the name is empty.
     */
    @Override
    public void searchPath(Station start, Station stop) {
        SearchRoute(TextUtils.isEmpty(start.getName()) ? start.getAppName() : start.getName(),
                TextUtils.isEmpty(stop.getName()) ? stop.getAppName() : stop.getName());
    }

    /**
     * Redraws the map and the detail panel with the cached result's route for the chosen strategy.
     * If no result is held (before a search, after a reset, or after an empty result) nothing
     * happens.
     */
    @Override
    public void OnStratageChanged(final RouteStratage stratage) {
           if(PathQueryResult!=null){
               PathQueryResult.ReturnDataBean  returnDataBean = PathQueryResult.getReturnData(stratage);
               mapView.setShowRoute(true,returnDataBean);
               RouteDetailPanel.SetData(returnDataBean,stratage);
           }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode: RESULT_OK comes from the station picker,
        // while a resultCode of 2 carries a station name plus a type extra saying which end it
        // belongs to.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == RequestStart) {
                    // The picker returns a serializable station bean under STATION_RESULT_KEY, and
                    // its Chinese name becomes the label text.
                    StationsQueryBean.ReturnDataBean station = (StationsQueryBean.ReturnDataBean)data.getSerializableExtra("STATION_RESULT_KEY");
                    Text_StartStation.setTextColor(getResources().getColor(R.color.blue));
                    Text_StartStation.setText(station.getStationNameCN());
                } else if (requestCode == RequestEnd) {
                    StationsQueryBean.ReturnDataBean station = (StationsQueryBean.ReturnDataBean)data.getSerializableExtra("STATION_RESULT_KEY");
                    Text_StopStation.setTextColor(getResources().getColor(R.color.blue));
                    Text_StopStation.setText(station.getStationNameCN());
                }
                // A search starts only when neither label shows its placeholder. Equal names still
                // reach SearchRoute, which updates the labels but sends no query.
                String[] strarry = new String[]{Text_StartStation.getText().toString(), Text_StopStation.getText().toString()};
                if (!strarry[0].equals(getResources().getString(R.string.station_start)) && !strarry[1].equals(getResources().getString(R.string.station_end))) {
                    SearchRoute(strarry[0], strarry[1]);
                }
            break;

            case 2:
                if(data != null){
                    String stationName = data.getStringExtra("STATION_RESULT_KEY");
                    LogUtils.e("高德_站点名",String.valueOf(stationName));
                    // The received name is passed through StringUtil.getStringEndWithBrackets
                    // before it is used as a label.
                    stationName = StringUtil.getStringEndWithBrackets(stationName);
                    // Type 1 fills the start and type 2 fills the stop. Any other value except -1
                    // changes no label but still re-checks whether both ends are set.
                    int stationNameType = data.getIntExtra("AMAP_STATION_RESULT_TYPE",-1);
                    if(stationNameType!=-1){
                        if(stationNameType == 2){
                            LogUtils.e("高德_站点名","终点");
                            Text_StopStation.setTextColor(getResources().getColor(R.color.blue));
                            Text_StopStation.setText(stationName);
                        }
                        if(stationNameType ==1){
                            LogUtils.e("高德_站点名","起点");
                            Text_StartStation.setTextColor(getResources().getColor(R.color.blue));
                            Text_StartStation.setText(stationName);
                        }
                        strarry = new String[]{Text_StartStation.getText().toString(), Text_StopStation.getText().toString()};
                        if (!strarry[0].equals(getResources().getString(R.string.station_start)) && !strarry[1].equals(getResources().getString(R.string.station_end))) {
                            SearchRoute(strarry[0], strarry[1]);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_station_start:
                // Locating runs only while the start label shows its placeholder. Once a name is
                // set, tapping this icon does nothing.
                if(getResources().getString(R.string.station_start).equals(Text_StartStation.getText().toString())){
                    // The application's lookup reports through callbacks: onLocaton while it is
                    // searching, then onSucess with a station name or onFaild with the text to
                    // restore.
                    Subscription subscription = ((MyApplication)getApplication()).RxSearchAroundSubwayStation(Text_StartStation, new MyApplication.OnSearchSubwaySuccess() {
                        @Override
                        public void onSucess(String stationName) {
                            // The map's start marker is set only when the map has finished
                            // loading. The label is updated either way.
                            if(mapView.isMapLoadFinish()){
                                mapView.setStartStaion(stationName);
                            }
                            Text_StartStation.setText(stationName);
                            Text_StartStation.setTextColor(getResources().getColor(R.color.blue));
                            Text_StartStation.setClickable(true);
                            // canSearch also rejects the locating text, so a stop label that is
                            // itself still locating blocks the search.
                            if (canSearch()) {
                                SearchRoute(Text_StartStation.getText().toString(), Text_StopStation.getText().toString());
                            }
                        }

                        @Override
                        public void onFaild(String originalString) {
                            Text_StartStation.setClickable(true);
                            Text_StartStation.setText(originalString);
                            Text_StartStation.setTextColor(getResources().getColor(R.color.search_station_name_color));
                        }

                        @Override
                        public void onLocaton() {
                            // The label is made unclickable while it shows the locating text, so
                            // the picker cannot be opened in the middle of the lookup.
                            Text_StartStation.setClickable(false);
                            Text_StartStation.setText(getResources().getString(R.string.location_ing));
                        }
                    });
                    // The subscription is registered with the base activity through
                    // addSubscription.
                    addSubscription(subscription);
                }

                break;
            case R.id.tv_station_start:
                // The picker gets this screen's title and icon so its header matches the screen it
                // was opened from.
                Intent intentStart = new Intent(this, StationSelectActivity.class);
                intentStart.putExtra("title", context.getResources().getString(R.string.trip_plan));
                intentStart.putExtra("IconID", R.mipmap.traval);
                startActivityForResult(intentStart, RequestStart);
                    break;
            // Swaps the two labels, and a label left without a real name gets the other end's
            // placeholder. Example: start "A" with the stop unset gives start placeholder and stop
            // "A", and no search runs.
            case R.id.iv_translate:{
                boolean canSearch = false;
                String[] strarry = new String[]{Text_StartStation.getText().toString(), Text_StopStation.getText().toString()};
                if (strarry[0].equals(getResources().getString(R.string.station_start))) {
                    Text_StopStation.setTextColor(getResources().getColor(R.color.search_station_name_color));
                    Text_StopStation.setText(getResources().getString(R.string.station_end));
                } else {
                    Text_StopStation.setTextColor(getResources().getColor(R.color.blue));
                    Text_StopStation.setText(strarry[0]);
                    canSearch = true;
                }
                if (getResources().getString(R.string.station_end).equals(strarry[1])) {
                    Text_StartStation.setTextColor(getResources().getColor(R.color.search_station_name_color));
                    Text_StartStation.setText(getResources().getString(R.string.station_start));
                } else {
                    Text_StartStation.setTextColor(getResources().getColor(R.color.blue));
                    Text_StartStation.setText(strarry[1]);
                    canSearch = true;
                }

                // After the swap, a search runs only when both old values were real, distinct
                // names. Any placeholder on either side, even the wrong one, turns it off.
                if (strarry[0].equals(strarry[1])) {
                    canSearch = false;
                }else{
                    if (strarry[0].equals(getResources().getString(R.string.station_start)) ||
                            strarry[1].equals(getResources().getString(R.string.station_end))||
                            strarry[0].equals(getResources().getString(R.string.station_end))||
                            strarry[1].equals(getResources().getString(R.string.station_start))) {
                        canSearch = false;
                    }
                    if (canSearch) {
                        SearchRoute(Text_StartStation.getText().toString(), Text_StopStation.getText().toString());
                    }
                }
            }
                break;
            case R.id.iv_station_end: {
                if(getResources().getString(R.string.station_end).equals(Text_StopStation.getText().toString())){
                    // Same locate flow as for the start, but success does not set a marker on the
                    // map.
                    Subscription subscription = ((MyApplication) getApplication()).RxSearchAroundSubwayStation(Text_StopStation, new MyApplication.OnSearchSubwaySuccess() {
                        @Override
                        public void onSucess(String stationName) {
                            Text_StopStation.setTextColor(getResources().getColor(R.color.blue));
                            Text_StopStation.setText(stationName);
                            Text_StopStation.setClickable(true);
                            if (canSearch()) {
                                SearchRoute(Text_StartStation.getText().toString(), Text_StopStation.getText().toString());
                            }
                        }

                        @Override
                        public void onFaild(String originalString) {
                            Text_StopStation.setText(originalString);
                            Text_StopStation.setClickable(true);
                            Text_StopStation.setTextColor(getResources().getColor(R.color.search_station_name_color));
                        }

                        @Override
                        public void onLocaton() {
                            Text_StopStation.setClickable(false);
                            Text_StopStation.setText(getString(R.string.location_ing));
                        }
                    });
                    addSubscription(subscription);
                }
            }
                break;
            case R.id.tv_station_end:
                Intent intentEnd = new Intent(this, StationSelectActivity.class);
                intentEnd.putExtra("title", context.getResources().getString(R.string.trip_plan));
                intentEnd.putExtra("IconID", R.mipmap.traval);
                startActivityForResult(intentEnd, RequestEnd);
                break;

            case R.id.legned_btn:

                // Opens the map legend in a full-screen dialog, and the given id is used as the
                // dialog's cancel control.
                FillScreenDialog LegendDialog = new FillScreenDialog(this, R.layout.legned_dialog, new int[]{R.id.legned_dialog_cancle});
                LegendDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * True only when the two labels differ and neither holds the start placeholder, the end
     * placeholder or the locating text.
     */
    private boolean canSearch() {
        boolean canSearch = false;
        String[] strarry = new String[]{Text_StartStation.getText().toString(), Text_StopStation.getText().toString()};
        if (strarry[0].equals(strarry[1])) {
            canSearch = false;
        } else {
            if (strarry[0].equals(getResources().getString(R.string.station_start))
                    || strarry[1].equals(getResources().getString(R.string.station_end))
                    || strarry[0].equals(getResources().getString(R.string.station_end))
                    || strarry[1].equals(getResources().getString(R.string.station_start))
                    || strarry[0].equals(getResources().getString(R.string.location_ing))
                    || strarry[1].equals(getResources().getString(R.string.location_ing))) {
                canSearch = false;
            } else
                canSearch = true;
        }
        return canSearch;
    }
    /**
     * Decides whether the pair may be saved as a favourite. The first two checks are overridden by
     * the later ones, so the result is true only when the names differ and neither slot holds
     * either placeholder. Unlike canSearch, it does not check for the locating text.
     */
    private boolean valideStartEnd(){
        boolean canSearch = false;
        String[] strarry = new String[]{Text_StartStation.getText().toString(), Text_StopStation.getText().toString()};
        if (!strarry[0].equals(getResources().getString(R.string.station_start))) {
            canSearch = true;
        }
        if (!getResources().getString(R.string.station_end).equals(strarry[1])) {
            canSearch = true;
        }
        if (strarry[0].equals(strarry[1])) {
            canSearch = false;
        }else{
            if (strarry[0].equals(getResources().getString(R.string.station_start)) ||
                    strarry[1].equals(getResources().getString(R.string.station_end))||
                    strarry[0].equals(getResources().getString(R.string.station_end))||
                    strarry[1].equals(getResources().getString(R.string.station_start))) {
                canSearch = false;
            }
        }
        return canSearch;
    }

    /**
     * Labels are overwritten and turned blue before the query, so the onNext staleness check
     * compares the reply against the newest request. When start equals stop nothing is sent, and
     * any earlier route stays on the map.
     */
    private void SearchRoute(String start, String stop) {
        Text_StartStation.setTextColor(getResources().getColor(R.color.blue));
        Text_StopStation.setTextColor(getResources().getColor(R.color.blue));
        Text_StartStation.setText(start);
        Text_StopStation.setText(stop);
        if (! start.equals(stop)) {
            // The HTTP client on MyApplication returns an Observable that yields one
            // PathQueryResult.
            Observable<PathQueryResult> queryResult = ((MyApplication)getApplication()).getHttpClient().queryPath(start, stop);

            Subscription subscription = queryResult.map(new Func1<PathQueryResult, PathQueryResult>() {
                @Override
                public PathQueryResult call(PathQueryResult pathQueryResult) {
                    // Only replies with code 0 have their routes prepared. Any other reply goes
                    // through unchanged.
                    if(pathQueryResult!=null&&pathQueryResult.getCode() ==0){
                        for(int i =0;i<pathQueryResult.getReturnData().size();i++){
                            PathQueryResult.ReturnDataBean returnDataBean = pathQueryResult.getReturnData().get(i);
                            // Builds the route's drawing and its time, transfer and congestion figures.
                            returnDataBean.getPath();
                        }
                    }
                    return pathQueryResult;}
            }).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    showLodingDiaolog();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<PathQueryResult>(this){

                        @Override
                        public void onNext(PathQueryResult pathQueryResult) {
                            // Assumes getReturnData is not null. An empty list clears the cached
                            // result, hides the route and the reset button, and shows a toast.
                            if (pathQueryResult.getReturnData().size() != 0) {
                                // The fastest-time route is what is shown first, and the panel
                                // starts on that same strategy.
                                PathQueryResult.ReturnDataBean  returnDataBean = pathQueryResult.getReturnData(RouteStratage.TIME);
                                String viewStart = Text_StartStation.getText().toString();
                                String viewStop = Text_StopStation.getText().toString();
                                String netStart = returnDataBean.getOri_station_name();
                                String netStop = returnDataBean.getDest_station_name();
                                // Ignore results that no longer match the stations currently shown
                                if(viewStart.equals(netStart) &&  viewStop.equals(netStop)){
                                    // A shared DAO instance is used here, while the checkbox
                                    // listener creates a new one.
                                    PathCollectionDao pathCollectionDao = PathCollectionDao.getInstance(getApplicationContext());
                                    // Sets the favourite box to match the database before showing
                                    // it. The listener's own existence check keeps this from
                                    // adding or removing favourites.
                                    if(pathCollectionDao.exist(netStart,netStop)){
                                        PathCollectionBox.setChecked(true);
                                    }else{
                                        PathCollectionBox.setChecked(false);
                                    }
                                    PathCollectionBox.setVisibility(View.VISIBLE);
                                    // Every accepted search is written to the recent list, so the
                                    // same pair can be stored more than once.
                                    SaveMostUseRoutePanel(netStart,netStop);
                                    HideMostUseRoutePanel();
                                    // The result is cached only after the staleness check passes,
                                    // so strategy changes always work on the pair that is shown.
                                    PathQueryResult = pathQueryResult;
                                    RouteDetailPanel.SetData(returnDataBean,RouteStratage.TIME);
                                    mapView.setShowRoute(true, returnDataBean);
                                    RouteDetailPanel.setVisibility(View.VISIBLE);
                                    ResetMap.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "未查询到相关路径", Toast.LENGTH_LONG).show();
                                PathQueryResult = null;
                                mapView.setShowRoute(false,null);
                                RouteDetailPanel.setVisibility(View.GONE);
                                ResetMap.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            DismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is closed before the superclass's error handling runs.
                            DismissLoadingDialog();
                            super.onError(e);
                        }
                    });
            addSubscription(subscription);
        }
    }

    private void SaveMostUseRoutePanel(String startName ,String DestName){
        // Each call creates a new DAO on the application context.
        PathRecentDao pathRecentDao = new PathRecentDao(getApplication());
        // Keep at most ten recent paths by dropping the oldest one
        if(pathRecentDao.queryCount()>9){
            // When 10 or more rows exist, the row returned by QueryFirst is deleted before
            // inserting, so one insert keeps the count from growing past 10. A null there skips
            // the delete.
            RecentPath  recentPath = pathRecentDao.QueryFirst();
            if(recentPath != null){
                pathRecentDao.deleteByid(recentPath.getId());
            }
        }
        RecentPath  recentPath = new RecentPath();
        recentPath.setStartName(startName);
        recentPath.setEndName(DestName);
        // Stores the current time as the insert time.
        recentPath.setInserTime(System.currentTimeMillis());
        pathRecentDao.insert(recentPath);
        }

        /**
         * Rebuilds the recent-routes list from the database and shows it in place of the detail
         * panel. A null query result leaves the panel as it is, while an empty list shows the
         * panel with no rows.
         */
        private void ShowMostUseRoutePanel(){
            PathRecentDao pathRecentDao = new PathRecentDao(getApplicationContext());
            List<RecentPath> recentPaths = pathRecentDao.queryAll();
            if(recentPaths!=null) {
                MostUseRoutePanel.setVisibility(View.VISIBLE);
                RouteDetailPanel.setVisibility(View.GONE);
                MostUseRoutePanelContentWrapper.setVisibility(View.VISIBLE);
                // Old rows are removed first, because this runs on every layout pass's first call
                // and on every reset, and would otherwise duplicate entries.
                MostUseRoutePanelContentWrapper.removeAllViews();
                for(final  RecentPath recentPath:recentPaths){
                    LogUtils.e("查询常用线路",recentPath);
                    final TextView  textView= new TextView(this);
                    // The row text is both the label and the data: start and stop are joined with
                    // "-", and the click handler splits them apart again.
                    textView.setText(recentPath.getStartName()+"-"+recentPath.getEndName());
                    textView.setTextSize(13f);
                    textView.setTextColor(getResources().getColor(R.color.deep_blue));
                    int padding  = (int)UIUitils.dp2Px(2);
                    // Left padding is 10 dp and the other sides are 2 dp.
                    textView.setPadding((int)UIUitils.dp2Px(10),padding,padding,padding);
                    textView.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking a row first triggers the title's click handler, then splits
                            // the text at "-" and searches with the first two parts.
                            MostUseRoutePanelTitle.performClick();
                            String[] NameArray = textView.getText().toString().split("-");
                            // The row is unclickable only while SearchRoute sets up the query,
                            // since the request itself runs later in its subscription.
                            textView.setClickable(false);
                            SearchRoute(NameArray[0],NameArray[1]);
                            textView.setClickable(true);
                        }
                    });
                    MostUseRoutePanelContentWrapper.addView(textView);
                }
            }
        }

        /**
         * Hides the recent-routes panel once a route is accepted, so the detail panel can take its
         * place.
         */
        private void HideMostUseRoutePanel(){
            if(MostUseRoutePanel.getVisibility()== View.VISIBLE) {
                MostUseRoutePanel.setVisibility(View.GONE);
            }
        }
}
