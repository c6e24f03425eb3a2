/*
 * Shows a transfer guide for one metro line and direction as a vertical list of remote images.
 * initView reads a cached timetable JSON from shared preferences, parses it with Gson and sets up
 * the list, its adapter and a divider decoration. initData maps line radio buttons to line codes,
 * and initListener wires the line and direction radio groups so that each change stores the
 * selection and calls Refesh. Refesh finds the chosen line and direction in the parsed data and
 * resolves the start and destination stations from the Stations singleton. It then relabels the
 * two direction buttons and hands the adapter one image file name per station.
 */
package valvavik.cocc.cocc_cdids.activities.transferguide;

import android.content.Context;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.FillScreenDialog;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferGuideActivity_backup extends BaseActivity {

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.station_select_radio_group)
    RadioGroup RadioGroupLine;
    @InjectView(R.id.transfer_guide_direction)
    RadioGroup RadioGroupDirection;
    @InjectView(R.id.transfer_guide_recycler_view)
    RecyclerView RecyclerView;
    @InjectView(R.id.iv_tuli)
    View tuli;
    @InjectView(R.id.tv_zhengxiang)
    RadioButton RadioButton_zhengxiang;
    @InjectView(R.id.tv_fanxiang)
    RadioButton RadioButton_fanxiang;

    /**
     * Keys are line radio button ids and values are the line codes that Refesh compares
     * numerically against each line id in the parsed data.
     */
    private Map<Integer, String> RadioButtonIdtoLineCode;
    /**
     * Stays null unless initView finds cached JSON; Refesh returns at once while it is null, which
     * also keeps it away from the uncreated decoration and adapter.
     */
    List<TimeFLResult.ReturnDataBean> TimeFLResultReturnDataList;
    private String TAG = "TransferGuideActivity";
    /**
     * Null until a mapped line button is checked; an unmapped id puts null back here and makes
     * Refesh do nothing.
     */
    String lineCode = null;
    /**
     * False for the tv_zhengxiang button and true for tv_fanxiang; Refesh picks direction code 1
     * when true and 2 when false.
     */
    private boolean isUp = false;
    TransferGuideRecyclerViewItemDecoration ItemDecoration;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_guide;
    }

    @Override
    protected void initData() {
        ivHeadIcon.setImageResource(R.mipmap.transfer_guide_icon);
        tvHeader.setText(getResources().getString(R.string.transfer_guid));


        // Fills the button-to-code map that the line group's listener reads on every change.
        RadioButtonIdtoLineCode = new HashMap<>();
        RadioButtonIdtoLineCode.put(R.id.radio_lin1, "1");
        RadioButtonIdtoLineCode.put(R.id.radio_lin2, "2");
        RadioButtonIdtoLineCode.put(R.id.radio_lin3, "3");
        RadioButtonIdtoLineCode.put(R.id.radio_lin4, "4");
        RadioButtonIdtoLineCode.put(R.id.radio_lin10, "7");
        RadioButtonIdtoLineCode.put(R.id.radio_lin7, "10");
    }

    @Override
    protected void initListener() {
        tuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the legend layout in a full-screen dialog and passes the cancel button's
                // id to it.
                FillScreenDialog LegendDialog = new FillScreenDialog(TransferGuideActivity_backup.this, R.layout.transfer_guide_legend_dialog, new int[]{R.id.legned_dialog_cancle});
                LegendDialog.show();
            }
        });

        RadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the two direction button ids change state; any other id is ignored and
                // nothing is refreshed.
                switch (checkedId){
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
        // Checking the default button after the listener is attached lets the listener run for it;
        // while lineCode is still null, that Refesh call returns early.
        RadioButton zhengxiangRadio = (RadioButton) RadioGroupDirection.findViewById(R.id.tv_zhengxiang);
        zhengxiangRadio.setChecked(true);

        RadioGroupLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Uses the map to turn the checked button id into a line code, then rebuilds the
                // list for it.
                lineCode = RadioButtonIdtoLineCode.get(checkedId);
                Refesh();
            }
        });

        RadioButton lin1Radio = (RadioButton) RadioGroupLine.findViewById(R.id.radio_lin1);
        lin1Radio.setChecked(true);
    }

    private void Refesh() {
        // Both a chosen line and parsed data are needed; otherwise the screen keeps what it shows.
        if (lineCode == null || TimeFLResultReturnDataList == null) {
            return;
        }

        List<TimeFLResult.ReturnDataBean.DirectionsBean.StationsBean> CurrentDirectionsBeanStations;//用于保存当前行驶路线的站点
        TimeFLResult.ReturnDataBean.DirectionsBean CurrentDirectionsBean = null;//用于保存当前行驶路线的方向
        String FormatLineID = "";
        for (TimeFLResult.ReturnDataBean returnDataBean : TimeFLResultReturnDataList) {
            // Skips lines whose numeric id differs from the selected code. The break after the
            // inner loop means only the first matching line is used.
            if (!(Integer.valueOf(returnDataBean.getLine_id()) == Integer.valueOf(lineCode))) {
                continue;
            }
            FormatLineID = returnDataBean.getLine_id();
            List<TimeFLResult.ReturnDataBean.DirectionsBean> Directionbeans = returnDataBean.getDirections();
            // If several directions carry the wanted code, the last one wins; if none does,
            // CurrentDirectionsBean stays null and the screen is left unchanged.
            for (TimeFLResult.ReturnDataBean.DirectionsBean directionsBean : Directionbeans) {
                if (isUp && directionsBean.getDirection() == 1) {
                    CurrentDirectionsBean = directionsBean;
                } else if (!isUp && directionsBean.getDirection() == 2) {
                    CurrentDirectionsBean = directionsBean;
                }
            }
            break;
        }

        String StartStationPinyin = null;
        String StopStationPinyin = null;
        String StartName = null;
        String StopName = null;

        if (CurrentDirectionsBean != null) {
            Stations Stationinstance = Stations.getInstance();
            // Scans enabled stations for the start and destination codes. The early exit is
            // checked only on a station that matches neither code, so it happens at the first such
            // station once both are found.
            for (int j = 0; j < Stationinstance.getContainerLength(); j++) {
                Station s = Stationinstance.getContainerElement(j);
                if (s.isDisable())
                    continue;
                if (s.getCode() == Integer.valueOf(CurrentDirectionsBean.getStart_station_id())) {
                    StartStationPinyin = s.getPinyin();
                    // Uses the app name when the station's own name is empty.
                    if (TextUtils.isEmpty(s.getName())) {
                        StartName = s.getAppName();
                    } else {
                        StartName = s.getName();
                    }
                } else if (s.getCode() == Integer.valueOf(CurrentDirectionsBean.getDest_station_id())) {
                    StopStationPinyin = s.getPinyin();
                    if (TextUtils.isEmpty(s.getName())) {
                        StopName = s.getAppName();
                    } else {
                        StopName = s.getName();
                    }
                } else if (StartStationPinyin != null && StopStationPinyin != null) {
                    break;
                }
            }

            // The start and destination must both be found among enabled stations; otherwise the
            // labels and the list are not touched.
            if (StartStationPinyin != null && StopStationPinyin != null) {

                // When going up, the zhengxiang button shows the start and fanxiang the
                // destination; otherwise they swap. With start A and destination B and isUp false,
                // zhengxiang reads B and fanxiang reads A.
                if (isUp) {
                    RadioButton_zhengxiang.setText(StartName);
                    RadioButton_fanxiang.setText(StopName);
                } else {

                    RadioButton_zhengxiang.setText(StopName);
                    RadioButton_fanxiang.setText(StartName);
                }

                // Builds one file name per station of the direction as
                // lineId_stationPinyin_destinationPinyin.png. For example, line "2", station "abc"
                // and destination "xyz" give "2_abc_xyz.png". Stations unknown to the singleton
                // are skipped.
                List<String> data = new ArrayList<>();
                CurrentDirectionsBeanStations = CurrentDirectionsBean.getStations();
                for (TimeFLResult.ReturnDataBean.DirectionsBean.StationsBean FLStation : CurrentDirectionsBeanStations) {
                    Station addStaion = Stationinstance.getStationByID(Integer.valueOf(FLStation.getStation_id()));
                    if(addStaion != null){
                        data.add(FormatLineID + "_" + addStaion.getPinyin() + "_" + StopStationPinyin + ".png");
                    }
                }
                // Keeps the decoration's icon rotation in step with the direction; it applies on
                // the redraw that the adapter refresh below brings about.
                if (isUp)
                    ItemDecoration.RotaetImage(true);
                else
                    ItemDecoration.RotaetImage(false);
                // Assumes initView set this list's adapter to the image adapter.
                TransferGuideRecyclerImageItem imageAdapter = (TransferGuideRecyclerImageItem) RecyclerView.getAdapter();
                imageAdapter.Refresh(data);
            }
        }

    }

    @Override
    public void initView() {

        // The timetable is read only from this cached preference entry; no network call happens
        // here.
        String json = getSharedPreferences("TimeFlPreference", Context.MODE_PRIVATE).getString("TimeFL", null);
        if (json == null) {
            // With no cached data the screen shows a toast and closes, leaving the list, adapter
            // and decoration unset.
            ToastUtil.showToast(this, "站点信息为空");
            finish();
        } else {
            Gson gson = new Gson();
            TimeFLResult timeFLResult = gson.fromJson(json, TimeFLResult.class);
            // The parsed return data feeds every later Refesh call; a missing returnData array
            // leaves it null, and Refesh then stays inert.
            TimeFLResultReturnDataList = timeFLResult.getReturnData();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            TransferGuideRecyclerImageItem adapter = new TransferGuideRecyclerImageItem(this);
            RecyclerView.setLayoutManager(layoutManager);

            // Creates a 40 dp gap below rows with the launcher icon drawn in it, rotated at first,
            // before the adapter is attached.
            ItemDecoration = new TransferGuideRecyclerViewItemDecoration(this, (int) UIUitils.dp2Px(40), R.mipmap.ic_launcher);
            ItemDecoration.RotaetImage(true);
            RecyclerView.addItemDecoration(ItemDecoration);
            // The adapter starts empty and fills only when Refesh passes it file names.
            RecyclerView.setAdapter(adapter);
        }
    }
}
