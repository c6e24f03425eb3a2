/*
 * Shows which facilities a station has and where they are. A caller sets the Station with setData
 * before the view is built. loadData then binds the views and, if a station is set, initData reads
 * the equipment list for all stations, stored as JSON in shared preferences. For each entry whose
 * station code equals the station's code, every facility row is hidden when its description is
 * empty and otherwise shown with that text, with escaped newlines turned into real ones.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.net.response.StationEquipment;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import com.google.gson.Gson;

import java.util.List;

/**
 * 站内设施指引
 */
public class FacilityGuidFragment extends BaseFragment {


    @InjectView(R.id.tv_toilet)
    TextView tvToilet;
    @InjectView(R.id.ll_toilet)
    LinearLayout llToilet;
    @InjectView(R.id.ll_evevator)
    LinearLayout llEvevator;
    @InjectView(R.id.ll_atm)
    LinearLayout llAtm;
    @InjectView(R.id.iv_tvm)
    TextView ivTvm;
    @InjectView(R.id.ll_tvm)
    LinearLayout llTvm;
    @InjectView(R.id.tv_police)
    TextView tvPolice;
    @InjectView(R.id.ll_police)
    LinearLayout llPolice;
    @InjectView(R.id.tv_bom)
    TextView tvBom;
    @InjectView(R.id.ll_bom)
    LinearLayout llBom;
    @InjectView(R.id.tv_atm)
    TextView tvAtm;
    @InjectView(R.id.tv_evevator)
    TextView tvEvevator;

    @InjectView(R.id.tv_toilet_g)
    TextView tvToiletG;
    @InjectView(R.id.ll_toilet_g)
    LinearLayout llToiletG;
    @InjectView(R.id.tv_mother_room)
    TextView tvMotherRoom;
    @InjectView(R.id.ll_mother_room)
    LinearLayout llMotherRoom;
    @InjectView(R.id.tv_tianfutong)
    TextView tvTianfutong;
    @InjectView(R.id.ll_tianfutong)
    LinearLayout llTianfutong;
    @InjectView(R.id.ll_service_center)
    LinearLayout llServiceCenter;
    @InjectView(R.id.tv_service_center)
    TextView tvServiceCenter;
    /**
     * Set through setData. While it is null, loadData skips initData and all rows keep the
     * visibility the layout gives them.
     */
    private Station station;

    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {

        View inflate = inflater.inflate(R.layout.fragment_facility_guid, container, false);
        ButterKnife.inject(this, inflate);
        // initData dereferences station, so this null check guards it.
        if (station != null) initData();
        return inflate;
    }

    private void initData() {

        //        拿到数据
        SharedPreferences sp = getContext().getSharedPreferences("allstationequipment", 0);
        Gson gson = new Gson();
        // Preferences are opened in mode 0, which is private mode. If the allEquipment key is
        // absent, getString yields an empty string, Gson parses that to null, and the null check
        // below leaves the screen untouched.
        StationEquipment stationEquipment = gson.fromJson(sp.getString("allEquipment", ""), StationEquipment.class);
        if (stationEquipment != null && stationEquipment.getReturnData() != null) {
            List<StationEquipment.ReturnDataBean> returnData = stationEquipment.getReturnData();
            for (StationEquipment.ReturnDataBean returnDataBean : returnData) {
                // Entries without a station code are logged and skipped, since parseInt below
                // would throw on null.
                if (returnDataBean.getStation_code() == null) {
                    LogUtils.e("站内信息_设施指引StationCode为空" + returnDataBean);
                    continue;
                }
                // A code that is not a decimal integer makes parseInt throw NumberFormatException,
                // which is not caught here. If several entries carry the station's code, each is
                // applied in turn and the last one decides what is shown.
                if (Integer.parseInt(returnDataBean.getStation_code()) != station.getCode()) continue;
//atm地址
                if (StringUtil.isEmpty(returnDataBean.getAtm_desc())) {
                    // An empty description hides the whole row; otherwise the row is shown with
                    // the text. Every facility below follows this pattern.
                    llAtm.setVisibility(View.GONE);
                } else {
                    llAtm.setVisibility(View.VISIBLE);
                    // The stored text carries line breaks as a backslash followed by n, and
                    // replace turns each such pair into a real newline. A value written as exit A,
                    // backslash, n, exit B therefore shows on two lines.
                    tvAtm.setText(returnDataBean.getAtm_desc().replace("\\n", "\n"));
                }
//bom地址
                if (StringUtil.isEmpty(returnDataBean.getBom_desc())) {
                    llBom.setVisibility(View.GONE);
                } else {
                    llBom.setVisibility(View.VISIBLE);
                    tvBom.setText(returnDataBean. getBom_desc().replace("\\n", "\n"));
                }
//电梯
                if (StringUtil.isEmpty(returnDataBean. getElevator_desc())) {
                    llEvevator.setVisibility(View.GONE);
                } else {
                    llEvevator.setVisibility(View.VISIBLE);
                    tvEvevator.setText(returnDataBean. getElevator_desc().replace("\\n", "\n"));
                }
//警务处
                if (StringUtil.isEmpty(returnDataBean. getPolice_desc())) {
                    llPolice.setVisibility(View.GONE);
                } else {
                    llPolice.setVisibility(View.VISIBLE);
                    tvPolice.setText(returnDataBean. getPolice_desc().replace("\\n", "\n"));
                }
//卫生间
                if (StringUtil.isEmpty(returnDataBean. getToilet_desc())&& StringUtil.isEmpty(returnDataBean. getPlatform_toilet())) {
                    // The toilet row is hidden only when both the toilet description and the
                    // platform toilet text are empty.
                    llToilet.setVisibility(View.GONE);
                } else {
                    llToilet.setVisibility(View.VISIBLE);
                    // The text prefers the toilet description and falls back to the platform
                    // toilet text only when the description is empty.
                    tvToilet.setText(StringUtil.isEmpty(returnDataBean. getToilet_desc())?returnDataBean.getPlatform_toilet().replace("\\n","\n"):returnDataBean. getToilet_desc().replace("\\n", "\n"));
                }
//自助售票机
                if (StringUtil.isEmpty(returnDataBean. getTvm_desc())) {
                    llTvm.setVisibility(View.GONE);
                } else {
                    llTvm.setVisibility(View.VISIBLE);
                    ivTvm.setText(returnDataBean. getTvm_desc().replace("\\n", "\n"));
                }
//天府通
                if (StringUtil.isEmpty(returnDataBean. getTft_desc())) {
                    llTianfutong.setVisibility(View.GONE);
                } else {
                    llTianfutong.setVisibility(View.VISIBLE);
                    tvTianfutong.setText(returnDataBean. getTft_desc().replace("\\n", "\n"));
                }
//母婴室
                if (StringUtil.isEmpty(returnDataBean. getMominfant_room())) {
                    llMotherRoom.setVisibility(View.GONE);
                } else {
                    llMotherRoom.setVisibility(View.VISIBLE);
                    tvMotherRoom.setText(returnDataBean. getMominfant_room().replace("\\n", "\n"));
                }
//客服中心
                if (StringUtil.isEmpty(returnDataBean.getCustomer_service_center())) {
                    llServiceCenter.setVisibility(View.GONE);
                } else {
                    llServiceCenter.setVisibility(View.VISIBLE);
                    tvServiceCenter.setText(returnDataBean. getCustomer_service_center().replace("\\n", "\n"));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Only stores the station. It takes effect when loadData next builds the view, and a view that
     * is already built is not updated.
     */
    public void setData(Station station) {
        this.station = station;
    }
}
