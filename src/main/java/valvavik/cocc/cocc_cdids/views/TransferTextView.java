/*
 * Circle text view that draws a fixed label, with optional up and down arrow bitmaps stacked on
 * its left. The arrows are decoded in the constructor, scaled once in onSizeChanged to the full
 * height by a third of it, and drawn in onDraw using paint, size and flag fields from
 * CircleTextView.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

import valvavik.cocc.cocc_cdids.R;

public class TransferTextView extends CircleTextView {

    public TransferTextView(Context context) {
        this(context,null);
    }

    public TransferTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        up = BitmapFactory.decodeResource(getResources(), R.mipmap.transfer_up);
        down = BitmapFactory.decodeResource(getResources(), R.mipmap.transfer_down);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerx = getMeasuredHeight()/2;
        int centery = getMeasuredHeight()/2;

        if(isUpDownVisiable) {
            // With height 90 and arrows scaled to 30 pixels high, centery is 45, so the up arrow's
            // top sits at 45/6 + 15 = 22 and the down arrow's top at 45 - 7 + 15 = 53.
            canvas.drawBitmap(up, 0, centery / 6 + up.getHeight() / 2, Paint);
            canvas.drawBitmap(down, 0, centery - centery / 6 + down.getHeight() / 2, Paint);
        }
        TextPaint.setTextSize(textsize*scale);
        canvas.save();
        canvas.translate(centerx,centery);
        String text ="换乘";
        int textWidth = (int) (TextPaint.measureText(text));
        int textHeight =(int) (TextPaint.getFontMetrics().descent - TextPaint.getFontMetrics().ascent);
        // After the translate, the text starts at the horizontal centre with its baseline half an
        // arrow height below the vertical centre (60 for height 90), even when the arrows are
        // hidden.
        canvas.drawText(text, 0, up.getHeight()/2,TextPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(heightMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scales only once, from the first height of at least 3 pixels, so later size changes keep
        // that arrow size.
        if(!hasScaled && getMeasuredHeight()/3 > 0){
            // 保证方向键在三分之一
            up = Bitmap.createScaledBitmap(up,getMeasuredHeight(),getMeasuredHeight()/3,false);
            down = Bitmap.createScaledBitmap(down,getMeasuredHeight(),getMeasuredHeight()/3,false);
            hasScaled = true;
        }
    }
}
