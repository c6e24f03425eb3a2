/*
 * Draws a horizontal bar whose filled width is the current progress as a share of a fixed maximum
 * of 100. The color comes from resources unless setProgressColor replaces it.
 */
package com.torderix.yisdk.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torderix.yisdk.R;

/**
 * 通用水平进度条.
 */
public class BwtHProgressBar extends View {

    /**
     * 进度条画笔
     */
    private Paint paint = new Paint();

    /**
     * 进度条颜色
     */
    private int progressColor;

    /**
     * 进度条最大值
     */
    private int maxProgress = 100;

    /**
     * 当前进度
     */
    private int progress = 0;

    public BwtHProgressBar(Context context) {
        this(context, null);
    }

    public BwtHProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtHProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here, so the paint starts anti-aliased in the primary UI color.
     */
    private void init() {
        progressColor = getResources().getColor(R.color.bwt_primary_ui_color);
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        int width = getWidth();
        int height = getHeight();

        // The +0f forces float division: progress 30 with width 200 gives a right edge of
        // 30/100*200 = 60, while integer division would give 0 for any progress below 100.
        canvas.drawRect(0, 0, (progress+ 0f)/maxProgress*width, height, paint);
    }

    /**
     * Values are clamped to 0..maxProgress, so -5 draws nothing and 150 fills the full width;
     * invalidate schedules the redraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        paint.setColor(this.progressColor);
        invalidate();
    }

}
