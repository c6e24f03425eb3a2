/*
 * Shows live train positions for one selected metro line and refreshes them on a fixed delay.
 * initView maps each line radio button to a two-digit line code and hides buttons for lines
 * missing from the cached line list; initData sets up the list and checks the button for the line
 * passed in the intent. Checking a button sets CurrentLineId, loads that line's direction images
 * and calls RefreshList. RefreshList queries the train feed on an IO thread, adds transfer icons,
 * hands the result to the adapter on the main thread and reschedules itself through handler.
 * onResume restarts the loop and onDestroy stops it.
 */
package valvavik.cocc.cocc_cdids.activities.trainlocation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.TrainLocationRecyclerAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.response.AtsTrainBean;
import valvavik.cocc.cocc_cdids.net.response.LinesInfoResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.FillScreenDialog;
import valvavik.cocc.cocc_cdids.views.adapter.TrainLocationRecyclerDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**  ATS发送的实时列车位置信息
 */
public class TrainLocationActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.station_select_radio_group)
    RadioGroup stationSelectRadioGroup;
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;

    @InjectView(R.id.iv_tuli)
    ImageView ivTuli;
    @InjectView(R.id.tv_up)
    ImageView tvUp;
    @InjectView(R.id.tv_down)
    ImageView tvDown;
    @InjectView(R.id.rcl_location)
    RecyclerView rclLocation;
    @InjectView(R.id.time)
    TextView time;
    @InjectView(R.id.iv_update)
    ImageView iv_update;

    private Context context;


    private AlertDialog dialog;


    /**
     * Radio button id to two-digit line code; read from button to code in initView and
     * onCheckedChanged, and from code to button in initData.
     */
    private Map<Integer, String> RadioButtonIdtoLineCode;

    /**
     * Delay in milliseconds (5000) between the end of one query and the start of the next.
     */
    private int RefreshTime = 5 * 1000;

    /**
     * LineIdList and list are parallel: the icon at index i of list belongs to the line number at
     * index i of LineIdList, so their orders must stay in step.
     */
    private List<Integer> LineIdList = new ArrayList<>();//线路id List
    private List<Integer> list = new ArrayList<Integer>();// Icon List


    /**
     * An empty value means no line is chosen, and RefreshList then does nothing and schedules
     * nothing.
     */
    private String CurrentLineId = "";//当前选中的lineid号

    /**
     * Holds only the latest query; RefreshList unsubscribes it before starting another, so at most
     * one request is live.
     */
    private Subscription subscription;



    Handler handler = new Handler();
    /**
     * Reads CurrentLineId when it runs, not when it is posted, so a pending run follows a line
     * switch.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            RefreshList(CurrentLineId);
        }
    };

    private boolean IsShowName = false;

    //1秒内连续点击5次,切换是否显示名称
    @OnClick(R.id.iv_update)
    public void ShowName(View view) {
        // mHits holds the last five click times; shifting left drops the oldest. Clicks at 100,
        // 300, 500, 700 and 900 ms give mHits[0] = 100 >= 900 - 1000, so the flag toggles.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (mHits[mHits.length - 1] - 1000)) {
            IsShowName = !IsShowName;
            // Zeroing the history makes the next toggle need five fresh clicks instead of firing
            // again on the sixth.
            for (int i = 0; i < mHits.length; i++
                    ) {
                mHits[i] = 0;
            }
            Toast.makeText(TrainLocationActivity.this, "5连击,isShowName:  " + IsShowName, Toast.LENGTH_LONG).show();
            // Assumes initData has already set the adapter; the adapter redraws every row with the
            // new flag.
            TrainLocationRecyclerAdapter mytrainLocationRecyclerAdapter = (TrainLocationRecyclerAdapter) rclLocation.getAdapter();
            mytrainLocationRecyclerAdapter.setShowName(IsShowName);
            mytrainLocationRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sliding window of click timestamps from SystemClock.uptimeMillis; its length sets how many
     * clicks ShowName needs.
     */
    long[] mHits = new long[5];


    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_location;
    }

    @Override
    public void initView() {
        context = this;
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.train_location);
        ivHeadIcon.setImageResource(R.mipmap.train_location);
        RadioButtonIdtoLineCode = new HashMap<>();
        RadioButtonIdtoLineCode.put(R.id.radio_lin1, "01");
        RadioButtonIdtoLineCode.put(R.id.radio_lin2, "02");
        RadioButtonIdtoLineCode.put(R.id.radio_lin3, "03");
        RadioButtonIdtoLineCode.put(R.id.radio_lin4, "04");
        RadioButtonIdtoLineCode.put(R.id.radio_lin10, "07");
        RadioButtonIdtoLineCode.put(R.id.radio_lin7, "10");
        stationSelectRadioGroup.setOnCheckedChangeListener(this);
        int arr[] = {1,2,3,4,7,10};
        for (int i=0;i<arr.length;i++){
            LineIdList.add(arr[i]);
        }
        list.add(R.mipmap.line1_icon);
        list.add(R.mipmap.line2_icon);
        list.add(R.mipmap.line3_icon);
        list.add(R.mipmap.line4_icon);
        list.add(R.mipmap.line6_icon);
        list.add(R.mipmap.line5_icon);
        ivTuli.setOnClickListener(this);

        int width = 20;
        width = (int) UIUitils.dp2Px(width);
        // Pulls each arrow in by its own width plus 3 dp from the direction text width; if these
        // came out as 40 px, 6 px and 100 px, margin would be -40 - 6 + 100 = 54 px.
        int margin = (int) ((-width) - UIUitils.dp2Px(3) + getResources().getDimension(R.dimen.train_location_direction_text_width));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvUp.getLayoutParams();
        params.rightMargin = margin;
        params.width = width;

        tvUp.setLayoutParams(params);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) tvDown.getLayoutParams();
        params1.leftMargin = margin;
        params1.width = width;
        tvDown.setLayoutParams(params1);


        //根据加载好的线路信息来隐藏不必要的选择项
        SharedPreferences sp = getSharedPreferences("LinesInfo", Activity.MODE_PRIVATE);
        // An empty string means no line list has been cached, and every radio button then stays
        // visible.
        String lineinfostr = sp.getString("LinesInfo", "");
        if (!TextUtils.isEmpty(lineinfostr)){
            Gson gson = new Gson();
            LinesInfoResult linesInfoResult = gson.fromJson(lineinfostr, LinesInfoResult.class);

            // Tags each button whose code matches a returned line id; codes are compared as
            // integers, so "01" matches "1". Every child of the group must be a RadioButton with a
            // mapped, numeric code, or the cast or parse throws.
            for (LinesInfoResult.ReturnDataBean item:linesInfoResult.getReturnData()) {
                for (int i=0;i<stationSelectRadioGroup.getChildCount();i++){
                    RadioButton rb= (RadioButton) stationSelectRadioGroup.getChildAt(i);
                    String lineid =  RadioButtonIdtoLineCode.get(rb.getId());
                    if (Integer.valueOf(lineid).intValue() == Integer.valueOf(item.getLineId()).intValue()){
                        rb.setTag(new Boolean(true));
                        break;
                    }
                }
            }
            // Untagged buttons are lines the server did not return and are removed from the
            // layout.
            for (int i=0;i<stationSelectRadioGroup.getChildCount();i++){
                RadioButton rb= (RadioButton) stationSelectRadioGroup.getChildAt(i);
                if (rb.getTag()==null)
                rb.setVisibility(View.GONE);
            }



        }



    }

    @Override
    protected void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclLocation.setLayoutManager(mLayoutManager);
        // The adapter is created empty; rows appear only once RefreshList delivers data.
        final TrainLocationRecyclerAdapter mAdapter = new TrainLocationRecyclerAdapter(this);
        RecyclerView.ItemDecoration itemDecoration =
                new TrainLocationRecyclerDecoration(this,getResources().getColor(R.color.blue));
        rclLocation.addItemDecoration(itemDecoration);
        rclLocation.setAdapter(mAdapter);


        if (Build.VERSION.SDK_INT >= 11) {
            rclLocation.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //根据传入的线路id选择对应的线路
        //LineCode =Id.So需要根据lineid找到对应的RadioButtonId
        if(getIntent()!=null){
            // Expects the extra to hold a numeric line id; Integer.valueOf throws on null or
            // non-numeric text. When no code matches, no button is checked and no query starts.
            String lineid = getIntent().getStringExtra("StationNameKey");
            for (Map.Entry<Integer, String> item : RadioButtonIdtoLineCode.entrySet()) {
                if (Integer.valueOf(lineid).intValue() == Integer.valueOf(item.getValue()).intValue()){
                    int radioid = item.getKey();
                    RadioButton radioButton = (RadioButton) findViewById(radioid);
                    // Checking the button fires the group's onCheckedChanged listener, which
                    // starts the first load.
                    radioButton.setChecked(true);
                    break;
                }
            }
        }
    }

    @Override
    protected void initListener() {

    }


    /**
     * Builds one query for lineid; the chain of refreshes continues only because the subscriber's
     * onCompleted or onError posts runnable again.
     */
    private void RefreshList(final String lineid) {

        if (TextUtils.isEmpty(lineid))
            return;
        MyApplication mMyApplication = (MyApplication) getApplication();
        Observable<AtsTrainBean> responseObservable = mMyApplication.getHttpClient()
                .QueryAtsTrain(lineid);
        // Dropping the earlier request means its callbacks never fire, so a stale response cannot
        // reschedule a second loop or overwrite the list.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // This mapping runs on the IO thread because of subscribeOn, so it must not touch views.
        subscription = responseObservable.map(new Func1<AtsTrainBean, TrainLocationList>() {
            @Override
            public TrainLocationList call(AtsTrainBean atsTrainBean) {
                LogUtils.e("刷新列车实时位置_" + lineid + "列车个数:" + atsTrainBean.getReturnData().size());
                TrainLocationList mTrainLocationList = new TrainLocationList();
                mTrainLocationList.init(TrainLocationActivity.this, lineid, atsTrainBean);
                // Only transfer stations with a transfer line get an icon, looked up by the line's
                // position in LineIdList.
                for (int i = 0; i < mTrainLocationList.size(); i++) {
                    TrainLocationList.TrainLocationListItem item = (TrainLocationList.TrainLocationListItem) mTrainLocationList.get(i);
                    if (item.isTransfer()){
                        if (!TextUtils.isEmpty(item.getTransferline())){
                            // A transfer line missing from LineIdList gives index -1, and that
                            // station gets no transfer icon.
                            int index = LineIdList.indexOf(Integer.valueOf(item.getTransferline()));
                            if (index >= 0) {
                                int iconId = (int) list.get(index);
                                item.setTransferIconId(iconId);
                            }
                        }

                    }
                }


                return mTrainLocationList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainLocationList>() {
            // Removing before posting keeps a single pending run, even when onResume has already
            // posted one.
            @Override
            public void onCompleted() {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, RefreshTime);
                DismissLoadingDialog();


            }

            // A failed query is retried after the same delay and still closes the loading dialog,
            // so errors do not stop the loop.
            @Override
            public void onError(Throwable e) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, RefreshTime);
                DismissLoadingDialog();
            }

            @Override
            public void onNext(TrainLocationList atsTrainBean) {
                //刷新如果在下载这期间修改了线路信息，则丢弃本次查询到的结果
                if (!CurrentLineId.equals(atsTrainBean.getLinId())) {
                    LogUtils.e("取消与当前所选择的线路不匹配的网络响应");
                    return;
                }

                // The adapter's data is replaced with this result before the time label is
                // updated.
                TrainLocationRecyclerAdapter mTrainLocationRecyclerAdapter = (TrainLocationRecyclerAdapter) rclLocation.getAdapter();
                mTrainLocationRecyclerAdapter.Refersh(atsTrainBean);
                if (atsTrainBean != null) {
                    // The time label shows the update time of the first station that has trains;
                    // with one row or fewer it is cleared.
                    if (atsTrainBean.size() > 1) {
                        for (int i = 0; i < atsTrainBean.size(); i++) {
                            TrainLocationList.TrainLocationListItem item = (TrainLocationList.TrainLocationListItem) atsTrainBean.get(i);
                            if (item.getTrainLocation() != null && item.getTrainLocation().size() > 0) {
                                String updateTime = item.getTrainLocation().get(0).getUpdateTime();
                                TrainLocationActivity.this.time.setText("画面表示时刻:" + updateTime);

                                break;
                            }

                        }
                        TrainLocationList.TrainLocationListItem firstitem = (TrainLocationList.TrainLocationListItem) atsTrainBean.get(0);
                        if (firstitem.getStation_code().startsWith("07")) {
                        }
                    } else {
                        TrainLocationActivity.this.time.setText("");
                    }
                } else {
                    TrainLocationActivity.this.time.setText("");
                }
            }
        });


    }

    /**
     * Starts a refresh at once on every resume; with no line chosen, RefreshList returns and the
     * loop stays idle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the next scheduled run and drops the request still in flight (a new request
        // drops the one before it).
        handler.removeCallbacks(runnable);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ivTuli button opens the full-screen dialog with the animated train.
            case R.id.iv_tuli:
                showTrainDialog();
                break;
            case R.id.tv_close:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void showTrainDialog() {
        // The view is inflated without a parent so that FillScreenDialog can supply its own
        // window.
        final View rootView = LayoutInflater.from(getApplication()).inflate(R.layout.dialog_train_location, null, false);

        FillScreenDialog dialogg = null;
        try {
            //加载drawable中的gif图

            ImageView imageView = (ImageView) rootView.findViewById(
                    R.id.train_location_running
            );
            // Any failure to load or start the GIF is only printed, and the dialog is still shown
            // without the animation.
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.car);
            imageView.setImageDrawable(gifDrawable);


            // 开始播放
            gifDrawable.start();
            gifDrawable.setLoopCount(10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tv_close id is passed to FillScreenDialog so that it can handle that button inside
        // the dialog.
        dialogg = new FillScreenDialog(this, rootView, new int[]{R.id.tv_close});
        dialogg.show();


    }

    /**
     * Fires both when the user picks a line and when initData checks one; the loading dialog
     * opened here is closed by RefreshList's onCompleted or onError.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        showLodingDiaolog();
        // Must be set before RefreshList, because onNext drops any result whose line id differs
        // from this value.
        CurrentLineId = RadioButtonIdtoLineCode.get(checkedId);
        try {
            // Direction images are read from assets by line code, for example
            // trainlocation/01_up.png; if the file is missing, open throws and the image is
            // cleared.
            Bitmap image_up = BitmapFactory.decodeStream(getAssets().open("trainlocation/" + CurrentLineId + "_up.png"));
            tvUp.setImageBitmap(image_up);
        } catch (Exception e) {
            e.printStackTrace();
            tvUp.setImageBitmap(null);
        }

        try {
            Bitmap image_down = BitmapFactory.decodeStream(getAssets().open("trainlocation/" + CurrentLineId + "_down.png"));
            tvDown.setImageBitmap(image_down);
        } catch (Exception e) {
            e.printStackTrace();
            tvDown.setImageBitmap(null);
        }
        // Starts a new query at once; any request still running for the previous line is dropped.
        RefreshList(CurrentLineId);
    }
}
