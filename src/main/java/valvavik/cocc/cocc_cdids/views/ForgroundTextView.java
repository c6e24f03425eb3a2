/*
 * Draws an extra drawable over a text view's content, stretched to the view's full size.
 * setForeground installs the drawable and sets this view as its callback, verifyDrawable lets that
 * drawable's invalidations redraw the view, and onDrawForeground paints it after the text.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ForgroundTextView extends androidx.appcompat.widget.AppCompatTextView {
    private Drawable mForgroudDrawable;

    public ForgroundTextView(Context context) {
        super(context);
    }

    public ForgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // Bounds are reset to the current size on every draw, so a resize needs no extra step;
        // with no drawable set, nothing is painted.
        if (mForgroudDrawable != null) {
            Rect selfBounds = new Rect(0, 0, getWidth(), getHeight());
            mForgroudDrawable.setBounds(selfBounds);
            mForgroudDrawable.draw(canvas);
        }
    }

    public Drawable getmForgroudDrawable() {
        return mForgroudDrawable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Needed so that invalidation and scheduling requests from the foreground drawable, which
        // holds this view as its callback, are accepted.
        return who == mForgroudDrawable || super.verifyDrawable(who);
    }

    @Override
    public void setForeground(Drawable foreground) {
        // A null argument, or the drawable already installed, leaves everything unchanged, so the
        // foreground cannot be cleared through this method.
        if (foreground != null && foreground != mForgroudDrawable) {
            if (mForgroudDrawable != null) {
                mForgroudDrawable.setVisible(false, false);
                mForgroudDrawable.setCallback(null);
                unscheduleDrawable(mForgroudDrawable);
            }
            mForgroudDrawable = foreground;
            boolean isVisible = (getWindowVisibility() == VISIBLE) && isShown();
            foreground.setVisible(isVisible, false);
            foreground.setCallback(this);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The framework only calls onDrawForeground from API 23 on, so older versions call it here
        // after the normal drawing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onDrawForeground(canvas);
        }
    }
}
