package valvavik.cocc.cocc_cdids.views.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain line of one colour under every item of a vertical list, inset by the list's padding.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint = new Paint();

    /**
     * @param dividerHeight line height in dp (at least one pixel is drawn)
     * @param context       the list's context, for the screen density
     * @param color         line colour
     */
    public SimpleItemDecoration(int dividerHeight, Context context, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to pixels and never below one; for example 1 dp at density 2.75 gives 3 px, and
        // 0 dp gives 1 px.
        this.dividerHeight = Math.max(1, Math.round(dividerHeight * density));
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is kept under every item, including the last, so the line drawn in onDraw falls in
        // that gap.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation makes the line follow items while they are animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
