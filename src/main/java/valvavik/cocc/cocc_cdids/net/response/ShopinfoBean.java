/*
 * A data holder pairing each station name with its shops description, behind the inherited code
 * and message.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of StationShopsSearch: shops per station.
 */
public class ShopinfoBean extends BaseResult {

    /**
     * This stays null when nothing fills it, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String station_name;
        private String shops_desc;

        public String getStation_name() {
            return station_name;
        }

        public String getShops_desc() {
            return shops_desc;
        }
    }
}
