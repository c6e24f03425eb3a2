package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of QueryAtsTrain: the trains running on one line; each is on its way from
 * beginStationCode to the next station, travelRatio of the way.
 */
public class AtsTrainBean extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    /**
     * The trains whose current section begins at the station stationCode, in server order; empty
     * when there are none.
     */
    public List<ReturnDataBean> getAtsByStationID(String stationCode) {
        // A new list on every call, so callers may change it without touching returnData.
        List<ReturnDataBean> trains = new ArrayList<>();
        // A missing returnData gives an empty list, never null.
        if (returnData != null) {
            for (ReturnDataBean train : returnData) {
                // Trains without a beginStationCode never match. A null stationCode matches
                // nothing, and calling equals on the train's code keeps it from throwing.
                if (train.getBeginStationCode() != null && train.getBeginStationCode().equals(stationCode)) {
                    trains.add(train);
                }
            }
        }
        return trains;
    }

    public static class ReturnDataBean {

        private String trainName;
        private String trackName;
        private int direction;
        private String beginStationCode;
        /**
         * Share of the section already run: 0.25 is a quarter of the way from beginStationCode to
         * the next station.
         */
        private float travelRatio;
        private String arrivalTime;
        private String updateTime;

        public String getTrainName() {
            return trainName;
        }

        public String getTrackName() {
            return trackName;
        }

        public int getDirection() {
            return direction;
        }

        public String getBeginStationCode() {
            return beginStationCode;
        }

        public float getTravelRatio() {
            return travelRatio;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
