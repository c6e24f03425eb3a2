/*
 * A data holder for a station's transfer guide. Each entry holds a list of guide items, and each
 * item pairs a destination station name with a text description.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryTransferGuide: the transfer directions of one station.
 */
public class TranslateGuidInsideBean extends BaseResult {

    /**
     * This stays null when nothing fills it, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * Reaching a guide item means walking both the outer list and this inner one, and either
         * may be null.
         */
        private List<TransferGuideBean> transferGuide;

        public List<TransferGuideBean> getTransferGuide() {
            return transferGuide;
        }

        public static class TransferGuideBean {

            private String dest_station_name;
            private String description;

            public String getDest_station_name() {
                return dest_station_name;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
