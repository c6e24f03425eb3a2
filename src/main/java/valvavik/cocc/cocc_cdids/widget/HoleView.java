/*
 * Draws a translucent dark overlay over the whole view and cuts a clear square window into it for
 * camera framing. init prepares two paints. onDraw fills an offscreen layer with the overlay, then
 * erases the window with a DST_OUT paint, so the camera preview shows through the square.
 */
package valvavik.cocc.cocc_cdids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 覆盖在相机取景的视窗View上，framing区域的轮廓遮罩
 */
public class HoleView extends View {

    /**
     * 遮罩颜色
     */
    private final int mOverlayColor = Color.parseColor("#50000000");


    private final float mHoleWidthRatioInternal = 0.6f;

    private final float mHoleHeightRatioInternal = 0.6f;

    private Paint mMaskPaint;

    /**
     * 取景框绘制
     */
    private Paint mHolePaint;
    /**
     * 取景框的矩形
     */
    private Rect mHoleRectInternal;

    public HoleView(Context context) {
        super(context);
        init();
    }

    public HoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoleView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mMaskPaint = new Paint();
        mMaskPaint.setColor(mOverlayColor);
        mHolePaint = new Paint();
        mHolePaint.setColor(Color.parseColor("#ff0000"));
        // With DST_OUT only the paint's alpha matters. This opaque paint fully clears the overlay
        // where the square is drawn, and the red color is never seen.
        mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer keeps the DST_OUT erase limited to the overlay drawn just above it
        // and away from the rest of the window.
        int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mMaskPaint);
        canvas.drawRect(getHoleRectInternal(), mHolePaint);

        canvas.restoreToCount(count);
    }

    /**
     * 取景框为水平居中的正方形，顶边位于视图高度的30%处
     */
    private Rect getHoleRectInternal() {
        // The square is computed once, on the first draw, from the measured size at that moment,
        // and is then reused.
        if (mHoleRectInternal == null) {
            int measuredWidth = getMeasuredWidth();
            int left = (int) (measuredWidth * (1.0f - mHoleWidthRatioInternal) / 2);
            int right = measuredWidth - left;
            int top = (int) (getMeasuredHeight() * 0.3f);
            // The height equals the width, so the window is a square. For a 1000 by 2000 view:
            // left is 200, right is 800, top is 600 and bottom is 1200.
            mHoleRectInternal = new Rect(left, top, right, top + right - left);
        }
        return mHoleRectInternal;
    }
}
