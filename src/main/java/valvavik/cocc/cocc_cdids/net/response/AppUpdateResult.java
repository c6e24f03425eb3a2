package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryAppVersion: the newest package (version_num compared with the local versionCode,
 * downloadUrl relative to the file server, mandatory 1 forces the update).
 */
public class AppUpdateResult extends BaseResult {

    /**
     * A list, although the newest package is what is compared.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * The underscore matches the JSON key. This is the number compared with the local
         * versionCode.
         */
        private int version_num;
        private String version;
        private String downloadUrl;
        /**
         * 1 forces the update.
         */
        private int mandatory;

        public int getVersion_num() {
            return version_num;
        }

        public String getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getMandatory() {
            return mandatory;
        }
    }
}
