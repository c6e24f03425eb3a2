/*
 * A data holder for section distances: a list of origin and destination station names, each pair
 * with the distance between them.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QuerySectionDistTime: the distance between neighbouring stations.
 */
public class QuerySectionDistTime extends BaseResult {

    /**
     * This stays null when nothing fills it, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String o_station_name;
        private String d_station_name;
        /**
         * The distance is text, so any arithmetic must parse it first; a malformed value fails at
         * that point, not here.
         */
        private String distance;

        public String getO_station_name() {
            return o_station_name;
        }

        public String getD_station_name() {
            return d_station_name;
        }

        public String getDistance() {
            return distance;
        }
    }
}
