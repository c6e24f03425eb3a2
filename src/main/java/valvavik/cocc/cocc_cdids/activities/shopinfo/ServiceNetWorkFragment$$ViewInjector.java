/*
 * Binds the five view fields of ServiceNetWorkFragment to views found by id in a source, and
 * clears them again. inject assigns each field from the finder, casting it to the field's type,
 * and reset nulls the same five fields.
 */
package valvavik.cocc.cocc_cdids.activities.shopinfo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ServiceNetWorkFragment$$ViewInjector {
  /**
   * Each lookup uses the same finder and source, and the string names the field for the finder. If
   * a found view is not of the field's type, the cast throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.shopinfo.ServiceNetWorkFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_next, "field 'Recycler_lineDescription'");
    target.Recycler_lineDescription = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.button_prev, "field 'buttonPrev'");
    target.buttonPrev = view;
    view = finder.findRequiredView(source, R.id.viewSwitcher, "field 'viewSwitcher'");
    target.viewSwitcher = (ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.service_network_detail_list, "field 'Recycler_Line_shop_detail'");
    target.Recycler_Line_shop_detail = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.station_select_radio_group, "field 'RadioGroup'");
    target.RadioGroup = (RadioGroup) view;
  }

  /**
   * Must null exactly the fields that inject sets. The fragment reaches this through
   * ButterKnife.reset in onDestroyView.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.shopinfo.ServiceNetWorkFragment target) {
    target.Recycler_lineDescription = null;
    target.buttonPrev = null;
    target.viewSwitcher = null;
    target.Recycler_Line_shop_detail = null;
    target.RadioGroup = null;
  }
}
