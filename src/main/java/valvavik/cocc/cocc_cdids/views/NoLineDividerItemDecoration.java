/*
 * Reserves a gap after each item of a linear RecyclerView and paints the theme's listDivider
 * drawable into it, along the bottom in vertical lists or the right edge in horizontal ones.
 * getItemOffsets makes the room and onDraw paints into that same strip. Both consult isLast, so
 * the final item gets neither a gap nor a line. When the theme has no listDivider, nothing is
 * reserved or drawn.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for a LinearLayoutManager list like androidx DividerItemDecoration (the theme's
 * android:listDivider), except that no line is drawn, or room kept, after the last item.
 */
public class NoLineDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This attribute array is read once in the constructor to fetch the current theme's list
     * divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * This Rect is reused for every child in onDraw rather than allocated per item while drawing.
     */
    private final Rect mBounds = new Rect();

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL, as the list's layout manager
     */
    public NoLineDividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled right after the read. mDivider stays null when the theme
        // defines no divider, and both overrides check for that.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
        mOrientation = orientation;
    }

    private boolean isLast(View child, RecyclerView parent, RecyclerView.State state) {
        // The count comes from State, so it matches the layout pass in progress. With 5 items,
        // position 4 >= 4 is last. NO_POSITION, as for a view no longer bound to an adapter
        // position, is also treated as last and gets no divider.
        int position = parent.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        c.save();
        int childCount = parent.getChildCount();
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // With clipToPadding on, the line stays inside the horizontal padding; otherwise it
            // spans the full width.
            int left = parent.getClipToPadding() ? parent.getPaddingLeft() : 0;
            int right = parent.getClipToPadding() ? parent.getWidth() - parent.getPaddingRight() : parent.getWidth();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent, state)) {
                    continue;
                }
                // The decorated bounds include the bottom offset set in getItemOffsets, so the
                // divider fills exactly that reserved strip. Adding the translation keeps it
                // attached to items that are animating.
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                int top = bottom - mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        } else {
            int top = parent.getClipToPadding() ? parent.getPaddingTop() : 0;
            int bottom = parent.getClipToPadding() ? parent.getHeight() - parent.getPaddingBottom() : parent.getHeight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent, state)) {
                    continue;
                }
                // This mirrors the vertical case, using the right-hand offset and the horizontal
                // translation.
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
                int right = mBounds.right + Math.round(child.getTranslationX());
                int left = right - mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets for the last item keep the end of the list flush, with no trailing gap.
        if (mDivider == null || isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
