/*
 * A data holder pairing each station name with its ATM description, behind the inherited code and
 * message.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of BankServiceBranchSearch: bank machines per station.
 */
public class ShopinfoBank extends BaseResult {

    /**
     * This stays null when nothing fills it, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String station_name;
        private String atm_desc;

        public String getStation_name() {
            return station_name;
        }

        public String getAtm_desc() {
            return atm_desc;
        }
    }
}
