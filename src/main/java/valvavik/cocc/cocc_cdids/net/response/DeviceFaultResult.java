package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryDeviceFault: the fault kinds of one device type; isSelect is the choice
 * made on screen.
 */
public class DeviceFaultResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String fault_code;
        private String fault_desc;
        /**
         * Screen state, not server data: it starts false, and only setIsSelect changes it in this
         * class.
         */
        private boolean isSelect;

        public String getFault_code() {
            return fault_code;
        }

        public String getFault_desc() {
            return fault_desc;
        }

        public boolean isIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
