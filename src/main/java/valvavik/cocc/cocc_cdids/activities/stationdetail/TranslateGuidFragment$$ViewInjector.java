/*
 * Binds the eighteen views of TranslateGuidFragment from a layout source and later releases them.
 * inject looks up each id with findRequiredView and casts the result to the field's type, while
 * reset clears those same fields. The two methods mirror each other field for field.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class TranslateGuidFragment$$ViewInjector {
  /**
   * Each id is paired with a string naming its field, so a failed lookup can report which field it
   * was. The casts assume the views at these ids are TextView, LinearLayout or ImageView as
   * declared; a view of any other type fails with a ClassCastException here rather than later.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.stationdetail.TranslateGuidFragment target, Object source) {
    View view;
    // The local view is reused for every lookup and is cast into its field straight away, so the
    // order of the pairs does not matter.
    view = finder.findRequiredView(source, R.id.tv_direction_1, "field 'tvDirection1'");
    target.tvDirection1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_direction_2, "field 'tvDirection2'");
    target.tvDirection2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_door_direc_1, "field 'tvDoorDirec1'");
    target.tvDoorDirec1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_door_direc_2, "field 'tvDoorDirec2'");
    target.tvDoorDirec2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_futi_1, "field 'tvFuti1'");
    target.tvFuti1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_futi_2, "field 'tvFuti2'");
    target.tvFuti2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_louti_1, "field 'tvLouti1'");
    target.tvLouti1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_louti_2, "field 'tvLouti2'");
    target.tvLouti2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_trans_1, "field 'tvTrans1'");
    target.tvTrans1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_trans_2, "field 'tvTrans2'");
    target.tvTrans2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_disable_1, "field 'tvDisable1'");
    target.tvDisable1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_disable_2, "field 'tvDisable2'");
    target.tvDisable2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
    target.tvError = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_destion_01, "field 'tvDestion01'");
    target.tvDestion01 = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_translate_01, "field 'ivTranslate01'");
    target.ivTranslate01 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_destion_02, "field 'tvDestion02'");
    target.tvDestion02 = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_translate_02, "field 'ivTranslate02'");
    target.ivTranslate02 = (ImageView) view;
  }

  /**
   * Clears every field that inject sets, so the fragment holds no views after this call. A binding
   * added to inject needs a matching line here, or that view stays referenced.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.stationdetail.TranslateGuidFragment target) {
    target.tvDirection1 = null;
    target.tvDirection2 = null;
    target.tvDoorDirec1 = null;
    target.tvDoorDirec2 = null;
    target.tvFuti1 = null;
    target.tvFuti2 = null;
    target.tvLouti1 = null;
    target.tvLouti2 = null;
    target.tvTrans1 = null;
    target.tvTrans2 = null;
    target.tvDisable1 = null;
    target.tvDisable2 = null;
    target.tvError = null;
    target.llContent = null;
    target.tvDestion01 = null;
    target.ivTranslate01 = null;
    target.tvDestion02 = null;
    target.ivTranslate02 = null;
  }
}
