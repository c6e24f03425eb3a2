/*
 * Draws one row's route marker: a vertical line from the top edge to the centre, a line from the
 * centre to the bottom edge, then a centred start, end or transfer bitmap or a filled circle. Line
 * width, bitmap size and circle size all scale with the padded width stored in onMeasure. Each
 * colour and image setter redraws the view. setDrawUp and setDrawDown do not, so their change
 * shows on the next redraw.
 */
package valvavik.cocc.cocc_cdids.views.route_list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RouteHeadView extends View {
    private static String TAG = RouteHeadView.class.getSimpleName();
    /**
     * Measured width minus horizontal padding. It stays 0 until onMeasure runs, so a draw before
     * measuring shows nothing sized.
     */
    private int realWith;
    private int realHeight;
    /**
     * The three colours are ARGB ints and start as opaque red until a setter replaces them.
     */
    private int upLineColor =0xffff0000;
    private int downLineColor =0xffff0000;
    private int circleColor =0xffff0000;
    /**
     * When this is non-null it is drawn in place of the circle.
     */
    private Bitmap Image;
    private Rect srcRect,DstRect;
    private Paint Paint;
    private boolean isDrawUp = true, isDrawDown = true;

    public RouteHeadView(Context context) {
        this(context, null);
    }

    public RouteHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.Paint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured width 100 with 10 px padding on each side gives realWith 80.
        this.realWith = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());

        this.realHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        //取中间x坐标
        int Centerx = (int) (getMeasuredWidth() / 2);
        int Centery = (int) (getMeasuredHeight() / 2);
        //设置画笔属性
        Paint.setStyle(android.graphics.Paint.Style.STROKE);
        //设置画笔粗细
        Paint.setStrokeWidth(realWith * 0.50f / 2);
        // Both lines are drawn before the marker so the marker covers the point where they meet.
        if (isDrawUp) {
            //设置颜色
            Paint.setColor(upLineColor);
            //绘制直线
            canvas.drawLine(Centerx, 0, Centerx, Centery, this.Paint);
        }
        if (isDrawDown) {
            //设置颜色
            Paint.setColor(downLineColor);
            //绘制直线
            canvas.drawLine(Centerx, Centery, Centerx, getMeasuredHeight(), this.Paint);
        }
        //如果图片不为空
        if (Image != null) {
            //设置源区域为整个图片
            this.srcRect = new Rect(0, 0, Image.getWidth(), Image.getHeight());
            //设置目标区域
            this.DstRect = new Rect(Centerx - realWith / 2, Centery - realWith / 2, Centerx +realWith/2, Centery + realWith / 2);
            //绘制图片
            canvas.drawBitmap(Image, null, DstRect, this.Paint);
        } else {
            //设置颜色
            this.Paint.setColor(circleColor);
            //设置模式
            this.Paint.setStyle(android.graphics.Paint.Style.FILL);
            //绘制圆形
            canvas.drawCircle(Centerx, Centery, realWith / 4, this.Paint);
        }
    }

    public int getUpLineColor() {
        return upLineColor;
    }

    public void setUpLineColor(int upLineColor) {
        this.upLineColor = upLineColor;
        invalidate();
    }

    public int getDownLineColor() {
        return downLineColor;
    }

    public void setDownLineColor(int downLineColor) {
        this.downLineColor = downLineColor;
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Clearing the image is what makes onDraw choose the circle.
     */
    public void setCircleColor(int circleColor) {
        Image = null;
        this.circleColor = circleColor;
        invalidate();
    }

    public Bitmap getImage() {
        return Image;
    }

    public void setImage(Bitmap image) {
        this.Image = image;
        invalidate();
    }

    /**
     * There is no invalidate here; the change appears when a later setter or layout pass redraws
     * the view.
     */
    public void setDrawUp(boolean drawUp) {
        isDrawUp = drawUp;
    }

    public void setDrawDown(boolean drawDown) {
        isDrawDown = drawDown;
    }


}
