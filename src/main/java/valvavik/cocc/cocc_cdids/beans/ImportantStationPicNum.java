package valvavik.cocc.cocc_cdids.beans;

import java.util.List;

/**
 * 重点车站3D图片数量
 * Read with Gson from {"list":[{"stationName":..., "picNum":...}]}: how many 3D pictures each
 * listed station has.
 */
public class ImportantStationPicNum {
    /**
     * Null when the JSON has no "list".
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String stationName;
        /**
         * 0 when an entry has no picNum.
         */
        private int picNum;

        public String getStationName() {
            return stationName;
        }

        public int getPicNum() {
            return picNum;
        }
    }
}
