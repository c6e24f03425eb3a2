package valvavik.cocc.cocc_cdids.views.sign_calender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日期装饰
 * Draws the decoration of a day marked with DPCManager.setDecorBG, under that day's number.
 */
public abstract class DPDecor {

    /**
     * @param canvas canvas of the month grid
     * @param rect   the day's cell
     * @param paint  a paint the decoration may change freely
     */
    public abstract void drawDecorBG(Canvas canvas, Rect rect, Paint paint);
}
