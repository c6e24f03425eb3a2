/*
 * Binds the record list view into an ExchangeRecordFragment's rclExchangeRecord by resource id
 * with findRequiredView, and reset nulls that field again.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ExchangeRecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.myintegral.ExchangeRecordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcl_exchange_record, "field 'rclExchangeRecord'");
    target.rclExchangeRecord = (RecyclerView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.myintegral.ExchangeRecordFragment target) {
    target.rclExchangeRecord = null;
  }
}
