/*
 * Binds the first/last bus screen's header, line radio group, pager and no-data label to the
 * activity, and nulls them in reset. inject finds each id inside source, casts the view to the
 * field's type and assigns it. A missing id stops injection with an error naming the field.
 */
package valvavik.cocc.cocc_cdids.activities.timetable;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.CustomViewPager;

public class FLbusActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.timetable.FLbusActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
        target.ivHeadIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
        target.tvHeader = (TextView) view;
        view = finder.findRequiredView(source, R.id.station_select_radio_group, "field 'stationSelectRadioGroup'");
        target.stationSelectRadioGroup = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.vp_fl_bus, "field 'vpFlBus'");
        target.vpFlBus = (CustomViewPager) view;
        // The id is tv_nodata but the field is noData; the quoted text uses the field name.
        view = finder.findRequiredView(source, R.id.tv_nodata, "field 'noData'");
        target.noData = (TextView) view;
    }

    public static void reset(valvavik.cocc.cocc_cdids.activities.timetable.FLbusActivity target) {
        target.ivHeadIcon = null;
        target.tvHeader = null;
        target.stationSelectRadioGroup = null;
        target.vpFlBus = null;
        target.noData = null;
    }
}
