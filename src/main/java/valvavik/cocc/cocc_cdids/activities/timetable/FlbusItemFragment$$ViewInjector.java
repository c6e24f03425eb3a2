/*
 * Binds the tab strip and the pager of FlbusItemFragment by id and casts each one to its field
 * type. reset sets both fields back to null when the fragment's view is destroyed.
 */
package valvavik.cocc.cocc_cdids.activities.timetable;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class FlbusItemFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FlbusItemFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl_fl_bus, "field 'tlFlBus'");
    target.tlFlBus = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.vp_fl_bus, "field 'vpFlBus'");
    target.vpFlBus = (ViewPager) view;
  }

  public static void reset(FlbusItemFragment target) {
    target.tlFlBus = null;
    target.vpFlBus = null;
  }
}
