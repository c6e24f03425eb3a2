/*
 * An adapter that turns a list of strings into single-TextView rows for a drop-down, one row per
 * element in list order; setCheckItem stores the chosen index and triggers a redraw, and getView
 * compares each row's position with it to pick the text colour.
 */
package valvavik.cocc.cocc_cdids.views.dropdownlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import valvavik.cocc.cocc_cdids.R;

import java.util.List;

/**
 * Rows of plain texts for a drop-down menu list; the checked row is shown in the accent colour.
 */
public class StringListDropDownAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    /**
     * Starts at 0, so the first row shows as chosen until setCheckItem is called; an index outside
     * the list simply leaves no row highlighted.
     */
    private int checkItemPosition = 0;

    public StringListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Marks the row at position as the chosen one and redraws the list.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdown, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(list.get(position));
        textView.setTextColor(ContextCompat.getColor(context,
                position == checkItemPosition ? R.color.blue : R.color.text383A3D));
        return textView;
    }
}
