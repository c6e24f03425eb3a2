/*
 * A data holder for station facilities: each entry is keyed by station code and holds eleven
 * strings describing what the station offers, all read through getters.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of queryEquipment: the facilities of each station.
 */
public class StationEquipment extends BaseResult {

    /**
     * This stays null when nothing fills it. There is no setter, so callers must check before
     * iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * Entries are keyed by code, not by name as in the shop, bank and Tianfutong answers, so
         * matching them against those answers needs a code-to-name lookup.
         */
        private String station_code;
        private String atm_desc;
        private String bom_desc;
        private String tvm_desc;
        private String tft_desc;
        private String elevator_desc;
        private String police_desc;
        private String toilet_desc;
        /**
         * This field and the two after it have no _desc suffix, but like the others they are plain
         * strings, and any of them may be null when absent.
         */
        private String platform_toilet;
        private String mominfant_room;
        private String customer_service_center;

        public String getStation_code() {
            return station_code;
        }

        public String getAtm_desc() {
            return atm_desc;
        }

        public String getBom_desc() {
            return bom_desc;
        }

        public String getTvm_desc() {
            return tvm_desc;
        }

        public String getTft_desc() {
            return tft_desc;
        }

        public String getElevator_desc() {
            return elevator_desc;
        }

        public String getPolice_desc() {
            return police_desc;
        }

        public String getToilet_desc() {
            return toilet_desc;
        }

        public String getPlatform_toilet() {
            return platform_toilet;
        }

        public String getMominfant_room() {
            return mominfant_room;
        }

        public String getCustomer_service_center() {
            return customer_service_center;
        }
    }
}
