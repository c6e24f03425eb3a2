/*
 * Binds the three views that FlbusFragmentLine uses, looking each one up by id in the source and
 * casting it to its field type. reset sets the same three fields back to null, which the
 * fragment's callbacks check for before touching views.
 */
package valvavik.cocc.cocc_cdids.activities.timetable;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class FlbusFragmentLine$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FlbusFragmentLine target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcl_line_info, "field 'rclLineInfo'");
    target.rclLineInfo = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_autoroll, "field 'tvRemark'");
    target.tvRemark = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'noData'");
    target.noData = (TextView) view;
  }

  public static void reset(FlbusFragmentLine target) {
    target.rclLineInfo = null;
    target.tvRemark = null;
    target.noData = null;
  }
}
