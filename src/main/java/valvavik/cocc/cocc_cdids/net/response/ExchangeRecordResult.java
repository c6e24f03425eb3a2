/*
 * Holds the parsed gift exchange records. The fields have no setters and are filled only by
 * parsing, so they keep Java defaults (null, or 0 for status) when a key is absent.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of UserPointsExchangeGift and QueryGiftRecordByMemberId: gift exchanges; id is the
 * pick-up code, status 0 or 1 the pick-up state.
 */
public class ExchangeRecordResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    /**
     * Serializable, so one record can be put into an Intent or Bundle and handed to another
     * screen.
     */
    public static class ReturnDataBean implements Serializable {

        private String id;
        private String giftName;
        private String giftImgurl;
        private String stationName;
        private String createTime;
        private String reserveTime;
        /**
         * An absent status reads as 0, which is one of the two pick-up states, so it cannot be
         * told apart from a real 0.
         */
        private int status;

        public String getId() {
            return id;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftImgurl() {
            return giftImgurl;
        }

        public String getStationName() {
            return stationName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getReserveTime() {
            return reserveTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
