/*
 * Binds and unbinds the one RecyclerView field of TransitInfoFragment. inject finds the required
 * view with id lv_transit in the given source and stores it in lvTransit. reset sets that field
 * back to null.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class TransitInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.stationdetail.TransitInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_transit, "field 'lvTransit'");
    target.lvTransit = (RecyclerView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.stationdetail.TransitInfoFragment target) {
    target.lvTransit = null;
  }
}
