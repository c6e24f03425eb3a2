package valvavik.cocc.cocc_cdids.beans;

/**
 * 功能项的选中状态
 * The saved form of one home-grid function: its name and whether it is chosen. A list of these
 * is kept as JSON in the "Function" preferences under "FunctionList", so field names are part of
 * the stored format.
 */
public class FunctionDirection {
    private String name;
    /**
     * A saved entry without this field reads back as false.
     */
    private boolean selectState;

    public String getName() {
        return name;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }
}
