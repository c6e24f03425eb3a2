package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of queryEquipmentType: the type (name and code) of the scanned device.
 */
public class EquipmentTypeQueryResulet extends BaseResult {

    /**
     * A list even though it describes one scanned device, so it may be empty or null; check before
     * taking an entry.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String type;
        private String typeCode;

        public String getType() {
            return type;
        }

        public String getTypeCode() {
            return typeCode;
        }
    }
}
