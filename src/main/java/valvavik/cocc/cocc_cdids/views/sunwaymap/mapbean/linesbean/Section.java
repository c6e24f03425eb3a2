package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.Container;

/**
 * 断面
 * The track between two neighbouring stations, named by their codes, holding the nodes of its
 * drawn path in order.
 */

public class Section extends Container<Node> {
    /**
     * Both codes are text. MapUtils.isOpen parses them as integers and counts an empty or
     * non-numeric code as open.
     */
    private String beginCode;
    private String endCode;
    private String Name;

    public String getBeginCode() {
        return beginCode;
    }

    public void setBeginCode(String beginCode) {
        this.beginCode = beginCode;
    }

    public String getEndCode() {
        return endCode;
    }

    public void setEndCode(String endCode) {
        this.endCode = endCode;
    }

    public void setName(String name) {
        Name = name;
    }
}
