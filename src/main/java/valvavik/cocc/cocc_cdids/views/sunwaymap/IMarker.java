package valvavik.cocc.cocc_cdids.views.sunwaymap;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

/**
 * Interface that allows custom-drawing of Markers on the map.
 * Implement this interface to provide a custom logic of rendering
 * markers.
 *
 */
public interface IMarker {

	/**
	 * @return The offset for drawing
	 */
	PointF getOffset();

	/**
	 * In MarkerView, viewWidth and viewHeight are the anchor point. It is mapped through
	 * draw_matrix, then the marker is drawn there.
	 */
	void draw(Canvas tocanvas, float viewWidth, float viewHeight, float radios, Paint mintenalPaint, Matrix draw_matrix);

	/**
	 * @Param e current Station
	 */
	void refreshContent(Station e);

	/**
	 * @return offset
	 */
	PointF getOffsetForDrawingAtPos();
}
