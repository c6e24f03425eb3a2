/*
 * Shows bus transfer information for a station in a vertical RecyclerView, with the buses grouped
 * by exit gate. setData must be called before the view is created, because onCreateView reads the
 * stored bean only once and later setData calls do not redraw. Only the bus list of the first
 * ReturnData entry is used. exitInfo collects the distinct gate names in first-seen order, and
 * newList holds, at the same index, the buses for that gate; newList is what the adapter receives.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.TransitInfoAdapter;
import valvavik.cocc.cocc_cdids.net.response.StationOutSideBean;

import java.util.ArrayList;
import java.util.List;

public class TransitInfoFragment extends Fragment {
    @InjectView(R.id.lv_transit)
    RecyclerView lvTransit;
    /**
     * Index i holds the buses whose gate equals exitInfo.get(i). The two lists must stay in step
     * so that the indexOf lookup lands on the right group.
     */
    private List<List<StationOutSideBean.ReturnDataBean.BusInfoBean>> newList = new ArrayList<>();
    private StationOutSideBean stationOutSideBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transit_info, container,false);
        ButterKnife.inject(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvTransit.setLayoutManager(layoutManager);
        if (stationOutSideBean!=null){
            if (stationOutSideBean.getReturnData()!=null){
                if (stationOutSideBean.getReturnData().size()>0){
                    List<StationOutSideBean.ReturnDataBean.BusInfoBean> list=stationOutSideBean.getReturnData().get(0).getBusInfo();
                    // Both lists are fields that outlive the view, so they are cleared before
                    // regrouping; otherwise a re-created view would append duplicate groups.
                    newList.clear();
                    exitInfo.clear();
                    // group the bus entries by their exit gate
                    if (list != null)
                    for (StationOutSideBean.ReturnDataBean.BusInfoBean bus : list) {
                        // Buses with a null gate are left out of every group.
                        if (bus.getGate() != null) {
                            if (!exitInfo.contains(bus.getGate())) {
                                List<StationOutSideBean.ReturnDataBean.BusInfoBean> temList = new ArrayList<>();
                                exitInfo.add(bus.getGate());
                                temList.add(bus);
                                newList.add(temList);
                            }else {
                                // For gates A, B, A the result is exitInfo [A, B] and newList
                                // [[bus1, bus3], [bus2]].
                                int pos = exitInfo.indexOf(bus.getGate());
                                newList.get(pos).add(bus);
                            }
                        }

                    }

                    // The adapter is attached whenever the bus list has entries, even when every
                    // gate was null and newList is empty.
                    if (list!=null && list.size()>0){
                        TransitInfoAdapter adapter = new TransitInfoAdapter(getContext(),newList);
                        lvTransit.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        return view;
    }

    public TransitInfoFragment() {
    }
    List<String> exitInfo = new ArrayList<String>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void setData(StationOutSideBean stationOutSideBean) {
        this.stationOutSideBean = stationOutSideBean;
    }
}
