package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import valvavik.cocc.cocc_cdids.beans.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel over a list of Pickers, showing their texts; the entry that stops in the middle is
 * reported to the select listener. The wheel does not wrap around.
 */
public class PickerScrollView extends NumberPicker {

    private final List<Pickers> data = new ArrayList<>();
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }

    public PickerScrollView(Context context) {
        super(context);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so no
        // keyboard opens and entries can only be scrolled.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener only gets indexes inside data; an empty list still leaves the range
                // at 0..0, which has no entry.
                if (mSelectListener != null && newVal >= 0 && newVal < data.size()) {
                    mSelectListener.onSelect(data.get(newVal));
                }
            }
        });
    }

    /**
     * Replaces the entries; the first one is shown selected.
     */
    public void setData(List<Pickers> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // displayed values must be cleared before the range shrinks, and set after it is sized
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list gives 0..0, because the maximum may not fall below the minimum.
        setMaxValue(Math.max(0, data.size() - 1));
        if (!data.isEmpty()) {
            String[] texts = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                texts[i] = data.get(i).getShowConetnt();
            }
            setDisplayedValues(texts);
        }
        // Wrapping is turned off after the range is set, because changing the range can turn it
        // back on.
        setWrapSelectorWheel(false);
        // setValue does not call the value change listener.
        setValue(0);
    }

    /**
     * Shows the entry at the given index in the middle, without calling the listener.
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < data.size()) {
            setValue(selected);
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }
}
