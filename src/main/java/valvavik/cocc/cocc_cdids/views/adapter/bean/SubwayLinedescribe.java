package valvavik.cocc.cocc_cdids.views.adapter.bean;

/**
 * 地铁线路描述
 * One row of a line description list: the line icon, its title (direction description) and
 * its text.
 */
public class SubwayLinedescribe {
    /**
     * This is a plain holder with no checks; the values are stored as set.
     */
    private int imag_id;
    private String title;
    private String content;

    public int getImag_id() {
        return imag_id;
    }

    public void setImag_id(int imag_id) {
        this.imag_id = imag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
