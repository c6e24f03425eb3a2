/*
 * Gathers station entries and distance strings into two lists that start empty. The Init methods
 * append with addAll rather than replace, so a second call keeps both batches and a null argument
 * throws NullPointerException; the getters return the live lists.
 */
package valvavik.cocc.cocc_cdids.views.adapter.bean;

import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁路线对应的站名和车站距离
 */

public class TrainLocationBean {
    private List<TimeFLResult.ReturnDataBean.DirectionsBean> Stations = new ArrayList<>();
    private List<String> StationDistance = new ArrayList<>();

    public void InitStations(List<TimeFLResult.ReturnDataBean.DirectionsBean> stations) {
        Stations.addAll(stations);
    }

    public List<TimeFLResult.ReturnDataBean.DirectionsBean> getStations() {
        return Stations;
    }

    public void InitStationDistance(List<String> mStationDistance) {
        StationDistance.addAll(mStationDistance);
    }

    public List<String> getStationDistance() {
        return StationDistance;
    }
}
