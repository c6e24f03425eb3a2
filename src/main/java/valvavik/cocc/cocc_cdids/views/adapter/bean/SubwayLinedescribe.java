package valvavik.cocc.cocc_cdids.views.adapter.bean;

/**
 * 地铁线路描述
 * One row of a line description list: the line icon, its title (direction description), its
 * text and the id of its line's radio button.
 */
public class SubwayLinedescribe {
    private int imag_id;
    private String title;
    private String content;
    private int radio_id;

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

    public int getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(int radio_id) {
        this.radio_id = radio_id;
    }
}
