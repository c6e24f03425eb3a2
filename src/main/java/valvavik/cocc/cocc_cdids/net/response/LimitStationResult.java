/*
 * Holds the parsed limits per station, named by station_name_cn. Each station lists its limit
 * periods with event type, region type, date range and daily times. Unlike LimitInfoInside, the
 * event type sits on each period rather than on the group, and the date keys use underscores.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of queryStationLimitSubscr, queryNormalLimit and queryTemporaryLimit: stations with
 * their passenger-flow limit periods.
 */
public class LimitStationResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String station_name_cn;
        private List<BaseLimitToWeekdayBean> baseLimitToWeekday;

        public String getStation_name_cn() {
            return station_name_cn;
        }

        public List<BaseLimitToWeekdayBean> getBaseLimitToWeekday() {
            return baseLimitToWeekday;
        }

        public static class BaseLimitToWeekdayBean {

            /**
             * An absent eventType or region_type reads as 0, like any unset int field.
             */
            private int eventType;
            private int region_type;
            /**
             * Date and time values stay strings; nothing here parses them.
             */
            private String start_date;
            private String end_date;
            private String startTime;
            private String endTime;

            public int getEventType() {
                return eventType;
            }

            public int getRegion_type() {
                return region_type;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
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
