/*
 * Shows a list of train lines and opens a chosen activity for the tapped line. initView sets the
 * header from intent extras or from defaults, and it attaches an adapter backed by lineList.
 * initData takes line data from a SharedPreferences cache, or fetches it over HTTP and stores it
 * as JSON first. RefreshLineDescribe then parses that JSON into Lines entries and appends them to
 * lineList. RefreshLineDescribe calls rclTrainList.getAdapter(), so it relies on initView having
 * already set the adapter.
 */
package valvavik.cocc.cocc_cdids.activities.trainlocation;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.LineInfoAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.beans.Lines;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.LinesInfoResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class TrainListActivity extends BaseActivity {
    /**
     * Extra key under which the tapped line's code, such as "01", is passed to the next activity.
     */
    public static final String StationNameKey = "StationNameKey";
    /**
     * Its value is a fully qualified class name, which initView loads with Class.forName.
     */
    public static final String TargetActivityClassName="TargetActivityClassKey";
    public static final String TitleName="TitleName";
    public static final String TitleIcon="TitleIcon";

    private String TAG = "TrainListActivity";
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.rcl_train_list)
    RecyclerView rclTrainList;
    private Context context;
    /**
     * Stays null when the extra is absent or the class cannot be loaded, and a tap then opens
     * TrainLocationActivity.
     */
    private Class<? extends BaseActivity> TargetActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_list;
    }

    @Override
    public void initView() {
        if (getIntent() != null && getIntent().getStringExtra(TargetActivityClassName)!=null) {
            Intent intent=getIntent();
            String packageName=intent.getStringExtra(TargetActivityClassName);
            if(!TextUtils.isEmpty(packageName)) {
                try {
                    TargetActivity = (Class<? extends BaseActivity>) Class.forName(packageName);
                } catch (Exception e) {
                    // On failure TargetActivity keeps its null value, so the fallback target is
                    // used.
                    e.printStackTrace();
                }
            }
            tvHeader.setText(intent.getStringExtra(TitleName));
            // When TitleIcon is not supplied, the launcher icon is used.
            ivHeadIcon.setImageResource(intent.getIntExtra(TitleIcon,R.mipmap.ic_launcher));
        }else{
            // This is the default header, used when no target class name was passed.
            tvHeader.setText(R.string.train_location);
            ivHeadIcon.setImageResource(R.mipmap.train_location);
        }


        context = this;
        CommonUtil.setBackGroundMode01(this);
        LinearLayoutManager
                mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclTrainList.setLayoutManager(mlayoutManager);
        rclTrainList.setItemAnimator(new DefaultItemAnimator());
        // lineList is handed to the adapter here, and RefreshLineDescribe later appends to this
        // same field and calls notifyDataSetChanged.
        LineInfoAdapter liad = new LineInfoAdapter(context, lineList, TAG);
        rclTrainList.setAdapter(liad);
        liad.setOnClickListener(new LineInfoAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent;

                if(TargetActivity!=null) {
                    intent = new Intent(context,TargetActivity);
                }else{
                    intent = new Intent(context, TrainLocationActivity.class);
                }
                // position indexes lineList, so this reads the code set in RefreshLineDescribe;
                // for lineId 3 that code is "03".
                intent.putExtra(StationNameKey, lineList.get(position).getLineCode());
                startActivity(intent);
            }
        });
    }

    List<Lines> lineList = new ArrayList<>();

    @Override
    protected void initData() {
        // An empty string means nothing is cached yet, which triggers the network fetch.
        String json = getSharedPreferences("LinesInfo", MODE_PRIVATE).getString("LinesInfo", "");
        if (TextUtils.isEmpty(json)) {
            showLodingDiaolog();
            MyApplication application = (MyApplication) getApplication();
            Observable<LinesInfoResult> observable = application.getHttpClient().getLinesInfo();
            observable.subscribe(new SimpleSubscriber<LinesInfoResult>(this) {
                @Override
                public void onNext(LinesInfoResult vehicleStatusResult) {
                    // The result is cached only when it is non-null and holds at least one entry;
                    // otherwise nothing is stored and the list stays empty.
                    if (vehicleStatusResult != null && vehicleStatusResult.getReturnData().size() > 0) {
                        Gson gson = new Gson();
                        String data = gson.toJson(vehicleStatusResult);
                        // commit writes synchronously, so RefreshLineDescribe reads this data back
                        // on the very next line.
                        getSharedPreferences("LinesInfo", MODE_PRIVATE).edit().putString("LinesInfo", data).commit();
                        RefreshLineDescribe();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The loading dialog is closed on error and on completion, not in onNext.
                    DismissLoadingDialog();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    DismissLoadingDialog();
                }
            });
        } else {
            // Once a cached copy exists, this path is taken and no request is made.
            RefreshLineDescribe();
        }

    }

    private void RefreshLineDescribe() {
        // Both the cached path and the fetched path go through this read, so parsing happens in
        // one place.
        String json = getSharedPreferences("LinesInfo", MODE_PRIVATE).getString("LinesInfo", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            LinesInfoResult vehicleStatusResult = gson.fromJson(json, LinesInfoResult.class);
            for (LinesInfoResult.ReturnDataBean returnDataBean : vehicleStatusResult.getReturnData()) {
                Lines line = new Lines(returnDataBean.getDir_desc());
                line.setIntroduce(returnDataBean.getRemark());
                // Only these ids get an icon and a code. For example, lineId 7 maps to line6_icon
                // with code "07", and lineId 10 maps to line5_icon with code "10". Any other id is
                // still added, but with neither an icon nor a code set.
                switch (Integer.valueOf(returnDataBean.getLineId())) {
                    case 1:
                        line.setIcon(R.mipmap.line1_icon);
                        line.setLineCode("01");
                        break;
                    case 2:
                        line.setIcon(R.mipmap.line2_icon);
                        line.setLineCode("02");
                        break;
                    case 3:
                        line.setIcon(R.mipmap.line3_icon);
                        line.setLineCode("03");
                        break;
                    case 4:
                        line.setIcon(R.mipmap.line4_icon);
                        line.setLineCode("04");
                        break;
                    case 7:
                        line.setIcon(R.mipmap.line6_icon);
                        line.setLineCode("07");
                        break;
                    case 10:
                        line.setIcon(R.mipmap.line5_icon);
                        line.setLineCode("10");
                        break;
                }
                lineList.add(line);
                // The adapter is notified after each added line, so getAdapter() must already be
                // set by initView.
                rclTrainList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initListener() {

    }
}
