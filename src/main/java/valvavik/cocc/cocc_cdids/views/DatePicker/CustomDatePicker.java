/*
 * Shows a bottom dialog of five NumberPicker wheels and keeps one Calendar, selectedCalendar, as
 * the picked time, inside the start–end range parsed in the constructor. Each wheel change writes
 * its field into that Calendar. clampSelected then pulls the Calendar back into the range, and
 * refreshPickers recomputes every wheel's bounds and value from it. As a result, a wheel only
 * offers values that stay in range, given the wheels to its left. show seeds the Calendar from a
 * string and opens the dialog, and the select button formats the Calendar for the ResultHandler.
 */
package valvavik.cocc.cocc_cdids.views.DatePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择器
 * Bottom dialog with wheels for year, month, day, hour and minute, limited to the range given to
 * the constructor. Dates go in and out as "yyyy-MM-dd HH:mm"; show also takes a plain
 * "yyyy-MM-dd". Ensure hands the picked time to the ResultHandler and closes the dialog.
 */
public class CustomDatePicker {

    /**
     * Receives the picked time as "yyyy-MM-dd HH:mm".
     */
    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Both patterns are parsed and formatted with Locale.CHINA throughout, so the text does not
     * follow the device locale.
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    private final Context context;
    private final ResultHandler handler;
    /**
     * The range limits are parsed from minute-precision strings and so carry zero seconds, which
     * clampSelected relies on when it compares.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * This Calendar holds the picked time; the wheels only mirror it, and refreshPickers rewrites
     * them after every change.
     */
    private final Calendar selectedCalendar = Calendar.getInstance();
    /**
     * False when the range could not be read or ends before it starts; show then does nothing.
     */
    private boolean canAccess;
    /**
     * This flag only decides whether the title shows the time; the hour and minute stay in
     * selectedCalendar either way.
     */
    private boolean showTime = true;
    /**
     * setRange applies this flag to each wheel, so a change takes effect on the next
     * refreshPickers.
     */
    private boolean isLoop = true;

    private Dialog datePickerDialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private TextView hourUnit;
    private TextView minuteUnit;
    private TextView title;

    /**
     * @param startDate first selectable time, "yyyy-MM-dd HH:mm"
     * @param endDate   last selectable time, "yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        // A null limit makes parse throw NullPointerException and an unreadable one
        // ParseException; both leave canAccess false. The dialog is still built, so the setters
        // remain callable.
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA);
            startCalendar.setTime(format.parse(startDate));
            endCalendar.setTime(format.parse(endDate));
            // Equal limits are allowed, and every wheel then offers a single value.
            canAccess = !startCalendar.after(endCalendar);
        } catch (ParseException | NullPointerException e) {
            canAccess = false;
        }
        initDialog();
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context, R.style.FullScreenDialog);
        datePickerDialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        datePickerDialog.setContentView(view);
        Window window = datePickerDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The decor view's default padding is removed so that the MATCH_PARENT width set below
            // reaches the window edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        title = (TextView) view.findViewById(R.id.tv_date_title);
        yearPicker = (NumberPicker) view.findViewById(R.id.np_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.np_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.np_day);
        hourPicker = (NumberPicker) view.findViewById(R.id.np_hour);
        minutePicker = (NumberPicker) view.findViewById(R.id.np_minute);
        hourUnit = (TextView) view.findViewById(R.id.tv_hour_unit);
        minuteUnit = (TextView) view.findViewById(R.id.tv_minute_unit);

        // Month, day, hour and minute show 03 rather than 3; the year wheel keeps the plain
        // number.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        monthPicker.setFormatter(twoDigits);
        dayPicker.setFormatter(twoDigits);
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // NumberPicker.setValue does not call this listener, so the refreshPickers call at
                // the end cannot re-enter it.
                if (picker == yearPicker) {
                    // The day is set to 1 before the year or month changes because Calendar is
                    // lenient. For example, January 31 moved to February would otherwise roll over
                    // into March.
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    selectedCalendar.set(Calendar.YEAR, newVal);
                } else if (picker == monthPicker) {
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    selectedCalendar.set(Calendar.MONTH, newVal - 1);
                } else if (picker == dayPicker) {
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, newVal);
                } else if (picker == hourPicker) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, newVal);
                } else if (picker == minutePicker) {
                    selectedCalendar.set(Calendar.MINUTE, newVal);
                }
                // the day was moved to the 1st while year or month changed; keep the picked one
                // where the new month has it
                if (picker == yearPicker || picker == monthPicker) {
                    // dayPicker still shows the old day here, because the wheels are refreshed
                    // only below. Example: 2023-01-31 with the month wheel moved to 2 gives
                    // 2023-02-01; that month's maximum day is 28, so min(31, 28) puts the day on
                    // the 28th.
                    int day = Math.min(dayPicker.getValue(), selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
                }
                // A change can still leave the range. For example, with an end of 2024-02-10
                // 18:00, moving 2023-06-01 to the year 2024 gives 2024-06-01, which is pulled back
                // to the end before the wheels are rebuilt.
                clampSelected();
                refreshPickers();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);

        view.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_date_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seconds are not in the pattern, so the result has the same shape as the
                // constructor's limits.
                SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA);
                if (handler != null) {
                    handler.handle(format.format(selectedCalendar.getTime()));
                }
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Whether the hour and minute wheels are shown; without them the time part of the result is
     * the one of the shown time.
     */
    public void showSpecificTime(boolean show) {
        showTime = show;
        int visibility = show ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(visibility);
        minutePicker.setVisibility(visibility);
        hourUnit.setVisibility(visibility);
        minuteUnit.setVisibility(visibility);
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        refreshPickers();
    }

    /**
     * Opens the picker on the given time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), moved into the
     * range; a time that cannot be read opens on the start of the range.
     */
    public void show(String time) {
        if (!canAccess) {
            return;
        }
        // The range start is the fallback, and a null time keeps it without any parsing.
        selectedCalendar.setTime(startCalendar.getTime());
        if (time != null) {
            String value = time.trim();
            try {
                // The full pattern is tried first. A date alone fails it and falls through to the
                // date pattern, which gives 00:00 of that day before clamping.
                selectedCalendar.setTime(new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).parse(value));
            } catch (ParseException e) {
                try {
                    selectedCalendar.setTime(new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).parse(value));
                } catch (ParseException ignored) {
                    selectedCalendar.setTime(startCalendar.getTime());
                }
            }
        }
        clampSelected();
        refreshPickers();
        datePickerDialog.show();
    }

    private void clampSelected() {
        // Zeroing seconds matters because selectedCalendar starts as the current time: a value of
        // 18:00:42 would otherwise count as after an end of 18:00.
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
    }

    /**
     * Sets each wheel's range from the range limits and the fields above it, then its value.
     */
    private void refreshPickers() {
        // Each first/last flag holds only while every larger field equals that limit's, so only
        // wheels on the boundary path are narrowed. Example: a range of 2023-03-15 08:30 to
        // 2024-02-10 18:00 and a selection of 2023-03-15 09:10 give months 3..12, days 15..31,
        // hours 8..23 and minutes 0..59, because the hour 9 is not the start's 8.
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = selectedCalendar.get(Calendar.MINUTE);

        boolean firstYear = year == startCalendar.get(Calendar.YEAR);
        boolean lastYear = year == endCalendar.get(Calendar.YEAR);
        boolean firstMonth = firstYear && month == startCalendar.get(Calendar.MONTH) + 1;
        boolean lastMonth = lastYear && month == endCalendar.get(Calendar.MONTH) + 1;
        boolean firstDay = firstMonth && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        boolean lastDay = lastMonth && day == endCalendar.get(Calendar.DAY_OF_MONTH);
        boolean firstHour = firstDay && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        boolean lastHour = lastDay && hour == endCalendar.get(Calendar.HOUR_OF_DAY);

        setRange(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);
        setRange(monthPicker, firstYear ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                lastYear ? endCalendar.get(Calendar.MONTH) + 1 : 12, month);
        setRange(dayPicker, firstMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(hourPicker, firstDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                lastDay ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setRange(minutePicker, firstHour ? startCalendar.get(Calendar.MINUTE) : 0,
                lastHour ? endCalendar.get(Calendar.MINUTE) : 59, minute);

        // The title follows showTime, while the result from the select button always includes the
        // time.
        title.setText(new SimpleDateFormat(showTime ? FORMAT_DATE_TIME : FORMAT_DATE, Locale.CHINA)
                .format(selectedCalendar.getTime()));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // the old range may not hold the new bounds, so it is first opened wide
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The value is clamped again here, so the setValue call always receives a value inside the
        // new bounds.
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(isLoop);
    }
}
