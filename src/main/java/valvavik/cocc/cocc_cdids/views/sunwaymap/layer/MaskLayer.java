/*
 * Dims the map except for one selected line while the map is in CongestionMask mode. Every frame,
 * an offscreen bitmap the size of the map is filled with translucent white. The selected line's
 * sections, and the names of its stations when a station layer exists, are then stroked into that
 * bitmap with a MULTIPLY paint of alpha 0, which leaves those pixels fully transparent. The bitmap
 * is then drawn over the canvas. Touch events are never consumed.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Line;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Section;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;
import valvavik.cocc.cocc_cdids.views.sunwaymap.utils.MapUtils;

public class MaskLayer extends MapBaseLayer
{
    private Bitmap bitmapBuffer;
    private Canvas bufferCanvas;
    /**
     * Line id meaning no single line is selected; with it, draw does nothing.
     */
    public final static int CongestionMaskLineAll = -1;

    public MaskLayer(MapView mapView)
    {
        super(mapView);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        eraserPaint = new Paint();
        eraserPaint.setColor(mapView.getResources().getColor(R.color.transpatrent_white));
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(xfermode);
        eraserPaint.setAntiAlias(true);
        basicPaint = new Paint();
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
        MapView.MapMode mapMode = mapView.getCurrentMapMode();
        if (mapMode == MapView.MapMode.CongestionMask)
        {
            // The mask only appears for a specific line.
            if (mapView.getCongestionLayerMaskLineId() != CongestionMaskLineAll)
            {
                maskCongectionWithBitmap(canvas,currentMatrix);
            }
        }
    }

    protected Paint eraserPaint = null;
    private Paint basicPaint = null;
    
    private void maskCongectionWithBitmap(Canvas canvas, Matrix currentMatrix)
    {
        updateBitmap();
        // The whole buffer is reset to mostly opaque white each frame, so holes cut in earlier
        // frames do not remain.
        bitmapBuffer.eraseColor(Color.parseColor("#ddffffff"));
        drawShowcase(bitmapBuffer,currentMatrix);
        // The map matrix was already applied inside the buffer, so the bitmap is drawn
        // untransformed at the origin.
        canvas.drawBitmap(bitmapBuffer, 0.0f, 0.0f, basicPaint);
    }
    
    public void drawShowcase(Bitmap buffer,Matrix currentMatrix)
    {
        // bufferCanvas persists between frames, so save and restore keep the matrix from
        // accumulating across calls.
        bufferCanvas.save();
        bufferCanvas.concat(currentMatrix);
        eraserPaint.setStyle(Paint.Style.STROKE);
        int lineID = mapView.getCongestionLayerMaskLineId();
        Lines lines = Lines.getInstance();
        Line line = lines.getLineByLineID(lineID);
        // The cut width is twice the radius of the first station, so holes are as wide as a
        // station marker. A radius of 6 gives a width of 12.
        int width = Stations.getInstance().getContainerElement(0).getRadios()*2;
        eraserPaint.setStrokeWidth(width);
        Primary primary = line.getPrimary();
        for (int i = 0; i < primary.getContainerLength(); i++)
        {
            Section section = primary.getContainerElement(i);
            MapUtils.drawSection(bufferCanvas, eraserPaint, section);
        }
        StationLayer stationLayer = mapView.getStationLayer();
        if (stationLayer != null)
        {
            Stations stations = Stations.getInstance();
            for (int i = 0; i < stations.getContainerLength(); i++)
            {
                Station station = stations.getContainerElement(i);
                // Integer division maps a station code to its line: code 1203 gives 12 and matches
                // line id 12.
                if (station.getCode() / 100 == mapView.getCongestionLayerMaskLineId())
                    MapUtils.drawStationName(bufferCanvas, station, false, false, true,mapView.getContext());
            }
        }
        bufferCanvas.restore();
    }

    private void updateBitmap()
    {
        if (bitmapBuffer == null)
        {
            if (bitmapBuffer != null)
            {
                bitmapBuffer.recycle();
            }
            // The bitmap and its canvas are created only while bitmapBuffer is null; later frames
            // reuse them.
            bitmapBuffer = Bitmap.createBitmap(mapView.getMapWidth(), mapView.getMapHeight(),
                Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bitmapBuffer);
        }
    }
    @Override
    public void RecycleResource()
    {
        super.RecycleResource();
        if(bitmapBuffer!=null){
            // Once cleared, the next masked draw builds a new bitmap through updateBitmap.
            bitmapBuffer = null;
        }
    }
    
    
    

}
