/*
 * Binds the function-settings screen's title, function list and header icon onto the activity's
 * fields by id, and sets them to null again in reset. Each findRequiredView fails with the quoted
 * field name if the layout lacks that id, so after inject the activity can use the fields without
 * null checks.
 */
package valvavik.cocc.cocc_cdids.activities.functions;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class FunctionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.functions.FunctionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_all_function, "field 'rvAllFunction'");
    target.rvAllFunction = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.functions.FunctionActivity target) {
    target.tvHeader = null;
    target.rvAllFunction = null;
    target.ivHeadIcon = null;
  }
}
