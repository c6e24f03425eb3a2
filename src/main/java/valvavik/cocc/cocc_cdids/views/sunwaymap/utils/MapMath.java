package valvavik.cocc.cocc_cdids.views.sunwaymap.utils;

import android.graphics.PointF;

/**
 * 地图手势计算
 * Plain geometry on screen points, used by the map gestures and station hit tests.
 */
public class MapMath {

    private MapMath() {
    }

    /**
     * Straight-line distance between (x1, y1) and (x2, y2).
     */
    public static float getDistanceBetweenTwoPoints(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Point halfway between (x1, y1) and (x2, y2), e.g. the centre of a two-finger pinch.
     */
    public static PointF getMidPointBetweenTwoPoints(float x1, float y1, float x2, float y2) {
        return new PointF((x1 + x2) / 2f, (y1 + y2) / 2f);
    }

    /**
     * Direction from (x2, y2) to (x1, y1) in degrees, in the range (-180, 180]; 0 points along the
     * positive x axis and angles grow clockwise on screen, because screen y grows downward.
     */
    public static float getDegreeBetweenTwoPoints(float x1, float y1, float x2, float y2) {
        // The angle is of point 1 as seen from point 2, so swapping the points turns it by 180.
        // For example, (0, 1) seen from (0, 0) gives 90, which points down the screen.
        double radians = Math.atan2(y1 - y2, x1 - x2);
        return (float) Math.toDegrees(radians);
    }
}
