package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of queryExchangeStation: the stations where gifts are handed out; select is the choice
 * made on screen.
 */
public class ExchangeStationResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    /**
     * Null unless filled from the answer.
     */
    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String stationName;
        /**
         * Screen choice, not server data: it starts false, and only setSelect changes it here.
         */
        private boolean select;

        public String getStationName() {
            return stationName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
