/*
 * A data holder for station exits. Each entry holds two separate lists: exits with their roads,
 * and bus stops with their distance and lines. The only thing tying a bus stop to an exit is a
 * shared gate string.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of stationOutInfo: the exits of a station with their roads and bus stops.
 */
public class StationOutSideBean extends BaseResult {

    /**
     * This stays null when nothing fills it, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * Neither list links to the other by reference. To group bus stops under an exit, compare
         * their gate values; either list may be null.
         */
        private List<DeviceInfoBean> deviceInfo;
        private List<BusInfoBean> busInfo;

        public List<DeviceInfoBean> getDeviceInfo() {
            return deviceInfo;
        }

        public List<BusInfoBean> getBusInfo() {
            return busInfo;
        }

        public static class BusInfoBean {

            private String gate;
            private String busStationName;
            /**
             * As a double, an absent distance reads 0.0, the same value as a stop right at the
             * exit.
             */
            private double busStationDistance;
            private String busLine;

            public String getGate() {
                return gate;
            }

            public String getBusStationName() {
                return busStationName;
            }

            public double getBusStationDistance() {
                return busStationDistance;
            }

            public String getBusLine() {
                return busLine;
            }
        }

        public static class DeviceInfoBean {

            private String gate;
            private String roads;

            public String getGate() {
                return gate;
            }

            public String getRoads() {
                return roads;
            }
        }
    }
}
