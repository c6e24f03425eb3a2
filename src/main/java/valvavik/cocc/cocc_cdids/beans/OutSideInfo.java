package valvavik.cocc.cocc_cdids.beans;

import java.util.List;

/**
 * 站外出口信息
 * What was found around one station exit: the exit's name, the nearest bus stop and the bus
 * lines there, the nearby roads, and whether an ATM and a toilet are within reach.
 */
public class OutSideInfo {
    /**
     * Every field starts unset and is written only through the setters; strings and the line list
     * stay null until then.
     */
    private String exportInfo;
    private String transitName;
    private List<String> transitLineName;
    private String arround;
    /**
     * atms and toilet start false, so a value never set reads as not available.
     */
    private boolean atms;
    private boolean toilet;

    public void setExportInfo(String exportInfo) {
        this.exportInfo = exportInfo;
    }

    public void setTransitName(String transitName) {
        this.transitName = transitName;
    }

    public void setTransitLineName(List<String> transitLineName) {
        this.transitLineName = transitLineName;
    }

    public void setArround(String arround) {
        this.arround = arround;
    }

    public void setAtms(boolean atms) {
        this.atms = atms;
    }

    public void setToilet(boolean toilet) {
        this.toilet = toilet;
    }
}
