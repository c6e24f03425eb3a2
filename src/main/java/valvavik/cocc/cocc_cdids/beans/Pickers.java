package valvavik.cocc.cocc_cdids.beans;

/**
 * 选择器条目
 * One entry of a picker: the text shown and the id it stands for.
 */
public class Pickers {
    private String showConetnt;
    private String showId;

    /**
     * Both values are fixed once the entry is made.
     */
    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return showConetnt;
    }
}
