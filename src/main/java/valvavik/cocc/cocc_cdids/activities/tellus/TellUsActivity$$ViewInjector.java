/*
 * Fills TellUsActivity's six view fields from a layout source with inject, and nulls them with
 * reset. The fields are the header icon, header title, home icon, the content and phone inputs,
 * and the submit button.
 */
package valvavik.cocc.cocc_cdids.activities.tellus;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class TellUsActivity$$ViewInjector {
  /**
   * Lookups run in field order and each is required. If an id is absent, findRequiredView throws
   * with the quoted field name, and the remaining fields stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.tellus.TellUsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_tel, "field 'etTel'");
    target.etTel = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = (Button) view;
  }

  /**
   * Clears every bound reference, so the views can be released with their layout. The fields must
   * not be used afterwards.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.tellus.TellUsActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivHome = null;
    target.etContent = null;
    target.etTel = null;
    target.btnSubmit = null;
  }
}
