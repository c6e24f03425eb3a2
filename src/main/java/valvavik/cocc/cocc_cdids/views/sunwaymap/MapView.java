/*
 * Draws a transit map on a SurfaceView as a stack of layers, with rendering done on a background
 * HandlerThread. Touch gestures on the UI thread edit currentMatrix, and each change posts a copy
 * of that matrix to the draw handler. The handler stores the copy as its current drawing matrix
 * and passes it to refresh, which locks the canvas and paints each visible layer in list order.
 * Mode switches for congestion, route and reset are also posted to the draw handler, which
 * releases the layers and calls loadMap. loadMap rebuilds the layers on a separate thread while
 * holding the view's monitor, then sets isMapLoadFinish. Map data must be scaled through
 * MapDataAvaliable before any load, and surfaceRedrawNeeded starts that once MetaData reports a
 * width.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.maplines.MapViewListener;
import valvavik.cocc.cocc_cdids.activities.stationdetail.StationInfoDetailActivity;
import valvavik.cocc.cocc_cdids.net.response.PathQueryResult;
import valvavik.cocc.cocc_cdids.net.response.RealDmyjdQueryBean;
import valvavik.cocc.cocc_cdids.net.response.StationLimitBean;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.layer.CongestionLayer;
import valvavik.cocc.cocc_cdids.views.sunwaymap.layer.MapBaseLayer;
import valvavik.cocc.cocc_cdids.views.sunwaymap.layer.MapLayer;
import valvavik.cocc.cocc_cdids.views.sunwaymap.layer.MaskLayer;
import valvavik.cocc.cocc_cdids.views.sunwaymap.layer.RouteLayer;
import valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.MetaData;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion.Congestions;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;
import valvavik.cocc.cocc_cdids.views.sunwaymap.utils.MapMath;
import valvavik.cocc.cocc_cdids.views.sunwaymap.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapView extends SurfaceView implements SurfaceHolder.Callback2, MarkerView.OnDialogClickLisener {
    private static final String TAG = "MapView";
    //MapMode
    private MapMode CurrentMapMode = MapMode.BASIC;
    /**
     * Layers are drawn in list order, so later entries paint over earlier ones. loadMap adds them
     * as map, congestion, station, route and mask, and tap dispatch walks the list backwards so
     * the topmost layer is asked first.
     */
    private List<MapBaseLayer> layers;
    private MapLayer mapLayer;
    private CongestionLayer CongestionLayer;
    private RouteLayer RouteLayer;

    private StationLayer StationLayer;
    private MaskLayer MaskLayer;
    private MarkerView MarkerView;
    private Activity Activity;
    View choseStationView;
    /**
     * A value of -1 means no line is masked; setCongestionLayerMaskLineId keeps a real id only
     * while the mode is CongestionMask.
     */
    private int CongestionLayerMaskLineId = -1;
    private PathQueryResult.ReturnDataBean RoutePathData;
    /**
     * The draw thread lives as long as the surface: it is created in surfaceCreated and quit and
     * nulled in surfaceDestroyed, and SendRefreshMsg checks it for null before posting.
     */
    private HandlerThread DrawThread;
    private MapViewListener mapViewListener = null;
    /**
     * The load thread sets this true only after every layer exists, and relaseResource clears it.
     * Drawing, touch handling and refresh messages all check it first.
     */
    private boolean isMapLoadFinish = false;

    private boolean isMapDataAvaliable;

    private Canvas canvas;
    private SurfaceHolder holder;
    private MyDrawHander DrawHandler;
    /**
     * Message codes handled by MyDrawHander. Posting mode changes as messages keeps them
     * serialized with the draws on the same thread.
     */
    private static final int DrawRefersh = 1;
    private static final int AssociatedGestionData = 2;
    private static final int AssociateRouteData = 3;
    private static final int RESETMAP = 4;
    //StartAndStopStation
    private Station StartStaion;
    /**
     * StartStaion and StopStation are kept on the view as well as on the station layer, so loadMap
     * can hand them to a freshly built StationLayer.
     */
    private Station StopStation;
    //Congestion的数据
    private Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> CongectionData;
    /**
     * Rebuilt from the congestion legend on each AssociatedGestionData message and kept sorted
     * ascending by yjd.
     */
    private List<Congestions.DMYJDP> DMYJDData = new ArrayList<>();
    //手势变量
    private final static int TOUCH_STATE_NO = 0;
    private final static int TOUCH_STATE_SCROLL = 1;
    private final static int TOUCH_STATE_SCALE = 2;
    private final static int TOUCH_STATE_ROTATE = 3;
    private final static int TOUCH_STATE_TWO_POINTED = 4;

    //最大最小缩放
    private final float minZoom = 0.3f;
    /**
     * Zoom bounds used to clamp both pinch scaling and setCurrentZoom.
     */
    private final float maxZoom = 2.0f;

    /**
     * Position of the first pointer at gesture start. Scroll offsets are measured from it, and
     * ACTION_UP compares against it to decide whether the gesture was a tap.
     */
    private PointF startTouch = new PointF();
    /**
     * Midpoint of the two pointers when the second went down. It stays fixed as the pivot for the
     * whole pinch.
     */
    private PointF mid = new PointF();
    /**
     * Where the last scroll redraw happened, used to skip moves smaller than the touch slop. It
     * starts at (0,0).
     */
    private PointF lastEventPoint = new PointF();

    //存储矩阵
    private Matrix saveMatrix = new Matrix();
    /**
     * currentMatrix transforms map content for drawing and is edited on the UI thread. saveMatrix
     * is a snapshot taken at gesture start, so each move is recomputed from the snapshot instead
     * of compounding on the previous move.
     */
    private Matrix currentMatrix = new Matrix();
    /**
     * The matrix RestMapZoom returns to. It is filled by setOriginInitMatrix and reset by
     * relaseResource when keepMatrix is false.
     */
    private Matrix OriginInitMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues. Index 0 is the X scale, which equals the zoom only while
     * the matrix carries no rotation.
     */
    private float[] matrixArray = new float[9];
    private float currentZoom = 1f;
    /**
     * Zoom at the start of a pinch or a setCurrentZoom call; it is 0 right after a reset.
     */
    private float saveZoom = 0f;
    private float currentRotateDegrees = 0f;
    private float saveRotateDegrees = 0f;
    private int currentTouchState = TOUCH_STATE_NO;

    /**
     * When set, centering and programmatic zoom pivot on this rect's center instead of the view's
     * center, and refresh draws choseStationView just below its bottom.
     */
    private Rect RouteVisiabelRect;
    private Rect InitVisiableRect;

    /**
     * Distance from the first pointer to mid at the start of a pinch, which is half the pointer
     * spacing.
     */
    private float oldDist = 0f;
    private float[] coords = new float[2];
    /**
     * Scratch matrix and rect, reused by every inverse mapping so drawing and conversion do not
     * allocate.
     */
    Matrix invertMatrix = new Matrix();
    RectF tempRect = new RectF();
    //地图外框
    private RectF MapRect;
    /**
     * Notified with true on ACTION_DOWN and with false on ACTION_UP.
     */
    private OnMapGestur OnMapGestur;
    Paint Paint = new Paint();
    /**
     * When true, relaseResource leaves the matrices and zoom untouched so the view keeps its
     * position across a rebuild.
     */
    private boolean keepMatrix = false;
    private ISearchPath ISearchPath;
    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //InitData
        initMapView();

    }

    /**
     * Sets up the legend paint, registers this view for surface callbacks, and pre-sizes the layer
     * list for seven entries.
     */
    private void initMapView() {
        Paint.setTextSize(30);
        Paint.setStrokeWidth(10);
        Paint.setColor(Color.BLACK);
        getHolder().addCallback(this);
        layers = new ArrayList<MapBaseLayer>(7) {
        };
    }


    /**
     * Starts data scaling and the layer load the first time a redraw is requested once MetaData
     * has a nonzero width. After loading finishes, isMapLoadFinish stops further attempts.
     */
    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        if (!isMapLoadFinish && MetaData.getInstance().getWidth() != 0) {
            MapDataAvaliable();
        }

    }

    /**
     * A new draw thread and handler are created on every surface creation. In BASIC mode, start
     * and stop stations are cleared, which also posts a refresh if a station layer exists; other
     * modes just redraw.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        DrawThread = new HandlerThread("SurfaceView Draw Thread", Process.THREAD_PRIORITY_URGENT_AUDIO);
        DrawThread.start();

        DrawHandler = new MyDrawHander(DrawThread.getLooper());
        if (getCurrentMapMode() == MapMode.BASIC) {
            clearStartStopStaion();
        } else {
            SendRefreshMsg();
        }

    }

    /**
     * The size may have changed, so the current matrix is redrawn on the new surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SendRefreshMsg();
    }

    /**
     * Quitting the looper drops pending draw messages. Nulling the handler makes SendRefreshMsg a
     * no-op until the surface is created again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DrawThread.quit();
        DrawThread = null;
        DrawHandler = null;
        this.holder = null;

    }

    /**
     * Looks up the route layer lazily and caches it. The loop does not break, so if several match,
     * the last one wins.
     */
    public RouteLayer getRouteLayer() {
        if (RouteLayer == null) {
            for (MapBaseLayer layer : layers) {
                if (layer instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.RouteLayer) {
                    RouteLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.RouteLayer) layer;
                }
            }

        }
        return RouteLayer;
    }

    public void setKeepMatrix(boolean keepMatrix) {
        this.keepMatrix = keepMatrix;
    }

    public boolean isKeepMatrix() {
        return keepMatrix;
    }

    /**
     * Synchronized on the view, the same monitor the load thread and refresh use, so layers are
     * not cleared while a draw or a build is in progress. It runs on the draw thread from
     * MyDrawHander.
     */
    private synchronized void relaseResource() {

        LogUtils.e("", "relaseResource");

        // When matrices are reset, this reads the handler's current drawing matrix, which stays
        // null until the handler has handled a DrawRefersh that carries a matrix.
        if (!isKeepMatrix()) {
            this.currentZoom = 1f;
            this.saveZoom = 0f;
            this.saveMatrix.reset();
            this.OriginInitMatrix.reset();
            this.currentMatrix.reset();
            DrawHandler.getCurrentDrawingMatrix().reset();
        } else {
            LogUtils.e("", "relaseResource:保持Matrix状态");
        }

        this.isMapLoadFinish = false;
        this.StartStaion = null;
        this.StopStation = null;
        this.RoutePathData = null;
        // Emptying the list is what lets loadMap's thread rebuild, because it builds only when
        // layers.size() is 0. The cached layer fields are nulled so the lazy getters search the
        // new list.
        this.layers.clear();
        this.StationLayer = null;
        this.RouteLayer = null;
        this.MaskLayer = null;
        this.CongestionLayer = null;
        this.MaskLayer = null;
        this.canvas = null;
        this.choseStationView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the reference to the hosting activity. loadMap passes getActivity() to the marker
        // view it creates.
        this.Activity = null;
        super.onDetachedFromWindow();

    }

    /**
     * 发送消息，重新刷新
     */
    public void SendRefreshMsg() {

        // Posts a copy so the draw thread works on a snapshot that later touch events on the UI
        // thread cannot change mid-draw.
        SendRefreshMsg(new Matrix(currentMatrix));

    }

    public void SendRefreshMsg(Matrix matrix) {
        // Posts only when the surface exists and the map is loaded. More than four layers means
        // all five built layers are present, so configLayerVisibility can dereference them.
        if (DrawHandler != null && DrawThread != null && isMapLoadFinish()) {
            if (layers.size() > 4) {
                configLayerVisibility(CurrentMapMode);
            }
            if (matrix != null) {
                Message message = Message.obtain();
                message.what = DrawRefersh;
                message.obj = matrix;
                DrawHandler.sendMessage(message);
            } else {
                // With no matrix, the handler calls refresh(), which draws with the live
                // currentMatrix.
                DrawHandler.sendEmptyMessage(DrawRefersh);

            }
        }
    }

    /**
     * 相应消息 刷新SurfaceView
     */
    public void refresh() {

        refresh(null);
    }

    /**
     * Redraws the whole surface: it locks the full view rect, clears it to white, and paints every
     * visible layer in list order. It uses the given matrix, or currentMatrix when null, together
     * with the current zoom and rotation.
     */
    public synchronized void refresh(Matrix matrix) {

        if (holder != null) {

            Rect inOutRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas = holder.lockCanvas(inOutRect);
            if (inOutRect.left == -getMeasuredWidth()
                    && inOutRect.bottom != getMeasuredHeight()) {
            }
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);
                if (isMapLoadFinish) {
                    for (MapBaseLayer layer : layers) {
                        if (layer.isVisible) {
                            layer.draw(canvas, matrix == null ? currentMatrix : matrix,
                                    currentZoom,
                                    currentRotateDegrees);
                        }
                    }
                    // In BASIC mode, when a route visible rect and choseStationView both exist,
                    // that view is drawn at x 10, just under the rect's bottom edge.
                    if (getRouteVisiabelRect() != null && CurrentMapMode == MapMode.BASIC && choseStationView != null) {
                        canvas.save();
                        canvas.translate(10, getRouteVisiabelRect().bottom);
                        choseStationView.draw(canvas);
                        canvas.restore();
                    }
                }
                // Unlock and post happen only when the lock succeeded, since lockCanvas can return
                // null.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws a text label in black, then a colored swatch 25dp wide starting 5dp after the text.
     * For example, startX 20 with a text width of 100 puts the swatch's left edge at 120 plus 5dp.
     */
    private void DrawLegendItem(Canvas canvas, int yoffset, int startX, int startY, int height, String text, int color) {
        Paint.setColor(Color.BLACK);
        canvas.drawText(text, startX, startY, Paint);
        Paint.setColor(color);
        float v = startX + Paint.measureText(text) + UIUitils.dp2Px(5);
        this.canvas.drawRect(v, startY - height + yoffset, v + UIUitils.dp2Px(25), startY, Paint);
    }

    /**
     * Repaints only the marker dialog's area instead of the whole map. Only layers implementing
     * IDirtiyMap take part, and each gets the area mapped back through the inverse of
     * currentMatrix. It needs the marker view created by loadMap.
     */
    public void refreshDiaLog() {
        if (holder != null) {
            RectF rectF = getMarkerView().getGloableRect();
            if (StationLayer == null) {
                for (MapBaseLayer layer : layers) {
                    if (layer instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) {
                        StationLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) layer;
                    }
                }
            }
            // Extends the area downward by three station radii at the current zoom so the marker's
            // station is included. For example, zoom 1.5 and radius 10 add 45 pixels.
            rectF.bottom = rectF.bottom + getCurrentZoom() * StationLayer.getRadios() * 3;

            Rect inOutRect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);

            currentMatrix.invert(invertMatrix);
            invertMatrix.mapRect(tempRect, rectF);
            canvas = holder.lockCanvas(inOutRect);
            if (inOutRect.left == -getMeasuredWidth()
                    && inOutRect.bottom != getMeasuredHeight()) {
            }
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);
                if (isMapLoadFinish) {
                    for (MapBaseLayer layer : layers) {
                        if (layer.isVisible) {
                            if (layer instanceof IDirtiyMap) {
                                IDirtiyMap dirtyLayer = ((IDirtiyMap) layer);
                                dirtyLayer.drawDirtyArea(canvas, currentMatrix, tempRect);
                            }
                        }
                    }
                }
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }


    /**
     * Uses the scaled flag on the Lines singleton, rescales to the measured view size if data is
     * not yet scaled, then starts loading. It returns whether the data is usable.
     */
    public boolean MapDataAvaliable() {
        isMapDataAvaliable = Lines.getInstance().isScaled();
        if (!isMapDataAvaliable) {
            isMapDataAvaliable = MapUtils.reScaleData(getMeasuredWidth(), getMeasuredHeight(), getContext());
        }
        loadMap();
        return isMapDataAvaliable;
    }

    /**
     * Does nothing when already loaded or when data is unavailable. Otherwise it builds the layers
     * on a new thread, under the view's monitor, and only when the list is empty, so an
     * overlapping call finds the layers already built and skips.
     */
    private void loadMap() {
        if (!isMapLoadFinish) {
            if (isMapDataAvaliable) {
                Thread load = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MapView.this) {
                            if (layers.size() <= 0) {
                                isMapLoadFinish = false;
                                Picture picture = null;
                                // The base picture depends on the mode: the congestion picture in
                                // Congestion mode, and otherwise the default picture with a flag
                                // for ROUTE mode.
                                if (CurrentMapMode == MapMode.Congestion) {
                                    picture = MapUtils.getDefaultCongectionPicture(getMeasuredWidth(), getMeasuredHeight(), getContext());
                                } else {
                                    picture = MapUtils.getDefaultPicture(getMeasuredWidth(), getMeasuredHeight(), getContext(), CurrentMapMode == MapMode.ROUTE);
                                }
                                if (picture != null) {
                                    mapLayer = new MapLayer(MapView.this);
                                    // Outside BASIC mode, the map layer is told not to translate.
                                    if (CurrentMapMode != MapMode.BASIC) {
                                        mapLayer.NotTranslate();
                                    }
                                    mapLayer.setImage(picture);
                                    layers.add(mapLayer);
                                    CongestionLayer = new CongestionLayer(MapView.this);
                                    layers.add(CongestionLayer);
                                    StationLayer stationLayer = new StationLayer(MapView.this);
                                    Picture station = MapUtils.getStationPicture(MapView.this, getMeasuredWidth(), getMeasuredHeight(), getContext(), CurrentMapMode == MapMode.ROUTE, CurrentMapMode == MapMode.Congestion || CurrentMapMode == MapMode.CongestionMask);
                                    stationLayer.setImage(station);

                                    // The three ids passed here are the ones OnDialogClickLisener
                                    // switches on.
                                    StationMarkerView stationMarkerView = new StationMarkerView(getActivity(), R.layout.map_dialog, new int[]{R.id.dialog_start_icon, R.id.station_name, R.id.dialog_end_icon});
                                    stationMarkerView.setOnDialogClickLisener(MapView.this);

                                    stationMarkerView.setMapView(MapView.this);
                                    setMarkerView(stationMarkerView);
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.start_point);
                                    stationLayer.setStartIco(bitmap);
                                    //end icon
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.end_point);
                                    stationLayer.setEndIcon(bitmap);
                                    // Restores the endpoints from the view's fields so a route
                                    // found before the rebuild is marked on the new station layer.
                                    stationLayer.setStopStation(StopStation);
                                    stationLayer.setStartStation(StartStaion);
                                    layers.add(stationLayer);
                                    RouteLayer = new RouteLayer(MapView.this);

                                    layers.add(RouteLayer);
                                    MaskLayer = new MaskLayer(MapView.this);
                                    // The mask starts hidden; configLayerVisibility shows it only
                                    // in CongestionMask mode.
                                    MaskLayer.setVisible(false);
                                    layers.add(MaskLayer);
                                    choseStationView = new MapTextView(getContext());

                                    // Success is reported once and the listener is then cleared,
                                    // so a later reload does not call it again. On failure, the
                                    // listener is kept.
                                    if (mapViewListener != null) {
                                        mapViewListener.onMapLoadSuccess();
                                        mapViewListener = null;
                                    }
                                    // This flag is set before SendRefreshMsg because
                                    // SendRefreshMsg posts nothing while loading is unfinished.
                                    // The draw itself waits for this thread to release the
                                    // monitor.
                                    isMapLoadFinish = true;
                                    SendRefreshMsg();
                                } else {
                                    if (mapViewListener != null) {
                                        mapViewListener.onMapLoadFail();
                                    }
                                }
                            }
                        }
                    }
                });
                load.start();
            }
        }

    }


    public boolean isShowRoute() {
        return CurrentMapMode == MapMode.ROUTE;
    }

    /**
     * Sets the mode on the caller's thread, then hands the data to the draw thread, which rebuilds
     * the layers. When showing, null data is rejected before the mode changes.
     */
    public void ShowCongection(boolean isShow, Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> Data, HashMap<String, Congestions.DMYJDP> CongestionLegend) {
        if (isShow) {
            if (Data == null) {
                LogUtils.e(TAG, "拥挤度数据为null");
                return;
            }
            CurrentMapMode = MapMode.Congestion;
        } else {
            CurrentMapMode = MapMode.BASIC;
        }
        Message message = Message.obtain();
        message.what = AssociatedGestionData;
        message.obj = Data;

        DrawHandler.sendMessage(message);

    }

    /**
     * The map layer stays visible in every mode. BASIC hides congestion, route and mask; ROUTE
     * shows the route; Congestion shows congestion; CongestionMask shows congestion plus the mask.
     * The station layer is left as it is.
     */
    private void configLayerVisibility(MapMode mapMode) {
        if (isMapLoadFinish) {
            switch (mapMode) {
                case BASIC:
                    CongestionLayer.setVisible(false);
                    RouteLayer.setVisible(false);
                    mapLayer.setVisible(true);
                    getMaskLayer().setVisible(false);
                    break;
                case ROUTE:
                    if (CongestionLayer != null) {
                        CongestionLayer.setVisible(false);
                    }
                    RouteLayer.setVisible(true);
                    mapLayer.setVisible(true);
                    MaskLayer.setVisible(false);
                    break;
                case Congestion:
                    CongestionLayer.setVisible(true);
                    RouteLayer.setVisible(false);
                    mapLayer.setVisible(true);
                    MaskLayer.setVisible(false);
                    break;
                case CongestionMask:
                    CongestionLayer.setVisible(true);
                    RouteLayer.setVisible(false);
                    mapLayer.setVisible(true);
                    MaskLayer.setVisible(true);
                    break;
            }
        }

    }


    public PathQueryResult.ReturnDataBean getRoutePathData() {
        return RoutePathData;
    }


    public enum MapMode {
        BASIC, ROUTE, Congestion, CongestionMask
    }

    /**
     * Looks up the mask layer lazily and caches it, searching the list only while the field is
     * null.
     */
    public MaskLayer getMaskLayer() {
        if (MaskLayer == null) {
            for (MapBaseLayer layer : layers) {
                if (layer instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.MaskLayer) {
                    MaskLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.MaskLayer) layer;
                }

            }
        }


        return MaskLayer;
    }


    /**
     * Applies to each StationLayer currently in the list. A rebuild creates a new StationLayer
     * without this listener, so it has to be set again after loading.
     */
    public void setOnStaionClicked(StationLayer.OnStaionClicked onStaionClicked) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i) instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) {
                StationLayer stationLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) layers.get(i);
                stationLayer.setOnStaionClicked(onStaionClicked);
            }
        }
    }

    /**
     * Runs on DrawThread, so draws, data swaps and layer rebuilds happen one at a time in posting
     * order.
     */
    private class MyDrawHander extends Handler {
        /**
         * The last matrix passed to refresh. ACTION_UP and the programmatic zoom and centering
         * methods sync with it so the UI thread and the screen agree.
         */
        private Matrix currentDrawingMatrix;

        public Matrix getCurrentDrawingMatrix() {
            return currentDrawingMatrix;
        }

        public MyDrawHander(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DrawRefersh:
                    if (msg.obj == null) {
                        refresh();
                    } else {
                        currentDrawingMatrix = (Matrix) msg.obj;
                        refresh((Matrix) msg.obj);
                    }
                    break;
                // Clears the previous data, copies the legend values into DMYJDData, and sorts
                // them ascending by yjd. For example, values 3 and 1 compare as 1, so 3 is placed
                // after 1.
                case AssociatedGestionData:
                    Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> data = (Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean>) msg.obj;
                    if (CongectionData != null) {
                        CongectionData.clear();
                    }
                    DMYJDData.clear();
                    HashMap<String, Congestions.DMYJDP> dataCongestionLegend = data.getCongestionLegend();
                    Set<Map.Entry<String, Congestions.DMYJDP>> entries = dataCongestionLegend.entrySet();
                    Iterator<Map.Entry<String, Congestions.DMYJDP>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        DMYJDData.add(iterator.next().getValue());
                    }
                    Collections.sort(DMYJDData, new Comparator<Congestions.DMYJDP>() {
                        @Override
                        public int compare(Congestions.DMYJDP o1, Congestions.DMYJDP o2) {
                            return o1.yjd > o2.yjd ? 1 : -1;
                        }
                    });

                    CongectionData = data;
                    // keepMatrix is set so the rebuild keeps the user's view. The first congestion
                    // load of this view still resets the matrices once, tracked by congestionRest.
                    setKeepMatrix(true);
                    //使用刷新之前资源
                    relaseResource();
                    if (!congestionRest) {
                        currentZoom = 1f;
                        saveZoom = 0f;
                        saveMatrix.reset();
                        OriginInitMatrix.reset();
                        currentMatrix.reset();
                        congestionRest = true;
                    }
                    loadMap();
                    break;
                // Release resets the matrices, then the route endpoints are found by trimmed name
                // among all stations. The scan stops once both are found, and an endpoint whose
                // name matches nothing stays null.
                case AssociateRouteData:
                    setKeepMatrix(false);
                    //使用刷新之前资源
                    relaseResource();
                    CurrentMapMode = MapMode.ROUTE;
                    RoutePathData = (PathQueryResult.ReturnDataBean) msg.obj;
                    RoutePathData.getPath();
                    Stations stations = Stations.getInstance();
                    for (int i = 0; i < stations.getContainerLength(); i++) {
                        Station s = stations.getContainerElement(i);
                        if (s.getName().trim().equals(RoutePathData.getDest_station_name())) {
                            StopStation = s;
                        }
                        if (s.getName().trim().equals(RoutePathData.getOri_station_name())) {
                            StartStaion = s;
                        }
                        if (StartStaion != null && StopStation != null) {
                            break;
                        }
                    }
                    loadMap();
                    break;
                // relaseResource has just reset OriginInitMatrix, so RestMapZoom here returns the
                // matrices to identity before the BASIC rebuild.
                case RESETMAP:
                    setKeepMatrix(false);
                    //使用刷新之前资源
                    relaseResource();
                    RestMapZoom();
                    CurrentMapMode = MapMode.BASIC;
                    loadMap();
                    break;

            }
        }
    }

    public MarkerView getMarkerView() {
        return MarkerView;
    }

    public void setMarkerView(MarkerView markerView) {
        MarkerView = markerView;
    }

    public void setActivity(Activity activity) {
        Activity = activity;
    }

    public Activity getActivity() {
        return Activity;
    }

    /**
     * Becomes true after the first congestion load has reset the matrices.
     */
    boolean congestionRest = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isContinutous = true;
        // Returning false before the map is loaded means the view does not receive the rest of
        // that gesture.
        if (!isMapLoadFinish) {
            isContinutous = false;
            return isContinutous;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:


                // Snapshots the matrix so each scroll move is computed as one total offset from
                // the gesture start.
                saveMatrix.set(currentMatrix);

                startTouch.set(event.getX(), event.getY());
                currentTouchState = TOUCH_STATE_SCROLL;
                if (OnMapGestur != null) {
                    OnMapGestur.OnGestur(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Pinch begins only when exactly two pointers are down; a third pointer is
                // ignored.
                if (event.getPointerCount() == 2) {
                    saveMatrix.set(currentMatrix);
                    saveZoom = currentZoom;
                    saveRotateDegrees = currentRotateDegrees;
                    startTouch.set(event.getX(0), event.getY(0));
                    currentTouchState = TOUCH_STATE_TWO_POINTED;
                    mid = midPoint(event);
                    oldDist = distance(event, mid);

                }

                break;
            case MotionEvent.ACTION_UP://添加点击事件的判定
                float dis = MapMath.getDistanceBetweenTwoPoints(startTouch.x, startTouch.y, event.getX(), event.getY());
                // A tap means the pointer moved no more than the scaled touch slop and the gesture
                // never became a pinch. Layers are asked from the top down, and the first one that
                // consumes the event stops the loop.
                if (dis <= ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                        currentTouchState == TOUCH_STATE_SCROLL) {
                    for (int i = layers.size() - 1; i > -1; i--) {
                        MapBaseLayer layer = layers.get(i);
                        if ((layer instanceof StationLayer) && (CurrentMapMode == MapMode.ROUTE//路径查询
                                || CurrentMapMode == MapMode.Congestion//拥挤度
                                || CurrentMapMode == MapMode.CongestionMask)) {
                            // station taps are ignored in route and congestion modes
                            continue;
                        }
                        if (layer.onTouch(event)) {
                            break;
                        }
                    }

                }
                if (OnMapGestur != null) {
                    OnMapGestur.OnGestur(false);
                }
                // Drops queued draws and adopts the matrix last drawn, so currentMatrix matches
                // the screen. Zoom is then re-read from the X scale value.
                if (DrawHandler != null) {
                    DrawHandler.removeMessages(DrawRefersh);
                    currentMatrix.set(DrawHandler.getCurrentDrawingMatrix());
                    saveMatrix.set(currentMatrix);
                    saveMatrix.getValues(matrixArray);
                    currentZoom = matrixArray[0];
                    SendRefreshMsg();
                }
                currentTouchState = TOUCH_STATE_NO;

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either pinch finger ends the gesture, so the remaining finger moves
                // nothing and ACTION_UP does not count as a tap.
                currentTouchState = TOUCH_STATE_NO;

                break;

            case MotionEvent.ACTION_MOVE:

                switch (currentTouchState) {
                    case TOUCH_STATE_SCROLL:
                        // Moves smaller than the unscaled touch slop since the last redraw are
                        // skipped to limit redraw messages.
                        if (distance(event, lastEventPoint) < ViewConfiguration.getTouchSlop()) {
                            break;
                        }
                        // Rebuilds from the snapshot plus the total offset. If the map would leave
                        // the bounds checked by isOut, the matrix goes back to the gesture-start
                        // snapshot.
                        currentMatrix.set(saveMatrix);
                        currentMatrix.postTranslate(event.getX() - startTouch.x, event.getY() - startTouch.y);
                        if (isOut()) {
                            currentMatrix.set(saveMatrix);
                        }
                        SendRefreshMsg();
                        lastEventPoint.set(event.getX(), event.getY());

                        break;
                    case TOUCH_STATE_TWO_POINTED:
                        // The first move after the second pointer re-measures the distance, so the
                        // scale starts at 1.
                        oldDist = distance(event, mid);
                        currentTouchState = TOUCH_STATE_SCALE;
                        break;
                    case TOUCH_STATE_SCALE:
                        float newDist = distance(event, mid);
                        if (newDist == oldDist) {
                            break;
                        }
                        currentMatrix.set(saveMatrix);

                        // The scale is the ratio of distances, clamped so the resulting zoom stays
                        // in range. For example, saveZoom 1.5 with distances 200 over 100 gives 2,
                        // and 3.0 exceeds 2.0, so the scale becomes 2/1.5 ≈ 1.33 and the zoom
                        // becomes 2.0.
                        float scale = (float) newDist / (float) oldDist;
                        if (saveZoom * scale < minZoom) {
                            scale = minZoom / saveZoom;
                        } else if (saveZoom * scale > maxZoom) {
                            scale = maxZoom / saveZoom;
                        }
                        currentZoom = saveZoom * scale;

                        currentMatrix.postScale(scale, scale, mid.x, mid.y);
                        // A scale that pushes the map out of bounds is undone entirely, along with
                        // the zoom and rotation values.
                        if (isOut()) {
                            currentMatrix.set(saveMatrix);
                            currentZoom = saveZoom;
                            currentRotateDegrees = saveRotateDegrees;
                        }
                        SendRefreshMsg();
                        break;

                }


        }
        return isContinutous;
    }


    /**
     * Looks up the station layer lazily and caches it, searching the list only while the field is
     * null.
     */
    public StationLayer getStationLayer() {
        if (StationLayer == null) {
            for (MapBaseLayer layer : layers) {
                if (layer instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) {
                    StationLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) layer;
                }

            }
        }

        return StationLayer;
    }


    public void setMapViewListener(MapViewListener mapViewListener) {
        this.mapViewListener = mapViewListener;
    }

    /**
     * Applies the inverse of currentMatrix, the opposite direction to mapCenterWithPoint, which
     * applies currentMatrix itself.
     */
    public float[] convertMapXYToScreenXY(float x, float y) {
        float[] value = new float[]{x, y};

        currentMatrix.invert(invertMatrix);
        invertMatrix.mapPoints(value);
        return value;
    }

    /**
     * Maps the rect through the inverse of currentMatrix into a new RectF, leaving the argument
     * unchanged.
     */
    public RectF convertMapRectToScreenRect(RectF rectF) {
        RectF valueRectF = new RectF();
        currentMatrix.invert(invertMatrix);
        invertMatrix.mapRect(valueRectF, rectF);
        return valueRectF;
    }

    public boolean isMapLoadFinish() {
        return isMapLoadFinish;
    }

    /**
     * Appends on top of the stack and ignores null. Nothing is redrawn until a refresh is posted.
     */
    public void addLayer(MapBaseLayer mapBaseLayer) {
        if (mapBaseLayer != null)
            layers.add(mapBaseLayer);
    }

    public List<MapBaseLayer> getLayers() {
        return layers;
    }

    /**
     * Changes currentMatrix only; callers must post a refresh to see it.
     */
    public void translate(float x, float y) {
        currentMatrix.postTranslate(x, y);

    }

    /**
     * Maps the point through currentMatrix, then translates so it lands on the center of the route
     * rect, or of the view when no rect is set. It returns that center. For example, in a
     * 1080x1920 view a point mapped to (300,500) gives a shift of dx 240 and dy 460.
     */
    public float[] mapCenterWithPoint(float screenx, float screeny) {
        float dx = 0, dy = 0;
        float[] goal = new float[]{screenx, screeny};
        currentMatrix.mapPoints(goal);
        if (getRouteVisiabelRect() != null) {
            Rect rect = getRouteVisiabelRect();
            dx = rect.centerX() - goal[0];
            dy = rect.centerY() - goal[1];
        } else {
            dx = getWidth() / 2 - goal[0];
            dy = getHeight() / 2 - goal[1];
        }

        currentMatrix.postTranslate(dx, dy);


        if (getRouteVisiabelRect() != null) {
            Rect rect = getRouteVisiabelRect();
            goal[0] = rect.centerX();
            goal[1] = rect.centerY();
        } else {
            goal[0] = getWidth() / 2;
            goal[1] = getHeight() / 2;
        }
        // Pushes the new matrix into the handler's drawing matrix so the next ACTION_UP, which
        // adopts that matrix, does not undo the centering.
        if (DrawHandler != null) {
            DrawHandler.getCurrentDrawingMatrix().set(currentMatrix);
        }
        return goal;
    }

    /**
     * Converts through convertMapXYToScreenXY first, then centers on the result.
     */
    public float[] mapCenterWithStationPoint(float sx, float sy) {
        float[] goal = convertMapXYToScreenXY(sx, sy);
        return mapCenterWithPoint(goal[0], goal[1]);
    }

    /**
     * Implemented by layers that can repaint just a region; refreshDiaLog calls only these.
     */
    public interface IDirtiyMap {
        void drawDirtyArea(Canvas canvas, Matrix currentMatrix, RectF tempRect);
    }

    public Rect getRouteVisiabelRect() {
        return RouteVisiabelRect;
    }

    /**
     * Changes the caller's rect in place, moving its top to 0 while keeping its height. For
     * example, (0,200,1080,900) becomes (0,0,1080,700).
     */
    public void setRouteVisiabelRect(Rect routeVisiabelRect) {
        routeVisiabelRect.offset(0, -routeVisiabelRect.top);
        RouteVisiabelRect = routeVisiabelRect;
    }

    public void setInitVisiableRect(Rect initVisiableRect) {
        InitVisiableRect = initVisiableRect;
    }

    public Rect getInitVisiableRect() {
        return InitVisiableRect;
    }

    public float getCurrentRotateDegrees() {
        return currentRotateDegrees;
    }

    /**
     * First centers the map picture's middle, then rotates about the view's center.
     */
    public void setCurrentRotateDegrees(float CurrentRotateDegrees) {
        mapCenterWithPoint(getMapWidth() / 2, getMapHeight() / 2);
        setCurrentRotateDegrees(CurrentRotateDegrees, getWidth() / 2, getHeight() / 2);
    }

    public void setCurrentRotateDegrees(float CurrentRotateDegrees, float xpoint, float ypoint) {
        // Rotates by the difference from the stored angle, so repeating the same absolute angle
        // adds nothing. The stored value is kept in (0,360]: -90 becomes 270, and both 0 and 720
        // become 360.
        currentMatrix.postRotate(CurrentRotateDegrees - this.currentRotateDegrees, xpoint, ypoint);
        this.currentRotateDegrees = (CurrentRotateDegrees % 360);
        this.currentRotateDegrees = this.currentRotateDegrees > 0 ? this.currentRotateDegrees : this.currentRotateDegrees + 360f;

    }

    public Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> getCongectionData() {
        return CongectionData;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    /**
     * Pivots on the route rect's center when one is set, otherwise on the view's center.
     */
    public void setCurrentZoom(float CurrentZoom) {
        if (getRouteVisiabelRect() == null) {
            setCurrentZoom(CurrentZoom, getWidth() / 2, getHeight() / 2);
        } else {
            setCurrentZoom(CurrentZoom, getRouteVisiabelRect().centerX(), getRouteVisiabelRect().centerY());
        }
    }


    /**
     * Copies the values, so later changes to the argument do not affect the stored matrix.
     */
    public void setOriginInitMatrix(Matrix originInitMatrix) {
        OriginInitMatrix.reset();
        OriginInitMatrix.set(originInitMatrix);
    }

    /**
     * Resets the matrices and zoom only; no redraw is posted.
     */
    public void RestMapZoom() {
        currentMatrix.set(OriginInitMatrix);
        saveMatrix.set(OriginInitMatrix);
        currentZoom = 1f;
        saveZoom = 0f;

    }

    /**
     * Takes an absolute zoom, turns it into a ratio against the current zoom, and clamps it. For
     * example, current 1 and target 3 give a scale of 3, which is clamped to 2. The result is
     * synced to the drawing matrix, but no redraw is posted.
     */
    public void setCurrentZoom(float CurrentZoom, float x, float y) {
        float scale = (float) CurrentZoom / (float) this.currentZoom;
        saveZoom = currentZoom;
        if (saveZoom * scale < minZoom) {
            scale = minZoom / saveZoom;
        } else if (saveZoom * scale > maxZoom) {
            scale = maxZoom / saveZoom;
        }
        currentMatrix.postScale(scale, scale, x, y);

        //点矩阵中心进行缩放
        this.currentZoom *= scale;

        saveZoom = currentZoom;
        if (DrawHandler != null && DrawHandler.getCurrentDrawingMatrix() != null) {
            DrawHandler.getCurrentDrawingMatrix().set(currentMatrix);
        }

    }


    /**
     * Uses pointers 0 and 1, so it requires two pointers down.
     */
    private PointF midPoint(MotionEvent event) {
        return MapMath.getMidPointBetweenTwoPoints(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Measures from pointer 0 only.
     */
    private float distance(MotionEvent event, PointF point) {
        return MapMath.getDistanceBetweenTwoPoints(event.getX(0), event.getY(0), point.x, point.y);
    }

    private float rotation(MotionEvent event, PointF point) {
        return MapMath.getDegreeBetweenTwoPoints(event.getX(0), event.getY(0), point.x, point.y);
    }


    public int getCongestionLayerMaskLineId() {
        return CongestionLayerMaskLineId;
    }

    /**
     * The id is stored only in CongestionMask mode; any other mode stores -1.
     */
    public void setCongestionLayerMaskLineId(int CongestionLayerMaskLineId) {
        if (getCurrentMapMode() != MapMode.CongestionMask) {
            MaskLayer maskLayer = MaskLayer;
            this.CongestionLayerMaskLineId = -1;
        } else
            this.CongestionLayerMaskLineId = CongestionLayerMaskLineId;
    }

    public MapMode getCurrentMapMode() {
        return CurrentMapMode;
    }

    /**
     * Width and height of the map layer's picture, so the map must be loaded before calling these.
     */
    public int getMapWidth() {
        return mapLayer.getImage().getWidth();
    }

    public int getMapHeight() {
        return mapLayer.getImage().getHeight();

    }

    /**
     * The map bounds come from MetaData once and are then cached. This returns true when the
     * transformed bounds no longer overlap the rect from (0,0) to the map picture's size.
     */
    private boolean isOut() {
        if (MapRect == null) {
            MetaData metaData = MetaData.getInstance();
            MapRect = new RectF(0, 0, metaData.getMaxX(), metaData.getMaxY());
        }
        RectF CurrentMapRectF = new RectF();
        currentMatrix.mapRect(CurrentMapRectF, MapRect);
        return !CurrentMapRectF.intersect(0, 0, getMapWidth(), getMapHeight());
    }

    public void setOnStationDialogClickLisener(MarkerView.OnDialogClickLisener ClickLisener) {
        if (getMarkerView() != null) {
            getMarkerView().setOnDialogClickLisener(ClickLisener);
        }
    }

    /**
     * Acts only after the layers are built. The mode is set before the id so
     * setCongestionLayerMaskLineId checks the new mode.
     */
    public void setShowCongestMask(boolean show, int Id) {
        if (MaskLayer != null) {
            if (show)
                CurrentMapMode = MapMode.CongestionMask;
            else
                CurrentMapMode = MapMode.Congestion;
            setCongestionLayerMaskLineId(Id);
            SendRefreshMsg();
        }
    }

    /**
     * Posts a reset only when not already in BASIC mode; it needs a live draw handler.
     */
    public void RestMap() {
        if (getCurrentMapMode() != MapMode.BASIC) {
            DrawHandler.sendEmptyMessage(RESETMAP);
        }
    }

    /**
     * Showing with null data does nothing. Hiding clears the route and both endpoints on the
     * layer, then resets the map.
     */
    public void setShowRoute(boolean isShow, PathQueryResult.ReturnDataBean Data) {

        if (isShow) {
            if (Data != null) {
                Message message = Message.obtain();
                message.what = AssociateRouteData;
                message.obj = Data;
                DrawHandler.sendMessage(message);
            }
        } else {

            RoutePathData = null;
            if (StationLayer != null) {

                StationLayer.setStartStation(null);
                StationLayer.setStopStation(null);
            }
            RestMap();
        }

    }

    public interface OnMapGestur {
        void OnGestur(boolean onStart);
    }

    public void setOnMapGestur(OnMapGestur OnMapGestur) {
        this.OnMapGestur = OnMapGestur;
    }

    public Matrix getCurrentMatrix() {
        return currentMatrix;
    }

    public Matrix getSaveMatrix() {
        return saveMatrix;
    }


    /**
     * A station name click opens the detail activity with the station as a parcelable. Start and
     * end icon clicks set that endpoint and hide the dialog. After any click, when both endpoints
     * are set on the layer, a path search is requested.
     */
    @Override
    public void OnDialogClickLisener(View view, Station station) {


        if (StationLayer == null) {
            for (MapBaseLayer layer : layers) {
                if (layer instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) {
                    StationLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) layer;
                }
            }
        }

        switch (view.getId()) {

            case R.id.station_name:
                Intent intent = new Intent(getContext(), StationInfoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("station", station);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                break;
            case R.id.dialog_start_icon:
                StartStaion = station;
                StationLayer.setStartStation(station);
                StationLayer.SetDialogInvisiable();
                break;
            case R.id.dialog_end_icon:
                StopStation = station;
                StationLayer.setStopStation(station);
                StationLayer.SetDialogInvisiable();
                break;
        }


        //查询路径
        if (StationLayer.getStartStation() != null && StationLayer.getStopStation() != null) {
            if (ISearchPath != null) {
                ISearchPath.searchPath(StationLayer.getStartStation(), StationLayer.getStopStation());
            }
        }
    }


    /**
     * Looks the station up by name in the Stations singleton and then delegates.
     */
    public void setStartStaion(String stationName) {
        Stations stations = Stations.getInstance();
        Station finedStation = stations.getStationByName(stationName);

        setStartStaion(finedStation);
    }

    /**
     * The field is stored even before the layers exist, so a later loadMap picks it up. The layer
     * is updated and a redraw posted only when a station layer is found.
     */
    public void setStartStaion(Station station) {

        if (StationLayer == null) {
            for (MapBaseLayer layer : layers) {
                if (layer instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) {
                    StationLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) layer;
                }
            }
        }
        StartStaion = station;
        if (StationLayer != null) {
            StationLayer.setStartStation(station);
            SendRefreshMsg();
        }
    }

    /**
     * Clears both endpoints on the view and on the station layer, redrawing only when that layer
     * exists.
     */
    private void clearStartStopStaion() {
        if (StationLayer == null) {
            for (MapBaseLayer layer : layers) {
                if (layer instanceof valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) {
                    StationLayer = (valvavik.cocc.cocc_cdids.views.sunwaymap.layer.StationLayer) layer;
                }
            }
        }
        StartStaion = null;
        StopStation = null;
        if (StationLayer != null) {
            StationLayer.setStartStation(null);
            StationLayer.setStopStation(null);
            SendRefreshMsg();
        }
    }

    public void setISearchPath(ISearchPath iSearchPath) {
        ISearchPath = iSearchPath;
    }

    /**
     * Called from OnDialogClickLisener once both a start and a stop station are chosen.
     */
    public interface ISearchPath {
        void searchPath(Station startStation, Station stopStation);
    }
}
