package valvavik.cocc.cocc_cdids.views.dropdownlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Station rows for a drop-down menu list: first an "all stations" row, then every open, named station
 * of the loaded line map, once per name, in map order. The checked row is shown in the accent colour.
 */
public class StationDropDownAdapter extends BaseAdapter {

    private final Context context;
    private final List<Station> stations = new ArrayList<>();
    /**
     * Row 0 is the "all stations" row, so it is the one checked at first.
     */
    private int checkItemPosition = 0;

    public StationDropDownAdapter(Context context) {
        this.context = context;
        // This row only has a name. It is not a map station, and getItem(0) returns it.
        Station all = new Station();
        all.setName(context.getString(R.string.all_station));
        stations.add(all);
        Set<String> names = new HashSet<>();
        Stations allStations = Stations.getInstance();
        for (int i = 0; i < allStations.getContainerLength(); i++) {
            Station station = allStations.getContainerElement(i);
            // Hidden and disabled stations, and those with code 0, are skipped.
            if (!station.isVisiable() || station.isDisable() || station.getCode() == 0) {
                continue;
            }
            // the page reads getName() of the picked row, so only named stations are offered
            String name = station.getName();
            // add returns false for a name already taken, so the first station in map order with a
            // name keeps it.
            if (TextUtils.isEmpty(name) || !names.add(name)) {
                continue;
            }
            stations.add(station);
        }
    }

    /**
     * Marks the row at position as the chosen one and redraws the list.
     */
    public void setCheckItem(int position) {
        // The position is not checked; a value outside the rows leaves no row coloured.
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Station getItem(int position) {
        return stations.get(position);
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
        Station station = stations.get(position);
        textView.setText(station.getName());
        // Text and colour are set on every call, because a reused row still has the previous row's
        // state.
        textView.setTextColor(ContextCompat.getColor(context,
                position == checkItemPosition ? R.color.blue : R.color.text383A3D));
        return textView;
    }
}
