/*
 * Lets the user search for subway stations on an AMap map and pick one as a trip start or end. A
 * tip chosen in the search view leads to doSearchQuery. Its asynchronous reply reaches
 * onPoiSearched, which filters the stations against the Stations configuration and cuts them to
 * two. The stations are then drawn as markers by myPoiOverlay and shown as pages in the bottom
 * ViewPager. Markers and pages come from one list in one order, so tapping a marker selects its
 * page, and changing the page moves the camera. Picking start or end either hands the name back to
 * the caller or opens MapLineActivity.
 */
package valvavik.cocc.cocc_cdids.activities.maplines.stationselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.maplines.MapLineActivity;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.AutoCompleteSearchView;
import valvavik.cocc.cocc_cdids.views.MyPopWindow;
import valvavik.cocc.cocc_cdids.views.PoiPagerAdapter;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with each PoiSearch as its search listener and with mAMap as its marker click
 * listener, so both callbacks run on this instance and share its fields.
 */
public class SubwayAmapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {

    private MapView mapView;
    private AutoCompleteSearchView searchView;

    /**
     * The query most recently sent; onPoiSearched accepts only a result whose query equals this
     * one, so a reply to a replaced search is ignored.
     */
    private PoiSearch.Query query;  //POI查询结构
    private PoiSearch poiSearch;

    /**
     * Reset to 1 for every search and never advanced here, so only the first page of results is
     * ever requested.
     */
    private int currentPage=1;


    private PoiResult poiResult;

    private AMap mAMap;

    /**
     * Saved state held until initView hands it to the MapView.
     */
    private Bundle savedInstanceState;

    private ViewPager viewPager;

    /**
     * Type code given to every query and compared with each result's type code; a result with any
     * other code is dropped.
     */
    private String PoiTypeCoee = "150500";

    /**
     * Overlay of the station markers now shown; replaced whenever a search yields at least one
     * station.
     */
    private myPoiOverlay poiOverlay;

    private Marker currentMarker;//当前显示的点


    @Override
    protected int getLayoutId() {
        return R.layout.ativity_sunway_amap;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setBackGroundMode01(this);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText(R.string.amap_subway);
        ImageView iv_header = (ImageView) findViewById(R.id.iv_head_icon);
        iv_header.setImageResource(R.mipmap.amap);
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        // Cleared right after use, so the saved state is passed to the map only once.
        savedInstanceState = null;
        mAMap = mapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setZoomControlsEnabled(false);//关闭缩放按钮
        // Marker taps go to onMarkerClick, which turns a station marker into a pager page
        // selection.
        mAMap.setOnMarkerClickListener(this);
        searchView = (AutoCompleteSearchView) this.findViewById(R.id.key_words);
        Intent intent = getIntent();
        if (intent != null) {
            String keyworks = intent.getStringExtra("STATION_SEARCH_KEYWORD");
            // Only a non-empty keyword is put into the search view. An extra of "" is skipped
            // here, yet isFromStationSelect still treats the activity as opened for station
            // selection.
            if (!TextUtils.isEmpty(keyworks)) {
                searchView.setQuery(keyworks, true);//这里默认设置了一个上次选中的内容
            }

        }
        viewPager = (ViewPager) findViewById(R.id.bottom_viewpager);
        viewPager.setPageMargin(0);
        PoiPagerAdapter pagerAdapter = new PoiPagerAdapter();
        // Called from a page's start or end button; the name is passed through
        // StringUtil.getStringEndWithBrackets before it is returned or sent on.
        pagerAdapter.setOnSartEndSelect(new PoiPagerAdapter.OnSartEndSelect() {
            @Override
            public void OnStartSelect(String startName) {
                LogUtils.e("起点", startName);

                String formatStartName = StringUtil.getStringEndWithBrackets(startName);
                // Opened with the keyword extra: the name goes back to the caller and this
                // activity finishes. Otherwise MapLineActivity is opened with the name as start
                // station.
                if (isFromStationSelect()) {
                    setResult(formatStartName, true);
                } else {
                    Intent intent = new Intent(SubwayAmapActivity.this, MapLineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("START_STAION_NAME", formatStartName);
                    intent.putExtras(bundle);
                    // With CLEAR_TOP, if MapLineActivity is already in the task, the activities
                    // above it, this one included, are finished and it comes to the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }

            @Override
            public void OnEndSelect(String endName) {
                LogUtils.e("终点", endName);
                String formatEndName = StringUtil.getStringEndWithBrackets(endName);
                if (isFromStationSelect()) {
                    setResult(formatEndName, false);
                } else {
                    Intent intent = new Intent(SubwayAmapActivity.this, MapLineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("STOP_STAION_NAME", formatEndName);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Stays hidden until a search yields at least one station.
        viewPager.setVisibility(View.GONE);
    }


    /**
     * Tests only that the keyword extra exists, not that it has text, so an empty string still
     * returns true.
     */
    private boolean isFromStationSelect() {
        Intent intent = getIntent();
        if (intent != null) {
            String keyworks = intent.getStringExtra("STATION_SEARCH_KEYWORD");
            if (keyworks != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Overload of the framework's setResult. It stores the station name and type 1 for a start or
     * 2 for an end, reports RESULT_OK and finishes, so the caller reads both extras from its
     * activity result.
     */
    private void setResult(String result, boolean isStart) {
        final Intent intent = new Intent();
        intent.putExtra("STATION_RESULT_KEY", result);
        if (isStart) {
            intent.putExtra("AMAP_STATION_RESULT_TYPE", 1);
        } else {
            intent.putExtra("AMAP_STATION_RESULT_TYPE", 2);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void initListener() {
        searchView.setOnItemClick(new MyPopWindow.OnItemClicked() {
            @Override
            public void OnItemClicked(Tip tip) {
                LogUtils.e("收到点击事件", tip.toString());//这里收到的是tip,如果有目的地的地理信息那么就用这个信息直接搜索
                // Each tapped tip starts a fresh search, which replaces query and poiSearch.
                doSearchQuery(tip);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("dd", "切换viewPager");
                if (currentMarker != null) {
                    currentMarker.remove();
                }
                PoiPagerAdapter adapter = (PoiPagerAdapter) viewPager.getAdapter();
                // Page i shows the same POI as overlay marker i, because onPoiSearched gives both
                // the same list.
                PoiItem item = adapter.getItemData(position);
                LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                // Zoom 17, tilt 30 degrees, bearing 0; the camera glides to the selected station
                // over 1000 ms.
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 30, 0));
                mAMap.animateCamera(mCameraUpdate, 1000, null);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }




    @Override
    public boolean onMarkerClick(Marker marker) {
        LogUtils.e("触发", "触发marker点击事件" + marker.getTitle());
        // A marker outside the overlay, such as the searched-point marker, gives -1, and returning
        // false lets the map handle the tap itself. A station marker selects its page and consumes
        // the tap.
        if (poiOverlay != null) {
            int indext = poiOverlay.getPoiIndex(marker);
            if (indext >= 0) {//触发并设置当前显示页面
                viewPager.setCurrentItem(indext);
                return true;
            }
        }
        return false;
    }


    /**
     * POI信息查询
     */
    protected void doSearchQuery(Tip tip) {
        // Each new search starts again at the first page.
        currentPage = 1;

        //注意你返回的是tip点，有可能是tip公交路线，那么tip是没有poiId和point得
        if (TextUtils.isEmpty(tip.getPoiID()) && tip.getPoint() == null) {

            // A tip without an id or a point can only be searched by its name, with the station
            // type code inside the fixed city.
            query = new PoiSearch.Query(tip.getName(), PoiTypeCoee, "成都");
            LogUtils.e("测试", "不是真实的POI");
        } else if (!TextUtils.isEmpty(tip.getPoiID()) && tip.getPoint() == null) {
            query = new PoiSearch.Query(tip.getName(), PoiTypeCoee, "成都");
            LogUtils.e("测试", "公交");
        } else if (tip.getPoint() != null) {
            Log.e("测试", "真实的POI");
            // When the tip carries a point, with or without an id, the keyword is empty. The search then
            // relies on the type code and the 3000 metre bound around the point.
            query = new PoiSearch.Query("", PoiTypeCoee, "成都");
        }
        // Every branch above builds a new query, so no earlier query is reused.
        if (query == null) {
            LogUtils.e("测试", "查询条件为空");
        } else {
            // Requests up to 10 items from page 1, sorted by distance from the tip point. That
            // location is null when the tip has no point.
            query.setPageSize(10);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
            query.setDistanceSort(true);
            query.setLocation(tip.getPoint());
            poiSearch = new PoiSearch(this, query);
            if (tip.getPoint() != null) {
                // Only a tip with a point restricts the search to a 3000 metre circle around it.
                poiSearch.setBound(new PoiSearch.SearchBound(tip.getPoint(), 3000));
            }

            poiSearch.setOnPoiSearchListener(this);
            // The answer arrives later in onPoiSearched.
            poiSearch.searchPOIAsyn();
        }

    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(final PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {//返回1000成功
            if (result != null && result.getQuery() != null) {
                // Drops a stale reply: a newer tip replaces query, so a late answer to an earlier
                // search no longer equals it and is ignored.
                if (result.getQuery().equals(query)) {
                    poiResult = result;

                    List<PoiItem> poiItems = poiResult.getPois();
                    //结果会比较混杂,所以要重新通过地铁配置文件过滤一遍
                    //结果可能包括有,出口,通道,列车等,也可能搜搜不到,但是poiID有值,poiType不同,
                    //通过coee过滤无效结果,再通过配置文件过滤 出口,通道 等不合理结果,出口编号等


                    for (int i = 0; i < poiItems.size(); i++) {
                        // Removing an item shifts the next one into slot i, so i steps back to
                        // check it. For example, with wrong codes in both [A, B], A is removed at
                        // 0, i goes to -1 then 0, and B, now at 0, is checked and removed.
                        PoiItem item = poiItems.get(i);
                        String coee = item.getTypeCode().toString();
                        if (!PoiTypeCoee.equals(coee)) {
                            poiItems.remove(i);
                            i--;
                        }
                    }


                    // Second pass keeps only items whose trimmed title names a station in the
                    // Stations configuration, using the same step-back after removal.
                    Stations stations = Stations.getInstance();
                    for (int i = 0; i < poiItems.size(); i++) {
                        String title = StringUtil.getStringEndWithBrackets(poiItems.get(i).getTitle());
                        Station station = stations.getStationByName(title);
                        if (station == null) {
                            LogUtils.e("POI结果在配置文件中没有找到", poiItems.get(i).getTitle());
                            poiItems.remove(i);
                            i--;
                        }

                    }

                    // Keeps the first two items in the order returned. For example, 5 items give
                    // count 3, and three removals from the end leave 2. This also limits the
                    // overlay and the pager to two entries.
                    if (poiItems.size() > 2) {
                        int count = poiItems.size() - 2;
                        for (int i = 0; i < count; i++) {
                            poiItems.remove(poiItems.size() - 1);
                        }
                    }
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {//能搜索到
                        // Clearing removes every marker on the map, so the searched-point marker
                        // is added again below.
                        mAMap.clear();// 清理之前的图标
                        if (poiOverlay != null) {
                            poiOverlay.removeFromMap();
                        }
                        PoiSearch.Query query = result.getQuery();
                        LatLonPoint center = query.getLocation();
                        LatLng lat = null;
                        // The center is the tip point stored on the query. Without a point no
                        // marker is added and lat stays null, so zoomToSpan frames the stations
                        // alone.
                        if (center != null) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            lat = new LatLng(center.getLatitude(), center.getLongitude());
                            markerOptions.position(lat);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.my_location);
                            // A scale factor of 1 keeps the icon's own size.
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1, bitmap.getHeight() * 1,
                                    false)));
                            mAMap.addMarker(markerOptions);
                        }
                        // The same list goes to the overlay and to the pager adapter, so marker
                        // index i and page i name the same station. onMarkerClick and
                        // onPageSelected depend on this.
                        poiOverlay = new myPoiOverlay(mAMap, poiItems);
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan(lat);
                        // 隐藏键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) SubwayAmapActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                        viewPager.setVisibility(View.VISIBLE);
                        PoiPagerAdapter adapter = (PoiPagerAdapter) viewPager.getAdapter();
                        adapter.Refresh(poiItems);

                    } else if (suggestionCities != null && suggestionCities.size() > 0) {//不能搜索到,但是给出了很可能是你想要的那个城市得信息
                        // Reached when no station survived the filters or none came back, and the
                        // service offered suggestion cities.
                        showSuggestCity(suggestionCities);
                    } else {
                        LogUtils.e("检索", "没有查找到结果");
                    }
                }
            } else {
                LogUtils.e("检索", "没有查找到结果");
            }
        } else {
            // Failures are only logged; the markers and pages from the last accepted search stay
            // as they were.
            LogUtils.e("检索", "没有查找到结果" + rCode);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // Each lifecycle callback below is forwarded to the MapView before the superclass call, as
        // the map requires.
        mapView.onPause();
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map writes its state into the same bundle that onCreate later receives and initView
        // passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one line per city with its name, city code and ad code, all shown in a single
        // long toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode()
                    + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        Toast.makeText(this,infomation,Toast.LENGTH_LONG).show();

    }


    /**
     * 用于显示地图上的poi的覆盖物,主要负责数据填充,具体样式完全需要自己设置
     */
    private class myPoiOverlay {
        /**
         * Markers are added in the order of mPois, so a marker's index here is its POI's index.
         */
        private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();
        private List<PoiItem> mPois;
        private AMap mamap;

        /**
         * Keeps the caller's list itself; onPoiSearched passes the list that it also hands to the
         * pager adapter.
         */
        public myPoiOverlay(AMap amap, List<PoiItem> pois) {
            mamap = amap;
            mPois = pois;
        }

        /**
         * 添加Marker到地图中
         */
        public void addToMap() {
            for (int i = 0; i < mPois.size(); i++) {
                Marker marker = mamap.addMarker(getMarkerOptions(i));
                PoiItem item = mPois.get(i);
                // Attaches the PoiItem to its marker so the item can be read back from a tapped
                // marker.
                marker.setObject(item);
                mPoiMarks.add(marker);
            }
        }

        /**
         * 去掉地图上的poi
         */
        public void removeFromMap() {
            // Takes the markers off the map, but mPoiMarks keeps its entries.
            for (Marker mark : mPoiMarks) {
                mark.remove();
            }
        }

        /**
         * 移动镜头到当前的视角。
         */
        public void zoomToSpan(LatLng latLng) {
            // Returns without moving the camera when there is nothing to frame or no map.
            // Otherwise it fits every point with 80 dp of padding.
            if (mPois != null && mPois.size() > 0) {
                if (mamap == null)
                    return;
                LatLngBounds bounds = getLatLngBounds(latLng);
                mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) UIUitils.dp2Px(80)));
            }
        }

        /**
         * Includes every POI plus the optional extra point. It is only called when mPois is
         * non-empty, so the builder always has at least one point.
         */
        private LatLngBounds getLatLngBounds(LatLng latLng) {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < mPois.size(); i++) {
                b.include(new LatLng(mPois.get(i).getLatLonPoint().getLatitude(),
                        mPois.get(i).getLatLonPoint().getLongitude()));
            }
            if (latLng != null) {
                b.include(latLng);
            }
            return b.build();
        }

        /**
         * Position, title, snippet and icon all come from the POI at the same index.
         */
        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(
                            new LatLng(mPois.get(index).getLatLonPoint().getLatitude(),
                                    mPois.get(index).getLatLonPoint().getLongitude()))
                    .title(getTitle(index)).snippet(getSnippet(index))
                    .icon(getBitmapDescriptor(index));
        }

        protected String getTitle(int index) {
            return mPois.get(index).getTitle();
        }

        protected String getSnippet(int index) {

            return mPois.get(index).getSnippet();
        }

        /**
         * 从marker中得到poi在list的位置.
         *
         * @param marker 一个标记的对象。
         * @return 返回该marker对应的poi在list的位置。
         */
        public int getPoiIndex(Marker marker) {
            // Linear search by Marker.equals; -1 means the marker did not come from this overlay.
            for (int i = 0; i < mPoiMarks.size(); i++) {
                if (mPoiMarks.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 返回第index的poi的信息。
         *
         * @param index 第几个poi。
         * @return poi的信息。poi对象详见搜索服务模块的基础对象。
         */
        public PoiItem getPoiItem(int index) {
            // An index out of range gives null instead of throwing.
            if (index < 0 || index >= mPois.size()) {
                return null;
            }
            return mPois.get(index);
        }


        protected BitmapDescriptor getBitmapDescriptor(int i) {
            BitmapDescriptor bitmapDescriptor;
            // The first ten indexes get poi_marker. Since onPoiSearched caps the list at two, only
            // this icon appears. Each call decodes the bitmap again.
            if (i < 10) {
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(SubwayAmapActivity.this.getResources(), R.mipmap.poi_marker));
            } else {
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(SubwayAmapActivity.this.getResources(), R.mipmap.marker_other_highlight));
            }
            return bitmapDescriptor;
        }

    }


}
