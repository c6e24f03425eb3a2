/*
 * Binds the four views of the repair-success screen to RepairSubmitSuccessActivity's fields and
 * clears them again. inject looks up each id with ButterKnife's Finder and casts it, and reset
 * sets the same fields back to null.
 */
package valvavik.cocc.cocc_cdids.activities.equipmentrepair;

import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class RepairSubmitSuccessActivity$$ViewInjector {
  /**
   * An id missing from source makes findRequiredView fail with an error naming the field, so the
   * layout must contain all four ids.
   */
  public static void inject(ButterKnife.Finder finder, final RepairSubmitSuccessActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_equipment_code, "field 'tvEquipmentCode'");
    target.tvEquipmentCode = (android.widget.TextView) view;
  }

  public static void reset(RepairSubmitSuccessActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivHome = null;
    target.tvEquipmentCode = null;
  }
}
