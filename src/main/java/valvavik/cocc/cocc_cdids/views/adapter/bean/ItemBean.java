/*
 * Holds the state of one row of an expandable list as a plain mutable object: whether it is
 * expanded, whether it is a PARENT or CHILD row (type starts as PARENT), an integer visibility
 * value starting at 0, a list of child data of type T, one nested ItemBean, two integer icon ids
 * and a title. Every accessor reads or writes its field directly with no checks, so lists and
 * nested items are shared with the caller, not copied.
 */
package valvavik.cocc.cocc_cdids.views.adapter.bean;

import java.util.List;

public class ItemBean<T> {
    public static final int PARENT = 1;
    public static final int CHILD = 2;

    private boolean isExpand = false;
    private int type = PARENT;
    private int Visiable = 0;
    private List<T> ChildData;
    /**
     * Child is a raw ItemBean, so its own type parameter is not tied to T.
     */
    private ItemBean Child;
    private int HeadIconID;

    private int UpDownIconID;

    private String Title;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public List<T> getChildData() {
        return ChildData;
    }

    public void setChildData(List<T> childData) {
        ChildData = childData;
    }

    public ItemBean getChild() {
        return Child;
    }

    public void setChild(ItemBean child) {
        Child = child;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVisiable() {
        return Visiable;
    }

    public void setVisiable(int visiable) {
        Visiable = visiable;
    }

    public int getHeadIconID() {
        return HeadIconID;
    }

    public void setHeadIconID(int headIconID) {
        HeadIconID = headIconID;
    }

    public int getUpDownIconID() {
        return UpDownIconID;
    }

    public void setUpDownIconID(int upDownIconID) {
        UpDownIconID = upDownIconID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
