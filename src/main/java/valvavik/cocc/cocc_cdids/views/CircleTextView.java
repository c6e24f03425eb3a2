/*
 * Draws a circle outline sized from the measured height, optionally two arrow bitmaps on either
 * side of the centre, and multi-line text centred in the circle. Text, size, visibility and
 * circle-colour setters store the value and call postInvalidate. The arrow colour setters replace
 * each bitmap with a tinted copy. The arrows are scaled once, on the first measure with a usable
 * height.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;

/**
 * 自定义圆形文字控件
 */

public class CircleTextView extends View {
    protected TextPaint TextPaint;
    protected Paint Paint = new Paint();
    /**
     * Set after the first scaling so later measures do not scale the bitmaps again.
     */
    protected boolean hasScaled = false;
    protected Bitmap up;
    protected Bitmap down;
    protected String messge = "";
    /**
     * Multiplied by the screen density in onDraw, so 8 becomes 16 px at density 2.
     */
    protected int textsize = 8;
    protected float scale = 1.0f;
    protected boolean isUpDownVisiable = false;

    /**
     * This constructor sets up the paints and bitmaps through the attribute constructor.
     */
    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scale= getResources().getDisplayMetrics().density;
        Paint.setColor(Color.parseColor("#352377"));
        Paint.setStyle(android.graphics.Paint.Style.STROKE);
        Paint.setAntiAlias(true);
        TextPaint = new TextPaint();
        TextPaint.setAntiAlias(true);
        TextPaint.setColor(Color.BLACK);
        TextPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        // Decoded at full size here; onMeasure shrinks them to a third of the height.
        up = BitmapFactory.decodeResource(getResources(), R.mipmap.line_up);
        down = BitmapFactory.decodeResource(getResources(), R.mipmap.line_down);
    }

    public void SetLeftColor(int color) {
        // Requests no redraw, so the new colour appears on the next draw; tinting before the first
        // measure means the tinted copy is what gets scaled.
        up = Tint(up, color);
    }

    public void SetRightColor(int color) {
        down = Tint(down, color);
    }

    public void setTextSize(int size) {
        this.textsize = size;
        postInvalidate();
    }

    public void SetText(String text) {
        this.messge = text;
        postInvalidate();
    }

    public void setUpDownVisable(boolean visable) {
        this.isUpDownVisiable = visable;
        postInvalidate();
    }

    public void SetCircleColor(int circleCorlor) {
        Paint.setColor(circleCorlor);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both dimensions, so the width is measured from the height
        // spec as well.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        // The > 0 guard avoids scaling to a zero size, which createScaledBitmap rejects; a height
        // of 200 gives 66x66 arrows.
        if (!hasScaled && getMeasuredHeight() / 3 > 0) {
            //在三等分线区域分别绘制上下两个三角
            up = Bitmap.createScaledBitmap(up, getMeasuredHeight() / 3, getMeasuredHeight() / 3, false);
            down = Bitmap.createScaledBitmap(down, getMeasuredHeight() / 3, getMeasuredHeight() / 3, false);
            hasScaled = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a height of 200: radius = 100 - 10 = 90, stroke = 11.25 and centre = (100, 100).
        int circleRadios = getMeasuredHeight() / 2 - getMeasuredHeight() / 20;
        Paint.setStrokeWidth(circleRadios / 8f);
        int centerx = getMeasuredHeight() / 2;
        int centery = getMeasuredHeight() / 2;
        //在控件中绘制圆
        canvas.drawCircle(centerx, centery, circleRadios, Paint);

        if (isUpDownVisiable) {
            // At height 200 with 66-px arrows, up is drawn at (25, 47) and down at (109, 87),
            // above-left and below-right of the centre.
            canvas.drawBitmap(up, centerx / 4, centery * 4 / 5 - up.getHeight() / 2, Paint);
            canvas.drawBitmap(down, centerx * 7 / 4 - down.getWidth(), centery * 6 / 5 - down.getHeight() / 2, Paint);
        }

        //绘绘制文字
        TextPaint.setTextSize(textsize * scale);
        // The extra line spacing equals the density, and the layout is as wide as the view.
        StaticLayout layout = new StaticLayout(messge, TextPaint, getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, scale, false);
        canvas.save();
        int height = layout.getHeight(); //文本高度
        // Shifts the layout so its vertical middle sits on the circle centre.
        canvas.translate(centerx, centery - height / 2);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Tint a copy of the Bitmap
     *
     * @param source The bitmap to be tint
     * @param color  The tint color
     * @return filtered Bitmap
     */
    private static Bitmap Tint(Bitmap source, int color) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap is left unchanged.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // SRC_ATOP keeps each pixel's alpha and replaces its colour, so opaque pixels take the new
        // colour and transparent ones stay clear.
        PorterDuffColorFilter pc = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(pc);
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        return bitmap;
    }
}
