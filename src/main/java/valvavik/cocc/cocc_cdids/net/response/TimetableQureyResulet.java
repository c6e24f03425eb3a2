/*
 * A data holder for a timetable: each entry holds a list of stations. Each station has first and
 * last train times, adjusted first and last times, and a nested list of base station records.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of TimeFlSearch: first and last train of each station of one direction.
 */
public class TimetableQureyResulet extends BaseResult {

    /**
     * This stays null when nothing fills it, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * This is a second list level inside each entry, so reaching the times means walking
         * through both lists, each of which may be null.
         */
        private List<TimetableflBean> timetablefl;

        public List<TimetableflBean> getTimetablefl() {
            return timetablefl;
        }

        public static class TimetableflBean {

            private String station_id;
            private String first_time;
            private String last_time;
            /**
             * The adjusted times sit beside the regular ones as separate strings. Nothing here
             * picks between them; the reader decides which to show.
             */
            private String first_time_adjust;
            private String last_time_adjust;
            /**
             * This reuses the station record of StationsQueryBean, so these entries also carry its
             * setters, Serializable support and transfer-line helpers.
             */
            private List<StationsQueryBean.ReturnDataBean> baseTimefl;

            public String getStation_id() {
                return station_id;
            }

            public String getFirst_time() {
                return first_time;
            }

            public String getLast_time() {
                return last_time;
            }

            public String getFirst_time_adjust() {
                return first_time_adjust;
            }

            public String getLast_time_adjust() {
                return last_time_adjust;
            }

            public List<StationsQueryBean.ReturnDataBean> getBaseTimefl() {
                return baseTimefl;
            }
        }
    }
}
