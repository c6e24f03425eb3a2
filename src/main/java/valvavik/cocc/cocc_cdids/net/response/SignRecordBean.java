/*
 * A data holder for check-ins: a list of entries, each holding only one date string.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QuerySignInRecord: the member's check-ins.
 */
public class SignRecordBean extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * The date is text and is never parsed here.
         */
        private String checkin_date;

        public String getCheckin_date() {
            return checkin_date;
        }
    }
}
