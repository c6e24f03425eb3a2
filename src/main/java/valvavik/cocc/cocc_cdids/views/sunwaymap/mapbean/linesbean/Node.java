package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean;

/**
 * 断面节点
 * One point of a section's path: an anchor the path passes through, or a control point that
 * bends the curve towards the node after it.
 */

public class Node {
    /**
     * A control node bends the curve only when another node follows it; a last control node is
     * joined by a straight line.
     */
    public enum Type {
        anchor, control
    }

    private Type type;
    /**
     * Rewritten into view pixels by MapUtils.reScaleData.
     */
    private int X;
    private int Y;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }
}
