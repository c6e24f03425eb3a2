// Stand-in for AigeStudio WheelPicker's class com.aigestudio.wheelpicker.WheelPicker (not served by
// the registry), written from the project's callers (SelectStationDialog, dialog_select_station):
// a wheel showing seven items of its data list around the selected one in the middle. Dragging or
// flinging turns it; it always comes to rest on one item, and when a turn by the user ends on
// another item the listener is told that item and its position. Item 0 is selected at first and
// whenever new data is set.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
  public interface OnItemSelectedListener {
    void onItemSelected(WheelPicker picker, Object data, int position);
  }

  private static final int VISIBLE_ITEM_COUNT = 7;
  private static final int TEXT_COLOR = 0xFF888888;
  private static final int SELECTED_TEXT_COLOR = 0xFF333333;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
  private final Scroller scroller;
  private final int touchSlop;
  private final int minimumFlingVelocity;
  private final int maximumFlingVelocity;
  private final int itemSpace;

  private List<?> data = new ArrayList<>();
  private OnItemSelectedListener onItemSelectedListener;
  private int selectedPosition;
  // How far the wheel has turned: item i is in the middle when this is i * item height.
  private int scrollOffset;
  private VelocityTracker velocityTracker;
  private float lastY;
  private float downY;
  private boolean dragging;
  // Only a turn by the user settles, so each settle that ends on another item is the user's choice.
  private boolean settling;

  public WheelPicker(Context context) {
    this(context, null);
  }

  public WheelPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
        context.getResources().getDisplayMetrics()));
    itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
        context.getResources().getDisplayMetrics());
    scroller = new Scroller(context);
    ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
    minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  public List<?> getData() {
    return data;
  }

  public void setData(List<?> data) {
    if (data == null) throw new NullPointerException("WheelPicker's data can not be null!");
    this.data = data;
    scroller.forceFinished(true);
    settling = false;
    removeCallbacks(settle);
    selectedPosition = 0;
    scrollOffset = 0;
    requestLayout();
    invalidate();
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    onItemSelectedListener = listener;
  }

  private int itemHeight() {
    Paint.FontMetrics metrics = paint.getFontMetrics();
    return (int) (metrics.bottom - metrics.top) + itemSpace;
  }

  private int maxOffset() {
    return Math.max(0, data.size() - 1) * itemHeight();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float widest = 0;
    for (Object item : data) {
      widest = Math.max(widest, paint.measureText(String.valueOf(item)));
    }
    int wantedWidth = (int) widest + getPaddingLeft() + getPaddingRight();
    int wantedHeight = itemHeight() * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
        resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (data.isEmpty()) return;
    int itemHeight = itemHeight();
    float centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    Paint.FontMetrics metrics = paint.getFontMetrics();
    float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
    int half = VISIBLE_ITEM_COUNT / 2 + 1;
    int middle = Math.round(scrollOffset / (float) itemHeight);
    for (int i = Math.max(0, middle - half); i <= Math.min(data.size() - 1, middle + half); i++) {
      float itemCentre = centreY + i * itemHeight - scrollOffset;
      float distance = Math.abs(itemCentre - centreY) / (itemHeight * (VISIBLE_ITEM_COUNT / 2f + 0.5f));
      if (distance >= 1f) continue;
      paint.setColor(i == middle ? SELECTED_TEXT_COLOR : TEXT_COLOR);
      // Items fade as they turn away from the middle.
      paint.setAlpha((int) (255 * (1f - distance * 0.8f)));
      canvas.drawText(String.valueOf(data.get(i)), centreX, itemCentre + baselineShift, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled() || data.isEmpty()) return super.onTouchEvent(event);
    if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
    velocityTracker.addMovement(event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        scroller.forceFinished(true);
        settling = false;
        removeCallbacks(settle);
        downY = lastY = event.getY();
        dragging = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        if (!dragging && Math.abs(event.getY() - downY) < touchSlop) return true;
        dragging = true;
        // Only whole pixels move the wheel; the rest of the finger's move is kept for the next.
        int moved = (int) (lastY - event.getY());
        scrollOffset = clamp(scrollOffset + moved);
        lastY -= moved;
        invalidate();
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
        velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
        int velocity = (int) velocityTracker.getYVelocity();
        velocityTracker.recycle();
        velocityTracker = null;
        if (dragging && Math.abs(velocity) > minimumFlingVelocity) {
          scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
          scroller.setFinalY(snap(scroller.getFinalY()));
        } else {
          scroller.startScroll(0, scrollOffset, 0, snap(scrollOffset) - scrollOffset);
        }
        settling = true;
        dragging = false;
        removeCallbacks(settle);
        postOnAnimation(settle);
        return true;
      default:
        return true;
    }
  }

  // Turns the wheel a step each frame until the scroller stops, then rests it on an item.
  private final Runnable settle = new Runnable() {
    @Override
    public void run() {
      if (!settling) return;
      if (scroller.computeScrollOffset()) {
        scrollOffset = clamp(scroller.getCurrY());
        invalidate();
        postOnAnimation(this);
        return;
      }
      settling = false;
      scrollOffset = snap(scrollOffset);
      invalidate();
      int position = scrollOffset / itemHeight();
      if (position != selectedPosition) {
        selectedPosition = position;
        if (onItemSelectedListener != null) {
          onItemSelectedListener.onItemSelected(WheelPicker.this, data.get(position), position);
        }
      }
    }
  };

  private int clamp(int offset) {
    return Math.max(0, Math.min(maxOffset(), offset));
  }

  private int snap(int offset) {
    int itemHeight = itemHeight();
    return clamp(Math.round(offset / (float) itemHeight) * itemHeight);
  }
}
