/*
 * Binds four views of StationinfoOutsideFragment by resource id and clears them again, for
 * ButterKnife.inject and ButterKnife.reset.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

import com.amap.api.maps.MapView;

public class StationinfoOutsideFragment$$ViewInjector {
  /**
   * Each findRequiredView fails with the given field description if the id is missing from source,
   * so inject either sets every field or throws; each cast expects the layout's view to be of that
   * type.
   */
  public static void inject(ButterKnife.Finder finder, final StationinfoOutsideFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mpview, "field 'mpview'");
    target.mpview = (MapView) view;
    view = finder.findRequiredView(source, R.id.tv_export_info, "field 'tvExportInfo'");
    target.tvExportInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_transit_info, "field 'tvTransitInfo'");
    target.tvTransitInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.cv_outside, "field 'cvOutside'");
    target.cvOutside = (ViewPager) view;
  }

  /**
   * Nulls the same four fields so the fragment keeps no view references after its view is torn
   * down.
   */
  public static void reset(StationinfoOutsideFragment target) {
    target.mpview = null;
    target.tvExportInfo = null;
    target.tvTransitInfo = null;
    target.cvOutside = null;
  }
}
