/*
 * Binds the two views that LimitSubcribeFragment uses from its inflated layout. inject looks up
 * the add icon and the subscriber list by resource id and casts each into the fragment's field.
 * reset sets both fields back to null so the fragment no longer holds the views.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class LimitSubcribeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.limitinfo.LimitSubcribeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rcl_limit_subscriber, "field 'rclLimitSubscriber'");
    target.rclLimitSubscriber = (RecyclerView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.limitinfo.LimitSubcribeFragment target) {
    target.ivAdd = null;
    target.rclLimitSubscriber = null;
  }
}
