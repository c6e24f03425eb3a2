/*
 * Binds six views of the congestion screen into the activity's fields by resource id, casting each
 * to its field type, and later clears them; inject must run before the activity touches those
 * fields, and reset sets them back to null.
 */
package valvavik.cocc.cocc_cdids.activities.congection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;

public class CongectionActivity$$ViewInjector
{
    /**
     * Each lookup is required, so a layout lacking any of these ids fails here; the quoted text
     * names the field in that failure message.
     */
    public static void inject(ButterKnife.Finder finder, final CongectionActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
        target.ivHeadIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
        target.tvHeader = (TextView) view;
        view = finder.findRequiredView(source, R.id.mapview, "field 'mapView'");
        target.mapView = (MapView) view;
        view = finder.findRequiredView(source, R.id.station_select_radio_group, "field 'RadioGroup'");
        target.RadioGroup = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.map_legend, "field 'map_legend'");
        target.map_legend = (ImageView) view;
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = (TextView) view;
    }

    /**
     * Drops every view reference that inject set, so the activity no longer holds them.
     */
    public static void reset(CongectionActivity target)
    {
        target.ivHeadIcon = null;
        target.tvHeader = null;
        target.mapView = null;
        target.RadioGroup = null;
        target.map_legend = null;
        target.time = null;
    }
}
