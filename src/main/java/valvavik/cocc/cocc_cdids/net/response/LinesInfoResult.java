/*
 * Holds the parsed line list, one bean per line with its id, direction text and remark, filled
 * only by parsing.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of getLinesInfo: every line with its direction text and remark.
 */
public class LinesInfoResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * The line id is a string, so line ids are compared as text.
         */
        private String lineId;
        private String dir_desc;
        private String remark;

        public String getLineId() {
            return lineId;
        }

        public String getDir_desc() {
            return dir_desc;
        }

        public String getRemark() {
            return remark;
        }
    }
}
