/*
 * Shows a station's label inside the marker. The constructor looks up the station_name TextView
 * once. refreshContent first remeasures through the base class, then sets that view's text from a
 * clone of the given station.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

public class StationMarkerView extends MarkerView{

	public static String TAG = StationMarkerView.class.getSimpleName();
	TextView StationName;

	@Override
	public void refreshContent(Station e) {
		super.refreshContent(e);
		Station station;
		try {
			station = (Station)e.clone();
			// Uses the name when it is not empty and the app name otherwise; if cloning throws
			// CloneNotSupportedException, the text stays as it was and only the stack trace is
			// printed.
			if (TextUtils.isEmpty(station.getName())) { //站点显示名称，优先显示名称，无名称时显示AppName
				StationName.setText(station.getAppName());
			} else {
				StationName.setText(station.getName());
			}
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
	}

	public StationMarkerView(Context paramContext, int paramInt, int[] Eventids) {
		super(paramContext, paramInt, Eventids);
		// The inflated layout must contain a view with id station_name, otherwise StationName is
		// null.
		StationName =(TextView)findViewById(R.id.station_name);
	}
}
