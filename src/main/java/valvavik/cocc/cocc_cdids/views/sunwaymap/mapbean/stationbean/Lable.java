package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean;

/**
 * 站名标签
 * Where a station's name is drawn: the non-zero one of top/bottom/left/right is the offset from
 * the station centre on that side, before scaling; rotate is in degrees.
 */

public class Lable {
    /**
     * Only non-zero sides are applied, and several non-zero sides add up. With all four at zero,
     * the name's start and baseline sit on the station centre.
     */
    private int top;
    private int bottom;
    private int left;
    private int right;
    /**
     * Turns the name about its anchor point; 0 draws without a canvas rotation.
     */
    private int rotate;
    private int font;
    private int color;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
