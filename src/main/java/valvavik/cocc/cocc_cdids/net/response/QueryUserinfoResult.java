/*
 * A data holder for the member profile. The list is read through getters only, and the profile
 * itself sits in one of its entries.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryPersonalInfo: the member's profile (gender 0 or 1, headimg relative to the
 * file server).
 */
public class QueryUserinfoResult extends BaseResult {

    /**
     * The answer is a list even for one member, so readers take an entry from it and must handle
     * null or an empty list.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String nickname;
        /**
         * As an int, an absent gender still reads 0, which cannot be told apart from a gender
         * really sent as 0.
         */
        private int gender;
        private String birthday;
        private String headimg;

        public String getNickname() {
            return nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
