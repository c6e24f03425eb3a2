/*
 * Adds a gap of dividerHeight below every row except the last and fills the list background with
 * white before the rows are drawn. A bitmap resource is drawn in the gap below each visible row,
 * centred vertically and placed at 6% of the content's right edge. It is turned 180 degrees about
 * its own centre when RotaetImage(true) was last called. Finding the last row depends on the
 * position tag that TransferGuideRecyclerImageItem sets while binding.
 */
package valvavik.cocc.cocc_cdids.activities.transferguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;

public class TransferGuideRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels of the gap below each row, and of the band in which the icon is centred.
     */
    private int dividerHeight = 0;
    @DrawableRes
    private int id = 0;
    private Context Context;
    private Paint Paint;
    private boolean isRoate = false;

    public TransferGuideRecyclerViewItemDecoration(Context Context, int dividerHeight, @DrawableRes int ResId) {
        this.dividerHeight = dividerHeight;
        id = ResId;
        this.Context = Context;
        Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Fills the whole canvas white under the rows, so the gaps show white.
        c.drawColor(Color.WHITE);
        super.onDraw(c, parent, state);
    }

    /**
     * Only stores the flag; the new angle appears at the next draw of the list.
     */
    public void RotaetImage(boolean isRoate){
        this.isRoate = isRoate;

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a resource there is nothing to draw over the rows.
        if(id == 0){
            return;
        }
        int titleLeft = parent.getPaddingLeft();
        int titleRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The gap starts below the child's bottom margin. With a child bottom of 200, a margin
            // of 0 and a height of 120, it spans 200 to 320.
            int titleTop = child.getBottom() + params.bottomMargin;
            int titleBottom = titleTop + dividerHeight;
            Bitmap bitmap = BitmapFactory.decodeResource(Context.getResources(), id);
            Rect container = new Rect(titleLeft, titleTop, titleRight, titleBottom);

            Rect out = new Rect();
            // Gravity centres the bitmap vertically in the gap. Its horizontal place is then
            // replaced: with a right edge of 1000, left becomes 60 and right becomes 60 plus the
            // bitmap width.
            Gravity.apply(Gravity.CENTER_VERTICAL, bitmap.getWidth(), bitmap.getHeight(), container, out);//图标在分隔区域内竖直居中
            out.left = (int) (titleRight *0.06f);//图标的X坐标为titleRight * 0.06
            out.right = out.left +  bitmap.getWidth();
            if(isRoate){
                // Saving and restoring the canvas keeps the rotation to this one bitmap, so the
                // next rows draw upright.
                c.save();
                c.rotate(180, out.exactCenterX(), out.exactCenterY());
                c.drawBitmap(bitmap, null, out, Paint);
                c.restore();
            }else {
                c.drawBitmap(bitmap, null, out, Paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each row must carry an Integer position tag under this key; a row without one fails on
        // unboxing.
        int position = (int) view.getTag(R.layout.activity_transfer_recycler_image_item);
        // Every row but the last gets a bottom offset equal to the gap height; the last row gets
        // none.
        if (position != parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }
}
