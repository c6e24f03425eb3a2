/*
 * Lists the device entries of a station's exits. The caller hands in the response with setData
 * before the view is built. onCreateView then binds lvExport and, when the first returned entry
 * has a non-empty device list, sets an ExtroInfoAdapter on it.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.ExtroInfoAdapter;
import valvavik.cocc.cocc_cdids.net.response.StationOutSideBean;

import java.util.List;

public class ExportInfoFragment extends Fragment {
    StationOutSideBean stationOutSideBean;
    @InjectView(R.id.lv_export)
    ListView lvExport;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_export_info, container, false);
        ButterKnife.inject(this, inflate);

        // Only the first element of the returned data is shown. A null or empty response leaves
        // the list without an adapter.
        if (stationOutSideBean != null && stationOutSideBean.getReturnData() != null && stationOutSideBean.getReturnData().size() > 0) {
            List<StationOutSideBean.ReturnDataBean.DeviceInfoBean> deviceInfo = stationOutSideBean.getReturnData().get(0).getDeviceInfo();
            if (deviceInfo != null && deviceInfo.size() > 0) {
                ExtroInfoAdapter adapter = new ExtroInfoAdapter(getContext(), deviceInfo);
                lvExport.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        return inflate;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Takes effect only on the next onCreateView; a list that is already built is not refreshed.
     */
    public void setData(StationOutSideBean returnData) {
        this.stationOutSideBean = returnData;
    }
}
