/*
 * Shows the area outside one metro station: an AMap map centred on the station and a two-page
 * ViewPager switched by two tab labels. setData is expected before onCreateView, because initView
 * reads the station once to build stationName, which feeds both the map POI search and the server
 * request. The server result becomes a StationInfoOutsideFragmentAdapter for the pager, and the
 * loading dialog opens on subscribe and closes on completion, error or view teardown. searchInfo
 * chains AMap searches: exit POIs, then a bus-station lookup per exit, then four nearby searches
 * per exit that fill parallel lists by exit position. Clicks and page swipes share index and
 * textViews to keep one tab label selected.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.StationInfoOutsideFragmentAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.beans.OutSideInfo;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.StationOutSideBean;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Acts as its own click listener for the two tab labels; see onClick.
 */
public class StationinfoOutsideFragment extends Fragment implements View.OnClickListener{

    @InjectView(R.id.mpview)
    MapView mpview;
    @InjectView(R.id.tv_export_info)
    TextView tvExportInfo;
    @InjectView(R.id.tv_transit_info)
    TextView tvTransitInfo;
    @InjectView(R.id.cv_outside)
    ViewPager cvOutside;
    /**
     * Map controller taken from mpview; onDestroyView sets it to null so late POI callbacks stop
     * before touching the map.
     */
    private AMap amap;
    /**
     * Kept so onDestroyView can cancel the server request while it is still running and close the
     * loading dialog.
     */
    private Subscription outsideSubscription;
    /**
     * Tab labels in pager-page order: 0 is the exit tab, 1 the transit tab.
     */
    private TextView[] textViews;
    /**
     * Position in textViews of the selected label; switchPage and onPageSelected both deselect
     * this one before selecting the new one.
     */
    int index = 0;
    private Station station;
    BaseActivity baseActivity;
    private Context context;
    /**
     * Name used in every search; set once in initView from station.
     */
    private String stationName ="";
    /**
     * Holds the raw results of the last exit search in searchInfo.
     */
    private List<PoiItem> poitemList = new ArrayList<>();
    private List<OutSideInfo> infoList = new ArrayList<>();
    /**
     * These six lists run parallel to infoList, one entry per matched exit, so position m refers
     * to the same exit in each. Async callbacks write by position with set, which is why
     * searchInfo adds placeholders first.
     */
    List<String> stationNames = new ArrayList<>();
    List<String> extroNames = new ArrayList<>();
    List<List<String>> lineNames = new ArrayList<>();
    List<String> around = new ArrayList<>();
    List<Boolean> tolets = new ArrayList<>();
    List<Boolean> atms = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_stationinfo_outside,container,false);
        ButterKnife.inject(this,view);
        // ButterKnife.inject must run first because mpview is null until then, and MapView needs
        // onCreate before initView calls getMap.
        mpview.onCreate(savedInstanceState);
        context = getContext();
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView(){
        baseActivity = (BaseActivity)getActivity();
        // Falls back to getAppName when getName is empty.
        if (station !=null)
            stationName = StringUtil.isEmpty(station.getName())?station.getAppName():station.getName();
        textViews = new TextView[2];
        textViews[0] = tvExportInfo;
        textViews[1] = tvTransitInfo;
        // Exit tab starts selected, matching index 0.
        tvExportInfo.setSelected(true);

        //动态授权
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            // The searches below start without waiting for the user's answer to this request.
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS},3);
        }
        // amap is cleared in onDestroyView, so it always belongs to the current MapView.
        if(amap == null){
            amap = mpview.getMap();
        }
        // Searches for POIs named after the station with the metro-station suffix, with the given
        // type code and city.
        PoiSearch.Query query = new PoiSearch.Query(stationName+"地铁站", "150500", "成都");
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // After onDestroyView amap is null, so a callback that arrives late returns here
                // instead of using the map.
                if (poiResult == null || amap == null) return;
                Log.i("TAG","查询地址坐标结果:"+poiResult.getPois().toString());
                // A POI gets a marker only if its title contains both the bracketed metro-station
                // marker and stationName. Each match adds its own marker and moves the camera, so
                // the camera ends on the last match.
                for(int m=0;m<poiResult.getPois().size();m++){
                    if (poiResult.getPois().get(m).getTitle().indexOf("(地铁站)") != -1)
                        if(poiResult.getPois().get(m).getTitle().indexOf(stationName) != -1){
                            LatLonPoint latLonPoint = poiResult.getPois().get(m).getLatLonPoint();
                            amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()), 30));
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()));
                            markerOptions.visible(true);
                            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.round_blue));
                            markerOptions.icon(des);
                            amap.addMarker(markerOptions);
                        }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // The server request starts right after the map search is sent; the two run independently.
        searhOutsideInfo();


    }

    /**
     *从服务器端请求站外指引的数据信息
     */
    private void searhOutsideInfo(){
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        Observable<StationOutSideBean> observable = myApplication.getHttpClient().queryStationOutsideInfo(stationName);
        // The dialog opens when the subscription starts; onError and onCompleted close it, and
        // onDestroyView closes it if the request is cancelled first. Both subscribe and observe
        // run on the main thread, so the callbacks may touch views.
        Subscription subscription = observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<StationOutSideBean>(getContext()) {
                    @Override
                    public void onNext(StationOutSideBean stationOutSideBean) {
                        // A null body leaves the pager as it is; otherwise a new adapter built on
                        // child fragments replaces any earlier one.
                        if (stationOutSideBean !=null){
                            StationInfoOutsideFragmentAdapter adapter= new StationInfoOutsideFragmentAdapter(getChildFragmentManager(),stationOutSideBean);
                            cvOutside.setAdapter(adapter);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog first, then lets SimpleSubscriber handle the error.
                        baseActivity.DismissLoadingDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        baseActivity.DismissLoadingDialog();
                    }
                });
        // Registered with the activity as well as kept in outsideSubscription, so the activity or
        // this fragment can cancel it.
        baseActivity.addSubscription(subscription);
        outsideSubscription = subscription;
    }

    /**
     * 查询站外信息
     */
    private void searchInfo(){
        // The dialog opened here closes in searchBus once all six parallel lists are as long as
        // extroNames.
        baseActivity.showLodingDiaolog();
        PoiSearch.Query query = new PoiSearch.Query(stationName+"地铁站", "150501", "成都");
        Log.i("TAG","需要查询的站点:"+stationName);
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.searchPOIAsyn();//查询地铁站出口的位置信息
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                Log.i("TAG","地铁口查询结果:"+poiResult.getPois().toString());
                poitemList = poiResult.getPois();
               // Fresh list for this run; the parallel lists below are appended to, not replaced.
               infoList = new ArrayList<OutSideInfo>();
                for(int m=0;m<poitemList.size();m++){
                    // A title counts as an exit only if it contains the metro-station text and
                    // stationName and passes StringUtil.judgeContainsStr.
                    if (poitemList.get(m).getTitle().indexOf("地铁站") != -1)
                        if(poitemList.get(m).getTitle().indexOf(stationName) != -1){
                            if (StringUtil.judgeContainsStr(poitemList.get(m).getTitle())){
                                // Each accepted exit adds one OutSideInfo and one placeholder to
                                // each parallel list, all at the same position; for example, the
                                // third accepted exit is position 2 in all seven lists.
                                infoList.add(new OutSideInfo());//站台信息

                                extroNames.add(poitemList.get(m).getTitle());//出口信息
                                lineNames.add(new ArrayList<String>());//周边的公交线路名称
                                stationNames.add("");
                                atms.add(false);
                                tolets.add(false);
                                around.add("");

                            }

                        }
                }
                // Lookups start only after every placeholder exists, and each carries its position
                // so later callbacks can set values in place.
                for(int m=0;m< extroNames.size();m++){
                    searchXY(extroNames.get(m),m);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    /**
     *
     * @param keyword 地铁出口名称
     */
    private void searchXY(String keyword, final int pos){
        // Looks up bus stations by the exit title in the same city. The first station's
        // coordinates become the centre for the four nearby searches, each tagged with pos.
        BusStationQuery busStationQuery  =new BusStationQuery(keyword, "成都");
        BusStationSearch busstationSearch =new BusStationSearch(getContext(),busStationQuery);
        busstationSearch.searchBusStationAsyn();
        busstationSearch.setOnBusStationSearchListener(new BusStationSearch.OnBusStationSearchListener() {
            @Override
            public void onBusStationSearched(BusStationResult busStationResult, int rCode) {
                Log.i("TAG","返回的车站信息:"+busStationResult.getBusStations().toString()+",返回码:"+rCode);
                //获取相应的站点周边信息
                searchAround(busStationResult.getBusStations().get(0).getLatLonPoint(),pos);
                searchArrInfo(busStationResult.getBusStations().get(0).getLatLonPoint(),pos);
                searchToiletInfo(busStationResult.getBusStations().get(0).getLatLonPoint(),pos);
                searchAtmInfo(busStationResult.getBusStations().get(0).getLatLonPoint(),pos);

            }
        });

    }

    /**
     * 查询ATM的信息
     * @param latLonPoint
     */
    private void searchAtmInfo(LatLonPoint latLonPoint,final int pos){
        PoiSearch.Query query = new PoiSearch.Query("", "160300", "成都");
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        // Limits the search to 500 metres around the point; atms at pos becomes true when at least
        // one POI comes back, otherwise false.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 500));
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                Log.i("TAG","ATM信息::"+pos+","+poiResult.getPois().toString());
                if (poiResult.getPois().size()>0){
                    atms.set(pos,true);
                }else {
                    atms.set(pos,false);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }
    /**
     * 查寻当前位置周边500米的卫生间信息
     * @param latLonPoint
     */
    private void searchToiletInfo(LatLonPoint latLonPoint,final int pos){
        PoiSearch.Query query = new PoiSearch.Query("", "200300", "成都");
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        // Same pattern as searchAtmInfo, writing tolets at pos.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint,500));
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                Log.i("TAG","卫生间信息::"+pos+","+poiResult.getPois().toString());
                if (poiResult.getPois().size()>0){
                    tolets.set(pos,true);
                }else {
                    tolets.set(pos,false);
                }

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }
    /**
     * 查寻当前位置周边500米,只查询最近的两个点
     * @param latLonPoint 公交站的经纬度
     */
    private void searchArrInfo(LatLonPoint latLonPoint,final int pos){
        PoiSearch.Query query = new PoiSearch.Query("", "190301", "成都");
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint,500));
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                Log.i("TAG","查到的道路信息:"+poiResult.getPois().toString());
                // Needs two or more results: then around at pos becomes the first two titles
                // joined by a comma, e.g. "A,B"; one or none resets it to the placeholder.
                if (poiResult.getPois().size()>1){
                    around.set(pos,poiResult.getPois().get(0).getTitle()+","+poiResult.getPois().get(1).getTitle());
                }else {
                    around.set(pos,"");
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
    }


    /**
     * 查询地铁出口处的站点名称
     * @param latLonPoint 地铁口的经纬度坐标信息,并且公交站的信息
     */
    private void searchAround(LatLonPoint latLonPoint,final int pos){
        // Searches by keyword with no type code within 500 metres. The first title becomes the
        // transit name at pos, and every result starts a searchBus that adds its lines to the same
        // lineNames entry.
        PoiSearch.Query query = new PoiSearch.Query("公交站", "", "成都");
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 500));//设置查询范围,检索半径：米
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                Log.i("TAG","公交站查询结果:"+poiResult.getPois().toString()+",位置:"+pos+",长度:"+stationNames.size());
                stationNames.set(pos,poiResult.getPois().get(0).getTitle());
                for(int m=0;m<poiResult.getPois().size();m++){
                    searchBus(poiResult.getPois().get(m).getTitle(),pos);//查询公交站内的公交线路
                }

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    /**
     * 查询公交线路信息
     * @param keyword 公交站名称
     */
    private void searchBus(String keyword,final int pos){
        BusStationQuery busStationQuery  =new BusStationQuery(keyword, "成都");
        BusStationSearch busstationSearch =new BusStationSearch(getContext(),busStationQuery);
        busstationSearch.searchBusStationAsyn();  //异步搜索公交站详情
        busstationSearch.setOnBusStationSearchListener(new BusStationSearch.OnBusStationSearchListener() {
            @Override
            public void onBusStationSearched(BusStationResult busStationResult, int rCode) {
                String value = busStationResult.getBusStations().get(0).getBusLineItems().get(0).getBusLineName().toString();
                // One list per exit is shared by every bus station found near that exit, so lines
                // from several stations build up in it.
                List<String> dStrings = lineNames.get(pos);
                for(BusLineItem busLineItem:busStationResult.getBusStations().get(0).getBusLineItems()){
                    // Keeps the text before the first 路 of each line name, e.g. "123路" gives
                    // "123".
                    dStrings.add(busLineItem.getBusLineName().substring(0, busLineItem.getBusLineName().indexOf("路")));
                }
                Log.i("TAG","最终信息:"+extroNames.size()+","+stationNames.size()+","+lineNames.size()+","+tolets.size()+","+atms.size()+","+around.size());
                // Sizes match once searchInfo has added to every list, because set never changes a
                // size. The entries at pos are then copied into that exit's OutSideInfo; any
                // nearby search that has not answered yet leaves its placeholder. The dialog
                // closes on the first bus result that reaches this point.
                if(extroNames.size() == stationNames.size() && extroNames.size() == lineNames.size()&& extroNames.size() == tolets.size()&& extroNames.size() == atms.size()&& extroNames.size() == around.size()){
                    OutSideInfo outSideInfo = infoList.get(pos);
                    outSideInfo.setExportInfo(extroNames.get(pos));
                    outSideInfo.setTransitName(stationNames.get(pos));
                    outSideInfo.setTransitLineName(lineNames.get(pos));
                    outSideInfo.setArround(around.get(pos));
                    outSideInfo.setAtms(atms.get(pos));
                    outSideInfo.setToilet(tolets.get(pos));
                    baseActivity.DismissLoadingDialog();
                }


            }
        });
    }




    private void initData(){




    }

    private void initListener(){
        tvExportInfo.setOnClickListener(this);
        tvTransitInfo.setOnClickListener(this);
        //viewPager 切换监听
        cvOutside.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the labels in step with swipes: the old label is deselected, the new one
                // selected, then index is updated.
                textViews[index].setSelected(false);
                textViews[i].setSelected(true);
                index = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    //---------------------------地图管理----------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each fragment lifecycle call forwarded to it so the map follows the
        // fragment's state.
        mpview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mpview.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores map state in the same bundle that onCreateView passes back to mpview.onCreate.
        mpview.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed and amap cleared before the views are reset, so pending POI
        // callbacks find null and return.
        mpview.onDestroy();
        amap = null;
        // A cancelled request gets neither onCompleted nor onError, so the dialog is closed here
        // instead.
        if (outsideSubscription != null && !outsideSubscription.isUnsubscribed()) {
            outsideSubscription.unsubscribe();
            baseActivity.DismissLoadingDialog();
        }
        super.onDestroyView();
        // Reset comes last because mpview is still used above.
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Maps each label id to its page: the exit tab to 0, the transit tab to 1.
        switch (v.getId()){
            case R.id.tv_export_info:
                switchPage(0);
                break;
            case R.id.tv_transit_info:
                switchPage(1);
                break;
            default:
                break;
        }

    }

    private void switchPage(int i) {
        // When the page changes, setCurrentItem already runs onPageSelected, which sets index to
        // i. The lines below then deselect and select the same label, so the result is unchanged,
        // and they also cover the case where i is already the current page.
        cvOutside.setCurrentItem(i);
        textViews[index].setSelected(false);
        textViews[i].setSelected(true);
        index = i;
    }



    /**
     * Only stores the station. initView reads it when the view is created, so a later call does
     * not affect searches already started.
     */
    public void setData(Station station) {
        this.station = station;
    }
}
