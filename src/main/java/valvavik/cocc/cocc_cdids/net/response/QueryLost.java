/*
 * A data holder for the lost-and-found answer: the inherited code and message, plus a list of
 * found articles whose fields are all strings read through getters.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryLostInfo: found articles; status "1" means handed back.
 */
public class QueryLost extends BaseResult {

    /**
     * This stays null when nothing fills it. There is no setter and no empty default, so callers
     * must check for null before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String subject;
        private String station_name;
        private String tel_num;
        private String found_time;
        /**
         * The status is kept as text, so test it against the string "1" rather than a number.
         */
        private String status;
        private String img_url;

        public String getSubject() {
            return subject;
        }

        public String getStation_name() {
            return station_name;
        }

        public String getTel_num() {
            return tel_num;
        }

        public String getFound_time() {
            return found_time;
        }

        public String getStatus() {
            return status;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
