/*
 * Holds the parsed station lists of the lines. There are no setters, so every field is filled only
 * by parsing the answer and stays null when its key is missing. The nested beans follow the
 * nesting of the answer.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryTrainStations: per line, its stations in running order (cached by line_code).
 */
public class AtsStationResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String line_code;
        /**
         * Stations of the line named by line_code; each carries a code and a display name.
         */
        private List<TrainStationsBean> trainStations;

        public String getLine_code() {
            return line_code;
        }

        public List<TrainStationsBean> getTrainStations() {
            return trainStations;
        }

        public static class TrainStationsBean {

            private String station_code;
            private String station_name;

            public String getStation_code() {
                return station_code;
            }

            public String getStation_name() {
                return station_name;
            }
        }
    }
}
