/*
 * Paints a background colour over the canvas, then decodes the drawable resources in the id array
 * and draws them scaled by a fixed factor. One or two images sit side by side in a row, vertically
 * centred and flush with the left edge of the bounds. Three or more go into two centred columns.
 * The images are decoded again on every draw, so a new id array from setResIds shows on the next
 * draw. The intrinsic size is the current bounds, so the drawable has no size of its own until
 * setBounds is called.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Gravity;

/**
 * 自定义图片绘制改变颜色 叠加
 */

public class ArrangeDrawable extends Drawable {
    private Context Context;
    private Paint Paint;
    private int tintColor = 0;
    private int[] ResIds = null;
    private Bitmap[] Bitmaps = null;
    /**
     * Factor applied to every decoded bitmap's width and height before layout and drawing.
     */
    float rate = 0.4574468F;

    public ArrangeDrawable(Context context, int[] resId) {
        this.Context = context;
        this.Paint = new Paint();
        this.ResIds = resId;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Fills the whole canvas, not only the bounds; with the default 0 nothing visible is
        // painted.
        canvas.drawColor(tintColor);
        if (ResIds == null || ResIds.length == 0) {
            return;
        }
        // One or two ids use the single-row layout; three or more use the two-column layout.
        if (ResIds.length <= 2) {
            drawTwoIcon(canvas);
        } else if (ResIds.length > 2) {
            drawThreeIcon(canvas);
        }
    }

    public void setResIds(int[] resIds) {
        this.ResIds = resIds;
    }

    private void drawTwoIcon(Canvas canvas) {
        int w = 0;
        int h = 0;
        // Each id must decode to a bitmap, because the result is read without a null check.
        Bitmaps = new Bitmap[ResIds.length];
        for (int i = 0; i < ResIds.length; i++) {
            Bitmaps[i] = BitmapFactory.decodeResource(Context.getResources(), ResIds[i]);
            Bitmap b = Bitmaps[i];
            // The compound int assignment truncates at each step, so two 100-px-wide bitmaps give
            // w = (int)45.7 = 45 and then (int)(45 + 45.7) = 90; h keeps the tallest scaled
            // height.
            w += b.getWidth() * rate;
            if ((int) (b.getHeight() * rate) > h) {
                h = (int) (b.getHeight() * rate);
            }
        }
        Rect OutRect = new Rect();
        //根据总的iacon的大小和图片获得 子图的坐标尺寸
        Gravity.apply(Gravity.CENTER_VERTICAL, w, h, getBounds(), OutRect);
        for (int i = 0; i < Bitmaps.length; i++) {
            // The slot offset is i times this bitmap's own scaled width, and every slot is
            // stretched to the full row height.
            w = (int) (Bitmaps[i].getWidth() * rate);
            canvas.drawBitmap(Bitmaps[i], null,
                    new Rect(OutRect.left + w * i, OutRect.top, OutRect.left + w * (i + 1), OutRect.bottom), Paint);
        }
    }

    private void drawThreeIcon(Canvas canvas) {
        int w = 0;
        int h = 0;
        Bitmaps = new Bitmap[ResIds.length];
        // Number of rows in the right-hand column.
        int colom = 2;
        for (int i = 0; i < ResIds.length; i++) {
            Bitmaps[i] = BitmapFactory.decodeResource(Context.getResources(), ResIds[i]);
            Bitmap b = Bitmaps[i];
            // Indices 0 and 1 stack vertically, so their heights add into h; indices 2 and 3 add
            // into w. With exactly three images the third width counts twice. For three 100x100
            // bitmaps, h = 90 and w = (int)91.5 = 91.
            if (i < colom) {
                h += b.getHeight() * rate;
            } else if (i < 2 * colom) {
                if (ResIds.length < 2 * colom) {
                    w += b.getWidth() * rate * colom;
                } else {
                    w += b.getWidth() * rate;
                }
            }
        }
        Rect OutRect = new Rect();
        //根据总的iacon的大小和图片获得 子图的坐标尺寸
        Gravity.apply(Gravity.CENTER, w, h, getBounds(), OutRect);
        for (int i = 0; i < Bitmaps.length; i++) {
            w = (int) (Bitmaps[i].getWidth() * rate);
            h = (int) (Bitmaps[i].getHeight() * rate);
            // The first two bitmaps fill the right column from top to bottom; the others go to the
            // left column, with the row picked by i % 2.
            if (i < colom) {
                canvas.drawBitmap(Bitmaps[i], null,
                        new Rect(OutRect.right - w, OutRect.top + h * i, OutRect.right, OutRect.top + h * (i + 1)), Paint);
            } else {
                int top = (int) (OutRect.top + (OutRect.height() - (Bitmaps.length * h - colom) / (float) colom));
                canvas.drawBitmap(Bitmaps[i], null,
                        new Rect(OutRect.left, top + (i % colom) * h, OutRect.left + w, top + (i % colom + 1) * h), Paint);
            }
        }
    }

    @Override
    public void setTint(@ColorInt int tintColor) {
          // Used as the background fill in draw, not as a filter on the bitmaps; no redraw is
          // requested, so it shows on the next draw.
          this.tintColor = tintColor;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Affects only the bitmaps, because the background is filled with drawColor and does not
        // use this paint.
        this.Paint.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        this.Paint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // Mirrors the bounds, so before setBounds both intrinsic dimensions are 0.
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }
}
