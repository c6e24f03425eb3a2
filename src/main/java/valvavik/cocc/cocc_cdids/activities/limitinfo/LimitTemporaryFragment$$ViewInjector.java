/*
 * Binds LimitTemporaryFragment's search box, confirm text and station list from its inflated
 * layout by resource id, casting each into the matching field. reset sets all three back to null
 * so the fragment no longer references those views once they are released.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class LimitTemporaryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.limitinfo.LimitTemporaryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_makesure, "field 'tvMakesure'");
    target.tvMakesure = (TextView) view;
    view = finder.findRequiredView(source, R.id.rcl_limit_normal, "field 'rclLimitNormal'");
    target.rclLimitNormal = (RecyclerView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.limitinfo.LimitTemporaryFragment target) {
    target.etSearch = null;
    target.tvMakesure = null;
    target.rclLimitNormal = null;
  }
}
