/*
 * Holds one icon's values, set through its setters; MapUtils reads the type, position, weight,
 * colour and description to draw sprite icons, and reScaleData rewrites position and weight in
 * place when the map is fitted to the view.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena;

/**
 * 图标
 * One icon element of the map file: its type, position and style attributes, and the element
 * text as description (for a sprite, the SVG path data drawn by StationLayer).
 */

public class Icon {
    public enum Type {
        /**
         * MapUtils draws only sprite icons; label and image icons are skipped there.
         */
        label, sprite, image
    }

    private Type type;
    private int fontSize;
    private int color;
    private int appcolor;
    private int rotate;
    /**
     * x and y start in file units and become view pixels after MapUtils.reScaleData.
     */
    private int x;
    private int y;
    private float alpha;
    /**
     * Scaled with the map, staying at least 1 if it was positive; used as the sprite's stroke
     * width.
     */
    private int weight;
    private String description;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAppcolor(int appcolor) {
        this.appcolor = appcolor;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
