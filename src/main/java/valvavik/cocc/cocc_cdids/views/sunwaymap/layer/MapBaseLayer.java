package valvavik.cocc.cocc_cdids.views.sunwaymap.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;

/**
 * 图层基类
 * One drawing layer of the line map. MapView keeps its layers in a list, draws the visible ones
 * from first to last with the current matrix, and offers a tap to them from last to first until
 * one returns true from onTouch.
 */
public abstract class MapBaseLayer {
    /**
     * Stacking level of the layer; the base map uses 0.
     */
    public int level;
    /**
     * Read directly by MapView when it draws; hidden layers are neither drawn nor asked about taps
     * through the draw loop.
     */
    public boolean isVisible = true;
    /**
     * The view this layer belongs to; subclasses reach shared view state through it.
     */
    protected MapView mapView;

    public MapBaseLayer(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * @return true when the layer handled the tap, which stops lower layers from seeing it
     */
    public abstract boolean onTouch(MotionEvent event);

    /**
     * @param currentMatrix        map to screen matrix of this frame
     * @param currentZoom          zoom factor of this frame
     * @param currentRotateDegrees rotation of this frame, in degrees
     */
    public abstract void draw(Canvas canvas, Matrix currentMatrix, float currentZoom,
                              float currentRotateDegrees);

    /**
     * Returns the same value as the public field, so either can be read.
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Only sets the flag and does not ask the view to redraw, so the change shows on the next
     * draw.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Frees what the layer holds beyond its fields; layers with buffers override it and call
     * super. The base layer holds nothing of its own.
     */
    public void RecycleResource() {
    }
}
