package valvavik.cocc.cocc_cdids.beans;

/**
 * 首页功能项
 * One function of the older home grid: its shown name, icon and whether the user has it on the
 * grid.
 */
public class Functions {
    private String name;
    /**
     * A drawable resource id; it holds only for the current build, so it is not a value to store.
     */
    private int icon;
    private boolean selectState;

    public Functions(String name, int icon, boolean selectState) {
        this.name = name;
        this.icon = icon;
        this.selectState = selectState;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelectState() {
        return selectState;
    }
}
