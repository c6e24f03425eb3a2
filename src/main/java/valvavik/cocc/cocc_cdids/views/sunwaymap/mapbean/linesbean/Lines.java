/*
 * Lazily created single container of all Line objects, with a lookup by line code and a stored
 * scaled flag.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.Container;

public class Lines extends Container<Line> {
    private boolean isScaled = false;

    private Lines() {
    }

    /**
     * Linear scan returning the first line whose code equals id, or null when none does.
     */
    public Line getLineByLineID(int id) {

        Line result = null;
        for (int i = 0; i < getContainerLength(); i++) {
            if (id == getContainerElement(i).getCode()) {
                result = getContainerElement(i);
                break;
            }
        }
        return result;
    }

    public boolean isScaled() {
        return isScaled;
    }

    /**
     * Only stores the flag; nothing here reacts to it.
     */
    public void setScaled(boolean scaled) {
        isScaled = scaled;
    }

    private static Lines Lines;

    public static Lines getInstance() {
        if (Lines == null) {
            synchronized (Lines.class) {
                if (Lines == null) {
                    Lines = new Lines();
                }
            }
        }
        return Lines;
    }

}
