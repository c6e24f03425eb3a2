/*
 * Draws the route chosen on the map. It strokes each route path in its own colour, then draws the
 * stations along the route, all under the current map matrix. Start and end icons are then drawn
 * by the station layer when one exists and this layer is visible. Dirty-area redraws do nothing,
 * and touch events are never consumed.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import valvavik.cocc.cocc_cdids.net.response.PathQueryResult;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.utils.MapUtils;

import java.util.List;

//路线选择图层
public class RouteLayer extends MapBaseLayer implements MapView.IDirtiyMap
{   
    
    private Paint              Paint            = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private PorterDuffXfermode PorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Canvas mCavas;

    public RouteLayer(MapView mapView)
    {
        super(mapView);

    }

    @Override
    public boolean onTouch(MotionEvent event)
    {
        return false;
    }
    
    @Override
    public void draw(Canvas canvas, Matrix currentMatrix, float currentZoom,
                     float currentRotateDegrees)
    {
        canvas.save();
        canvas.concat(currentMatrix);
        PathQueryResult.ReturnDataBean routePathData = mapView.getRoutePathData();
        // Without route data only the start and end icons step below can run.
        if(routePathData!=null){
            Paint.setStyle(android.graphics.Paint.Style.STROKE);
            Paint.setStrokeWidth(routePathData.getLineWidth());
            // Stroke ends are rounded, so where one coloured segment ends and the next begins
            // there is no square edge.
            Paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            List<Path> pathList = routePathData.getPath();
            for(int i=0;i<pathList.size();i++){
                // The colour array is indexed in step with the path list, so it needs at least as
                // many entries as there are paths.
                Paint.setColor(routePathData.getPathColor()[i]);
                canvas.drawPath(pathList.get(i), Paint);
            }
            for (Station station : routePathData.getStationList())
            {
                MapUtils.drawStation(canvas, station, false, true,false,mapView.getContext());
            }
        }
        canvas.restore();
        // The canvas is restored first because DrawStartEndIco receives the matrix and applies it
        // itself.
        if(mapView.getStationLayer()!=null && isVisible())
            mapView.getStationLayer().DrawStartEndIco(canvas, currentMatrix);
    }
    
    @Override
    public void drawDirtyArea(Canvas canvas, Matrix currentMatrix, RectF diryRect)
    {
    }
    private PorterDuffColorFilter RouteLineColorFilter;
    Bitmap forgroundBitmap;
    Bitmap tempBitmap = null;
    
}
