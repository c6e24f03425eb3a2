/*
 * Copies four views out of the given source into TrainListActivity's injected fields and clears
 * them again. inject looks up each id through the finder and casts it to the field's widget type,
 * and reset sets the same four fields to null.
 */
package valvavik.cocc.cocc_cdids.activities.trainlocation;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class TrainListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.trainlocation.TrainListActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and this text names the field the view was
    // meant for.
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rcl_train_list, "field 'rclTrainList'");
    target.rclTrainList = (RecyclerView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.trainlocation.TrainListActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivHome = null;
    target.rclTrainList = null;
  }
}
