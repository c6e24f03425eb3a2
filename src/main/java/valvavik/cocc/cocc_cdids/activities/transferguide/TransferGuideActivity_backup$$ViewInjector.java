/*
 * Binds the eight view fields of a TransferGuideActivity_backup and clears them again. inject
 * looks up each required view by resource id through the Butter Knife finder and casts it to the
 * field's type, and reset sets the same eight fields back to null. The quoted text passed with
 * each lookup names the target field, so a lookup that finds no view can report which field it was
 * for.
 */
package valvavik.cocc.cocc_cdids.activities.transferguide;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class TransferGuideActivity_backup$$ViewInjector {
  /**
   * Each view is looked up in source and cast to its field's type in turn, so a view of the wrong
   * class fails with a cast error at that step.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.transferguide.TransferGuideActivity_backup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.station_select_radio_group, "field 'RadioGroupLine'");
    target.RadioGroupLine = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.transfer_guide_direction, "field 'RadioGroupDirection'");
    target.RadioGroupDirection = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.transfer_guide_recycler_view, "field 'RecyclerView'");
    target.RecyclerView = (RecyclerView) view;
    // The legend view is stored as a plain View with no cast, because only its click listener is
    // used.
    view = finder.findRequiredView(source, R.id.iv_tuli, "field 'tuli'");
    target.tuli = view;
    view = finder.findRequiredView(source, R.id.tv_zhengxiang, "field 'RadioButton_zhengxiang'");
    target.RadioButton_zhengxiang = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_fanxiang, "field 'RadioButton_fanxiang'");
    target.RadioButton_fanxiang = (RadioButton) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds its views.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.transferguide.TransferGuideActivity_backup target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.RadioGroupLine = null;
    target.RadioGroupDirection = null;
    target.RecyclerView = null;
    target.tuli = null;
    target.RadioButton_zhengxiang = null;
    target.RadioButton_fanxiang = null;
  }
}
