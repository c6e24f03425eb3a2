/*
 * Binds the equipment-repair screen's views to the matching fields of an EquipmentRepairActivity
 * and clears them again. inject looks up each layout id through ButterKnife's Finder and casts the
 * result to the field's widget type, and reset sets the same eleven fields back to null.
 * ButterKnife finds this class from the target class name plus the $$ViewInjector suffix, so its
 * name must stay as it is.
 */
package valvavik.cocc.cocc_cdids.activities.equipmentrepair;

import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class EquipmentRepairActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the field, given in the third argument, when the
   * id is missing from source. A view of the wrong widget class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final EquipmentRepairActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_equipment_code, "field 'tvEquipmentCode'");
    target.tvEquipmentCode = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_scan_code, "field 'ivScanCode'");
    target.ivScanCode = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_equipment_icon, "field 'ivEquipmentIcon'");
    target.ivEquipmentIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_equipment_name, "field 'tvEquipmentName'");
    target.tvEquipmentName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_exception_type, "field 'tvExceptionType'");
    target.tvExceptionType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.gl_type_repair, "field 'glTypeRepair'");
    target.glTypeRepair = (android.widget.GridView) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.rl_image, "field 'rlImage'");
    target.rlImage = (android.widget.ImageView) view;
  }

  /**
   * Drops every reference that inject set, so the target no longer holds the views after
   * ButterKnife resets it.
   */
  public static void reset(EquipmentRepairActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivHome = null;
    target.tvEquipmentCode = null;
    target.ivScanCode = null;
    target.ivEquipmentIcon = null;
    target.tvEquipmentName = null;
    target.tvExceptionType = null;
    target.glTypeRepair = null;
    target.btnSubmit = null;
    target.rlImage = null;
  }
}
