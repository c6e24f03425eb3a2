/*
 * Holds the base map picture and fits it to the view. When an image is set, the map view's matrix
 * is initialised once the view has a size: the map is scaled to fit, optionally enlarged and
 * shifted, and offset for a reduced visible area. That fitted matrix is stored as the origin
 * matrix. In route mode the view is then re-centred and re-zoomed on the route. Drawing replays
 * the picture under the current matrix. Touch events are never consumed.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.MetaData;

import java.util.List;

//底图图层
public class MapLayer extends MapBaseLayer implements MapView.IDirtiyMap
{
    private static final String TAG = "MapLayer";
    private Picture            image;
    private Paint              Paint  = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private boolean            hasMeasured;
    /**
     * Cleared by NotTranslate; while true, initMapLayer enlarges the fit zoom by 1.5 and shifts
     * the map.
     */
    private boolean            isTranslate = true;

    public void setImage(Picture image)
    {
        this.image = image;
        // A width of 0 means the view is not yet laid out, so fitting is deferred to the first
        // pre-draw. The hasMeasured flag makes that deferred fit run only once.
        if (mapView.getWidth() == 0)
        {
            ViewTreeObserver vto = mapView.getViewTreeObserver();
            // 实现onPreDrawListener接口
            // 实现onPreDraw抽象方法, 将该接口添加到TreeObserver中
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    if (!hasMeasured)
                    {
                        initMapLayer();
                        hasMeasured = true;
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }
        else
        {
            initMapLayer();
        }
    }

    public void NotTranslate()
    {
        isTranslate = false;
    }

    /**
     * 适配控件
     */
    private void initMapLayer()
    {
        // When the view asks to keep its matrix and the matrix has already been moved away from
        // identity, the existing position and zoom are kept and no fitting happens.
        if (mapView.isKeepMatrix() && !mapView.getCurrentMatrix().isIdentity())
        {
            LogUtils.e("Maylayer:保持Matrix的状态");
            return;
        }
        LogUtils.e("Maylayer:初始化Matrix的状态");
        MetaData metaData = MetaData.getInstance();
        float zoom = getInitZoom(mapView.getWidth(), mapView.getHeight(), metaData.getWidth(),
            metaData.getHeight());
        // Example of the shift: a map 2200 wide and 600 high moves by -100 horizontally and +100
        // vertically, applied before the zoom is set.
        if (isTranslate)
        {
                zoom = zoom * 1.5f;
                mapView.translate(-metaData.getWidth() / 22.0f, metaData.getHeight() / 6.0f);
                LogUtils.e("路网图上移");
        }
        mapView.setCurrentZoom(zoom, metaData.getViewWidth() / 2.0f,
            metaData.getViewHight() / 2.0f);
        // The map is moved up by half the height hidden from the visible rect. For a view 1000
        // high with a visible rect 600 high, that is 200 up.
        if (mapView.getInitVisiableRect() != null)
        {
            float height = mapView.getHeight() - mapView.getInitVisiableRect().height();
            mapView.translate(0, -height / 2);
        }
        
        // The origin is recorded after the fit and offsets but before any route-specific zoom
        // below.
        mapView.setOriginInitMatrix(mapView.getCurrentMatrix());
        // 路线
        if (mapView.getCurrentMapMode() == MapView.MapMode.ROUTE
            && mapView.getRoutePathData().getPath().size() > 0)
        {
            List<Path> pathList = mapView.getRoutePathData().getPath();
            RectF result = new RectF();
            Path newPath = new Path();
            // All route segments are merged so a single bounding box covers the whole route. That
            // box is then converted to screen coordinates once the map is centred on it.
            for (Path p : pathList)
            {
                newPath.addPath(p);
            }
            newPath.computeBounds(result, false);
            mapView.mapCenterWithPoint(result.centerX(), result.centerY());
            result = mapView.convertMapRectToScreenRect(result);
            Rect currentRect = mapView.getRouteVisiabelRect();
            if (currentRect != null)
            {
                // The smaller ratio lets the route fit both dimensions. A 800x400 visible rect and
                // a 400x400 route give 2 and 1, and 1 is used.
                float width_zoom = currentRect.width() / result.width();
                float height_zoom = currentRect.height() / result.height();
                mapView.setCurrentZoom(Math.min(width_zoom, height_zoom), currentRect.centerX(),
                    currentRect.centerY());
            }
        }

    }

    /**
     * 获取最大缩放比
     * 
     * @param objectWidth 控件的宽
     * @param objectHeight 控件的高
     * @param finalWidth 图片的宽
     * @param finalHeight 图片的高
     * @return 图片完整显示在控件内的缩放比，无法适配时为0
     */
    private float getInitZoom(float objectWidth, float objectHeight, float finalWidth,
                              float finalHeight)
    {
        // The map is fitted by width first, then by height. For a 1000x500 view, a 2000x800 map
        // gives 0.5 (height 400 fits), while a 2000x2000 map gives 0.25.
        float testZoom = objectWidth / finalWidth;
        float testHeight = testZoom * finalHeight;
        if (testHeight <= objectHeight)
        {
            return testZoom;
        }
        testZoom = objectHeight / finalHeight;
        float testWidth = testZoom * finalWidth;
        if (testWidth <= objectWidth)
        {
            return testZoom;
        }
        return 0;
    }

    public MapLayer(MapView mapView)
    {
        super(mapView);
        level = 0;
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
        // setMatrix replaces the canvas transform outright rather than concatenating onto it as
        // the other layers do. The zoom and rotation arguments are not used.
        canvas.setMatrix(currentMatrix);
        if (image != null)
            canvas.drawPicture(image);
        canvas.restore();
    }

    @Override
    public void drawDirtyArea(Canvas canvas, Matrix currentMatrix, RectF diryRect)
    {
        // A dirty-area request redraws the full picture; the dirty rect is not used for clipping.
        draw(canvas, currentMatrix, 0, 0);
    }

    public Picture getImage()
    {
        return image;
    }
}
