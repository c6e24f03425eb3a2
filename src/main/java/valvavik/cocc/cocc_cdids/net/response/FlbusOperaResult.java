/*
 * Holds the parsed operating notes of a line as beans with one description each; the fields are
 * filled only by parsing.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryOperatByLineCode: the operating note of one line.
 */
public class FlbusOperaResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String description;

        public String getDescription() {
            return description;
        }
    }
}
