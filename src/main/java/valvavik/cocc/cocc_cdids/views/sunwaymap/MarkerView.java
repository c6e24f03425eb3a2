/*
 * Renders an inflated layout as a marker onto another canvas and turns touches on it into clicks.
 * The constructor and refreshContent measure and lay the view out by itself. draw maps an anchor
 * point through a matrix, centres the view horizontally above that point and stores the resulting
 * top-left position. onTouchEvent and the two rect getters read that stored position, so they only
 * match the screen once draw has run. A touch on one of the listed child ids clicks that child and
 * passes it, with the current station, to each registered listener.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * show Station marker view
 *
 */

public class MarkerView extends RelativeLayout implements IMarker {
	/**
	 * Ids of the child views that act as buttons; onTouchEvent tests them in this order and skips
	 * the per-child checks when the array is null.
	 */
	private int[] ids;
	private MapView MapView;
	private Station currentStation;
	/**
	 * setOffset(PointF) keeps the caller's object itself, so a later setOffset(x, y) call writes
	 * into that same object.
	 */
	private PointF mOffset = new PointF();
	/**
	 * Reused as the result of getOffsetForDrawingAtPos, so each call overwrites the point returned
	 * by the previous one.
	 */
	private PointF mOffset2 = new PointF();
	private RectF GloableRect = new RectF();
	private RectF GloableDstRect = new RectF();
	/**
	 * Top-left canvas position set by the last draw call and read by the rect getters and
	 * onTouchEvent; it stays 0 until draw has run once.
	 */
	private float CanvasTransX;
	private float CanvansTransY;
	private Rect childViewLoacation = new Rect();
	private RectF RectF = new RectF();
    /**
     * Listeners are only ever added, never replaced, so each registration fires once per click,
     * duplicates included.
     */
    private List<OnDialogClickLisener> OnDialogClickLisner = new ArrayList<>();

    public interface OnDialogClickLisener {
        void OnDialogClickLisener(View Btn, Station station);
    }

    public void setOnDialogClickLisener(OnDialogClickLisener OnDialogClickLisner) {
        this.OnDialogClickLisner.add(OnDialogClickLisner);
    }

    public Station getCurrentStation() {
        return currentStation;
    }

    public void setCurrentStation(Station currentStation) {
        this.currentStation = currentStation;
    }

    public MarkerView(Context context, int layoutResource, int ids[]) {
        super(context);
        this.ids = ids;
        setupLayoutResource(layoutResource);
    }

    private void setupLayoutResource(int layoutResource) {
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                layoutResource, this);
        inflated.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        inflated.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        inflated.layout(0, 0, inflated.getMeasuredWidth(),
                inflated.getMeasuredHeight());
    }

    /**
     * A null offset is turned into a zero offset, so getOffsetForDrawingAtPos can read x and y
     * without a null check.
     */
    public void setOffset(PointF offset) {
        mOffset = offset;
        if (mOffset == null) {
            mOffset = new PointF();
        }
    }

    public void setOffset(float x, float y) {
        mOffset.x = x;
        mOffset.y = y;
    }

    @Override
    public PointF getOffset() {
        return mOffset;
    }

    public void setMapView(MapView MapView) {
        this.MapView = MapView;
    }

    public MapView getMapView() {
        return MapView;
    }

    /**
     * Places the view's bottom centre at the anchor: with width 100, height 40 and offset (0,0),
     * the result is (-50,-40).
     */
    @Override
    public PointF getOffsetForDrawingAtPos() {

        PointF offset = getOffset();

        mOffset2.x = offset.x;
        mOffset2.y = offset.y;

        float width = getWidth();
        float height = getHeight();

        mOffset2.x += -(width / 2f);
        mOffset2.y += -(height);

        getGloableRect();
        getGloableDstRect();

        return mOffset2;
    }

    /**
     * Scratch buffer shared by getGloableRect and draw; draw fills it with the anchor point and
     * maps it in place.
     */
    float[] point = new float[2];

    public RectF getGloableRect() {
        point[0] = CanvasTransX;
        point[1] = CanvansTransY;
        GloableRect.set(point[0], point[1], point[0] + getWidth(),
                point[1] + getHeight());
        return GloableRect;
    }

    public RectF getGloableDstRect() {
        GloableDstRect.set(CanvasTransX, CanvansTransY, CanvasTransX
                + getWidth(), CanvansTransY + getHeight());
        return GloableDstRect;
    }

    /**
     * Remeasures at natural size so changed content gets new bounds before the next draw; the
     * station argument is not used here.
     */
    @Override
    public void refreshContent(Station e) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override

    public void draw(Canvas tocanvas, float viewWidth, float viewHeight, float radios, Paint mintenalPaint, Matrix draw_matrix) {
        // The mapped anchor plus the centring offset gives the top-left corner; for example, a
        // mapped point of (300,200) with a 100x40 view draws from (250,160).
        PointF point = getOffsetForDrawingAtPos();
        // Saving and restoring to this count keeps the translate from affecting later drawing on
        // the same canvas.
        int saveid = tocanvas.save();
        this.point[0] = viewWidth;
        this.point[1] = viewHeight;
        draw_matrix.mapPoints(this.point);
        CanvasTransX = this.point[0] + point.x;
        CanvansTransY = this.point[1] + point.y;
        tocanvas.translate(CanvasTransX, CanvansTransY);
        // This is the View overload, so the inflated children are drawn at the translated origin.
        draw(tocanvas);
        tocanvas.restoreToCount(saveid);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Hit-tests against the box where draw last placed the view, not the view's own layout
     * position; a touch outside that box returns false so other handlers can take it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        RectF.set(CanvasTransX, CanvansTransY, CanvasTransX + getWidth(),
                CanvansTransY + getHeight());
        if (RectF.contains(event.getX(), event.getY())) {
            setVisibility(View.VISIBLE);
            if (ids != null) {
                for (int ids : ids) {
                    View findViewById = findViewById(ids);
                    findViewById.getGlobalVisibleRect(childViewLoacation);
                    RectF.set(childViewLoacation);
                    // The child's box is shifted by the draw position so it can be compared with
                    // the event coordinates.
                    RectF.offset(CanvasTransX, CanvansTransY);

                    if (RectF.contains(event.getX(), event.getY())) {
                        // Because of the break, only the first listed child that contains the
                        // point is clicked and reported; the station passed on is null if it was
                        // never set.
                        findViewById.performClick();
                        if (OnDialogClickLisner.size() != 0) {
                            for (OnDialogClickLisener OnDialogCLickLisner : OnDialogClickLisner) {
                                OnDialogCLickLisner.OnDialogClickLisener(findViewById, getCurrentStation());
                            }
                        }
                        break;

                    }
                }
                // Every touch inside the marker is consumed, even when it hits no child.
                consumed = true;
            } else {
                consumed = true;
            }
        }
        return consumed;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Sets the listener on each listed child instead of on this view itself.
        for (int ids : ids) {
            View findViewById = findViewById(ids);
            findViewById.setOnClickListener(l);
        }
    }

}
