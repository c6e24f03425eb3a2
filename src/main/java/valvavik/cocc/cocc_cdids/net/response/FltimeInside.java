/*
 * Holds the parsed first and last train times of a station, grouped by line_id. Each timetable
 * entry names the station, the destination station that marks its direction and the two times. No
 * setters exist, so absent keys stay null.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of InStationTimeFlSearch: per line through the station, first and last train of each
 * direction.
 */
public class FltimeInside extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String line_id;
        private List<TimetableflBean> timetablefl;

        public String getLine_id() {
            return line_id;
        }

        public List<TimetableflBean> getTimetablefl() {
            return timetablefl;
        }

        public static class TimetableflBean {

            private String station_id;
            private String dest_station_id;
            /**
             * Direction arrives as text, not a number, so callers compare it as a string.
             */
            private String direction;
            /**
             * Both times stay strings as the server sends them; nothing here parses them into
             * clock values.
             */
            private String first_time;
            private String last_time;

            public String getStation_id() {
                return station_id;
            }

            public String getDest_station_id() {
                return dest_station_id;
            }

            public String getDirection() {
                return direction;
            }

            public String getFirst_time() {
                return first_time;
            }

            public String getLast_time() {
                return last_time;
            }
        }
    }
}
