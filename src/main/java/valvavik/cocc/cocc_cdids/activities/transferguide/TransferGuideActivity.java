package valvavik.cocc.cocc_cdids.activities.transferguide;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.LinesInfoResult;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.FillScreenDialog;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferGuideActivity extends BaseActivity {
    private String TAG = "TransferGuideActivity";
    @InjectView(R.id.webview)
    WebView webview;
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.station_select_radio_group)
    RadioGroup RadioGroupLine;
    @InjectView(R.id.transfer_guide_direction)
    RadioGroup RadioGroupDirection;
    @InjectView(R.id.iv_tuli)
    View tuli;
    /**
     * Keys are ids of buttons in RadioGroupLine; values are line codes as strings. Filled in
     * initView and read in initListener, so initView must already have run.
     */
    private Map<Integer, String> RadioButtonIdtoLineCode;


    /**
     * Null until a line button is checked; Refesh does nothing while it is null.
     */
    String lineCode = null;
    @InjectView(R.id.tv_zhengxiang)
    RadioButton RadioButton_zhengxiang;
    @InjectView(R.id.tv_fanxiang)
    RadioButton RadioButton_fanxiang;

    /**
     * False for the tv_zhengxiang button, which selects direction 2 in Refesh; true for
     * tv_fanxiang, which selects direction 1.
     */
    private boolean isUp = false;
    /**
     * Stays null when the TimeFL cache is missing, which also makes Refesh return early.
     */
    List<TimeFLResult.ReturnDataBean> TimeFLResultReturnDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_guide;
    }

    @Override
    protected void initData() {
        ivHeadIcon.setImageResource(R.mipmap.transfer_guide_icon);
        tvHeader.setText(getResources().getString(R.string.transfer_guid));

    }

    @Override
    protected void initListener() {
        tuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The int array lists the cancel view in the legend layout.
                FillScreenDialog LegendDialog = new FillScreenDialog(TransferGuideActivity.this, R.layout.transfer_guide_legend_dialog, new int[]{R.id.legned_dialog_cancle});
                LegendDialog.show();

            }
        });

        RadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                // Ids other than the two direction buttons are ignored, leaving isUp as it was.
                switch (checkedId) {
                    case R.id.tv_zhengxiang:
                        isUp = false;
                        Refesh();
                        break;
                    case R.id.tv_fanxiang:
                        isUp = true;
                        Refesh();
                        break;
                }
            }
        });
        // Checking this fires the listener above, so isUp becomes false. lineCode is still null
        // here, so that Refesh call returns at once.
        RadioButton zhengxiangButton = (RadioButton) RadioGroupDirection.findViewById(R.id.tv_zhengxiang);
        zhengxiangButton.setChecked(true);

        RadioGroupLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                lineCode = RadioButtonIdtoLineCode.get(checkedId);
                Refesh();
            }
        });
        // Default line button, used when there is no extra or no mapped code matches it.
        int checkedId = R.id.radio_lin1;
        RadioButton checkedButton;
        if(getIntent() != null && getIntent().getStringExtra("StationNameKey") != null)
        {
            // The extra is parsed as a line number; a non-numeric value throws
            // NumberFormatException.
            int line = Integer.valueOf(getIntent().getStringExtra("StationNameKey"));

            Set<Map.Entry<Integer, String>> entrySet = RadioButtonIdtoLineCode.entrySet();
            Iterator<Map.Entry<Integer, String>> entryIterator = entrySet.iterator();
            Map.Entry<Integer, String> next;
            // Walks the map until a value equals line. If the entries run out first, it checks the
            // default button and leaves the method. For an extra of "3", the loop stops at
            // radio_lin3 and that button is checked below.
            do {
                if(!entryIterator.hasNext()){
                    checkedButton = (RadioButton) RadioGroupLine.findViewById(checkedId);
                    checkedButton.setChecked(true);
                    return;
                }
                next = entryIterator.next();
            }while (Integer.valueOf(next.getValue()).intValue() != line);

            checkedId = next.getKey().intValue();
        }

        // Checking a line button fires the RadioGroupLine listener, which sets lineCode and calls
        // Refesh.
        checkedButton = (RadioButton) RadioGroupLine.findViewById(checkedId);
        checkedButton.setChecked(true);
    }

    /**
     * Rebuilds the direction labels and the web page from lineCode, isUp and the cached direction
     * data.
     */
    private void Refesh()
    {
        if(lineCode == null || TimeFLResultReturnDataList ==null) return;

        TimeFLResult.ReturnDataBean.DirectionsBean CurrentDirectionsBean = null;
        // Only the first record with a matching line id is used. Within it the last matching
        // direction wins: 1 when isUp, 2 otherwise.
        for(TimeFLResult.ReturnDataBean returnDataBean : TimeFLResultReturnDataList ){
            if(Integer.valueOf(returnDataBean.getLine_id()) != Integer.valueOf(lineCode))continue;
            String line_id = returnDataBean.getLine_id(); //线路ID

            List<TimeFLResult.ReturnDataBean.DirectionsBean> Directionbeans = returnDataBean.getDirections();
            for (TimeFLResult.ReturnDataBean.DirectionsBean DirectionsBean : Directionbeans){
                if(isUp && DirectionsBean.getDirection() == 1 ){
                    CurrentDirectionsBean = DirectionsBean;
                }else if(!isUp && DirectionsBean.getDirection() == 2){
                    CurrentDirectionsBean = DirectionsBean;
                }
            }
            break;
        }

        if(Integer.valueOf(lineCode) == 10){//10号线
            RadioButton_zhengxiang.setText("太平园");
            RadioButton_fanxiang.setText("双流机场2航站楼");
            String url;
            if(isUp){
                url = "http://guide.railway.example:10080/api/TransferGuidance/"+ lineCode +"_shuangliujichang2hangzhanlou.html";
            }else {
                url = "http://guide.railway.example:10080/api/TransferGuidance/"+ lineCode +"_taipingyuan.html";
            }
            LogUtils.e("WebView",url);
            // The built URL goes through Constant.server before it is loaded.
            webview.loadUrl(Constant.server(url));
            return;
        }

        if(Integer.valueOf(lineCode) == 7){//7号线
            RadioButton_zhengxiang.setText("外环");
            RadioButton_fanxiang.setText("内环");
            String url;
            if(isUp){
                url = "http://guide.railway.example:10080/api/TransferGuidance/"+ lineCode +"_waihuan.html";
            }else {
                url = "http://guide.railway.example:10080/api/TransferGuidance/"+ lineCode +"_neihuan.html";
            }
            LogUtils.e("WebView",url);
            webview.loadUrl(Constant.server(url));
            return;
        }

        String StartStationPinyin = null;
        String StopStationPinyin = null;
        String StartName = null;
        String StopName = null;
        // When no direction record matched, Refesh returns without touching the labels or the
        // page.
        if(CurrentDirectionsBean != null){
            Stations Stationinstance = Stations.getInstance();
            // Scans every enabled station, comparing its numeric code with the start and
            // destination ids parsed as integers. A station's name falls back to its app name when
            // empty.
            for (int j = 0; j < Stationinstance.getContainerLength(); j++) {
                Station s = Stationinstance.getContainerElement(j);
                if(s.isDisable()) continue;
                if(s.getCode() == Integer.valueOf(CurrentDirectionsBean.getStart_station_id()).intValue()){
                    StartStationPinyin = s.getPinyin();
                    if(TextUtils.isEmpty(s.getName())){
                        StartName = s.getAppName();
                    }else {
                        StartName = s.getName();
                    }
                    continue;
                }else if(s.getCode() == Integer.valueOf(CurrentDirectionsBean.getDest_station_id()).intValue()){
                    StopStationPinyin = s.getPinyin();
                    if(TextUtils.isEmpty(s.getName())){
                        StopName = s.getAppName();
                    }else {
                        StopName = s.getName();
                    }
                    continue;
                }

                // The early exit is only reached on a station that matches neither id, after both
                // have been found.
                if(StartStationPinyin != null && StopStationPinyin !=null){
                    break;
                }
            }
        }else return;

        // If either terminal was not found, the labels and the page stay as they were.
        if(StartStationPinyin != null && StopStationPinyin !=null){
            // When isUp, the first button shows the start terminal and the second the destination;
            // otherwise they are swapped.
            if(isUp){
                RadioButton_zhengxiang.setText(StartName);
                RadioButton_fanxiang.setText(StopName);
            }else {
                RadioButton_zhengxiang.setText(StopName);
                RadioButton_fanxiang.setText(StartName);
            }
      LogUtils.e("WebView","http://guide.railway.example:10080/api/TransferGuidance/"+ lineCode +"_"+StopStationPinyin+".html");
            // The page name always uses the destination's pinyin. Line "3" with pinyin "abc" gives
            // the page "3_abc.html".
            webview.loadUrl(Constant.server("http://guide.railway.example:10080/api/TransferGuidance/"+ lineCode +"_"+StopStationPinyin+".html"));
        }
    }




    @Override
    public void initView() {
        RadioButtonIdtoLineCode = new HashMap<>();
        RadioButtonIdtoLineCode.put(R.id.radio_lin1,"1");
        RadioButtonIdtoLineCode.put(R.id.radio_lin2,"2");
        RadioButtonIdtoLineCode.put(R.id.radio_lin3,"3");
        RadioButtonIdtoLineCode.put(R.id.radio_lin4,"4");
        RadioButtonIdtoLineCode.put(R.id.radio_lin10,"7");
        RadioButtonIdtoLineCode.put(R.id.radio_lin7,"10");
        CommonUtil.setBackGroundMode01(TransferGuideActivity.this);
        // Reads the cached direction data as JSON under the key "TimeFL".
        SharedPreferences TimeFlPreferences = getSharedPreferences("TimeFlPreference", Context.MODE_PRIVATE);
        String json = TimeFlPreferences.getString("TimeFL", null);
        // Without the cache, the activity shows a toast and finishes; the direction list stays
        // null.
        if(json == null){
            ToastUtil.showToast(TransferGuideActivity.this,"站点信息为空");
            finish();
        }else{
            Gson gson = new Gson();
            TimeFLResult timeFlResult = gson.fromJson(json, TimeFLResult.class);
            TimeFLResultReturnDataList = timeFlResult.getReturnData();
            UIUitils.SetWebView2Chrome(webview);
            // Zoom is on, so pinch zoom works, while the on-screen zoom buttons are hidden.
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setDisplayZoomControls(false);

            SharedPreferences linesInfoPreferences = getSharedPreferences("LinesInfo", Context.MODE_PRIVATE);
            String jsonData = linesInfoPreferences.getString("LinesInfo","");
            // With no cached line info, no button is tagged or hidden, so all stay visible.
            if (!TextUtils.isEmpty(jsonData)) {
                LinesInfoResult linesInfoResult = gson.fromJson(jsonData, LinesInfoResult.class);
                List<LinesInfoResult.ReturnDataBean> returnData = linesInfoResult.getReturnData();
                for (LinesInfoResult.ReturnDataBean item : returnData){
                    //标记线路信息中存在的线路按钮
                    for(int i = 0;i<RadioGroupLine.getChildCount();i++){
                        RadioButton radioButton = (RadioButton) RadioGroupLine.getChildAt(i);
                        String str_lineID = RadioButtonIdtoLineCode.get(radioButton.getId());
                        if(Integer.valueOf(str_lineID).intValue() == Integer.valueOf(item.getLineId()).intValue()){
                            radioButton.setTag(new Boolean(true));
                            break;
                        }
                    }
                }
                //隐藏线路信息中不存在的线路
                for(int i = 0;i<RadioGroupLine.getChildCount();i++){
                    RadioButton radioButton = (RadioButton) RadioGroupLine.getChildAt(i);
                    // A button with no tag matched no line in the cached info and is removed from
                    // the layout with GONE.
                    if(radioButton.getTag() == null)radioButton.setVisibility(View.GONE);
                }
            }
        }

    }
}
