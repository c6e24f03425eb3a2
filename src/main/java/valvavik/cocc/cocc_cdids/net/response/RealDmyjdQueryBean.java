package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion.CongestionBean;

import java.util.List;

/**
 * Answer of realDmyjdSearch: the congestion of each section, with the colour it is drawn in.
 */
public class RealDmyjdQueryBean extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    /**
     * Adds only color to the section data of CongestionBean, so an entry can be used wherever a
     * CongestionBean is expected.
     */
    public static class ReturnDataBean extends CongestionBean {

        private String color;

        public String getColor() {
            return color;
        }
    }
}
