/*
 * Lets the user pick a metro line or type a search, lists the matching stations, and opens a
 * detail screen for the station tapped. initView finds the views, builds six line descriptions and
 * loads the cached station list sorted by code. initData then attaches the adapters and the search
 * watcher to those views and lists, so it needs initView to have run first. A ViewSwitcher slides
 * between the line page and the station page. Checking a radio button makes onCheckedChanged
 * rebuild the station list for that line, and a station tap starts StationInfoDetailActivity with
 * the matching map Station.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.LineDescribeAdapter;
import valvavik.cocc.cocc_cdids.adapters.StationListAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.SerializUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.adapter.OnRecyclerViewItemClick;
import valvavik.cocc.cocc_cdids.views.adapter.bean.SubwayLinedescribe;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   :车站信息查询
 */

public class StationInfoSearchActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,StationListAdapter.OnRecyclerViewItemClicked{

    private Context context;
    private View prevButton,nextButton;
    private EditText SearchEditText;
    private RecyclerView LineDescribeRecyclerView;
    private RecyclerView AllStationsRecyclerView;
    /**
     * Line descriptions for the first page; a description's list position is also used as a
     * radio-button child index.
     */
    private List<SubwayLinedescribe> SubwayLinedescribeList = new ArrayList<>();
    /**
     * Radio button id to line code string; every radio button in the group needs an entry, because
     * a checked id with no entry passes null to Integer.valueOf, which throws
     * NumberFormatException.
     */
    private Map<Integer, String> RadioButtonIdtoLineCode;
    private RadioGroup RadioGroup;
    private Drawable[] RadioGroupbg;
    /**
     * Every cached station in ascending station-code order; onCheckedChanged copies matching
     * entries out of it and never changes it.
     */
    private List<StationsQueryBean.ReturnDataBean> AllStationList = new ArrayList<>();
    private ImageView tvIcon;
    private TextView title, makeSure;
    /**
     * Child 0 holds the line descriptions and child 1 the station list; the line-item click and
     * the first keystroke both move from 0 to 1.
     */
    private ViewSwitcher switcher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_info_search;
    }

    @Override
    public void initView() {
        context = this;

        //设置toolbar标题按钮，右侧添加按钮布局，搜索按钮
        CommonUtil.setBackGroundMode01(this);
        this.title = (TextView) this.findViewById(R.id.tv_header);
        this.tvIcon = (ImageView) this.findViewById(R.id.iv_head_icon);
        this.makeSure = (TextView) this.findViewById(R.id.tv_makesure);
        // Hidden until there is search text; the watcher then shows it labelled cancel, and
        // tapping it clears the search.
        makeSure.setVisibility(View.GONE);
        this.title.setText(R.string.station_info);
        this.tvIcon.setBackgroundResource(R.mipmap.station_info);

        //从左至右平移进行车站线路/具体车站的显示和选择
        this.switcher = (ViewSwitcher)this.findViewById(R.id.viewSwitcher);
        this.switcher.setInAnimation(this, R.anim.switcher_in_left);
        this.switcher.setOutAnimation(this, R.anim.switcher_out_right);

        SearchEditText = (EditText)this.findViewById(R.id.station_select_search);
        LineDescribeRecyclerView = (RecyclerView)this.findViewById(R.id.button_next);
        AllStationsRecyclerView = (RecyclerView)this.findViewById(R.id.station_select_all_station_list);

        RadioGroup = (RadioGroup) this.findViewById(R.id.station_select_radio_group);
        RadioGroup.setOnCheckedChangeListener(this);
        RadioGroupbg = new Drawable[RadioGroup.getChildCount()];
        for(int i=0;i<RadioGroup.getChildCount();i++){
            RadioGroupbg[i]=RadioGroup.getBackground();
        }

        //线路简介左右侧车站选择
        nextButton = findViewById(R.id.button_next);
        prevButton = findViewById(R.id.button_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        RadioButtonIdtoLineCode = new HashMap<>();
        // The mapped line code, not the button's position, decides which stations and which line
        // color onCheckedChanged uses.
        RadioButtonIdtoLineCode.put(R.id.radio_lin1,"1");
        RadioButtonIdtoLineCode.put(R.id.radio_lin2,"2");
        RadioButtonIdtoLineCode.put(R.id.radio_lin3,"3");
        RadioButtonIdtoLineCode.put(R.id.radio_lin4,"4");
        RadioButtonIdtoLineCode.put(R.id.radio_lin10,"7");
        RadioButtonIdtoLineCode.put(R.id.radio_lin7,"10");

        // Descriptions are added in radio-button order because a tap on description N checks radio
        // child N; reordering either side would open the wrong line.
        SubwayLinedescribe subwayLinedescribe1 = new SubwayLinedescribe();
        subwayLinedescribe1.setImag_id(R.mipmap.line1_icon);
        subwayLinedescribe1.setTitle(getResources().getString(R.string.line1_title));
        subwayLinedescribe1.setContent(getResources().getString(R.string.line1_description));
        SubwayLinedescribeList.add(subwayLinedescribe1);
        SubwayLinedescribe subwayLinedescribe2 = new SubwayLinedescribe();
        subwayLinedescribe2.setImag_id(R.mipmap.line2_icon);
        subwayLinedescribe2.setTitle(getResources().getString(R.string.line2_title));
        subwayLinedescribe2.setContent(getResources().getString(R.string.line2_description));
        SubwayLinedescribeList.add(subwayLinedescribe2);
        SubwayLinedescribe subwayLinedescribe3 = new SubwayLinedescribe();
        subwayLinedescribe3.setImag_id(R.mipmap.line3_icon);
        subwayLinedescribe3.setTitle(getResources().getString(R.string.line3_title));
        subwayLinedescribe3.setContent(getResources().getString(R.string.line3_description));
        SubwayLinedescribeList.add(subwayLinedescribe3);
        SubwayLinedescribe subwayLinedescribe4 = new SubwayLinedescribe();
        subwayLinedescribe4.setImag_id(R.mipmap.line4_icon);
        subwayLinedescribe4.setTitle(getResources().getString(R.string.line4_title));
        subwayLinedescribe4.setContent(getResources().getString(R.string.line4_description));
        SubwayLinedescribeList.add(subwayLinedescribe4);
        SubwayLinedescribe subwayLinedescribe5 = new SubwayLinedescribe();
        subwayLinedescribe5.setImag_id(R.mipmap.line6_icon);
        subwayLinedescribe5.setTitle(getResources().getString(R.string.line5_title));
        subwayLinedescribe5.setContent(getResources().getString(R.string.line5_description));
        SubwayLinedescribeList.add(subwayLinedescribe5);
        SubwayLinedescribe subwayLinedescribe6 = new SubwayLinedescribe();
        subwayLinedescribe6.setImag_id(R.mipmap.line5_icon);
        subwayLinedescribe6.setTitle(getResources().getString(R.string.line6_title));
        subwayLinedescribe6.setContent(getResources().getString(R.string.line6_description));
        SubwayLinedescribeList.add(subwayLinedescribe6);

        // Loads the station records held by SerializUtils under the "Serializ" store name; an
        // empty list simply leaves every line's station page empty.
        SerializUtils serializUtils = new SerializUtils(getApplicationContext(), "Serializ");
        List<StationsQueryBean.ReturnDataBean> allStation = serializUtils.getAlL(StationsQueryBean
                .ReturnDataBean.class);
        // Sorts by numeric station code, so "9" comes before "10". Equal codes keep their cached
        // order, and a non-numeric code throws
        // NumberFormatException.
        Collections.sort(allStation, new Comparator<StationsQueryBean.ReturnDataBean>() {
            @Override
            public int compare(StationsQueryBean.ReturnDataBean o1, StationsQueryBean.ReturnDataBean o2) {
                int first = Integer.valueOf(o1.getStationCode());
                int last = Integer.valueOf(o2.getStationCode());

                return Integer.compare(first, last);
            }
        });
        // Filling the field from the sorted list means each line's station list later comes out in
        // ascending station code.
        AllStationList.addAll(allStation);

    }

    @Override
    protected void initData() {

        LineDescribeAdapter lineDescribeAdapter = new LineDescribeAdapter(this,SubwayLinedescribeList);
        LinearLayoutManager LineDescribeLinearManager = new LinearLayoutManager(this);
        LineDescribeLinearManager.setOrientation(LinearLayoutManager.VERTICAL);
        LineDescribeRecyclerView.setLayoutManager(LineDescribeLinearManager);
        lineDescribeAdapter.setOnRecyclerViewItemClick(new OnRecyclerViewItemClick() {
            @Override
            public void onItemRecyclerViewItemClicked(View v, int position) {

                // Checking the radio button fires onCheckedChanged, which loads that line's
                // stations before the switcher slides to the station page; if that button is
                // already checked, RadioGroup does not fire again and the current list stays.
                int radio_id = RadioGroup.getChildAt(position).getId();
                RadioGroup.check(radio_id);
                switcher.showNext();
            }
        });
        LineDescribeRecyclerView.setAdapter(lineDescribeAdapter);

        //搜索框的监听事件，隐藏车站线路选择，只显示车站结果
        SearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is read at call time and is attached at the end of initData, so this
                // handler relies on that setup having finished before any text is typed.
                StationListAdapter adapter = (StationListAdapter) AllStationsRecyclerView.getAdapter();
                // Typing while the line page shows checks the first radio button, which loads its
                // stations, hides the line choice and slides to the station page; nothing in this
                // class makes the radio group visible again.
                if (switcher.getDisplayedChild() == 0) {
                    int radio_id = RadioGroup.getChildAt(0).getId();
                    RadioGroup.check(radio_id);
                    RadioGroup.setVisibility(View.GONE);
                    switcher.showNext();
                }
                // Example: tapping cancel sets the text to "", which calls this method again with
                // empty text, so the button hides and the filter runs on "".
                if (StringUtil.isEmpty(s.toString())) {
                    makeSure.setVisibility(View.GONE);
                } else {
                    makeSure.setVisibility(View.VISIBLE);
                    makeSure.setText(R.string.cancel);
                }

                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // In this class the adapter gets station data only through Refresh in onCheckedChanged;
        // registering this activity routes station taps to OnRecyclerViewItemClick.
        StationListAdapter AllStationsListAdapter = new StationListAdapter(context);
        LinearLayoutManager LinearManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //线路图车站列表点击注册
        AllStationsListAdapter.setOnRecyclerViewItemClick(this);
        AllStationsRecyclerView.setLayoutManager(LinearManager);
        AllStationsRecyclerView.setAdapter(AllStationsListAdapter);
    }


    @Override
    protected void initListener() {
        makeSure.setOnClickListener(this);
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // i is the newly checked radio id; both codes are parsed to int before comparing, so a
        // station whose line code is "03" matches the code "3".
        int LNcode = Integer.valueOf(RadioButtonIdtoLineCode.get(i));
        // A new list is built on each check, so the adapter never holds AllStationList itself.
        ArrayList<StationsQueryBean.ReturnDataBean> mAllStationList = new ArrayList<>();
        for (int j = 0; j < AllStationList.size(); j++) {
            StationsQueryBean.ReturnDataBean bean = AllStationList.get(j);
            int code_j = Integer.valueOf(bean.getLineCode());
            if (code_j == LNcode) {
                mAllStationList.add(bean);
            }
        }
        StationListAdapter AllStationAdapter = (StationListAdapter) AllStationsRecyclerView.getAdapter();
        // The color is looked up in the Lines singleton by the same numeric code and passed to
        // Refresh together with that line's stations.
        int lineColor = Lines.getInstance().getLineByLineID(LNcode).getPrimary().getColor();
        AllStationAdapter.Refresh(mAllStationList, lineColor);
        // Refresh replaces the adapter's data, so text already in the search box is applied again
        // to the new line's stations.
        if (!TextUtils.isEmpty(SearchEditText.getText())) {
            AllStationAdapter.getFilter().filter(SearchEditText.getText());
        }
    }
    @Override
    public void onClick(View view) {
        // Only the cancel view is handled; clearing the text fires onTextChanged, which hides this
        // button again.
        switch (view.getId()) {
            case R.id.tv_makesure:
                SearchEditText.setText("");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button first steps back from the station page to the line page and leaves the
        // screen only from the line page; either way the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
                if (switcher.getDisplayedChild() != 0) {
                    switcher.showPrevious();
                } else {
                    onBackPressed();
                }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns a mutable ARGB_8888 copy of the source, drawn onto itself through a SRC_ATOP color
     * filter so the color takes the shape of the bitmap's visible pixels; the source bitmap is not
     * changed.
     */
    private static Bitmap Tint(Bitmap sourceBitmap, int color) {
        Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        return bitmap;
    }

    @Override
    public void OnRecyclerViewItemClick(StationsQueryBean.ReturnDataBean bean) {
        Intent intent = new Intent(context, StationInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        Stations stations = Stations.getInstance();
        // The tapped record's station code must parse as an int, as in the sort, and selects the
        // full map Station that the detail screen receives under the "station" key.
        Station station = stations.getStationByID(Integer.parseInt(bean.getStationCode()));
        bundle.putParcelable("station",station);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
