/*
 * Holds the parsed gift list; the fields are filled only by parsing and have no setters.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryAllGifts: the gifts points can be exchanged for (price in points).
 */
public class GiftsResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String giftId;
        private String giftName;
        private String gifImgurl;
        /**
         * Price in whole points; an absent price reads as 0.
         */
        private int price;

        public String getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGifImgurl() {
            return gifImgurl;
        }

        public int getPrice() {
            return price;
        }
    }
}
