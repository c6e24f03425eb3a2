package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.config.Constant;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getStationsInfo: the stations (stationState 1 = open, isTransfer 1 = transfer
 * station, transferline the other lines, comma separated).
 */
public class StationsQueryBean extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    /**
     * Serializable, so new fields must be serializable or transient. Its setters let an entry be
     * filled outside parsing.
     */
    public static class ReturnDataBean implements Serializable {

        private String lineCode;
        private String stationCode;
        private String stationNameCN;
        private String stationNameEN;
        private int stationState;
        private int isTransfer;
        private String transferline;

        public String getLineCode() {
            return lineCode;
        }

        public void setLineCode(String lineCode) {
            this.lineCode = lineCode;
        }

        public String getStationCode() {
            return stationCode;
        }

        public void setStationCode(String stationCode) {
            this.stationCode = stationCode;
        }

        public String getStationNameCN() {
            return stationNameCN;
        }

        public void setStationNameCN(String stationNameCN) {
            this.stationNameCN = stationNameCN;
        }

        public String getStationNameEN() {
            return stationNameEN;
        }

        public void setStationNameEN(String stationNameEN) {
            this.stationNameEN = stationNameEN;
        }

        public int getStationState() {
            return stationState;
        }

        public int getIsTransfer() {
            return isTransfer;
        }

        public String getTransferline() {
            return transferline;
        }

        public void setTransferline(String transferline) {
            this.transferline = transferline;
        }

        /**
         * The lines transferline names ("03,07" gives {"03", "07"}); empty when there are none.
         */
        public String[] getTransferLineArray() {
            // Null or "" gives an empty array, so loops need no check. split drops trailing empty
            // strings: "03,07," gives {"03", "07"}, but ",03" gives {"", "03"}.
            return transferline == null || transferline.isEmpty() ? new String[0] : transferline.split(",");
        }

        /**
         * Address of the transfer mark of this station, on its own line.
         */
        public String getTransferURL(String[] transferLines) {
            // Uses this station's own lineCode as the first part of the name.
            return getTransferURL(transferLines, lineCode);
        }

        /**
         * Address of the transfer mark of a station of line lineId where transferLines meet it:
         * file/getimage/transfer/{lineId}_{line}_{line}.png on the app server.
         */
        public String getTransferURL(String[] transferLines, String lineId) {
            // String.valueOf turns a null lineId into "null" rather than throwing, so the name
            // becomes null_03.png.
            StringBuilder name = new StringBuilder(String.valueOf(lineId));
            for (String line : transferLines) {
                name.append('_').append(line);
            }
            return Constant.server(Constant.HOST + "file/getimage/transfer/" + name + ".png");
        }
    }
}
