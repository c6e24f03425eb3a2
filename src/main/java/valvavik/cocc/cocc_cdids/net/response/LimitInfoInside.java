/*
 * Holds the parsed passenger-flow limits of one station. Each entry has an event type and a list
 * of periods, and each period has a region type, a date range and a daily time range. Only the
 * parser sets the fields, so absent values stay null or 0.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of queryLimitByStation: the passenger-flow limits of one station.
 */
public class LimitInfoInside extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private int eventType;
        private List<LimitByStationNameBean> limitByStationName;

        public int getEventType() {
            return eventType;
        }

        public List<LimitByStationNameBean> getLimitByStationName() {
            return limitByStationName;
        }

        public static class LimitByStationNameBean {

            private int regionType;
            /**
             * Dates and times are kept as the server's strings; comparing or formatting them is
             * left to the callers.
             */
            private String startDate;
            private String endDate;
            private String startTime;
            private String endTime;

            public int getRegionType() {
                return regionType;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
