/*
 * Finds eight required views by id in the given source and assigns them to the detail activity's
 * fields. These are a header text, a home image, two tab texts, a collect button, a custom view
 * pager, and line and station number badges. Each view is cast to its widget type. reset sets all
 * eight fields back to null, so the activity no longer holds the old views.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.CustomViewPager;

public class StationInfoDetailActivity$$ViewInjector {
    /**
     * Each lookup is required, so a layout without one of these ids fails here rather than leaving
     * a null field.
     */
    public static void inject(ButterKnife.Finder finder, final StationInfoDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
        target.tvHeader = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
        target.ivHome = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_inside, "field 'tvInside'");
        target.tvInside = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_outside, "field 'tvOutside'");
        target.tvOutside = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_collect, "field 'tvCollect'");
        target.tvCollect = (TextView) view;
        view = finder.findRequiredView(source, R.id.cv_info, "field 'cvInfo'");
        target.cvInfo = (CustomViewPager) view;
        view = finder.findRequiredView(source, R.id.line_num, "field 'lineNum'");
        target.lineNum = (TextView) view;
        view = finder.findRequiredView(source, R.id.station_num, "field 'stationNum'");
        target.stationNum = (TextView) view;
    }

    /**
     * Clears every field that inject assigned.
     */
    public static void reset(StationInfoDetailActivity target) {
        target.tvHeader = null;
        target.ivHome = null;
        target.tvInside = null;
        target.tvOutside = null;
        target.tvCollect = null;
        target.cvInfo = null;
        target.lineNum = null;
        target.stationNum = null;
    }
}
