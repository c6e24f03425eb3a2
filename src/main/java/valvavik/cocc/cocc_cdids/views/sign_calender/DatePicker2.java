/*
 * Builds the calendar in code as a vertical stack: a 48dp title bar, a 36dp row of seven week-day
 * labels, and a MonthView that takes the remaining height. setDate writes the title and hands year
 * and month to MonthView, which asks DPCManager for a 6 x 7 grid of DPInfo cells and paints it in
 * onDraw. The display flags and the decoration are fields of MonthView that the outer setters
 * change before redrawing, and one DPCNTheme supplies the colours to both.
 */
package valvavik.cocc.cocc_cdids.views.sign_calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 签到日历
 * Month calendar: a title bar with the month and an optional image at its right, a row of week
 * days, and the month grid. Days come from DPCManager; days marked there with setDecorBG are drawn
 * with the DPDecor given here. invalidate also reloads the days, so a page that changed the marked
 * days calls it to show them.
 */
public class DatePicker2 extends LinearLayout {

    /**
     * Sunday first, matching the column order of DPCManager.obtainDPInfo; indices 0 and 6 are the
     * weekend columns.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final DPCNTheme theme = new DPCNTheme();
    private final TextView tvTitle;
    private final ImageView ivRightTop;
    private final MonthView monthView;

    public DatePicker2(Context context) {
        this(context, null);
    }

    public DatePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(theme.colorBG());

        FrameLayout titleBar = new FrameLayout(context);
        titleBar.setBackgroundColor(theme.colorTitleBG());
        tvTitle = new TextView(context);
        tvTitle.setTextColor(theme.colorTitle());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setGravity(Gravity.CENTER);
        titleBar.addView(tvTitle, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ivRightTop = new ImageView(context);
        ivRightTop.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden, taking no space, until SetRTImageView gives it an image.
        ivRightTop.setVisibility(GONE);
        // A 32dp square, converted to pixels by dp(); at a display density of 2 that is 64 px.
        int iconSize = dp(32);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize,
                Gravity.END | Gravity.CENTER_VERTICAL);
        iconParams.rightMargin = dp(12);
        titleBar.addView(ivRightTop, iconParams);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(HORIZONTAL);
        for (int i = 0; i < WEEK.length; i++) {
            TextView week = new TextView(context);
            week.setText(WEEK[i]);
            week.setGravity(Gravity.CENTER);
            week.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            week.setTextColor(i == 0 || i == WEEK.length - 1 ? theme.colorWeekend() : theme.colorG());
            // Width 0 with weight 1 gives seven equal columns, which line up with MonthView's
            // cells of getWidth() / 7.
            weekBar.addView(week, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(36)));

        monthView = new MonthView(context, theme);
        // Height 0 with weight 1 makes the grid fill whatever height is left under the two bars.
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Shows an image at the right of the title bar.
     */
    public void SetRTImageView(int resId) {
        ivRightTop.setImageResource(resId);
        ivRightTop.setVisibility(VISIBLE);
    }

    /**
     * Whether festival names are written under the day numbers.
     */
    public void setFestivalDisplay(boolean display) {
        monthView.festivalDisplay = display;
        monthView.invalidate();
    }

    /**
     * Whether public holidays are marked.
     */
    public void setHolidayDisplay(boolean display) {
        monthView.holidayDisplay = display;
        monthView.invalidate();
    }

    /**
     * Whether adjusted working days are marked.
     */
    public void setDeferredDisplay(boolean display) {
        monthView.deferredDisplay = display;
        monthView.invalidate();
    }

    /**
     * Shows the given month.
     *
     * @param month 1 to 12
     */
    public void setDate(int year, int month) {
        // Year, then 年, then month, then 月, with no zero padding.
        tvTitle.setText(year + "年" + month + "月");
        monthView.setDate(year, month);
    }

    public void setDPDecor(DPDecor decor) {
        monthView.decor = decor;
        monthView.invalidate();
    }

    /**
     * Redraws, reloading the month's days first so newly decorated days show.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        // the constructor of View may already call this, before the month view exists
        if (monthView != null) {
            monthView.reload();
        }
    }

    private int dp(float value) {
        // Density-independent pixels to whole pixels, rounded to the nearest.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * The 6 x 7 grid of one month.
     */
    private static class MonthView extends View {
        private final DPCNTheme theme;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect cell = new Rect();
        private int year;
        private int month;
        /**
         * Null until setDate gets a month from 1 to 12; onDraw draws nothing while it is null.
         */
        private DPInfo[][] infos;
        boolean festivalDisplay = true;
        boolean holidayDisplay = true;
        boolean deferredDisplay = true;
        DPDecor decor;

        MonthView(Context context, DPCNTheme theme) {
            super(context);
            this.theme = theme;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        void setDate(int year, int month) {
            this.year = year;
            this.month = month;
            reload();
        }

        void reload() {
            // A month outside 1 to 12 keeps the previous grid, or none, but still requests a
            // redraw.
            if (month >= 1 && month <= 12) {
                infos = DPCManager.getInstance().obtainDPInfo(year, month);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (infos == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Integer division, so leftover pixels stay blank at the right and bottom: a width of
            // 1080 gives cells of 154 px with 2 px spare.
            int cellWidth = getWidth() / 7;
            int cellHeight = getHeight() / infos.length;
            // The circle and number size follow the cell's shorter side: with cells of 154 x 120,
            // the radius is 120 / 2.6 ≈ 46.2 and the number size 120 / 2.8 ≈ 42.9.
            float radius = Math.min(cellWidth, cellHeight) / 2.6f;
            float numberSize = Math.min(cellWidth, cellHeight) / 2.8f;
            for (int row = 0; row < infos.length; row++) {
                for (int column = 0; column < infos[row].length; column++) {
                    DPInfo info = infos[row][column];
                    // Cells before the first and after the last day carry an empty strG and are
                    // left blank.
                    if (info == null || info.strG == null || info.strG.isEmpty()) {
                        continue;
                    }
                    cell.set(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
                    float centerX = cell.exactCenterX();
                    float centerY = cell.exactCenterY();
                    paint.setStyle(Paint.Style.FILL);
                    // Only one circle per cell: today is checked first, then a shown holiday, then
                    // a shown adjusted working day.
                    if (info.isToday) {
                        paint.setColor(theme.colorToday());
                        canvas.drawCircle(centerX, centerY, radius, paint);
                    } else if (holidayDisplay && info.isHoliday) {
                        paint.setColor(theme.colorHoliday());
                        canvas.drawCircle(centerX, centerY, radius, paint);
                    } else if (deferredDisplay && info.isDeferred) {
                        paint.setColor(theme.colorDeferred());
                        canvas.drawCircle(centerX, centerY, radius, paint);
                    }
                    if (info.isDecorBG && decor != null) {
                        // Reset for each cell so changes a decoration makes to the paint do not
                        // carry over to the next; the decoration also gets a copy of cell for the
                        // same reason, and is drawn after the circle and before the text so the
                        // day number stays on top.
                        decorPaint.reset();
                        decor.drawDecorBG(canvas, new Rect(cell), decorPaint);
                    }
                    boolean showFestival = festivalDisplay && info.strF != null && !info.strF.isEmpty();
                    paint.setTextSize(numberSize);
                    // Weekend days and shown holidays share the weekend colour.
                    paint.setColor(info.isWeekend || (holidayDisplay && info.isHoliday)
                            ? theme.colorWeekend() : theme.colorG());
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    // With a festival, the number sits above the centre with its descent ending
                    // there; without one, subtracting half of ascent plus descent (ascent is
                    // negative) centres the glyphs on centerY.
                    float numberY = showFestival ? centerY - (metrics.descent) : centerY - (metrics.ascent + metrics.descent) / 2f;
                    canvas.drawText(info.strG, centerX, numberY, paint);
                    if (showFestival) {
                        paint.setTextSize(numberSize * 0.6f);
                        paint.setColor(theme.colorF());
                        // Shrunk to 60 % of the number size, the festival name is drawn with its
                        // top at centerY, so it lies just under the number.
                        canvas.drawText(info.strF, centerX, centerY - paint.getFontMetrics().ascent, paint);
                    }
                }
            }
        }
    }
}
