/*
 * A data holder for line directions. Each line holds its directions, and each direction holds its
 * start and destination station ids and an ordered list of station ids. The date field is not part
 * of the answer: it is set afterwards by the caller.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of TimeFlParamSearch: per line, its directions with terminal stations; date is set on
 * arrival, before the answer is cached.
 */
public class TimeFLResult extends BaseResult {

    private List<ReturnDataBean> returnData;
    /**
     * This reads 0 until setDate is called, so a cached copy saved without that call carries no
     * usable time.
     */
    private long date;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public static class ReturnDataBean {

        /**
         * This is the line as a string id, matched as text against other answers.
         */
        private String line_id;
        private List<DirectionsBean> directions;

        public String getLine_id() {
            return line_id;
        }

        public List<DirectionsBean> getDirections() {
            return directions;
        }

        public static class DirectionsBean {

            /**
             * The direction is an int, so an absent value reads 0.
             */
            private int direction;
            /**
             * The terminals are given as ids only. Names have to come from another source, such as
             * the station answer.
             */
            private String start_station_id;
            private String dest_station_id;
            /**
             * The stations hold nothing but an id each. Their order is the one in the answer, and
             * nothing here re-sorts them.
             */
            private List<StationsBean> stations;

            public int getDirection() {
                return direction;
            }

            public String getStart_station_id() {
                return start_station_id;
            }

            public String getDest_station_id() {
                return dest_station_id;
            }

            public List<StationsBean> getStations() {
                return stations;
            }

            public static class StationsBean {

                private String station_id;

                public String getStation_id() {
                    return station_id;
                }
            }
        }
    }
}
