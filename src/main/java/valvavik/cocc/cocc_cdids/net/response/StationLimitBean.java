/*
 * A data holder for stations under passenger-flow limits: each entry is a station name with its
 * limit status, both kept as text.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of queryAllLimitByPriority: stations under passenger-flow limits.
 */
public class StationLimitBean extends BaseResult {

    /**
     * This stays null when nothing fills it, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String stationName;
        /**
         * The status is a string, so it is compared as text and never parsed here.
         */
        private String limitStatus;

        public String getStationName() {
            return stationName;
        }

        public String getLimitStatus() {
            return limitStatus;
        }
    }
}
