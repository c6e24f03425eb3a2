/*
 * Shows a lost-and-found list that can be filtered by station, time range and item type, plus a
 * free-text search box. initData first fetches the item-type labels; when that request completes
 * or fails, it builds the three-tab dropdown and the list, then runs the first query. A dropdown
 * close (only when the last pick changed the index), a swipe gesture or a text edit each call
 * onRefresh. onRefresh turns the selected indexes into request parameters, cancels any pending
 * query and pushes the reply into the list adapter. The click listeners and onRefresh share the
 * SelectedIndext array and the thingsType array.
 */
package valvavik.cocc.cocc_cdids.activities.losingback;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.LosingBackAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.HttpClient;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.LosingGoodsParam;
import valvavik.cocc.cocc_cdids.net.response.QueryLost;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.DateUtils;
import valvavik.cocc.cocc_cdids.views.MaxHeightListView;
import valvavik.cocc.cocc_cdids.views.dropdownlayout.DropDownMenu;
import valvavik.cocc.cocc_cdids.views.dropdownlayout.StationDropDownAdapter;
import valvavik.cocc.cocc_cdids.views.dropdownlayout.StringListDropDownAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 失物招领
 */
public class LosingBackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final int RefreshComplete = 1;
    @InjectView(R.id.losing_back_drop_down)
    DropDownMenu DropDownMenu;
    RecyclerView rlvLosingback;
    SwipeRefreshLayout swipeRefresh;
    @InjectView(R.id.losing_back_search)
    EditText losingBackSearch;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    private List<View> popupViews = new ArrayList<>();
    private String[] lostTime;
    private String[] thingsType;
    /**
     * Selected positions for the station, time and type tabs, in the order the popups are added;
     * position 0 in each list is the no-filter entry.
     */
    int[] SelectedIndext = {0, 0, 0};
    private StationDropDownAdapter stationListAdapter;
    private StringListDropDownAdapter LostTimeDropDownAdapter;
    private StringListDropDownAdapter ThingsTypeDropDownAdapter;
    private Context mContext;
    private Subscription Subscription;
    /**
     * Holds the outcome of the most recent click only. Picking a new time and then re-picking the
     * old one leaves it false, so closing the menu then triggers no query.
     */
    private boolean IsSelecttionChanged = false;
    /**
     * Set only while afterTextChanged runs onRefresh, so typing refreshes without showing the
     * loading dialog.
     */
    private boolean isFromtextChange = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_back;
    }

    @Override
    public void initView() {
        lostTime = getResources().getStringArray(R.array.no_limit_time);
        thingsType = getResources().getStringArray(R.array.no_limit_type);
        mContext = this;
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.losing_findback);
        ivHeadIcon.setImageResource(R.mipmap.losing_back_icon);
    }


    /**
     * Only initData calls this, after the type request ends. It must run before onRefresh, which
     * reads stationListAdapter, rlvLosingback and swipeRefresh created here. The three popups are
     * added to popupViews in the same order as the headers and the SelectedIndext slots.
     */
    private void SetUpDropDownView() {

        ListView stationList = new ListView(this);
        stationListAdapter = new StationDropDownAdapter(this);
        stationList.setDividerHeight(0);
        stationList.setAdapter(stationListAdapter);
        // Caps the station popup at half the screen height; for example, 1920 pixels gives 960.
        stationList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2));
        popupViews.add(stationList);
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each listener records whether the index moved, stores it, marks the checked row
                // and retitles the open tab; the query itself waits for the menu to close.
                if (position == SelectedIndext[0]) {
                    IsSelecttionChanged = false;
                } else {
                    IsSelecttionChanged = true;
                }
                SelectedIndext[0] = position;
                stationListAdapter.setCheckItem(position);
                DropDownMenu.setTabText(stationListAdapter.getItem(position).getName());
            }
        });


        LostTimeDropDownAdapter = new StringListDropDownAdapter(this, Arrays.asList(lostTime));
        ListView lostTimeListView = new ListView(this);
        lostTimeListView.setDividerHeight(0);
        lostTimeListView.setAdapter(LostTimeDropDownAdapter);
        popupViews.add(lostTimeListView);
        lostTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == SelectedIndext[1]) {
                    IsSelecttionChanged = false;
                } else {
                    IsSelecttionChanged = true;
                }
                SelectedIndext[1] = position;
                LostTimeDropDownAdapter.setCheckItem(position);
                DropDownMenu.setTabText(LostTimeDropDownAdapter.getItem(position));
            }
        });


        // Built from thingsType as it stands after initData, so it lists the server subjects when
        // that request succeeded, and the resource array otherwise.
        ThingsTypeDropDownAdapter = new StringListDropDownAdapter(this, Arrays.asList(thingsType));
        MaxHeightListView thlingsTypeListView = new MaxHeightListView(this);
        thlingsTypeListView.setListViewHeight(getResources().getDisplayMetrics().heightPixels / 2);
        thlingsTypeListView.setDividerHeight(0);
        thlingsTypeListView.setAdapter(ThingsTypeDropDownAdapter);
        popupViews.add(thlingsTypeListView);
        thlingsTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == SelectedIndext[2]) {
                    IsSelecttionChanged = false;
                } else {
                    IsSelecttionChanged = true;
                }
                SelectedIndext[2] = position;
                ThingsTypeDropDownAdapter.setCheckItem(position);
                DropDownMenu.setTabText(ThingsTypeDropDownAdapter.getItem(position));
            }
        });

        // inflate contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.losing_back_content, DropDownMenu, false);
        // Initial tab titles are each list's first entry, which relies on the station adapter
        // holding at least one item.
        String[] headers = new String[]{stationListAdapter.getItem(0).getName(), lostTime[0], thingsType[0]};
        DropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
        // 关闭下拉框监听
        DropDownMenu.setOnCloseLinsener(new DropDownMenu.OnCloseLinsener() {
            @Override
            public void OnDropdownClose() {
                // 当选中发生变化的时候，才刷新列表
                if (IsSelecttionChanged) {
                    // 刷新
                    onRefresh();
                    // 重置选中变化标志
                    IsSelecttionChanged = false;
                }
            }
        });
        // Looked up here because these views are not injected fields.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        /*-------------------------------------------装载数据---------------------------------------*/
        LosingBackAdapter adapter = new LosingBackAdapter(mContext);
        rlvLosingback = (RecyclerView) findViewById(R.id.rlv_losingback);
        rlvLosingback.setAdapter(adapter);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvLosingback.setLayoutManager(mlayoutManager);
        rlvLosingback.setItemAnimator(new DefaultItemAnimator());
        rlvLosingback.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        //edittext的事件监听
        losingBackSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //修改当前由于输入导致查询的标志变量
                isFromtextChange = true;

                onRefresh();

                isFromtextChange = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // 更新数据
        if (!isFromtextChange) {
            showLodingDiaolog();
        }
        // The station entry matching the all-stations string is sent as an empty name.
        MyApplication myApplication = (MyApplication) getApplication();
        String StationName = stationListAdapter.getItem(SelectedIndext[0]).getName();
        if (StationName.equals(getString(R.string.all_station))) {
            StationName = "";
        }
        String beginTime = "";
        String endTime = "";
        // Index 0 leaves both dates empty. Other indexes build a yyyy/MM/dd range from the current
        // time. For example, index 3 ends today and begins 7 days earlier.
        if (SelectedIndext[1] != 0) {
            long TimeValue = System.currentTimeMillis();
            switch (SelectedIndext[1]) {
                case 1://今天
                    endTime = DateUtils.FormatDate(TimeValue, "yyyy/MM/dd");
                    beginTime = endTime;
                    break;
                case 2://昨天
                    // The cast to long applies to 24, so the whole product is computed as a long.
                    // 365 days is 31,536,000,000 ms, which would overflow an int. One day is
                    // 86,400,000 ms.
                    long PerDurationL = (long) 24 * 60 * 60 * 1000 * 1;
                    endTime = DateUtils.FormatDate(TimeValue - PerDurationL, "yyyy/MM/dd");
                    beginTime = endTime;
                    break;
                case 3://近7天
                    long PerDurationZ = (long) 24 * 60 * 60 * 1000 * 7;
                    endTime = DateUtils.FormatDate(TimeValue, "yyyy/MM/dd");
                    beginTime = DateUtils.FormatDate(TimeValue - PerDurationZ, "yyyy/MM/dd");
                    break;
                case 4://近30天
                    long PerDurationB = (long) 24 * 60 * 60 * 1000 * 30;
                    endTime = DateUtils.FormatDate(TimeValue, "yyyy/MM/dd");
                    beginTime = DateUtils.FormatDate(TimeValue - PerDurationB, "yyyy/MM/dd");
                    break;
                case 5://近365天
                    long PerDurationN = (long) 24 * 60 * 60 * 1000 * 365;
                    endTime = DateUtils.FormatDate(TimeValue, "yyyy/MM/dd");
                    beginTime = DateUtils.FormatDate(TimeValue - PerDurationN, "yyyy/MM/dd");
                    break;
                case 6://一年以前
                    // The "over a year ago" choice runs from the epoch date (0 ms) up to the day
                    // 365 days before now.
                    long PerDurationNn = (long) 24 * 60 * 60 * 1000 * 365;
                    endTime = DateUtils.FormatDate(TimeValue - PerDurationNn, "yyyy/MM/dd");
                    beginTime = DateUtils.FormatDate(0L, "yyyy/MM/dd");
                    break;
                default:
                    break;
            }
        }
        String type = "";
        if (SelectedIndext[2] != 0) {
            // Uses the same thingsType array that backs the type dropdown, so the index maps to
            // the label the user saw.
            type = thingsType[SelectedIndext[2]];
        }
        // Cancels a query still in flight, so a burst of keystrokes only delivers the reply for
        // the latest text.
        if (Subscription != null && !Subscription.isUnsubscribed()) {
            Subscription.unsubscribe();
        }
        Observable<QueryLost> observable = myApplication.getHttpClient().QueryLostInfo(StationName, beginTime, endTime, type, losingBackSearch.getText().toString().trim());
        Subscription = observable.subscribe(new SimpleSubscriber<QueryLost>(LosingBackActivity.this) {
            @Override
            public void onNext(QueryLost lost) {
                if (lost != null) {
                    List<QueryLost.ReturnDataBean> LostReturnData = lost.getReturnData();
                    // The adapter is read back from the RecyclerView because the one created in
                    // SetUpDropDownView is a local variable.
                    LosingBackAdapter adapter = (LosingBackAdapter) rlvLosingback.getAdapter();
                    adapter.Refresh(LostReturnData);
                    // Stopping the spinner sits inside the null check, so a null reply leaves it
                    // running, while the dialog is dismissed either way.
                    swipeRefresh.setRefreshing(false);
                }
                DismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the spinner and dialog are both cleared, and the list keeps its
                // previous rows.
                swipeRefresh.setRefreshing(false);
                DismissLoadingDialog();

            }
        });
        addSubscription(Subscription);
    }


    @Override
    protected void initData() {
        // 先去查询参数
        showLodingDiaolog();
        MyApplication myApplication = (MyApplication) getApplication();
        HttpClient httpClient = myApplication.getHttpClient();
        Observable<LosingGoodsParam> objectObservable = httpClient.queryLostGoodsParam();
        Subscription subscription = objectObservable.subscribe(new SimpleSubscriber<LosingGoodsParam>(LosingBackActivity.this) {
            @Override
            public void onNext(LosingGoodsParam baseResult) {
                // An empty or missing subject list keeps the resource labels. If the reply has
                // subjects, the array is rebuilt with the original first label at index 0. For
                // example, three subjects give length 4, with the subjects at indexes 1 to 3.
                if (baseResult != null && baseResult.getReturnData() != null && baseResult.getReturnData().size() > 0) {
                    // 将结果拼装到遗失物品类型集合中
                    String defaultType = thingsType[0];
                    thingsType = new String[baseResult.getReturnData().size() + 1];
                    thingsType[0] = defaultType;
                    for (int i = 1; i < thingsType.length; i++) {
                        thingsType[i] = baseResult.getReturnData().get(i - 1).getSubject();
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Rx calls onNext before onCompleted, so thingsType is already rebuilt when the
                // dropdown is built here.
                SetUpDropDownView();
                onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The error path does the same setup, so the screen still works with the local
                // type list when the parameter request fails.
                SetUpDropDownView();
                onRefresh();
            }
        });
        addSubscription(subscription);
    }

    @Override
    protected void initListener() {
    }
}
