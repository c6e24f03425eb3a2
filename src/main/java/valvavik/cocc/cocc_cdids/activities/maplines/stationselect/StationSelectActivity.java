/*
 * A station picker screen with two pages in a ViewSwitcher: line descriptions on the first page
 * and a station list on the second. Line descriptions come from JSON cached in the "LinesInfo"
 * preferences, fetched over HTTP when that cache is empty. Stations come from a SerializUtils
 * store, sorted by code. The mode field is shared by the text watcher, the radio listener and back
 * handling, and decides whether the list shows every station or one line's. Picking an open
 * station either starts the class named by the TargetClass extra or returns the station as the
 * result; a search with no matches opens SubwayAmapActivity, whose result is passed back to the
 * caller.
 */
package valvavik.cocc.cocc_cdids.activities.maplines.stationselect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.AllStationAdapter;
import valvavik.cocc.cocc_cdids.adapters.LineDescribeAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.LinesInfoResult;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.SerializUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.views.adapter.OnRecyclerViewItemClick;
import valvavik.cocc.cocc_cdids.views.adapter.bean.SubwayLinedescribe;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Receives line-button changes from the radio group and station clicks from AllStationAdapter;
 * initView must run before initData, because RefreshAllStation casts and uses the adapter that
 * InitView installs.
 */
public class StationSelectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AllStationAdapter.OnRecyclerViewItemClicked {
    /**
     * ALLLINE means the station list is unfiltered by line and the radio group is hidden; SUBLINE
     * is entered by clicking a line row and limits the list to the checked line.
     */
    public enum MODE {ALLLINE, SUBLINE}

    public static final String TargetClass = "TargetClass";//启动目标activity 类名
    public static final String Title = "title";//activity标题
    public static final String CancleText = "CancleText";//设置取消Button 的显示文字
    public static final String IconID = "IconID";
    /**
     * Used both as the key of this screen's own result and as the key read back from the map
     * activity's result.
     */
    public static final String STATION_RESULT_KEY = "STATION_RESULT_KEY";
    public static final String Amap_STATION_RESULT_Type = "AMAP_STATION_RESULT_TYPE";
    public static final String STATION_SEARCH_KEYWORD = "STATION_SEARCH_KEYWORD";//记录启动高德界面时的搜索关键字

    public static final int Requst_AMap_Station_Name = 1; //请求高德地图
    /**
     * Sent to the caller as the result code instead of RESULT_OK, so callers must check for this
     * value to receive a map search result.
     */
    public static final int Result_AMap_Station_Name = 2; //高德地图搜索结果

    private TextView title, cancleView;
    private ImageView tvIcon, iv_aMap;

    private ViewSwitcher switcher;
    private RecyclerView LineDescribeRecyclerView, AllStationsRecyclerView;
    private EditText SearchEditText;
    private RadioGroup RadioGroup;
    private MODE mode = MODE.ALLLINE;
    private List<SubwayLinedescribe> SubwayLinedescribeList = new ArrayList<>();//地铁线路信息
    private List<StationsQueryBean.ReturnDataBean> AllStationList = new ArrayList<>();
    /**
     * Filled in initData; its values are parsed with Integer.valueOf in RefreshLineDescribe and
     * onCheckedChanged, so every radio button id that can be checked or iterated needs an entry.
     */
    private Map<Integer, String> RadioButtonIdtoLineCode;

    @Override
    protected int getLayoutId() {
        return R.layout.station_select;
    }

    @Override
    public void initView() {
        mode = MODE.ALLLINE;
        cancleView = (TextView) findViewById(R.id.tv_makesure);
        iv_aMap = (ImageView) findViewById(R.id.iv_amap);
        // Default text, replaced below when the CancleText extra is present.
        cancleView.setText(getResources().getString(R.string.cancel));
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty input, which may already switch
                // back to the first page, so DefineCancleAction then often finds nothing left to
                // switch.
                SearchEditText.setText("");//清除搜索内容
                DefineCancleAction();
            }
        });

        CommonUtil.setBackGroundMode01(this);

        title = (TextView) findViewById(R.id.tv_header);
        tvIcon = (ImageView) findViewById(R.id.iv_head_icon);
        if (getIntent() != null) {
            Intent intent = getIntent();
            String str_title = intent.getStringExtra(Title);
            // Falls back to the launcher icon when no IconID extra was passed.
            int IconId = intent.getIntExtra(IconID, R.mipmap.ic_launcher);

            title.setText(str_title);
            tvIcon.setImageResource(IconId);
            if (intent.getStringExtra(CancleText) != null) {//设置取消按钮的显示内容
                cancleView.setText(intent.getStringExtra(CancleText));
            }
        } else {
            title.setText(R.string.trip_plan);
            tvIcon.setImageResource(R.mipmap.traval);
        }
        // The map search button is only shown and given a click action when the title matches the
        // trip_plan string, whether that title came from the extra or from the fallback.
        if (title.getText().toString().equals(getResources().getString(R.string.trip_plan))) {
            iv_aMap.setVisibility(View.VISIBLE);
            iv_aMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartAmapSearch();//启动高德地图搜索
                }
            });
        }

        switcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        switcher.setInAnimation(this, R.anim.switcher_in_left);
        switcher.setOutAnimation(this, R.anim.switcher_out_right);
        SearchEditText = (EditText) findViewById(R.id.station_select_search);

        LineDescribeRecyclerView = (RecyclerView) findViewById(R.id.button_next);
        AllStationsRecyclerView = (RecyclerView) findViewById(R.id.station_select_all_station_list);

        RadioGroup = (RadioGroup) findViewById(R.id.station_select_radio_group);
        RadioGroup.setOnCheckedChangeListener(this);
        // Hidden until a line row is clicked; onBackPressed and the search watcher hide it again.
        RadioGroup.setVisibility(View.GONE);
        // Must come after the finds above, since InitView uses the recycler views and the search
        // field.
        InitView();
    }

    /**
     * Hands the current search text to the map screen; its answer arrives in onActivityResult
     * under request code 1.
     */
    private void StartAmapSearch() {
        Intent intent = new Intent(this, SubwayAmapActivity.class);
        SearchEditText.getText().toString();
        intent.putExtra(STATION_SEARCH_KEYWORD, SearchEditText.getText().toString());
        startActivityForResult(intent, Requst_AMap_Station_Name);
    }

    protected void HideSoftInputFromWindow() {
        HideSoftInputFromWindow(SearchEditText);
    }

    /**
     * Only steps back a page in ALLLINE mode; in SUBLINE it leaves the page as it is and just
     * hides the keyboard.
     */
    protected void DefineCancleAction() {
        if (mode == MODE.ALLLINE && switcher.getDisplayedChild() != 0) {
            switcher.showPrevious();
        }
        HideSoftInputFromWindow(SearchEditText);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        RadioButtonIdtoLineCode = new HashMap<>();
        RadioButtonIdtoLineCode.put(R.id.radio_lin1, "1");
        RadioButtonIdtoLineCode.put(R.id.radio_lin2, "2");
        RadioButtonIdtoLineCode.put(R.id.radio_lin3, "3");
        RadioButtonIdtoLineCode.put(R.id.radio_lin4, "4");
        // Each radio id pairs with a line code, e.g. radio_lin1 to "1"; this map is the only link
        // between a button and a line number.
        RadioButtonIdtoLineCode.put(R.id.radio_lin10, "7");//互换7  10
        RadioButtonIdtoLineCode.put(R.id.radio_lin7, "10");

        //读取地铁线路信息。 并填充数据
        SharedPreferences preferences = getSharedPreferences("LinesInfo", Context.MODE_PRIVATE);
        String json = preferences.getString("LinesInfo", "");
        // An empty string is the default returned when nothing is cached, so this branch means the
        // lines have not been fetched yet.
        if (TextUtils.isEmpty(json)) {//加载数据
            showLodingDiaolog();
            MyApplication application = (MyApplication) getApplication();
            final Observable<LinesInfoResult> linesInfo = application.getHttpClient().getLinesInfo();
            linesInfo.subscribe(new SimpleSubscriber<LinesInfoResult>(this) {
                @Override
                public void onNext(LinesInfoResult linesInfoResult) {
                    // Only a non-empty response is cached and shown; otherwise the page stays
                    // empty, and the dialog is closed in onCompleted.
                    if (linesInfoResult != null && linesInfoResult.getReturnData().size() > 0) {
                        Gson gson = new Gson();
                        String data = gson.toJson(linesInfoResult);
                        // commit writes synchronously, so RefreshLineDescribe, called next, reads
                        // the data just stored.
                        getSharedPreferences("LinesInfo", Context.MODE_PRIVATE).edit().putString("LinesInfo", data).commit();
                        RefreshLineDescribe();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    DismissLoadingDialog();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    DismissLoadingDialog();
                }
            });
        } else {
            RefreshLineDescribe();
        }

        // Runs right away in both branches and does not wait for the line request.
        RefreshAllStation();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the map request is handled; the station string and its type
        // (defaulting to -1) are copied into a new intent, and this screen then closes.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == Requst_AMap_Station_Name) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(STATION_RESULT_KEY, data.getStringExtra(STATION_RESULT_KEY));
                    resultIntent.putExtra(Amap_STATION_RESULT_Type, data.getIntExtra(Amap_STATION_RESULT_Type, -1));
                    setResult(Result_AMap_Station_Name, resultIntent);
                    finish();
                }
                break;
        }
    }


    private void RefreshLineDescribe() {
        // Guards the network callback path, which can arrive after the activity has been
        // destroyed.
        if (isDestroyed()) return;
        SharedPreferences preferences = getSharedPreferences("LinesInfo", Context.MODE_PRIVATE);
        String jsonData = preferences.getString("LinesInfo", "");
        if (!TextUtils.isEmpty(jsonData)) {//加载数据
            Gson gson = new Gson();
            LinesInfoResult result = gson.fromJson(jsonData, LinesInfoResult.class);
            // Rows are appended to SubwayLinedescribeList without clearing it first, so each call
            // adds a full set of rows.
            for (LinesInfoResult.ReturnDataBean item : result.getReturnData()) {
                SubwayLinedescribe describe = new SubwayLinedescribe();
                // getLineId must parse as an integer; ids other than 1, 2, 3, 4, 7 and 10 get no
                // image, and ids 7 and 10 use line6_icon and line5_icon.
                switch (Integer.valueOf(item.getLineId())) {
                    case 1:
                        describe.setImag_id(R.mipmap.line1_icon);
                        break;
                    case 2:
                        describe.setImag_id(R.mipmap.line2_icon);
                        break;
                    case 3:
                        describe.setImag_id(R.mipmap.line3_icon);
                        break;
                    case 4:
                        describe.setImag_id(R.mipmap.line4_icon);
                        break;
                    case 7:
                        describe.setImag_id(R.mipmap.line6_icon);
                        break;
                    case 10:
                        describe.setImag_id(R.mipmap.line5_icon);
                        break;
                }
                if (!StringUtil.isEmpty(item.getDir_desc())) {
                    describe.setTitle(item.getDir_desc());
                } else {
                    describe.setTitle("");
                }
                describe.setContent(item.getRemark());
                SubwayLinedescribeList.add(describe);

                // This tags the radio button whose mapped code equals this line's id; the row keeps
                // that button's id for its click. Every child of the group must have an entry in
                // RadioButtonIdtoLineCode, or Integer.valueOf gets null.
                for (int i = 0; i < RadioGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) RadioGroup.getChildAt(i);
                    String str_lineID = RadioButtonIdtoLineCode.get(radioButton.getId());
                    if (Integer.valueOf(str_lineID).intValue() == Integer.valueOf(item.getLineId()).intValue()) {
                        // The tag marks a button as having a line in the data; tags are never
                        // removed, so the visibility pass below only ever hides untagged buttons.
                        radioButton.setTag(new Boolean(true));
                        describe.setRadio_id(radioButton.getId());
                        break;
                    }
                }
            }

            //根据地铁线路信息需要，动态初始化 RadioButton 的选择
            for (int i = 0; i < RadioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) RadioGroup.getChildAt(i);
                // A button whose code matched none of the returned lines is hidden, e.g. when no
                // line has id 4 the radio_lin4 button disappears.
                if (radioButton.getTag() == null) {
                    radioButton.setVisibility(View.GONE);
                }
            }
            //刷新
            LineDescribeRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    protected void InitView() {

        LineDescribeAdapter lineDescribeAdapter = new LineDescribeAdapter(this, SubwayLinedescribeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LineDescribeRecyclerView.setLayoutManager(layoutManager);
        lineDescribeAdapter.setOnRecyclerViewItemClick(new OnRecyclerViewItemClick() {
            @Override
            public void onItemRecyclerViewItemClicked(View view, int position) {
                mode = MODE.SUBLINE;
                RadioGroup.setVisibility(View.VISIBLE);
                switcher.showNext();
                RadioGroup.check(SubwayLinedescribeList.get(position).getRadio_id());
            }
        });
        LineDescribeRecyclerView.setAdapter(lineDescribeAdapter);
        SearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text in ALLLINE returns to the first page from the station page; in every
                // mode the empty text is still passed to the filter and the keyboard is hidden.
                if (TextUtils.isEmpty(s)) {
                    if (mode == MODE.ALLLINE && switcher.getDisplayedChild() == 1) {
                        switcher.showPrevious();
                    }
                    AllStationAdapter adapter = (AllStationAdapter) AllStationsRecyclerView.getAdapter();
                    adapter.getFilter().filter(s);
                    HideSoftInputFromWindow(SearchEditText);
                } else {
                    AllStationAdapter adapter = (AllStationAdapter) AllStationsRecyclerView.getAdapter();
                    // After a line was chosen and left again, the adapter still holds that line's
                    // subset, so a search in ALLLINE first reloads the full station list without a
                    // line color.
                    if (mode == MODE.ALLLINE && adapter.getMode() == MODE.SUBLINE) {
                        RadioGroup.setVisibility(View.GONE);
                        adapter.Refresh(AllStationList, -1, mode);//全站数据。 防止对站点进行搜索时，Adapter处于选定线路的子模式单元。
                    }
                    if (mode == MODE.ALLLINE && switcher.getDisplayedChild() == 0) {
                        switcher.showNext();
                    }
                    // Filters on the trimmed text; the listener fires when filtering ends, and
                    // each time the count is zero the map search is started with the current text.
                    adapter.getFilter().filter(s.toString().trim(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            LogUtils.e("TAG", "onFilterComplete: " + count);
                            if (count == 0) StartAmapSearch();//启动高德地图进行搜索
                        }
                    });

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        InitAllStationList();
    }

    protected void InitAllStationList() {
        // The adapter starts empty and is filled later by RefreshAllStation.
        AllStationAdapter adapter = new AllStationAdapter(this);
        LinearLayoutManager LinearManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter.setOnRecyclerViewItemClick(this);
        AllStationsRecyclerView.setLayoutManager(LinearManager);
        AllStationsRecyclerView.setAdapter(adapter);
    }

    protected RecyclerView getAllStationsRecyclerView() {
        return AllStationsRecyclerView;
    }

    @Override
    public void OnRecyclerViewItemClick(StationsQueryBean.ReturnDataBean Station) {
        // A state other than 1 shows a toast and keeps the screen open; a null station skips this
        // check.
        if (Station != null && Station.getStationState() != 1) {//1 站点开通使用
            ToastUtil.showToast(this, Station.getStationNameCN()+"尚未开通");
            return;
        }

        //传入目标类名时，启动目标界面并传入所选站点
        //否则直接返回站点信息Obj
        if (getIntent() != null && getIntent().getStringExtra(TargetClass) != null) {
            String class_Name = getIntent().getStringExtra(TargetClass);
            try {
                Class clazz = getClassLoader().loadClass(class_Name);
                Intent intent = new Intent(this, clazz);
                Station s = Stations.getInstance().getStationByID(Integer.valueOf(Station.getStationCode()));
                intent.putExtra("station", s);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a target class, the clicked bean is returned under STATION_RESULT_KEY with
            // RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra(STATION_RESULT_KEY, Station);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public List<StationsQueryBean.ReturnDataBean> getAllStationList() {
        return AllStationList;
    }

    protected void RefreshAllStation() {
        SerializUtils serializUtils = new SerializUtils(getApplicationContext(), "Serializ");
        List<StationsQueryBean.ReturnDataBean> allStation = serializUtils.getAlL(StationsQueryBean.ReturnDataBean.class);

        // Sorts by numeric station code, so "9" comes before "10", unlike plain string order; each
        // code must parse as an integer.
        Collections.sort(allStation, new Comparator<StationsQueryBean.ReturnDataBean>() {
            @Override
            public int compare(StationsQueryBean.ReturnDataBean o1, StationsQueryBean.ReturnDataBean o2) {
                int code1 = Integer.valueOf(o1.getStationCode());
                int code2 = Integer.valueOf(o2.getStationCode());
                return code1 > code2 ? 1 : (code1 < code2 ? -1 : 0);
            }
        });
        // Appends rather than replaces, so calling this again would duplicate the stations.
        AllStationList.addAll(allStation);

        AllStationAdapter adapter = (AllStationAdapter) AllStationsRecyclerView.getAdapter();
        // A color of -1 is passed when no line color applies, together with the current mode.
        adapter.Refresh(AllStationList, -1, mode);
    }

    public MODE getMode() {
        return mode;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Guards against a check arriving before InitAllStationList has set the adapter.
        if (getAllStationsRecyclerView() == null || getAllStationsRecyclerView().getAdapter() == null)
            return;
        // checkedId must be a key of the map; e.g. radio_lin10 maps to "7", so lineCode becomes 7.
        int lineCode = Integer.valueOf(RadioButtonIdtoLineCode.get(checkedId));

        ArrayList<StationsQueryBean.ReturnDataBean> newstation = new ArrayList<StationsQueryBean.ReturnDataBean>();
        // A linear scan keeps the stations whose parsed line code equals lineCode, in their sorted
        // order.
        for (int i = 0; i < AllStationList.size(); i++) {
            StationsQueryBean.ReturnDataBean returnDataBean = AllStationList.get(i);
            int str_lineCode = Integer.valueOf(returnDataBean.getLineCode());
            if (str_lineCode == lineCode) {
                newstation.add(returnDataBean);
            }
        }
        AllStationAdapter adapter = (AllStationAdapter) AllStationsRecyclerView.getAdapter();
        // The color comes from the line's Primary, and stays -1 when that is null; getLineByLineID
        // must find the line for this call chain to work.
        Primary primary = Lines.getInstance().getLineByLineID(lineCode).getPrimary();
        int lineColor = -1;
        if (primary != null) {
            lineColor = primary.getColor();
        }
        adapter.Refresh(newstation, lineColor, mode);
        // Applies the current search text to the narrowed list, so switching lines keeps the
        // search.
        if (!TextUtils.isEmpty(SearchEditText.getText())) {
            adapter.getFilter().filter(SearchEditText.getText());
        }
    }

    @Override
    public void onBackPressed() {
        // In SUBLINE, back hides the buttons, returns to the first page and clears the text; the
        // clear fires the watcher while mode is still SUBLINE, so it only refilters, and mode
        // becomes ALLLINE afterwards.
        if (getMode() == MODE.SUBLINE) {
            if (switcher.getDisplayedChild() == 1) {
                RadioGroup.setVisibility(View.GONE);
                switcher.showPrevious();
                SearchEditText.setText("");
                mode = MODE.ALLLINE;

                AllStationAdapter adapter = (AllStationAdapter) AllStationsRecyclerView.getAdapter();
            }
        } else {
            // In ALLLINE mode, back closes the screen with RESULT_CANCELED and an empty intent.
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }
}
