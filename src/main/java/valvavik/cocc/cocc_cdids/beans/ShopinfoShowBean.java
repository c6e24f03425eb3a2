package valvavik.cocc.cocc_cdids.beans;

/**
 * 站内商铺展示项
 * One shop line of a station: the letter that labels its place (e.g. "B") and its description.
 */
public class ShopinfoShowBean {
    private String label;
    private String content;

    /**
     * Both values are fixed once made and go to the row's text views as given.
     */
    public ShopinfoShowBean(String label, String content) {
        this.label = label;
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}
