/*
 * Binds the normal-limit fragment's search box, confirm label and station list onto its fields
 * from the inflated view passed as source, and sets them to null in reset. Each lookup is
 * required, so a layout missing one of these ids fails with the quoted field name.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class LimitNormalFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.limitinfo.LimitNormalFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_makesure, "field 'tvMakesure'");
    target.tvMakesure = (TextView) view;
    view = finder.findRequiredView(source, R.id.rcl_limit_normal, "field 'rclLimitNormal'");
    target.rclLimitNormal = (RecyclerView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.limitinfo.LimitNormalFragment target) {
    target.etSearch = null;
    target.tvMakesure = null;
    target.rclLimitNormal = null;
  }
}
