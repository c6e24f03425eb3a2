/*
 * Builds a tabbed pager for one line, with one timetable page per direction, from a TimeFL JSON
 * result cached in shared preferences. onCreateView parses that cache and picks the entry at the
 * "position" argument. initData then creates a FlbusFragmentLine for each direction with matching
 * arguments, collects a title for each, and hands both lists to a MyTableViewAdapter on the
 * ViewPager that the TabLayout is linked to.
 */
package valvavik.cocc.cocc_cdids.activities.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.MyTableViewAdapter;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FlbusItemFragment extends Fragment {

    @InjectView(R.id.tl_fl_bus)
    TabLayout tlFlBus;
    @InjectView(R.id.vp_fl_bus)
    ViewPager vpFlBus;
    TimeFLResult.ReturnDataBean retrunDataBean;
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<TimeFLResult.ReturnDataBean.DirectionsBean> directions = new ArrayList<>();

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flbus_item, container, false);
        ButterKnife.inject(this, view);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TimeFlPreference", Context.MODE_PRIVATE);
        // The cache must hold a valid TimeFLResult, and "position" must be a valid index into its
        // return data.
        String json = sharedPreferences.getString("TimeFL", "");
        Gson gson = new Gson();
        TimeFLResult timeFLResult = gson.fromJson(json, TimeFLResult.class);
        int id = getArguments().getInt("position");
        retrunDataBean = timeFLResult.getReturnData().get(id);
        directions = retrunDataBean.getDirections();
        initData();
        return view;
    }

    private void initData() {
        // Clearing both lists keeps pages and titles from piling up if the view is created again
        // on the same instance.
        fragmentList.clear();
        titles.clear();
        for (TimeFLResult.ReturnDataBean.DirectionsBean bean : directions) {
            String startStationName = "";
            String destStationName = "";
            Stations stations = Stations.getInstance();
            // Station ids are parsed as ints; if either station is not found, both names stay
            // empty and the title becomes "-".
            Station startStation = stations.getStationByID(Integer.parseInt(bean.getStart_station_id()));
            Station destStation = stations.getStationByID(Integer.parseInt(bean.getDest_station_id()));
            if (startStation!=null&&destStation!=null){
                // The station's name is preferred, and its app name is used only when the name is
                // empty.
                if (StringUtil.isEmpty(startStation.getName())) {
                    startStationName = startStation.getAppName();
                } else {
                    startStationName = startStation.getName();
                }
                if (StringUtil.isEmpty(destStation.getName())) {
                    destStationName = destStation.getAppName();
                } else {
                    destStationName = destStation.getName();
                }
            }

            // For line "07", titles come from direction codes: 1 gives 外环 and 2 gives 内环, and any
            // other code adds no title. The inner loop visits all of the line's directions on each
            // pass of the outer loop.
            if (retrunDataBean.getLine_id().equals("07")) {
                for (TimeFLResult.ReturnDataBean.DirectionsBean bean2 : retrunDataBean.getDirections()) {
                    if (bean2.getDirection() == 1) {
                        titles.add("外环");
                    } else if (bean2.getDirection() == 2) {
                        titles.add("内环");
                    }
                }
            } else {
                titles.add(startStationName+"-"+destStationName);
            }
            FlbusFragmentLine flbusFragment = new FlbusFragmentLine();
            Bundle bundle = new Bundle();
            // These keys and types must match the ones FlbusFragmentLine.onCreateView reads.
            bundle.putString("lineId", retrunDataBean.getLine_id());
            bundle.putString("startStationId",bean.getStart_station_id());
            bundle.putString("destStationId",bean.getDest_station_id());
            bundle.putInt("direction",bean.getDirection());
            flbusFragment.setArguments(bundle);
            fragmentList.add(flbusFragment);
        }
        for (int i = 0; i < titles.size(); i++) {
            tlFlBus.addTab(tlFlBus.newTab().setText(titles.get(i)));
        }
        // Using the child fragment manager makes the pages belong to this fragment rather than to
        // the activity.
        MyTableViewAdapter adapter=new MyTableViewAdapter(getChildFragmentManager(),fragmentList,titles);
        vpFlBus.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tlFlBus.setupWithViewPager(vpFlBus);
        // Scrollable mode lets many or long station-pair titles fit in the tab strip.
        tlFlBus.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound tab and pager fields once the view is gone.
        ButterKnife.reset(this);
    }




}
