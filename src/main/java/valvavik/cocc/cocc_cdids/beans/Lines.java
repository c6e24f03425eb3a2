package valvavik.cocc.cocc_cdids.beans;

/**
 * 线路列表项
 * One row of the line list: the line's name (its direction description), introduction, icon
 * and the two-digit line code sent on to the next screen.
 */
public class Lines {
    private String name;
    private String introduce;
    private int icon;
    private String lineCode;

    /**
     * Only the name is set here; introduce and lineCode stay null and icon stays 0 until their
     * setters run.
     */
    public Lines(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }
}
