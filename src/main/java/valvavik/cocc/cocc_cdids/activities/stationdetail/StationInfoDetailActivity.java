/*
 * Shows the detail screen for the station passed in the launching intent. It sets the header name,
 * a line badge, an optional transfer badge and a collect button. It also sets up a pager of two
 * pages with a tab text for each page. The collected state comes from a JSON list of stations
 * stored in shared preferences, and tapping collect adds the station and writes the list back. A
 * back press also clears the image cache on disk and finishes the activity.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.StationInfoFragmentAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.views.CustomViewPager;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StationInfoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The intent extra key under which the Station parcelable must be passed. Without it the
     * activity finishes at once.
     */
    public static final String StationKey = "station";
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_inside)
    TextView tvInside;
    @InjectView(R.id.tv_outside)
    TextView tvOutside;
    @InjectView(R.id.tv_collect)
    TextView tvCollect;
    @InjectView(R.id.cv_info)
    CustomViewPager cvInfo;
    private Station station;
    private TextView[] textViews;
    /**
     * The index in textViews of the selected tab. It starts at 0 to match tvInside, which initView
     * selects.
     */
    int index = 0;
    /**
     * Replaced by the stored list when the preferences hold non-empty JSON. Otherwise it starts
     * empty, and collect appends to it.
     */
    List<Station> collectionList = new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * True once this station is found in, or added to, the collection. It decides whether collect
     * adds the station or only shows a toast.
     */
    boolean collectedState;
    @InjectView(R.id.line_num)
    TextView lineNum;
    @InjectView(R.id.station_num)
    TextView stationNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and injection must come before initView, which writes to the injected
        // views. initView reads the station that initData hands to the pager adapter.
        setContentView(getLayoutId());
        ButterKnife.inject(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_info;
    }

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        station = getIntent().getParcelableExtra(StationKey);
        if (station == null) {
            // With no station, the activity finishes and none of the views below are filled in.
            finish();
        }
        else {
            // The header uses the name, or the app name when the name is empty, as the fragments
            // also do.
            tvHeader.setText(StringUtil.isEmpty(station.getName()) ? station.getAppName() : station.getName());
            context = StationInfoDetailActivity.this;
            sharedPreferences = getSharedPreferences("stationCollection", 0);
            String json = sharedPreferences.getString("stationCollectionTag", "");

            // The out label lets the match loop leave the whole if block. When the JSON is
            // non-empty but holds no station with this code, no background is set here and
            // collectedState stays false.
            out:
            if (!StringUtil.isEmpty(json)) {
                Gson gson = new Gson();
                collectionList = gson.fromJson(json, new TypeToken<List<Station>>() {

                }.getType());
                if (collectionList.size() > 0) {
                    for (Station bean : collectionList) {
                        // Stations are matched by code, so a stored copy counts as this station
                        // even if its other fields differ.
                        if (bean.getCode() == station.getCode()) {
                            tvCollect.setBackgroundResource(R.mipmap.collected_green);
                            collectedState = true;
                            break out;
                        }
                    }
                }
            }
            else {
                // Empty stored JSON means nothing has been collected, so the button shows the
                // not-collected image.
                tvCollect.setBackgroundResource(R.mipmap.collect_blue);
                collectedState = false;
            }
            if (station.istransfer()) {
                stationNum.setVisibility(View.VISIBLE);
                // The transfer badge shows only the first transfer line, with its colour taken
                // from index 0 of the colour array.
                stationNum.setText(String.valueOf(station.getTransferLine()[0]));
                // mutate gives this view its own drawable, so setting the colour does not change
                // other views that share the same background resource.
                GradientDrawable myGradStation = (GradientDrawable) stationNum.getBackground().mutate();
                myGradStation.setColor(station.getTransColor()[0]);
            }
            else {
                stationNum.setVisibility(View.GONE);
            }
            // The line badge is the code divided by 100, for example 1203 gives 12 and 305 gives
            // 3.
            lineNum.setText(String.valueOf(station.getCode() / 100));
            GradientDrawable myGradLine = (GradientDrawable) lineNum.getBackground().mutate();
            myGradLine.setColor(station.getColor());
            // The order of the tabs matches the pager indices: 0 is the inside page and 1 is the
            // outside page.
            textViews = new TextView[]{tvInside, tvOutside};

            tvInside.setSelected(true);
        }

    }


    @Override
    protected void initData() {
        // The adapter receives the station and builds the pages that switchPage shows.
        StationInfoFragmentAdapter adapter = new StationInfoFragmentAdapter(getSupportFragmentManager(), station);
        cvInfo.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        tvInside.setOnClickListener(this);
        tvOutside.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_inside:
                switchPage(0);
                break;
            case R.id.tv_outside:
                switchPage(1);
                break;
            case R.id.tv_collect:
                Gson gson = new Gson();
                // An already collected station is not added again. Only a toast is shown.
                if (collectedState) {
                    ToastUtil.showToast(context, "此站已经收藏");
                }
                else {
                    collectionList.add(station);
                    tvCollect.setBackgroundResource(R.mipmap.collected_green);
                    collectedState = true;
                }

                // The list is written back in both branches. commit writes it synchronously before
                // the click handler returns.
                String json = gson.toJson(collectionList);
                sharedPreferences.edit().putString("stationCollectionTag", json).commit();
                break;
        }

    }

    /**
     * Moves the pager to page i and moves the selected state from the old tab to the new one.
     */
    private void switchPage(int i) {
        cvInfo.setCurrentItem(i);

        // Relies on index always holding the tab that is currently selected, so exactly one tab
        // stays selected.
        textViews[index].setSelected(false);
        textViews[i].setSelected(true);
        index = i;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Glide's disk cache must not be cleared on the main thread. From the main thread the work
        // moves to a new thread, and from any other thread it runs directly.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {//主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(getApplicationContext()).clearDiskCache();
                    }
                }).start();
            } else {//子线程
                Glide.get(this).clearDiskCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity finishes after the cache clearing has been started, without waiting for it
        // to complete.
        System.gc();
        finish();

    }





}
